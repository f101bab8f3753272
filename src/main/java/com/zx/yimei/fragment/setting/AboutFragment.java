/*
 * A settings page that only shows the fragment_about layout, with no bound views, data or click
 * handling.
 */
package com.zx.yimei.fragment.setting;

import android.view.View;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;

public class AboutFragment extends BaseViewFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_about;
    }

    @Override
    public void bindView(View view) {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {

    }
}
