/*
 * A bitmap target for an ImageView that tags the view with a URL and shows the placeholder. It
 * also shows the error drawable while the tag still matches. On success it picks a scale type by
 * comparing the bitmap with the view's laid-out size, then sets the bitmap. The optional loading
 * view is stopped and hidden on every successful result.
 */
package com.zx.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class XSimpleTarget extends SimpleTarget<Bitmap> {
    private static final float FIX_SCALE = 2f;

    private ImageView imageView,loadImageView;
    private String imgUrl;

    public XSimpleTarget(ImageView imageView,String imgUrl){
        this.imageView = imageView;
        this.imgUrl = imgUrl;
        this.imageView.setTag(imgUrl);
    }

    public XSimpleTarget(ImageView imageView,ImageView loadImageView,String imgUrl){
        this.imageView = imageView;
        this.loadImageView = loadImageView;
        this.imgUrl = imgUrl;
        this.imageView.setTag(imgUrl);
    }

    @Override
    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        if(imgUrl.equals(imageView.getTag())){
            // The bitmap size is read before posting, so the runnable compares fixed bitmap
            // dimensions with the view's size at run time.
            final int width = resource.getWidth();
            final int height = resource.getHeight();
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    int imageW = imageView.getWidth();
                    int imageH = imageView.getHeight();
                    // 图片宽不小于 imageW
                    if(width >= imageW){
                        if(height >= imageH){
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                        } else {// 高小于控件高，用FIT_CENTER
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    } else { // 宽小于控件宽
                        if(width >= height){ // 横向图片，要完全看到
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else { // 竖向图片，充满控件
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                    imageView.setImageBitmap(resource);
                }
            });
        }
        if(loadImageView != null){
            loadImageView.clearAnimation();
            loadImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Shown regardless of the tag, so a reused view switches to the new placeholder as soon as
        // its new load starts.
        imageView.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // A null imgUrl skips the tag check and always shows the error drawable.
        if(imgUrl == null || imgUrl.equals(imageView.getTag())){
            imageView.setImageDrawable(errorDrawable);
        }
    }
}
