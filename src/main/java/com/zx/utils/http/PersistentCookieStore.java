package com.zx.utils.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory and in the private SharedPreferences file cookie_prefs, so they outlive
 * the process. Each cookie is stored under "domain|path|name" as its Set-Cookie text.
 */
public class PersistentCookieStore {

    private static final String COOKIE_PREFS = "cookie_prefs";

    private final SharedPreferences cookiePrefs;
    private final Map<String, Cookie> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            HttpUrl url = HttpUrl.parse("http://" + domain);
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * A cookie that has already expired is how a server deletes one, so it removes the stored
     * cookie of the same domain, path and name.
     */
    public synchronized void add(HttpUrl url, Cookie cookie) {
        String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            cookies.remove(key);
            cookiePrefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            cookiePrefs.edit().putString(key, cookie.toString()).apply();
        }
    }

    /**
     * The unexpired cookies whose domain, path and secure flag match the url.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized void removeAll() {
        cookies.clear();
        cookiePrefs.edit().clear().apply();
    }
}
