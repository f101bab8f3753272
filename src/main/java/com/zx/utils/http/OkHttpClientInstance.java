package com.zx.utils.http;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the process, with the process-wide CookieStore as its cookie jar.
 */
public class OkHttpClientInstance {

    private static Context context;
    private static OkHttpClient client;

    /**
     * Keeps the first context handed over (OkHttpUtil does so on every request); the cookie store
     * is made from it when the client is first built.
     */
    static void init(Context context1) {
        if (context == null && context1 != null) {
            context = context1.getApplicationContext();
        }
    }

    /**
     * Built on first use. If no context was handed over yet, CookieStore must already exist
     * (CookieStore.getInstance(context) called once), since it keeps its first store.
     */
    public static synchronized OkHttpClient get() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(CookieStore.getInstance(context))
                    .build();
        }
        return client;
    }
}
