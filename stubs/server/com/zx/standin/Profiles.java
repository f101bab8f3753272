/*
 * Stand-in for the app's backend (stubs/server): what the settings keep beside the profile itself (which is
 * Works.Profile): a business user's real name and trade (#50) and the feedback sent (#44). Public, so tests and
 * the back office read it.
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Profiles {

    /** What a business user's profile adds (ShopYiWoBean). */
    public static class Business {
        public String real_name;
        public String trade;
    }

    public static class Feedback {
        public int uid;
        public String info;
    }

    /** uid to the business part of the profile */
    public final Map<Integer, Business> business = new LinkedHashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();

    /** The business part of the user's profile, empty until set. */
    public Business business(int uid) {
        return business.computeIfAbsent(uid, k -> new Business());
    }
}
