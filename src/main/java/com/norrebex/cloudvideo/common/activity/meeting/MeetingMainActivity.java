/*
 * Hosts the meeting screen as two tabs in a ViewPager: a live meeting list and a meeting history.
 * The title and tab labels can come from intent extras. The tab listener drives the fragments:
 * selecting tab 0 starts the list fragment's timer handler, leaving tab 0 removes it, and
 * selecting tab 1 loads the history. onPause also removes the timer. A header button opens the
 * new-meeting screen, but only when an area id is configured, and it is hidden when no AUMS user
 * is set. The layout is chosen by the app's package name.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseAppCompatActivity;
import com.norrebex.cloudvideo.common.adapter.TitleFragmentPagerAdapter;
import com.norrebex.cloudvideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会议界面
 */
public class MeetingMainActivity extends BaseAppCompatActivity {

    public static final String INTENT_TITLE_KEY = "title";
    public static final String INTENT_TAB1_KEY = "tab1";
    public static final String INTENT_TAB2_KEY = "tab2";

    public VideoMeetingFragment videoMeetingFragment;
    public HistoryMeetingFragment historyMeetingFragment;

    /**
     * These defaults are overwritten by the intent extras in initView and restored there when an
     * extra is missing.
     */
    public String Tab1 = "会议列表";
    public String Tab2 = "会议记录";

    private String title;
    private String tab1;
    private String tab2;

    /**
     * Set only while tab 0 is selected.
     */
    private Boolean isCurrentSelect = false;

    @Override
    public void onPause() {
        super.onPause();
        // Safe only because initView always creates videoMeetingFragment during onCreate, before
        // any pause.
        videoMeetingFragment.removeTimeHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The jilin package gets its own layout. Every other package uses the common one.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            setContentView(R.layout.jilin_activity_meeting_main);
        } else {
            setContentView(R.layout.activity_meeting_main);
        }
        initView();
    }

    private void initView() {
        title = getIntent().getStringExtra(INTENT_TITLE_KEY);
        // getStringExtra returns null when the extra is absent, which wipes the default until the
        // fallback below.
        Tab1 = getIntent().getStringExtra(INTENT_TAB1_KEY);
        Tab2 = getIntent().getStringExtra(INTENT_TAB2_KEY);
        //状态栏占位
        findViewById(R.id.ivStatusHeight)
                .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭或返回上一个界面
                finish();
            }
        });

        if (null != title) ((TextView) findViewById(R.id.tv_title)).setText(title);

        // This restores the default labels when the launch intent gave none, for example when it
        // has no tab1 extra.
        if (null == Tab1) Tab1 = "会议列表";
        if (null == Tab2) Tab2 = "会议记录";


        ImageButton ib_right = (ImageButton) findViewById(R.id.ib_right);

        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //新增会议
                try {
                    // An empty area id, or any exception while reading it such as a null value, is
                    // treated as having no admin rights.
                    String areaId = AppConfig.getInstance(MeetingMainActivity.this).getAreaId();
                    if (areaId.length() < 1) {
                        Toast.makeText(MeetingMainActivity.this, "无管理员权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(MeetingMainActivity.this, "无管理员权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This is an implicit action, limited to this app's own package so that no other
                // app can answer it.
                Intent intent = new Intent("com.norrebex.cloudvideo.ACTION_NEW_MEETING");
                intent.setPackage(getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NewMeetingActivity.isDialogTheme = false;
                startActivity(intent);
            }
        });

        //没有配置用户
        if (AppConfig.getInstance(MeetingMainActivity.this).getAumsUser().length() <= 1
                || AppConfig.getInstance(MeetingMainActivity.this).getAumsUser().equals("{\"user\":\"empty\"}")) {
            // The button is hidden when the stored user is empty, a single character, or the JSON
            // placeholder for an empty user.
            ib_right.setVisibility(View.GONE);
        }


        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_address);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        //把Fragment添加到List集合里面
        List<Fragment> fragments = new ArrayList<>();

        videoMeetingFragment = new VideoMeetingFragment();
        historyMeetingFragment = new HistoryMeetingFragment();
        fragments.add(videoMeetingFragment);
        fragments.add(historyMeetingFragment);
        // The fragment order must match the title array, because the listener below uses positions
        // 0 and 1 to tell the fragments apart.
        viewPager.setAdapter(new TitleFragmentPagerAdapter(getSupportFragmentManager(),
                fragments, new String[]{Tab1, Tab2}));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title_background)); // 选中锚点颜色

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String str = tab.getText().toString();
                if (tab.getPosition() == 0) {
                    isCurrentSelect = true;
                    // isCurrentSelect was just set to true, so in practice only the null check can
                    // fail here.
                    if (videoMeetingFragment != null && isCurrentSelect){
                        videoMeetingFragment.createTimeHandler();
                    }
                } else if (tab.getPosition() == 1) {
                    if (historyMeetingFragment != null){
                        // The history is fetched again each time its tab is selected.
                        historyMeetingFragment.getHistoryMeetingInfo();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                String str = tab.getText().toString();
                if (tab.getPosition() == 0) {
                    // Stopping the list fragment's timer while its tab is hidden matches what
                    // onPause does.
                    isCurrentSelect = false;
                    if (videoMeetingFragment != null)
                    videoMeetingFragment.removeTimeHandler();
                } else {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    public void showJoinMeetingDialog(Activity activity){
    }
}
