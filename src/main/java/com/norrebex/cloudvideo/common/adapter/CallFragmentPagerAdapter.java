/*
 * Gives a ViewPager a fixed list of fragments through FragmentPagerAdapter, with optional page
 * titles. The list is kept by reference and must not be null, since getCount reads its size.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList = null;
    private String[] titles ;

    public CallFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    public CallFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragmentList,String[] title) {
        super(fm);
        this.mFragmentList = fragmentList;
        this.titles =title;
    }

    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment. For example, position 3 in a
        // 3-item list returns item 0.
        return position < mFragmentList.size() ? mFragmentList.get(position) : mFragmentList.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional. When they are set, every position the pager asks for must be inside
        // the array.
        if (titles != null && titles.length>0){
            return titles[position];
        }
        return null;
    }

}
