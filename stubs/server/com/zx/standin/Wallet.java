/*
 * Stand-in for the app's backend (stubs/server): the wallet's state. Coins (辣椒币) bought by top-ups and spent on
 * rewards, seeds (辣椒籽) received with rewards and withdrawn, the top-up orders, the records and the flow tickets
 * (流量券). Tests and the back office act on it directly: pay a top-up (the payment's notice), grant a ticket.
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wallet {

    /** 1 coin for 10 fen (0.1 yuan): #61 MoneyToCoin and the packages of #45 */
    public static final int FEN_PER_COIN = 10;
    /** 1 seed pays out 10 fen: #64 ZiMoney and #66 Withdraw */
    public static final int FEN_PER_ZI = 10;

    public static class Balance {
        public int coin;
        public int zi;
    }

    /** A top-up package (#45): money in fen. */
    public static class Goods {
        public String goods_id;
        public int money;
        public int coin;
    }

    /** A top-up order (#60 Alipay, #70 WeChat), unpaid until its payment's notice arrives. */
    public static class TopUp {
        public String orderNo;
        public int uid;
        /** "ali" or "wechat" */
        public String way;
        /** fen */
        public int money;
        public int coin;
        public int tm;
        public boolean paid;
        /** the payment's transaction number, set when it is paid */
        public String transactionId;
    }

    /** One reward sent (a prop or plain coins): the sender's coins went to the receiver as seeds. */
    public static class Reward {
        public int uid;
        public String nick;
        public String avatar;
        public int toUid;
        public String toNick;
        public String toAvatar;
        public String propName;
        public int unit;
        /** coins spent, seeds received */
        public int price;
        public int tm;
    }

    /** A withdrawal request (#66), paid out to WeChat by the back office. */
    public static class Withdrawal {
        public int uid;
        public int zi;
        /** fen */
        public int money;
        public int tm;
    }

    /** A flow ticket: money in yuan; stat 1 unused, 2 in use, 3 used; process_stat 1 broker .. 4 used. */
    public static class Coupon {
        public int id;
        public int uid;
        public int money;
        public String name;
        public String img;
        public String img2;
        public int begin_tm;
        public int end_tm;
        public int stat = 1;
        public int process_stat;
    }

    public final Map<Integer, Balance> balances = new HashMap<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<TopUp> topUps = new ArrayList<>();
    public final List<Reward> rewards = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public int nextOrder = 1;
    public int nextCoupon = 1;

    public Wallet() {
        int[] fens = {600, 3000, 9800, 29800, 58800, 100000};
        for (int i = 0; i < fens.length; i++) {
            Goods item = new Goods();
            item.goods_id = "coin" + (i + 1);
            item.money = fens[i];
            item.coin = fens[i] / FEN_PER_COIN;
            goods.add(item);
        }
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public Balance balance(int uid) {
        return balances.computeIfAbsent(uid, id -> new Balance());
    }

    public TopUp topUp(String orderNo) {
        for (TopUp order : topUps) {
            if (order.orderNo.equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    /** What the payment's notice does: the order marked paid and its coins credited, once. */
    public TopUp pay(String orderNo) {
        TopUp order = topUp(orderNo);
        if (order != null && !order.paid) {
            order.paid = true;
            order.transactionId = (order.way.equals("ali") ? "ALI" : "WX") + order.orderNo;
            balance(order.uid).coin += order.coin;
        }
        return order;
    }

    /** A ticket given to the user (a quest's award or the back office), valid from now for the given days. */
    public Coupon grant(int uid, String name, int money, int days) {
        Coupon coupon = new Coupon();
        coupon.id = nextCoupon++;
        coupon.uid = uid;
        coupon.name = name;
        coupon.money = money;
        coupon.begin_tm = now();
        coupon.end_tm = coupon.begin_tm + days * 86400;
        coupons.add(coupon);
        return coupon;
    }

    public Coupon coupon(int uid, int id) {
        for (Coupon coupon : coupons) {
            if (coupon.id == id && coupon.uid == uid) {
                return coupon;
            }
        }
        return null;
    }

    public static boolean expired(Coupon coupon) {
        return coupon.end_tm < now();
    }
}
