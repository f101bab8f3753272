package com.calreza.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin loading bar: while loading, a segment sweeps from left to right again and again, with
 * "加载中" drawn over it when text is on. A bar set never to show stays GONE whatever visibility
 * it is given, and does not animate.
 */
public class JcsHorizontalProgressBar extends View {
    private static final long SWEEP_DURATION = 1200;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean ifDrawText = true;
    private boolean neverShow;
    private ValueAnimator mAnimator;
    /**
     * How far the segment has swept, 0 to 1.
     */
    private float mFraction;

    public JcsHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public JcsHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0x33FFFFFF);
        mBarPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIfDrawText(boolean ifDrawText) {
        this.ifDrawText = ifDrawText;
        invalidate();
    }

    public void setNeverShow(boolean neverShow) {
        this.neverShow = neverShow;
        if (neverShow) {
            stopLoading();
            super.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(neverShow ? GONE : visibility);
    }

    public void loading() {
        if (neverShow || mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(SWEEP_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopLoading() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFraction = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mTrackPaint);
        if (mAnimator == null) {
            return;
        }
        // A segment a third of the width long, entering on the left and leaving on the right.
        float segment = width / 3f;
        float right = mFraction * (width + segment);
        canvas.drawRect(right - segment, 0, right, height, mBarPaint);
        if (ifDrawText) {
            float baseline = height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText("加载中", width / 2f, baseline, mTextPaint);
        }
    }
}
