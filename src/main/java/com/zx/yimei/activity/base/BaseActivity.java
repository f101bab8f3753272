/*
 * Base for the app's fragment-hosting activities. onCreate registers the activity with
 * ActivityUtil and sets the layout. It then calls bindArguments, styles the system bars, and runs
 * initParams, initViews and initDatas in that fixed order. onDestroy unregisters the activity.
 */
package com.zx.yimei.activity.base;

import android.os.Bundle;

import com.zx.utils.base.ActivityUtil;
import com.zx.utils.immersionBar.ImmersionBar;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.init().addActivity(this);

        // The layout is set before any hook runs, so subclasses can call findViewById in
        // initViews.
        setContentView(layoutResID());

        if (getIntent() != null || getIntent().getExtras() != null) {
            bindArguments();
        }
        initImmersionBar();
        initParams();
        initViews();
        initDatas();
    }

    private void initImmersionBar() {
        // Dark status-bar icons are requested only where supported, otherwise light ones; the
        // navigation bar is white in both cases.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar
                    .with(this)
                    .navigationBarColor(android.R.color.white)
                    .statusBarDarkFont(true)
                    .init();
        } else {
            ImmersionBar
                    .with(this)
                    .navigationBarColor(android.R.color.white)
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    public abstract int layoutResID();

    public void bindArguments() {

    }

    public abstract void initParams();

    public abstract void initViews();

    public abstract void initDatas();

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, mirroring the add in onCreate, so the ActivityUtil
        // registry drops this activity.
        ActivityUtil.init().removeActivity(this);
        super.onDestroy();
    }
}
