/*
 * Supplies a fixed list of fragments to a ViewPager, with an optional title for each page. The
 * page count is the list size, and the titles array, when present, is read at the same positions.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * .   获取到中转列表和标题，设置Adapter和Title
 */

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList = null;
    /**
     * Stays null with the two-argument constructor, and then getPageTitle returns null for every
     * page.
     */
    private String[] titles;

    public TitleFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }


    public TitleFragmentPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> fragments, String[] titles) {
        super(supportFragmentManager);
        this.mFragmentList = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end fall back to the first fragment; position 3 in a three-fragment
        // list returns fragment 0.
        return position < mFragmentList.size() ? mFragmentList.get(position) : mFragmentList.get(0);
    }

    /**
     * 获取该栏目的动态标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // A non-empty titles array needs an entry for every page, because the position is used as
        // the index unchanged.
        if (titles != null && titles.length > 0)
            return titles[position];
        else
            return null;
    }
}
