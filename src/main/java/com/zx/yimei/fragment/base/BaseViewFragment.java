/*
 * Base fragment built on BaseBackFragment that calls initDatas once its view is created and
 * ignores clicks unless onClick is overridden.
 */
package com.zx.yimei.fragment.base;

import android.os.Bundle;
import android.view.View;

public abstract class BaseViewFragment extends BaseBackFragment implements View.OnClickListener {

    public abstract void initDatas();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDatas();
    }

    @Override
    public void onClick(View v) {

    }
}
