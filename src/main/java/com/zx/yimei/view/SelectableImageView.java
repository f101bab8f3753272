package com.zx.yimei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Darkens the image while it is pressed.
 */
public class SelectableImageView extends AppCompatImageView {
    public SelectableImageView(Context context) {
        super(context);
    }

    public SelectableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true on DOWN keeps the gesture, so UP and CANCEL still arrive to clear the tint.
     * Every event reaches super, so a tap still performs the click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setColorFilter(null);
                break;
            case MotionEvent.ACTION_DOWN:
                // ARGB black at alpha 0x99 dims the image.
                setColorFilter(0x99000000);
                super.onTouchEvent(event);
                return true;
        }
        return super.onTouchEvent(event);
    }

}
