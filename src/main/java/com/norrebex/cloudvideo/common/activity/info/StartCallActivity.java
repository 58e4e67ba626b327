/*
 * Takes the number typed into the field, rejects an empty entry or the user's own login name, and
 * runs searchUser in the background through AsyncInvokeAdapter.invoke. The serial number that
 * invoke returns is kept in searchUserSerial. asyncInvokeHandler acts only on a reply whose type
 * tag and serial both match the latest search. On a match with at least one user, it opens the
 * call-tip screen for the first user and closes this one.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SearchUserResult;

/**
 * 拨号呼叫：按手机号码查找用户并发起视频通话。
 */
public class StartCallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag passed to invoke and compared with the "invokeType" entry of each reply bundle, so
     * replies to other kinds of call are ignored.
     */
    private static final String ASYNC_INVOKE_TYPE_SEARCH_USER = "searchUser";

    private EditText etNumber;
    /**
     * Serial of the most recent search. Each accepted click overwrites it, so a reply to an
     * earlier click no longer matches and is dropped.
     */
    private int searchUserSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_call);
        ((TextView) findViewById(R.id.tv_title)).setText("拨号呼叫");
        etNumber = (EditText) findViewById(R.id.start_call_number);
        findViewById(R.id.start_call_call).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.start_call_call:
                // Trimmed, so input made only of spaces counts as empty and shows the prompt.
                final String number = etNumber.getText().toString().trim();
                if (number.length() == 0) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (number.equals(AppConfig.getInstance(this).getUserLoginName())) {
                    Toast.makeText(this, "无法呼叫自己", Toast.LENGTH_SHORT).show();
                } else {
                    searchUserSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            // number is final so the block can capture it. The block receives the
                            // user's GUID, an empty string and the number.
                            return UMSInteractive.getInstance().searchUser(AppConfig.getInstance(StartCallActivity.this).getUserGUID(), "", number);
                        }
                    }, ASYNC_INVOKE_TYPE_SEARCH_USER, asyncInvokeHandler);
                }
                break;
        }
    }

    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            // Both checks must pass. For example, two quick clicks get serials A then B, and a
            // late reply carrying A is skipped.
            if (ASYNC_INVOKE_TYPE_SEARCH_USER.equals(bundle.getString("invokeType")) && serial == searchUserSerial) {
                // A result other than 0, or a reply that is not a SearchUserResult, is reported as
                // a server-connection failure.
                if (result instanceof SearchUserResult && result.getResult() == 0) {
                    SearchUserResult searchUserResult = (SearchUserResult) result;
                    if (searchUserResult.getList() != null && searchUserResult.getList().size() > 0) {
                        // Only the first user in the list is called. setPackage keeps this
                        // implicit action inside this app's package.
                        Intent intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                        intent.putExtra("guestUserId", searchUserResult.getList().get(0).getUserGUID());
                        intent.setPackage(MainApp.mPackageNanme);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Closing here means leaving the call screen does not return to the dial
                        // screen.
                        finish();
                    } else {
                        Toast.makeText(StartCallActivity.this, "该用户不存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StartCallActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }
    };
}
