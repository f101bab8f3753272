/*
 * Connects OkHttp's cookie hooks to a PersistentCookieStore so cookies persist across requests.
 * One lazily created instance is shared. getInstance records the context that the private
 * constructor reads, so a context must be passed before the first creation. Responses feed cookies
 * in through saveFromResponse and requests read them back through loadForRequest. setCookie builds
 * a single cookie and sends it down the same save path.
 */
package com.zx.utils.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class CookieStore implements CookieJar {

    private final PersistentCookieStore cookieStore;
    private static Context context;
    private static CookieStore instance;

    private CookieStore(){
        cookieStore = new PersistentCookieStore(context);
    }

    public static CookieStore getInstance(Context context1) {
        // The context is overwritten on every call but is only read when the instance is first
        // built, so later contexts do not change the store.
        context = context1;
        if (instance == null) {
            instance = new CookieStore();
        }
        return instance;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        // A null or empty list is ignored.
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(httpUrl, item);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        return cookieStore.get(httpUrl);
    }

    public void setCookie(Response response, String key, String value) {
        HttpUrl url = response.request().url();
        // The cookie is scoped to the host of the response's request, with root path, and is
        // marked httpOnly and secure.
        Cookie cookie = new Cookie.Builder()
                .domain(url.host())
                .name(key)
                .value(value)
                .path("/")
                .httpOnly()
                .secure()
                .build();
        List<Cookie> cookies = new ArrayList<>();
        cookies.add(cookie);
        this.saveFromResponse(url, cookies);
    }

    public void clearAllCookie() {
        cookieStore.removeAll();
    }
}
