/*
 * Lists a user's past meetings and lets them either start a new meeting with a past meeting's
 * settings or play its recordings. onCreateView builds the reply handler, finds the ListView, then
 * sends two requests: one for the meeting list, which fills the rows, and one for recording data
 * keyed by sn, which is stored in meetingRecordInfos. Tapping a row opens a bottom sheet. "Watch"
 * looks the row's sn up in that map and, if it is found, asks for record info. That reply either
 * plays a single recording at once or offers a time-range picker. Every reply comes back through
 * asyncInvokeHandler and is routed by its invokeType string.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.meeting.bean.MeetingHistoryRecordItem;
import com.norrebex.cloudvideo.common.activity.meeting.bean.MeetingHistoryRecordToken;
import com.norrebex.cloudvideo.common.activity.monitor.LiveVideoPlayerActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetMeetingRecord;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetRecordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryMeetingFragment extends Fragment  {
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the handler is built.
     * It serves as the Context for every toast, dialog, AppConfig lookup and Intent.
     */
    private Activity mActivity;
    /**
     * Kept in a field so the picker's button listeners can dismiss it. It is replaced each time a
     * picker is built.
     */
    private AlertDialog RecordInfoAlertDialog;
    private AsyncInvokeHandler asyncInvokeHandler;

    /**
     * Stays null until the "history meeting Record" reply arrives; its keys are matched against
     * each row's "sn" value.
     */
    private Map<String, GetMeetingRecord.MeetingRecordInfos> meetingRecordInfos;

    private ListView historyList;

    /**
     * One map per history item, in reply order, so a list position indexes straight into it.
     */
    private ArrayList<Map<String, Object>> mData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_meeting, container,false);
        // The handler must exist before the requests, since their replies go to it, and
        // historyList must be found before a reply can fill it.
        initHandler();
        initView(view);
        getHistoryMeetingInfo();
        return view;
    }

    public void getHistoryMeetingInfo(){
        // The two requests are independent, so their replies can arrive in either order.
        HttpFunction.getInstance().getHistoryMeetingInfo(asyncInvokeHandler, AppConfig.getInstance(mActivity).getUserGUID(), 1, 30, "off");
        HttpFunction.getInstance().getMeetingRecord(asyncInvokeHandler, AppConfig.getInstance(mActivity).getUserGUID(), 1, 30);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast assumes the host is an Activity; any other Context throws ClassCastException
        // here.
        this.mActivity = (Activity)context;
    }

    private void initHandler(){
        asyncInvokeHandler = new AsyncInvokeHandler(mActivity) {
            @Override
            public void Success(String invokeType, int serial, BaseResult result) {
            // Each branch checks the result's class again with instanceof, so a result of another
            // type is dropped. Unlisted invokeTypes fall through to the base handler.
            switch (invokeType){
                case "history meeting":
                    if (result instanceof MeetingHistoryRecordToken) {
                         List<MeetingHistoryRecordItem> meetingHistoryRecordItem = ((MeetingHistoryRecordToken)result).getMeetingHistoryRecordItems();
                        initListViewData(meetingHistoryRecordItem);
                    }
                break;
                case "history meeting Record":
                    if (result instanceof GetMeetingRecord){
                        GetMeetingRecord getMeetingRecord = (GetMeetingRecord)result;
                        // Each reply replaces the whole map rather than merging into it.
                        meetingRecordInfos = getMeetingRecord.getMeetingRecordInfos();
                    }
                break;
            case "GetRecordInfo":
                if (result instanceof GetRecordInfo) {
                    GetRecordInfo getRecordInfo = (GetRecordInfo)result;
                    int size = getRecordInfo.getMeetingRecordInfos().size();
                    // An empty list means there is nothing to play, so a toast is shown instead of
                    // a dialog.
                    if (size==0){
                        Toast.makeText(mActivity,"视频录制失败，暂无可以播放的视频",Toast.LENGTH_LONG).show();
                    }else {
                        RecordInfoShowAlertDialog(getRecordInfo);
                    }
                }
                break;
            default:
                super.Success(invokeType, serial, result);
                break;
             }
            }
        };
    }


    /**
     * With exactly one recording, playback starts at once. The play URL is the record's VSS
     * address with its token appended directly, with no separator.
     */
    public void RecordInfoShowAlertDialog(final GetRecordInfo getRecordInfo){
        if (getRecordInfo.getMeetingRecordInfos().size()==1){
            Intent it = new Intent(mActivity, LiveVideoPlayerActivity.class);
            it.putExtra("deviceID","");
            // FLAG_ACTIVITY_NEW_TASK is set on the player Intent.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("playUrl",getRecordInfo.getMeetingRecordInfos().get(0).getVssAddress()+getRecordInfo.getMeetingRecordInfos().get(0).getVssToken());
            startActivity(it);
        }else {
            // The labels are index-aligned with getMeetingRecordInfos, so the picker's index i
            // selects the record at i. Each label reads "startTime-endTime".
            final String[] items = new String[getRecordInfo.getMeetingRecordInfos().size()];
            for (int i = 0; i < getRecordInfo.getMeetingRecordInfos().size(); i++) {
                items[i] = getRecordInfo.getMeetingRecordInfos().get(i).getStartTime()+"-"+getRecordInfo.getMeetingRecordInfos().get(i).getEndTime();
            }
            AlertDialog.Builder dialog2 = new AlertDialog.Builder(mActivity);
            dialog2.setTitle("请选择需要观看的时间段");
            // A one-element array lets the anonymous listeners write the chosen URL, since
            // captured locals must be final.
            final String [] url={""};
            dialog2.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(mActivity,items[i],Toast.LENGTH_SHORT).show();
                    // The URL is filled only when the user taps an item, with the same
                    // address-plus-token form used for a single recording.
                    url[0] = getRecordInfo.getMeetingRecordInfos().get(i).getVssAddress() + getRecordInfo.getMeetingRecordInfos().get(i).getVssToken();
                }
            });
            dialog2.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // An empty URL means no item has been tapped yet, so the dialog stays open and
                    // prompts for a choice.
                    if (url[0].length()>0){
                        RecordInfoAlertDialog.dismiss();
                        Intent it = new Intent(mActivity, LiveVideoPlayerActivity.class);
                        it.putExtra("deviceID","");
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("playUrl",url[0]);
                        startActivity(it);
                    }else {
                        Toast.makeText(mActivity,"请选择时间段",Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog2.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Clears the choice so that no stale URL outlives the dialog.
                    url[0] = "";
                    RecordInfoAlertDialog.dismiss();
                }
            });
            // The dialog is stored in the field before it is shown, so the button listeners find
            // it when they call dismiss.
            RecordInfoAlertDialog = dialog2.create();
            RecordInfoAlertDialog.show();
        }
    }

    /**
     *初始化 会议列表中的数据
     */
    private void initListViewData(List<MeetingHistoryRecordItem> data) {

        // SimpleAdapter binds only these four keys to the row views. The other keys are carried
        // for the click handler. "stopTime" holds the item's endTime.
        String[] from = {"title", "hostId", "startTime", "stopTime"};
        int[] to = {R.id.textMeetingHistoryItemMeetingName, R.id.textMeetingHistoryItemMeetingID, R.id.textMeetingHistoryItemStartTime, R.id.textMeetingHistoryItemEndTime};
        mData = new ArrayList<Map<String, Object>>();
        for (MeetingHistoryRecordItem item : data) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("hostName", item.hostName);
            map.put("sn", item.sn);
            map.put("hostId",item.hostId);
            map.put("startTime", item.startTime);
            map.put("stopTime", item.endTime);
            map.put("sbGuid", item.getSbGUID());
            map.put("sbOrder", item.getSbGuestOrder());
            map.put("title", item.getMeetingTitle());
            map.put("meetingPassword1",item.getInteractModePassword());
            map.put("meetingPassword2",item.getWatchModePassword());
            mData.add(map);
        }
        SimpleAdapter adapter = null;
        // Both layouts bind to the same view ids; only the row layout differs by package name.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
            adapter = new SimpleAdapter(mActivity, mData, com.norrebex.cloudvideo.common.R.layout.jilin_meeting_history_list_item, from, to);
        }else {
            adapter = new SimpleAdapter(mActivity, mData, com.norrebex.cloudvideo.common.R.layout.meeting_history_list_item, from, to);
        }
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                List<String> stringList = new ArrayList<>();
                stringList.add("重新发起视频会议");
                stringList.add("观看会议记录");
                // The row map is captured for the sheet callback; the callback's own position
                // parameter is the chosen sheet item, not the row.
                final Map<String, Object> map = mData.get(position);
                DialogUIUtils.showBottomSheetAndCancel(mActivity, stringList, "取消", new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        // Case 0 starts a new meeting and case 1 plays recordings. Other positions
                        // do nothing.
                        switch (position){
                            case 0:
                                //判断是否设置管理员 AreaId
                                try {
                                    // A missing area id, or any exception while reading it, is
                                    // treated as lacking admin rights.
                                    if (AppConfig.getInstance(mActivity).getAreaId().length()<1){
                                        Toast.makeText(mActivity,"无管理员权限",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }catch (Exception e){
                                    Toast.makeText(mActivity,"无管理员权限",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String userGUID = AppConfig.getInstance(mActivity).getUserGUID();
                                // These AppConfig writes happen before the user check below, so
                                // they persist even when that check returns early.
                                AppConfig.getInstance(mActivity).setMeetingTitle(map.get("title").toString());
                                // For example, passwords "123" and "456" are stored as "123,456".
                                String meetingPassWord =  map.get("meetingPassword1").toString()+","+ map.get("meetingPassword2").toString();
                                AppConfig.getInstance(mActivity).setMeetingPass(meetingPassWord);
                                AppConfig.getInstance(mActivity).setMeetingStartTime(System.currentTimeMillis());
                                //是否是创会人
                                if (AppConfig.getInstance(mActivity).getAumsUser().length() <= 1 || AppConfig.getInstance(mActivity).getAumsUser().equals("{\"user\":\"empty\"}")) {
                                    Toast.makeText(mActivity,"只有村长才能发起会议",Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The request is sent only while a network connection is reported;
                                // it reuses the row's title, sbGuid, sbOrder and both passwords.
                                if(MainApp.getInstance().isNetworkConnected(mActivity)){
                                    Toast.makeText(mActivity,"正在组会...",Toast.LENGTH_SHORT).show();

                                    HttpFunction.getInstance().newMeeting(asyncInvokeHandler,
                                            userGUID, "", "singleSpeaker", "1", "3", "5000",
                                            map.get("title").toString(),
                                            map.get("sbGuid").toString(),
                                            map.get("sbOrder").toString(),
                                            map.get("meetingPassword1").toString(),
                                            map.get("meetingPassword2").toString()
                                            ,"","");
                                }else{
                                    Toast.makeText(mActivity,"无网络连接",Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                // Until the meeting-record reply arrives, meetingRecordInfos is
                                // null and the row is treated as not recorded. A missing sn means
                                // the meeting was not recorded.
                                if (meetingRecordInfos == null || meetingRecordInfos.get(map.get("sn"))==null){
                                    Toast.makeText(mActivity,"未录制",Toast.LENGTH_SHORT).show();
                                }else {
                                    // The sn is cast to String here; the reply is handled by the
                                    // "GetRecordInfo" branch of the handler.
                                    HttpFunction.getInstance().GetRecordInfo(asyncInvokeHandler, AppConfig.getInstance(mActivity).getUserGUID(),(String) map.get("sn"),1,30);
                                }
                                break;
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * 初始化UI组件
     */
    protected void initView(View view) {

        // Must run before any history reply is handled, since initListViewData sets this
        // ListView's adapter.
        historyList = (ListView) view.findViewById(R.id.meetingHistoryList);
    }

}
