/*
 * Polls whether the user given by the "strCurrId" extra is online and enables the call button when
 * so. onStart posts the first poll, and each poll starts an async CheckUserOnline request and
 * stores its serial. The reply handler accepts only the reply with that serial, updates the text
 * and button, and schedules the next poll three seconds later unless the activity is finishing.
 * onStop removes a poll that is waiting in the queue.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;

/**
 * 呼叫电视：每 3 秒查询 extra "strCurrId" 用户的在线状态，在线时可发起视频通话。
 */
public class CallTVMainActivity extends BaseActivity implements View.OnClickListener {
    private static final String CHECK_USER_ONLINE_TYPE = "CheckUserOnline";
    /**
     * Start and removal use this one message type, so removeMessages finds the waiting poll.
     */
    private static final int HANDLER_MESSAGE_TYPE = 1;

    private String strCurrId;
    private TextView tvInfo;
    private Button btnCall;
    /**
     * Serial of the newest request; replies with any other serial are ignored.
     */
    private int checkUserOnlineSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_tv_main);
        strCurrId = getIntent().getStringExtra("strCurrId");
        ((TextView) findViewById(R.id.tv_title)).setText("呼叫电视");
        tvInfo = (TextView) findViewById(R.id.call_tv_info);
        tvInfo.setText("正在查询对方电视状态…");
        btnCall = (Button) findViewById(R.id.call_tv_call);
        btnCall.setOnClickListener(this);
        findViewById(R.id.call_tv_exit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handlerMessage.sendEmptyMessage(HANDLER_MESSAGE_TYPE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handlerMessage.removeMessages(HANDLER_MESSAGE_TYPE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_tv_call:
                // The call screen is reached through an action string that setPackage limits to
                // this app's own package; this screen then closes.
                Intent intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                intent.putExtra("guestUserId", strCurrId);
                intent.setPackage(MainApp.mPackageNanme);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.call_tv_exit:
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private Handler handlerMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The serial that invoke returns is matched against the reply's "serial" value in
            // asyncInvokeHandler.
            checkUserOnlineSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return CSMInteractive.getInstance().CheckUserOnlineByArray(strCurrId, "");
                }
            }, CHECK_USER_ONLINE_TYPE, asyncInvokeHandler);
        }
    };

    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            if (CHECK_USER_ONLINE_TYPE.equals(bundle.getString("invokeType")) && serial == checkUserOnlineSerial) {
                // Online needs a CheckUserOnlineResult with result code 0 and an online value of
                // "0"; a missing result, a failure or any other value disables the button.
                if (result instanceof CheckUserOnlineResult && result.getResult() == 0
                        && "0".equals(((CheckUserOnlineResult) result).getOnline())) {
                    tvInfo.setText("对方电视在线，可以呼叫");
                    btnCall.setEnabled(true);
                } else {
                    tvInfo.setText("对方电视不在线，正在等待…");
                    btnCall.setEnabled(false);
                }
                // Each reply schedules the next poll, so polling goes on as a chain until onStop
                // removes the waiting message or the activity is finishing.
                if (!isFinishing()) {
                    handlerMessage.sendEmptyMessageDelayed(HANDLER_MESSAGE_TYPE, 3000);
                }
            }
            super.handleMessage(msg);
        }
    };
}
