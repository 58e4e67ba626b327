/*
 * Shows the invite-members screen for one group: it reads the group GUID from the launching
 * intent's GrpGUID extra and, when the search row is tapped, opens FamilyInviteFriend with that
 * GUID.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.PackageConfig;

public class InvitedNumberActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "InvitedNumberActivity";
    private RelativeLayout relay_search_number;
    private String grpGUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_invite_number);
        } else {
            setContentView(R.layout.activity_invite_number);
        }
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, because getExtras returns null otherwise and this line
        // throws.
        grpGUID = bundle.getString("GrpGUID");
        inCreateView();
    }

    private void inCreateView() {
        relay_search_number = (RelativeLayout) findViewById(R.id.relay_search_number);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("邀请成员");
        relay_search_number.setOnClickListener(this);
    }

    /**
     * The back icon is handled by this public method, while the search row goes through onClick.
     */
    public void MyOnClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.relay_search_number) {
            Intent intent = new Intent(InvitedNumberActivity.this, FamilyInviteFriend.class);
            Bundle bundle = new Bundle();
            // The key here is grpGUID, not the GrpGUID this activity read, so the receiving screen
            // must read the value under this lower-case name.
            bundle.putString("grpGUID", grpGUID);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
