/*
 * Checks the update path from launch to the installer. A release record stored under the
 * app_update config key makes MainActivity show UpdateDialog, and its OK button starts
 * DownloadIntentService. The service saves the served file to external storage and starts a VIEW
 * intent carrying a FileProvider URI. freshProcess runs before and after each test so static state
 * from one test does not leak into the next. Started services are only recorded, so the test takes
 * the recorded intent and runs the service by hand.
 */
package com.zx.yimei.fragment.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zx.standin.State;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.bean.UpdateAppBean;
import com.zx.yimei.fragment.dialog.UpdateDialog;
import com.zx.yimei.service.DownloadIntentService;
import com.zx.yimei.testing.StandIn;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check on the home screen: a newer version is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Static state outlives the test, as a process would not: FileProvider's cache of each authority's folders
     * (each test has folders of its own) and the update flag the dialog clears, which a new process starts on.
     */
    @Before
    @After
    public void freshProcess() throws ReflectiveOperationException {
        // sCache is private, so reflection is needed; get(null) works because the field is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The flag is also set after the test, so a later test in the same JVM starts with it set
        // too.
        UpdateAppBean.setIsUpdateApp(true);
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws IOException {
        StandIn.logIn(0);
        // The back office publishes version 2.0 (the app is versionCode 1), its file served by the server.
        State.Upload apk = new State.Upload();
        // The file is registered in StandIn's files map under its name. The release url below
        // points at base plus /files/ plus that name, so the download fetches exactly these bytes.
        apk.name = "yimei-2.0.apk";
        apk.contentType = "application/vnd.android.package-archive";
        apk.data = "yimei 2.0".getBytes(StandardCharsets.UTF_8);
        StandIn.state().files.put(apk.name, apk);
        JsonObject release = new JsonObject();
        // vercode 2 is above the app's versionCode 1, which makes the check offer this release;
        // summary becomes the dialog's message.
        release.addProperty("vercode", 2);
        release.addProperty("vername", "2.0");
        release.addProperty("url", StandIn.state().base + "/files/" + apk.name);
        release.addProperty("summary", "修复若干问题");
        release.addProperty("force", 0);
        StandIn.state().config.put("app_update", release.toString());

        // setup() brings the activity to resumed. settle then lets the update check's request
        // answer, so the dialog is added before the fragments are searched.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        UpdateDialog dialog = null;
        // The dialog is found by type among the activity's fragments. If none was added, dialog
        // stays null and the next line fails with a NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpdateDialog) {
                dialog = (UpdateDialog) fragment;
            }
        }
        assertEquals("修复若干问题", ((TextView) dialog.requireView().findViewById(R.id.message)).getText().toString());
        dialog.requireView().findViewById(R.id.ok).performClick();
        // Idling the main looper runs what the OK click posted, including the startService call
        // read next.
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadIntentService.class.getName(), download.getComponent().getClassName());
        // The recorded intent is replayed into a built DownloadIntentService, and handleIntent
        // runs its work on the test thread.
        Robolectric.buildIntentService(DownloadIntentService.class, download).create().handleIntent();

        // The service saves to download/yimei.apk under external storage, not under the release
        // file name yimei-2.0.apk.
        File file = new File(Environment.getExternalStorageDirectory(), "download/yimei.apk");
        assertArrayEquals(apk.data, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI's authority is the app's FileProvider, which is why the provider cache
        // is cleared between tests.
        assertEquals("com.zx.yimei.fileProvider", install.getData().getAuthority());
    }
}
