/*
 * Lets the user switch a camera's tracking on or off with a single checkbox. On start it fetches
 * the camera status in the background and sets the box from the track type. Each user toggle then
 * sends a device control request with 1 or 0 on a new thread and reports the outcome in a toast.
 * Changes made by the code go through setCompoundButton, so they never send a request of their
 * own.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;

/**
 * @description: 移动侦测的Activity
 */
public class KanJiaBaoSenseSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageView iv_back;
    private CheckBox checkedView;
    private UMSGetIpcInfoResult.Ipc _ipc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_jia_bao_sense_set);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        // initData runs before initView, yet its UI callback can still use checkedView.
        // runOnUiThread from the worker thread posts to the main queue, which cannot run until
        // onCreate has returned.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        _ipc = getIntent().getParcelableExtra("ipc");
        new Thread(new Runnable() {
            @Override
            public void run() {
                 UMSGetIpcInfoResult.Ipc deviceStatus= CSMInteractive.getInstance().getDeviceStatus(_ipc);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            if(deviceStatus.isResult()){
                                // Track type 1 means enabled. Any other value, and a failed query,
                                // leaves the box unchecked.
                                if(deviceStatus.getTrackType()==1){
                                    setCompoundButton(true);
                                }else{
                                    setCompoundButton(false);
                                }
                            }else {
                                setCompoundButton(false);
                                BuildUtils.setToast(KanJiaBaoSenseSettingActivity.this,"获取数据失败");
                            }
                    }
                });

            }
        }).start();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        checkedView = findViewById(R.id.checkedView);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkedView.setOnCheckedChangeListener(this);
    }

    /**
     * Detaches this activity as the listener while setting the state, so a change driven by server
     * data or by a failure does not call onCheckedChanged and send another control request. The
     * listener is reattached afterwards.
     */
    private void setCompoundButton(boolean b){
        checkedView.setOnCheckedChangeListener(null);
        checkedView.setChecked(b);
        checkedView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                  // The value sent is 1 when checked and 0 when unchecked, and a result of 0
                  // counts as success.
                  BaseResult baseResult = CSMInteractive.getInstance().deviceCtrl(_ipc.getSn(),isChecked?1:0);
                if(baseResult.getResult()==0){
                    if(isChecked){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BuildUtils.setToast(KanJiaBaoSenseSettingActivity.this,"开启成功！");
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort("关闭成功！");
                            }
                        });
                    }
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the box is forced unchecked, whatever state was
                            // requested, without firing a new request. The server's error message
                            // is appended to the toast.
                            setCompoundButton(false);
                            BuildUtils.setToast(KanJiaBaoSenseSettingActivity.this,"操作失败！"+baseResult.getErrorMessage());
                        }
                    });

                }
            }
        }).start();
    }
}
