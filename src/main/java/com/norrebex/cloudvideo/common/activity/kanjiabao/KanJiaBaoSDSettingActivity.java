/*
 * Shows a camera's SD card usage and offers two actions: opening the recording settings screen and
 * formatting the card. The camera record arrives as the "ipc" parcelable extra. initData queries
 * its status on a background thread, builds the summary text into the SDInfo field and posts it to
 * the text view on the UI thread. The recording row forwards the same record to the next screen.
 * The format row asks for confirmation before it sends a format request keyed by the camera serial
 * number.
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

import com.solvetra.family.config.camera.callback.ICameraUpdateState;
import com.solvetra.family.config.camera.util.CameraHelpUtil;
import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialogP;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;

/**
 * @description: SD卡存储的Activity
 */
public class KanJiaBaoSDSettingActivity extends BaseActivity {

    private ImageView iv_back;
    private View const_record_sd, const_sd_format;
    private UMSGetIpcInfoResult.Ipc _ipc;
    /**
     * Placeholder text that stays when the status call fails or reports zero capacity; the
     * background thread overwrites it only after a successful, non-zero reading.
     */
    private String SDInfo =" ----";
    private TextView txCloudRecordInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_jia_bao_sd_set);
        // Sizes the top spacer to the status bar height so the layout starts below the status bar.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        initView();
        initData();
        initListener();
    }

    private void initData() {
        _ipc = getIntent().getParcelableExtra("ipc");

        new Thread(new Runnable() {
            @Override
            public void run() {
                UMSGetIpcInfoResult.Ipc deviceStatus = CSMInteractive.getInstance().getDeviceStatus(_ipc);
                // A capacity of zero is treated like a failed query, so the placeholder text is
                // kept.
                if(deviceStatus.isResult()&&deviceStatus.getStorageCapacity()!=0){
                    SDInfo="SD已使用:%s SD卡容量:%s 还能录制:%s";
                    // Free space, in the same unit as the sizes, which the labels mark as M. For
                    // example, capacity 30000 and used 10000 give 20000, which is above 1024, so
                    // the remaining time reads 20000/1024 = 19 hours. With 512 free, the else
                    // branch gives 512*60/1024 = 30 minutes.
                    long j = deviceStatus.getStorageCapacity() - deviceStatus.getStorageUsedSize();
                    if(j>1024){
                     SDInfo = String.format(SDInfo,deviceStatus.getStorageUsedSize()+"M",deviceStatus.getStorageCapacity()+"M",(j/1024)+"时");
                    }else{
                        // 1024M per hour, so the remainder converts to minutes
                        SDInfo = String.format(SDInfo,deviceStatus.getStorageUsedSize()+"M",deviceStatus.getStorageCapacity()+"M",(j%1024*60/1024)+"分钟");
                    }

                }

                // Views may only be touched on the UI thread, so the text is posted there whether
                // it holds the placeholder or a real reading.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txCloudRecordInfo.setText(SDInfo);
                    }
                });
            }
        }).start();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        const_record_sd = findViewById(R.id.const_record_sd);
        const_sd_format = findViewById(R.id.const_sd_format);
        txCloudRecordInfo = findViewById(R.id.txCloudRecordInfo);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        const_record_sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same camera record on under the "ipc" key, which the recording screen
                // reads.
                Intent intent = new Intent(KanJiaBaoSDSettingActivity.this, KanJiaBaoSDRecordSettingActivity.class);
                intent.putExtra("ipc", _ipc);
                startActivity(intent);
            }
        });

        const_sd_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFormatConfirmDialog();
            }
        });
    }


    /**
     * Formatting erases the card, so it runs only from the confirm button; the cancel listener
     * does nothing itself.
     */
    private void showFormatConfirmDialog() {
        new ConfirmDialogP(KanJiaBaoSDSettingActivity.this, "此操作会删除SD卡中所有数据！", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Sends the format request through the helper with the CSM server address, the
               // configured project name and the camera serial number. Success shows a fixed
               // toast, and failure shows the message the helper returns.
               CameraHelpUtil.formatCameraStorage(ServerConfigure.getInstance().getCSMAddress(), AppConfig.getInstance(KanJiaBaoSDSettingActivity.this).getCsmProjectName(),_ipc.getSn(), new ICameraUpdateState() {
                   @Override
                   public void onSuccessCameraUpdateState() {
                       Log.d("update", "resetCamera onSuccessCameraUpdateState: ");
                       ToastUtils.showShort("格式化成功！");
                   }

                   @Override
                   public void onFailCameraUpdateState(String failMessage) {
                       Log.d("update", "resetCamera: onFailCameraUpdateState "+failMessage);
                       ToastUtils.showShort(failMessage);
                   }
               });

            }
        }).show();
    }
}
