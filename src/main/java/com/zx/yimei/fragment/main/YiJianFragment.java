/*
 * Hosts two WorkFragment feeds, follow and recommend, in a ViewPager driven by a TabLayout.
 * bindView finds the views and wires the search and publish buttons, initDatas builds the paired
 * title and fragment lists and attaches the adapter and tab listener. When shown it suspends the
 * players of three video manager instances, and reselecting a tab calls onSupportInvisible on that
 * tab's page.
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
import com.zx.yimei.bean.SearchRecord;
import com.zx.yimei.fragment.base.BaseMainFragment;
import com.zx.yimei.fragment.publish.PublishFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.helper.LayoutParamsUtil;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Title:   YiJianFragment
 */

public class YiJianFragment extends BaseMainFragment implements TabLayout.BaseOnTabSelectedListener {

    /**
     * Titles and fragments pair by index, and tab positions index fragmentList in the same order.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private TabLayout yjTabLayout;
    private ViewPager yjViewPager;

    public static YiJianFragment newInstance() {
        return new YiJianFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yijian;
    }

    @Override
    public void bindView(View view) {
        AppCompatTextView tv_search = view.findViewById(R.id.tv_search);
        // Adjusts the search box layout by the status bar height.
        new LayoutParamsUtil<>().layoutParams(tv_search, getStatusBarHeight());

        ImageView image_publish = view.findViewById(R.id.image_publish);

        tv_search.setOnClickListener(this);
        image_publish.setOnClickListener(this);

        yjTabLayout = view.findViewById(R.id.tabLayout_yj);
        yjViewPager = view.findViewById(R.id.viewPager_yj);
    }

    @Override
    public void initDatas() {
        // Both lists are cleared first so a repeated initDatas does not add duplicate tabs.
        titleList.clear();
        // The tab characters around each label widen the tab text.
        titleList.add("\t\t\t\t关注\t\t\t\t");
        titleList.add("\t\t\t\t推荐\t\t\t\t");
        fragmentList.clear();
        // false gives the follow feed, true the recommend feed.
        fragmentList.add(WorkFragment.newInstance(false));  //关注
        fragmentList.add(WorkFragment.newInstance(true));   //推荐
        yjViewPager.setAdapter(new YMFragmentPagerAdapter(getChildFragmentManager(), titleList, fragmentList));
        yjTabLayout.setupWithViewPager(yjViewPager);
        yjTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Suspends players of the YQ, DETAILS and PREVIEW managers; the YJ manager is left as it
        // is.
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.YQ).suspendNiceVideoPlayer();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.DETAILS).suspendNiceVideoPlayer();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.PREVIEW).suspendNiceVideoPlayer();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            // Search is started through the parent fragment, in the work search mode.
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, SearchFragment.newInstance(SearchRecord.TYPE_WORK));
        } else if (v.getId() == R.id.image_publish) {
            FragmentHelper.startFragment(this, PublishFragment.newInstance());
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // setupWithViewPager builds the tabs from the adapter, so the tab position matches the
        // index in fragmentList.
        int pos = tab.getPosition();
        // The empty check guards a reselect before initDatas has filled the list.
        if (!fragmentList.isEmpty()) {
            ((SupportFragment) fragmentList.get(pos)).onSupportInvisible();
        }
    }

}
