/*
 * Shows the login screen inside a bare container, reusing a LoginFragment the fragment manager
 * already holds or creating one for the user type stored in fragmentPref, and loads it as the
 * root.
 */
package com.zx.yimei.fragment.login;

import android.view.View;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseLoginFragment extends BaseFragment {

    public static BaseLoginFragment newInstance(){
        return new BaseLoginFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.layout_container;
    }

    @Override
    public void bindView(View v) {
        SupportFragment supportFragment = findFragment(LoginFragment.class);
        // Creating only when none is found keeps a restored LoginFragment from being stacked under
        // a second copy.
        if (supportFragment==null){
            supportFragment=LoginFragment.newInstance(fragmentPref.getUserType());
        }
        loadMultipleRootFragment(R.id.fl_container,0,supportFragment);

    }

}
