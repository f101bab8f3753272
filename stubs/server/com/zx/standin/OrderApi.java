/*
 * Stand-in for the app's backend (stubs/server): an influencer's orders. An order's details, collecting it,
 * signing up for it (only once certified), the certification request, my accepted orders by status, cancelling
 * a sign-up, the Taobao binding page, the commission/seeding link, the proof of a finished order and the order
 * search (UrlsUtil payUrl indexes). The orders are in State.orders (a shop's publish stores them, the back office
 * reviews them); the certification and the Taobao binding are on the profile in State.works.
 */
package com.zx.standin;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class OrderApi {

    /** hongren.verfy_status: 1 certified, 4 waiting for the back office's review */
    static final int CERTIFIED = 1;
    static final int UNDER_REVIEW = 4;

    static void register(StandInServer server) {
        server.pay(23, OrderApi::questDetail);
        server.pay(24, r -> collect(r, true));
        server.pay(25, r -> collect(r, false));
        server.pay(26, OrderApi::myAcceptQuest);
        server.pay(27, OrderApi::acceptQuest);
        server.pay(55, OrderApi::hongApply);
        server.pay(59, OrderApi::questSearch);
        server.pay(71, OrderApi::cancelQuest);
        server.pay(72, OrderApi::setQuestCredential);
        server.pay(74, OrderApi::getLink);
        server.page("/pay/73", exchange -> tbJump(server, exchange));
        server.page("/tbk/code", exchange -> code(exchange));
    }

    /**
     * #23 quest/QuestDetail (quest_id): the order (OrderDetailsBean) with whether I signed up and collected it, and
     * one other open order as a suggestion: the newest of the same type, else the newest of any type.
     */
    static Object questDetail(Request r) throws Fail {
        State.User user = r.user();
        Orders.Order order = existing(r);
        JsonObject res = StandInServer.GSON.toJsonTree(order).getAsJsonObject();
        res.addProperty("ifaccepted", hong(order, user.uid) != null ? 1 : 0);
        res.addProperty("ifcollect", r.state.orders.collected(user.uid).contains(order.quest_id) ? 1 : 0);
        Orders.Order suggest = null;
        for (int i = r.state.orders.list.size() - 1; i >= 0; i--) {
            Orders.Order other = r.state.orders.list.get(i);
            if (other != order && other.stat == 1) {
                if (other.quest_type == order.quest_type) {
                    suggest = other;
                    break;
                }
                if (suggest == null) {
                    suggest = other;
                }
            }
        }
        if (suggest != null) {
            res.add("suggest", StandInServer.GSON.toJsonTree(suggest));
        }
        return res;
    }

    /** #24 quest/CollectQuest and #25 quest/UnCollectQuest (quest_id). */
    static Object collect(Request r, boolean add) throws Fail {
        List<Integer> ids = r.state.orders.collected(r.user().uid);
        Integer questId = existing(r).quest_id;
        ids.remove(questId);
        if (add) {
            ids.add(questId);
        }
        return null;
    }

    /**
     * #26 quest/MyAcceptQuest (quest_stat, page, limit): the orders I signed up for, newest first. quest_stat 1 is
     * not yet started (stat 0/1), 2 to finish (2, 3, 4), 3 ended (5 and above), 0 all of them.
     */
    static Object myAcceptQuest(Request r) throws Fail {
        State.User user = r.user();
        int bucket = r.integer("quest_stat");
        List<Orders.Order> mine = new ArrayList<>();
        for (int i = r.state.orders.list.size() - 1; i >= 0; i--) {
            Orders.Order order = r.state.orders.list.get(i);
            int stat = order.stat;
            boolean in = bucket == 0 || (bucket == 1 && stat <= 1) || (bucket == 2 && stat >= 2 && stat <= 4)
                    || (bucket == 3 && stat >= 5);
            if (in && hong(order, user.uid) != null) {
                mine.add(order);
            }
        }
        return WorkApi.listOf(WorkApi.page(r, mine));
    }

    /**
     * #27 quest/AcceptQuest (quest_id): signs me up. res {accept_result: 1} puts me on the order's honglist;
     * accept_result 0 with fail_info says why not: not certified, not open for sign-up, already signed up, full, or
     * below the order's level, score or fans (all platforms together) requirements.
     */
    static Object acceptQuest(Request r) throws Fail {
        State.User user = r.user();
        Orders.Order order = existing(r);
        Works.Profile profile = r.state.works.profile(user.uid);
        int fans = 0;
        for (Works.FenCount platform : profile.platforms) {
            fans += platform.plat_fen;
        }
        String failInfo = null;
        if (profile.hongren.verfy_status != CERTIFIED) {
            failInfo = "请先进行红人认证";
        } else if (order.stat != 1) {
            failInfo = "该订单已停止报名";
        } else if (hong(order, user.uid) != null) {
            failInfo = "您已报名该订单";
        } else if (order.need_person > 0 && order.honglist.size() >= order.need_person) {
            failInfo = "报名人数已满";
        } else if (profile.hongren.honglevel < order.need_level) {
            failInfo = "红人等级不满足订单要求";
        } else if (profile.hongren.main_fen < order.need_main_fen) {
            failInfo = "综合评分不满足订单要求";
        } else if (fans < order.need_fen) {
            failInfo = "粉丝量不满足订单要求";
        }
        Map<String, Object> res = new LinkedHashMap<>();
        if (failInfo == null) {
            Orders.Hong hong = new Orders.Hong();
            hong.uid = user.uid;
            hong.nick = profile.nick;
            hong.avatar = profile.avatar;
            order.honglist.add(hong);
        }
        res.put("accept_result", failInfo == null ? 1 : 0);
        res.put("fail_info", failInfo == null ? "" : failInfo);
        return res;
    }

    /** #55 userinfo/HongApply: asks for certification; it waits (status 4) until the back office decides (1 or 2). */
    static Object hongApply(Request r) throws Fail {
        Works.Hongren hongren = r.state.works.profile(r.user().uid).hongren;
        if (hongren.verfy_status == CERTIFIED) {
            throw new Fail(Fail.BAD_PARAMS, "您已通过红人认证");
        }
        if (hongren.verfy_status == UNDER_REVIEW) {
            throw new Fail(Fail.BAD_PARAMS, "红人认证审核中");
        }
        hongren.verfy_status = UNDER_REVIEW;
        return null;
    }

    /**
     * #59 userinfo/QuestSearch (str, page, orderby_price, limit): the open orders whose title, details, needs or
     * tags hold the words, newest first, sorted by commission on request (1 high to low, 2 low to high).
     */
    static Object questSearch(Request r) throws Fail {
        r.user();
        String words = r.string("str").trim();
        List<Orders.Order> found = new ArrayList<>();
        for (int i = r.state.orders.list.size() - 1; i >= 0; i--) {
            Orders.Order order = r.state.orders.list.get(i);
            String text = order.quest_title + " " + order.info + " " + order.need_other + " " + String.join(" ", order.tags);
            if (order.stat == 1 && !words.isEmpty() && text.contains(words)) {
                found.add(order);
            }
        }
        int orderby = r.integer("orderby_price");
        if (orderby == 1 || orderby == 2) {
            Comparator<Orders.Order> byPrice = Comparator.comparingInt(order -> order.commission);
            found.sort(orderby == 1 ? byPrice.reversed() : byPrice);
        }
        return WorkApi.listOf(WorkApi.page(r, found));
    }

    /** #71 userinfo/CancelQuest (quest_id): takes back my sign-up while the order has not started (stat 0/1). */
    static Object cancelQuest(Request r) throws Fail {
        State.User user = r.user();
        Orders.Order order = existing(r);
        Orders.Hong hong = mine(order, user);
        if (order.stat > 1) {
            throw new Fail(Fail.BAD_PARAMS, "订单已开始，无法取消");
        }
        order.honglist.remove(hong);
        return null;
    }

    /** #72 quest/SetQuestCredential (quest_id, credential): my proof, the uploaded files' URLs, for a done order (stat 5). */
    static Object setQuestCredential(Request r) throws Fail {
        State.User user = r.user();
        Orders.Order order = existing(r);
        Orders.Hong hong = mine(order, user);
        String credential = r.string("credential");
        if (order.stat != 5) {
            throw new Fail(Fail.BAD_PARAMS, "订单未完成，无法提交凭证");
        }
        if (credential.isEmpty()) {
            throw new Fail(Fail.BAD_PARAMS, "请上传任务凭证");
        }
        hong.credential = credential;
        return null;
    }

    /**
     * #74 quest/GetLink (quest_id): my promotion link of an order in progress (stat 3/4), once my Taobao account is
     * bound: tb_url is the product link (share_url) carrying my id, tbk_pwd its Taobao code and img_code the picture
     * of its code (/tbk/code).
     */
    static Object getLink(Request r) throws Fail {
        State.User user = r.user();
        Orders.Order order = existing(r);
        mine(order, user);
        if (order.stat != 3 && order.stat != 4) {
            throw new Fail(Fail.BAD_PARAMS, "订单未在进行中");
        }
        if (r.state.works.profile(user.uid).taobao_relation != 1) {
            throw new Fail(Fail.BAD_PARAMS, "请先绑定淘宝账号");
        }
        if (order.share_url == null || order.share_url.isEmpty()) {
            throw new Fail(Fail.BAD_PARAMS, "链接不存在");
        }
        String link = order.share_url + (order.share_url.contains("?") ? "&" : "?") + "pid=" + user.uid;
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("tb_url", link);
        res.put("tbk_pwd", "￥" + hex(link).substring(0, 11) + "￥");
        res.put("img_code", r.state.base + "/tbk/code?text=" + URLEncoder.encode(link, StandardCharsets.UTF_8));
        return res;
    }

    /**
     * #73 quest/TbJump?uid=: the Taobao binding page, opened in the app's web view. Its "授权绑定" link comes back
     * with bind=1 and binds the account (taobao_relation 1), which the app then reads from my profile (#11).
     */
    static void tbJump(StandInServer server, com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body;
        State.User user = null;
        try {
            user = server.state().users.get(Integer.parseInt(query.get("uid")));
        } catch (RuntimeException e) {
            // no such user: the page says so
        }
        if (user == null) {
            body = "<p>用户不存在</p>";
        } else if ("1".equals(query.get("bind"))) {
            server.state().works.profile(user.uid).taobao_relation = 1;
            body = "<p>淘宝账号绑定成功，请返回</p>";
        } else {
            body = "<p>授权蚁媒使用您的淘宝账号生成推广链接</p><p><a href=\"/pay/73?uid=" + user.uid + "&bind=1\">授权绑定</a></p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>绑定淘宝账号</title></head><body>"
                + "<h1>绑定淘宝账号</h1>" + body + "</body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** /tbk/code?text=: a PNG of the QR code of the text (the promotion link). */
    static void code(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String text = URLDecoder.decode(query.substring(query.indexOf("text=") + 5), StandardCharsets.UTF_8);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandInServer.send(exchange, 200, "image/png", png.toByteArray());
    }

    private static Orders.Order existing(Request r) throws Fail {
        Orders.Order order = r.state.orders.order(r.integer("quest_id"));
        if (order == null) {
            throw new Fail(Fail.BAD_PARAMS, "订单不存在");
        }
        return order;
    }

    private static Orders.Hong hong(Orders.Order order, int uid) {
        for (Orders.Hong hong : order.honglist) {
            if (hong.uid == uid) {
                return hong;
            }
        }
        return null;
    }

    /** My place on the order; refused when I never signed up for it. */
    private static Orders.Hong mine(Orders.Order order, State.User user) throws Fail {
        Orders.Hong hong = hong(order, user.uid);
        if (hong == null) {
            throw new Fail(Fail.BAD_PARAMS, "您未报名该订单");
        }
        return hong;
    }

    private static String hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return query;
    }
}
