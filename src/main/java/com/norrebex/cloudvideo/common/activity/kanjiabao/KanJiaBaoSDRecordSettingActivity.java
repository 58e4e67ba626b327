/*
 * Edits the recording settings of one camera. On open, initData fetches the device status on a
 * worker thread and sets the switch and the two radio groups from it. Save turns the three
 * controls back into strings and sends them through deviceCtrl. Both calls run on new threads and
 * report back through runOnUiThread. A successful save closes the screen, and a failure keeps it
 * open.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;

/**
 * 录像设置：extra "ipc"；读取设备状态后设置录像开关、录制模式（全天 all / 移动侦测 vmd）和录制码流（main / sub）。
 */
public class KanJiaBaoSDRecordSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Camera from the intent. It is used to fetch the status and to supply the serial number for
     * deviceCtrl.
     */
    private UMSGetIpcInfoResult.Ipc _ipc;
    private CheckBox recordSwitch;
    private RadioGroup recordMode;
    private RadioGroup recordStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanjiabao_sd_record_setting);
        _ipc = getIntent().getParcelableExtra("ipc");
        recordSwitch = (CheckBox) findViewById(R.id.kanJiaBaoRecordSwitchViewId);
        recordMode = (RadioGroup) findViewById(R.id.kanJiaBaoRecordModeViewId);
        recordStream = (RadioGroup) findViewById(R.id.kanJiaBaoRecordStreamViewId);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.kanJiaBaoRecordSaveViewId).setOnClickListener(this);
        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UMSGetIpcInfoResult.Ipc ipc = CSMInteractive.getInstance().getDeviceStatus(_ipc);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ipc.isResult()) {
                            // The switch is on unless the type is exactly "StopRecord" or "OFF". A
                            // null or any other value counts as on.
                            recordSwitch.setChecked(!"StopRecord".equals(ipc.getRecordType()) && !"OFF".equals(ipc.getRecordType()));
                            // Only "vmd" selects motion detection, and only "sub" selects the sub
                            // stream. Any other value, including null, picks all-day recording and
                            // the main stream.
                            recordMode.check("vmd".equals(ipc.getRecordMode()) ? R.id.kanJiaBaoRecordModeVmdViewId : R.id.kanJiaBaoRecordModeAllViewId);
                            recordStream.check("sub".equals(ipc.getRecordStream()) ? R.id.kanJiaBaoRecordStreamSubViewId : R.id.kanJiaBaoRecordStreamMainViewId);
                        } else {
                            // On failure the controls keep their layout defaults.
                            BuildUtils.setToast(KanJiaBaoSDRecordSettingActivity.this, "获取数据失败");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.kanJiaBaoRecordSaveViewId:
                // Off is always sent as "StopRecord", even when the device reported "OFF".
                final String type = recordSwitch.isChecked() ? "Record" : "StopRecord";
                // When no button is checked, getCheckedRadioButtonId returns -1, so mode falls
                // back to "all" and stream to "main".
                final String mode = recordMode.getCheckedRadioButtonId() == R.id.kanJiaBaoRecordModeVmdViewId ? "vmd" : "all";
                final String stream = recordStream.getCheckedRadioButtonId() == R.id.kanJiaBaoRecordStreamSubViewId ? "sub" : "main";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Arguments in order are serial, stream, mode, type. All three values were
                        // read on the UI thread at click time.
                        final BaseResult baseResult = CSMInteractive.getInstance().deviceCtrl(_ipc.getSn(), stream, mode, type);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Result 0 means success and closes the screen. Any other result
                                // shows a toast and leaves the controls as they are for another
                                // try.
                                if (baseResult.getResult() == 0) {
                                    BuildUtils.setToast(KanJiaBaoSDRecordSettingActivity.this, "设置成功");
                                    finish();
                                } else {
                                    BuildUtils.setToast(KanJiaBaoSDRecordSettingActivity.this, "设置失败");
                                }
                            }
                        });
                    }
                }).start();
                break;
        }
    }
}
