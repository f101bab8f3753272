/*
 * Hosts seven YiMeiWorkFragment pages in a ViewPager driven by a TabLayout, plus search, publish
 * and two image buttons that open other pages. bindView finds the views and wires click handling,
 * initDatas builds the paired title and fragment lists and attaches the adapter. When shown it
 * suspends the players of four video manager instances; the tab listener callbacks do nothing.
 */
package com.zx.yimei.fragment.main;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calreza.player.NiceVideoPlayerManager;
import com.google.android.material.tabs.TabLayout;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YMFragmentPagerAdapter;
import com.zx.yimei.fragment.base.BaseMainFragment;
import com.zx.yimei.fragment.publish.PublishFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.helper.LayoutParamsUtil;

import java.util.ArrayList;

/**
 * Title:   YiMeiFragment
 */

public class YiMeiFragment extends BaseMainFragment implements TabLayout.BaseOnTabSelectedListener {

    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Package-private view fields set in bindView; the two image fields are also compared by
     * reference in onClick.
     */
    TabLayout ymTabLayout;
    ViewPager ymViewPager;
    ImageView image_jjr;
    ImageView image_sxy;

    public static YiMeiFragment newInstance() {
        return new YiMeiFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yimei;
    }

    @Override
    public void bindView(View view) {
        AppCompatTextView tv_search = view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        // Adjusts the search box layout by the status bar height.
        new LayoutParamsUtil<>().layoutParams(tv_search, getStatusBarHeight());
        ImageView image_publish = view.findViewById(R.id.image_publish);
        image_publish.setOnClickListener(this);
        ymTabLayout = view.findViewById(R.id.tabLayout_ym);
        ymViewPager = view.findViewById(R.id.viewPager_ym);
        image_jjr = view.findViewById(R.id.image_jjr);
        image_sxy = view.findViewById(R.id.image_sxy);
        image_jjr.setOnClickListener(this);
        image_sxy.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Lists are cleared first so repeated calls rebuild seven tabs rather than appending more.
        titleList.clear();
        titleList.add("全部");
        titleList.add("任务");
        titleList.add("种草");
        titleList.add("模特");
        titleList.add("代言");
        titleList.add("直播");
        titleList.add("收藏");
        fragmentList.clear();
        // Titles and fragments pair by index, but the number passed follows the label comment, not
        // the tab index: tab 1 (任务) gets 5 and tab 5 (直播) gets 6.
        fragmentList.add(YiMeiWorkFragment.newInstance(0));//全部
        fragmentList.add(YiMeiWorkFragment.newInstance(5));//任务
        fragmentList.add(YiMeiWorkFragment.newInstance(1));//种草
        fragmentList.add(YiMeiWorkFragment.newInstance(2));//模特
        fragmentList.add(YiMeiWorkFragment.newInstance(3));//代言
        fragmentList.add(YiMeiWorkFragment.newInstance(6));//直播
        // The favorites page uses the boolean factory instead of a number.
        fragmentList.add(YiMeiWorkFragment.newInstance(true)); //收藏

        ymViewPager.setAdapter(new YMFragmentPagerAdapter(getChildFragmentManager(),titleList,fragmentList));
        ymTabLayout.setupWithViewPager(ymViewPager);
        ymTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Suspends players of all four managers, including YJ.
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.YJ).suspendNiceVideoPlayer();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.YQ).suspendNiceVideoPlayer();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.DETAILS).suspendNiceVideoPlayer();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.PREVIEW).suspendNiceVideoPlayer();
    }

    @Override
    public void onClick(View v) {
        // Publish and search are matched by view id, the two banner images by comparing v with the
        // fields set in bindView.
        if (v.getId()==R.id.image_publish) {
            FragmentHelper.startFragment(this, PublishFragment.newInstance());
        }else if (v.getId()==R.id.tv_search) {
            //跳转到订单搜索页面
            FragmentHelper.startFragment(this, SearchOrderFragment.newInstance());
        }else if(v.equals(image_jjr)){
            // Passes the mipmap resource id of the detail image to show.
            FragmentHelper.startFragment(this, ImageDetailsFragment.newInstance(R.mipmap.icon_ym_jjr_details));
        }else if(v.equals(image_sxy)){
            FragmentHelper.startFragment(this, ImageDetailsFragment.newInstance(R.mipmap.icon_ym_sxy_details));
        }
    }

    /**
     * The listener is added in initDatas but all three callbacks are empty, so tab changes trigger
     * nothing here.
     */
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
