/*
 * Loads remote images, GIFs and video covers with Glide, sizing most of them from the display
 * width in pixels times a scale. Large still images go to a SubsamplingScaleImageView through
 * XScaleSimpleTarget. GIFs can go through XGlideDrawableImageViewTarget, which hides a loading
 * view when done. Covers go through XSimpleTarget, which tags the view with the path.
 * imageWidthAndHeight writes the shared static windowWidth, while videoImage reads its own local
 * copy. Every load here skips the memory cache except videoImage.
 */
package com.zx.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zx.utils.R;
import com.zx.utils.base.FileUtil;

/**
 * Glide加载处理方式
 */
public class GlideUtil {
    /**
     * Ratio constants for the scale arguments. SCALE_0_75 is also the width-to-height ratio used
     * to derive heights, so a height is the width divided by 0.75, that is 4/3 of it.
     */
    public static final float SCALE_0_25 = 0.25f;
    public static final float SCALE_0_33 = 0.33333334f;
    public static final float SCALE_0_5 = 0.5f;
    public static final float SCALE_0_56 = 9.0f/16;
    public static final float SCALE_0_67 = 2.0f/3;
    public static final float SCALE_0_75 = 3.0f/4;

    /**
     * This holds the screen width in pixels, read again on every imageWidthAndHeight call, so a
     * rotation is followed.
     */
    public static int windowWidth;
    /**
     * 加载网络图片 先按大图方式加载，若为gif图，则按gif方式加载
     */
    public static void imageWidthAndHeight(Context context, ImageView image, String imgUrl, float scale) {
        windowWidth = GlideUtil.getWidth(context);
        // Example: a 1080-pixel-wide display with scale 0.5 gives 540 wide and 540 / 0.75 = 720
        // high. The casts truncate toward zero.
        int imageWidth = (int)(windowWidth * scale);
        int imageHeight = (int) (imageWidth / SCALE_0_75);
        // For URLs that FileUtil.isGif accepts, the source data is kept on disk with
        // DiskCacheStrategy.SOURCE, the load runs at high priority and the GIF animates with
        // LOOP_FOREVER. Other images cross-fade in.
        if (FileUtil.isGif(imgUrl)) {
            Glide.with(context).load(imgUrl)
                    .override(imageWidth, imageHeight)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.HIGH)
                    .into(new GlideDrawableImageViewTarget(image, GlideDrawable.LOOP_FOREVER));
        } else {
            Glide.with(context).load(imgUrl)
                    .override(imageWidth, imageHeight)
                    .skipMemoryCache(true)
                    .crossFade()
                    .into(image);
        }
    }

    /**
     * 加载网络大图，无GIF图
     */
    public static void showImage(final Context context, SubsamplingScaleImageView image, String imgUrl) {
        // The target tags the view with imgUrl, so a result arriving after the view has been given
        // another URL is not shown.
        Target<Bitmap> bitmapTarget  = new XScaleSimpleTarget(image, imgUrl);
        Glide.with(context).load(imgUrl)
                .asBitmap()
                .skipMemoryCache(true)
                .into(bitmapTarget);
    }
    public static void showImage(SubsamplingScaleImageView image,ImageView loadImageView, Context context, String imgUrl) {
        // Same load, with loadImageView hidden by the target once a bitmap arrives.
        Target<Bitmap> bitmapTarget  = new XScaleSimpleTarget(image,loadImageView, imgUrl);
        Glide.with(context).load(imgUrl)
                .asBitmap()
                .skipMemoryCache(true)
                .into(bitmapTarget);
    }
    /**
     * 加载网络大图
     */
    public static void showGif(ImageView image, final ImageView loadImageView, Context context, String imgUrl,int maxLoopCount) {
        // There is no asGif here, so the request yields a GlideDrawable of whatever the URL
        // decodes to. The target applies maxLoopCount and hides loadImageView when the drawable is
        // ready.
        Target<GlideDrawable> glideDrawableSimpleTarget = new XGlideDrawableImageViewTarget(image,loadImageView,maxLoopCount);
        Glide.with(context)
                .load(imgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(Priority.HIGH)
                .crossFade()
                .into(glideDrawableSimpleTarget);
    }
    public static void showGif(ImageView image, Context context, String imgUrl) {
        // asGif requests an animated GIF decode, and the source data is cached on disk.
        Glide.with(context)
                .load(imgUrl)
                .asGif()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(Priority.HIGH)
                .crossFade()
                .into(image);
    }
    public static void videoImage(final Context context, final ImageView imageview, final String url , final float scale) {
        // This windowWidth is a local read made on each call and does not touch the static field.
        final int windowWidth = GlideUtil.getWidth(context);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .error(R.mipmap.icon_jcs_default)
                .placeholder(R.mipmap.icon_jcs_default)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        // 根据缩放比得到新的图片的宽和高
                        int imageWidth = (int)(windowWidth * scale);
                        int imageHeight = (int) (imageWidth / SCALE_0_75);

                        // Worked sizes on a 1080-wide display with scale 0.5: a 720x1280 bitmap
                        // gives 540 x 960, and a 1920x1080 bitmap gives 540 x 303. A zero
                        // dimension keeps the 540 x 720 default.
                        if(bitmapWidth != 0 && bitmapHeight != 0){
                            if(bitmapWidth < bitmapHeight){
                                // When height exceeds width, the integer quotient is at least 1,
                                // so a portrait bitmap always gets a 9:16 tall box.
                                if(bitmapHeight / bitmapWidth >= 1){
                                    imageHeight = (int) (imageWidth * 16f / 9f);
                                }
                            }else{
                                // A landscape or square bitmap ignores scale for width, using half
                                // the display width, and keeps its own aspect ratio for height.
                                imageWidth = (int) (windowWidth * SCALE_0_5);
                                imageHeight = (int) ((bitmapHeight / (bitmapWidth * 1.0f)) * imageWidth);
                            }
                        }

                        // The computed box replaces the view's layout width and height, and
                        // CENTER_CROP fills that box with the bitmap.
                        ViewGroup.LayoutParams param = imageview.getLayoutParams();
                        param.width = imageWidth;
                        param.height = imageHeight;
                        imageview.setLayoutParams(param);
                        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageview.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        imageview.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        imageview.setImageDrawable(errorDrawable);
                    }
                });
    }

    public static void videoCover(final Context context, ImageView imageview,final String path) {
            // XSimpleTarget tags the view with path and picks a scale type from the bitmap and
            // view sizes. This overload sets only a placeholder.
            XSimpleTarget xSimpleTarget=new XSimpleTarget(imageview,path);
            Glide.with(context)
                    .load(path)
                    .asBitmap()
                    .placeholder(R.mipmap.icon_jcs_default)
                    .skipMemoryCache(true)
                    .into(xSimpleTarget);
    }
    public static void videoCover(final Context context, ImageView imageview,int error,final String path) {
        // Here the same resource serves as both placeholder and error drawable.
        XSimpleTarget xSimpleTarget=new XSimpleTarget(imageview,path);
        Glide.with(context)
                .load(path)
                .asBitmap()
                .placeholder(error)
                .error(error)
                .skipMemoryCache(true)
                .into(xSimpleTarget);
    }
    /**
     * Pixel width from the current display metrics, which follow the device orientation.
     */
    public static int getWidth(Context context){
        return  context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context){
        return  context.getResources().getDisplayMetrics().heightPixels;
    }
}
