/*
 * Shows the cameras of one group, chosen by the "GUID" intent extra, and opens live playback for a
 * tapped camera. A background thread started from onCreate calls the servers and fills shared maps
 * and fields. It then posts results to a handler created on the activity's thread, which passes
 * them to the adapter and re-fits the layout. A GUID of "-1" loads the shared-camera detail for
 * the current user instead of a group. Tapping an item sends either the group or the shared
 * entity, plus the position, to the player screen.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.CameraGroupItemAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.FullyLinearLayoutManager;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AlarmDeviceStatusResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.ResetLayoutUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：摄像机分组内容界面
 */
public class CameraGroupItemActivity extends BaseActivity {
    
    private CameraGroupItemAdapter cameraGroupItemAdapter;
    
    /**
     * Alarm value per device serial number, filled on the worker thread and handed to the adapter
     * with the IPC result.
     */
    private Map<String, Integer> AlarmDeviceStatusMap = new HashMap<>();
    /**
     * Maps the group GUID to the phone number of its main bound client.
     */
    private Map<String, String> STBGUIDorMainTel = new HashMap<>();
    /**
     * Device name per serial number, built from whichever result setDeviceSnAndName receives; a
     * repeated serial keeps the last name.
     */
    private Map<String, String> deviceSnAndName = new HashMap<>();
    
    /**
     * Shared-camera detail, set on the worker thread only for the "-1" GUID. It is sent to the
     * player when the adapter is in public mode.
     */
    private UserCameraShareDetailEntity userCameraShareDetailEntity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_group_item);
        initView();
        initData();
    }
    
    private void initData() {
        
        // The server lookups run on a new thread and hand results to the UI only through
        // asyncInvokeHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetSTBUserDevicesInfo();
            }
        }).start();
    }
    
    private void initView() {
        
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        
        
        findViewById(R.id.cameraGroupItemBackViewID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                finish();
            }
        });
        
        RecyclerView cameraGroupItemRecyclerViewID = findViewById(R.id.cameraGroupItemRecyclerViewID);
        cameraGroupItemRecyclerViewID.setLayoutManager(new FullyLinearLayoutManager(this));
        cameraGroupItemAdapter = new CameraGroupItemAdapter(this);
        cameraGroupItemRecyclerViewID.setAdapter(cameraGroupItemAdapter);
        cameraGroupItemAdapter.setOnItemClickListener(new CameraGroupItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                
                {
                    // Both cases use the same "cameraArr" key: a non-public adapter passes its
                    // camera group, and a public one passes the shared detail loaded for GUID
                    // "-1". The position tells the player which camera was tapped.
                    Intent intent = new Intent(CameraGroupItemActivity.this, LiveVideoEvmPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cameraArr", cameraGroupItemAdapter.getCameraGroup());
                    
                    if (!cameraGroupItemAdapter.isPublic()) {
                        //参数设备
                        bundle.putParcelable("cameraArr", cameraGroupItemAdapter.getCameraGroup());
                    } else {
                        //共享设备
                        bundle.putParcelable("cameraArr", userCameraShareDetailEntity);
                    }
                    
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
    
    /**
     * Message codes for asyncInvokeHandler; SEND_NOT_BIND_UI is handled as a no-op.
     */
    private static final int SEND_NOT_BIND_UI = 1118481;
    private static final int SEND_TOAST_INFO = 1118482;
    private static final int SEND_UPDATE_ADAPTER = 1118483;
    
    
    /**
     * Runs on the worker thread. For a real group it makes three lookups in order: bound accounts,
     * alarm status and IPC info. It then records alarms, the main client's phone and device names
     * before posting the IPC result.
     */
    private void GetSTBUserDevicesInfo() {
        
        String guid = getIntent().getStringExtra("GUID");
        
        
        // The "-1" GUID skips the group lookups and posts the shared detail. If that detail is
        // null, the handler's instanceof checks fail and nothing is updated.
        if (guid.equals("-1")) {
            userCameraShareDetailEntity = UMSInteractive.getInstance().getUserCameraShareDetailEntity(AppConfig.getInstance(null).getUserGUID());
            asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler, SEND_UPDATE_ADAPTER, userCameraShareDetailEntity));
            return;
        }
        
        GetBindedAccountResultTV getBindedAccountResultTV = UMSInteractive.getInstance().getBindedAccountByTV("", guid);
        
        AlarmDeviceStatusResult alarmDeviceStatusResult = CSMInteractive.getInstance().getAlarmDeviceStatus(guid);
        
        UMSGetIpcInfoResult umsGetIpcInfoResult = UMSInteractive.getInstance().getIpcInfo(guid);
        
        // A zero result code means success. The map is then cleared and refilled from the first
        // getTotalSize entries of the device list, keyed by serial number.
        if (alarmDeviceStatusResult != null && alarmDeviceStatusResult.getResult() == 0) {
            if (alarmDeviceStatusResult.getResult() == 0) {
                AlarmDeviceStatusMap.clear();
                for (int i = 0; i < alarmDeviceStatusResult.getTotalSize(); i++) {
                    AlarmDeviceStatusMap.put(alarmDeviceStatusResult.getDeviceList().get(i).getSn(),
                            alarmDeviceStatusResult.getDeviceList().get(i).getAlarm());
                }
            }
        } else if (alarmDeviceStatusResult != null) {
            
            // A non-zero alarm result shows its error message as a long toast; a null result shows
            // nothing.
            asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler, SEND_TOAST_INFO, alarmDeviceStatusResult.getErrorMessage()));
        }
        
        
        // Only accounts flagged as main client are recorded. If several are flagged, the last
        // one's phone number is kept under this GUID.
        if (getBindedAccountResultTV.getList() != null) {
            
            for (int j = 0; j < getBindedAccountResultTV.getList().size(); j++) {
                if (getBindedAccountResultTV.getList().get(j).getIsMainClient() == 1) {
                    STBGUIDorMainTel.put(guid, getBindedAccountResultTV.getList().get(j).getTEL());
                }
            }
        }
        
        // Each returned camera is tagged with the group GUID as its STBGUID.
        if (umsGetIpcInfoResult != null && umsGetIpcInfoResult.getResult() == 0) {
            if (umsGetIpcInfoResult.getResult() == 0 && umsGetIpcInfoResult.getIpc() != null) {
                for (int i = 0; i < umsGetIpcInfoResult.getIpc().length; i++) {
                    umsGetIpcInfoResult.getIpc()[i].setSTBGUID(guid);
                    
                    
                }
            }
        } else if (alarmDeviceStatusResult != null) {
            asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler, SEND_TOAST_INFO, alarmDeviceStatusResult.getErrorMessage()));
        }
        
        setDeviceSnAndName(umsGetIpcInfoResult);
        
        // The IPC result is posted even when the call failed. A null result fails the handler's
        // instanceof check, so the adapter is left unchanged.
        asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler, SEND_UPDATE_ADAPTER, umsGetIpcInfoResult));
    }

    /**
     * Accepts either result type and records serial-to-name pairs from it; other objects and null
     * are ignored.
     */
    private void setDeviceSnAndName(Object data) {
        if (data instanceof UserCameraShareDetailEntity) { // 获取设备的SN(主键)和名称
            UserCameraShareDetailEntity userCameraShareDetailEntity = (UserCameraShareDetailEntity) data;
            if (userCameraShareDetailEntity != null && userCameraShareDetailEntity.getCameras() != null) {
                for (int i = 0; i < userCameraShareDetailEntity.getCameras().size(); i++) {
                    UserCameraShareDetailEntity.CamerasBean camerasBean = userCameraShareDetailEntity.getCameras().get(i);
                    deviceSnAndName.put(camerasBean.getSerialNum(), camerasBean.getNickName());
                }
            }
        }

        if (data instanceof UMSGetIpcInfoResult) {
            UMSGetIpcInfoResult umsGetIpcInfoResult = (UMSGetIpcInfoResult) data;
            if (umsGetIpcInfoResult != null && umsGetIpcInfoResult.getIpc() != null) {
                for (int i = 0; i < umsGetIpcInfoResult.getIpc().length; i++) {
                    UMSGetIpcInfoResult.Ipc ipc = umsGetIpcInfoResult.getIpc()[i];
                    deviceSnAndName.put(ipc.getSn(), ipc.getDeviceName());
                }
            }
        }
    }
    
    
    /**
     * Built with no looper argument, so it binds to the thread creating the activity and applies
     * the worker's results there.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_NOT_BIND_UI:
               
                    break;
                case SEND_TOAST_INFO:
                    Toast.makeText(CameraGroupItemActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case SEND_UPDATE_ADAPTER:
                    // IPC results update the adapter with the alarm map collected earlier, then
                    // the layout is re-fitted to the device width.
                    if (msg.obj instanceof UMSGetIpcInfoResult) {
                        Log.i(getClass().getName(), " getIpc=" + ((UMSGetIpcInfoResult) msg.obj).getIpc());
                        cameraGroupItemAdapter.updateData(AlarmDeviceStatusMap, (UMSGetIpcInfoResult) msg.obj);
                        ResetLayoutUtil.resetConstraintWithDeviceWidth(CameraGroupItemActivity.this);
                    }
                    // Shared detail also fills the serial-to-name map before the adapter switches
                    // to public data.
                    if (msg.obj instanceof UserCameraShareDetailEntity) {
                        if (userCameraShareDetailEntity == null) return;
                        setDeviceSnAndName(userCameraShareDetailEntity);
                        cameraGroupItemAdapter.updatePublicData(userCameraShareDetailEntity);
                        ResetLayoutUtil.resetConstraintWithDeviceWidth(CameraGroupItemActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
