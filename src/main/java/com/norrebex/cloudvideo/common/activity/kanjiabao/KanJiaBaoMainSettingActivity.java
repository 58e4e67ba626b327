/*
 * Settings menu for one camera. It reads the camera, an online flag and a list of user GUIDs from
 * the intent, shows the name and status, and sends each row to a detail screen. The storage-card
 * and motion-detection rows open only while the camera is online. The info, name and share rows
 * open in either state. The share screen is started for a result, so a changed shareSequenceId
 * returned from it is used the next time share opens.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.util.ArrayList;

/**
 * 摄像头设置：extra "ipc"（摄像头），"isOpen"（是否在线），以及用户 GUID 列表；进入设备信息、名称、存储卡、移动侦测与分享设置。
 */
public class KanJiaBaoMainSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the share screen. onActivityResult matches it against requestCode.
     */
    private static final int REQUEST_CODE_SHARE = 19;

    private UMSGetIpcInfoResult.Ipc ipc;
    /**
     * Defaults to true when the extra is absent, so the online-only rows stay enabled.
     */
    private boolean isOpen;
    /**
     * The extra key comes from a string resource, and the same key is used when forwarding the
     * list to the share screen.
     */
    private ArrayList<String> userGUIDs;
    /**
     * Starts as the camera's value and is replaced by whatever the share screen returns. It, not
     * ipc.getShareSequenceId(), is what the share screen receives.
     */
    private String shareSequenceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanjiabao_main_setting);
        ipc = getIntent().getParcelableExtra("ipc");
        isOpen = getIntent().getBooleanExtra("isOpen", true);
        userGUIDs = getIntent().getStringArrayListExtra(getString(R.string.kanJiaBaoSTBUserGUIDsType));
        // Without a camera nothing can be shown. return stops onCreate before any line that
        // dereferences ipc.
        if (ipc == null) {
            BuildUtils.setToast(this, "没有权限进行设置");
            finish();
            return;
        }
        shareSequenceId = ipc.getShareSequenceId();
        ((TextView) findViewById(R.id.tv_title)).setText(ipc.getDeviceName());
        ((TextView) findViewById(R.id.kanJiaBaoSettingStatusViewId)).setText(isOpen ? "设备状态：在线" : "设备状态：离线");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.kanJiaBaoSettingInfoViewId).setOnClickListener(this);
        findViewById(R.id.kanJiaBaoSettingNameViewId).setOnClickListener(this);
        findViewById(R.id.kanJiaBaoSettingSDViewId).setOnClickListener(this);
        findViewById(R.id.kanJiaBaoSettingSenseViewId).setOnClickListener(this);
        findViewById(R.id.kanJiaBaoSettingShareViewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.kanJiaBaoSettingInfoViewId:
                intent = new Intent(this, KanJiaBaoSetMonitorInfoActivity.class);
                intent.putExtra("ipc", ipc);
                startActivity(intent);
                break;
            case R.id.kanJiaBaoSettingNameViewId:
                intent = new Intent(this, KanJiaBaoSetMonitorNameActivity.class);
                // The name screen receives only the name and GUID, not the whole camera object.
                intent.putExtra("ipc_name", ipc.getDeviceName());
                intent.putExtra("ipc_id", ipc.getDeviceGUID());
                startActivity(intent);
                break;
            case R.id.kanJiaBaoSettingSDViewId:
                // return has the same effect as break here, because nothing follows the switch.
                if (!isOpen) {
                    BuildUtils.setToast(this, "摄像头不在线");
                    return;
                }
                intent = new Intent(this, KanJiaBaoSDSettingActivity.class);
                intent.putExtra("ipc", ipc);
                startActivity(intent);
                break;
            case R.id.kanJiaBaoSettingSenseViewId:
                if (!isOpen) {
                    BuildUtils.setToast(this, "摄像头不在线");
                    return;
                }
                intent = new Intent(this, KanJiaBaoSenseSettingActivity.class);
                intent.putExtra("ipc", ipc);
                startActivity(intent);
                break;
            case R.id.kanJiaBaoSettingShareViewId:
                intent = new Intent(this, KanJiaBaoShareMainActivity.class);
                intent.putExtra("DeviceGUID", ipc.getDeviceGUID());
                intent.putExtra("DeviceSN", ipc.getSn());
                intent.putExtra("shareSequenceId", shareSequenceId);
                intent.putExtra(getString(R.string.kanJiaBaoSTBUserGUIDsType), userGUIDs);
                // Started for a result so that onActivityResult can pick up the new share sequence
                // id.
                startActivityForResult(intent, REQUEST_CODE_SHARE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code must equal the literal 19 and data must be present. Otherwise the
        // earlier id is kept. If the extra is absent, getStringExtra yields null and that null is
        // stored.
        if (requestCode == REQUEST_CODE_SHARE && resultCode == 19 && data != null) {
            shareSequenceId = data.getStringExtra("shareSequenceId");
        }
    }
}
