/*
 * Shows the alarm messages of the devices passed in by the caller and lets the user select them,
 * mark them read, delete them, and play back the recording tied to an alarm. Each onStart runs
 * UpdateData, which queries every device's alarm list on a worker thread and posts UPDATE_UI to
 * asyncInvokeHandler; handleMessage then fills the adapter on the main thread. In edit mode an
 * item click toggles its selection, and the count kept in index drives the counter, the delete
 * button and the confirm dialogs. Server replies come back to the same handler with an invoke-type
 * string that is mapped to a small tag and dispatched. A successful delete or mark-read starts a
 * new fetch.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.norrebex.cloudvideo.common.activity.kanjiabao.VideoPlayerActivity;
import com.norrebex.cloudvideo.common.activity.monitor.BackSowingActivity;
import com.norrebex.cloudvideo.common.adapter.MineRadioAdapter;
import com.norrebex.cloudvideo.common.bean.MyLiveList;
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
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener,MineRadioAdapter.OnItemClickListener  {
    RecyclerView mRecyclerview;
    TextView mTvSelectNum;
    Button mBtnDelete;
    TextView mSelectAll;
    TextView titleImv;
    LinearLayout mLlMycollectionBottomDialog;
    TextView mBtnEditor;

    private List<MyLiveList> mList = new ArrayList<MyLiveList>();  private LinearLayoutManager mLinearLayoutManager;
    /**
     * One of the two values mEditMode flips between; the current one is handed to the adapter
     * through setEditMode.
     */
    private static final int MYLIVE_MODE_CHECK = 0;

    /**
     * Spinner for a playback lookup; while it is visible, onItemClickListener ignores every click.
     * MessageCenTerProgress is the separate spinner for list loads, deletes and mark-read.
     */
    private EvmProgress messageCenterEvmProgress;
    private static final int MYLIVE_MODE_EDIT = 1;
    private int mEditMode = MYLIVE_MODE_CHECK;

    /**
     * Chooses what the select-all button does next: false selects every item, true clears them.
     */
    private boolean isSelectAll = false;
    /**
     * True only while the bottom bar is shown in edit mode; decides whether an item click toggles
     * selection or starts playback.
     */
    private boolean editorStatus = false;
    /**
     * Number of selected items. It sets the counter text, the delete button's enabled state, and
     * the wording of the delete prompt.
     */
    private int index = 0;
    /**
     * Id of the alarm clicked last, kept so the reply handler can mark that alarm read after its
     * video opens.
     */
    private long currId;
    /**
     * Device sn of the last clicked alarm; later passed to BackSowingActivity under the "playUrl"
     * key.
     */
    private String sn;
    /**
     * Review window built in onItemClickListener and later passed to BackSowingActivity.
     */
    private String startTime;
    private String endTime;
    private EvmProgress MessageCenTerProgress;
    /**
     * what-code of the message posted by UpdateData's worker thread; handleMessage treats any
     * other code as a server reply bundle.
     */
    private static final int UPDATE_UI = 1192995;
    private SwipeRefreshLayout gankSwipeRefreshLayout;
    private Button mSelectRead;
    private MineRadioAdapter mRadioAdapter = null;
    /**
     * STBGUID of the last clicked alarm, which UpdateData stamped on it; sent with the
     * review-range request and to BackSowingActivity.
     */
    private String mStbUserId;
    /**
     * Replaced with a new list by the worker thread on each fetch, then read by handleMessage once
     * UPDATE_UI arrives.
     */
    List<CSMAlarmInfoEntity> alarmList = new ArrayList<>();
    private HashMap<String,String> deviceSnName;
    private ArrayList<String > snDeviceArr;
    private HashMap<String,String> deviceGUIDName;
    /**
     * Its keys are the device ids UpdateData queries. It is read from the "stbid" extra and must
     * be non-null before the first onStart.
     */
    private Map<String,String> STBGUIDorMainTel;
    /**
     * Extra keys a caller uses to pass the device lists and maps read in initView.
     */
    public static final String SN_DEVICE_KEY = "snDevice";
    public static final String SN_DEVICE_NAME_KEY = "deviceSnAndName";
    public static final String GUID_DEVICE_GUID_KEY = "deviceGUIDAndGUID";
    public static final String SN_DEVICE_GUID_KEY = "deviceSnAndGUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView reads the intent extras and initData builds the adapter and buttons;
        // initListener runs last because it needs both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        initView();
        initHandler();
        initData();
        initListener();




    }



    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent. The device maps are read only by initView during onCreate,
        // so they keep their earlier values.
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        // Reloads on every start, so the read state is refreshed after returning from a player
        // screen.
        super.onStart();
        UpdateData();

    }

    /**
     * Network calls run off the main thread. A device whose result is non-zero is skipped, so a
     * failing device adds nothing instead of ending the whole load.
     */
    private void UpdateData(){
        MessageCenTerProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                alarmList = new ArrayList<>();
                for(String deviceId:STBGUIDorMainTel.keySet()){
                    CSMAlarmListResult listResult = CSMInteractive.getInstance().getAlarmList("",deviceId,1,"1000");
                    if(listResult.getResult()!=0){
                        continue;
                    }
                    for(int i =0;i<listResult.getAlarmList().size();i++){
                        // Each alarm is tagged with the device it came from; a later click uses
                        // that tag as mStbUserId.
                        listResult.getAlarmList().get(i).setSTBGUID(deviceId);
                    }
                    alarmList.addAll(listResult.getAlarmList());
                }
               // Posted even if every device failed, so the adapter, the title and both spinners
               // are always reset on the main thread.
               asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler,UPDATE_UI));//消息机制将数据传递
            }
        }).start();

    }
    /**
     * Wires the back button and pull-to-refresh (which reruns UpdateData) and reads the device
     * maps from the intent. A missing extra leaves its field null.
     */
    private void initView(){
        findViewById(R.id.iv_back).setOnClickListener(this);
        messageCenterEvmProgress = (EvmProgress) findViewById(R.id.messageCenterEvmProgress);
        gankSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.gank_swipe_refresh_layout);
        gankSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UpdateData();
            }
        });
        snDeviceArr = getIntent().getStringArrayListExtra(SN_DEVICE_KEY);
        deviceSnName = (HashMap<String, String>) getIntent().getSerializableExtra(SN_DEVICE_NAME_KEY);
        deviceGUIDName = (HashMap<String, String>) getIntent().getSerializableExtra(GUID_DEVICE_GUID_KEY);
        STBGUIDorMainTel = (Map<String, String>) getIntent().getSerializableExtra("stbid");

    }

 /**
  * Binds the remaining views and builds the divided RecyclerView with MineRadioAdapter; it must
  * run before initListener uses the adapter and buttons.
  */
 private void initData() {



        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mSelectAll = (TextView) findViewById(R.id.select_all);
        mSelectRead = (Button) findViewById(R.id.select_read);
        titleImv = (TextView) findViewById(R.id.title_imv);
        MessageCenTerProgress = (EvmProgress) findViewById(R.id.MessageCenTerProgress);
        mLlMycollectionBottomDialog = (LinearLayout) findViewById(R.id.ll_mycollection_bottom_dialog);
        mBtnEditor = (TextView) findViewById(R.id.btn_editor);
         mRadioAdapter = new MineRadioAdapter(this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        //绘制分割线
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider_main_bg_height_1));
        mRecyclerview.addItemDecoration(decoration);

        mRecyclerview.setAdapter(mRadioAdapter);
    }

    /**
     * Only switches the delete button's enabled state: on for any non-zero count, off for zero.
     */
    private void setBtnBackground(int index) {
        if(index != 0){
            mBtnDelete.setEnabled(true);
        }else {
            mBtnDelete.setEnabled(false);
        }

    }

    private void initListener() {
        this.mRadioAdapter.setOnItemClickListener(this);
        this.mBtnDelete.setOnClickListener(this);
        this.mSelectAll.setOnClickListener(this);
        this.mSelectRead.setOnClickListener(this);
        this.mBtnEditor.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The editor button calls updataEditMode(false), which flips between viewing and editing
        // on each tap.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_editor:
                updataEditMode(false);
                break;
            case R.id.btn_delete:
                deleteVideo();
                break;
            case R.id.select_all:
                selectAllMain();
                break;
            case R.id.select_read:
                readVideo();
                break;
        }
    }

    /**
     * Walks the list from the end and collects ids of alarms that are selected and not yet read,
     * lowering index once for each. Example: 3 selected, 1 already read gives two ids and index
     * 3→1. Cancel restores 3; confirm sets 0.
     */
    private void readVideo() {
        mSelectRead.setEnabled(false);
        StringBuffer selectedIds = new StringBuffer();
        // Saved so that either way of dismissing the dialog without confirming restores the count.
        final int selectedCount = index;

        for (int i = mRadioAdapter.getMyLiveList().size(); i > 0; i--) {

            CSMAlarmInfoEntity alarm = mRadioAdapter.getMyLiveList().get(i - 1);
            if (alarm.isSelect()&&!alarm.isRead()) {
                selectedIds.append(alarm.getId()+",");
                index--;
            }}
        mSelectRead.setEnabled(true);
        // If nothing qualifies, no dialog is shown and the read button stays disabled until a
        // selection re-enables it.
        if (selectedIds.length() == 0) {
            mSelectRead.setEnabled(false);
            return;
        }


        // Shown before the dialog and hidden on cancel or by the " alarm list readed" reply
        // branch.
        MessageCenTerProgress.setVisibility(View.VISIBLE);

        final android.support.v7.app.AlertDialog builder = new android.support.v7.app.AlertDialog.Builder(this).create();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                index = selectedCount;
                MessageCenTerProgress.setVisibility(View.GONE);
            }
        });
        builder.show();
        // 设置内容区域为自定义的布局文件.
        if (builder.getWindow() == null) return;
        builder.getWindow().setContentView(R.layout.pop_user);

        // 分别获取到自定义布局文件中的控件, 并填充内容.
        TextView tv_msg = (TextView) builder.findViewById(R.id.tv_msg);
        Button btn_cancle = (Button) builder.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) builder.findViewById(R.id.btn_sure);
        if (tv_msg == null || btn_cancle == null || btn_sure == null) return;

            tv_msg.setText("是否标记该条目已读");

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.dismiss();
                index = selectedCount;
                MessageCenTerProgress.setVisibility(View.GONE);

            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count and buttons are reset locally before the request is sent; the list
                // itself is reloaded only when the reply reports success.
                index = 0;
                mTvSelectNum.setText(String.valueOf(index));
                setBtnBackground(index);
                if (mRadioAdapter.getMyLiveList().size() == 0) {
                    mLlMycollectionBottomDialog.setVisibility(View.GONE);
                }

                mRadioAdapter.notifyDataSetChanged();
                builder.dismiss();
                // substring drops the trailing comma, so ids 7 and 5 are sent as "7,5". The reply
                // is handled as tag 2 in handleMessage.
                HttpFunction.getInstance().setAlarmInfoReaded(asyncInvokeHandler,selectedIds.substring(0,selectedIds.length()-1));
            }
        });

    }

    /**
     * Selects or clears every item depending on isSelectAll, then sets index, both buttons and the
     * select-all icon to match.
     */
    private void selectAllMain() {
        if (mRadioAdapter == null) return;
        if (!isSelectAll) {
            int tempCount = mRadioAdapter.getMyLiveList().size();

            for (int i = 0; i < tempCount; i++) {
                mRadioAdapter.getMyLiveList().get(i).setSelect(true);
            }
            // After selecting all, the count equals the list size, so the delete prompt shows that
            // number.
            index = mRadioAdapter.getMyLiveList().size();
            mBtnDelete.setEnabled(true);
            mSelectRead.setEnabled(true);
            mSelectAll.setBackgroundResource(R.drawable.icon_qxqx);
            isSelectAll = true;
        } else {
            int tempCount = mRadioAdapter.getMyLiveList().size();
            for (int i = 0; i < tempCount; i++) {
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

    private void deleteVideo() {
        // With nothing selected there is nothing to confirm, so the button is simply disabled.
        if(index==0){
            mBtnDelete.setEnabled(false);
            return;
        }
        MessageCenTerProgress.setVisibility(View.VISIBLE);
        final android.support.v7.app.AlertDialog builder = new android.support.v7.app.AlertDialog.Builder(this).create();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                MessageCenTerProgress.setVisibility(View.GONE);
            }
        });
        builder.show();
        // 设置内容区域为自定义的布局文件.
        if (builder.getWindow() == null) return;
        builder.getWindow().setContentView(R.layout.pop_user);
        // 分别获取到自定义布局文件中的控件, 并填充内容.
        TextView tv_msg = (TextView) builder.findViewById(R.id.tv_msg);
        Button btn_cancle = (Button) builder.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) builder.findViewById(R.id.btn_sure);
        if (tv_msg == null || btn_cancle == null || btn_sure == null) return;
        // The prompt warns that deletion cannot be undone, using the singular form for one item
        // and the count otherwise.
        if (index == 1) {
            tv_msg.setText("删除后不可恢复，是否删除该条目？");
        } else {
            tv_msg.setText("删除后不可恢复，是否删除这" + index + "个条目？");
        }

         btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.dismiss();
                MessageCenTerProgress.setVisibility(View.GONE);

            }
        });


        // On confirm, ids of all selected alarms are gathered, read or not, and joined with commas
        // like readVideo does. The reply is handled as tag 1.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer selectedIds = new StringBuffer();
                for (int i = mRadioAdapter.getMyLiveList().size(); i > 0; i--) {

                    CSMAlarmInfoEntity alarm = mRadioAdapter.getMyLiveList().get(i - 1);
                    if (alarm.isSelect()) {
                        selectedIds.append(alarm.getId()+",");
                        index--;
                    }}

                if (selectedIds.length() > 0) {
                    HttpFunction.getInstance().delAlarm(asyncInvokeHandler,selectedIds.substring(0,selectedIds.length()-1));
                } else {
                    // Nothing to send, so the spinner that was shown for the dialog is hidden
                    // here.
                    MessageCenTerProgress.setVisibility(View.GONE);
                }


                // Counter and delete button are reset right away; the list is reloaded only after
                // the delete reply reports success.
                index = 0;
                mTvSelectNum.setText(String.valueOf(index));
                setBtnBackground(index);
                if (mRadioAdapter.getMyLiveList().size() == 0) {
                    mLlMycollectionBottomDialog.setVisibility(View.GONE);
                }

                mRadioAdapter.notifyDataSetChanged();
                builder.dismiss();
            }
        });

    }

    private void updataEditMode(Boolean isdown) {
        // Flips the mode on every call, whatever isdown is.
        mEditMode = (mEditMode == MYLIVE_MODE_CHECK) ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;

        if (mEditMode == MYLIVE_MODE_EDIT) {
            // With isdown true nothing visible is shown when entering edit mode, and the adapter
            // is told mode 0. Reply handlers use this to drop out of edit mode after a successful
            // request.
            if (!isdown) {
                mBtnEditor.setText("取消");
                mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
                editorStatus = true;
            }
        } else {
            // Leaving edit mode hides the bottom bar and clears all selections through clearAll.
            mBtnEditor.setText("编辑");
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            editorStatus = false;
            clearAll();
        }
        if (!isdown) {
            mRadioAdapter.setEditMode(mEditMode);
        } else {
            mRadioAdapter.setEditMode(0);
        }
    }


    /**
     * 清除所有选中的
     */
    private void clearAll() {

        // Clears the selection flags, the count, the select-all state and the delete button; the
        // read button's state is left as it is.
        for (int i = 0; i < mRadioAdapter.getMyLiveList().size(); i++) {
            mRadioAdapter.getMyLiveList().get(i).setSelect(false);
        }
        index = 0;
        mTvSelectNum.setText(String.valueOf(0));
        isSelectAll=false;
        setBtnBackground(0);

    }





    @Override
    public void onItemClickListener(int pos, List<CSMAlarmInfoEntity> list) {

        // Ignores clicks while a playback lookup is running, so only one review request is in
        // flight from here.
        if(messageCenterEvmProgress.getVisibility() == View.VISIBLE){
            return;
        }
        CSMAlarmInfoEntity alarm = list.get(pos);
        mStbUserId = alarm.getSTBGUID();
        // In edit mode a click toggles selection. Reaching the list size sets isSelectAll, so the
        // next select-all tap clears everything.
        if (editorStatus) {
            if (!alarm.isSelect()) {
                index++;
                alarm.setSelect(true);
                mSelectRead.setEnabled(true);
                if (index == list.size()) {
                    isSelectAll = true;
                }
            } else {
                alarm.setSelect(false);
                index--;
                isSelectAll = false;
            }

            setBtnBackground(index);
            mTvSelectNum.setText(String.valueOf(index));
            mRadioAdapter.notifyDataSetChanged();
        }else {
            sn = alarm.getSn();
            currId = alarm.getId();
            // recordStatus 1 asks for a direct play URL from the alarm's server id and file path
            // (reply tag 4); status 2 shows a "recording in progress" toast. Any other status
            // falls through to a review-range query.
            if(alarm.getRecordStatus()==1){
                HttpFunction.getInstance().getReviewPlayUrl(asyncInvokeHandler,alarm.getServerId(),alarm.getRawFilePath(),0);
                return;
            }
            if(alarm.getRecordStatus()==2){
                Toast.makeText(MessageCenterActivity.this,"正在录制中",Toast.LENGTH_LONG).show();
                return;
            }
            messageCenterEvmProgress.setVisibility(View.VISIBLE);
            // The window runs from 15*1000 before to 45*1000 after the alarm's date. For a date of
            // 120000 that is 105000 to 165000; both ends are formatted and then have '#' swapped
            // for 'T'.
            startTime = TimeUtils.LongToString(alarm.getDate()-15*1000,"yyyy-MM-dd#HH:mm:ss") ;
            String currTime = TimeUtils.LongToString(alarm.getDate(),"yyyy-MM-dd#HH:mm:ss");
            endTime = TimeUtils.LongToString(alarm.getDate()+45*1000,"yyyy-MM-dd#HH:mm:ss");

            startTime = startTime.replaceAll("#","T");
            currTime = currTime.replaceAll("#","T");
            endTime = endTime.replaceAll("#","T");
            Log.i("devlog", "currTime="+currTime+"startTime="+startTime+"endTime="+endTime);

            // The reply comes back as "ASYNC_INVOKE_TYPE_ReviewPlay" and is handled as tag 0.
            HttpFunction.getInstance().ipcGetReviewRange(asyncInvokeHandler,sn,mStbUserId,startTime,endTime);

        }

    }

    private AsyncInvokeHandler asyncInvokeHandler;
    private void initHandler(){
        // The handler is created once. Later calls keep the same instance, which all pending
        // requests reply to.
        if(asyncInvokeHandler!=null){
            return;
        }
        asyncInvokeHandler = new AsyncInvokeHandler(this) {
            // Handles alarm-list replies delivered through this callback. The title uses the
            // server's total size, not the length of the returned page.
            @Override
            public void Success(String invokeType, int serial, BaseResult result) {
                switch (invokeType) {
                    case "ASYNC_INVOKE_TYPE_GET_ALARM_LIST":

                        if(result instanceof CSMAlarmListResult) {
                            CSMAlarmListResult listBean = (CSMAlarmListResult) result;
                            mRadioAdapter.setSnAndName(deviceSnName);
                            titleImv.setText("报警消息（" + listBean.getTotalSize() + "）");
                            mRadioAdapter.notifyAdapter(listBean.getAlarmList(), false);
                            gankSwipeRefreshLayout.setRefreshing(false);
                        }
                        break;



                }

            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Worker-thread result: the adapter gets the combined list and the title shows its
                // size.
                if(msg.what == UPDATE_UI){
                    // An empty result also updates the adapter and title and stops the refresh
                    // spinner.
                    mRadioAdapter.setSnAndName(deviceSnName);

                    titleImv.setText("报警消息（" + alarmList.size() + "）");
                    mRadioAdapter.notifyAdapter(alarmList, false);
                    gankSwipeRefreshLayout.setRefreshing(false);



                    MessageCenTerProgress.setVisibility(View.GONE);
                }else{
                    // Server replies carry invokeType, serial and result in the Bundle. Each
                    // invokeType string is matched exactly, including the leading space in " alarm
                    // list readed". An unknown type leaves keyTag at -1 and nothing happens.
                    int keyTag = -1;
                    Bundle bundleRes = msg.getData();
                    String key = bundleRes.getString("invokeType");
                    final int serial = bundleRes.getInt("serial");
                    BaseResult baseResult = bundleRes.getParcelable("result");
                    switch (key){
                        case "ASYNC_INVOKE_TYPE_GET_ALARM_LIST":
                            keyTag = 3;
                            break;
                        case "delete alarm list":
                            keyTag = 1;
                            break;
                        case " alarm list readed":
                            keyTag = 2;
                            break;
                        case "ASYNC_INVOKE_TYPE_ReviewPlay":
                            keyTag = 0;
                            break;
                        case "ASYNC_INVOKE_TYPE_ReviewPlayUrl":
                            keyTag = 4;
                            break;
                    }
                    switch (keyTag){
                        case 0:
                            // Review-range reply. It is acted on only when serial equals
                            // HttpFunction.asyncReportSerial; otherwise only the spinner is
                            // hidden.
                            messageCenterEvmProgress.setVisibility(View.GONE);

                            if (serial == HttpFunction.asyncReportSerial) {
                                if (baseResult instanceof CSMIpcGetReviewRangeResult) {
                                    CSMIpcGetReviewRangeResult rangeResult = (CSMIpcGetReviewRangeResult) baseResult;
                                    if (rangeResult != null) {
                                        switch (rangeResult.getResult()) {
                                            case 0:

                                                int sliceCount = rangeResult.getSliceCount();
                                                // Zero slices means there is no recording in the
                                                // window, so a toast is shown instead of opening the
                                                // player.
                                                if (sliceCount == 0) {
                                                    BuildUtils.setToast(MessageCenterActivity.this, "该摄像头暂无回看录像");
                                                } else {
                                                    Intent intent = new Intent(MessageCenterActivity.this, BackSowingActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("playUrl",sn);
                                                    intent.putExtra("hostUserId", mStbUserId);
                                                    intent.putExtra("startTime", startTime);
                                                    intent.putExtra("endTime", endTime);
                                                    startActivity(intent);

                                                    // The alarm is marked read once its recording opens;
                                                    // that reply, under tag 2, reloads the list.
                                                    HttpFunction.getInstance().setAlarmInfoReaded(asyncInvokeHandler,currId+"");
                                                }
                                                break;
                                            case 1:
                                                String toastMsg = "";
                                                // error codes: 1 busy, 2 offline, 3 connection failed
                                                switch (rangeResult.getErrorCode()) {
                                                    case 1:
                                                        toastMsg = "设备繁忙，请稍后再试";
                                                        break;
                                                    case 2:
                                                        toastMsg = "摄像头不在线，请查看连接";
                                                        break;
                                                    case 3:
                                                        toastMsg = "连接失败";
                                                }
                                                // An error code other than 1, 2 or 3 leaves toastMsg
                                                // empty, and the toast is still shown.
                                                BuildUtils.setToast(MessageCenterActivity.this, toastMsg);
                                                break;
                                            default:
                                                BuildUtils.setToast(MessageCenterActivity.this, "该摄像头暂无回看录像");
                                        }
                                    } else {
                                        BuildUtils.setToast(MessageCenterActivity.this, "连接服务器失败");
                                    }
                                }
                            }
                            break;
                        case 1:
                            // Delete reply. Success reloads the list and leaves edit mode, failure
                            // shows a toast, and both buttons are enabled again in either case.
                            MessageCenTerProgress.setVisibility(View.GONE);
                            if(baseResult instanceof CSMBaseResult){
                                CSMBaseResult baseRes = (CSMBaseResult) baseResult;
                                if(baseRes.getResult()==0){
                                    UpdateData();
                                    updataEditMode(true);
                                }else{
                                    BuildUtils.setToast(MessageCenterActivity.this, "删除失败");
                                }
                                mSelectRead.setEnabled(true);
                                mBtnDelete.setEnabled(true);
                            }
                            break;
                        case 2:


                            MessageCenTerProgress.setVisibility(View.GONE);
                            if(baseResult instanceof CSMBaseResult){
                                CSMBaseResult baseRes1 = (CSMBaseResult) baseResult;
                                if(baseRes1.getResult()==0){
                                    // Same order as a successful delete, but edit mode is left
                                    // first if it is on. Both buttons are re-enabled whatever the
                                    // result.
                                    if (mEditMode == MYLIVE_MODE_EDIT) {
                                        updataEditMode(true);
                                    }
                                    UpdateData();
                                }else{
                                    BuildUtils.setToast(MessageCenterActivity.this, "标记失败");
                                }
                                mSelectRead.setEnabled(true);
                                mBtnDelete.setEnabled(true);
                            }
                            break;
                        case 3:
                            // Alarm-list replies arriving as messages only hide the spinner; the
                            // list itself comes from UpdateData.
                            MessageCenTerProgress.setVisibility(View.GONE);

                            break;
                        case 4:
                            // Play-URL reply. On success the host part of the URL is replaced
                            // before the URL is handed to VideoPlayerActivity, and the clicked
                            // alarm is then marked read.
                            if(baseResult instanceof ReviewPlayUrlBean){
                                ReviewPlayUrlBean listBean = (ReviewPlayUrlBean) baseResult;
                                if(listBean.getResult()==0){
                                    String fulUrl=listBean.getFullURL();

                                    String url =fulUrl.replace("192.168.0.12","203.0.113.10:1201");

                                    Intent intent = new Intent(MessageCenterActivity.this, VideoPlayerActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("title","报警回看");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    HttpFunction.getInstance().setAlarmInfoReaded(asyncInvokeHandler,currId+"");
                                }else {
                                    // A non-zero result shows a "playback failed" toast, and the
                                    // alarm stays unread.
                                    Toast.makeText(MessageCenterActivity.this,"播放失败",Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                    }
                }
            }
        };
    }



}
