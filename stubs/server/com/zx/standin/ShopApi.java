/*
 * Stand-in for the app's backend (stubs/server): the shop side (ShopUrls shopUrl indexes). The shop's profile (the
 * profile in Works, the business part in Profiles), its
 * published orders (kept in Orders, where the order lists and details read them), paying for an order or the
 * guarantee fee (answered with what the payment SDK takes; the payment stays unpaid, see Shops), confirming an
 * order done, rating an influencer on it, deleting an unpaid order.
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {

    private static final List<Integer> QUEST_TYPES = Arrays.asList(1, 2, 3, 5, 6);

    static void register(StandInServer server) {
        server.shop(1, ShopApi::myUserInfo);
        server.shop(2, ShopApi::createQuest);
        server.shop(3, ShopApi::payGuarantee);
        server.shop(4, ShopApi::payQuest);
        server.shop(5, ShopApi::myPubQuest);
        server.shop(6, ShopApi::setComplete);
        server.shop(7, ShopApi::setComment);
        server.shop(8, ShopApi::delQuest);
    }

    /** #shop1 userinfo/MyUserInfoB: my profile as ShopYiWoBean reads it, with the guarantee state; "" for what is unset. */
    static Object myUserInfo(Request r) throws Fail {
        State.User user = r.user();
        Works.Profile profile = r.state.works.profile(user.uid);
        Profiles.Business business = r.state.profiles.business(user.uid);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("uid", user.uid);
        res.put("phone", orEmpty(user.phone));
        res.put("nick", orEmpty(profile.nick));
        res.put("avatar", orEmpty(profile.avatar));
        res.put("province", orEmpty(profile.province));
        res.put("city", orEmpty(profile.city));
        res.put("area", orEmpty(profile.area));
        res.put("gender", profile.gender);
        res.put("interest", profile.interest);
        res.put("real_name", orEmpty(business.real_name));
        res.put("trade", orEmpty(business.trade));
        res.put("wxbind", profile.wxbind);
        res.put("verify_stat", r.state.shops.verifyStat(user.uid));
        return res;
    }

    /**
     * #shop2 quest/CreateQuest (ShopPublishBean's fields; tags comma-joined): a new order of mine, unpaid and
     * waiting for review (stat 0). An express publish (quest_quick 1) is for guaranteed merchants only.
     */
    static Object createQuest(Request r) throws Fail {
        State.User user = r.user();
        if (user.type != 1) {
            throw new Fail(Fail.BAD_PARAMS, "只有商家可以发布订单");
        }
        int type = r.integer("quest_type");
        if (!QUEST_TYPES.contains(type)) {
            throw new Fail(Fail.BAD_PARAMS, "参数错误quest_type");
        }
        if (r.has("quest_quick") && r.integer("quest_quick") == 1 && r.state.shops.verifyStat(user.uid) != 1) {
            throw new Fail(Fail.BAD_PARAMS, "您还不是平台担保商家");
        }
        Orders.Order order = r.state.orders.add(user.uid, type, r.string("quest_title"));
        order.thumb = text(r, "thumb");
        order.info = text(r, "info");
        order.share_url = text(r, "share_url");
        order.need_other = text(r, "need_other");
        order.address = text(r, "address");
        order.live_platform = text(r, "live_platform");
        order.begin_tm = (int) r.field("begin_tm").getAsLong();
        order.end_tm = (int) r.field("end_tm").getAsLong();
        order.pub_tm = (int) r.field("pub_tm").getAsLong();
        order.need_person = r.integer("need_person");
        order.need_fen = r.has("need_fen") ? r.integer("need_fen") : 0;
        order.need_level = r.has("need_level") ? r.integer("need_level") : 0;
        order.need_main_fen = r.has("need_main_fen") ? r.field("need_main_fen").getAsFloat() : 0;
        order.commission_type = r.integer("commission_type");
        order.commission = r.has("commission") ? Math.round(r.field("commission").getAsFloat()) : 0;
        order.commission_rate = r.has("commission_rate") ? r.field("commission_rate").getAsFloat() : 0;
        for (String tag : text(r, "tags").split(",")) {
            if (!tag.trim().isEmpty()) {
                order.tags.add(tag.trim());
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("quest_id", order.quest_id);
        return res;
    }

    /** #shop3 userinfo/BeginPayBaoApp (money in fen, pay_type): a payment of the guarantee fee, for a shop not yet guaranteed. */
    static Object payGuarantee(Request r) throws Fail {
        State.User user = r.user();
        int stat = r.state.shops.verifyStat(user.uid);
        if (stat == 1 || stat == 3) {
            throw new Fail(Fail.BAD_PARAMS, stat == 1 ? "您已是平台担保商家" : "平台担保商家正在审核中，请耐心等待");
        }
        if (r.integer("money") != Shops.GUARANTEE_FEE) {
            throw new Fail(Fail.BAD_PARAMS, "担保费用金额不符");
        }
        return begin(r, user, 0, Shops.GUARANTEE_FEE);
    }

    /** #shop4 userinfo/BeginPayQuestApp (quest_id, money, pay_type): a payment of my unpaid fixed-commission order. */
    static Object payQuest(Request r) throws Fail {
        State.User user = r.user();
        Orders.Order order = mine(r, user);
        if (order.payed == 1) {
            throw new Fail(Fail.BAD_PARAMS, "订单已支付");
        }
        if (order.commission_type != 1) {
            throw new Fail(Fail.BAD_PARAMS, "该订单无需支付");
        }
        return begin(r, user, order.quest_id, order.need_person * order.commission);
    }

    /**
     * #shop5 userinfo/MyPubQuest (quest_stat, page, limit): my orders, newest first. quest_stat 0 all, 1 not yet
     * reviewed (stat 0), 2 to finish (1-4), 3 ended (5-10), 4 refunding (refund_stat 3).
     */
    static Object myPubQuest(Request r) throws Fail {
        State.User user = r.user();
        int bucket = r.integer("quest_stat");
        List<Orders.Order> orders = new ArrayList<>();
        for (int i = r.state.orders.list.size() - 1; i >= 0; i--) {
            Orders.Order order = r.state.orders.list.get(i);
            if (order.pub_uid == user.uid && inBucket(order, bucket)) {
                orders.add(order);
            }
        }
        return WorkApi.listOf(WorkApi.page(r, orders));
    }

    /**
     * #shop6 quest/SetQuestComplete (quest_id, stat 2 done / 3 not done): my answer to an order awaiting
     * confirmation; done ends it (stat 5), not done sends it back to work (stat 3).
     */
    static Object setComplete(Request r) throws Fail {
        Orders.Order order = mine(r, r.user());
        int stat = r.integer("stat");
        if (stat != 2 && stat != 3) {
            throw new Fail(Fail.BAD_PARAMS, "参数错误stat");
        }
        if (order.confimed != 1) {
            throw new Fail(Fail.BAD_PARAMS, "订单不在待确认状态");
        }
        order.confimed = 0;
        order.stat = stat == 2 ? 5 : 3;
        return null;
    }

    /** #shop7 quest/SetQuestComment (quest_id, hong_uid, fen, evaluate): my one rating of an influencer on my finished order. */
    static Object setComment(Request r) throws Fail {
        Orders.Order order = mine(r, r.user());
        if (order.stat != 5 && order.stat != 10) {
            throw new Fail(Fail.BAD_PARAMS, "订单未完成，不能评价");
        }
        int hongUid = r.integer("hong_uid");
        Orders.Hong hong = null;
        for (Orders.Hong entry : order.honglist) {
            if (entry.uid == hongUid) {
                hong = entry;
            }
        }
        if (hong == null) {
            throw new Fail(Fail.BAD_PARAMS, "该红人未参与此订单");
        }
        if (hong.fen > 0) {
            throw new Fail(Fail.BAD_PARAMS, "已评价过该红人");
        }
        float fen = r.field("fen").getAsFloat();
        if (fen <= 0 || fen > 5) {
            throw new Fail(Fail.BAD_PARAMS, "请选择评分");
        }
        String evaluate = r.string("evaluate");
        if (evaluate.isEmpty()) {
            throw new Fail(Fail.BAD_PARAMS, "请选择评价内容");
        }
        hong.fen = fen;
        hong.evaluate = evaluate;
        return null;
    }

    /** #shop8 quest/DelQuest (quest_id): my order removed, unless it is paid. */
    static Object delQuest(Request r) throws Fail {
        Orders.Order order = mine(r, r.user());
        if (order.payed == 1) {
            throw new Fail(Fail.BAD_PARAMS, "已支付的订单不能删除");
        }
        r.state.orders.list.remove(order);
        return null;
    }

    private static boolean inBucket(Orders.Order order, int bucket) {
        switch (bucket) {
            case 1:
                return order.stat == 0;
            case 2:
                return order.stat >= 1 && order.stat <= 4;
            case 3:
                return order.stat >= 5 && order.stat <= 10;
            case 4:
                return order.refund_stat == 3;
            default:
                return true;
        }
    }

    private static Orders.Order mine(Request r, State.User user) throws Fail {
        Orders.Order order = r.state.orders.order(r.integer("quest_id"));
        if (order == null || order.pub_uid != user.uid) {
            throw new Fail(Fail.BAD_PARAMS, "订单不存在");
        }
        return order;
    }

    /** A new unpaid payment; res is ShopPayInfo: app_ali {alipaystr} for pay_type 2, app_wechat (PayReq's fields) for 3. */
    private static Object begin(Request r, State.User user, int questId, int money) throws Fail {
        int payType = r.integer("pay_type");
        if (payType != 2 && payType != 3) {
            throw new Fail(Fail.BAD_PARAMS, "参数错误pay_type");
        }
        Shops.Payment payment = new Shops.Payment();
        payment.orderNo = String.format("YMS%d%06d", user.uid, r.state.shops.nextPayment++);
        payment.uid = user.uid;
        payment.questId = questId;
        payment.money = money;
        payment.payType = payType;
        r.state.shops.payments.add(payment);
        Map<String, Object> res = new LinkedHashMap<>();
        if (payType == 2) {
            res.put("app_ali", WalletApi.alipay(payment.orderNo, money, questId == 0 ? "平台担保费用" : "订单佣金"));
        } else {
            res.put("app_wechat", WalletApi.wechatPay(payment.orderNo, String.valueOf(System.currentTimeMillis() / 1000)));
        }
        return res;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String text(Request r, String key) throws Fail {
        return r.has(key) ? r.string(key) : "";
    }
}
