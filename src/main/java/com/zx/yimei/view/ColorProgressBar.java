/*
 * Draws a progress ring and animates its fill. setCurrentValue starts a 300 ms animator whose
 * updates write currentValue and redraw, and onDraw reads currentValue to size the arc and the
 * label. Only one animator is live at a time: a new call and detaching from the window both drop
 * the old animator's listeners before cancelling it.
 */
package com.zx.yimei.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise to a percentage (0 to 100), with the percentage in the middle. Each
 * new value is reached by a short animation, after which OnLoadFinish gets the value reached.
 */
public class ColorProgressBar extends View {

    public interface OnLoadFinish {
        void onLoad(float value);
    }

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float currentValue;
    private ValueAnimator animator;

    public ColorProgressBar(Context context) {
        this(context, null);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, shared by the track and the progress stroke so the two rings line up.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFD23C"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * Animates from the value shown to percent. A call made while the last one still runs takes
     * over from where the ring is, and only the newer call is told when it ends.
     */
    public void setCurrentValue(final float percent, final OnLoadFinish onLoadFinish) {
        // Listeners come off before cancel because cancelling still fires onAnimationEnd, which
        // would jump the ring to the old target and call the old callback.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentValue, percent);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact target so the last frame is not left at an interpolated value.
                currentValue = percent;
                invalidate();
                if (onLoadFinish != null) {
                    onLoadFinish.onLoad(percent);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke is not clipped at the view's
        // edge; it sits in a square of the shorter side, anchored at the top-left.
        float half = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // -90 degrees starts the arc at twelve o'clock; a value of 25, for example, sweeps 90
        // degrees and ends at three o'clock.
        canvas.drawArc(oval, -90, 360 * currentValue / 100f, false, progressPaint);
        // ascent is negative and descent positive, so subtracting their mean from the centre line
        // puts the middle of the text at the ring's centre.
        float baseline = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        // The cast drops the fraction, so 99.6 reads as 99%.
        canvas.drawText(String.format("%d%%", (int) currentValue), size / 2, baseline, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listeners first keeps onLoad from running for a view that has left the
        // window.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
