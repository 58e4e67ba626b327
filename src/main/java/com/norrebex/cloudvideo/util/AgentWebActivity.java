/*
 * Hosts an AgentWebUtil built on the container view with the url extra, after onCreate sets up the
 * optional title bar and back button. onResume, onPause and onDestroy each forward to that helper,
 * so it must exist before they run, which creating it in onCreate ensures.
 */
package com.norrebex.cloudvideo.util;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;

/**
 * 网页界面：extra "url" 是要打开的页面，"title" 是标题，"isShowTitle" 为 false 时不显示标题栏。
 */
public class AgentWebActivity extends BaseActivity {
    private AgentWebUtil agentWebUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_web);

        // Defaults to false, so the title bar shows only when the caller passes true.
        boolean isShowTitle = getIntent().getBooleanExtra("isShowTitle", false);
        findViewById(R.id.agentWebTitleLayout).setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.agentWebTitle)).setText(getIntent().getCharSequenceExtra("title"));
        // The back button does nothing but finish the activity.
        findViewById(R.id.agentWebBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        agentWebUtil = new AgentWebUtil(this, (ViewGroup) findViewById(R.id.agentWebContainer), getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        agentWebUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        agentWebUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        agentWebUtil.onDestroy();
    }
}
