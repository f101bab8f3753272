/*
 * Stand-in for the app's backend (stubs/server): what users set about themselves. The profile each user edits
 * (#50), the fan counts they give per platform (#51 #52), the WeChat account bound to them (#69), their
 * feedback (#44). Public, so tests and the other areas' endpoints (#11 MyUserInfo, #shop1) read it.
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Profiles {

    /** One user's profile; field names are the keys the app reads (YiWoBean, ShopYiWoBean). */
    public static class Profile {
        public String nick;
        public String avatar;
        public String province;
        public String city;
        public String area;
        /** 1 male, 2 female, 0 not set */
        public int gender;
        public List<String> interest = new ArrayList<>();
        /** business users only */
        public String real_name;
        public String trade;
        /** 1 when a Taobao account is bound (through the page #73) */
        public int taobao_relation;
        /** the WeChat account bound by #69, null for none */
        public String wxOpenid;
        public final List<Platform> platforms = new ArrayList<>();

        public boolean wxbind() {
            return wxOpenid != null;
        }
    }

    /** A fan count on one platform, as PlatFormFansCountBean reads it. */
    public static class Platform {
        public String plat_name;
        public int plat_fen;
        public String plat_nick;
        /** verification on that platform: 0 not verified */
        public int stat;
    }

    public static class Feedback {
        public int uid;
        public String info;
    }

    /** uid to profile */
    public final Map<Integer, Profile> byUid = new LinkedHashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();

    /** The user's profile, empty until they set it. */
    public Profile of(int uid) {
        return byUid.computeIfAbsent(uid, k -> new Profile());
    }

    /** The uid whose profile has this WeChat account bound, 0 for none. */
    public int uidByWx(String openid) {
        for (Map.Entry<Integer, Profile> entry : byUid.entrySet()) {
            if (openid.equals(entry.getValue().wxOpenid)) {
                return entry.getKey();
            }
        }
        return 0;
    }
}
