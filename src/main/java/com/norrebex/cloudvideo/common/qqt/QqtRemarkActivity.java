/*
 * Lets the user edit a remark for another user and saves it on the server. The target's id and
 * current remark arrive as the "userbguid" and "remark" intent extras, and the remark pre-fills
 * the editor. Confirming sends the trimmed text through UMSInteractive.changeUserRemarks as a
 * background call. remarkHandler matches the reply by serial; on success it posts an EventBus
 * message, returns the text under "result" with result code 3, and closes.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserNameResult;

import org.greenrobot.eventbus.EventBus;

public class QqtRemarkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Invoke-type tag sent with the request and checked again in remarkHandler to recognise the
     * reply.
     */
    private static final String ASYNC_INVOKE_TYPE_USER_REMARK = "returnUserRemark";
    private String mRemark;
    private String userBGuid;
    private EditText edit_user_name;

    /**
     * Serial of the latest save request; only a reply with this serial is acted on, so a reply to
     * an earlier tap is ignored.
     */
    private int serialOfReturnUserRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_remark);

        initView();
    }

    private void initView() {
       // Callers must supply the "remark" extra, since its length is read below; an empty string
       // leaves the field blank.
       userBGuid = getIntent().getStringExtra("userbguid");
        mRemark = getIntent().getStringExtra("remark");

        edit_user_name = (EditText) findViewById(R.id.edit_user_name);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        if (mRemark.length() != 0) {
            edit_user_name.setText(mRemark);
            // Puts the cursor after the last character, e.g. at position 3 for a three-letter
            // remark.
            edit_user_name.setSelection(mRemark.length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:
                setRemarks();
                break;
        }
    }

    /**
     * There is no local validation: the text is read and trimmed when the CodeBlock runs, so an
     * empty remark is sent as it is.
     */
    private void setRemarks() {

        serialOfReturnUserRemark = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The requester is identified by AppConfig.getUserIDOrSTBID, and the target by the
                // id received in the intent.
                return UMSInteractive.getInstance()
                        .changeUserRemarks(AppConfig.getInstance(QqtRemarkActivity.this).getUserIDOrSTBID(),
                                userBGuid, edit_user_name.getText().toString().trim());

            }
        }, ASYNC_INVOKE_TYPE_USER_REMARK, remarkHandler);


    }


    /**
     * Unpacks the reply bundle ("invokeType", "serial", "result") in the same way as the other
     * screens' handlers; only the remark type maps to a handled case.
     */
    private Handler remarkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult baseResult = data.getParcelable("result");

            int result = -1;
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_USER_REMARK:
                    result = 0;
                    break;

            }
            switch (result) {
                case 0:
                    if (serialOfReturnUserRemark == serial) {
                        if (baseResult instanceof ChangeUserNameResult) {
                            ChangeUserNameResult changeUserNameResult = (ChangeUserNameResult) baseResult;
                            if (changeUserNameResult != null) {
                                // Result 0 means success and 1 shows a retry toast; any other code
                                // does nothing, and the screen stays open.
                                switch (changeUserNameResult.getResult()) {
                                    case 0:
                                        Toast.makeText(QqtRemarkActivity.this, "备注修改成功", Toast.LENGTH_SHORT).show();
                                        //添加通知
                                        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>()
                                                .setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_REDPOINT)
                                                .setData(0));
                                        Intent intent = new Intent();

                                        // The text returned here is not trimmed, unlike the text
                                        // that was sent, so surrounding spaces stay in it.
                                        intent.putExtra("result", edit_user_name.getText().toString());
                                        // Result code 3 rather than RESULT_OK, so the calling
                                        // screen must check for 3.
                                        setResult(3, intent);
                                        finish();
                                        break;
                                    case 1:
                                        Toast.makeText(QqtRemarkActivity.this, "备注修改失败,请重试.", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                Toast.makeText(QqtRemarkActivity.this, "备注修改失败,请重试.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
