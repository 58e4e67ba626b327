/*
 * The three lists are read by the same position, so the title and badge lists need at least as
 * many entries as there are fragments. getTabItemView makes a new view on each call and reads the
 * badge count at that moment, so a later change to the count list shows only in a newly built tab.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.view.BadgeView;

import java.util.List;

/**
 * Pager adapter over fragments with a title and a badge count per page; getTabItemView builds a
 * tab with the title and the current count.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<Fragment> mFragmentList;
    private List<String> mPageTitleList;
    private List<Integer> mBadgeCountList;

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList,
                                      List<String> pageTitleList, List<Integer> badgeCountList) {
        super(fm);
        this.mContext = context;
        this.mFragmentList = fragmentList;
        this.mPageTitleList = pageTitleList;
        this.mBadgeCountList = badgeCountList;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments come straight from the list, each one created beforehand by the caller.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitleList.get(position);
    }

    public View getTabItemView(int position) {
        FrameLayout layout = new FrameLayout(mContext);
        TextView title = new TextView(mContext);
        title.setText(mPageTitleList.get(position));
        // Size is in sp, the TextView default unit.
        title.setTextSize(14);
        // The first matching state wins: selected tabs are #1E88E5, and the empty state set
        // matches every other case, giving #666666.
        title.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.parseColor("#1E88E5"), Color.parseColor("#666666")}));
        title.setGravity(Gravity.CENTER);
        layout.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The badge sits at the top-right corner over the centred title, with text size 10.
        BadgeView badgeView = new BadgeView(mContext);
        badgeView.setBadgeNum(mBadgeCountList.get(position));
        badgeView.setTextSize(10);
        layout.addView(badgeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return layout;
    }
}
