/*
 * Stand-in for the app's backend (stubs/server): the influencer home. The work feeds, a work's details and its
 * deletion, following, the 蚁群 square, my profile and fan counts, and the update check (UrlsUtil payUrl indexes).
 */
package com.zx.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WorkApi {

    static void register(StandInServer server) {
        server.pay(4, WorkApi::appUpdate);
        server.pay(6, WorkApi::mainPage);
        server.pay(11, WorkApi::myUserInfo);
        server.pay(12, WorkApi::getFenCount);
        server.pay(13, WorkApi::square);
        server.pay(14, WorkApi::topicDiscovery);
        server.pay(15, WorkApi::writingDetail);
        server.pay(48, r -> follow(r, true));
        server.pay(49, r -> follow(r, false));
        server.pay(67, WorkApi::delWriting);
    }

    /**
     * #4 appUpdate (os, imei, vercode): need_update while the config "app_update" ({vercode, vername, url, summary,
     * force}, as the back office publishes a release) holds a version code above the app's.
     */
    static Object appUpdate(Request r) throws Fail {
        String latest = r.state.config.get("app_update");
        JsonObject res = latest == null ? new JsonObject() : StandInServer.GSON.fromJson(latest, JsonObject.class);
        res.addProperty("need_update", latest != null && res.get("vercode").getAsInt() > r.integer("vercode"));
        return res;
    }

    /** #6 discovery/MainPage (isfollow 1 = the works of whom I follow, 0 = all; page, limit), newest first. */
    static Object mainPage(Request r) throws Fail {
        State.User user = r.user();
        boolean followed = r.integer("isfollow") == 1;
        List<Works.Work> works = new ArrayList<>();
        for (Works.Work work : r.state.works.list) {
            if (!followed || r.state.works.following(user.uid).contains(work.uid)) {
                works.add(work);
            }
        }
        return list(r, user, works);
    }

    /** #14 discoveryTopicDiscovery (topic, page, limit): the works under the topic, newest first. */
    static Object topicDiscovery(Request r) throws Fail {
        State.User user = r.user();
        String topic = r.string("topic");
        List<Works.Work> works = new ArrayList<>();
        for (Works.Work work : r.state.works.list) {
            if (r.state.works.under(work, topic)) {
                works.add(work);
            }
        }
        return list(r, user, works);
    }

    /** #15 WritingDetail (writing_id): res is the work. */
    static Object writingDetail(Request r) throws Fail {
        return view(r.state, r.user(), existing(r));
    }

    /** #67 userinfo/DelWriting (writing_id): only the author may delete a work. */
    static Object delWriting(Request r) throws Fail {
        State.User user = r.user();
        Works.Work work = existing(r);
        if (work.uid != user.uid) {
            throw new Fail(Fail.BAD_PARAMS, "只能删除自己的作品");
        }
        r.state.works.list.remove(work);
        return null;
    }

    /** #48 AddFollow / #49 RemoveFollow (t_uid). */
    static Object follow(Request r, boolean add) throws Fail {
        State.User user = r.user();
        int target = r.integer("t_uid");
        if (target == user.uid || !r.state.users.containsKey(target)) {
            throw new Fail(Fail.BAD_PARAMS, "无法关注该用户");
        }
        if (add) {
            r.state.works.following(user.uid).add(target);
        } else {
            r.state.works.following(user.uid).remove(target);
        }
        return null;
    }

    /** #11 userinfo/MyUserInfo: my profile (YiWoBean) with my counts and my works. */
    static Object myUserInfo(Request r) throws Fail {
        State.User user = r.user();
        JsonObject res = StandInServer.GSON.toJsonTree(r.state.works.profile(user.uid)).getAsJsonObject();
        res.remove("platforms");
        res.addProperty("uid", user.uid);
        res.addProperty("phone", user.phone);
        res.addProperty("follow_count", r.state.works.following(user.uid).size());
        res.addProperty("fen_count", r.state.works.fenCount(user.uid));
        JsonArray mine = new JsonArray();
        for (Works.Work work : r.state.works.list) {
            if (work.uid == user.uid) {
                mine.add(StandInServer.GSON.toJsonTree(work));
            }
        }
        JsonObject writings = new JsonObject();
        writings.add("list", mine);
        res.add("writings", writings);
        return res;
    }

    /** #12 userinfo/GetFenCount: res.list of my fan counts on other platforms. */
    static Object getFenCount(Request r) throws Fail {
        return listOf(r.state.works.profile(r.user().uid).platforms);
    }

    /** #13 discovery/Square: res {banners: [{img}], topics}. */
    static Object square(Request r) throws Fail {
        r.user();
        List<Map<String, String>> banners = new ArrayList<>();
        for (String img : r.state.works.banners) {
            Map<String, String> banner = new LinkedHashMap<>();
            banner.put("img", img);
            banners.add(banner);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("banners", banners);
        res.put("topics", r.state.works.topics);
        return res;
    }

    private static Works.Work existing(Request r) throws Fail {
        Works.Work work = r.state.works.work(r.integer("writing_id"));
        if (work == null) {
            throw new Fail(Fail.BAD_PARAMS, "作品不存在");
        }
        return work;
    }

    /** The work as the viewer sees it: with its author's nick and avatar and whether the viewer follows them. */
    private static JsonObject view(State state, State.User viewer, Works.Work work) {
        JsonObject json = StandInServer.GSON.toJsonTree(work).getAsJsonObject();
        Works.Profile author = state.works.profile(work.uid);
        json.addProperty("nick", author.nick);
        json.addProperty("avatar", author.avatar);
        json.addProperty("iffollow", state.works.following(viewer.uid).contains(work.uid) ? 1 : 0);
        return json;
    }

    private static Object list(Request r, State.User viewer, List<Works.Work> works) throws Fail {
        List<JsonObject> views = new ArrayList<>();
        for (Works.Work work : page(r, works)) {
            views.add(view(r.state, viewer, work));
        }
        return listOf(views);
    }

    /** The request's page (1-based, page and limit), [] past the end. */
    static <T> List<T> page(Request r, List<T> all) throws Fail {
        int limit = r.integer("limit");
        int from = (r.integer("page") - 1) * limit;
        if (from < 0 || limit <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(from + limit, all.size())));
    }

    static Map<String, Object> listOf(List<?> list) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("list", list);
        return res;
    }
}
