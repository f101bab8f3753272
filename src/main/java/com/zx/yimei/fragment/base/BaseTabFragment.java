/*
 * Base tab fragment that calls the subclass's initDatas right after its view has been created and
 * bound.
 */
package com.zx.yimei.fragment.base;

import android.os.Bundle;
import android.view.View;

public abstract class BaseTabFragment extends BaseFragment implements View.OnClickListener {


    public abstract void initDatas();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDatas();
    }
}
