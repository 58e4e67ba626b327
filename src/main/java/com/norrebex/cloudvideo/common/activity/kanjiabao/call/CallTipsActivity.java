/*
 * Rewrites the intent before QqtCallTipsActivity reads it, both at creation and for each later
 * intent sent to the running screen. This class's hide action is mapped to the base class's hide
 * action, and a missing hostGuid extra is set to "0".
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.call;

import android.content.Intent;
import android.os.Bundle;

import com.norrebex.cloudvideo.common.qqt.QqtCallTipsActivity;

/**
 * 来电提示界面（非 wasu 包名）：BuildUtils.showOnNewInvite 的来电不带 hostGuid，SDK 已由应用登录，
 * 按 "0" 处理，不再查询来电人也不重新登录；接听后转到 VideoCalls2Activity。
 */
public class CallTipsActivity extends QqtCallTipsActivity {
    public static final String ACTION_SHOW_CALL_TIP = "com.norrebex.cloudvideo.common.activity.kanjiabao.call.ACTION_SHOW_CALL_TIP";
    public static final String ACTION_HIDE_CALL_TIP = "com.norrebex.cloudvideo.common.activity.kanjiabao.call.ACTION_HIDE_CALL_TIP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setIntent must come before super.onCreate so the base class reads the rewritten intent.
        setIntent(toQqtIntent(getIntent()));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(toQqtIntent(intent));
    }

    private Intent toQqtIntent(Intent intent) {
        // Only the hide action is mapped; any other action passes through unchanged.
        if (ACTION_HIDE_CALL_TIP.equals(intent.getAction())) {
            intent.setAction(QqtCallTipsActivity.ACTION_HIDE_CALL_TIP);
        }
        // An existing hostGuid is left as it is; only a missing one is filled in.
        if (intent.getStringExtra("hostGuid") == null) {
            intent.putExtra("hostGuid", "0");
        }
        return intent;
    }
}
