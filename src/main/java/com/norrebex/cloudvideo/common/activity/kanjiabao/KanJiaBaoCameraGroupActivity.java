/*
 * Lists the groups of cameras the user can open. There is one entry for each set-top-box account
 * bound to the user, plus a shared-monitoring entry with GUID "-1" when other users share at least
 * one camera. loadGroups fetches both lists on a worker thread and builds matching GUID and name
 * lists. It posts them to handler, which installs them on the UI thread. A tap sends the GUID at
 * the tapped position to CameraGroupItemActivity.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理：按机顶盒分组列出摄像头组，另有“分享监控”组（GUID "-1"）；点击进入 CameraGroupItemActivity。
 */
public class KanJiaBaoCameraGroupActivity extends BaseActivity {
    /**
     * what code of the single message that loadGroups posts to handler.
     */
    private static final int LOAD_GROUPS = 1;

    private ListView listView;
    private TextView emptyView;
    /**
     * GUIDs in the same order as the names shown in the list, so one position indexes both. It is
     * empty until handler replaces it.
     */
    private List<String> groupGUIDs = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanjiabao_camera_group);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.kanJiaBaoCameraGroupEmptyViewId);
        emptyView.setText("暂无设备");
        listView = (ListView) findViewById(R.id.kanJiaBaoCameraGroupListViewId);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KanJiaBaoCameraGroupActivity.this, CameraGroupItemActivity.class);
                intent.putExtra("GUID", groupGUIDs.get(position));
                startActivity(intent);
            }
        });
        // Called only here, so the list is loaded once per creation of the activity.
        loadGroups();
    }

    private void loadGroups() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGUID = AppConfig.getInstance(KanJiaBaoCameraGroupActivity.this).getUserGUID();
                // Both server calls block, so they run off the UI thread. A null result or a null
                // array adds no entries.
                GetUmsBindSTBAccountResult bindSTBAccountResult = UMSInteractive.getInstance().getBindSTBAccount(userGUID, "");
                UserCameraShareDetailEntity shareDetailEntity = UMSInteractive.getInstance().getUserCameraShareDetailEntity(userGUID);
                List<String> guids = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                // Each bound account adds its GUID and name at the same index, which keeps the two
                // lists aligned.
                if (bindSTBAccountResult != null && bindSTBAccountResult.getBindUserArray() != null) {
                    for (GetUmsBindSTBAccountResult.BindUserArrayBean bean : bindSTBAccountResult.getBindUserArray()) {
                        guids.add(bean.getGUID());
                        names.add(bean.getName());
                    }
                }
                // The shared group is appended after all bound boxes. For example, two boxes plus
                // shared cameras give GUIDs [g1, g2, "-1"].
                if (shareDetailEntity != null && shareDetailEntity.getCameras() != null && shareDetailEntity.getCameras().size() > 0) {
                    guids.add("-1");
                    names.add("分享监控");
                }
                // Index 0 holds the GUIDs and index 1 the names. handler unpacks them in that
                // order.
                Object[] data = new Object[]{guids, names};
                handler.sendMessage(Message.obtain(handler, LOAD_GROUPS, data));
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_GROUPS) {
                Object[] data = (Object[]) msg.obj;
                // Set on the UI thread together with the adapter, so a tap never indexes GUIDs
                // from a different load than the names on screen.
                groupGUIDs = (List<String>) data[0];
                listView.setAdapter(new ArrayAdapter<String>(KanJiaBaoCameraGroupActivity.this, android.R.layout.simple_list_item_1, (List<String>) data[1]));
                // The empty view shows only when there are no bound boxes and no shared cameras.
                emptyView.setVisibility(groupGUIDs.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    };
}
