/*
 * Stand-in for the app's backend (stubs/server): everything the stand-in server holds, in memory.
 * Public, so tests can read it and do what the platform's back office would do.
 */
package com.zx.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    public static class User {
        public int uid;
        public String phone;
        /** lowercase hex MD5 of the password, as the app sends it; null for none */
        public String pass;
        /** 0 influencer (红人), 1 business (商家): the side the user last logged in on */
        public int type;
        /** the one valid session; a new login replaces it, so the old one expires */
        public String token;
    }

    /** One crash trace sent by #5 exceptions, with the device it came from. */
    public static class CrashReport {
        public String phoneBrand;
        public String operatingSystem;
        public String appVersionName;
        public String stackTrace;
    }

    /** An uploaded file, served back at /files/name. */
    public static class Upload {
        public int uid;
        public String name;
        public String contentType;
        public byte[] data;
    }

    /** This server's own address, e.g. http://127.0.0.1:18080, for the URLs it hands out. */
    public final String base;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** token to uid */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** phone to the last SMS code sent to it (#7); a code is used up by the call it verifies */
    public final Map<String, String> codes = new HashMap<>();
    /** a WeChat, QQ or Weibo account ("wx:openid", "qq:token", "wb:token") to the uid it signs in as */
    public final Map<String, Integer> signIns = new HashMap<>();
    public final List<CrashReport> exceptions = new ArrayList<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** config key to value (#43 LoadConfig) */
    public final Map<String, String> config = new LinkedHashMap<>();
    /** plain HTML pages served at /page/name: the agreements */
    public final Map<String, String> pages = new LinkedHashMap<>();
    /** the works, follows, square and profiles (Works; WorkApi) */
    public final Works works = new Works();
    /** the shops' orders and the collections (Orders; QuestListApi and the order endpoints) */
    public final Orders orders = new Orders();
    /** comments, reward props and messages (Social; SocialApi) */
    public final Social social = new Social();
    /** the settings beside the profile: business names and trades, feedback (Profiles; ProfileApi) */
    public final Profiles profiles = new Profiles();
    /** balances, top-up orders, reward records, withdrawals and flow tickets (Wallet; WalletApi) */
    public final Wallet wallet = new Wallet();
    /** the shops' guarantee state and payments (Shops; ShopApi) */
    public final Shops shops = new Shops();
    public int nextUid = 10001;
    public int nextFile = 1;

    public State(String base) {
        this.base = base;
        pages.put("shiyong", page("蚁媒用户使用协议"));
        pages.put("yinsi", page("蚁媒隐私政策"));
        pages.put("qianyue", page("蚁媒红人签约协议"));
        pages.put("tixian", page("蚁媒提现服务协议"));
        pages.put("chongzhi", page("蚁媒用户充值协议"));
        Map<String, String> agreements = new LinkedHashMap<>();
        for (String name : pages.keySet()) {
            agreements.put(name, base + "/page/" + name);
        }
        config.put("yinsi", StandInServer.GSON.toJson(agreements));
    }

    private static String page(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + title + "（测试服务器上的文本）。</p></body></html>";
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** A new account; password is the plain text (null for none) and is kept as the app sends it. */
    public User addUser(String phone, String password, int type) {
        User user = new User();
        user.uid = nextUid++;
        user.phone = phone;
        user.pass = password == null ? null : md5(password);
        user.type = type;
        users.put(user.uid, user);
        return user;
    }

    /** Starts a new session for the user and ends the one before. */
    public String login(User user) {
        if (user.token != null) {
            sessions.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(user.token, user.uid);
        return user.token;
    }

    public User userByToken(String token) {
        Integer uid = token == null ? null : sessions.get(token);
        return uid == null ? null : users.get(uid);
    }

    /** lowercase hex MD5, as MD5Util.getMD5ForLowerCase in the app */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
