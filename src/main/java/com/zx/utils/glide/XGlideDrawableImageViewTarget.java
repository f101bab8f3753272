/*
 * A GlideDrawable target for an ImageView that, once the drawable is shown, stops any animation on
 * an optional second view and hides it with GONE. Without that view it acts as the plain parent
 * target.
 */
package com.zx.utils.glide;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class XGlideDrawableImageViewTarget extends GlideDrawableImageViewTarget {

    /**
     * Stays null for the first two constructors, so onResourceReady skips the hiding step.
     */
    private ImageView loadImageView;
    public XGlideDrawableImageViewTarget(ImageView view) {
        super(view);
    }

    public XGlideDrawableImageViewTarget(ImageView view, int maxLoopCount) {
        super(view,maxLoopCount);
    }

    public XGlideDrawableImageViewTarget(ImageView view,ImageView loadImageView,int maxLoopCount) {
        super(view,maxLoopCount);
        this.loadImageView = loadImageView;
    }


    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // super runs first, so the parent displays the drawable with its loop count before the
        // loading view disappears.
        super.onResourceReady(resource, glideAnimation);
        if(loadImageView != null){
            loadImageView.clearAnimation();
            loadImageView.setVisibility(View.GONE);
        }
    }
}
