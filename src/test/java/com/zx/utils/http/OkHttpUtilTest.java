/*
 * Sends requests through OkHttpUtil to the StandIn server and checks what reaches the callback and
 * the screen. callBack records each success body, or "fail " plus the code, in results in arrival
 * order, so a test's second call reads index 1. setUp resets the server before each test, and each
 * request is followed by StandIn.settle() so replies are in before the asserts.
 */
package com.zx.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zx.standin.State;
import com.zx.utils.links.UrlsUtil;
import com.zx.utils.links.encryptDecrypt.md5.MD5Util;
import com.zx.yimei.testing.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    private Application app;
    private final List<String> results = new ArrayList<>();

    private final OkHttpCallBack callBack = new OkHttpCallBack() {
        @Override
        public void success(String result) {
            results.add(result);
        }

        @Override
        public void fail(int error) {
            results.add("fail " + error);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.server().reset();
    }

    private void login(String phone, String password) {
        // The password goes as its lowercase MD5, with softid 0 and is_bussness 1 on every login.
        OkHttpUtil.postData(app, UrlsUtil.url_userinfo_AppPhonePassLogin, RequestParams.init()
                .add("phone", phone)
                .add("pass", MD5Util.getMD5ForLowerCase(password))
                .add("softid", 0)
                .add("is_bussness", 1), callBack);
        StandIn.settle();
    }

    @Test
    public void passwordLoginRoundTrip() throws Exception {
        State.User user = StandIn.state().addUser("13800000001", "secret", 0);

        login("13800000001", "wrong");
        // 2009 is the code a wrong password gets, along with the toast.
        assertEquals("fail 2009", results.get(0));
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());

        login("13800000001", "secret");
        JSONObject res = new JSONObject(results.get(1)).getJSONObject("res");
        assertEquals(user.uid, res.getInt("uid"));
        assertEquals(user.token, res.getString("token"));
        // The user was added with type 0; logging in with is_bussness 1 leaves the server's record
        // at 1.
        assertEquals(1, user.type);
    }

    @Test
    public void replacedTokenIsRefusedAndOpensLogin() {
        State.User user = StandIn.state().addUser("13800000002", "old", 0);
        OKHttpPreferences prefs = new OKHttpPreferences(app);
        // The token from a server-side login is stored as this app's auth, so the first password
        // change is accepted.
        prefs.setAuth(StandIn.state().login(user));
        RequestParams change = RequestParams.init()
                .add("oldpass", MD5Util.getMD5ForLowerCase("old"))
                .add("newpass", MD5Util.getMD5ForLowerCase("new"));

        OkHttpUtil.postData(app, UrlsUtil.url_userinfo_ChangePass, change, callBack);
        StandIn.settle();
        assertEquals(MD5Util.getMD5ForLowerCase("new"), user.pass);

        // a login elsewhere replaces the stored token
        StandIn.state().login(user);
        // The same request again, now carrying the replaced token.
        OkHttpUtil.postData(app, UrlsUtil.url_userinfo_ChangePass, change, callBack);
        StandIn.settle();
        assertEquals("fail 2007", results.get(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // Besides failing with 2007, the refused token starts an activity with the login action.
        assertEquals(IntentConstant.Intent_LoginActivity, started.getAction());
    }

    @Test
    public void successWithoutBodyFails() {
        // A success code with a null body is still reported as fail -1.
        new JcsHandler(app, callBack).dealSucResult(null, HttpCode.NET_SUCCESS, false);
        StandIn.settle();
        assertEquals("fail -1", results.get(0));
    }
}
