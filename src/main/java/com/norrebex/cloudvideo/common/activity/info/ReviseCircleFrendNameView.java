/*
 * Lets the user rename a group. The edit box is prefilled from the "grpName" extra, and Save sends
 * the trimmed name and the "GrpGUID" extra to UMSInteractive.updateCustomGroupInfo through
 * AsyncInvokeAdapter.invoke, which returns a serial. The reply reaches asyncGroupNameHandler as a
 * Bundle holding invokeType, serial and result. Only a reply matching the latest serial with
 * result code 0 shows a success toast and closes the page. getPackageInVersion() chooses between
 * two layouts.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateCustomGroupInfoResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.EvmUtils;

public class ReviseCircleFrendNameView extends BaseActivity implements View.OnClickListener {
    private String groupName, groupGuid;
    private TextView tv_title;
    private Button btn_title;
    private ImageView iv_back;
    private EditText txt_name;
    /**
     * Set in onClick before the request is made and read by UpdateGroupNameBlock.run, so the
     * request sends the name as it was when Save was tapped.
     */
    private String newName;
    /**
     * Serial of the latest rename request; replies carrying any other serial are ignored.
     */
    private int requestSerial;
    /**
     * Used both as the invoke type when sending and as the switch key when the reply arrives.
     */
    private static final String ASYNC_INVOKE_TYPE_CHANGE_NAME = "changeGroupName";//更改群名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            setContentView(R.layout.sc_activity_revise_circle_frend_name);
        }else{
            setContentView(R.layout.activity_revise_circle_frend_name);
        }
        inCreateView();
    }
    private void inCreateView() {
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        btn_title = (Button) this.findViewById(R.id.btn_title);
        btn_title.setText("保存");

        tv_title.setText("修改昵称");
        btn_title.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        txt_name = (EditText) this.findViewById(R.id.txt_name);
        Bundle bundle = getIntent().getExtras();
        groupName = bundle.getString("grpName");
        groupGuid = bundle.getString("GrpGUID");
        txt_name.setText(groupName);
        // Puts the cursor after the prefilled name; for "abc" the selection index is 3.
        txt_name.setSelection(groupName.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title:
                // Trimmed first, so a name made only of spaces counts as empty.
                newName = txt_name.getText().toString().trim();
                if (newName.isEmpty()) {
                    Toast.makeText(this, "名字不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    if (EvmUtils.isNetworkAvailables(this)) {
                        // Each tap overwrites requestSerial, so only the reply to the most recent
                        // Save is acted on.
                        requestSerial = AsyncInvokeAdapter.invoke(new UpdateGroupNameBlock(), ASYNC_INVOKE_TYPE_CHANGE_NAME, asyncGroupNameHandler);
                    } else {
                        Toast.makeText(this,"网络连接错误，请检查网络连接",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private class UpdateGroupNameBlock implements AsyncInvokeAdapter.CodeBlock {

        @Override
        public BaseResult run() {
            // Only groupGuid and newName come from this page; the other arguments are empty
            // strings or null, and the last is the saved login password from AppConfig.
            UpdateCustomGroupInfoResult oper = UMSInteractive.getInstance().updateCustomGroupInfo("", groupGuid, newName, "", "", null, AppConfig.getInstance(ReviseCircleFrendNameView.this).getUserLoginPassword());
            return oper;
        }
    }

    private Handler asyncGroupNameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult baseResult = bundle.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHANGE_NAME:
                    // The serial check drops replies to earlier taps, and instanceof is also false
                    // for a null result.
                    if (serial == requestSerial && baseResult instanceof UpdateCustomGroupInfoResult) {
                        UpdateCustomGroupInfoResult temp = (UpdateCustomGroupInfoResult) baseResult;
                        // A non-zero result code leaves the page open with no message.
                        if (temp != null && temp.getResult() == 0) {
                            Toast.makeText(ReviseCircleFrendNameView.this, "名称更换成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
