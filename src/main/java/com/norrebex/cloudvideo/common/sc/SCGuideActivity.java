/*
 * Shows three swipeable intro pages, then moves on to the next screen. A touch listener measures
 * each swipe, and on the last page a left swipe of at least a quarter of the screen width calls
 * enterNextActivity, as does the button on the third page. enterNextActivity picks the target from
 * the "view" extra and PackageConfig checks, saves FIRST_OPEN, and finishes the guide. For some
 * package configurations onCreate also shows a terms dialog whose decline button closes the
 * activity.
 */
package com.norrebex.cloudvideo.common.sc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;
import com.norrebex.cloudvideo.common.activity.TopMainActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.GuideViewPagerAdapter;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页界面
 */
public class SCGuideActivity extends BaseActivity {

    private static final int[] pics = {R.layout.sc_guide_view1, R.layout.sc_guide_view2, R.layout.sc_guide_view3};
    private List<View> views;
    private GuideViewPagerAdapter adapter;
    /**
     * Updated by PageChangeListener; the swipe check reads it to detect the last page.
     */
    int currentItem;
    View v1,v2,v3;
    private ImageView btnGui;
    ViewPager vpGuide;
    private String str_View;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // "main" routes to one of the main screens; any other value, or a missing extra, takes the
        // login branch.
        str_View = getIntent().getStringExtra("view");

        views = new ArrayList<View>();
        // 初始化引导页视图列表

        v1 = LayoutInflater.from(this).inflate(R.layout.sc_guide_view1, null);
        v2 = LayoutInflater.from(this).inflate(R.layout.sc_guide_view2, null);
        v3 = LayoutInflater.from(this).inflate(R.layout.sc_guide_view3, null);
        // The button lives in the third page's layout, so it can only be tapped on the last page.
        btnGui = (ImageView) v3.findViewById(R.id.btn_guide);

        views.add(v1);
        views.add(v2);
        views.add(v3);

        // 初始化adapter
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        adapter = new GuideViewPagerAdapter(views);
        vpGuide.setAdapter(adapter);
        vpGuide.addOnPageChangeListener(new PageChangeListener());
        vpGuide.setOnTouchListener(new View.OnTouchListener() {
            float startX, startY, endX, endY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY = event.getY();

                        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point size = new Point();
                        wm.getDefaultDisplay().getSize(size);
                        int width = size.x;
                        // 最后一页向左滑动超过屏幕宽度四分之一时进入主界面
                        if (currentItem == views.size() - 1) {
                            // Example: width 1080 gives a threshold of 270 (integer division);
                            // startX 900 and endX 600 give 300, so the next screen opens. A
                            // rightward swipe gives a negative distance and is ignored.
                            if (startX - endX > 0 && (startX - endX) >= width / 4) {
                                enterNextActivity();
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so normal paging still works
                // alongside this check.
                return false;
            }
        });

        //点击btnGui事件
        btnGui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterNextActivity();
            }
        });

        // Terms dialog for the configuration PackageConfig reports here; the check below shows
        // another one for a specific package name, each with its own URLs and title.
        if (new PackageConfig(MainApp.mPackageNanme).getXinCunVersion()){
            showSimpleDialog("http://203.0.113.30:19005/docs/service_sxc.html","http://203.0.113.30:19005/docs/privacy.html",
                    "欢迎使用蜀乡村!");
        }

        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")){
            showSimpleDialog("http://service-portal.example:10555/docs/service.html","http://service-portal.example:10555/docs/privacy.html",
                    "欢迎使用智慧中原!");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * ViewPager切换监听方法
     *
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 根据配置进入对应的主界面或登录界面
     */
    private void enterNextActivity() {
        if (str_View != null && str_View.equals("main")){
            // Checks run in order and the first true one picks the screen; AppMainActivity is the
            // fallback.
            if(new PackageConfig(MainApp.mPackageNanme).gotoPackageByXingCun()){
               startActivity(new Intent(SCGuideActivity.this, SCMainActivity.class));
            }else if (new PackageConfig(MainApp.mPackageNanme).gotoPackageByVal()) {
                startActivity(new Intent(SCGuideActivity.this, TopMainActivity.class));
            }else {
                startActivity(new Intent(SCGuideActivity.this, AppMainActivity.class));
            }
        }else {

            if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()){
                startActivity(new Intent(SCGuideActivity.this, TopMainActivity.class));
            }else {
                startActivity(new Intent(SCGuideActivity.this, SCLoginActivity.class));
            }

        }


        //标记为程序不在第一次打开
        SPUtils.saveBoolean("FIRST_OPEN", true);
        // Finishing removes the guide from the back stack, so Back does not return to it.
        finish();
    }


    /**
     * Shows service and privacy links in a non-cancelable dialog; agreeing only closes it,
     * declining finishes the guide.
     */
    private void showSimpleDialog(final String serviceUrl, final String privacyUrl,String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View  mView = View.inflate(this,R.layout.activity_rule_dialog,null);
        TextView user_rule = (TextView) mView.findViewById(R.id.text_user_rule);
        TextView hide_rule = (TextView) mView.findViewById(R.id.text_hide_rule);
        TextView title_Text = (TextView) mView.findViewById(R.id.RuleTitleViewID);
        title_Text.setText(title);
        builder.setTitle("温馨提示");
        builder.setCancelable(false);
        // The dialog is created before the buttons are attached, so the positive listener can
        // refer to it for dismiss.
        final AlertDialog mAlertDialog =builder.create();
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();

            }
        });
        mAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining ends the guide without opening any next screen or saving FIRST_OPEN.
                finish();
            }
        });
        user_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service terms page through the "securl" extra; the dialog stays open
                // beneath it.
                Intent intent = new Intent(SCGuideActivity.this, SCSecWebActivity.class);
                intent.putExtra("securl",serviceUrl);
                startActivity(intent);
            }
        });

        hide_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SCGuideActivity.this, SCSecWebActivity.class);
                intent.putExtra("securl",privacyUrl);
                startActivity(intent);
            }
        });

        mAlertDialog.setView(mView);
        // Exceptions from window setup or show are swallowed, so the dialog may not appear and the
        // guide carries on without it.
        try {
            WindowManager.LayoutParams wl = mAlertDialog.getWindow().getAttributes();
            mAlertDialog.getWindow().setAttributes(wl);
            mAlertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            mAlertDialog.getWindow().setGravity(Gravity.CENTER);
            mAlertDialog.show();

        } catch (Exception e) {

        }

    }


}
