/*
 * Static helpers that build and start one Glide request per call, either into an ImageView or into
 * a SimpleTarget whose callback applies the result. The overloads differ in source (URL string or
 * resource id), placeholder and error drawables, forced decode size through override, and the
 * argument handed to GlideRoundTransform. That argument is a fixed 10 unless a round value is
 * passed. No fields hold state between calls. The only mark shared with later callbacks is the
 * view tag, which glideCircleToImageView sets to the URL so a late result for a reused view is
 * dropped. Fixed-size bitmap targets are used where no ImageView measures the request, and their
 * callbacks put the bitmap into the view or its background.
 */
package com.zx.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zx.utils.R;
import com.zx.utils.base.WindowUtil;

/**
 * Static helpers around Glide requests. Overloads taking type switch on it: CIRCLE applies
 * GlideCircleTransform and ROUND applies GlideRoundTransform. Any other value starts no load and
 * leaves the view unchanged.
 */
public class GlideImgManager {
    /**圆形图片*/
    public static final int CIRCLE = 0;

    /**圆角图片*/
    public static final int ROUND = 1;

    /**
     * Glide 加载图片
     */
    public static void glideLoader(Context context, String imgUrl, int error, int placeholder, ImageView view) {
        // Plain load with no transform. The placeholder shows while loading, and the error
        // drawable replaces it if the request fails. Glide.with(context) binds the request to that
        // context's lifecycle.
        Glide.with(context)
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(view);

    }

    /**
     * Glide 加载圆角图片，或者圆形图片
     */
    public static void glideLoader(Context context, String imgUrl, int error, int placeholder, ImageView view, int type) {
        // A null context starts no request and leaves the view as it was. With a context, an
        // unknown type does the same, because the switch has no default.
        if (context != null){
            switch (type){
                case CIRCLE: // 圆形图
                    Glide.with(context)
                            .load(imgUrl)
                            .placeholder(placeholder)
                            .error(error)
                            .transform(new GlideCircleTransform(context))
                            .into(view);
                    break;
                case ROUND: // 圆角图

                    // ROUND here always passes 10 to GlideRoundTransform. Use the overloads that
                    // take a round argument to choose another value.
                    Glide.with(context)
                            .load(imgUrl)
                            .placeholder(placeholder)
                            .error(error)
                            .transform(new GlideRoundTransform(context, 10))
                            .into(view);

                    break;
            }
        }
    }

    /**
     * Glide 加载圆角，或者圆形图片
     */
    public static void glideLoader(Context context, String imgUrl, ImageView view, int type) {

        // Same two cases with no placeholder or error drawable set on the request.
        switch (type){
            case CIRCLE: // 圆形图
                Glide.with(context)
                        .load(imgUrl)
                        .transform(new GlideCircleTransform(context))
                        .into(view);
                break;
            case ROUND: // 圆角图
                Glide.with(context)
                        .load(imgUrl)
                        .transform(new GlideRoundTransform(context, 10))
                        .into(view);
                break;
        }
    }


    /**
     * Glide 加载圆角，或者圆形图片
     */
    public static void glideLoader(Context context, String imgUrl, ImageView view, int type,int round) {
        switch (type){
            case CIRCLE: // 圆形图
                Glide.with(context)
                        .load(imgUrl)
                        .transform(new GlideCircleTransform(context))
                        .into(view);
                break;
            case ROUND: // 圆角图
                // A round of 0 or less skips the transform entirely, so the image is shown
                // unrounded instead of a non-positive value reaching GlideRoundTransform. Example:
                // type ROUND with round 0 gives a plain load, while round 8 passes 8.
                if(round<=0){
                    Glide.with(context)
                            .load(imgUrl)
                            .into(view);
                }else {
                    Glide.with(context)
                            .load(imgUrl)
                            .transform(new GlideRoundTransform(context, round))
                            .into(view);
                }
                break;
        }
    }

    /**
     * Glide 加载圆角，或者圆形本地图片
     */
    public static void glideLoader(Context context, int resource, ImageView view, int type,int round) {
        switch (type){
            case CIRCLE: // 圆形图
                Glide.with(context)
                        .load(resource)
                        .transform(new GlideCircleTransform(context))
                        .into(view);
                break;
            case ROUND: // 圆角图
                // Same guard for a local resource id: round <= 0 loads the resource with no
                // transform.
                if(round<=0){
                    Glide.with(context)
                            .load(resource)
                            .into(view);
                }else {
                    Glide.with(context)
                            .load(resource)
                            .transform(new GlideRoundTransform(context, round))
                            .into(view);
                }
                break;
        }
    }

    /**
     * Glide 加载圆角，或者圆形图片
     */
    public static void glideLoader(Context context, String imgUrl, int error, int placeholder, ImageView view, int type,int round) {

        // Error and placeholder are both set on the builder before into(), so their order relative
        // to each other does not matter. The round <= 0 guard matches the overload without
        // drawables.
        switch (type){
            case CIRCLE: // 圆形图
                Glide.with(context)
                        .load(imgUrl)
                        .error(error)
                        .placeholder(placeholder)
                        .transform(new GlideCircleTransform(context))
                        .into(view);
                break;
            case ROUND: // 圆角图
                if(round<=0){
                    Glide.with(context)
                            .load(imgUrl)
                            .error(error)
                            .placeholder(placeholder)
                            .into(view);
                }else {
                    Glide.with(context)
                            .load(imgUrl)
                            .error(error)
                            .placeholder(placeholder)
                            .transform(new GlideRoundTransform(context, round))
                            .into(view);
                }
                break;

        }
    }

    /**
     * Glide 根据最大的宽高,加载圆角，或者圆形图片
     *
     */
    public static void glideLoader(Context context, String imgUrl, ImageView view, int error, int placeholder, int width, int height, int type) {

        // override(width, height) makes Glide decode at these pixel sizes instead of the
        // ImageView's measured size.
        switch (type){
            case CIRCLE: // 圆形图
                Glide.with(context)
                        .load(imgUrl)
                        .error(error)
                        .placeholder(placeholder)
                        .override(width,height)
                        .transform(new GlideCircleTransform(context))
                        .into(view);
                break;
            case ROUND: // 圆角图
                Glide.with(context)
                        .load(imgUrl)
                        .error(error)
                        .placeholder(placeholder)
                        .override(width,height)
                        .transform(new GlideRoundTransform(context, 10))
                        .into(view);
                break;
        }
    }
    /**
     * Sized variant without placeholder or error drawables. ROUND again passes a fixed 10.
     */
    public static void glideLoader(Context context, String imgUrl, ImageView view, int width, int height, int type) {

        switch (type){
            case CIRCLE: // 圆形图
                Glide.with(context)
                        .load(imgUrl)
                        .override(width,height)
                        .transform(new GlideCircleTransform(context))
                        .into(view);
                break;
            case ROUND: // 圆角图
                Glide.with(context)
                        .load(imgUrl)
                        .override(width,height)
                        .transform(new GlideRoundTransform(context, 10))
                        .into(view);
                break;
        }
    }

    /**
     * Glide 加载圆角，或者圆形本地图片
     */
    public static void glideLoader(Context context, int resource, ImageView view, int type) {

        // Resource-id counterpart of the four-argument URL overload, with the same fixed 10 for
        // ROUND.
        switch (type){
            case CIRCLE: // 圆形图
                Glide.with(context)
                        .load(resource)
                        .transform(new GlideCircleTransform(context))
                        .into(view);
                break;
            case ROUND: // 圆角图
                Glide.with(context)
                        .load(resource)
                        .transform(new GlideRoundTransform(context, 10))
                        .into(view);
                break;
        }
    }

    /**
     * Gives the same request as the sized overload that takes width and height before type.
     * transform and override set separate builder options, so their order here does not change the
     * result.
     */
    public static void glideLoader(Context context, String imgUrl, int error, int placeholder, ImageView view,int imageWidth,int imageHeight, int type) {

        switch (type){
            case CIRCLE: // 圆形图
                Glide.with(context)
                        .load(imgUrl)
                        .placeholder(placeholder)
                        .error(error)
                        .transform(new GlideCircleTransform(context))
                        .override(imageWidth,imageHeight)
                        .into(view);
                break;
            case ROUND: // 圆角图

                Glide.with(context)
                        .load(imgUrl)
                        .placeholder(placeholder)
                        .error(error)
                        .transform(new GlideRoundTransform(context, 10))
                        .override(imageWidth,imageHeight)
                        .into(view);

                break;
        }
    }

    /**
     * 四边圆角
     * @param context
     * @param url
     * @param width
     * @param height
     * @param round
     * @param layout
     */
    public static void glideRoundLoaderToViewGroup(Context context, final String url, final int width, final int height, int round, final ViewGroup layout) {
        // There is no ImageView to measure, so SimpleTarget(width, height) fixes the size Glide
        // decodes for. The bitmap is wrapped in a BitmapDrawable and becomes the layout's
        // background. View.setBackground exists from API 16 (JELLY_BEAN), so on older devices the
        // result is not applied and the background stays as it was.
        if(context!=null){
            Glide.with(context).load(url).asBitmap()
                    .transform(new GlideRoundTransform(context,round))
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                layout.setBackground(drawable);
                            }
                        }
                    });
        }

    }

    /**
     * 四边圆角
     * @param context
     * @param url
     * @param round
     * @param layout
     */
    public static void glideRoundLoaderToViewGroup(Context context, final String url, int round, final ViewGroup layout) {
        if(context!=null){
            // The target size is the width from WindowUtil.getWidth2 with half of it as height, a
            // 2:1 box. For a width of 1080 the request decodes for 1080 by 540.
            final int width= WindowUtil.getWidth2(context);
            final int height=width/2;
            Glide.with(context).load(url).asBitmap()
                    .transform(new GlideRoundTransform(context,round))
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                layout.setBackground(drawable);
                            }
                        }
                    });
        }

    }

    /**
     * 四边圆角
     * @param context
     * @param url
     * @param width
     * @param height
     * @param round
     * @param imageView
     */
    public static void glideRoundLoaderToViewGroup(Context context, final String url, final int width, final int height, int round, final ImageView imageView) {
            // Same fixed-size background load as the ViewGroup overload, but applied to an
            // ImageView's background instead of its image, and with no null check on context.
            Glide.with(context).load(url).asBitmap()
                    .transform(new GlideRoundTransform(context,round))
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(drawable);
                            }
                        }
                    });
    }

    /**
     * 四边圆角
     * @param context
     * @param url
     * @param round
     * @param imageView
     */
    public static void glideRoundLoaderToViewGroup(Context context, final String url, int round, final ImageView imageView) {
        // Size is derived as in the ViewGroup overload. The height uses integer division, so a
        // width of 1081 gives a height of 540.
        final int width= WindowUtil.getWidth2(context);
        final int height=width/2;
            Glide.with(context).load(url).asBitmap()
                    .transform(new GlideRoundTransform(context,round))
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(drawable);
                            }
                        }
                    });
    }


    /**
     * 圆形背景
     * @param context
     * @param url
     * @param width
     * @param height
     * @param layout
     */
    public static void glideCircleLoaderToViewGroup(Context context, final String url, final int width, final int height, final ViewGroup layout) {
            // The circle-transformed bitmap becomes the layout background at the given fixed size.
            Glide.with(context).load(url).asBitmap()
                    .transform(new GlideCircleTransform(context))
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            layout.setBackground(drawable);
                        }
                    });
    }

    /**
     * 扩展Glide ，支持加载网络图片显示成圆形头像
     */
    public static void glideCircleToImageView(final Context context, final String url, final int bgImgResId, final ImageView imageView) {
        //避免recyclerview 控件复用，显示错乱 需要这么处理
        imageView.setTag(url);

        // Placeholder and error both use R.mipmap.head_default.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .error(R.mipmap.head_default)
                .placeholder(R.mipmap.head_default)
                .transform(new GlideCircleTransform(context))
                // XSimpleTarget shows the placeholder and, for a view still tagged with url, the
                // error picture; the bitmap is shown as it comes, without its scale choice.
                .into(new XSimpleTarget(imageView, url) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap and background are applied only when the tag still equals
                        // url. A null or different tag leaves the view untouched.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(resource);
                            // bgImgResId goes to the background, which is drawn behind the bitmap
                            // set just before it.
                            imageView.setBackgroundResource(bgImgResId);
                        }

                    }
                });
    }

    /**
     * 扩展Glide ，支持加载网络图片显示成圆形头像
     */
    public static void glideCircleToImageView(final Context context, final String url, final int bgImgResId,int width,int height, final ImageView imageView) {
        // No tag is set or compared here, so the bitmap and background are applied whenever this
        // request's result arrives. The fixed width and height set the decode size.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .transform(new GlideCircleTransform(context))
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(resource);
                            imageView.setBackgroundResource(bgImgResId);
                    }
                });
    }

    /**
     * 具体的使用方法
     *
     * @param context
     * @param url
     * @param round       5
     * @param myImageView
     */
    public static void glideRoundToImageView(Context context, String url, final int picId, final int round, final ImageView myImageView) {

        // Target.SIZE_ORIGINAL asks Glide to decode at the source's own dimensions, so the
        // transform runs on the full-size bitmap. picId is then set as the view's background.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .transform(new GlideRoundTransform(context, round))
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        myImageView.setImageBitmap(resource);
                        myImageView.setBackgroundResource(picId);
                    }
                });
    }

    /**
     * 具体的使用方法
     *
     * @param context
     * @param url
     * @param round       5
     * @param myImageView
     */
    public static void glideRoundToImageView(Context context, String url, final int picId, final int round,int width, int height, final ImageView myImageView) {

        // Same as the overload above, but decodes at the given width and height instead of the
        // original size.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .transform(new GlideRoundTransform(context, round))
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        myImageView.setImageBitmap(resource);
                        myImageView.setBackgroundResource(picId);
                    }
                });
    }

    public static void glideLoaderGif(Context context, final int resource, ImageView image) {
        // resource is a resource id here, and asGif requests an animated GIF decode of it.
        Glide.with(context).load(resource).asGif().into(image);
    }



}
