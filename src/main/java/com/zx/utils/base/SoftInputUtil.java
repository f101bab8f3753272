/*
 * Shows and hides the on-screen keyboard through InputMethodManager, for an activity's focused
 * view or for a given view.
 */
package com.zx.utils.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {
    public static void hideSoftInput(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing happens.
        // HIDE_NOT_ALWAYS keeps a keyboard that was shown forcibly.
        if (activity != null && activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void HideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
    }

    public static void showSoftInput(Context ctx, View v) {
        InputMethodManager imm =
                (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view is focused first because the input method only shows the keyboard for the
            // focused view.
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

}
