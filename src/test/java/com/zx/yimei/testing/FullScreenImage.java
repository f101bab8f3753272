package com.zx.yimei.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zx.yimei.R;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The full-screen picture pager (ShowImageFragment) as a user's finger works it. */
public final class FullScreenImage {

    private FullScreenImage() {
    }

    /**
     * Long-presses the picture on screen once it shows, chooses 保存图片 from the menu that opens, and
     * waits for the picture to be written to the app's folder on the SD card; returns that file.
     */
    public static File save(FragmentActivity activity, String name) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecyclerView pages = activity.findViewById(R.id.show_recyclerview);
        SubsamplingScaleImageView picture = pages.getChildAt(0).findViewById(R.id.show_image);
        File saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/" + name);
        idleUntil(picture::isReady);
        long down = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存图片", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        idleUntil(saved::exists);
        return saved;
    }

    /** Runs the main looper until the condition holds, for at most 10 s (Glide loads and writes on its own threads). */
    private static void idleUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
