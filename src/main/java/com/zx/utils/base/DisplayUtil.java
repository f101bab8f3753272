package com.zx.utils.base;

import android.content.Context;

public class DisplayUtil {

    /**
     * Rounds to the nearest pixel: 16dp at density 3 gives 48.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
