/*
 * Builds the merchant home screen from two bottom-bar tabs and two child pages. Each page sits in
 * a fixed slot of mFragments: the publish page in slot 0 and ShopYiWoFragment in slot 1.
 */
package com.zx.yimei.fragment.shop;

import android.os.Bundle;
import android.view.View;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseHomeFragment;
import com.zx.yimei.view.BottomBarTab;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 描述：商家
 */
public class HomeFragment extends BaseHomeFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The tabs are added in the same order as mFragments slots 0 and 1 are filled in
        // onActivityCreated below.
        mBottomBar.addItem(new BottomBarTab(appContext, R.mipmap.icon_shop_publish_normal, R.mipmap.icon_shop_publish_selected, getString(R.string.publish)))
                .addItem(new BottomBarTab(appContext, R.mipmap.icon_shop_yw_normal, R.mipmap.icon_shop_yw_selected, getString(R.string.yiwo)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragments = new SupportFragment[2];
        SupportFragment fragment = findChildFragment(ShopPublishFragment.class);
        // A null result means no child pages exist yet, so both are created and loaded into the
        // container with slot 0 shown. Otherwise the fragment manager already restored them, and
        // creating new ones would stack duplicates, so the existing instances are looked up
        // instead.
        if (fragment == null) {
            mFragments[0] = ShopPublishFragment.newInstance();
            mFragments[1] = ShopYiWoFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments[0], mFragments[1]);
        } else {
            // 这里我们需要拿到mFragments的引用
            mFragments[0] = fragment;
            mFragments[1] = findChildFragment(ShopYiWoFragment.class);
        }
    }
}
