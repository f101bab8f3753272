/*
 * Builds the home screen from four bottom bar tabs, each backed by a child fragment. bindView adds
 * the tabs to mBottomBar, which comes from the base class. onActivityCreated then fills
 * mFragments: on first creation it builds and loads all four children, and after recreation it
 * looks up the children the fragment library restored. The tab order and the FIRST to FOURTH
 * indexes must agree.
 */
package com.zx.yimei.fragment.main;

import android.os.Bundle;
import android.view.View;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseHomeFragment;
import com.zx.yimei.view.BottomBarTab;

import me.yokeyword.fragmentation.SupportFragment;

public class MainFragment extends BaseHomeFragment {

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public MainFragment() {
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        mBottomBar
                .addItem(new BottomBarTab(appContext, R.mipmap.icon_home_yj_normal, R.mipmap.icon_home_yj_selected, getString(R.string.yijian)))
                .addItem(new BottomBarTab(appContext, R.mipmap.icon_home_yq_normal, R.mipmap.icon_home_yq_selected, getString(R.string.yiqun)))
                .addItem(new BottomBarTab(appContext, R.mipmap.icon_home_ym_normal, R.mipmap.icon_home_ym_selected, getString(R.string.yimei)))
                .addItem(new BottomBarTab(appContext, R.mipmap.icon_home_yw_normal, R.mipmap.icon_home_yw_selected, getString(R.string.yiwo)));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indexes FIRST to FOURTH must match the order of the bottom bar tabs added in bindView.
        mFragments = new SupportFragment[4];
        // The presence of a restored YiJianFragment shows that this is a recreation rather than a
        // first start.
        SupportFragment firstFragment = findChildFragment(YiJianFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = YiJianFragment.newInstance();
            mFragments[SECOND] = YiQunFragment.newInstance();
            mFragments[THIRD] = YiMeiFragment.newInstance();
            mFragments[FOURTH] = YiWoFragment.newInstance();

            // FIRST makes the first tab the one shown. The other three are added but not shown.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOURTH]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用
            mFragments[FIRST] = firstFragment;
            // Each lookup is by class, so only one child of each of these classes may exist under
            // this fragment.
            mFragments[SECOND] = findChildFragment(YiQunFragment.class);
            mFragments[THIRD] = findChildFragment(YiMeiFragment.class);
            mFragments[FOURTH] = findChildFragment(YiWoFragment.class);
        }

    }
}
