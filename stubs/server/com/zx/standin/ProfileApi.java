/*
 * Stand-in for the app's backend (stubs/server): the user's own settings. Profile edits, tag suggestions,
 * platform fan counts, phone and WeChat binding, feedback (UrlsUtil payUrl indexes). The profile is Works.Profile
 * (#11 MyUserInfo shows it), the rest is in Profiles.
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileApi {

    static void register(StandInServer server) {
        server.pay(22, ProfileApi::tagSuggest);
        server.pay(44, ProfileApi::feedBack);
        server.pay(47, ProfileApi::changePhoneBind);
        server.pay(50, ProfileApi::setUserInfo);
        server.pay(51, ProfileApi::setFenCount);
        server.pay(52, ProfileApi::delFenCount);
        server.pay(63, ProfileApi::phoneBind);
        server.pay(69, ProfileApi::wxBind);
    }

    /** #22 TagSuggest: res.list, the interest tags users have set, the most used first. */
    static Object tagSuggest(Request r) throws Fail {
        r.user();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Works.Profile profile : r.state.works.profiles.values()) {
            for (String tag : profile.interest) {
                counts.merge(tag, 1, Integer::sum);
            }
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort((a, b) -> counts.get(b) - counts.get(a));
        return WorkApi.listOf(tags);
    }

    /** #44 FeedBack (info): kept for the back office. */
    static Object feedBack(Request r) throws Fail {
        Profiles.Feedback feedback = new Profiles.Feedback();
        feedback.uid = r.user().uid;
        feedback.info = r.string("info");
        r.state.profiles.feedback.add(feedback);
        return null;
    }

    /** #47 ChangePhoneBind (old_code = the code sent to the bound phone, new_phone). */
    static Object changePhoneBind(Request r) throws Fail {
        State.User user = r.user();
        String phone = r.string("new_phone");
        if (user.phone == null) {
            throw new Fail(Fail.BAD_PARAMS, "未绑定手机号");
        }
        freePhone(r, user, phone);
        useCode(r, user.phone, r.string("old_code"));
        user.phone = phone;
        return null;
    }

    /**
     * #50 SetUserInfo (nick, avatar, province, city, area, gender, interest = comma-joined tags, and for a
     * business real_name, trade): the fields sent replace the stored ones.
     */
    static Object setUserInfo(Request r) throws Fail {
        State.User user = r.user();
        Works.Profile profile = r.state.works.profile(user.uid);
        if (r.has("gender")) {
            int gender = r.integer("gender");
            if (gender != 1 && gender != 2) {
                throw new Fail(Fail.BAD_PARAMS, "请设置性别");
            }
            profile.gender = gender;
        }
        if (r.has("nick")) {
            profile.nick = r.string("nick");
        }
        if (r.has("avatar")) {
            profile.avatar = r.string("avatar");
        }
        if (r.has("province")) {
            profile.province = r.string("province");
        }
        if (r.has("city")) {
            profile.city = r.string("city");
        }
        if (r.has("area")) {
            profile.area = r.string("area");
        }
        if (r.has("interest")) {
            profile.interest = new ArrayList<>();
            for (String tag : r.string("interest").split(",")) {
                if (!tag.trim().isEmpty()) {
                    profile.interest.add(tag.trim());
                }
            }
        }
        if (r.has("real_name")) {
            r.state.profiles.business(user.uid).real_name = r.string("real_name");
        }
        if (r.has("trade")) {
            r.state.profiles.business(user.uid).trade = r.string("trade");
        }
        return null;
    }

    /** #51 SetFenCount (plat_name, plat_fen, plat_nick): adds the platform, or replaces the one of that name. */
    static Object setFenCount(Request r) throws Fail {
        Works.Profile profile = r.state.works.profile(r.user().uid);
        Works.FenCount platform = new Works.FenCount();
        platform.plat_name = r.string("plat_name");
        platform.plat_fen = r.integer("plat_fen");
        platform.plat_nick = r.string("plat_nick");
        profile.platforms.removeIf(p -> p.plat_name.equals(platform.plat_name));
        profile.platforms.add(platform);
        return null;
    }

    /** #52 DelFenCount (plat_name). */
    static Object delFenCount(Request r) throws Fail {
        String name = r.string("plat_name");
        r.state.works.profile(r.user().uid).platforms.removeIf(p -> p.plat_name.equals(name));
        return null;
    }

    /** #63 PhoneBind (code, phone): binds the phone the code was sent to. */
    static Object phoneBind(Request r) throws Fail {
        State.User user = r.user();
        String phone = r.string("phone");
        freePhone(r, user, phone);
        useCode(r, phone, r.string("code"));
        user.phone = phone;
        return null;
    }

    /**
     * #69 WXBind2 (access_token, openid): binds the WeChat account the sign-in returned, so a WeChat sign-in
     * (#68) then opens this account.
     */
    static Object wxBind(Request r) throws Fail {
        State.User user = r.user();
        String account = "wx:" + r.string("openid");
        r.string("access_token"); // required; there is no WeChat here to check it with
        Integer owner = r.state.signIns.get(account);
        if (owner != null && owner != user.uid) {
            throw new Fail(Fail.PHONE_TAKEN, "该微信已绑定其他账号");
        }
        r.state.signIns.put(account, user.uid);
        r.state.works.profile(user.uid).wxbind = true;
        return null;
    }

    private static void freePhone(Request r, State.User user, String phone) throws Fail {
        State.User owner = r.state.userByPhone(phone);
        if (owner != null && owner != user) {
            throw new Fail(Fail.PHONE_TAKEN, "该手机号已被其他账号绑定");
        }
    }

    /** The code last sent to phone must match; it is then used up. */
    private static void useCode(Request r, String phone, String code) throws Fail {
        if (!code.equals(r.state.codes.get(phone))) {
            throw new Fail(Fail.WRONG_CODE, "验证码错误");
        }
        r.state.codes.remove(phone);
    }
}
