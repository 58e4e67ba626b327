/*
 * Builds the "记录" screen, with two tabs that page between a QqtLogFragment and a
 * QqtMessageFragment. Three parallel lists, for fragments, page titles and badge counts, are
 * indexed by page, filled in onCreateView and handed to SimpleFragmentPagerAdapter, and the
 * TabLayout is bound to the ViewPager. Scrolling while the message page is the first visible page
 * posts a REFRESE_QQT_MESSAGELIST event on EventBus.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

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
import com.norrebex.cloudvideo.common.bean.Message;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QqtHistoryMainFragment extends Fragment {
    private QqtLogFragment logFragment;
    private QqtMessageFragment messageFragment;

    TabLayout tabLayout;

    private List<String> mPageTitleList = new ArrayList<>();
    private SimpleFragmentPagerAdapter mPagerAdapter;
    List<Fragment> fragments = new ArrayList<Fragment>();

    private List<Integer> mBadgeCountList = new ArrayList<>();
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_qqt_history_fragment,container,false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_address);
        final ViewPager vp = (ViewPager) rootView.findViewById(R.id.viewpager);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText("记录");

        logFragment = new QqtLogFragment();
        messageFragment = new QqtMessageFragment();
        // The lists are fields that outlive the view, so they are cleared first. Without this, a
        // second onCreateView, for example after returning from the back stack, would add the
        // pages again and give four entries.
        fragments.clear();
        mPageTitleList.clear();
        mBadgeCountList.clear();
        fragments.add(logFragment);
        fragments.add(messageFragment);

        mPageTitleList.add("记录");
        mPageTitleList.add("留言");

        // Both badge counts start at 0, one per page, in the same order as the fragments and
        // titles.
        mBadgeCountList.add(0);
        mBadgeCountList.add(0);

        // The child fragment manager is used, so the pages are added to this fragment's own
        // manager.
        mPagerAdapter = new SimpleFragmentPagerAdapter(getContext(), getChildFragmentManager(), fragments, mPageTitleList, mBadgeCountList);
        vp.setAdapter(mPagerAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled is called repeatedly during a scroll, and position is the index
                // of the first visible page. So index 1, the messages page, can post the refresh
                // event several times in one swipe.
                if(position == 1) {
                    EventBus.getDefault().post(new Message().setMsg_id(Message.MsgId.REFRESE_QQT_MESSAGELIST).setData(0));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binds the tabs to the pager, so selecting a tab switches the page and swiping updates
        // the selected tab.
        tabLayout.setupWithViewPager(vp);
        return rootView;
    }





}
