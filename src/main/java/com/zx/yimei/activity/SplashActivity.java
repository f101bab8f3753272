package com.zx.yimei.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.zx.utils.helper.ArgsHelper;
import com.zx.yimei.R;
import com.zx.yimei.activity.base.BaseSplashActivity;

/**
 * Splash screen that, once BaseSplashActivity has the listed permissions and posted its skip,
 * opens one of four screens and finishes itself. The exception flag from the launch intent is
 * checked first, then missing login data, then the stored user type.
 */
public class SplashActivity extends BaseSplashActivity {

    private boolean isShowException;

    @Override
    public int layoutResID() {
        return R.layout.activity_splash;
    }

    @Override
    public void initParams() {
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindArguments() {
        // A missing extra defaults to false, so a plain launch does not open the exception screen.
        isShowException = getIntent().getBooleanExtra(ArgsHelper.HasException, false);
    }

    @Override
    public String[] initPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void handlerCall(Message msg) {
        // Order matters: the exception screen wins even when logged in; an empty auth string or
        // uid 0 counts as logged out; otherwise user type 0 opens MainActivity and any other value
        // opens HomeActivity.
        if (isShowException) {
            startActivity(new Intent(this, ExceptionActivity.class));
        } else if (TextUtils.isEmpty(activityPref.getAuth()) || activityPref.getUid() == 0) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (activityPref.getUserType() == 0) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }
        }
        // Finishing takes the splash off the back stack, so Back from the opened screen does not
        // return here.
        finish();
    }
}
