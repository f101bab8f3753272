/*
 * Stand-in for the app's backend (stubs/server): the social side. Searching works, my follows and fans, messages,
 * another user's profile, comments and replies, reward props and rewards (UrlsUtil payUrl indexes). Works, profiles
 * and follows are read from Works; a reward moves the sender's coins to the receiver's seeds in Wallet.
 */
package com.zx.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SocialApi {

    /** a reward costs more coins than the sender has */
    static final int NO_COINS = 2101;

    static void register(StandInServer server) {
        server.pay(16, SocialApi::search);
        server.pay(17, r -> follows(r, false));
        server.pay(18, r -> follows(r, true));
        server.pay(20, SocialApi::messages);
        server.pay(21, SocialApi::userInfo);
        server.pay(38, SocialApi::comments);
        server.pay(39, SocialApi::delComment);
        server.pay(40, SocialApi::addComment);
        server.pay(41, r -> WorkApi.listOf(r.state.social.props));
        server.pay(42, SocialApi::sendReward);
    }

    /**
     * #16 Search (str, page, limit): the works whose text or author's nick holds the word, newest first. When none
     * does, suggest_list holds the newest works instead.
     */
    static Object search(Request r) throws Fail {
        State.User user = r.user();
        String word = r.string("str").trim();
        List<Works.Work> found = new ArrayList<>();
        for (Works.Work work : r.state.works.list) {
            String nick = r.state.works.profile(work.uid).nick;
            if (!word.isEmpty() && ((work.info != null && work.info.contains(word)) || (nick != null && nick.contains(word)))) {
                found.add(work);
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("list", views(r.state, user, WorkApi.page(r, found)));
        if (found.isEmpty()) {
            List<Works.Work> newest = r.state.works.list.subList(0, Math.min(10, r.state.works.list.size()));
            res.put("suggest_list", WorkApi.listOf(views(r.state, user, newest)));
        }
        return res;
    }

    /** #17 IFollowUsers: whom I follow, with their fan counts; #18 MyFens: who follows me. */
    static Object follows(Request r, boolean fans) throws Fail {
        State.User user = r.user();
        List<Integer> uids = new ArrayList<>();
        if (fans) {
            for (Map.Entry<Integer, Set<Integer>> entry : r.state.works.follows.entrySet()) {
                if (entry.getValue().contains(user.uid)) {
                    uids.add(entry.getKey());
                }
            }
        } else {
            uids.addAll(r.state.works.following(user.uid));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int uid : uids) {
            Works.Profile profile = r.state.works.profile(uid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", uid);
            row.put("nick", profile.nick);
            row.put("avatar", profile.avatar);
            row.put("province", profile.province);
            row.put("city", profile.city);
            if (!fans) {
                row.put("fen_count", r.state.works.fenCount(uid));
            }
            list.add(row);
        }
        return WorkApi.listOf(list);
    }

    /** #20 msg/GetMsgList (page, limit): my messages, newest first; reading them clears the unread mark. */
    static Object messages(Request r) throws Fail {
        State.User user = r.user();
        List<Social.Message> mine = new ArrayList<>();
        for (Social.Message message : r.state.social.messages) {
            if (message.uid == user.uid) {
                mine.add(0, message);
            }
        }
        r.state.works.profile(user.uid).unread = false;
        return WorkApi.listOf(WorkApi.page(r, mine));
    }

    /**
     * #21 userinfo/UserInfo (uid): that user's profile (OtherInfoBean): whether I follow them, their counts, their
     * influencer data with the platforms' fan counts, and their works.
     */
    static Object userInfo(Request r) throws Fail {
        State.User viewer = r.user();
        int uid = r.integer("uid");
        if (!r.state.users.containsKey(uid)) {
            throw new Fail(Fail.NO_USER, "用户不存在");
        }
        Works.Profile profile = r.state.works.profile(uid);
        JsonObject res = new JsonObject();
        res.addProperty("uid", uid);
        res.addProperty("nick", profile.nick);
        res.addProperty("avatar", profile.avatar);
        res.addProperty("province", profile.province);
        res.addProperty("city", profile.city);
        res.add("interest", StandInServer.GSON.toJsonTree(profile.interest));
        res.addProperty("iffollow", r.state.works.following(viewer.uid).contains(uid) ? 1 : 0);
        res.addProperty("follow_count", r.state.works.following(uid).size());
        res.addProperty("fen_count", r.state.works.fenCount(uid));
        JsonObject hongren = StandInServer.GSON.toJsonTree(profile.hongren).getAsJsonObject();
        hongren.add("platform_fen", StandInServer.GSON.toJsonTree(profile.platforms));
        res.add("hongren", hongren);
        JsonArray works = new JsonArray();
        for (Works.Work work : r.state.works.list) {
            if (work.uid == uid) {
                works.add(StandInServer.GSON.toJsonTree(work));
            }
        }
        JsonObject writings = new JsonObject();
        writings.add("list", works);
        res.add("writings", writings);
        return res;
    }

    /** #38 writing/WritingComments (writing_id, page, limit): top-level comments newest first, each with its replys. */
    static Object comments(Request r) throws Fail {
        r.user();
        Works.Work work = work(r, r.integer("writing_id"));
        List<Social.Comment> tops = new ArrayList<>();
        for (Social.Comment comment : r.state.social.comments) {
            if (comment.writing_id == work.writing_id && comment.parent_id == 0) {
                tops.add(0, comment);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Social.Comment top : WorkApi.page(r, tops)) {
            Map<String, Object> row = row(r.state, top);
            List<Map<String, Object>> replys = new ArrayList<>();
            for (Social.Comment reply : r.state.social.comments) {
                if (reply.parent_id == top.commentId) {
                    replys.add(row(r.state, reply));
                }
            }
            row.put("replys", replys);
            list.add(row);
        }
        return WorkApi.listOf(list);
    }

    /**
     * #40 writing/AddComment (writing_id, content, parent_id, reply_uid): parent_id 0 comments on the work; else it
     * replies to that comment or reply, in the thread of its top-level comment, answering reply_uid. The work's
     * comment count goes up and the one commented on or answered gets a message. res {commentId}.
     */
    static Object addComment(Request r) throws Fail {
        State.User user = r.user();
        Works.Work work = work(r, r.integer("writing_id"));
        String content = r.string("content").trim();
        if (content.isEmpty()) {
            throw new Fail(Fail.BAD_PARAMS, "请输入评论内容");
        }
        Social.Comment comment = new Social.Comment();
        int parentId = r.has("parent_id") ? r.integer("parent_id") : 0;
        if (parentId != 0) {
            Social.Comment parent = r.state.social.comment(parentId);
            if (parent == null || parent.writing_id != work.writing_id) {
                throw new Fail(Fail.BAD_PARAMS, "评论不存在");
            }
            comment.parent_id = parent.parent_id == 0 ? parent.commentId : parent.parent_id;
            int replyUid = r.has("reply_uid") ? r.integer("reply_uid") : 0;
            comment.to_uid = replyUid != 0 ? replyUid : parent.uid;
        }
        comment.commentId = r.state.social.nextCommentId++;
        comment.writing_id = work.writing_id;
        comment.uid = user.uid;
        comment.content = content;
        comment.tm = Wallet.now();
        r.state.social.comments.add(comment);
        work.comment_count++;
        if (parentId == 0) {
            tell(r.state, work.uid, user, "评论了你的作品：" + content);
        } else {
            tell(r.state, comment.to_uid, user, "回复了你：" + content);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("commentId", comment.commentId);
        return res;
    }

    /** #39 writing/DelComment (commentId): my own comment goes, a top-level one with its replies. */
    static Object delComment(Request r) throws Fail {
        State.User user = r.user();
        Social.Comment comment = r.state.social.comment(r.integer("commentId"));
        if (comment == null) {
            throw new Fail(Fail.BAD_PARAMS, "评论不存在");
        }
        if (comment.uid != user.uid) {
            throw new Fail(Fail.BAD_PARAMS, "只能删除自己的评论");
        }
        int removed = 0;
        for (Iterator<Social.Comment> it = r.state.social.comments.iterator(); it.hasNext(); ) {
            Social.Comment each = it.next();
            if (each == comment || (comment.parent_id == 0 && each.parent_id == comment.commentId)) {
                it.remove();
                removed++;
            }
        }
        Works.Work work = r.state.works.work(comment.writing_id);
        if (work != null) {
            work.comment_count = Math.max(0, work.comment_count - removed);
        }
        return null;
    }

    /**
     * #42 msg/SendReward (tuid, video_id or questid, propId, count): a prop (propId, count of it) or plain coins
     * (propId 0, count = coins). The coins leave the sender's balance and reach the receiver as seeds; a work's
     * reward count goes up; the reward is recorded and the receiver gets a message.
     */
    static Object sendReward(Request r) throws Fail {
        State.User user = r.user();
        int toUid = r.integer("tuid");
        if (toUid == user.uid || !r.state.users.containsKey(toUid)) {
            throw new Fail(Fail.BAD_PARAMS, "无法打赏该用户");
        }
        int count = r.integer("count");
        int propId = r.integer("propId");
        Social.Prop prop = propId == 0 ? null : r.state.social.prop(propId);
        if (count <= 0 || (propId != 0 && prop == null)) {
            throw new Fail(Fail.BAD_PARAMS, "请选择打赏项目");
        }
        Works.Work work = null;
        if (r.has("video_id")) {
            work = work(r, r.integer("video_id"));
            if (work.uid != toUid) {
                throw new Fail(Fail.BAD_PARAMS, "无法打赏该用户");
            }
        }
        int price = prop == null ? count : prop.price * count;
        Wallet.Balance from = r.state.wallet.balance(user.uid);
        if (from.coin < price) {
            throw new Fail(NO_COINS, "辣椒币余额不足，请先充值");
        }
        from.coin -= price;
        r.state.wallet.balance(toUid).zi += price;
        if (work != null) {
            work.prop_count++;
        }
        Works.Profile sender = r.state.works.profile(user.uid);
        Works.Profile receiver = r.state.works.profile(toUid);
        Wallet.Reward reward = new Wallet.Reward();
        reward.uid = user.uid;
        reward.nick = sender.nick;
        reward.avatar = sender.avatar;
        reward.toUid = toUid;
        reward.toNick = receiver.nick;
        reward.toAvatar = receiver.avatar;
        reward.propName = prop == null ? "辣椒币" : prop.name;
        reward.unit = count;
        reward.price = price;
        reward.tm = Wallet.now();
        r.state.wallet.rewards.add(reward);
        tell(r.state, toUid, user, "打赏了你" + reward.propName + "x" + count);
        return null;
    }

    private static Works.Work work(Request r, int writingId) throws Fail {
        Works.Work work = r.state.works.work(writingId);
        if (work == null) {
            throw new Fail(Fail.BAD_PARAMS, "作品不存在");
        }
        return work;
    }

    /** A comment as CommentBean reads it; a reply also names whom it answers. */
    private static Map<String, Object> row(State state, Social.Comment comment) {
        Works.Profile author = state.works.profile(comment.uid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("commentId", comment.commentId);
        row.put("uid", comment.uid);
        row.put("nick", author.nick);
        row.put("avatar", author.avatar);
        row.put("content", comment.content);
        row.put("tm", comment.tm);
        if (comment.parent_id != 0) {
            row.put("to_uid", comment.to_uid);
            row.put("to_nick", state.works.profile(comment.to_uid).nick);
        }
        return row;
    }

    /** The works as WorkBean reads them: with the author's nick and avatar and whether the viewer follows them. */
    private static List<JsonObject> views(State state, State.User viewer, List<Works.Work> works) {
        List<JsonObject> views = new ArrayList<>();
        for (Works.Work work : works) {
            JsonObject json = StandInServer.GSON.toJsonTree(work).getAsJsonObject();
            Works.Profile author = state.works.profile(work.uid);
            json.addProperty("nick", author.nick);
            json.addProperty("avatar", author.avatar);
            json.addProperty("iffollow", state.works.following(viewer.uid).contains(work.uid) ? 1 : 0);
            views.add(json);
        }
        return views;
    }

    /** A message to uid that the user did something; none to oneself. It marks the receiver's messages unread. */
    private static void tell(State state, int uid, State.User from, String what) {
        if (uid == from.uid || !state.users.containsKey(uid)) {
            return;
        }
        Works.Profile actor = state.works.profile(from.uid);
        Social.Message message = new Social.Message();
        message.uid = uid;
        message.avatar = actor.avatar;
        message.content = actor.nick + what;
        message.tm = Wallet.now();
        state.social.messages.add(message);
        state.works.profile(uid).unread = true;
    }
}
