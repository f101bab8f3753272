/*
 * A builder for a window's system-bar look. with() wraps the activity, and navigationBarColor and
 * statusBarDarkFont only record choices; nothing on screen changes until init applies them to the
 * window. Unless told otherwise, the navigation bar stays black and the status-bar icons light.
 */
package com.zx.utils.immersionBar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Lays the screen out under a see-through status bar (pages add the status bar's height to their
 * top themselves), colours the navigation bar, and picks dark or light status-bar icons.
 */
public class ImmersionBar {
    private final Activity activity;
    private int navigationBarColor = Color.BLACK;
    private boolean statusBarDarkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        // requireActivity throws when the fragment is not attached, so call this only after the
        // fragment is attached.
        return new ImmersionBar(fragment.requireActivity());
    }

    /**
     * Dark status-bar icons exist from Android 6.0.
     */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        // colorRes is a colour resource id, which is turned into its colour value here.
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        statusBarDarkFont = darkFont;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        // These flags let the content lay out behind the status bar, with insets that stay stable.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (statusBarDarkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The translucent flag must be off and the bar-background flag on, or the colours set
        // below are not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(navigationBarColor);
    }
}
