/*
 * Shows the user's order list as five swipeable tabs under a toolbar titled "我的订单". Each tab hosts
 * a MyOrderListFragment opened with its tab index 0 to 4, and titleList and fragmentList are
 * paired by position in the pager adapter. The tab listener callbacks and onClick do nothing.
 */
package com.zx.yimei.fragment.shop;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YMFragmentPagerAdapter;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.fragment.main.MyOrderListFragment;
import com.zx.yimei.view.NormalToolBar;

import java.util.ArrayList;

public class MyShopOrderFragment extends BaseViewFragment implements TabLayout.BaseOnTabSelectedListener {

    private NormalToolBar toolBar;
    private TabLayout ymTabLayout;
    private ViewPager ymViewPager;

    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();


    public static MyShopOrderFragment newInstance() {
        return new MyShopOrderFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yimei2;
    }

    @Override
    public void initDatas() {
        // Both lists are cleared first, so running initDatas again rebuilds five pages instead of
        // appending more. This method relies on bindView having already set ymViewPager and
        // ymTabLayout.
        titleList.clear();
        titleList.add("全部");
        titleList.add("未审核");
        titleList.add("待完成");
        titleList.add("已结束");
        titleList.add("退款中");

        fragmentList.clear();
        // The argument equals the tab position, so titles and pages must keep the same length and
        // order.
        fragmentList.add(MyOrderListFragment.open(0));
        fragmentList.add(MyOrderListFragment.open(1));
        fragmentList.add(MyOrderListFragment.open(2));
        fragmentList.add(MyOrderListFragment.open(3));
        fragmentList.add(MyOrderListFragment.open(4));

        // The child fragment manager is used because the pages are nested inside this fragment.
        ymViewPager.setAdapter(new YMFragmentPagerAdapter(getChildFragmentManager(), titleList, fragmentList));
        // setupWithViewPager builds the tabs from the adapter's titles and keeps the selected tab
        // and the page in step.
        ymTabLayout.setupWithViewPager(ymViewPager);

        //设置滑动监听
        ymTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void bindView(View v) {
        toolBar = v.findViewById(R.id.toolBar);
        toolBar.getToolBarTvTitle().setText("我的订单");
        ymTabLayout = v.findViewById(R.id.tabLayout_ym2);
        ymViewPager = v.findViewById(R.id.viewPager_ym2);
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

    @Override
    public void onClick(View v) {

    }
}
