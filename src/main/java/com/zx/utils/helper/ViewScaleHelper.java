/*
 * Plays the scale_view_pressed animation resource on a view, loaded through the view's own
 * context.
 */
package com.zx.utils.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.zx.utils.R;

/**
 * 加缩放动画工具类
 */
public class ViewScaleHelper {

    private static ScaleAnimation scaleAnimation;

    public static void addScaleAnimation(View view) {
        // loadAnimation builds a new Animation on each call, so views never share one running
        // instance.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_view_pressed);
        view.startAnimation(animation);
    }
}
