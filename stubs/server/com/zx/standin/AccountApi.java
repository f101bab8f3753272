/*
 * Stand-in for the app's backend (stubs/server): accounts. Sign-up, the logins by password and by SMS code,
 * the codes themselves and the password changes (UrlsUtil payUrl indexes).
 */
package com.zx.standin;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInServer server) {
        server.pay(7, AccountApi::sendCode);
        server.pay(8, AccountApi::phoneLogin);
        server.pay(32, AccountApi::passLogin);
        server.pay(33, AccountApi::changePassByPhone);
        server.pay(34, AccountApi::phoneReg);
        server.pay(46, AccountApi::changePass);
        server.pay(53, r -> signIn(r, "wb:" + r.string("code")));
        server.pay(54, r -> signIn(r, "qq:" + r.string("access_token")));
        server.pay(68, r -> signIn(r, "wx:" + r.string("openid")));
    }

    /** #7 AppSendCode (phone): a new six-digit code, "sent" by writing it to the log. */
    static Object sendCode(Request r) throws Fail {
        String phone = r.string("phone");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.state.codes.put(phone, code);
        StandInServer.log("SMS to " + phone + ": 验证码 " + code);
        return null;
    }

    /** #8 AppPhoneLogin (phone, code, softid, is_bussness): logs in on the side is_bussness names. */
    static Object phoneLogin(Request r) throws Fail {
        String phone = r.string("phone");
        State.User user = existing(r, phone);
        useCode(r, phone);
        user.type = r.integer("is_bussness");
        return session(r, user);
    }

    /** #32 AppPhonePassLogin (phone, pass = MD5 hex, softid, is_bussness). */
    static Object passLogin(Request r) throws Fail {
        State.User user = existing(r, r.string("phone"));
        if (user.pass == null || !user.pass.equals(r.string("pass"))) {
            throw new Fail(Fail.WRONG_PASSWORD, "密码错误！");
        }
        user.type = r.integer("is_bussness");
        return session(r, user);
    }

    /** #33 ChangePassByPhone (phone, code, newpass = MD5 hex): the forgotten password replaced. */
    static Object changePassByPhone(Request r) throws Fail {
        String phone = r.string("phone");
        State.User user = existing(r, phone);
        String newpass = r.string("newpass");
        useCode(r, phone);
        user.pass = newpass;
        return null;
    }

    /** #34 AppPhoneReg (phone, pass = MD5 hex, code, softid, is_bussness): a new account on that side, logged in. */
    static Object phoneReg(Request r) throws Fail {
        String phone = r.string("phone");
        if (r.state.userByPhone(phone) != null) {
            throw new Fail(Fail.PHONE_TAKEN, "该手机号已注册");
        }
        String pass = r.string("pass");
        useCode(r, phone);
        State.User user = r.state.addUser(phone, null, r.integer("is_bussness"));
        user.pass = pass;
        return session(r, user);
    }

    /** #46 ChangePass (oldpass = MD5 hex or "" when the user has none, newpass = MD5 hex), logged in. */
    static Object changePass(Request r) throws Fail {
        State.User user = r.user();
        String oldpass = r.string("oldpass");
        if (user.pass != null && !user.pass.equals(oldpass)) {
            throw new Fail(Fail.WRONG_PASSWORD, "原密码错误");
        }
        user.pass = r.string("newpass");
        return null;
    }

    /**
     * #53 WbLogin (code = the Weibo token, softid), #54 QQLogin (access_token, softid), #68 AppLoginWeChat2
     * (access_token, openid, os): the stand-in cannot ask the platform who signed in, so the id it is given stands
     * for the platform account. The first sign-in makes an influencer account without a phone.
     */
    private static Object signIn(Request r, String account) throws Fail {
        Integer uid = r.state.signIns.get(account);
        State.User user = uid == null ? null : r.state.users.get(uid);
        if (user == null) {
            user = r.state.addUser(null, null, 0);
            r.state.signIns.put(account, user.uid);
        }
        return session(r, user);
    }

    private static State.User existing(Request r, String phone) throws Fail {
        State.User user = r.state.userByPhone(phone);
        if (user == null) {
            throw new Fail(Fail.NO_USER, "该手机号未注册");
        }
        return user;
    }

    /** The code last sent to phone must match; it is then used up. */
    private static void useCode(Request r, String phone) throws Fail {
        if (!r.string("code").equals(r.state.codes.get(phone))) {
            throw new Fail(Fail.WRONG_CODE, "验证码错误");
        }
        r.state.codes.remove(phone);
    }

    /** A new session: res {uid, token}, the token the app then sends in the header "auth". */
    private static Object session(Request r, State.User user) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("uid", user.uid);
        res.put("token", r.state.login(user));
        return res;
    }
}
