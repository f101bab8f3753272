/*
 * Handles uncaught exceptions. It saves each new exception text, shows a toast, then either
 * restarts the app at SplashActivity or passes the exception to the handler that was default at
 * construction. The isClash flag in OKHttpPreferences carries the choice from a helper thread back
 * to uncaughtException. The flag is false only when the exception text was newly saved, which
 * leads to a restart. A repeated exception, or one raised before LitePal is set up, sets it true
 * and hands off to the default handler.
 */
package com.zx.yimei.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zx.utils.base.ActivityUtil;
import com.zx.utils.helper.ArgsHelper;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.yimei.YiMeiApp;
import com.zx.yimei.activity.SplashActivity;
import com.zx.yimei.bean.ExceptionFeedBackBean;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created once by getInstance, though the public constructor can still make more instances.
     */
    private static UnCeHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    Context applicationContext;
    OKHttpPreferences jcsPreferences;

    public UnCeHandler(Context applicationContext) {
        // The handler in place at construction is the one delegated to later.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.applicationContext = applicationContext;
        jcsPreferences = new OKHttpPreferences(this.applicationContext);
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static UnCeHandler getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (UnCeHandler.class) {
                if (instance == null) {
                    instance = new UnCeHandler(applicationContext);
                }
            }
        }
        return instance;
    }

    public final static String TAG = "UnCeHandler";

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Read as (handled and flag not set) or no default handler: restart the app; otherwise
        // clear the flag and let the default handler end the process. handleException returns
        // once the flag holds this exception's verdict.
        if (handleException(ex) && !jcsPreferences.isClash() || mDefaultHandler == null) {
            try {
                // Gives the toast posted by the helper thread time to show before activities are
                // torn down.
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            ActivityUtil.init().destoryAllActivity();

            // Cleared so that an exception raised during restart, before LitePal is set up again,
            // is not saved and leads to no further restart.
            YiMeiApp.isInitLitePal = false;
            Intent intent = new Intent(applicationContext, SplashActivity.class);
            if (YiMeiApp.isDebug) {
                intent.putExtra(ArgsHelper.HasException, true);
            }
            // NEW_TASK is required to start an activity from an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            applicationContext.startActivity(intent);

            ActivityUtil.exit();
        } else {
            try {
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            ActivityUtil.init().destoryAllActivity();
            // Resets the flag before the default handler takes over, so it does not carry over to
            // the next exception.
            jcsPreferences.isClash(false);
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        final CountDownLatch decided = new CountDownLatch(1);
        // A Toast needs a Looper thread, so a new thread prepares its own Looper and loops to keep
        // the toast shown.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                boolean isClash = true;
                // Only the first occurrence of an exception text is saved and marked for restart,
                // and only once LitePal is set up. The same text seen a second time gives isClash
                // true.
                if (ex != null && YiMeiApp.isInitLitePal && !ExceptionFeedBackBean.hasException(ex.toString())) {
                    ExceptionFeedBackBean.save(ex.toString());
                    isClash = false;
                }

                if (YiMeiApp.isDebug) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("Cause：" + ex + "\n");
                    Toast.makeText(applicationContext, buffer, Toast.LENGTH_SHORT).show();
                } else {
                    if (!isClash) {
                        Toast.makeText(applicationContext, "App异常退出，1秒后将重新启动", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(applicationContext, "App异常退出，请重新启动", Toast.LENGTH_SHORT).show();
                    }
                }
                // Written before countDown, so the waiting thread reads this exception's verdict.
                jcsPreferences.isClash(isClash);
                decided.countDown();
                Looper.loop();
            }
        }.start();
        try {
            // Bounded by the same pause the toast is given, should the thread never get there.
            decided.await(1200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "error : ", e);
        }
        // Returns true for any non-null ex; the choice to restart rests on the flag instead.
        return true;
    }
}
