/*
 * Shows a list of public cameras and starts live playback when a row is tapped. onCreate picks a
 * layout with a PackageConfig check, binds the views and installs an SCMonitorAdapter, and onStart
 * fills it with a fixed two-camera group on each start. onCamerasLoaded replaces it on the list
 * with a MonitorAdapter showing the first group of the result, and registers no checkbox or
 * playback callbacks on it. The back image closes the screen through onClick.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.MonitorAdapter;
import com.norrebex.cloudvideo.common.sc.adapter.SCMonitorAdapter;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;

import java.util.ArrayList;

public class PublicMonitorActivity extends BaseMonitorActivity implements View.OnClickListener
{
    private static final String TAG = "PublicMonitorActivity";
    private ImageView iv_back;
    private ListView listView;
    private MonitorAdapter mPublicMonitorAdapt;
    private RelativeLayout no_list;
    /**
     * Created in onCreate and refilled in onStart. The MonitorAdapter set in onCamerasLoaded is a
     * local variable and does not replace this field.
     */
    SCMonitorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            setContentView(R.layout.sc_activity_public_monitor);
        }else {
            setContentView(R.layout.activity_public_monitor);
        }
        // inCreateView assigns listView and no_list, which the adapter constructor below needs.
        inCreateView();
        adapter = new SCMonitorAdapter(this, no_list, listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start resets the list to the hard-coded group, including after a return from the
        // player.
        if (adapter != null) {
            adapter.setItem(getDMSCameraGroup());
        }
    }

    private void inCreateView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(setTitle(getIntent()));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.lv_public_monitor);
        no_list = (RelativeLayout) findViewById(R.id.no_list);
        iv_back.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the list's current adapter, so it works with either adapter as long
                // as its items are DMSCamera objects.
                GetDMSCamerasResult.DMSCamera item = (GetDMSCamerasResult.DMSCamera)listView.getAdapter().getItem(position);
                Intent intent = new Intent(PublicMonitorActivity.this, LiveVideoPlayerActivity.class);
                // deviceID carries the camera's icon URL value. Unlike the community screen, no
                // controlPower extra is sent.
                intent.putExtra("deviceID", item.getIconUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("playUrl", item.getPlayUrl());
                ELog.i(TAG,"start video play activity");
                PublicMonitorActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(R.id.iv_back == v.getId()){
            finish();
        }
    }

    /**
     * Returns a new two-camera group built from constants on each call; no network request is
     * made.
     */
    private GetDMSCamerasResult.DMSCameraGroup getDMSCameraGroup() {
        GetDMSCamerasResult.DMSCameraGroup cameraGroup = new GetDMSCamerasResult.DMSCameraGroup();
        cameraGroup.setGroupName("public");
        ArrayList<GetDMSCamerasResult.DMSCamera> list = new ArrayList<>();

        GetDMSCamerasResult.DMSCamera d1 = new GetDMSCamerasResult.DMSCamera();
        d1.setName("监控1");
        d1.setIconUrl("PublicMonitor01");
        d1.setPlayUrl("rtsp://203.0.113.10:9558/1524984429488");
        list.add(d1);

        GetDMSCamerasResult.DMSCamera d2 = new GetDMSCamerasResult.DMSCamera();
        d2.setName("监控2");
        d2.setIconUrl("PublicMonitor02");
        d2.setPlayUrl("rtsp://203.0.113.10:9558/1524984251033");
        list.add(d2);

        cameraGroup.setCameras(list);
        return cameraGroup;
    }

    @Override
    protected void onCamerasLoaded(GetDMSCamerasResult result) {
        // No group is set when result is null, its code is not 0 or its list is empty, and the
        // adapter's getCount then shows no_list.
        MonitorAdapter adapter = new MonitorAdapter(PublicMonitorActivity.this, no_list, listView);
        if (result != null && result.getResult() == 0) {
            if (result.getList().size() > 0) {
                GetDMSCamerasResult.DMSCameraGroup cameraGroup = result.getList().get(0);
                adapter.setItem(cameraGroup);
            }
        }
        // Only the first group is shown. Because no ButtonInterface or onChecked is registered,
        // the rows' playback button and checkbox have no effect on this screen.
        listView.setAdapter(adapter);
    }
}
