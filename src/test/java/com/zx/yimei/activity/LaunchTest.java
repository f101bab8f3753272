/*
 * Opens SplashActivity under Robolectric and checks where it routes, how it handles denied
 * permissions, and how ExceptionActivity shows stored traces. route is the shared step: it grants
 * PERMISSIONS, starts the splash, moves the main looper through the splash delay and returns the
 * intent the splash started. Stored login comes from StandIn.logIn and traces from
 * ExceptionFeedBackBean.save; routesByStoredLogin relies on each login staying set for its later
 * calls.
 */
package com.zx.yimei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.zx.utils.helper.ArgsHelper;
import com.zx.yimei.R;
import com.zx.yimei.bean.ExceptionFeedBackBean;
import com.zx.yimei.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/** A1 launch and routing, F1 stored crash traces. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The seven permissions the splash asks for; deniedPermissionsAskAgainOrClose checks that its
     * request has this many.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The splash as the launcher opens it, with the permissions granted; the next screen it starts. */
    private static Intent route(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Nothing may start before the delay has run.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Moving the clock by DELAY_TIME is enough for the splash to finish and start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.DELAY_TIME));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesByStoredLogin() {
        // No stored login leads to LoginActivity; logIn(0) to MainActivity and logIn(1) to
        // HomeActivity.
        assertEquals(LoginActivity.class.getName(), route(new Intent()).getComponent().getClassName());
        StandIn.logIn(0);
        assertEquals(MainActivity.class.getName(), route(new Intent()).getComponent().getClassName());
        StandIn.logIn(1);
        assertEquals(HomeActivity.class.getName(), route(new Intent()).getComponent().getClassName());
        // The HasException extra wins over the stored login of type 1 and leads to
        // ExceptionActivity.
        Intent restart = new Intent().putExtra(ArgsHelper.HasException, true);
        assertEquals(ExceptionActivity.class.getName(), route(restart).getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsAskAgainOrClose() {
        // Nothing is granted here, so setup makes the splash ask for permissions.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        String[] asked = first.requestedPermissions;
        assertEquals(PERMISSIONS.length, asked.length);
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // Denying all seven shows a dialog with the fixed message.
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUESTCODE, asked, denied);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("应用需要必要权限\n否则，您将无法正常使用该应用部分功能", shadowOf(dialog).getMessage().toString());
        // The positive button asks again, with a new request for the same seven.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(PERMISSIONS.length, again.requestedPermissions.length);

        // Denying again, then clicking the negative button, finishes the splash.
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUESTCODE, asked, denied);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Any intent it started has no component, so no screen of the app was opened.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void showsStoredCrashTraces() {
        TextView none = Robolectric.buildActivity(ExceptionActivity.class).setup().get().findViewById(R.id.tv_exception);
        // With no stored trace the view shows the fixed empty text.
        assertEquals("没有异常信息", none.getText().toString());

        ExceptionFeedBackBean.save("java.lang.IllegalStateException: boom");
        TextView shown = Robolectric.buildActivity(ExceptionActivity.class).setup().get().findViewById(R.id.tv_exception);
        // A saved trace shows up in the text.
        assertTrue(shown.getText().toString().contains("java.lang.IllegalStateException: boom"));
    }
}
