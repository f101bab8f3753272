/*
 * Base fragment that calls initDatas each time it becomes visible and retDatas each time it
 * becomes invisible, so the two alternate with every show and hide.
 */
package com.zx.yimei.fragment.base;

import android.os.Bundle;
import android.view.View;

public abstract class BaseRefressFragment extends BaseFragment implements View.OnClickListener {

    public abstract void initDatas();
    public abstract void retDatas();

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        initDatas();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        retDatas();
    }
}
