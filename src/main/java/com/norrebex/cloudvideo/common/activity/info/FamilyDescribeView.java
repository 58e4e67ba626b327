/*
 * Lets a user view and edit a family group's description, with editing offered only to group
 * admins. The starting text, group GUID and admin flag come from the launching intent's extras.
 * Save trims the text, checks the network and hands an update call to AsyncInvokeAdapter. The
 * serial it returns is kept in updateDescriptionSerial, and asyncGroupDescriptionHandler uses that
 * serial to accept only the reply to the latest request. A success reply shows a toast and closes
 * the screen.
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

/**
 * 用于修改家庭圈描述
 */
public class FamilyDescribeView extends BaseActivity implements View.OnClickListener{
    private ImageView img_back;
    private Button but_preserve;
    private EditText edt_descb;
    private String Describe;
    private String grpGuid;
    private String newDescription;
    private Boolean IsAdmin;

    /**
     * Tag sent with each update call and matched in the handler to route the reply.
     */
    private static final String  ASYNC_INVOKE_TYPE_CHANGE_DESCRIPTION    = "GroupDescription";
    /**
     * Serial of the most recent save request; replies with any other serial are ignored, so an
     * earlier request cannot close the screen.
     */
    private int updateDescriptionSerial;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);//更改窗口的格式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);//开启抖动
        // Both layouts must define iv_back, tv_title, btn_title and edt_descb, because
        // inCreateView looks them up by these ids.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            setContentView(R.layout.sc_activity_family_describe);
        }else {
            setContentView(R.layout.activity_family_describe);
        }
        inCreateView();
    }

    private void inCreateView(){
        img_back = (ImageView) findViewById(R.id.iv_back);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("修改描述");
        img_back.setOnClickListener(this);
        but_preserve = (Button) findViewById(R.id.btn_title);
        but_preserve.setOnClickListener(this);
        edt_descb = (EditText) findViewById(R.id.edt_descb);

        Bundle bundle = getIntent().getExtras();
        // The extras bundle and a non-null Description are required here, because the cursor step
        // below reads the description's length.
        Describe = bundle.getString("Description");
        grpGuid = bundle.getString("GrpGUID");
        // getBoolean yields false when isAdmin is absent, so a missing flag opens the screen
        // read-only.
        IsAdmin = bundle.getBoolean("isAdmin");
        edt_descb.setText( Describe);
        // Puts the cursor after the last character of the existing description.
        edt_descb.setSelection(Describe.length());

        if(!IsAdmin){
            but_preserve.setVisibility(View.GONE);
            edt_descb.setEnabled(false);
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_title) {
            // Trimmed, so input made only of whitespace counts as empty and is rejected with a
            // toast.
            newDescription = edt_descb.getText().toString().trim();
            if (newDescription.isEmpty()) {
                Toast.makeText(FamilyDescribeView.this, "名字不能为空", Toast.LENGTH_SHORT).show();
            } else {
                //检测连接
                boolean network = EvmUtils.isNetworkAvailables(this);
                if (network) {
                    updateDescriptionSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            // Only the group GUID, the new description and the stored login
                            // password are filled in; the other arguments are empty strings or
                            // null.
                            return UMSInteractive.getInstance().updateCustomGroupInfo("", grpGuid, "", newDescription, "", null, AppConfig.getInstance(FamilyDescribeView.this).getUserLoginPassword());
                        }
                    }, ASYNC_INVOKE_TYPE_CHANGE_DESCRIPTION, asyncGroupDescriptionHandler);
                } else {
                    Toast.makeText(FamilyDescribeView.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Message data carries the invokeType, serial and result keys that the adapter supplies for
     * each reply.
     */
    private Handler asyncGroupDescriptionHandler      = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHANGE_DESCRIPTION:
                    if (serial == updateDescriptionSerial) {
                        if (result instanceof UpdateCustomGroupInfoResult) {
                            UpdateCustomGroupInfoResult newGroupResult = (UpdateCustomGroupInfoResult) result;
                            // Only a result code of 0 counts as success; any other code, or
                            // another result type, leaves the screen open without a message.
                            if (newGroupResult != null && newGroupResult.getResult() == 0) {
                                Toast.makeText(FamilyDescribeView.this,"描述更换成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
