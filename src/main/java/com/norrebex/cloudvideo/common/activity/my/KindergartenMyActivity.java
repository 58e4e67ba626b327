/*
 * Settings screen for the kindergarten build. It shows a back button, a title and a status-bar
 * spacer, and places an SCMyFragment in kindergartenFragmentViewID. The fragment is added in
 * onStart under the "mySetting" tag, and that tag check stops it from being added twice.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.sc.SCMyFragment;

/**
 * 幼儿园我的界面
 */
public class KindergartenMyActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kindergarten_my);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("设置");
        // The spacer is sized to the status bar height so the content starts below it.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
    }

    /**
     * This runs on every onStart, but adds the SCMyFragment with the "mySetting" tag only when
     * no instance with that tag is already present.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A new fragment is built on every onStart and simply dropped when the tagged one already
        // exists.
        android.support.v4.app.Fragment fragment = new SCMyFragment();
        FragmentManager manager = getSupportFragmentManager();
        // The FragmentManager keeps a fragment added earlier, including across recreation, so
        // without this check each onStart would stack another copy.
        if (manager.findFragmentByTag("mySetting") != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        //这时候的第一个参数是Ui的容器id
        transaction.add(R.id.kindergartenFragmentViewID, fragment, "mySetting");

        transaction.commit();
    }
}
