/*
 * Reads a user ID, group type and group GUID from the launching Intent, then polls whether that
 * user is online and lets the local user start a video call to them. onStart posts a message to
 * handlerMessage, which sends an online check through AsyncInvokeAdapter. The reply reaches
 * asyncGroupMassageHandler, which swaps the call and load panels and schedules the next poll 3000
 * ms later, forming a loop. A start-call request goes through the same reply handler, and each
 * request kind keeps its own serial. Pausing finishes the screen, and onDestroy clears
 * handlerMessage so that no further poll is scheduled.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.util.ELog;

/**
 * 机顶盒负载的Activity
 */
public class STBLoadCallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norrebex.cloudvideo.common.R.layout.qinqing_call_load_activity);
        initView();
    }

    private ProgressBar pb_time;
    private TextView tv_stb_info;
    private Button btn_exit;
    private ConstraintLayout cl_call, cl_load;

    private void initView() {
        pb_time = findViewById(R.id.pb_time);
        tv_stb_info = findViewById(R.id.tv_stb_info);
        btn_exit = findViewById(R.id.btn_exit);
        cl_call = findViewById(R.id.cl_call);
        cl_load = findViewById(R.id.cl_load);
        Intent it = getIntent();
        try {
            // getStringExtra returns null for a missing extra, so a missing value reaches both
            // remote calls as null rather than finishing the screen.
            currentUserID = it.getStringExtra("currentUserID");
            groupType = it.getStringExtra("groupType");
            grpGUID = it.getStringExtra("GrpGUID");
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Dispatches on the clicked view's id: the call button sends a start-call request and the exit
     * button closes the screen. Any other id does nothing.
     */
    public void STBOnclick(View view) {
        switch (view.getId()) {
            case R.id.btn_call:
                startVideoCall();
                break;
            case R.id.btn_exit:
                finish();
                break;
        }
    }

    /**
     * Each field holds the serial returned by the latest invoke of its kind. A reply is acted on
     * only when its serial matches, so replies to earlier invocations are dropped.
     */
    private int startVideoCallInvokeSerial;
    private int checkUserOnlineInvokeSerial;

    private void startVideoCall() {
        // The request carries the logged-in user's GUID from AppConfig plus the three Intent
        // extras. Its result arrives tagged START_VIDEO_CALL_INVOKE_TYPE, with this serial.
        startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // 同步方法调用结果
                return CSMInteractive.getInstance().startVideoCall(
                        AppConfig.getInstance(STBLoadCallActivity.this).getUserGUID(),
                        currentUserID, groupType, grpGUID);
            }
        }, START_VIDEO_CALL_INVOKE_TYPE, asyncGroupMassageHandler);
    }

    private String currentUserID;
    private String groupType;
    private String grpGUID;

    /**
     * 处理异步调用结果，并在3秒后再次查询对方在线状态
     */
    private Handler asyncGroupMassageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply bundle carries three entries under fixed keys: the request kind, the
            // serial returned by invoke, and the parcelled result.
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                // Online-check replies use checkUserOnlineInvokeSerial, so only the latest poll
                // updates the view; an older reply whose serial was overwritten is ignored.
                case CHECK_USER_ONLINE_TYPE:
                    if (checkUserOnlineInvokeSerial == serial) {
                        if (result instanceof CheckUserOnlineResult) {
                            CheckUserOnlineResult r = (CheckUserOnlineResult) result;
                            // A result code of 0 shows the call panel and hides the load panel.
                            // Any other code, such as 1, shows the load panel instead.
                            if (r != null && r.getResult() == 0) {
                                cl_call.setVisibility(View.VISIBLE);
                                cl_load.setVisibility(View.GONE);
                            } else {
                                cl_call.setVisibility(View.GONE);
                                cl_load.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    if (startVideoCallInvokeSerial == serial) {
                        // 对结果对象进行处理
                        if (result instanceof StartVideoCallResult) {
                            StartVideoCallResult r = (StartVideoCallResult) result;
                            // A non-zero code only logs and shows a "busy" toast. A successful
                            // start needs no action here.
                            if (r == null || r.getResult() != 0) {
                                ELog.i(getClass().getName(), "start video call failed");
                                Toast.makeText(STBLoadCallActivity.this, "对方占线", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
            // This runs after every reply, whether it is a poll or a call result and whether or
            // not its serial matched. A start-call reply therefore also schedules a poll 3000 ms
            // later.
            if (handlerMessage != null) handlerMessage.sendEmptyMessageDelayed(HANDLER_MESSAGE_TYPE, 3000);
            super.handleMessage(msg);
        }
    };
    private final String CHECK_USER_ONLINE_TYPE = "CheckUserOnline";

    // 查询对方是否在线
    private Handler handlerMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each poll keeps its own serial, so it does not disturb matching of a start-call
            // reply.
            checkUserOnlineInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    // 同步方法调用结果
                    return CSMInteractive.getInstance().CheckUserOnlineByArray(currentUserID, "");
                }
            }, CHECK_USER_ONLINE_TYPE, asyncGroupMassageHandler);
        }
    };
    /**
     * The what value used for every poll message, both the first one and the delayed ones.
     */
    private final int HANDLER_MESSAGE_TYPE = 1;
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends it, which also ends the polling loop through onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handlerMessage != null) {
            // Once this is null, the reply handler stops rescheduling. A poll already queued still
            // runs once more.
            handlerMessage = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first poll runs at once on start. Later polls come only from the reply handler.
        if (handlerMessage != null) handlerMessage.sendEmptyMessage(HANDLER_MESSAGE_TYPE);
    }
}
