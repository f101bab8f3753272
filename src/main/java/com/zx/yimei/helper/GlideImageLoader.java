/*
 * Banner image loader that hands each path to Glide. An IllegalArgumentException from Glide is
 * printed and that image is skipped.
 */
package com.zx.yimei.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            Glide.with(context).load(path).into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
