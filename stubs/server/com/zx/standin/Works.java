/*
 * Stand-in for the app's backend (stubs/server): the works (writings), who follows whom, the square's banners and
 * topics, and the users' profiles, as WorkApi serves them. Public, so the other areas' endpoints and the tests
 * store into it what the app's own calls would (a publish adds a work, a profile edit changes a Profile).
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Works {

    /** A work as WorkBean reads it; the author's nick and avatar and the viewer's iffollow are added when sent. */
    public static class Work {
        public int writing_id;
        public int uid;
        /** 1 images, 2 video */
        public int tp;
        /** comma-joined image URLs (tp 1) */
        public String imgs;
        public String video;
        public String cover;
        /** Unix seconds */
        public int tm;
        public String info;
        public int comment_count;
        public int prop_count;
    }

    /** The influencer data of a profile (YiWoBean.HongrenBean). */
    public static class Hongren {
        /** 0 not applied, 1 verified, 2 rejected, 4 under review */
        public int verfy_status;
        public int bussiness_fen;
        public int main_fen;
        public int honglevel;
        public int svcount;
        public int complete_count;
    }

    /** A fan count on another platform (PlatFormFansCountBean). */
    public static class FenCount {
        public String plat_name;
        public int plat_fen;
        public String plat_nick;
        public int stat;
    }

    /** What a user shows of themselves (YiWoBean without the counts and works, which are derived). */
    public static class Profile {
        public String nick;
        public String avatar;
        public String province = "";
        public String city = "";
        public String area = "";
        /** 1 male, 2 female, 0 not set */
        public int gender;
        public List<String> interest = new ArrayList<>();
        public int exp;
        public int expadd;
        public boolean unread;
        public boolean wxbind;
        /** 1 once a Taobao account is bound */
        public int taobao_relation;
        public Hongren hongren = new Hongren();
        public final List<FenCount> platforms = new ArrayList<>();
    }

    /** newest first */
    public final List<Work> list = new ArrayList<>();
    /** uid to the uids they follow, in the order followed */
    public final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    public final Map<Integer, Profile> profiles = new LinkedHashMap<>();
    /** image URLs of the 蚁群 square's banner (#13) */
    public final List<String> banners = new ArrayList<>();
    /** the 蚁群 square's topic tabs (#13); a work is under a topic its text or its author's place names */
    public final List<String> topics = new ArrayList<>();
    public int nextWritingId = 1;

    public Works() {
        topics.add("同城");
        topics.add("美妆");
        topics.add("穿搭");
        topics.add("美食");
    }

    /** The user's profile, made empty on first use. */
    public Profile profile(int uid) {
        Profile profile = profiles.get(uid);
        if (profile == null) {
            profile = new Profile();
            profile.nick = "用户" + uid;
            profiles.put(uid, profile);
        }
        return profile;
    }

    /** A new work by uid, as a publish stores it: imgs for tp 1, video and cover for tp 2. */
    public Work add(int uid, int tp, String imgs, String video, String cover, String info) {
        Work work = new Work();
        work.writing_id = nextWritingId++;
        work.uid = uid;
        work.tp = tp;
        work.imgs = imgs;
        work.video = video;
        work.cover = cover;
        work.info = info;
        work.tm = (int) (System.currentTimeMillis() / 1000);
        list.add(0, work);
        return work;
    }

    public Work work(int writingId) {
        for (Work work : list) {
            if (work.writing_id == writingId) {
                return work;
            }
        }
        return null;
    }

    public Set<Integer> following(int uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    public int fenCount(int uid) {
        int count = 0;
        for (Set<Integer> set : follows.values()) {
            if (set.contains(uid)) {
                count++;
            }
        }
        return count;
    }

    /** Whether the work is under the topic: its text holds it, or its author's province, city or area is it. */
    public boolean under(Work work, String topic) {
        Profile author = profile(work.uid);
        return (work.info != null && work.info.contains(topic)) || topic.equals(author.province)
                || topic.equals(author.city) || topic.equals(author.area);
    }
}
