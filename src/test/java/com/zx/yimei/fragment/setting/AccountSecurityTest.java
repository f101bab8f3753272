/*
 * Drives the account and security screen from the 蚁我 tab through three flows: changing the
 * password, binding a phone, and changing the bound phone. Each flow is checked both by its toasts
 * and by the records in StandIn's state. Each test logs in user 0 and reaches
 * AccountSecurityFragment through accountSecurity(). It then works on the fragment at the top of
 * fl_container with the MyScreens tap and type helpers. The password change and the bound-phone
 * change both end in assertLoggedOut, which reads the stored auth token and the next activity the
 * application was asked to start.
 */
package com.zx.yimei.fragment.setting;

import static com.zx.yimei.fragment.setting.MyScreens.tap;
import static com.zx.yimei.fragment.setting.MyScreens.top;
import static com.zx.yimei.fragment.setting.MyScreens.type;
import static com.zx.yimei.fragment.setting.MyScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zx.standin.State;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.yimei.R;
import com.zx.yimei.activity.LoginActivity;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 设置 → 账号与安全: change the password, bind a phone, change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /**
     * Opens settings from the 蚁我 tab and then the security entry. The settle after the plain
     * performClick does what tap does, so the settings screen is the top fragment before
     * top(activity) is read.
     */
    private MainActivity accountSecurity() {
        MainActivity activity = MyScreens.yiWo();
        activity.findViewById(R.id.image_setting).performClick();
        StandIn.settle();
        tap(top(activity), R.id.tv_security);
        assertTrue(top(activity) instanceof AccountSecurityFragment);
        return activity;
    }

    /**
     * Built anew on each call over the application context. The tests use it both to seed and to
     * read the stored auth token and bound phone.
     */
    private static OKHttpPreferences pref() {
        return new OKHttpPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Logout is checked two ways: the stored auth token is empty, and LoginActivity is the next
     * activity started. getNextStartedActivity removes the intent it returns, so this can only be
     * asserted once per start.
     */
    private static void assertLoggedOut() {
        assertEquals("", pref().getAuth());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordThenLoggedOut() {
        // The assertion after the refused attempt shows that user 0's stored pass is the MD5 of
        // secret1, the old password typed here.
        State.User user = StandIn.logIn(0);
        MainActivity activity = accountSecurity();
        tap(top(activity), R.id.tv_modify_paw);
        Fragment paw = top(activity);
        type(paw, R.id.edit_old_paw, "secret1");
        type(paw, R.id.edit_new_paw, "secret2");
        // The new password and its repeat differ, so the first tap is refused on the phone with
        // the mismatch toast and the stored hash stays that of secret1.
        type(paw, R.id.edit_new_paw2, "secret3");
        tap(paw, R.id.btn_modify);
        assertEquals("请确保新密码和重复密码一致", ShadowToast.getTextOfLatestToast());
        assertEquals(State.md5("secret1"), user.pass);

        // Only the repeat field is changed; the old and new password fields keep their text from
        // the first attempt.
        type(paw, R.id.edit_new_paw2, "secret2");
        tap(paw, R.id.btn_modify);

        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(State.md5("secret2"), user.pass);
        // A successful password change also clears the login and sends the app to LoginActivity.
        assertLoggedOut();
    }

    @Test
    public void bindPhone() {
        State.User user = StandIn.logIn(0);
        // The phone is cleared both on the server user and in the local preferences. With both
        // empty the entry opens BindPhoneFragment, while the last test, which keeps user 0's
        // phone, gets ModifyBindPhoneFragment.
        user.phone = null;
        pref().setBindPhone("");
        MainActivity activity = accountSecurity();
        tap(top(activity), R.id.tv_bind_phone);
        Fragment bind = top(activity);
        assertTrue(bind instanceof BindPhoneFragment);
        type(bind, R.id.edit_phone, "13900000002");
        tap(bind, R.id.btn_code);
        // The code that btn_code requested is read back from the server's codes map, keyed by
        // phone number, so no SMS is involved.
        type(bind, R.id.edit_code, StandIn.state().codes.get("13900000002"));
        tap(bind, R.id.btn_bind);

        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", user.phone);
        assertEquals("13900000002", pref().getBindPhone());
        // After binding, the screen returns to AccountSecurityFragment, and the server user and
        // the preference both hold the new number.
        assertTrue(top(activity) instanceof AccountSecurityFragment);
    }

    @Test
    public void changeBoundPhoneWithTheOldPhonesCodeThenLoggedOut() {
        State.User user = StandIn.logIn(0);
        MainActivity activity = accountSecurity();
        tap(top(activity), R.id.tv_bind_phone);
        Fragment modify = top(activity);
        assertTrue(modify instanceof ModifyBindPhoneFragment);
        // The bound phone is shown masked: 13800000001 keeps its first three and last four digits,
        // giving 138****0001.
        assertEquals("138****0001", ((TextView) view(modify, R.id.tv_bind_phone)).getText().toString());
        type(modify, R.id.edit_phone, "13900000003");
        tap(modify, R.id.btn_code);
        // No code is issued for the new number. btn_code on this screen sends the code to the old
        // bound phone, and that code is what gets typed below.
        assertNull(StandIn.state().codes.get("13900000003"));
        type(modify, R.id.edit_code, StandIn.state().codes.get("13800000001"));
        tap(modify, R.id.btn_modify);

        assertEquals("更换绑定手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000003", user.phone);
        assertLoggedOut();
    }
}
