/*
 * Reads the screen's pixel width and height from the resources' display metrics, and the status
 * bar's height from the platform's dimension resource.
 */
package com.zx.utils.base;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class WindowUtil {

    public static int getWidth2(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight2(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns 0 when the platform has no status_bar_height resource.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so only a positive id is looked
        // up.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
