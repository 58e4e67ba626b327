/*
 * Builds a fragment version of the alarm screen from the same two-tab layout and sets the header
 * title. The unprocessed and processed fragments, their titles and one badge count per tab go to
 * SimpleFragmentPagerAdapter, and the tab strip is then bound to the pager.
 */
package com.norrebex.cloudvideo.common.activity.alarm;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.adapter.SimpleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OperationMainFragment extends Fragment {
    private View rootView;
    TabLayout tabLayout;
    private SimpleFragmentPagerAdapter mPagerAdapter;
    private OperationFragment operationFragment;
    private UnOperationFragment unOperationFragment;
    /**
     * Titles, fragments and badge counts are parallel lists, with index 0 the unprocessed tab and
     * index 1 the processed tab, so all three must keep the same order.
     */
    private List<String> mPageTitleList = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    private List<Integer> mBadgeCountList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_fourth, container, false);
        tabLayout=(TabLayout) rootView.findViewById(R.id.tab_address);
        ViewPager viewPager=(ViewPager)rootView.findViewById(R.id.viewpager);
        // A limit of 4 is higher than the two pages, so both tab fragments stay alive while the
        // user switches between them.
        viewPager.setOffscreenPageLimit(4);
        TextView title=(TextView) rootView.findViewById(R.id.txt_title);
        title.setText("接警平台");
        operationFragment=new OperationFragment();
        unOperationFragment=new UnOperationFragment();
        fragments.add(unOperationFragment);
        fragments.add(operationFragment);
        mPageTitleList.add("未处理");
        mPageTitleList.add("已处理");
        mBadgeCountList.add(0);
        mBadgeCountList.add(0);
        mPagerAdapter = new SimpleFragmentPagerAdapter(getContext(), getFragmentManager(), fragments, mPageTitleList, mBadgeCountList);
        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }
}
