/*
 * Covers three settings entries reached from the 蚁我 tab through image_setting: logging out,
 * sending feedback, and opening the about page. settings() opens the screen and checks that
 * SettingFragment is on top, and each test then taps one entry with MyScreens.tap. The logout test
 * seeds a cookie first, so it can show that logout clears cookies as well as the stored auth and
 * uid.
 */
package com.zx.yimei.fragment.setting;

import static com.zx.yimei.fragment.setting.MyScreens.tap;
import static com.zx.yimei.fragment.setting.MyScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.zx.standin.Profiles;
import com.zx.standin.State;
import com.zx.utils.http.CookieStore;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.yimei.R;
import com.zx.yimei.activity.LoginActivity;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.testing.StandIn;

import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings (蚁我 → 设置): log out, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * The settle after the plain performClick does what tap does, so SettingFragment is the top
     * fragment when it is checked.
     */
    private MainActivity settings() {
        MainActivity activity = MyScreens.yiWo();
        activity.findViewById(R.id.image_setting).performClick();
        StandIn.settle();
        assertTrue(top(activity) instanceof SettingFragment);
        return activity;
    }

    @Test
    public void logOutClearsTheLoginAndOpensLoginActivity() {
        StandIn.logIn(0);
        // A session cookie for the server's base URL is saved first. The empty loadForRequest
        // later then shows that logout removed it, not that none was ever stored.
        CookieStore cookies = CookieStore.getInstance(RuntimeEnvironment.getApplication());
        HttpUrl server = HttpUrl.get(StandIn.state().base);
        cookies.saveFromResponse(server, Collections.singletonList(Cookie.parse(server, "session=1")));
        MainActivity activity = settings();
        tap(top(activity), R.id.tv_quit);
        // The logout confirmation is a DialogFragment held by the settings fragment's child
        // manager, taken as its first child.
        DialogFragment sheet = (DialogFragment) top(activity).getChildFragmentManager().getFragments().get(0);
        sheet.requireView().findViewById(R.id.btn_sure).performClick();
        StandIn.settle();

        OKHttpPreferences pref = new OKHttpPreferences(RuntimeEnvironment.getApplication());
        assertEquals("", pref.getAuth());
        // Logout resets the stored uid to 0 along with the empty auth token.
        assertEquals(0, pref.getUid());
        assertTrue(cookies.loadForRequest(server).isEmpty());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndThanked() {
        State.User user = StandIn.logIn(0);
        MainActivity activity = settings();
        tap(top(activity), R.id.tv_feedback);
        // The feedback dialog is on the activity's manager under the tag FeedBackDialog, not on
        // the settings fragment's child manager.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FeedBackDialog");
        // An empty submission is refused on the phone with a toast and sends nothing.
        dialog.requireView().findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.requireView().findViewById(R.id.edit_feedback)).setText("希望增加夜间模式");
        dialog.requireView().findViewById(R.id.btn_sure).performClick();
        StandIn.settle();

        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Sending closes the dialog, and StandIn's profiles record a feedback entry with the
        // user's uid and text.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FeedBackDialog"));
        Profiles.Feedback sent = StandIn.state().profiles.feedback.get(0);
        assertEquals(user.uid, sent.uid);
        assertEquals("希望增加夜间模式", sent.info);
    }

    @Test
    public void aboutOpens() {
        StandIn.logIn(0);
        MainActivity activity = settings();
        tap(top(activity), R.id.tv_about);
        assertTrue(top(activity) instanceof AboutFragment);
    }
}
