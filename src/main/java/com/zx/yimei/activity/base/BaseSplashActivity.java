/*
 * Base for splash screens. onCreate finishes at once on a second launcher start inside an already
 * running task. Otherwise it sets the layout, runs bindArguments, initParams and initViews, and
 * then checks runtime permissions. Once all permissions are granted, initDatas runs and a runnable
 * is posted that sends an empty message through an AppHandler built with this activity as its
 * callback. The post is delayed by DELAY_TIME when no prompt was needed and is immediate after the
 * user grants; a denial shows a dialog to retry or quit. onDestroy drops pending handler work and,
 * for a normal launch, unregisters the activity and clears Glide's memory cache.
 */
package com.zx.yimei.activity.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zx.utils.base.ActivityUtil;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.yimei.handler.AppHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSplashActivity extends AppCompatActivity implements AppHandler.OnHandlerCallBack {

    /**
     * Milliseconds before the skip message when permissions were already granted; 1000 is one
     * second.
     */
    public static final long DELAY_TIME = 1000;
    /**
     * Matched in onRequestPermissionsResult; any other request code goes to super.
     */
    public static final int PERMISSION_REQUESTCODE = 100;

    /**
     * Created first in onCreate, so subclasses can read stored login data in handlerCall.
     */
    protected OKHttpPreferences activityPref;
    /**
     * True when this instance finished at once as a duplicate launch; onDestroy then skips the
     * cleanup that only a full onCreate set up.
     */
    private boolean isDuplicateLaunch;
    private AppHandler appHandler;
    /**
     * The null check covers the case where appHandler has already been cleared.
     */
    private Runnable appRunnable = new Runnable() {
        @Override
        public void run() {
            if (appHandler != null) {
                appHandler.sendEmptyMessage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityPref = new OKHttpPreferences(this);

        isDuplicateLaunch = false;
        // A launcher intent on an activity that is not the task root means the app's task already
        // has activities below; finishing returns the user to that task instead of starting the
        // splash again.
        if (!isTaskRoot() && (getIntent() != null)) {
            String action = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                isDuplicateLaunch = true;
                finish();
                // Skips registration and setContentView, which is why onDestroy checks
                // isDuplicateLaunch before removing.
                return;
            }
        }

        if (!isDuplicateLaunch) {
            ActivityUtil.init().addActivity(this);
            setContentView(layoutResID());

            if (getIntent() != null || getIntent().getExtras() != null) {
                bindArguments();
            }

            initParams();
            initViews();
            appRequestPermissions();
        }
    }

    private void appRequestPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        // 如果当前Android版本大于等于Android 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only permissions not yet granted are collected, so the prompt lists just those; for
            // example, with 5 of the 7 already granted, 2 are requested.
            for (String permission : initPermissions()) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
            if (missingPermissions.size() == 0) {
                initDatas();
                sendSkipMsg(false);
            } else {
                String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
                requestPermissions(permissions, PERMISSION_REQUESTCODE);
            }
        } else {
            // Below Android 6.0, permissions are granted at install time, so data loading and the
            // delayed skip run directly.
            initDatas();
            sendSkipMsg(false);
        }
    }

    public abstract int layoutResID();

    public void bindArguments() {

    }

    public abstract void initParams();

    public abstract void initViews();

    public abstract String[] initPermissions();

    public abstract void initDatas();

    /**
     * The handler is created on first use, so repeated calls share one handler and onDestroy can
     * clear everything it queued.
     */
    public void sendSkipMsg(boolean isImmediate) {
        if (appHandler == null) {
            appHandler = new AppHandler(this);
        }
        if (isImmediate) {
            appHandler.post(appRunnable);
        } else {
            appHandler.postDelayed(appRunnable, DELAY_TIME);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE) {
            // Starts false for an empty result array, which Android delivers when the request is
            // interrupted, so that case counts as denied.
            boolean isGranted = grantResults.length != 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                initDatas();
                // The skip is posted without DELAY_TIME on this path.
                sendSkipMsg(true);
            } else {
                // The dialog cannot be cancelled, so the user must choose retry or quit.
                new AlertDialog
                        .Builder(this)
                        .setTitle("提示")
                        .setMessage("应用需要必要权限\n否则，您将无法正常使用该应用部分功能")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-runs the full check, so only permissions still missing are
                                // requested again.
                                appRequestPermissions();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BaseSplashActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        if (appHandler != null) {
            // Passing null removes every pending callback and message, so appRunnable cannot send
            // after the activity is gone.
            appHandler.removeCallbacksAndMessages(null);
            appHandler = null;
        }
        if (!isDuplicateLaunch) {
            ActivityUtil.init().removeActivity(this);
            // Only a full launch reaches this cleanup, matching the addActivity call in onCreate.
            Glide.get(getApplication().getApplicationContext()).clearMemory(); //清理内存缓存
            System.gc();
        }
        super.onDestroy();
    }
}
