/*
 * Shows the menu screen for adding a friend. One entry opens SearchTelActivity to search by
 * number, another opens AddFriendsActivity to match phone contacts, and the back icon closes the
 * screen.
 */
package com.norrebex.cloudvideo.common.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.my.SearchTelActivity;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

/**
 * 添加好友页面：包括手机联系人匹配，搜索添加
 */
public class AddMainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PackageConfig picks one of two layouts from the package name. Both layouts must contain
        // every view id looked up below, or findViewById returns null.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_add_main);
        } else {
            setContentView(R.layout.activity_add_main);
        }
        // Sizes the status-bar spacer to the actual status-bar height so the header sits just
        // below it.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // Only this one package name recolours the header background.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
            findViewById(R.id.youeryuanLLviewID).setBackgroundResource(R.color.title_background);
        }
        tv_title.setText("添加好友");
        findViewById(R.id.search_rel).setOnClickListener(this);
        findViewById(R.id.phone_rel).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextTypefaceUtil.TextTypeFZBIAOYSJW(findViewById(R.id.AddMianSearch1TextViewID),
                findViewById(R.id.AddMianSearch2TextViewID),findViewById(R.id.game_item_title),
                findViewById(R.id.game_item_desc),tv_title);
    }

    @Override
    public void onClick(View v) {
        // Each of the three registered views either starts a new activity or finishes this one;
        // AddFriendsActivity can link back here through its search button.
        switch (v.getId()){
            case R.id.search_rel:
                Intent intent = new Intent();
                intent.setClass(this, SearchTelActivity.class);
                startActivity(intent);
                break;
            case R.id.phone_rel:
                Intent intent1 = new Intent();
                intent1.setClass(this, AddFriendsActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
