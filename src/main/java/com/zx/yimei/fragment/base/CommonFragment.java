/*
 * Base for fragments hosting several children in one container: subclasses return them from
 * bindSupportFragments, and bindView loads them all into fl_container, showing the one at index 0.
 */
package com.zx.yimei.fragment.base;

import android.view.View;

import com.zx.yimei.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * package:com.zx.yimei.fragment.base
 * describe: 通用fragment
 */
public abstract class CommonFragment extends BaseFragment {
    public abstract SupportFragment[] bindSupportFragments();

    @Override
    public void bindView(View view) {
        SupportFragment[] supportFragments =bindSupportFragments();
        // A null or empty array loads nothing.
        if (supportFragments !=null && supportFragments.length !=0){
            loadMultipleRootFragment(R.id.fl_container,0,supportFragments);
        }
    }

    @Override
    public int bindViewId() {
        return R.layout.layout_container;
    }
}
