/*
 * Shows alarm messages for a set of set-top-box ids taken from the launching intent, and lets the
 * user play back footage around an alarm, mark alarms read or delete them. UpdateData fetches
 * every id's alarms on a worker thread into alarmList and posts UPDATE_UI to handler, which
 * rebuilds the list through setMineRadioAdapter. Item taps either toggle selection or send a
 * playback request through HttpFunction. asyncInvokeHandler routes each reply by its invokeType
 * string. Playback fields set on a tap are read when the reply arrives, and a visible progress
 * view blocks new taps meanwhile.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.MineRadioAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.OfflineListEntity;
import com.norrebex.cloudvideo.common.activity.monitor.BackSowingActivity;
import com.norrebex.cloudvideo.common.bean.ReviewPlayUrlBean;
import com.norrebex.cloudvideo.common.view.DividerItemDecoration;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmListResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMBaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.EvmProgress;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Needs the intent extras "deviceSnAndName" and "stbid" as maps, because UpdateData and the record
 * tab iterate their key sets without a null check.
 */
public class KanJiaBaoMobileAlarmActivity extends BaseActivity {

    private Button EditorTextViewId;
    private Button KanJiaBaoMobileAlarmNavInfoViewId;
    private Button KanJiaBaoMobileAlarmNavRecordViewId;
    private RecyclerView kanJiaBaoMobileAlarmRecordRecyclerViewId;
    private RecyclerView kanJiaBaoMobileAlarmInfoRecyclerViewId;
    private View kanJiaBaoMobileBottomDialog;
    private EvmProgress messageCenterEvmProgress;

    /**
     * Built on the first setMineRadioAdapter call and reused afterwards. Until the first UPDATE_UI
     * it is null, which is why clearAll and selectAllMain check it.
     */
    private MineRadioAdapter mRadioAdapter = null;
    OfflineListAdapter offlineListAdapter = null;
    /**
     * Written by the UpdateData worker thread and read on the UI thread. Each refresh clears it
     * first, so it holds only the latest fetch.
     */
    List<CSMAlarmInfoEntity> alarmList = new ArrayList<CSMAlarmInfoEntity>();

    private Drawable kanJiaBaoAlarmNavImgDrawable;

    private final static int HANDLE_REVIEW_RANGE = 0x123424;

    private static final int UPDATE_UI = 0x123423;
    /**
     * Edit-mode values passed to MineRadioAdapter.setEditMode; updataEditMode flips mEditMode
     * between the two.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    Button mBtnDelete;
    TextView mSelectAll;
    TextView mBtnEditor;
    TextView mTvSelectNum;
    Button mSelectRead;

    /**
     * Decides what an item tap does: true toggles the row's selection, false starts playback for
     * that alarm.
     */
    private boolean editorStatus = false;
    private boolean isSelectAll = false;
    /**
     * Count of selected rows. It drives the delete button, the counter text and isSelectAll, which
     * becomes true when index reaches the list size.
     */
    private int index = 0;
    private int mEditMode = MYLIVE_MODE_CHECK;
    /**
     * Id of the last alarm tapped outside edit mode, sent with setAlarmInfoReaded once its
     * playback has opened.
     */
    private long currId;
    private ArrayList<String> snDeviceArr;

    /**
     * Receives UPDATE_UI from the UpdateData worker thread. It always hides the progress view,
     * redraws the list and updates the tab count, even when no alarm came back.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_UI) {
                messageCenterEvmProgress.setVisibility(View.GONE);

                KanJiaBaoMobileAlarmNavInfoViewId.setText("报警消息（" + alarmList.size() + "）");
                // The list is rebuilt, so old selections are dropped: clearAll unticks rows and
                // resets the count, counter and delete button.
                index = 0;
                clearAll();
                setMineRadioAdapter();
            }
        }
    };

    /**
     * Receives replies to the HttpFunction requests made here. A message other than UPDATE_UI
     * carries a Bundle with invokeType, serial and result. invokeType is mapped to a case number
     * from 0 to 4, and any other type leaves -1 and matches no case.
     */
    private AsyncInvokeHandler asyncInvokeHandler = new AsyncInvokeHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    // Unlike the handler field, this path redraws only when alarms exist, but it
                    // hides the progress view either way.
                    if (alarmList.size() > 0) {
                        KanJiaBaoMobileAlarmNavInfoViewId.setText("报警消息（" + alarmList.size() + "）");
                        setMineRadioAdapter();
                    }
                    messageCenterEvmProgress.setVisibility(View.GONE);
                    return;
                default:
                    break;
            }
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            int whichCase = -1;
            switch (invokeType) {
                case "ASYNC_INVOKE_TYPE_ReviewPlay":
                    whichCase = 0;
                    break;
                case "delete alarm list":
                    whichCase = 1;
                    break;
                case " alarm list readed":
                    whichCase = 2;
                    break;
                case "ASYNC_INVOKE_TYPE_GET_ALARM_LIST":
                    whichCase = 3;
                    break;
                case "ASYNC_INVOKE_TYPE_ReviewPlayUrl":
                    whichCase = 4;
                    break;
            }
            String str = "";
            switch (whichCase) {
                case 0:    //回放
                    messageCenterEvmProgress.setVisibility(View.GONE);
                    // A review-range reply whose serial differs from
                    // HttpFunction.asyncReportSerial is ignored after hiding the progress view.
                    if (serial != HttpFunction.asyncReportSerial) {
                        return;
                    }
                    if (!(result instanceof CSMIpcGetReviewRangeResult)) {
                        return;
                    }
                    CSMIpcGetReviewRangeResult csmIpcGetReviewRangeResult = (CSMIpcGetReviewRangeResult) result;
                    if (csmIpcGetReviewRangeResult == null) {
                        BuildUtils.setToast(KanJiaBaoMobileAlarmActivity.this, "连接服务器失败");
                        return;
                    }
                    // Result 0 with a non-zero slice count means footage exists.
                    // BackSowingActivity then gets the device sn as "playUrl", plus the host user
                    // and the time window saved by the tap.
                    switch (csmIpcGetReviewRangeResult.getResult()) {
                        case 0:
                            if (csmIpcGetReviewRangeResult.getSliceCount() != 0) {
                                //有回放
                                Intent videointent = new Intent(KanJiaBaoMobileAlarmActivity.this,
                                        BackSowingActivity.class);
                                videointent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                videointent.putExtra("playUrl", sn);
                                videointent.putExtra("hostUserId", mStbUserId);
                                videointent.putExtra("startTime", startTime);
                                videointent.putExtra("endTime", endTime);
                                startActivity(videointent);

                                //回看了
                                HttpFunction.getInstance().setAlarmInfoReaded(asyncInvokeHandler, "" + currId);

                            } else {
                                //该摄像头暂无回看录像
                                BuildUtils.setToast(KanJiaBaoMobileAlarmActivity.this, "该摄像头暂无回看录像");
                            }
                            break;
                        // Result 1 carries an error code that picks the toast text: 1 busy, 2
                        // camera offline, 3 connection failed.
                        case 1:
                            switch (csmIpcGetReviewRangeResult.getErrorCode()) {
                                case 1:
                                    str = "设备繁忙，请稍后再试";
                                    break;
                                case 2:
                                    str = "摄像头不在线，请查看连接";
                                    break;
                                case 3:
                                    str = "连接失败";
                                    break;
                            }
                            BuildUtils.setToast(KanJiaBaoMobileAlarmActivity.this, str);
                            break;
                        default:
                            //该摄像头暂无回看录像
                            BuildUtils.setToast(KanJiaBaoMobileAlarmActivity.this, "该摄像头暂无回看录像");
                            break;
                    }
                    break;
                // Delete is only reachable in edit mode. On success, updataEditMode(true) flips
                // back to check mode after the list refetch is started. Both action buttons are
                // re-enabled whatever the result.
                case 1:    //删除
                    messageCenterEvmProgress.setVisibility(View.GONE);
                    if (!(result instanceof CSMBaseResult)) {
                        return;
                    }
                    switch (((CSMBaseResult) result).getResult()) {
                        case 0:
                            UpdateData();
                            updataEditMode(true);
                            break;
                        default:
                            BuildUtils.setToast(KanJiaBaoMobileAlarmActivity.this, "删除失败");
                            break;
                    }
                    mSelectRead.setEnabled(true);
                    mBtnDelete.setEnabled(true);
                    break;
                case 2:    //标记已读
                    messageCenterEvmProgress.setVisibility(View.GONE);
                    if (!(result instanceof CSMBaseResult)) {
                        return;
                    }
                    switch (((CSMBaseResult) result).getResult()) {
                        case 0:
                            // This reply also follows playback started from check mode. Toggling
                            // only when in edit mode keeps those replies from flipping the screen
                            // into edit mode.
                            if (mEditMode == MYLIVE_MODE_EDIT) {
                                updataEditMode(true);
                            }
                            UpdateData();
                            break;
                        default:
                            BuildUtils.setToast(KanJiaBaoMobileAlarmActivity.this, "标记失败");
                            break;
                    }
                    mSelectRead.setEnabled(true);
                    mBtnDelete.setEnabled(true);
                    break;
                // A list reply routed here only hides the progress view; the count label is set in
                // Success.
                case 3:
                    messageCenterEvmProgress.setVisibility(View.GONE);
                    break;

                // ReviewPlay
                case 4:    //回放
                    // Reply to getReviewPlayUrl, sent for alarms whose recordStatus is 1.
                    if (!(result instanceof ReviewPlayUrlBean)) {
                        return;
                    }

                    ReviewPlayUrlBean playUrlbean = (ReviewPlayUrlBean) result;
                    switch (playUrlbean.getResult()) {
                        case 0:
                            //播放成功
                            String fullURL = playUrlbean.getFullURL().replace("192.168.0.12", "203.0.113.1:1201");
                            Intent intent = new Intent(KanJiaBaoMobileAlarmActivity.this, VideoPlayerActivity.class);
                            intent.putExtra("url", fullURL);
                            intent.putExtra("title", "报警回看");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            //回看了
                            HttpFunction.getInstance().setAlarmInfoReaded(asyncInvokeHandler, "" + currId);
                            break;
                        default:
                            //播放失败
                            Toast.makeText(KanJiaBaoMobileAlarmActivity.this, "播放失败", Toast.LENGTH_LONG).show();
                            break;
                    }

                    break;
            }
        }

        @Override
        public void Success(String invokeType, int serial, BaseResult result) {
            switch (invokeType) {
                case "ASYNC_INVOKE_TYPE_GET_ALARM_LIST":
                    if (!(result instanceof CSMAlarmListResult)) {
                        return;
                    }
                    CSMAlarmListResult alarmListResult = (CSMAlarmListResult) result;
                    KanJiaBaoMobileAlarmNavInfoViewId.setText("报警消息（" + alarmListResult.getTotalSize() + "）");
                    setMineRadioAdapter();
                    break;
            }
        }
    };
    /**
     * Keys are the set-top-box ids that UpdateData queries one by one; the values are not read
     * here.
     */
    private Map<String, String> STBGUIDorMainTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_jia_bao_mobile_alarm);

        // Sizes the placeholder view to the status bar height so the content starts below it.
        View statusViewStatusId = findViewById(R.id.ivStatusHeight);
        statusViewStatusId.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusBarHeight()));

        // initView must run first, because UpdateData uses the progress view and the STB map that
        // initView assigns.
        initView();
        initData();
    }

    private HashMap<String, String> deviceSnName;
    private String sn;
    private String mStbUserId;
    private String startTime;
    private String endTime;

    private void initData() {
        UpdateData();
    }

    private void initView() {
        deviceSnName = (HashMap<String, String>) getIntent().getSerializableExtra("deviceSnAndName");

        //设备主帐号对应 stb
        STBGUIDorMainTel = (Map<String, String>) getIntent().getSerializableExtra("stbid");

        EditorTextViewId = (Button) findViewById(R.id.EditorTextViewId);
        KanJiaBaoMobileAlarmNavInfoViewId = (Button) findViewById(R.id.KanJiaBaoMobileAlarmNavInfoViewId);
        KanJiaBaoMobileAlarmNavRecordViewId = (Button) findViewById(R.id.KanJiaBaoMobileAlarmNavRecordViewId);
        kanJiaBaoMobileAlarmInfoRecyclerViewId = (RecyclerView) findViewById(R.id.kanJiaBaoMobileAlarmInfoRecyclerViewId);
        kanJiaBaoMobileBottomDialog = findViewById(R.id.kanJiaBaoMobileBottomDialog);
        messageCenterEvmProgress = (EvmProgress) findViewById(R.id.messageCenterEvmProgress);

        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mTvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mSelectRead = (Button) findViewById(R.id.select_read);
        // Same view id as EditorTextViewId. The editor click listener and the "取消"/"编辑" label both
        // live on this reference.
        mBtnEditor = (TextView) findViewById(R.id.EditorTextViewId);

        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // fixed once here from the drawable's minimum size.
        kanJiaBaoAlarmNavImgDrawable = this.getResources().getDrawable(R.drawable.kanjiabao_mobile_alarm_nav_focus);
        kanJiaBaoAlarmNavImgDrawable.setBounds(0, 0, kanJiaBaoAlarmNavImgDrawable.getMinimumWidth(),
                kanJiaBaoAlarmNavImgDrawable.getMinimumHeight());

        //返回
        findViewById(R.id.MobileAlarmBackViewID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //删除
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideo();
            }
        });

        //全选
        mSelectAll = (TextView) findViewById(R.id.select_all);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllMain();
            }
        });

        //编辑
        mBtnEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataEditMode(false);
            }
        });

        //标记
        mSelectRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readVideo();
            }
        });

        //消息导航选项卡
        KanJiaBaoMobileAlarmNavInfoViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the marker to the message tab and reloads alarms; the reply replaces the
                // offline list on the shared RecyclerView.
                setNav(null, kanJiaBaoAlarmNavImgDrawable);
                UpdateData();
            }
        });

        //记录导航选项卡
        KanJiaBaoMobileAlarmNavRecordViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor label is read as state: "取消" means edit mode is on, and
                // updataEditMode(false) turns it off before the view switches.
                if (mBtnEditor.getText().toString().equals("取消")) {
                    updataEditMode(false);
                }

                setNav(kanJiaBaoAlarmNavImgDrawable, null);

                // Queries the offline list for each device sn off the UI thread. Each call gets
                // the previous call's result as its last argument, and the final result is posted
                // to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OfflineListEntity offline = null;
                        Set<String> set = deviceSnName.keySet();
                        Iterator<String> iterator = set.iterator();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            offline = CSMInteractive.getInstance().getOfflineList(next, null, "1", "1", offline);
                        }

                        final OfflineListEntity finalOffline = offline;
                        KanJiaBaoMobileAlarmActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setOfflineListEntity(finalOffline);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Puts the given marker on the right side of each tab; null removes the marker from that tab.
     */
    private void setNav(Drawable recordTabMarker, Drawable infoTabMarker) {
        KanJiaBaoMobileAlarmNavRecordViewId.setCompoundDrawables(null, null,
                recordTabMarker, null);

        KanJiaBaoMobileAlarmNavInfoViewId.setCompoundDrawables(null, null,
                infoTabMarker, null);
    }

    /**
     * Both tabs share kanJiaBaoMobileAlarmInfoRecyclerViewId, so this swaps the alarm adapter out
     * for a new offline adapter built from deviceSnName.
     */
    private void setOfflineListEntity(OfflineListEntity offline) {
        offlineListAdapter = new OfflineListAdapter(this, deviceSnName);
        kanJiaBaoMobileAlarmInfoRecyclerViewId.setLayoutManager(new LinearLayoutManager(this));
        kanJiaBaoMobileAlarmInfoRecyclerViewId.setAdapter(offlineListAdapter);
    }

    /**
     * Creates the adapter and its tap handling only once. Every call reapplies the sn-to-name map,
     * layout manager and divider, then passes the current alarmList to the adapter.
     */
    private void setMineRadioAdapter() {
        if (mRadioAdapter == null) {
            mRadioAdapter = new MineRadioAdapter(this);
            mRadioAdapter.setOnItemClickListener(new MineRadioAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, List<CSMAlarmInfoEntity> alarmInfos) {
                    // A visible progress view means a request or dialog is pending. Ignoring taps
                    // then stops sn, currId and the time window from being overwritten before the
                    // reply reads them.
                    if (messageCenterEvmProgress.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    CSMAlarmInfoEntity infoEntity = alarmInfos.get(position);

                    mStbUserId = infoEntity.getSTBGUID();

                    if (editorStatus) {
                        // Toggles one row. For example, with 3 rows and 2 selected, ticking the
                        // third makes index 3 and sets isSelectAll. Unticking any row always
                        // clears isSelectAll.
                        if (!infoEntity.isSelect()) {
                            index++;
                            infoEntity.setSelect(true);
                            mSelectRead.setEnabled(true);

                            if (index == alarmInfos.size()) {
                                isSelectAll = true;
                            }
                        } else {
                            infoEntity.setSelect(false);
                            index--;
                            isSelectAll = false;
                        }
                        setBtnBackground(index);
                        mTvSelectNum.setText(String.valueOf(index));
                        mRadioAdapter.notifyDataSetChanged();
                    } else {
                        sn = infoEntity.getSn();
                        currId = infoEntity.getId();

                        // recordStatus 1 asks for a stored file's play URL (reply case 4). Status
                        // 2 means recording is still under way. Any other value asks the camera
                        // for footage in a window around the alarm (reply case 0).
                        if (infoEntity.getRecordStatus() == 1) {
                            HttpFunction.getInstance().getReviewPlayUrl(asyncInvokeHandler, infoEntity.getServerId(),
                                    infoEntity.getRawFilePath(), 0);
                        } else if (infoEntity.getRecordStatus() == 2) {
                            BuildUtils.setToast(KanJiaBaoMobileAlarmActivity.this, "正在录制中");
                        } else {
                            //录制时间范围（前15秒，后45秒）
                            messageCenterEvmProgress.setVisibility(View.VISIBLE);
                            // Window runs from 15 s before to 45 s after the alarm. An alarm at
                            // 10:00:00 gives start 09:59:45 and end 10:00:45, and the '#'
                            // placeholder is later swapped for 'T', giving "yyyy-MM-ddTHH:mm:ss".
                            startTime = TimeUtils.LongToString(infoEntity.getDate() - 15 * 1000L, "yyyy-MM-dd#HH:mm:ss");
                            String currTime = TimeUtils.LongToString(infoEntity.getDate(), "yyyy-MM-dd#HH:mm:ss");

                            endTime = TimeUtils.LongToString(infoEntity.getDate() + 45 * 1000L, "yyyy-MM-dd#HH:mm:ss");

                            startTime = startTime.replaceAll("#", "T");
                            currTime = currTime.replaceAll("#", "T");
                            endTime = endTime.replaceAll("#", "T");
                            Log.i("jdoe", "currTime=" + currTime + "startTime=" + startTime + "endTime=" + endTime);
                            HttpFunction.getInstance().ipcGetReviewRange(asyncInvokeHandler, sn, mStbUserId, startTime, endTime);
                        }
                    }
                }
            });
        }

        mRadioAdapter.setSnAndName(deviceSnName);
        kanJiaBaoMobileAlarmInfoRecyclerViewId.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider_main_bg_height_1));
        kanJiaBaoMobileAlarmInfoRecyclerViewId.addItemDecoration(divider);
        kanJiaBaoMobileAlarmInfoRecyclerViewId.setAdapter(mRadioAdapter);
        mRadioAdapter.notifyAdapter(alarmList, false);
    }

    /**
     * Delete is enabled only while at least one row is selected.
     */
    private void setBtnBackground(int index) {
        if (index != 0) {
            mBtnDelete.setEnabled(true);
        } else {
            mBtnDelete.setEnabled(false);
        }
    }

    /**
     * Collects ids of rows that are both selected and unread, walking from the last row to the
     * first and decrementing index for each one. selectedCount keeps the old count so cancelling
     * restores it. Example: rows with ids 3 and 7 selected, only 7 unread, gives "7," and index
     * drops by one.
     */
    private void readVideo() {
        mSelectRead.setEnabled(false);
        StringBuffer selectedIds = new StringBuffer();
        final int selectedCount = index;
        for (int i = mRadioAdapter.getMyLiveList().size(); i > 0; i--) {
            CSMAlarmInfoEntity infoEntity = mRadioAdapter.getMyLiveList().get(i - 1);
            if (infoEntity.isSelect() && !infoEntity.isRead()) {
                selectedIds.append(infoEntity.getId() + ",");
                index--;
            }
        }
        mSelectRead.setEnabled(true);
        // No selected row is unread, so there is nothing to send and the mark button is disabled.
        if (selectedIds.length() == 0) {
            mSelectRead.setEnabled(false);
            return;
        }
        // Shown before the dialog so list taps stay blocked until the user confirms or cancels.
        messageCenterEvmProgress.setVisibility(View.VISIBLE);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                index = selectedCount;
                messageCenterEvmProgress.setVisibility(View.GONE);
            }
        });
        dialog.show();
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setContentView(R.layout.pop_user);
        TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_sure);

        if (msg == null || btn_cancle == null || btn_ok == null) return;

        msg.setText("是否标记该条目已读");
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                index = selectedCount;
                messageCenterEvmProgress.setVisibility(View.GONE);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears the selection UI at once. The server reply (case 2) then
                // refetches the list and leaves edit mode.
                index = 0;
                mTvSelectNum.setText(String.valueOf(0));
                setBtnBackground(index);
                if (mRadioAdapter.getMyLiveList().size() == 0) {
                    kanJiaBaoMobileBottomDialog.setVisibility(View.GONE);
                }
                mRadioAdapter.notifyDataSetChanged();
                dialog.dismiss();
                // Drops the trailing comma. For ids 7 and 3, "7,3," becomes "7,3". selectedIds is
                // non-empty here because of the earlier length check.
                HttpFunction.getInstance().setAlarmInfoReaded(asyncInvokeHandler, selectedIds.substring(0, selectedIds
                        .length() - 1));
            }
        });
    }


    /**
     * 全选
     */
    private void selectAllMain() {
        // Alternates between ticking every row and unticking all of them, keeping index, both
        // action buttons and the select-all icon in step.
        if (mRadioAdapter == null) return;
        if (!isSelectAll) {

            for (int i = 0, size = mRadioAdapter.getMyLiveList().size(); i < size; i++) {
                mRadioAdapter.getMyLiveList().get(i).setSelect(true);
            }
            index = mRadioAdapter.getMyLiveList().size();
            mBtnDelete.setEnabled(true);
            mSelectRead.setEnabled(true);
            mSelectAll.setBackgroundResource(R.drawable.icon_qxqx);
            isSelectAll = true;
        } else {
            for (int i = 0, size = mRadioAdapter.getMyLiveList().size(); i < size; i++) {
                mRadioAdapter.getMyLiveList().get(i).setSelect(false);
            }
            index = 0;
            mSelectRead.setEnabled(false);
            mBtnDelete.setEnabled(false);
            mSelectAll.setBackgroundResource(R.mipmap.icon_all);
            isSelectAll = false;
        }

        mRadioAdapter.notifyDataSetChanged();
        setBtnBackground(index);
        mTvSelectNum.setText(String.valueOf(index));
    }

    /**
     * Returns early with nothing selected. Otherwise it asks for confirmation, wording the prompt
     * for one item or for index items.
     */
    private void deleteVideo() {
        if (index == 0) {
            mBtnDelete.setEnabled(false);
            return;
        }

        messageCenterEvmProgress.setVisibility(View.VISIBLE);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                messageCenterEvmProgress.setVisibility(View.GONE);
            }
        });
        dialog.show();
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setContentView(R.layout.pop_user);
        TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_sure);

        if (msg == null || btn_cancle == null || btn_ok == null) return;
        if (index == 1) {
            msg.setText("删除后不可恢复，是否删除该条目？");
        } else {
            msg.setText("删除后不可恢复，是否删除这" + index + "个条目？");
        }
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                messageCenterEvmProgress.setVisibility(View.GONE);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike readVideo, every selected row is sent, read or not, from the last row to
                // the first. The reply (case 1) refetches the list and leaves edit mode.
                StringBuffer selectedIds = new StringBuffer();
                for (int i = mRadioAdapter.getMyLiveList().size(); i > 0; i--) {
                    CSMAlarmInfoEntity infoEntity = mRadioAdapter.getMyLiveList().get(i - 1);
                    if (infoEntity.isSelect()) {
                        selectedIds.append(infoEntity.getId() + ",");
                        index--;
                    }
                }
                // Joins the ids with commas and drops the trailing one, so ids 9 and 4 give "9,4".
                HttpFunction.getInstance().delAlarm(asyncInvokeHandler, selectedIds.substring(0, selectedIds.length() -
                        1));
                // Selection UI is reset right after the request is sent, without waiting for the
                // reply.
                index = 0;
                mTvSelectNum.setText(String.valueOf(0));
                setBtnBackground(index);

                if (mRadioAdapter.getMyLiveList().size() == 0) {
                    kanJiaBaoMobileBottomDialog.setVisibility(View.GONE);
                }
                mRadioAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the progress view, then on a worker thread fetches alarms for each STB id in
     * STBGUIDorMainTel. Null or non-zero results are skipped, so one failing id does not stop the
     * others.
     */
    private void UpdateData() {

        messageCenterEvmProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                alarmList.clear();

                for (String stbGuid : STBGUIDorMainTel.keySet()) {

                    CSMAlarmListResult csmAlarmListResult = null;
                    csmAlarmListResult = CSMInteractive.getInstance().getAlarmList("", stbGuid, 1, "1000");

                    // Each alarm is tagged with its STB id, because item clicks later send
                    // getSTBGUID() as the host user. The loop bound is the size of the returned
                    // list.
                    if (csmAlarmListResult == null || csmAlarmListResult.getResult() != 0) {
                        continue;
                    }
                    for (int i = 0; i < csmAlarmListResult.getAlarmList().size(); i++) {
                        csmAlarmListResult.getAlarmList().get(i).setSTBGUID(stbGuid);
                    }
                    if (csmAlarmListResult.getResult() != 0) {
                        continue;
                    } else {
                        alarmList.addAll(csmAlarmListResult.getAlarmList());
                    }
                }

                // Posting through handler moves the list and label update back onto the main
                // thread.
                handler.sendMessage(Message.obtain(handler, UPDATE_UI));
            }
        }).start();
    }


    /**
     * Every call flips mEditMode. With isOneMoment false (the editor button), entering edit mode
     * shows "取消" and the bottom bar and allows selection. With true (after a server reply),
     * entering edit mode changes no view and the adapter is kept in check mode. Example: in edit
     * mode, a successful delete flips to check, shows "编辑", hides the bar and clears selections.
     */
    private void updataEditMode(Boolean isOneMoment) {

        mEditMode = (mEditMode == MYLIVE_MODE_CHECK) ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
        if (mEditMode == MYLIVE_MODE_EDIT) {
            if (!isOneMoment) {
                mBtnEditor.setText("取消");
                kanJiaBaoMobileBottomDialog.setVisibility(View.VISIBLE);
                editorStatus = true;
            }
        } else {
            mBtnEditor.setText("编辑");
            kanJiaBaoMobileBottomDialog.setVisibility(View.GONE);
            editorStatus = false;
            clearAll();
        }
        if (!isOneMoment) {
            mRadioAdapter.setEditMode(mEditMode);
        } else {
            mRadioAdapter.setEditMode(MYLIVE_MODE_CHECK);
        }
    }

    /**
     * Unticks every row the adapter holds, then resets index, the counter text, isSelectAll and
     * the delete button to the empty state.
     */
    private void clearAll() {
        if (mRadioAdapter != null) {
            for (int i = 0; i < mRadioAdapter.getMyLiveList().size(); i++) {
                mRadioAdapter.getMyLiveList().get(i).setSelect(false);
            }
        }
        index = 0;
        mTvSelectNum.setText(String.valueOf(0));
        isSelectAll = false;
        setBtnBackground(0);
    }
}
