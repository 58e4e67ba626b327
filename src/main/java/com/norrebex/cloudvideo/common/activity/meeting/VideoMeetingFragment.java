/*
 * Shows the current user's running meetings in a list and lets the user join one. While the
 * fragment is started and visible, timeHandler polls the server every delayedTime milliseconds,
 * and each "AllRunningMeeting" success rebuilds the rows and the footer count. Tapping a row
 * stores its map in hashMap and opens a dialog. Confirming queries the meeting status, dealMessage
 * checks the "get Notification" reply and may send a join request, and the "join meeting" success
 * opens MeetingActivity with the stored hostId. All server replies come back through the one
 * asyncInvokeHandler and are dispatched on their invokeType string.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItem;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItemToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoMeetingFragment extends Fragment{

    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getName();

    /**
     * Recreated by initHandler on every createTimeHandler call, so each start or unhide gets a new
     * callback object.
     */
    private AsyncInvokeHandler asyncInvokeHandler;

    private ListView meetingList;
    private TextView meetingInfo;//会议提示
    private RelativeLayout rl_no;//空布局

    /**
     * The only message code timeHandler reacts to; it is also the code removeTimeHandler clears.
     */
    private final int actionGetAllRunningMeetingID = 1;

    /**
     * Milliseconds before the first poll after createTimeHandler, and between each later poll.
     */
    private int delayedTime = 1000;/*信息查询更新时间*/

    private Handler timeHandler;

    /**
     * Row map of the last tapped meeting; dealMessage and the join success read hostId and
     * meetingSn from it, so a row click must set it before the dialog's join button leads there.
     */
    private HashMap<String, String> hashMap ;

    private String meetingHost;
    private String meetingPassword;

    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws ClassCastException; mActivity then
        // serves as the Context for adapters, toasts and config lookups.
        mActivity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_meeting, container, false);
        initView(view);

        return view;
    }


    private void initHandler() {
        asyncInvokeHandler = new AsyncInvokeHandler(mActivity){
            @Override
            public void UnknownError(String invokeType,int serial, BaseResult result)
            {
                // Only failed joins show a message; failures of every other invoke type are
                // dropped here.
                switch (invokeType) {
                    case "join meeting":
                        Toast.makeText(VideoMeetingFragment.this.getActivity(), " 加入会议失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void Success(String invokeType,int serial, BaseResult result)
            {
                switch (invokeType) {
                    // One reply drives both the row list and the footer text, so they always show
                    // the same count.
                    case "AllRunningMeeting":
                        if (result instanceof MeetingMyMeetingItemToken)
                        {
                            List<MeetingMyMeetingItem> infoList = ((MeetingMyMeetingItemToken) result).getList();
                            initListViewData(infoList);
                            initFootListViewData(infoList);
                        }
                        break;
                    case "get Notification":
                        if (result instanceof GetNotificationResult)
                        {
                            GetNotificationResult obj = (GetNotificationResult)result;
                            dealMessage(obj);
                        }
                        break;
                    // showJoinMeetingDialog never assigns showJoinMeeting, so this dismiss runs
                    // only if the field is set elsewhere. The joined meeting opens from the row
                    // that dealMessage joined.
                    case "join meeting":
                        if (showJoinMeeting != null) {
                            showJoinMeeting.dismiss();
                        }
                        // Opens the meeting with the host id of the row stored at click time and
                        // an empty password.
                        startMeeting(hashMap.get("hostId"), "");
                        break;
                    default:
                        super.Success(invokeType,serial, result);
                        break;
                }
            }

        };
        // Self-rescheduling poll: each message sends one fetch and then queues the next message
        // delayedTime later.
        timeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == actionGetAllRunningMeetingID)
                {
                    actionGetAllRunningMeeting();

                    // removeTimeHandler nulls the field, so a message being handled while polling
                    // stops queues no further poll.
                    if (timeHandler != null) {
                        timeHandler.sendEmptyMessageDelayed(actionGetAllRunningMeetingID, delayedTime);
                    }

                }

            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling runs from each start; onHiddenChanged and onDestroy are the calls that stop it.
        createTimeHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeTimeHandler();
    }

    public void createTimeHandler(){
        // Replaces both handlers on each call, so replies after this go to the new
        // asyncInvokeHandler.
        initHandler();

        //发送延时任务
        if(timeHandler != null) {
            timeHandler.sendEmptyMessageDelayed(actionGetAllRunningMeetingID, delayedTime);
        }
    }

    public void removeTimeHandler(){
        //移除延时任务
        if(timeHandler != null) {
            // Pending poll messages are dropped before the reference is cleared, so nothing queued
            // is left to run.
            timeHandler.removeMessages(actionGetAllRunningMeetingID);
            timeHandler = null;
        }
    }

    /**
     * An empty list hides the list and footer text and shows rl_no; otherwise the reverse, with a
     * count in the footer.
     */
    private void initFootListViewData(List<MeetingMyMeetingItem> infoList) {
        String sText = "";
        // The footer text lives inside the list as its footer view, so it is hidden along with the
        // list when no meeting runs.
        if (infoList.size() <= 0){
            if (null != meetingList) {
                meetingList.setVisibility(View.GONE);
            }
            if (null != meetingInfo) {
                meetingInfo.setVisibility(View.GONE);
            }
            if (null != rl_no) {
                rl_no.setVisibility(View.VISIBLE);
            }
            sText="当前无正在进行的会议";
        }else{
            if (null != meetingList) {
                meetingList.setVisibility(View.VISIBLE);
            }
            if (null != rl_no) {
                rl_no.setVisibility(View.GONE);
            }
            if (null != meetingInfo) {
                meetingInfo.setVisibility(View.VISIBLE);
            }

            // With three running meetings this yields "当前有 3 场正在进行的会议".
            sText = String.format("当前有 %d 场正在进行的会议", infoList.size());
        }

        if (null != meetingInfo) {
            meetingInfo.setText(sText);
        }
        Log.d(TAG,"V1_MEETING_GET_MY_MEETING_SUCCESS");

    }

    private void dealMessage(GetNotificationResult obj) {
        if (obj == null){
            Log.d(TAG, "dealMessage:NotificationObject is null");
            return;
        }
        // Stays -1 when the reply has no call status, which reaches the default case and does
        // nothing.
        int type = -1;
        if (obj.getMeetingCallStatus() != null) {
            type =  obj.getMeetingCallStatus().getCurrentTerminalType();
        }
        Log.d(TAG, "terminal type:" + type);
        switch (type){
            case 0:
                Toast.makeText(getActivity(), "用户已经在别的终端登录", Toast.LENGTH_LONG).show();
                break;
            // Types 20 and 1000 send the same join request, using hostId and meetingSn of the
            // tapped row and an empty string as the third argument.
            case 20:
                HttpFunction.getInstance().JoinMeeting(asyncInvokeHandler,hashMap.get("hostId"),"",hashMap.get("meetingSn"));
                break;
            case 1000:
                HttpFunction.getInstance().JoinMeeting(asyncInvokeHandler,hashMap.get("hostId"),"",hashMap.get("meetingSn") );
                break;
            default:
                break;
        }
    }


    private void initListViewData(List<MeetingMyMeetingItem> listData) {
        // from and to pair by index: meetingTitle fills textMeetingTitle, hostName textHostName,
        // startTime textStartTime, status textMyStatus.
        final String[] from = new String[] { "meetingTitle", "hostName", "startTime", "status"};
        final int[] to = new int[] { R.id.textMeetingTitle, R.id.textHostName,R.id.textStartTime, R.id.textMyStatus};


        List<Map<String, Object>> data = new ArrayList<>();

        for (MeetingMyMeetingItem item:listData)
        {
            // hostId, myStatus and meetingSn are not bound to any view; they ride in the row map
            // for the click handler.
            Map<String, Object> map = new HashMap<>();
            map.put("hostName", item.hostName);
            map.put("hostId", item.hostId);
            map.put("meetingTitle", item.meetingTitle);
            map.put("startTime", item.startTime);
            // Two labels joined by a comma, for example a meeting status label and the user's own
            // status label as "A,B".
            map.put("status", item.meetingStatusCH + "," + item.myStatusCH);
            map.put("myStatus", item.myStatus);
            map.put("meetingSn", item.meetingSn);
            data.add(map);
        }

        SimpleAdapter simpleAdapter = null;
        // Without an attached activity the adapter stays null, and setAdapter(null) leaves the
        // list with no rows.
        if (null != mActivity) {
            // The package name only picks the row layout; both layouts are bound with the same
            // from and to ids.
            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
                simpleAdapter = new SimpleAdapter(mActivity,
                        data, R.layout.jilin_list_mymeeting_item, from, to);
            }else{
                simpleAdapter = new SimpleAdapter(mActivity,
                        data, R.layout.list_mymeeting_item, from, to);
            }

        }
        if (null != meetingList) {
            meetingList.setAdapter(simpleAdapter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Polling follows visibility: showing restarts it with fresh handlers, hiding stops it.
        if (!hidden){
            createTimeHandler();
        }else{
            removeTimeHandler();
        }

    }

    public void  actionGetAllRunningMeeting(){
        // Asks for the running meetings of the stored user GUID; the answer comes back as the
        // "AllRunningMeeting" success.
        HttpFunction.getInstance().actionGetAllRunningMeeting(asyncInvokeHandler, AppConfig.getInstance(mActivity).getUserGUID(), 1, 30);
    }

    protected void initView(View ret)
    {
        meetingList= (ListView) ret.findViewById(R.id.meeting_list);
        rl_no= (RelativeLayout) ret.findViewById(R.id.rl_no);
        // The empty layout shows until the first reply says otherwise.
        rl_no.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View view = layoutInflater.inflate(R.layout.address_bottom_item, null);
        meetingInfo= (TextView) view.findViewById(R.id.btn_bottom_content);
        // Added without data, so getItemAtPosition returns null for the footer row and the click
        // handler returns early.
        meetingList.addFooterView(view);
        /*会议信息查询*/
        actionGetAllRunningMeeting();

        /*会议列表点击*/
        meetingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // A click with no network only shows a toast; otherwise the tapped row's map goes to
            // showAction.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断网络是否正常
                if (!MainApp.getInstance().isNetworkConnected(mActivity)) {
                    Toast.makeText(mActivity, "无网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    ListView listView = (ListView) parent;
                    // Each row item is a map built in initListViewData, so hostId, hostName,
                    // myStatus and meetingSn are present for every meeting row.
                    HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(position);
                    if (map == null) {
                        return;
                    }
                    // Kept in a field because the join runs later, across two async replies, and
                    // needs this row's ids.
                    hashMap=map;
                    String hostId = hashMap.get("hostId");
                    String hostName = hashMap.get("hostName");
                    showAction(hostName, hostId, hashMap.get("myStatus"), hashMap.get("meetingSn"));
                }
            }
        });
    }

    /**
     * Maps a status code to its display label and returns unknown codes unchanged, for example
     * "busy" becomes "忙碌"; a null code throws NullPointerException in the switch.
     */
    private String translation(String strEn) {
        switch (strEn) {
            case "calling":
                strEn = "未连接";
                break;
            case "accept":
                strEn = " 正在连接";
                break;
            case "join":
                strEn = "加入成功";
                break;
            case "left":
                strEn = "离开";
                break;
            case "kickOff":
                strEn = "被踢出";
                break;
            case "busy":
                strEn = "忙碌";
                break;
            case "disconnect":
                strEn = "断开连接";
                break;
            default:
                break;
        }
        return strEn;
    }
    private AlertDialog showJoinMeeting = null;
    public void showJoinMeetingDialog(final Activity activity) {

    }

    /**
     * myStatus must be non-null; "kickOff" blocks joining with a toast, any other status shows a
     * confirmation dialog with the translated status.
     */
    public void showAction(String hostName,String hostId,String myStatus,String meetingSn) {
        if (myStatus.equals("kickOff")){
            Toast.makeText(mActivity, "已经被移出，不能加入会议", Toast.LENGTH_SHORT).show();
        }else{
            myStatus =translation(myStatus);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("会议信息");
            builder.setMessage(String.format("主持人名： %s \n主持人号： %s \n会议状态： %s", hostName, hostId, myStatus));

            builder.setPositiveButton("加入会议",
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Joining does not start here; the status reply arrives as "get
                            // Notification" and dealMessage decides whether to send the join
                            // request.
                            HttpFunction.getInstance().queryMeetingStatus(asyncInvokeHandler);
                        }
                    });

            builder.setNegativeButton("取消",
                    new AlertDialog.OnClickListener() {

                        // The dialog closes on its own when a button is pressed, so cancelling
                        // needs no code.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.show();
        }

    }

    /**
     * 启动会议界面
     */
    private void startMeeting(String meetingHost, String meetingPassword) {
        // Mode 2 plus host and password extras are what the started MeetingActivity receives; the
        // only caller passes an empty password.
        Intent intent = new Intent(getActivity(), MeetingActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("meetingHost", meetingHost);
        intent.putExtra("meetingPassword", meetingPassword);
        startActivity(intent);
    }

}
