/*
 * Activity for editing a user's display name. onCreate picks one of three layouts from the package
 * configuration, then inCreateView fills the edit box and reads the target IDs from the launching
 * intent's extras. Saving validates the trimmed text and checks the network, then submitUserName
 * runs one of two server calls through AsyncInvokeAdapter, chosen by whether a groupGUID extra was
 * supplied. asyncUserNameHandler receives the reply tagged with its invoke type and serial, and on
 * success returns result code 176 and closes the screen.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserNameResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateNickNameInCustomGroupResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.EvmUtils;

import org.greenrobot.eventbus.EventBus;

public class ReviseUserNameView extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ReviseUserNameView";

    private TextView tv_title, tv_save;

    private ImageView iv_back;
    private EditText edit_user_name;

    private Button btn_title;

    private String Name;
    private String UserID;

    private String newName;
    /**
     * Serial returned by AsyncInvokeAdapter.invoke for the latest submission; the handler compares
     * it with each reply's serial so only the reply to the most recent plain name change is acted
     * on.
     */
    private int userNameSerial;

    private String UserGUID;
    private String UserPassword;

    /**
     * These invoke-type strings are passed to invoke and matched again in the handler's switch, so
     * each pair must stay identical.
     */
    private static final String ASYNC_INVOKE_TYPE_USER_NAME = "returnUserName";
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_USER_NAME=" custom group UserName";
    /**
     * Set from the extras; when non-null, saving updates the nickname within that custom group
     * instead of changing the account name.
     */
    String groupGUID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each branch loads a different layout and wires a different save control; onClick accepts
        // both btn_title and tv_save for that reason.
        PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
        if(packageConfig.getPackageInVersion()) {
            setContentView(R.layout.sc_activity_revise_user_name);
            btn_title=(Button)findViewById(R.id.btn_title);
            btn_title.setText("保存");
            btn_title.setOnClickListener(this);
            findViewById(R.id.title_image).setBackgroundResource(R.color.title_background);
            ((TextView)findViewById(R.id.ReviseUserNameTextViewID)).setTextColor(getResources().getColor(R.color.title_background));
        }
        else{
            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){
                setContentView(R.layout.activity_qqt_revise_user_name);
                findViewById(R.id.tv_save).setOnClickListener(this);
            } else {
                setContentView(R.layout.activity_revise_user_name);
                btn_title = (Button)findViewById(R.id.btn_title);
                btn_title.setText("保存");
                btn_title.setOnClickListener(this);
            }
        }
        // Must follow setContentView, because inCreateView looks up views in whichever layout was
        // just loaded.
        inCreateView();
    }

    private void inCreateView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title.setText("修改姓名");
        iv_back.setOnClickListener(this);

        edit_user_name = (EditText) findViewById(R.id.edit_user_name);
        Bundle bundle = getIntent().getExtras();

        // A supplied name is prefilled with the cursor placed at its end; the UserID extra is kept
        // for submitUserName.
        Name = bundle.getString("UserName");
        UserID = bundle.getString("UserID");
        if (Name != null) {
            edit_user_name.setText(Name);
            edit_user_name.setSelection(edit_user_name.getText().length());
        }
        //自定义分组的
        groupGUID=bundle.getString("groupGUID");
    }

    /**
     * Delivers AsyncInvokeAdapter replies on the activity's thread, so the toast, the EditText
     * read and finish run on the UI thread.
     */
    private Handler asyncUserNameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle recvBundle = msg.getData();
            String invokeType = recvBundle.getString("invokeType");
            int serial = recvBundle.getInt("serial");
            BaseResult result = recvBundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_USER_NAME:
                    if (userNameSerial == serial && result instanceof ChangeUserNameResult) {
                        final ChangeUserNameResult changeUserNameResult = (ChangeUserNameResult) result;
                        if (changeUserNameResult != null) {
                            // A non-zero code is only logged; the screen stays open so the user
                            // can edit and save again.
                            if (changeUserNameResult.getResult() != 0) {
                                Log.d(TAG, "名称修改失败");
                            } else {
                                Toast.makeText(ReviseUserNameView.this, "名称修改成功", Toast.LENGTH_SHORT).show();
                                // Posts the trimmed name from the edit box so other EventBus
                                // subscribers can show the new name.
                                EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>()
                                        .setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_NAME)
                                        .setData(edit_user_name.getText().toString().trim()));
                                // Result code 176 tells the launching activity that the change
                                // succeeded.
                                setResult(176);
                                finish();
                            }
                        }
                    }

                    break;
                //自定义分组修改
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_USER_NAME:
                    if (result instanceof UpdateNickNameInCustomGroupResult) {
                        final UpdateNickNameInCustomGroupResult updateNickNameInCustomGroupResult = (UpdateNickNameInCustomGroupResult) result;
                        if (updateNickNameInCustomGroupResult != null) {
                            if (updateNickNameInCustomGroupResult.getResult() != 0) {
                                Log.d(TAG, "名称修改失败");
                            } else {
                                Toast.makeText(ReviseUserNameView.this, "名称修改成功", Toast.LENGTH_SHORT).show();
                                setResult(176);
                                finish();
                            }
                        }
                    }else{
                        // Replies of the wrong result type fall through to the default Handler
                        // processing.
                        super.handleMessage(msg);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void submitUserName() {
        this.newName = this.edit_user_name.getText().toString().trim();
        // The check runs on the trimmed text: "  A " trims to "A", length 1, and is rejected with
        // a toast before any network check.
        if ((this.newName.isEmpty()) || (this.newName.length() < 2)) {
            Toast.makeText(this, "昵称不能为空且不少于2位汉字", Toast.LENGTH_SHORT).show();
        } else if (EvmUtils.isNetworkAvailables(this)) {
            // The stored login GUID is the default; a non-empty UserID extra overrides it, so the
            // caller can choose whose name is changed.
            this.UserGUID = AppConfig.getInstance(this).getUserGUID();
            if ((this.UserID != null) && (this.UserID.length() > 0)) {
                this.UserGUID = this.UserID;
            }
            this.UserPassword = AppConfig.getInstance(this).getUserLoginPassword();
            // With no group, changeUserName edits the account name; otherwise
            // updateNickNameInCustomGroup edits the name shown within that group.
            if(groupGUID==null){
                // The CodeBlock reads UserGUID, UserPassword and newName from the activity's
                // fields when it runs, so they are assigned before invoke is called.
                this.userNameSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    public BaseResult run() {
                        return UMSInteractive.getInstance().changeUserName(ReviseUserNameView.this.UserGUID, ReviseUserNameView.this.UserPassword, ReviseUserNameView.this.newName);
                    }
                }
                        , ASYNC_INVOKE_TYPE_USER_NAME, asyncUserNameHandler);
            }else{
                userNameSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance().updateNickNameInCustomGroup(UserGUID, groupGUID, newName,UserPassword);
                    }
                }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_USER_NAME, asyncUserNameHandler);
            }
        } else {
            Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Both save controls lead to submitUserName; the back icon closes the screen without
        // saving.
        int id = view.getId();
        if (id == R.id.btn_title) {
            submitUserName();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            submitUserName();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, discarding any unsaved edit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
