/*
 * Drives LoginActivity under Robolectric through password, SMS, third-party and shop logins,
 * influencer and shop registration, password reset and the agreement page. setUp resets the
 * server, adds one user with PHONE and builds the activity. Views are looked up on whichever
 * fragment is currently on top of fl_container, so each lookup follows the page the last click
 * opened. Results are checked through toasts, the next started activity, the preferences saved
 * through OKHttpPreferences and the shared State.
 */
package com.zx.yimei.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zx.standin.State;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.yimei.R;
import com.zx.yimei.activity.HomeActivity;
import com.zx.yimei.activity.LoginActivity;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.fragment.common.AgreementFragment;
import com.zx.yimei.testing.StandIn;
import com.zx.yimei.view.NormalToolBar;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Phone of the user added in setUp; the login, SMS and reset tests reuse it.
     */
    private static final String PHONE = "13800000001";

    private LoginActivity activity;
    private State.User user;

    @Before
    public void setUp() {
        StandIn.server().reset();
        // Type 0 is the influencer side; switchToShopAndBack expects a shop login to change it to
        // 1.
        user = StandIn.state().addUser(PHONE, "secret1", 0);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIn.settle();
    }

    /** The page on top of the activity's stack. */
    private Fragment top() {
        // FragmentManager searches added fragments from the newest, so this returns the page most
        // recently placed in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(View v) {
        v.performClick();
        StandIn.settle();
    }

    private void click(int id) {
        click(view(id));
    }

    private String title() {
        return ((NormalToolBar) view(R.id.normalToolBar)).getToolBarTvTitle().getText().toString();
    }

    /** Asks for a code for the phone on the page on top and types the one the server sent. */
    private void typeCode(String phone) {
        type(R.id.edit_phone, phone);
        click(R.id.btn_code);
        assertEquals("验证码已发送！", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_code, StandIn.state().codes.get(phone));
    }

    /**
     * A successful login must start the expected home activity and finish the login activity.
     */
    private void assertStarted(Class<?> home) {
        assertEquals(home.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordLogin() {
        assertEquals("红人登录", title());
        click(R.id.btn_login);
        assertEquals("手机号不可为空！", ShadowToast.getTextOfLatestToast());
        // Seven digits are refused as not a phone number, and so are eleven characters with a
        // non-digit in them.
        type(R.id.edit_phone, "1380000");
        click(R.id.btn_login);
        assertEquals("不是手机号！", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_phone, "1|000000000");
        click(R.id.btn_login);
        assertEquals("不是手机号！", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_phone, PHONE);
        click(R.id.btn_login);
        assertEquals("密码不可为空！", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_paw, "wrong");
        click(R.id.btn_login);
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        // After a wrong password no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(R.id.edit_paw, "secret1");
        click(R.id.btn_login);
        assertStarted(MainActivity.class);
        // A new OKHttpPreferences reads what the login persisted: the uid and token of the State
        // user and user type 0.
        OKHttpPreferences pref = new OKHttpPreferences(RuntimeEnvironment.getApplication());
        assertEquals(user.uid, pref.getUid());
        assertEquals(user.token, pref.getAuth());
        assertEquals(0, pref.getUserType());
    }

    @Test
    public void switchToShopAndBack() {
        // The WeChat icon shows on the influencer side only and is hidden after switching to the
        // shop side.
        assertEquals(View.VISIBLE, view(R.id.image_wx).getVisibility());
        click(R.id.btn_switch);
        assertEquals("商家登录", title());
        assertEquals(View.GONE, view(R.id.image_wx).getVisibility());
        click(R.id.btn_switch);
        assertEquals("红人登录", title());

        // the shop side logs in to the shop's home
        click(R.id.btn_switch);
        type(R.id.edit_phone, PHONE);
        type(R.id.edit_paw, "secret1");
        click(R.id.btn_login);
        assertStarted(HomeActivity.class);
        // Logging in from the shop side changes the stored user's type to 1 and saves 1 in the
        // preferences too.
        assertEquals(1, user.type);
        assertEquals(1, new OKHttpPreferences(RuntimeEnvironment.getApplication()).getUserType());
    }

    @Test
    public void smsLogin() {
        // The toolbar's edit text opens the SMS login page.
        click(((NormalToolBar) view(R.id.normalToolBar)).getToolBarTvEdit());
        assertTrue(top() instanceof PhoneLoginFragment);
        typeCode(PHONE);
        click(R.id.btn_login);
        assertStarted(MainActivity.class);
        assertEquals(user.token, new OKHttpPreferences(RuntimeEnvironment.getApplication()).getAuth());
    }

    @Test
    public void thirdPartyLogin() {
        // no WeChat, QQ or Weibo app here: nothing is asked for
        click(R.id.image_wx);
        click(R.id.image_qq);
        click(R.id.image_wb);
        // With all three icons tapped, no activity has started and State has recorded no sign-in.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(StandIn.state().signIns.isEmpty());

        // where the WeChat app signs in, the SDK reports the account
        Map<String, String> account = new HashMap<>();
        account.put("uid", "wx-openid-1");
        account.put("access_token", "wx-token-1");
        ((LoginFragment) top().getChildFragmentManager().getFragments().get(0)).onComplete(SHARE_MEDIA.WEIXIN, 0, account);
        StandIn.settle();
        assertStarted(MainActivity.class);
        OKHttpPreferences pref = new OKHttpPreferences(RuntimeEnvironment.getApplication());
        assertEquals(1, pref.getPlatForm());
        // Platform 1 is saved, and the saved uid is the one State keys under "wx:" plus the
        // openid.
        assertEquals((int) StandIn.state().signIns.get("wx:wx-openid-1"), pref.getUid());
    }

    @Test
    public void register() {
        click(R.id.tv_regis);
        assertEquals("红人注册", title());
        typeCode("19900000002");
        type(R.id.edit_paw, "secret2");
        click(R.id.btn_sure);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertStarted(MainActivity.class);
        State.User added = StandIn.state().userByPhone("19900000002");
        // State keeps the password as State.md5 of the typed text, not the text itself.
        assertEquals(State.md5("secret2"), added.pass);
        assertEquals(added.token, new OKHttpPreferences(RuntimeEnvironment.getApplication()).getAuth());
    }

    /** Registering from the shop's login makes a shop account and opens the shop's home. */
    @Test
    public void registerShop() {
        click(R.id.btn_switch);
        click(R.id.tv_regis);
        assertEquals("商家注册", title());
        typeCode("13900000003");
        type(R.id.edit_paw, "secret3");
        click(R.id.btn_sure);
        assertStarted(HomeActivity.class);
        assertEquals(1, StandIn.state().userByPhone("13900000003").type);
        assertEquals(1, new OKHttpPreferences(RuntimeEnvironment.getApplication()).getUserType());
    }

    @Test
    public void resetForgottenPassword() {
        click(R.id.tv_forget_paw);
        typeCode(PHONE);
        type(R.id.edit_newPaw, "secret3");
        click(R.id.btn_sure);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(State.md5("secret3"), user.pass);
        // After the reset succeeds, the top page is a BaseLoginFragment again.
        assertTrue(top() instanceof BaseLoginFragment);
    }

    @Test
    public void readAgreement() {
        click(R.id.tv_login_agreement);
        assertTrue(top() instanceof AgreementFragment);
        assertEquals("蚁媒用户使用协议", ((NormalToolBar) view(R.id.toolBar)).getToolBarTvTitle().getText().toString());
        // The agreement page loads base + "/page/shiyong" in its WebView.
        assertEquals(StandIn.state().base + "/page/shiyong", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
    }
}
