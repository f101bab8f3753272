/*
 * An activity whose layout holds one container, into which the root login fragment is loaded.
 */
package com.zx.yimei.activity;

import com.zx.yimei.R;
import com.zx.yimei.activity.base.BaseActivity;
import com.zx.yimei.fragment.login.BaseLoginFragment;

/**
 * Hosts the login fragments through BaseLoginFragment.
 */
public class LoginActivity extends BaseActivity {

    @Override
    public int layoutResID() {
        return R.layout.activity_main;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initViews() {
        // After the activity is recreated, the restored fragment is found here, so no second copy
        // is loaded.
        if (findFragment(BaseLoginFragment.class) == null) {
            loadRootFragment(R.id.fl_container, BaseLoginFragment.newInstance());
        }
    }

    @Override
    public void initDatas() {

    }
}
