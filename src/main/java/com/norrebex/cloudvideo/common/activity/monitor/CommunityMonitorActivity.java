/*
 * Shows a list of community cameras and opens live or playback screens from it. onCreate picks one
 * of two layouts with a PackageConfig check, binds the views and installs an SCMonitorAdapter.
 * onStart fills that adapter with a fixed two-camera group each time the activity starts. When the
 * base class calls onCamerasLoaded, the list switches to a MonitorAdapter built from the first
 * group of the result. Tapping a row starts LiveVideoPlayerActivity, while tapping a row's
 * playback button stores that camera's GUID and opens a date picker; confirming a date starts
 * BackSowingActivity.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aitangba.pickdatetime.DatePickDialog;
import com.aitangba.pickdatetime.OnSureListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.MonitorAdapter;
import com.norrebex.cloudvideo.common.sc.adapter.SCMonitorAdapter;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CommunityMonitorActivity extends BaseMonitorActivity implements View.OnClickListener
{
    private static final String TAG = "CommunityMonitorActivity";
    private LinearLayout lin_back;
    private RelativeLayout no_list;
    private ListView listView;
    /**
     * GUID of the camera whose playback button was last tapped. The button callback writes it
     * before the date picker opens, and it is read only when a date is confirmed, so it is the
     * link between the two steps.
     */
    private String GUID;
    private MonitorAdapter mCommunityMonitorAdapt;
    /**
     * Created in onCreate and refilled in onStart. onCamerasLoaded installs a separate local
     * MonitorAdapter on the list and leaves this field unchanged.
     */
    SCMonitorAdapter adapter;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            setContentView(R.layout.sc_activity_community_monitor);
        }else {
            setContentView(R.layout.activity_community_monitor);
        }
        // The views must be looked up before the adapter is built, because the adapter constructor
        // receives no_list and listView.
        inCreateView();
        adapter = new SCMonitorAdapter(this, no_list, listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adapter != null) {
            // Runs on every start, including a return from the player, so the list is reset to the
            // fixed group from getDMSCameraGroup.
            adapter.setItem(getDMSCameraGroup());
        }
    }

    private void inCreateView() {
        listView = (ListView) findViewById(R.id.cameraList);
        no_list = (RelativeLayout) findViewById(R.id.no_list);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(setTitle(getIntent()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whatever adapter the list holds at tap time, so this works
                // both before and after onCamerasLoaded swaps adapters.
                GetDMSCamerasResult.DMSCamera item = (GetDMSCamerasResult.DMSCamera)listView.getAdapter().getItem(position);
                Intent intent = new Intent(CommunityMonitorActivity.this, LiveVideoPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("playUrl", item.getPlayUrl());
                // The deviceID extra carries the camera's icon URL value, and controlPower false
                // is also sent; PublicMonitorActivity sends no controlPower extra.
                intent.putExtra("deviceID", item.getIconUrl());
                ELog.i(TAG,"start video play activity");
                intent.putExtra("controlPower",false);
                CommunityMonitorActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Finishes only when the clicked view has the iv_back id; any other view is ignored.
     */
    public void MyOnClick(View v){
        if(R.id.iv_back == v.getId()){
            finish();
        }
    }

    /**
     * Builds a new group of two hard-coded cameras on each call, each with a name, an icon URL
     * string and an RTSP play URL; no network request is made.
     */
    private GetDMSCamerasResult.DMSCameraGroup getDMSCameraGroup() {
        GetDMSCamerasResult.DMSCameraGroup cameraGroup = new GetDMSCamerasResult.DMSCameraGroup();
        cameraGroup.setGroupName("community");
        ArrayList<GetDMSCamerasResult.DMSCamera> list = new ArrayList<>();

        GetDMSCamerasResult.DMSCamera d1 = new GetDMSCamerasResult.DMSCamera();
        d1.setName("南大门");
        d1.setIconUrl("CommunityMonitor01");
        d1.setPlayUrl("rtsp://203.0.113.10:9558/1524984429488");
        list.add(d1);

        GetDMSCamerasResult.DMSCamera d2 = new GetDMSCamerasResult.DMSCamera();
        d2.setName("喷泉游园");
        d2.setIconUrl("CommunityMonitor02");
        d2.setPlayUrl("rtsp://203.0.113.10:9558/1524984251033");
        list.add(d2);

        cameraGroup.setCameras(list);
        return cameraGroup;
    }


    @Override
    protected void onCamerasLoaded(GetDMSCamerasResult result) {
        // A new adapter is built on each call. If result is null, its result code is not 0 or its
        // list is empty, no group is set, getCount returns 0, and no_list is shown while the list
        // is hidden.
        MonitorAdapter adapter = new MonitorAdapter(CommunityMonitorActivity.this, no_list, listView);
        if (result != null && result.getResult() == 0) {
            if (result.getList().size() > 0) {
                // Only the first group of the result is shown; any further groups are ignored.
                GetDMSCamerasResult.DMSCameraGroup cameraGroup = result.getList().get(0);
                adapter.setItem(cameraGroup);
            }
        }
        listView.setAdapter(adapter);
        adapter.setChecked(new MonitorAdapter.onChecked() {
            @Override
            public void CheckedChanged(int position, boolean isChecked) {
                // The toast text is the position directly followed by the boolean, e.g. position 1
                // checked gives "1true".
                Toast.makeText(getApplicationContext(), position + String.valueOf(isChecked), Toast.LENGTH_SHORT).show();
            }
        });
        adapter.buttonSetOnclick(new MonitorAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, final int position) {
                GetDMSCamerasResult.DMSCamera item = (GetDMSCamerasResult.DMSCamera) listView.getAdapter().getItem(position);
                GUID = item.getGUID();
                // The five values are passed unchanged to the picker's setTypes.
                showDatePickDialog(1, 2, 4, 8, 16);
            }
        });
    }
    /**
     * Date picker limited to one year before and after now; the chosen time
     * and the time 30 minutes earlier are passed to the playback screen.
     */
    private void showDatePickDialog(int... types) {
        Calendar calendar = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // startCal and endCal are both shifted from the current moment, which gives a selectable
        // window of two years centred on now.
        startCal.add(Calendar.YEAR, -1);
        endCal.add(Calendar.YEAR, 1);

        new DatePickDialog.Builder()
                .setTypes(types)
                .setCurrentDate(calendar.getTime())
                .setStartDate(startCal.getTime())
                .setEndDate(endCal.getTime())

                .setOnSureListener(new OnSureListener() {

                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String dateStr = sdf0.format(date);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Calendar handles the rollover, so a pick of 00:10 gives 23:40 on the
                        // previous day.
                        calendar.add(Calendar.MINUTE,-30);
                        Date date2 = calendar.getTime();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String dateStr1 = sdf1.format(date2);

                        Intent intent = new Intent(CommunityMonitorActivity.this, BackSowingActivity.class);
                        intent.putExtra("guid", GUID);
                        // The space between date and time becomes T, so a pick of 10:15 sends a
                        // date ending in T10:15 and a date2 ending in T09:45. Seconds are never
                        // included.
                        intent.putExtra("date", dateStr.replaceAll(" ","T"));
                        intent.putExtra("date2", dateStr1.replaceAll(" ","T"));
                        startActivity(intent);
                    }
                }).show(CommunityMonitorActivity.this);
    }
}
