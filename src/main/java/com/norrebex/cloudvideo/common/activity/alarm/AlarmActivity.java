/*
 * Hosts the alarm screen as a full-screen activity with two tabs. initData builds a title list and
 * a fragment list that line up by index. initView hides the header's side icons, wraps both lists
 * in a pager adapter and binds the tab strip to the pager. Index 0 shows unprocessed alarms
 * through UnOperationFragment and index 1 shows processed alarms through OperationFragment, and
 * each of those fragments fetches its own data.
 */
package com.norrebex.cloudvideo.common.activity.alarm;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends AppCompatActivity {

    private List<Fragment> myFragment;
    private List<String> myTitle;
    private TabLayout myTabLayout;
    private ViewPager myViewPager;
    private ImageView add_friend_scanning,add_friend,iv_back;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView because
        // window features cannot be requested once content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fourth);
        // From API 21 the layout extends under a transparent status bar, and older versions keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // initData must run first because initView reads myFragment for the page limit and the
        // adapter.
        initData();
        initView();
    }

    private void initData() {
        // Titles and fragments are paired by index, so both lists must keep the same order and
        // length.
        myTitle = new ArrayList<String>();
        myTitle.add("未处理");
        myTitle.add("已处理");
        myFragment = new ArrayList<Fragment>();
        myFragment.add(new UnOperationFragment());
        myFragment.add(new OperationFragment());
    }

    private void initView() {

        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("报警信息");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.INVISIBLE);
        add_friend_scanning = (ImageView) findViewById(R.id.add_friend_scanning);
        add_friend_scanning.setVisibility(View.INVISIBLE);
        add_friend = (ImageView) findViewById(R.id.add_friend);
        add_friend.setVisibility(View.INVISIBLE);



        myTabLayout = (TabLayout) findViewById(R.id.tab_address);
        myViewPager = (ViewPager) findViewById(R.id.viewpager);

        // The limit equals the page count, here 2, so neither tab's fragment is torn down while
        // the other tab is shown.
        myViewPager.setOffscreenPageLimit(myFragment.size());

        myViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return myFragment.get(position);
            }

            @Override
            public int getCount() {
                return myFragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return myTitle.get(position);
            }
        });
        myTabLayout.setupWithViewPager(myViewPager);

    }
}
