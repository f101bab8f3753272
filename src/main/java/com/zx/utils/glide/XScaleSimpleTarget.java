/*
 * A bitmap target that hands a downloaded bitmap to a SubsamplingScaleImageView with a fixed
 * starting scale, skipping results whose URL no longer matches the view's tag. Each constructor
 * tags the view with imgUrl, so building a new target for a reused view makes an older one's
 * result be ignored. The optional loading view is hidden whenever a bitmap arrives, even if the
 * tag no longer matches.
 */
package com.zx.utils.glide;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zx.utils.image.CompressUtil;

public class XScaleSimpleTarget extends SimpleTarget<Bitmap> {
    /**
     * Added to the start scale to get the maximum scale: a start of 0.5 allows up to 2.5.
     */
    private static final float FIX_SCALE = 2f;

    private SubsamplingScaleImageView imageView;
    private String imgUrl;
    private ImageView loadImageView;

    public XScaleSimpleTarget(SubsamplingScaleImageView imageView,String imgUrl){
        this.imageView = imageView;
        this.imgUrl = imgUrl;
        this.imageView.setTag(imgUrl);
    }

    public XScaleSimpleTarget(SubsamplingScaleImageView imageView,ImageView loadImageView,String imgUrl){
        this.imageView = imageView;
        this.loadImageView = loadImageView;
        this.imgUrl = imgUrl;
        this.imageView.setTag(imgUrl);
    }

    @Override
    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        if(imgUrl.equals(imageView.getTag())){
            // post runs the setup from the view's UI thread queue, where getWidth and getHeight
            // give the view's size at that point.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    int imageWidth = imageView.getWidth();
                    int imageHeight = imageView.getHeight();

                    // CompressUtil derives the start scale from the bitmap and view sizes.
                    // SCALE_TYPE_CUSTOM makes the view use setMinScale as its lower bound, and
                    // zooming is turned off.
                    float initScale = CompressUtil.getInitImageScale(resource, imageWidth, imageHeight);
                    imageView.setZoomEnabled(false);
                    imageView.setMinScale(initScale);
                    imageView.setMaxScale(initScale + FIX_SCALE);
                    imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);

                    // The view starts at initScale, centred on source point (0, 0), with no
                    // rotation.
                    imageView.setImage(ImageSource.bitmap(resource),new ImageViewState(initScale,new PointF(0,0),SubsamplingScaleImageView.ORIENTATION_0));
                }
            });
        }
        if(loadImageView != null){
            loadImageView.clearAnimation();
            loadImageView.setVisibility(View.GONE);
        }
    }
}
