package com.zx.yimei.fragment.base;

import android.os.Bundle;
import android.view.View;

/**
 * Loads its data the first time it is shown (a pager page, a hidden tab), not when it is created:
 * retDatas resets, then initDatas loads.
 */
public abstract class BaseLazyFragment extends BaseFragment implements View.OnClickListener {

    public abstract void initDatas();

    public abstract void retDatas();

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        retDatas();
        initDatas();
    }
}
