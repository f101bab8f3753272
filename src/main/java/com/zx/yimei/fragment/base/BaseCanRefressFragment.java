/*
 * Base fragment that runs retDatas then initDatas on its first lazy init. It runs them again, in
 * the same order, the next time it becomes visible after onRefress(true) has set needRefress.
 */
package com.zx.yimei.fragment.base;

import android.os.Bundle;
import android.view.View;

import com.zx.yimei.listener.OnRefressListener;

public abstract class BaseCanRefressFragment extends BaseFragment implements View.OnClickListener, OnRefressListener<Boolean> {
    //是否需要刷新
    public boolean needRefress = false;

    public abstract void retDatas();

    public abstract void initDatas();

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        retDatas();
        initDatas();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (needRefress) {
            // Cleared before reloading so one refresh request triggers exactly one reload.
            needRefress = false;
            retDatas();
            initDatas();
        }
    }

    @Override
    public void onRefress(Boolean refress) {
        this.needRefress = refress;
    }
}
