/*
 * Offers three ways to add a friend and handles the QR path itself. The phone and search rows open
 * other screens, while the scan row starts a scanner and waits for its result under request code
 * 0x88. A returned payload with an accepted type opens a confirmation dialog. Its confirm button
 * sends a friend request as a background call. The call's serial is kept in requestJoinUser, so
 * the handler can match the reply to the latest request and toast on success.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.address.AddFriendsActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.my.SearchTelActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.util.JsonManager;

/**
 * 添加好友页面
 */
public class QqtAddFriendsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private View rel_phone;
    private View rel_scan;
    private View rel_search;
    /**
     * Tag passed with each add-friend call and echoed back in the reply bundle as invokeType, so
     * the handler can route the reply.
     */
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    /**
     * Serial returned by the most recent invoke; replies carrying any other serial are ignored, so
     * only the last confirmed request can show the success toast.
     */
    private int requestJoinUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_addfriends);
        initView();
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rel_phone = findViewById(R.id.rel_phone);
        rel_phone.setOnClickListener(this);
        rel_scan = findViewById(R.id.rel_scan);
        rel_scan.setOnClickListener(this);
        rel_search = findViewById(R.id.rel_search);
        rel_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rel_phone:
                Intent intent = new Intent();
                intent.setClass(QqtAddFriendsActivity.this, AddFriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_scan:
                Intent intent1 = new Intent(this, ScanersActivity.class);
                // 0x88 is matched again in onActivityResult; the scanner's result is read only
                // when this code comes back together with result code 2.
                startActivityForResult(intent1, 0x88);
                break;
            case R.id.rel_search:
                Intent intent2 = new Intent(this, SearchTelActivity.class);
                startActivity(intent2);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result code other than 2, falls through with nothing shown.
        if (requestCode == 0x88 && 2 == resultCode) {
            if (data != null) {
                // A reply without a "result" extra is dropped silently; otherwise the extra is
                // parsed by JsonManager for its type, GUID and name fields.
                if (!data.getExtras().containsKey("result")) {
                } else {
                    String result = data.getExtras().getString("result");
                    JsonManager jsonManager = new JsonManager(result);
                    String type =  jsonManager.getJsonStr("type");
                    final String guid = jsonManager.getJsonStr("GUID");
                    String nickName =  jsonManager.getJsonStr("name");
                    // QR payloads whose "type" is "account" or the app's own "add" lead to a
                    // friend request; any other type shows a parse-error toast.
                    if (type.equals("account") || type.equals("add")) {
                        showMultiDiaUser(nickName, guid);
                    } else {
                        Toast.makeText(this, "二维码解析有误", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        }
    }
    /**
     * Asks the user to confirm before sending; username only fills the message text, while guid
     * identifies whom to add.
     */
    private void showMultiDiaUser(String username, final String guid) {
        new AlertDialog.Builder(QqtAddFriendsActivity.this)
                .setTitle("温馨提示")
                .setIcon(R.mipmap.qqt_wasu_head)
                .setMessage("你确认申请“"+username+"”加好友吗！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server call runs through AsyncInvokeAdapter with the stored user or
                        // box ID and login password, and its reply goes to
                        // asyncGroupInvokeHandler; overwriting requestJoinUser here means a reply
                        // to an earlier confirm no longer matches.
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(QqtAddFriendsActivity.this).getUserIDOrSTBID(), guid, AppConfig.getInstance(QqtAddFriendsActivity.this).getUserLoginPassword());
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only logs; no request is sent.
                        Log.i("alertdialog", " 请保存数据！");
                    }
                })
                .show();
    }


    /**
     * Reads invokeType, serial and the parcelable result from each reply's bundle, and acts only
     * when both the type and the serial match the latest request.
     */
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch(invokeType){
                //加入用户请求
                case ASYNC_INVOKE_TYPE_JOIN_USER: {
                    if (serial == requestJoinUser) {
                        if (result instanceof AddFriendResult) {
                            int returnCode = ((AddFriendResult)result).getResult();
                            // Only return code 0 gives feedback; every other code, and any result
                            // that is not an AddFriendResult, ends without a message.
                            switch (returnCode){
                                case 0:
                                    Toast.makeText(QqtAddFriendsActivity.this, "好友申请已发出", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                }
            }

        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        // Back finishes the activity; false is returned for every key, so this method never
        // reports the event as consumed.
        return false;

    }
}
