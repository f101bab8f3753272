/*
 * Hosts HomeFragment as the root fragment of fl_container and declares a listener type for
 * forwarding touch events; BaseActivity.onCreate drives the layout and init calls.
 */
package com.zx.yimei.activity;

import android.view.MotionEvent;

import com.zx.yimei.R;
import com.zx.yimei.activity.base.BaseActivity;
import com.zx.yimei.fragment.shop.HomeFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class HomeActivity extends BaseActivity {

    @Override
    public int layoutResID() {
        return R.layout.activity_main;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initViews() {
        // An instance the fragment manager already holds is reused, so no second HomeFragment is
        // created.
        SupportFragment fragment = findFragment(HomeFragment.class);
        if (fragment == null) {
            fragment = HomeFragment.newInstance();
        }
        loadRootFragment(R.id.fl_container, fragment);
    }

    @Override
    public void initDatas() {

    }

    public interface OnDispatchTouchListener {
        void dispatchTouchEvent(MotionEvent ev);
    }
}
