/*
 * Before super.onCreate reads the intent, maps this class's actions onto the base
 * QqtVideoCallsActivity's. The show-call-tip action becomes ACTION_SEND_VIDEO_CALL, and the accept
 * action becomes the base class's accept action; any other action passes through.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.call;

import android.content.Intent;
import android.os.Bundle;

import com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity;

/**
 * 视频通话界面：其他包名用本类的动作启动，动作换成 QqtVideoCallsActivity 的同名动作后由它处理。
 */
public class VideoCalls2Activity extends QqtVideoCallsActivity {
    public final static String ACTION_SHOW_CALL_TIP = "com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP";
    public final static String ACTION_ACCEPT_VIDEO_CALL = "com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_ACCEPT_VIDEO_CALL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (ACTION_SHOW_CALL_TIP.equals(intent.getAction())) {
            intent.setAction(ACTION_SEND_VIDEO_CALL);
        } else if (ACTION_ACCEPT_VIDEO_CALL.equals(intent.getAction())) {
            intent.setAction(QqtVideoCallsActivity.ACTION_ACCEPT_VIDEO_CALL);
        }
        // The intent is changed in place and set back before super.onCreate, so the base class
        // sees the mapped action.
        setIntent(intent);
        super.onCreate(savedInstanceState);
    }
}
