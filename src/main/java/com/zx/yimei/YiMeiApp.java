package com.zx.yimei;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.yimei.bean.ExceptionFeedBackBean;
import com.zx.yimei.helper.UnCeHandler;

import org.litepal.LitePal;

/**
 * The application: the set-up that nothing else does (preferences, LitePal, the upload of stored crash traces, the crash handler).
 */
public class YiMeiApp extends Application {

    /**
     * Follows the manifest's debuggable flag.
     */
    public static boolean isDebug;
    /**
     * UnCeHandler saves crash traces only while this is set.
     */
    public static boolean isInitLitePal;
    private HttpProxyCacheServer proxy;

    /**
     * The video cache proxy the players stream through, one per app.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        YiMeiApp app = (YiMeiApp) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer();
        }
        return app.proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        OKHttpPreferences.init(this);
        LitePal.initialize(this);
        isInitLitePal = true;
        ExceptionFeedBackBean.postException(this);
        Thread.setDefaultUncaughtExceptionHandler(UnCeHandler.getInstance(getApplicationContext()));
    }
}
