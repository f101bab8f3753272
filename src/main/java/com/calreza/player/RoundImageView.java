/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view, rebuilding the clip
 * path on every draw so it follows resizes; a radius of zero or less draws the image with no clip.
 */
package com.calreza.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose corners are clipped round; 5dp unless setRadius says otherwise.
 */
public class RoundImageView extends ImageView {
    private float mRadius;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5dp in pixels, e.g. 15px on a density-3 screen.
        mRadius = 5 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param radius corner radius in pixels; 0 gives square corners
     */
    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The path and rect are reused fields, rebuilt from the current size on each draw instead
        // of allocated.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // save and restore keep the clip to the image's own drawing, leaving the canvas as it was
        // for what draws next.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
