/*
 * Stand-in for the app's backend (stubs/server): the wallet (UrlsUtil payUrl indexes). Balances, top-up packages
 * and orders, the records, withdrawals, flow tickets and the customer-service QR code. A top-up order stays unpaid
 * until its payment's notice arrives, which only test code gives (Wallet.pay).
 */
package com.zx.standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class WalletApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KF_QR = "/kf/qr.png";

    static void register(StandInServer server) {
        server.pay(28, WalletApi::payLog);
        server.pay(29, WalletApi::balance);
        server.pay(30, r -> rewards(r, false));
        server.pay(31, r -> rewards(r, true));
        server.pay(45, WalletApi::payGoods);
        server.pay(56, WalletApi::couponList);
        server.pay(57, WalletApi::couponUse);
        server.pay(58, WalletApi::kf);
        server.pay(60, r -> topUp(r, "ali"));
        server.pay(61, WalletApi::moneyToCoin);
        server.pay(64, WalletApi::ziMoney);
        server.pay(66, WalletApi::withdraw);
        server.pay(70, r -> topUp(r, "wechat"));
        byte[] qr = qrImage();
        server.page(KF_QR, exchange -> StandInServer.send(exchange, 200, "image/png", qr));
    }

    /** #29 UserBlance: coins, seeds, the unused tickets' count, those received in the last 7 days and those ending within 3. */
    static Object balance(Request r) throws Fail {
        State.User user = r.user();
        Wallet.Balance balance = r.state.wallet.balance(user.uid);
        int now = Wallet.now();
        List<Wallet.Coupon> recent = new ArrayList<>();
        List<Wallet.Coupon> ending = new ArrayList<>();
        int count = 0;
        for (Wallet.Coupon coupon : newestFirst(r.state.wallet.coupons)) {
            if (coupon.uid != user.uid || coupon.stat != 1 || Wallet.expired(coupon)) {
                continue;
            }
            count++;
            if (coupon.begin_tm > now - 7 * 86400) {
                recent.add(coupon);
            }
            if (coupon.end_tm < now + 3 * 86400) {
                ending.add(coupon);
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("coin_blance", balance.coin);
        res.put("zi_blance", balance.zi);
        res.put("coupon_count", count);
        res.put("new_coupon", recent);
        res.put("overdue_coupon", ending);
        return res;
    }

    /** #45 PayGoods (softid): the top-up packages. */
    static Object payGoods(Request r) throws Fail {
        r.user();
        return WorkApi.listOf(r.state.wallet.goods);
    }

    /** #61 MoneyToCoin (money in fen): the coins that amount buys. */
    static Object moneyToCoin(Request r) throws Fail {
        r.user();
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("coin", fen(r, "money") / Wallet.FEN_PER_COIN);
        return res;
    }

    /**
     * #60 BeginPayCoinAli / #70 BeginPayCoinWechat (money in fen): a new unpaid order; res is what the payment SDK
     * takes (alipaystr, or the fields of WeChat's PayReq).
     */
    static Object topUp(Request r, String way) throws Fail {
        State.User user = r.user();
        int money = fen(r, "money");
        if (money <= 0) {
            throw new Fail(Fail.BAD_PARAMS, "充值金额必须大于0");
        }
        Wallet wallet = r.state.wallet;
        Wallet.TopUp order = new Wallet.TopUp();
        order.orderNo = String.format("YM%d%06d", user.uid, wallet.nextOrder++);
        order.uid = user.uid;
        order.way = way;
        order.money = money;
        order.coin = money / Wallet.FEN_PER_COIN;
        order.tm = Wallet.now();
        wallet.topUps.add(order);
        return way.equals("ali") ? alipay(order.orderNo, money, order.coin + "辣椒币")
                : wechatPay(order.orderNo, String.valueOf(order.tm));
    }

    /** What Alipay's PayTask takes for an order: its order string (alipaystr). */
    static Map<String, Object> alipay(String orderNo, int fen, String subject) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("alipaystr", "out_trade_no=" + orderNo + "&total_amount=" + String.format("%.2f", fen / 100.0)
                + "&subject=" + subject);
        return res;
    }

    /** What WeChat's PayReq takes for an order. */
    static Map<String, Object> wechatPay(String orderNo, String timestamp) {
        Map<String, Object> res = new LinkedHashMap<>();
        String nonce = Long.toHexString(RANDOM.nextLong());
        res.put("appid", "wx-stand-in");
        res.put("partnerid", "stand-in");
        res.put("prepayid", orderNo);
        res.put("noncestr", nonce);
        res.put("timestamp", timestamp);
        res.put("pkg", "Sign=WXPay");
        res.put("sign", State.md5(orderNo + nonce + timestamp).toUpperCase());
        return res;
    }

    /** #28 GetPayLog (page, limit): the paid top-ups, newest first. */
    static Object payLog(Request r) throws Fail {
        State.User user = r.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Wallet.TopUp order : newestFirst(r.state.wallet.topUps)) {
            if (order.uid == user.uid && order.paid) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("fee", order.money);
                row.put("transaction_id", order.transactionId);
                row.put("tm", order.tm);
                rows.add(row);
            }
        }
        return WorkApi.listOf(WorkApi.page(r, rows));
    }

    /** #31 RewardRecvList / #30 RewardSendList (page, limit): rewards received or sent, newest first, with the other side. */
    static Object rewards(Request r, boolean received) throws Fail {
        State.User user = r.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Wallet.Reward reward : newestFirst(r.state.wallet.rewards)) {
            if ((received ? reward.toUid : reward.uid) != user.uid) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("tm", reward.tm);
            row.put("t_uid", received ? reward.uid : reward.toUid);
            row.put("nick", received ? reward.nick : reward.toNick);
            row.put("avatar", received ? reward.avatar : reward.toAvatar);
            row.put("prop_name", reward.propName);
            row.put("unit", reward.unit);
            row.put("price", reward.price);
            rows.add(row);
        }
        return WorkApi.listOf(WorkApi.page(r, rows));
    }

    /** #64 ZiMoney (zi): what that many seeds pay out, in fen. */
    static Object ziMoney(Request r) throws Fail {
        r.user();
        int zi = r.integer("zi");
        if (zi < 0) {
            throw new Fail(Fail.BAD_PARAMS, "参数错误zi");
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("money", zi * Wallet.FEN_PER_ZI);
        return res;
    }

    /**
     * #66 Withdraw (zi, softid): paid out to the bound WeChat account, so one must be bound (#69); the seeds taken
     * from the balance and a withdrawal recorded; res {zi_blance, money}.
     */
    static Object withdraw(Request r) throws Fail {
        State.User user = r.user();
        int zi = r.integer("zi");
        Wallet.Balance balance = r.state.wallet.balance(user.uid);
        if (!r.state.works.profile(user.uid).wxbind) {
            throw new Fail(Fail.BAD_PARAMS, "请先绑定微信账号");
        }
        if (zi <= 0) {
            throw new Fail(Fail.BAD_PARAMS, "请输入要提现的辣椒籽数量");
        }
        if (zi > balance.zi) {
            throw new Fail(Fail.BAD_PARAMS, "可提现的辣椒籽不足");
        }
        balance.zi -= zi;
        Wallet.Withdrawal withdrawal = new Wallet.Withdrawal();
        withdrawal.uid = user.uid;
        withdrawal.zi = zi;
        withdrawal.money = zi * Wallet.FEN_PER_ZI;
        withdrawal.tm = Wallet.now();
        r.state.wallet.withdrawals.add(withdrawal);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("zi_blance", balance.zi);
        res.put("money", withdrawal.money);
        return res;
    }

    /**
     * #56 MyCouponList (type, page, limit): the counts all / unuse / using and a page of the tickets of the type:
     * 0 all, 1 unused and valid, 2 in use, 3 history (used or expired unused), newest first.
     */
    static Object couponList(Request r) throws Fail {
        State.User user = r.user();
        int type = r.integer("type");
        int all = 0;
        int unuse = 0;
        int using = 0;
        List<Wallet.Coupon> rows = new ArrayList<>();
        for (Wallet.Coupon coupon : newestFirst(r.state.wallet.coupons)) {
            if (coupon.uid != user.uid) {
                continue;
            }
            boolean unused = coupon.stat == 1 && !Wallet.expired(coupon);
            all++;
            unuse += unused ? 1 : 0;
            using += coupon.stat == 2 ? 1 : 0;
            if (type == 0 || (type == 1 && unused) || (type == 2 && coupon.stat == 2)
                    || (type == 3 && (coupon.stat == 3 || (coupon.stat == 1 && !unused)))) {
                rows.add(coupon);
            }
        }
        Map<String, Object> res = WorkApi.listOf(WorkApi.page(r, rows));
        res.put("all", all);
        res.put("unuse", unuse);
        res.put("using", using);
        return res;
    }

    /** #57 CouponUse (id): an unused, valid ticket of the user goes into use, at the broker's step. */
    static Object couponUse(Request r) throws Fail {
        State.User user = r.user();
        Wallet.Coupon coupon = r.state.wallet.coupon(user.uid, r.integer("id"));
        if (coupon == null) {
            throw new Fail(Fail.BAD_PARAMS, "流量券不存在");
        }
        if (coupon.stat != 1) {
            throw new Fail(Fail.BAD_PARAMS, "该流量券已使用");
        }
        if (Wallet.expired(coupon)) {
            throw new Fail(Fail.BAD_PARAMS, "该流量券已过期");
        }
        coupon.stat = 2;
        coupon.process_stat = 1;
        return null;
    }

    /** #58 MyKf: the customer-service QR code's address. */
    static Object kf(Request r) throws Fail {
        r.user();
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("img", r.state.base + KF_QR);
        return res;
    }

    /** A money field sent in fen (a float such as 1000.0), rounded to whole fen. */
    private static int fen(Request r, String key) throws Fail {
        try {
            return (int) Math.round(r.field(key).getAsDouble());
        } catch (RuntimeException e) {
            throw new Fail(Fail.BAD_PARAMS, "参数错误" + key);
        }
    }

    private static <T> List<T> newestFirst(List<T> rows) {
        List<T> copy = new ArrayList<>(rows);
        Collections.reverse(copy);
        return copy;
    }

    /** The customer service's QR code: its WeChat contact, as text. */
    private static byte[] qrImage() {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode("蚁媒客服微信：yimei_kf", BarcodeFormat.QR_CODE, 200, 200,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
