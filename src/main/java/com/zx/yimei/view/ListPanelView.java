/*
 * Draws a wheel column and turns touches into a selection. Each touch move feeds drag, which adds
 * to mOffset; every time the offset passes half a row, drag steps mSelected and takes a row height
 * back off. On release, settle animates mOffset back to 0 and only then reports a changed row.
 * onDraw paints the rows around mSelected shifted by mOffset, so the two together are the wheel's
 * position, and every path that moves the wheel without a drag resets mOffset to 0.
 */
package com.zx.yimei.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a wheel picker: five rows, the selected text in the middle. Dragging turns the
 * wheel; on release it settles on the nearest row and, if that row changed, tells the listener.
 * A looping wheel runs round from the last row to the first; otherwise it stops at both ends.
 */
public class ListPanelView extends View {
    private static final int VISIBLE_ROWS = 5;
    private static final long SETTLE_DURATION = 150;

    private final List<String> mData = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * 18sp and 13sp in pixels: the text size of the middle row and the smallest size, reached at
     * the edges.
     */
    private final float mMaxTextSize;
    private final float mMinTextSize;
    private int mSelected;
    /**
     * How far the rows are dragged from their resting place, in pixels; down is positive.
     */
    private float mOffset;
    private float mLastY;
    private int mSelectedAtTouch;
    private boolean canScroll = true;
    private boolean isLoop = true;
    private ValueAnimator mSettleAnimator;
    private OnSelectListener mOnSelectListener;

    public ListPanelView(Context context) {
        this(context, null);
    }

    public ListPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mMaxTextSize = 18 * scaledDensity;
        mMinTextSize = 13 * scaledDensity;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFE5E5E5);
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * Moves the wheel to row index, without telling the listener.
     */
    public void setSelected(int index) {
        // A cancelled settle still runs its end handler, but that handler sees the cancel and
        // reports nothing.
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        // With five rows, an index of 9 becomes 4 and -2 becomes 0; an empty list stays at 0.
        mSelected = mData.isEmpty() ? 0 : Math.max(0, Math.min(index, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Stops any movement and lets go of the rows and the listener.
     */
    public void destroyView() {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
            mSettleAnimator = null;
        }
        mOnSelectListener = null;
        // With no rows left, touches are refused and nothing is drawn until setData is called
        // again.
        mData.clear();
        mSelected = 0;
        mOffset = 0;
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views; returning true keeps the rest of the
        // gesture coming here.
        if (!canScroll || mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettleAnimator != null) {
                    // A touch stops a settling wheel where it is, and the current row becomes the
                    // one compared against on release.
                    mSettleAnimator.cancel();
                }
                mLastY = event.getY();
                mSelectedAtTouch = mSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the change since the last event is added, so the offset follows the finger.
                drag(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    private void drag(float dy) {
        float rowHeight = rowHeight();
        mOffset += dy;
        // Dragging down by more than half a row brings the row above to the middle, and up the
        // row below.
        while (mOffset > rowHeight / 2) {
            // With 40px rows, an offset of 25 passes 20, so the row above is selected and the
            // offset becomes -15. When looping, row 0 steps to the last row by the modulo: (0 - 1
            // + 5) % 5 = 4.
            if (!isLoop && mSelected == 0) {
                // Without looping, the offset is held at half a row, so the first row cannot be
                // pulled further down; the last row is held the same way below.
                mOffset = Math.min(mOffset, rowHeight / 2);
                break;
            }
            mSelected = (mSelected - 1 + mData.size()) % mData.size();
            mOffset -= rowHeight;
        }
        while (mOffset < -rowHeight / 2) {
            if (!isLoop && mSelected == mData.size() - 1) {
                mOffset = Math.max(mOffset, -rowHeight / 2);
                break;
            }
            mSelected = (mSelected + 1) % mData.size();
            mOffset += rowHeight;
        }
        invalidate();
    }

    private void settle() {
        // Animates from wherever the drag left off back to the resting place.
        mSettleAnimator = ValueAnimator.ofFloat(mOffset, 0f);
        mSettleAnimator.setDuration(SETTLE_DURATION);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag tells a cancelled settle apart
            // from one that finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSettleAnimator = null;
                // Reports only when the row differs from the one at touch down, so a drag that
                // returns to its starting row stays silent.
                if (!cancelled && mSelected != mSelectedAtTouch && mOnSelectListener != null) {
                    mOnSelectListener.onSelect(mData.get(mSelected));
                    mOnSelectListener.onSelectItem(mSelected);
                }
            }
        });
        mSettleAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        float rowHeight = rowHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, mLinePaint);
        int half = VISIBLE_ROWS / 2;
        // Goes one row past the five visible rows at each end, seven in all, so rows sliding in
        // during a drag are drawn.
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = mSelected + i;
            if (isLoop) {
                // A short list is drawn once round, not repeated above and below.
                if (i < -(mData.size() - 1) / 2 || i > mData.size() / 2) {
                    // With three rows only i from -1 to 1 is drawn; with four rows, -1 to 2.
                    continue;
                }
                // Wraps negative indexes too: with five rows, -1 becomes 4.
                index = ((index % mData.size()) + mData.size()) % mData.size();
            } else if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = centerY + i * rowHeight + mOffset;
            // Rows shrink and fade the further they are from the middle.
            float distance = Math.min(1f, Math.abs(y - centerY) / (rowHeight * (half + 1)));
            // With 40px rows the scale is 120px, so a row one away at rest has distance 1/3: about
            // 16.3sp and alpha 196. At 120px or more away it is 13sp with alpha 80.
            mTextPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * distance);
            mTextPaint.setColor(Color.argb((int) (255 - 175 * distance), 0x33, 0x33, 0x33));
            float baseline = y - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mData.get(index), centerX, baseline, mTextPaint);
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);

        void onSelectItem(int selected);
    }
}
