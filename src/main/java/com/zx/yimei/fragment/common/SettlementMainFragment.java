/*
 * Shows the settlement details screen as three tabs over a ViewPager, each tab holding a
 * SettlementListFragment for one status. initDatas fills parallel title and fragment lists, hands
 * both to the pager adapter, then links the TabLayout so its tabs follow the pager.
 */
package com.zx.yimei.fragment.common;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YMFragmentPagerAdapter;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.view.NormalToolBar;

import java.util.ArrayList;

/**
 * package:com.zx.yimei.fragment.common
 * describe: 结算详情
 */
public class SettlementMainFragment extends BaseViewFragment implements TabLayout.BaseOnTabSelectedListener {

    private NormalToolBar toolBar;
    private TabLayout ymTabLayout;
    private ViewPager ymViewPager;

    /**
     * Paired by index with fragmentList: title i labels page i, so both lists must keep the same
     * length and order.
     */
    private ArrayList<String> titleList =new ArrayList<>();
    private ArrayList<Fragment> fragmentList =new ArrayList<>();
    public static SettlementMainFragment newInstance() {
        return new SettlementMainFragment();
    }

    @Override
    public void bindView(View view) {
        toolBar=view.findViewById(R.id.toolBar);
        toolBar.getToolBarTvTitle().setText("结算详情");
        ymTabLayout=view.findViewById(R.id.tabLayout_ym3);
        ymViewPager=view.findViewById(R.id.viewPager_ym3);
    }

    @Override
    public void initDatas() {
        // Both lists are cleared first so that a repeated initDatas call does not double the tabs.
        titleList.clear();
        titleList.add("全部订单");
        titleList.add("结算订单");
        titleList.add("维权订单");

        fragmentList.clear();
        // Statuses 0, 1 and 2 match the three titles in order.
        fragmentList.add(SettlementListFragment.newInstance(0));
        fragmentList.add(SettlementListFragment.newInstance(1));
        fragmentList.add(SettlementListFragment.newInstance(2));

        ymViewPager.setAdapter(new YMFragmentPagerAdapter(getChildFragmentManager(),titleList,fragmentList));

        // setupWithViewPager builds the tabs from the adapter's page titles, so it runs after the
        // adapter is set.
        ymTabLayout.setupWithViewPager(ymViewPager);
        ymTabLayout.addOnTabSelectedListener(this);

    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yimei3;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
