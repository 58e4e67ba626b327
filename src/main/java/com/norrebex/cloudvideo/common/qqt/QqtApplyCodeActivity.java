/*
 * Sends a friend request, with an optional note, to the user carried in the launching intent. The
 * extras guid, imghead and name fill the avatar, name and shortened ID. Tapping confirm starts a
 * background addFriendWithCode call, and asyncInvokeHandler acts on the reply only when its serial
 * matches the latest tap. Success closes the screen with a toast, and failures are reported by
 * toast.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

/**
 * 通过二维码申请加好友页面
 */
public class QqtApplyCodeActivity extends BaseActivity {
    private ImageView img_head;
    private TextView text_id;
    private TextView txt_name;
    private TextView tv_sure;
    private EditText et_description;
    /**
     * Read once from the intent extras in initConfig, which runs before initView uses them.
     */
    private String guid,imgHead,name;
    /**
     * Serial of the most recent request; each tap replaces it, so a reply to an earlier tap is
     * ignored.
     */
    private int addFriendSerial;
    private final String ASYNC_INVOKE_TYPE_ADD_USER = "ASYNC_INVOKE_TYPE_ADD_USER";
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_friend);
        mActivity = this;
        initConfig();
        initView();
    }

    private void initConfig(){
        guid = getIntent().getStringExtra("guid");
        imgHead = getIntent().getStringExtra("imghead");
        name = getIntent().getStringExtra("name");
    }

    private void initView(){
        img_head = (ImageView) findViewById(R.id.img_head);
        text_id = (TextView) findViewById(R.id.txt_id);
        txt_name = (TextView) findViewById(R.id.txt_name);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        et_description = (EditText) findViewById(R.id.et_description);
        // The hint also serves as the default note and is built from this user's own shortened ID.
        et_description.setHint("我是" + AppConfig.getInstance(this).cutUserID(AppConfig.getInstance(mActivity).getUserIDOrSTBID()));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only note falls back to the hint, so an empty field sends
                // the "我是" text with the user's shortened ID instead of an empty string.
                final String finalEdt = et_description.getText().toString().trim().length() == 0 ? et_description.getHint().toString() : et_description.getText().toString().trim();

                addFriendSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        // The sender is the box GUID when one is stored, otherwise the user GUID;
                        // the target is the guid from the intent.
                        return UMSInteractive.getInstance().addFriendWithCode(AppConfig.getInstance(getApplicationContext()).getStbGUID().length() == 0 ? AppConfig.getInstance(getApplicationContext()).getUserGUID() :  AppConfig.getInstance(getApplicationContext()).getStbGUID(), guid, finalEdt);
                    }
                }, ASYNC_INVOKE_TYPE_ADD_USER, asyncInvokeHandler);
            }
        });
        // Glide loads the avatar through GlideCircleTransform and shows default_people until the
        // image arrives.
        Glide.with(mActivity).load(imgHead).placeholder(R.drawable.default_people).transform(new GlideCircleTransform(mActivity)).into(img_head);
        txt_name.setText(name);
        text_id.setText("亲情号:" + AppConfig.getInstance(this).cutUserID(guid));
    }


    private Handler asyncInvokeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_ADD_USER:
                    // Replies with another type or serial, and results that are not
                    // AddFriendResult, are dropped.
                    if (serial == addFriendSerial) {
                        if (result instanceof AddFriendResult) {
                            AddFriendResult addFriendResult = (AddFriendResult) result;
                            int returnCode = addFriendResult.getResult();
                            // Code 0 closes the screen, 5 shows the server's own error message,
                            // and every other code is reported as an unknown user.
                            switch (returnCode){
                                case 0:
                                    QqtApplyCodeActivity.this.finish();
                                    Toast.makeText(QqtApplyCodeActivity.this,"申请成功,请等待对方确认.",Toast.LENGTH_SHORT).show();
                                    break;
                                case 5:
                                    Toast.makeText(QqtApplyCodeActivity.this,addFriendResult.getErrorMessage(),Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(QqtApplyCodeActivity.this,"该用户不存在",Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
            }
            // The base handler still receives every message after the switch.
            super.handleMessage(msg);
        }
    };

}
