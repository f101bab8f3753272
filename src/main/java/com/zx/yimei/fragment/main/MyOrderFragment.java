/*
 * Hosts the user's order screen as five tabs in a ViewPager: four order lists keyed by quest state
 * 0 to 3, and one list of collected orders. Titles and pages are appended in the same order, so
 * the tab at index i shows fragmentList entry i. The tab-selection callbacks are registered but
 * have empty bodies.
 */
package com.zx.yimei.fragment.main;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YMFragmentPagerAdapter;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.view.NormalToolBar;

import java.util.ArrayList;

public class MyOrderFragment extends BaseViewFragment implements TabLayout.BaseOnTabSelectedListener {

    private NormalToolBar toolBar;

    private TabLayout ymTabLayout;
    private ViewPager ymViewPager;
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    public static MyOrderFragment newInstance() {
        return new MyOrderFragment();
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        toolBar.getToolBarTvTitle().setText("我的订单");

        ymTabLayout = view.findViewById(R.id.tabLayout_ym2);
        ymViewPager = view.findViewById(R.id.viewPager_ym2);
    }

    @Override
    public void initDatas() {
        titleList.clear();
        titleList.add("全部");
        titleList.add("未审核");
        titleList.add("待完成");
        titleList.add("已结束");
        titleList.add("收藏");

        fragmentList.clear();
        // The int factory builds a user-side list filtered by the given quest state.
        fragmentList.add(MyOrderListFragment.newInstance(0));
        fragmentList.add(MyOrderListFragment.newInstance(1));
        fragmentList.add(MyOrderListFragment.newInstance(2));
        fragmentList.add(MyOrderListFragment.newInstance(3));
        // The boolean factory makes the collection tab, whose request goes to the collection
        // endpoint and sends no quest_stat.
        fragmentList.add(MyOrderListFragment.newInstance(true));

        ymViewPager.setAdapter(new YMFragmentPagerAdapter(getChildFragmentManager(), titleList, fragmentList));
        ymTabLayout.setupWithViewPager(ymViewPager);
        ymTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yimei2;
    }

    @Override
    public void onClick(View view) {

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
