/*
 * Shows the user's camera offline records in a RecyclerView through OfflineListAdapter. The
 * adapter receives the serial-to-name map from the intent. loadOfflineList fetches the records on
 * a worker thread and hands them to the adapter on the UI thread. The edit button switches the
 * adapter's mode between 0 and 1, shows or hides the select-all box and resets it. Checking that
 * box asks the adapter to select or clear all items.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.OfflineListEntity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.util.HashMap;

/**
 * 离线记录：列出本人摄像头的离线记录（extra "deviceSnAndName" 为序列号与名称），编辑模式下可全选。
 */
public class KanJiaBaoMobileAlarm2Activity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Select-all box, visible only while edit mode is on.
     */
    public CheckBox AlarmSelectAllCheckBoxViewId;
    private Button editButton;
    private TextView emptyView;
    private OfflineListAdapter offlineListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanjiabao_mobile_alarm2);
        // A missing extra becomes an empty map, so the adapter always gets a non-null map.
        HashMap<String, String> deviceSnName = (HashMap<String, String>) getIntent().getSerializableExtra("deviceSnAndName");
        if (deviceSnName == null) {
            deviceSnName = new HashMap<String, String>();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.AlarmOfflineEmptyViewId);
        emptyView.setText("暂无离线记录");
        AlarmSelectAllCheckBoxViewId = (CheckBox) findViewById(R.id.AlarmSelectAllCheckBoxViewId);
        AlarmSelectAllCheckBoxViewId.setOnCheckedChangeListener(this);
        offlineListAdapter = new OfflineListAdapter(this, deviceSnName);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.AlarmOfflineRecyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(offlineListAdapter);
        editButton = (Button) findViewById(R.id.AlarmEditViewId);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 is normal viewing, so editing is true when this click enters edit mode.
                boolean editing = offlineListAdapter.getEditMode() == 0;
                offlineListAdapter.setEditMode(editing ? 1 : 0);
                editButton.setText(editing ? "完成" : "编辑");
                AlarmSelectAllCheckBoxViewId.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
                // The listener is detached while unchecking, so the reset does not call
                // EditModeSelectAll(false) through onCheckedChanged. It is attached again
                // afterwards.
                AlarmSelectAllCheckBoxViewId.setOnCheckedChangeListener(null);
                AlarmSelectAllCheckBoxViewId.setChecked(false);
                AlarmSelectAllCheckBoxViewId.setOnCheckedChangeListener(KanJiaBaoMobileAlarm2Activity.this);
                AlarmSelectAllCheckBoxViewId.setText("全选");
            }
        });
        loadOfflineList();
    }

    private void loadOfflineList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking call, hence the worker thread. It passes null, the user's GUID, the
                // strings "1" and "100", and null.
                final OfflineListEntity entity = CSMInteractive.getInstance().getOfflineList(null,
                        AppConfig.getInstance(KanJiaBaoMobileAlarm2Activity.this).getUserGUID(), "1", "100", null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only result 0 replaces the adapter's data. Any other result keeps the
                        // current rows and shows a failure toast.
                        if (entity.getResult() == 0) {
                            offlineListAdapter.setOfflineListEntity(entity);
                        } else {
                            BuildUtils.setToast(KanJiaBaoMobileAlarm2Activity.this, "获取数据失败");
                        }
                        // Runs in both branches, so the empty view matches whatever the adapter
                        // holds after this load.
                        emptyView.setVisibility(offlineListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached by user taps only, because the edit button detaches the listener while it resets
        // the box.
        offlineListAdapter.EditModeSelectAll(isChecked);
        AlarmSelectAllCheckBoxViewId.setText(isChecked ? "取消全选" : "全选");
    }
}
