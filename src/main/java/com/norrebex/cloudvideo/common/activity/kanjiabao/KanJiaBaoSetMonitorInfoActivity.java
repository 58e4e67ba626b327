/*
 * Shows a camera's model and firmware and links to renaming and to firmware updating. The camera
 * record comes in the "ipc" extra. getIpcDevice fetches the device info by serial number on a
 * worker thread and fills the two text views on the UI thread. The static _xName holds the name
 * last saved by the rename screen, so the name row can pass the newest name even though the
 * received record still carries the old one. The update row asks the helper to start a firmware
 * upgrade and toasts the outcome.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetra.family.config.camera.callback.IVersionCameraUpdate;
import com.solvetra.family.config.camera.util.CameraHelpUtil;
import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.IpcDeviceInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;

/**
 * @description: 摄像头信息的Activity
 */
public class KanJiaBaoSetMonitorInfoActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tx_monitor_version,tx_monitor_firm_version;
    private View const_monitor_name, const_monitor_camera_update;

    private UMSGetIpcInfoResult.Ipc _ipc;
    /**
     * Shared across instances and written by KanJiaBaoSetMonitorNameActivity after a successful
     * rename. It is empty until a rename has been saved in this process.
     */
    public static String _xName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_jia_bao_camera_info);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        initData();
        initView();
        initListener();
        getIpcDevice();
    }

    private void initData() {
        _ipc = getIntent().getParcelableExtra("ipc");
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        const_monitor_name = findViewById(R.id.const_monitor_name);
        const_monitor_camera_update = findViewById(R.id.const_monitor_camera_update);
        tx_monitor_version = findViewById(R.id.tx_monitor_version);
        tx_monitor_firm_version = findViewById(R.id.tx_monitor_firm_version);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        const_monitor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KanJiaBaoSetMonitorInfoActivity.this, KanJiaBaoSetMonitorNameActivity.class);
                // Picks the name to edit: _xName when it is non-empty and differs from the record,
                // otherwise the record's device name. For example, a record named "Door" with
                // _xName "Gate" passes "Gate", and with _xName empty it passes "Door".
                if (_xName.equals(_ipc.getDeviceName())) {
                    intent.putExtra("ipc_name", _ipc.getDeviceName());
                } else if (_xName.length() > 0) {
                    intent.putExtra("ipc_name", _xName);
                } else {
                    intent.putExtra("ipc_name", _ipc.getDeviceName());
                }
                // The rename screen uses the device GUID, not the serial number, for its update
                // call.
                intent.putExtra("ipc_id", _ipc.getDeviceGUID());

                startActivity(intent);
            }
        });


        const_monitor_camera_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the upgrade using the CSM server address, the project name and the serial
                // number. The success toast warns the user not to cut power while the upgrade
                // runs.
                CameraHelpUtil.updateCameraSoft(ServerConfigure.getInstance().getCSMAddress(), AppConfig.getInstance(KanJiaBaoSetMonitorInfoActivity.this).getCsmProjectName(),_ipc.getSn(), new IVersionCameraUpdate() {
                    @Override
                    public void onSuccessVersionUpdate() {
                        Log.d("update", "onSuccessVersionUpdate: ");
                        ToastUtils.showShort("升级中,请勿断电！");
                    }

                    @Override
                    public void onFailVersionUpdate(String failMessage) {
                        Log.d("update", "onFailVersionUpdate: "+failMessage);
                        ToastUtils.showShort(failMessage);
                    }
                });
            }
        });

    }

    private void getIpcDevice() {

        new Thread( new Runnable() {
            @Override
            public void run() {
                // Without a record or a serial number there is nothing to query, so the views keep
                // their layout defaults and no toast is shown.
                if (_ipc == null || _ipc.getSn() == null) {
                    return;
                }
               IpcDeviceInfoResult baseResult =  CSMInteractive.getInstance().getIpcDeviceInfo(_ipc.getSn());
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         // A result of 0 means success. Any other code leaves the views unchanged
                         // and shows a failure toast.
                         if(baseResult.getResult()==0){
                             tx_monitor_version.setText(baseResult.getModel());
                             tx_monitor_firm_version.setText(baseResult.getFirmware());
                         }else{
                             Toast.makeText(KanJiaBaoSetMonitorInfoActivity.this, "获取摄像头设备信息失败", Toast.LENGTH_SHORT).show();
                         }
                     }
                 });
            }
        }).start();
    }
}
