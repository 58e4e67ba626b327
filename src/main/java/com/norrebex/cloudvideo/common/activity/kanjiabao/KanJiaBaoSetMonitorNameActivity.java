/*
 * Edits a camera's display name and saves it to the server. The current name and device id arrive
 * as the "ipc_name" and "ipc_id" extras. The update button rejects a blank name; otherwise it
 * sends the trimmed text with the id on a worker thread and shows the result on the UI thread. On
 * success it also stores the name in KanJiaBaoSetMonitorInfoActivity._xName, so the info screen
 * offers that name next time.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

/**
 * @description: 设置摄像头名字的Activity
 */
public class KanJiaBaoSetMonitorNameActivity extends BaseActivity {

    private ImageView iv_back;
    private Button btn_update;
    private View const_monitor_name;
    private EditText edt_name;

    private String _name;
    private String _id ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_jia_bao_update_camera_name);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        initView();
        // Must follow initView, because it writes the received name into edt_name.
        initData();
        initListener();
    }

    private void initData() {
        _name =  getIntent().getStringExtra("ipc_name");
         _id = getIntent().getStringExtra("ipc_id");
        edt_name.setText(_name);
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        edt_name = findViewById(R.id.edt_name);
        btn_update=findViewById(R.id.btn_update);
    }


    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Input made only of whitespace counts as empty and is rejected before any request is
            // made.
            if(edt_name.getText().toString().trim().length() == 0){
                    Toast.makeText(KanJiaBaoSetMonitorNameActivity.this, "名称不能为空!", Toast.LENGTH_SHORT).show();
            }else{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The text is trimmed before sending, so "  Gate " is saved as "Gate".
                        BaseResult baseResult =  UMSInteractive.getInstance().updateMonitorCameraInfo(_id,edt_name.getText().toString().trim());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(baseResult.getResult()==0){
                                    // Only a result of 0 updates the shared name; on failure the
                                    // info screen keeps offering the previous name.
                                    KanJiaBaoSetMonitorInfoActivity._xName = edt_name.getText().toString().trim();
                                    Toast.makeText(KanJiaBaoSetMonitorNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(KanJiaBaoSetMonitorNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                }).start();



            }

            }
        });
    }

}
