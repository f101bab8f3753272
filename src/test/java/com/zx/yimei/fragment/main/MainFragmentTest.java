/*
 * Starts a logged-in MainActivity while the server's app_update config names version code 2 with
 * force 1, then checks the UpdateDialog that opens for its summary text and for a hidden cancel
 * button.
 */
package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zx.standin.State;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.fragment.dialog.UpdateDialog;
import com.zx.yimei.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update check of the home (G): a release newer than the app is offered, forced when the server says so. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void aNewerReleaseIsOfferedOnStart() {
        StandIn.logIn(0);
        State state = StandIn.state();
        // force 1 is the value the cancel-button assertion below depends on.
        state.config.put("app_update", "{\"vercode\":\"2\",\"vername\":\"1.1\",\"force\":1,"
                + "\"summary\":\"修复了闪退\",\"url\":\"" + state.base + "/download/0\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();

        UpdateDialog dialog = null;
        // Keeps the last UpdateDialog found; if none opened, dialog stays null and the next line
        // throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpdateDialog) {
                dialog = (UpdateDialog) fragment;
            }
        }
        // The dialog's views are in its window's decor view, so lookups start there.
        View view = dialog.getDialog().getWindow().getDecorView();
        assertEquals("修复了闪退", ((TextView) view.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.cancel).getVisibility());
    }
}
