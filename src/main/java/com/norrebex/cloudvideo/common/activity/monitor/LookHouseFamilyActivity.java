/*
 * Hosts the LookHouseFamily fragment on a screen with a back button and a status-bar spacer.
 * initView wires the views first and then adds the fragment under the tag lookHome.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.monitor.LookHouseFamily;

public class LookHouseFamilyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_house_family);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LookHouseFamilyActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("蜻蜓眼");
        // Sizes the spacer view to the status bar height reported by the base class, so the
        // content starts below the status bar.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        // The title row is set to GONE, so the title text set above is not on screen while it
        // stays hidden.
        findViewById(R.id.titleLLViewID).setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when none is present, so a restored one is reused after a
        // configuration change.
        if (fm.findFragmentByTag("lookHome") == null) {
            LookHouseFamily lookHouseFragment = new LookHouseFamily();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.LookHouseFragmentViewID, lookHouseFragment, "lookHome");
            transaction.commit();
        }
    }
}
