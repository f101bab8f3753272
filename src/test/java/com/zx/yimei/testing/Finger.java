package com.zx.yimei.testing;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on a list, as a user's. The main looper is left to the caller, so two swipes can come within one step. */
public final class Finger {

    private Finger() {
    }

    /**
     * Pulls the content down a little, drags it up as far as it goes, holds still and lifts: the list settles at
     * its end without a fling.
     */
    public static void swipeUp(View list) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, 100_000);
        touch(list, down, down + 50, MotionEvent.ACTION_MOVE, x, 100_300);
        touch(list, down, down + 100, MotionEvent.ACTION_MOVE, x, 0);
        touch(list, down, down + 950, MotionEvent.ACTION_MOVE, x, 0);
        touch(list, down, down + 1_000, MotionEvent.ACTION_UP, x, 0);
    }

    private static void touch(View list, long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
