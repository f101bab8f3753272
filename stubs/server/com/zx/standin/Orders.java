/*
 * Stand-in for the app's backend (stubs/server): the shops' orders (quests) and who collected which. An Order has
 * OrderBean's fields, so it goes out as the app reads it. Public, so the order endpoints and the tests store into
 * it what a publish, a review (the back office) or a sign-up would.
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {

    /** One influencer on an order (OrderBean.HonglistBean). */
    public static class Hong {
        public int uid;
        public String avatar;
        public String nick;
        public String credential;
        public float fen;
        public String evaluate;
        public int click_count;
        public int commission;
        public int confirm_stat;
    }

    /** An order as OrderBean reads it. */
    public static class Order {
        public int quest_id;
        public int pub_uid;
        /** 1 种草, 2 模特, 3 代言, 5 任务, 6 直播 */
        public int quest_type;
        public String quest_title;
        public String thumb;
        public String info;
        public int begin_tm;
        public int end_tm;
        public int pub_tm;
        public int need_fen;
        public int need_person;
        public String need_other;
        public int need_level;
        public float need_main_fen;
        /** 0 waiting for review, 1 open for sign-up, 2 to start, 3/4 in progress, 5 done, 6-10 closed */
        public int stat;
        public String address;
        public String share_url;
        public int payed;
        public int refund_stat;
        /** 1 fixed commission (fen), 2 a rate, 3 negotiable */
        public int commission_type;
        public int commission;
        public float commission_rate;
        public int confimed;
        public String live_platform;
        public List<String> tags = new ArrayList<>();
        public List<Hong> honglist = new ArrayList<>();
    }

    public final List<Order> list = new ArrayList<>();
    /** uid to the ids of the orders they collected, newest last */
    public final Map<Integer, List<Integer>> collects = new LinkedHashMap<>();
    public int nextQuestId = 1;

    /** A new order of the shop, waiting for review (stat 0), as a publish stores it. */
    public Order add(int pubUid, int questType, String title) {
        Order order = new Order();
        order.quest_id = nextQuestId++;
        order.pub_uid = pubUid;
        order.quest_type = questType;
        order.quest_title = title;
        order.pub_tm = (int) (System.currentTimeMillis() / 1000);
        list.add(order);
        return order;
    }

    public Order order(int questId) {
        for (Order order : list) {
            if (order.quest_id == questId) {
                return order;
            }
        }
        return null;
    }

    public List<Integer> collected(int uid) {
        return collects.computeIfAbsent(uid, k -> new ArrayList<>());
    }
}
