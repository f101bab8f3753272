package com.zx.yimei.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed screen: page i is fragments[i], titled titles[i]. The lists are kept by
 * reference, so a title changed in the caller's list shows after notifyDataSetChanged.
 */
public class YMFragmentPagerAdapter extends FragmentPagerAdapter {
    /** adapters made so far; each one's pages get ids of their own (getItemId) */
    private static long made;
    private final long id = made++;
    private List<String> titles;
    private List<Fragment> fragments;

    public YMFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /** Each page of each adapter is its own item, so a new adapter on the same pager never gets an old one's pages. */
    @Override
    public long getItemId(int position) {
        return (id << 32) + position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
