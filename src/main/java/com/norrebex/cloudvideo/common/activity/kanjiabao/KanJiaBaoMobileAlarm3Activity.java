/*
 * Shows two tabbed, paged lists for the selected bound account: alarm records and offline records.
 * Each list is fetched on a background thread from the CSM service and posted back to a Handler,
 * which fills the list adapters on the main thread. The account list comes in the launching
 * Intent, and the current account GUID plus an optional single-day filter shape the list requests.
 * An edit mode, marked by the editor button's tag "取消", lets the user select items and then mark
 * alarms read or delete records, singly, by day or all, after a confirm dialog. Tapping an alarm
 * outside edit mode looks up a stored clip or a camera review window and opens
 * VideoPlayerActivity.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.KanJiaBaoMobileEditStickBaseAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.kanJiaBaoAlarmStickListAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.kanJiaBaoOfflineStickListAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.OfflineListEntity;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialog;
import com.norrebex.cloudvideo.common.activity.kanjiabao.utils.XRefreshViewInitUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;
import com.norrebex.cloudvideo.common.bean.ReviewPlayUrlBean;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmListResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMBaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.EvmProgress;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for both pull-to-refresh views, its click targets, the tab RadioGroup and
 * alarm-list item taps; the offline list gets its own anonymous item listener instead.
 */
public class KanJiaBaoMobileAlarm3Activity extends BaseActivity implements XRefreshView.XRefreshViewListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    // 列表请求类型
    private static final int InfoRefresh = 22;
    /**
     * Request kinds carried in Message.arg1. Refresh (pull down) and update both restart at the
     * first page and replace the list, while next fetches the following page and appends it.
     */
    private static final int InfoNext = 23;
    private static final int InfoUpdate = 24;

    // handler 消息类型
    private static final int IntentCSMUpdate = 21;
    /**
     * Handler message kinds, each selecting one branch of handleMessage below. Worker threads do
     * not touch views themselves; they post one of these with the payload in obj or arg1.
     */
    private static final int IntentAction = 25;
    private static final int IntentCSMFlush = 26;
    private static final int IntentCSMLoadingOperate = 27;
    private static final int IntentCSMAllReadUpdate = 33;
    private static final int IntentOfflineDelFailed = 36;
    private static final int IntentOfflineDelOperate = 37;
    private static final int IntentOfflineAllUpdate = 38;
    private static final int EditSelectUpdate = 41;

    StickyListHeadersListView kanJiaBaoAlarmListViewId;
    private XRefreshView KanJiaBaoMobileAlarmXRefreshView;
    private kanJiaBaoAlarmStickListAdapter alarmStickListAdapter;

    private static final String ALARM_INFO_TYPE = "AlarmInfo";

    private GetUmsBindSTBAccountResult getUmsBindSTBAccountResult;

    private TextView tvTitle;

    private kanJiaBaoOfflineStickListAdapter offlineStickListAdapter;
    private XRefreshView KanJiaBaoMobileOfflineXRefreshView;
    StickyListHeadersListView kanJiaBaoOfflineListViewId;

    private ImageButton mBtnEditor;
    private Button kanJiaBaoAlarmBottomEditAViewId;//删除按钮
    private Button kanJiaBaoAlarmBottomEditBViewId;//已读按钮
    private TextView kanJiaBaoAlarmBottomEditTextViewId;//已选几条
    private View kanJiaBaoAlarmBottomEditViewId;//底部删除已读
    private int CurrentPosition;//当前账号所在列表的位置
    // 数量已选中
    public static int SelectNum;
    /**
     * GUID and display name of the account whose data is shown. They are set from the Intent
     * position at start and replaced when another account is picked from the title sheet. The list
     * requests and the all/by-day operations use this GUID.
     */
    private String CurrSTBGUID;
    private String CurrSTBName;
    /**
     * 进入页面时传入的STB信息
     */
    private Map<String, String> STBGUIDorMainTel;
    /**
     * Its view tag holds a String-to-Boolean map with keys "alarm" and "offline", set in
     * initOnClick. showRecycle reads the "alarm" flag to decide whether this button shows on the
     * alarm tab, and every list result resets that flag to false.
     */
    private ImageButton kanJiaBaoAlarmLoadViewId;//加载更多显示

    /**
     * Day filter in yyyy-MM-dd form, set from the date picker with the end one day after the
     * start. setCrrDate empties both, and the 显示全部 option uses that to return to the unfiltered
     * lists.
     */
    private String crrStartDate;
    private String crrEndDate;

    private Object OfflineInfoPageByLastTime;
    /**
     * Paging cursor for alarms. It is reset to 1 for refresh or update and then replaced by
     * getPageByLastTime from each response, so the next load-more continues after the last item
     * received.
     */
    private Object AlarmInfoPageByLastTime;
    /**
     * Page number for offline records, restarted at 1 by refresh or update and raised by one
     * before each load-more request.
     */
    private int OfflinePageIndex;

    /**
     * Filled by getIpcInfo on a background thread, keyed by SN with the device name as value; this
     * same map reference is passed to both list adapters.
     */
    private HashMap<String, String> deviceSnName;//用户下摄像头SN与名称不切换不改变
    private EvmProgress messageCenterEvmProgress;
    private View tvTitleImageViewId;

    private static final String OFFLINE_TYPE = "Offline";

    /**
     * Totals reported by the server. The alarm total is taken only while it is still 0, while the
     * offline total is overwritten by every response.
     */
    private int AlarmInfoTotalSize = 0;
    private int OfflineInfoTotalSize = 0;
    private ImageView kanJiaBaoAlarmDateViewId;

    /**
     * initValue must run before initView, because initView reads the bound-account result and
     * position that initValue stores and then triggers the first loads of both lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_jia_bao_mobile_alarm3);
        initValue();
        initView();
    }

    /**
     * Reads the launch extras; CurrentPosition defaults to 0 when absent. With no bound accounts,
     * CurrSTBGUID and CurrSTBName stay null. The title arrow, which opens the account picker, is
     * shown only when more than one account is bound.
     */
    private void initValue() {
        deviceSnName = (HashMap) getIntent().getSerializableExtra("deviceSnAndName");
        STBGUIDorMainTel = (Map<String, String>) getIntent().getSerializableExtra("stbid");
        getUmsBindSTBAccountResult = getIntent().getParcelableExtra("GetUmsBindSTBAccountResult");
        CurrentPosition = getIntent().getIntExtra("CurrentPosition", 0);
        tvTitleImageViewId = findViewById(R.id.tvTitleImageViewId);
        if (!isSTBNull()) {
            // CurrentPosition is used directly as an index into the bind array, so it must lie
            // within that array.
            CurrSTBGUID = getUmsBindSTBAccountResult.getBindUserArray().get(CurrentPosition).getGUID();
            CurrSTBName = getUmsBindSTBAccountResult.getBindUserArray().get(CurrentPosition).getName();
            //当前账号关联账号列表
            if (getUmsBindSTBAccountResult.getBindUserArray().size() > 1) {
                tvTitleImageViewId.setVisibility(View.VISIBLE);
            } else {
                tvTitleImageViewId.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared setup for both refresh views. Pull-up load-more is on, and there is no refresh on
     * entry because initView loads the lists itself. The header stays pinned for 1000 ms after a
     * refresh completes.
     */
    private void XRefreshViewInit(XRefreshView xRefreshView) {
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1000);
    }

    /**
     * Finds the views and sizes the status-bar spacer to the status bar height. It builds both
     * adapters with no data, then starts the SN-name lookup and the first update of both lists for
     * the account at CurrentPosition. setCrrDate runs before the loads, so they go out with no day
     * filter.
     */
    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mBtnEditor = findViewById(R.id.EditorTextViewId);
        View notDataStateView = findViewById(R.id.notDataStateViewId);
        kanJiaBaoAlarmDateViewId = findViewById(R.id.kanJiaBaoAlarmDateViewId);
        messageCenterEvmProgress = findViewById(R.id.messageCenterEvmProgress);
        kanJiaBaoAlarmListViewId = findViewById(R.id.kanJiaBaoAlarmListViewId);
        kanJiaBaoOfflineListViewId = findViewById(R.id.kanJiaBaoOfflineListViewId);
        kanJiaBaoAlarmLoadViewId = findViewById(R.id.kanJiaBaoAlarmLoadViewId);
        KanJiaBaoMobileAlarmXRefreshView = findViewById(R.id.KanJiaBaoMobileAlarmXRefreshView);
        kanJiaBaoAlarmBottomEditViewId = findViewById(R.id.kanJiaBaoAlarmBottomEditViewId);
        kanJiaBaoAlarmBottomEditBViewId = findViewById(R.id.kanJiaBaoAlarmBottomEditBViewId);
        kanJiaBaoAlarmBottomEditAViewId = findViewById(R.id.kanJiaBaoAlarmBottomEditAViewId);
        KanJiaBaoMobileOfflineXRefreshView = findViewById(R.id.KanJiaBaoMobileOfflineXRefreshView);
        kanJiaBaoAlarmBottomEditTextViewId = findViewById(R.id.kanJiaBaoAlarmBottomEditTextViewId);
        RadioGroup radioGroup = findViewById(R.id.KanJiaBaoMobileAlarmTabViewId);
        radioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        // Both adapters receive the same deviceSnName map and the same empty-state view.
        alarmStickListAdapter = new kanJiaBaoAlarmStickListAdapter(null, this, deviceSnName, notDataStateView);
        offlineStickListAdapter = new kanJiaBaoOfflineStickListAdapter(null, this, deviceSnName, notDataStateView);
        initOnClick();
        getIpcInfo();
        setCrrDate();
        // The array check skips the initial loads when no account is bound.
        if (getUmsBindSTBAccountResult.getBindUserArray() != null && getUmsBindSTBAccountResult.getBindUserArray().size() > 0) {
            getAlarmList(InfoUpdate, getUmsBindSTBAccountResult.getBindUserArray().get(CurrentPosition).getGUID());
            getOfflineList(InfoUpdate, getUmsBindSTBAccountResult.getBindUserArray().get(CurrentPosition).getGUID());
        }
    }

    /**
     * Besides wiring the listeners, this seeds the load button's tag map with both flags false.
     * showRecycle and the Handler cast and read that tag, so it must be set before any tab switch
     * or list result arrives.
     */
    private void initOnClick() {
        Map<String, Boolean> refreshCanload = new HashMap<>();
        refreshCanload.put("alarm", false);
        refreshCanload.put("offline", false);
        kanJiaBaoAlarmLoadViewId.setTag(refreshCanload);
        kanJiaBaoAlarmListViewId.setAdapter(alarmStickListAdapter);
        kanJiaBaoOfflineListViewId.setAdapter(offlineStickListAdapter);

        XRefreshViewInit(KanJiaBaoMobileOfflineXRefreshView);
        XRefreshViewInit(KanJiaBaoMobileAlarmXRefreshView);
        XRefreshViewInitUtils.getInstance().initView(KanJiaBaoMobileOfflineXRefreshView, kanJiaBaoOfflineListViewId);
        XRefreshViewInitUtils.getInstance().initView(KanJiaBaoMobileAlarmXRefreshView, kanJiaBaoAlarmListViewId);

        KanJiaBaoMobileOfflineXRefreshView.setXRefreshViewListener(this);
        KanJiaBaoMobileAlarmXRefreshView.setXRefreshViewListener(this);

        kanJiaBaoAlarmListViewId.setOnItemClickListener(this);
        // Offline taps matter only in edit mode. Each tap flips the row's selection, moves the
        // SelectNum counter up or down, and posts the new count so the bottom bar can relabel its
        // buttons.
        kanJiaBaoOfflineListViewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBtnEditor.getTag().equals("取消")) {
                    boolean isSelect = offlineStickListAdapter.getShowItems().getList().get(position).isSelect();
                    offlineStickListAdapter.getShowItems().getList().get(position).setSelect(!isSelect);
                    offlineStickListAdapter.notifyDataSetChanged();
                    if (!isSelect) {
                        // SelectNum is static, so one counter is shared by both tabs and by every
                        // instance of this activity. It goes back to 0 only when the Handler
                        // receives a count of 0.
                        SelectNum += 1;
                    } else {
                        SelectNum -= 1;
                    }

                    Message message = new Message();
                    message.what = EditSelectUpdate;
                    message.arg1 = SelectNum;
                    handler.sendMessage(message);
                }
            }
        });
        tvTitle.setOnClickListener(this);
        tvTitleImageViewId.setOnClickListener(this);
        mBtnEditor.setOnClickListener(this);
        kanJiaBaoAlarmDateViewId.setOnClickListener(this);
        kanJiaBaoAlarmLoadViewId.setOnClickListener(this);
        kanJiaBaoAlarmBottomEditBViewId.setOnClickListener(this);
        kanJiaBaoAlarmBottomEditAViewId.setOnClickListener(this);
        findViewById(R.id.MobileAlarmBackViewID).setOnClickListener(this);
        findViewById(R.id.kanJiaBaoAlarmBottomEditCViewId).setOnClickListener(this);
    }

    //绑定的STB账户是否为空
    private boolean isSTBNull() {
        // True when there is no result object, no array, or an empty array. Callers check it
        // before indexing the array with CurrentPosition or a picked position.
        if (getUmsBindSTBAccountResult == null || getUmsBindSTBAccountResult.getBindUserArray() == null || getUmsBindSTBAccountResult.getBindUserArray().size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Guard for refresh, load-more and account switching. While the editor tag reads "取消" it shows
     * a toast and returns true, so the caller backs out.
     */
    private boolean EditorCurr() {
        if (mBtnEditor.getTag().equals("取消")) {
            BuildUtils.setToast(KanJiaBaoMobileAlarm3Activity.this, "编辑中，无法做其他操作");
            return true;
        }
        return false;
    }

    private void setTitle() {
        tvTitle.setText(CurrSTBName);//账户名称
    }

    /**
     * Clears both day bounds, so later list requests carry no day filter, and refreshes the title.
     */
    private void setCrrDate() {
        crrStartDate = "";
        crrEndDate = "";
        setTitle();
    }

    /**
     * Runs on a new thread because the CSM call blocks. On result 0 it builds a player Intent from
     * the returned URL after a literal string replacement in it; on any other result the Intent
     * stays null. Either way the Handler receives IntentAction, which hides the progress view and
     * toasts "播放失败" when the payload is null.
     */
    private void getReviewPlayUrl(long id, String filename, String szBizInfo, int bType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReviewPlayUrlBean reviewPlayUrlBean = CSMInteractive.getInstance().getReviewPlayUrl(filename, szBizInfo, bType);
                Intent mIntent = null;
                if (reviewPlayUrlBean.getResult() == 0) {
                    // Marking the alarm read starts yet another thread through operateHttp; its
                    // result reaches the Handler separately through IntentCSMFlush.
                    operateHttp("已读", id + "", null, null);
                    String url = reviewPlayUrlBean.getFullURL().replace("192.168.0.12", "203.0.113.10:1201");
                    mIntent = new Intent(KanJiaBaoMobileAlarm3Activity.this, VideoPlayerActivity.class);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("title", "报警回看");
                    // The Intent is started later by the Handler on the main thread, not on this
                    // worker.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                handler.sendMessage(Message.obtain(handler, IntentAction, mIntent));
            }
        }).start();
    }

    /**
     * Asks the camera for recorded slices in the given window. Only when the range call succeeds
     * with at least one slice does it start playback and build a player Intent carrying the play
     * URL and session id. Every outcome is posted as IntentCSMUpdate: an Intent is started, a
     * String is toasted, and the progress view is hidden in all cases.
     */
    private void ipcGetReviewRange(long id, String ipcId, String fromId, String PlayBeginTime, String PlayEndTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                CSMIpcGetReviewRangeResult reviewRangeResult = CSMInteractive.getInstance().ipcGetReviewRange(ipcId, fromId, PlayBeginTime, PlayEndTime);
                switch (reviewRangeResult.getResult()) {
                    case 0:
                        if (reviewRangeResult.getSliceCount() != 0) {
                            // Playback starts for the logged-in user's GUID from AppConfig, while
                            // fromId is the alarm's STB GUID passed in by the caller.
                            CSMIpcStartPlayResult startPlayResult = CSMInteractive.getInstance().ipcStartPlay(ipcId, AppConfig.getInstance(KanJiaBaoMobileAlarm3Activity.this).getUserGUID(), fromId, PlayBeginTime, PlayEndTime, true);
                            if (startPlayResult.getResult() == 0) {
                                operateHttp("已读", id + "", null, null);
                                Intent mIntent = new Intent(KanJiaBaoMobileAlarm3Activity.this, VideoPlayerActivity.class);
                                mIntent.putExtra("url", startPlayResult.getPlayUrl());// 视频地址
                                mIntent.putExtra("session", startPlayResult.getSessionId());// SessionId
                                message.obj = mIntent;
                            } else if (startPlayResult.isErrorDeviceOffLine()) {
                                message.obj = "摄像头不在线";
                            } else if (startPlayResult.isErrorDeviceBusy()) {
                                message.obj = "设备繁忙，请稍后再试";
                            } else {
                                message.obj = "视频播放失败";
                            }
                        } else {
                            message.obj = "该摄像头暂无回看录像";
                        }
                        break;
                    // Result 1 carries an error code. Codes 1 to 3 become toasts; any other code
                    // leaves obj null, so the Handler only hides the progress view.
                    case 1:
                        switch (reviewRangeResult.getErrorCode()) {
                            case 1:
                                message.obj = "设备繁忙，请稍后再试";
                                break;
                            case 2:
                                message.obj = "摄像头不在线，请查看连接";
                                break;
                            case 3:
                                message.obj = "连接失败";
                                break;
                        }
                        break;
                    // Results other than 0 and 1 are reported as having no review footage.
                    default:
                        message.obj = "该摄像头暂无回看录像";
                        break;
                }
                message.what = IntentCSMUpdate;
                handler.sendMessage(message);

            }
        }).start();
    }

    /**
     * Runs only when more than one account is bound. It queries UMS for each account's cameras in
     * turn on one background thread and merges every SN and name into deviceSnName. A later
     * account's entry for the same SN replaces an earlier one. With a single account, the map from
     * the Intent is left as it is.
     */
    public void getIpcInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getUmsBindSTBAccountResult.getBindUserArray() != null && getUmsBindSTBAccountResult.getBindUserArray().size() > 1) {
                    for (int i = 0; i < getUmsBindSTBAccountResult.getBindUserArray().size(); i++) {
                        UMSGetIpcInfoResult qryIpc = UMSInteractive.getInstance().getIpcInfo(getUmsBindSTBAccountResult.getBindUserArray().get(i).getGUID());
                        setDeviceSnAndName(qryIpc);
                    }
                }
            }
        }).start();
    }

    /**
     * Reloads only the list whose view is visible, using InfoUpdate so paging restarts. It is used
     * after switching account or day.
     */
    private void InfoShowRecycle() {
        if (kanJiaBaoOfflineListViewId.getVisibility() == View.VISIBLE) {
            getOfflineList(InfoUpdate, CurrSTBGUID);
        }
        if (kanJiaBaoAlarmListViewId.getVisibility() == View.VISIBLE) {
            getAlarmList(InfoUpdate, CurrSTBGUID);
        }
    }

    /**
     * Toggles edit mode for the given adapter. If the adapter is already editing, or its list is
     * empty, edit mode is left; otherwise it is entered. So pressing the editor button on an empty
     * list never shows the bottom bar.
     */
    private void switchEditorRelative(KanJiaBaoMobileEditStickBaseAdapter mStickBaseAdapter) {
        if (mStickBaseAdapter.getEditMode() == 1 ||
                mStickBaseAdapter.getCount() <= 0) {
            hideEditorView(mStickBaseAdapter);
        } else {
            showEditorView(mStickBaseAdapter);
        }
    }

    // 显示编辑view
    private void showEditorView(KanJiaBaoMobileEditStickBaseAdapter mStickBaseAdapter) {
        // The tag doubles as the edit flag read by EditorCurr, both item-click handlers and
        // onClick, so it must change together with the adapter mode. The read button shows only on
        // the alarm tab. The final message carries 0 in arg1, since sendHandleInfo sets only obj;
        // that resets SelectNum and labels the buttons for all items.
        mBtnEditor.setTag("取消");
        mBtnEditor.setImageResource(R.drawable.kanjiabao_alarm_cancel_editor_svg);
        mStickBaseAdapter.setEditMode(1);
        kanJiaBaoAlarmDateViewId.setVisibility(View.GONE);
        kanJiaBaoAlarmBottomEditViewId.setVisibility(View.VISIBLE);
        if (KanJiaBaoMobileAlarmXRefreshView.getVisibility() == View.VISIBLE) {
            kanJiaBaoAlarmBottomEditBViewId.setVisibility(View.VISIBLE);
        } else {
            kanJiaBaoAlarmBottomEditBViewId.setVisibility(View.GONE);
        }
        sendHandleInfo(EditSelectUpdate, 0);
    }

    // 隐藏编辑view
    private void hideEditorView(KanJiaBaoMobileEditStickBaseAdapter mStickBaseAdapter) {
        // Reverses showEditorView for the given adapter and brings back the date button. SelectNum
        // is not touched here; the next showEditorView resets it to 0.
        mBtnEditor.setTag("编辑");
        mStickBaseAdapter.setEditMode(0);
        mBtnEditor.setImageResource(R.drawable.kanjiabao_alarm_editor_svg);
        kanJiaBaoAlarmDateViewId.setVisibility(View.VISIBLE);
        kanJiaBaoAlarmBottomEditViewId.setVisibility(View.GONE);
    }

    /**
     * 设置摄像头SN和名称
     */
    private void setDeviceSnAndName(Object object) {
        // The instanceof test also rejects null. For a valid result, every Ipc entry is put into
        // deviceSnName keyed by its SN.
        if (object instanceof UMSGetIpcInfoResult) {
            UMSGetIpcInfoResult result = (UMSGetIpcInfoResult) object;
            if (result != null && result.getIpc() != null) {
                for (int j = 0; j < result.getIpc().length; j++) {
                    UMSGetIpcInfoResult.Ipc mipclist = result.getIpc()[j];
                    deviceSnName.put(mipclist.getSn(), mipclist.getDeviceName());
                }
            }
        }
    }

    /**
     * Fetches one page of 10 offline records on a background thread and posts it as
     * IntentCSMUpdate, with the request kind in arg1.
     */
    public void getOfflineList(final int UpdateType, final String GUID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Refresh and update request page 1, while next first increments the stored page.
                // For example, after an update the first load-more asks for page 2 and the second
                // asks for page 3.
                int pageIndex = 1;
                switch (UpdateType) {
                    case InfoRefresh:
                    case InfoUpdate:
                        OfflineInfoPageByLastTime = 1;
                        OfflinePageIndex = 1;
                        break;
                    case InfoNext:
                        ++OfflinePageIndex;
                        pageIndex = OfflinePageIndex;
                        break;
                }
                OfflineListEntity offlineListEntity = CSMInteractive.getInstance().getOfflineList(null, GUID, pageIndex + "", "10", new OfflineListEntity(), crrStartDate, crrStartDate);
                //现在的总数
                if (OfflineInfoTotalSize == 0) {
                    OfflineInfoTotalSize = offlineListEntity.getCount();
                }
                OfflineInfoTotalSize = offlineListEntity.getCount();
                // On load-more, items already shown are dropped from the new page, so overlapping
                // pages do not add duplicates. retainAll keeps in reserve only the new items equal
                // to shown ones, and removeAll takes those out of the page: new [a, b, c] with b
                // already shown gives [a, c]. This depends on ListBean equality.
                if (UpdateType == InfoNext && offlineListEntity.getList() != null && offlineStickListAdapter.getCount() > 0) {
                    if (UpdateType != InfoUpdate) {
                        List<OfflineListEntity.ListBean> reserve = new ArrayList<>(offlineListEntity.getList());
                        reserve.retainAll(offlineStickListAdapter.getShowItems().getList());
                        offlineListEntity.getList().removeAll(reserve);
                    }
                }

                Message message = new Message();
                message.what = IntentCSMUpdate;
                message.obj = offlineListEntity;
                message.arg1 = UpdateType;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Follows the same flow as getOfflineList for alarms, but pages by a server cursor instead of
     * a page number. The cursor is read and written on the worker thread and is not reset for
     * InfoNext.
     */
    public void getAlarmList(final int UpdateType, String GUID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (UpdateType) {
                    case InfoUpdate:
                    case InfoRefresh:
                        AlarmInfoPageByLastTime = 1;
                        break;
                }
                CSMAlarmListResult alarmListResult = CSMInteractive.getInstance().getAlarmList(GUID, AlarmInfoPageByLastTime, "10", crrStartDate, crrStartDate, false);
                if (AlarmInfoTotalSize == 0) {
                    AlarmInfoTotalSize = alarmListResult.getTotalSize();
                }
                AlarmInfoPageByLastTime = alarmListResult.getPageByLastTime();
                //上拉加载去重
                if (UpdateType == InfoNext && alarmListResult.getAlarmList() != null && alarmStickListAdapter.getCount() > 0) {
                    // Removes from the new page any alarm that is already shown, using
                    // CSMAlarmInfoEntity equality; for example, new [x, y] with y shown leaves
                    // [x].
                    List<CSMAlarmInfoEntity> reserve = new ArrayList<>(alarmListResult.getAlarmList());
                    reserve.retainAll(alarmStickListAdapter.getShowItems());
                    alarmListResult.getAlarmList().removeAll(reserve);
                }
                Message message = new Message();
                message.what = IntentCSMUpdate;
                message.obj = alarmListResult;
                message.arg1 = UpdateType;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Builds a comma-terminated id string from the adapter's id-to-selected map, keeping only true
     * entries. For example, {12=true, 34=false, 56=true} gives "12,56,", in the map's iteration
     * order. operateHttp cuts the last comma for the server call and splits on commas, and Java's
     * split drops the trailing empty piece. With nothing selected the result is empty.
     */
    private StringBuffer getSelectId(KanJiaBaoMobileEditStickBaseAdapter mStickBaseAdapter) {
        StringBuffer listId = new StringBuffer();
        Map<?, Boolean> selectedId = mStickBaseAdapter.getIDSelectCheckBox();
        Iterator<? extends Map.Entry<?, Boolean>> iterator = selectedId.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<?, Boolean> next = iterator.next();
            if (next.getValue()) {
                listId.append(next.getKey() + ",");
            }
        }
        return listId;
    }

    /**
     * Pull-down handler shared by both refresh views. In edit mode both views are stopped, which
     * covers whichever one triggered the call. Otherwise the visible list is reloaded from its
     * first page.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
        if (EditorCurr()) {
            KanJiaBaoMobileOfflineXRefreshView.stopRefresh();
            KanJiaBaoMobileAlarmXRefreshView.stopRefresh();
            return;
        }
        if (KanJiaBaoMobileAlarmXRefreshView.getVisibility() == View.VISIBLE) {
            getAlarmList(InfoRefresh, CurrSTBGUID);
        }
        if (KanJiaBaoMobileOfflineXRefreshView.getVisibility() == View.VISIBLE) {
            getOfflineList(InfoRefresh, CurrSTBGUID);
        }
    }

    /**
     * Pull-up counterpart. It is blocked in edit mode; otherwise it appends the next page of the
     * visible list.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        if (EditorCurr()) {
            KanJiaBaoMobileOfflineXRefreshView.stopLoadMore();
            KanJiaBaoMobileAlarmXRefreshView.stopLoadMore();
            return;
        }
        if (KanJiaBaoMobileAlarmXRefreshView.getVisibility() == View.VISIBLE) {
            getAlarmList(InfoNext, CurrSTBGUID);
        }
        if (KanJiaBaoMobileOfflineXRefreshView.getVisibility() == View.VISIBLE) {
            getOfflineList(InfoNext, CurrSTBGUID);
        }
    }

    /**
     * Left empty; the boolean overloads above do the refresh and load-more work.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Applies the edit toggle only to the adapter of the visible tab.
     */
    private void editState() {
        if (KanJiaBaoMobileAlarmXRefreshView.getVisibility() == View.VISIBLE) {
            switchEditorRelative(alarmStickListAdapter);
        }
        if (KanJiaBaoMobileOfflineXRefreshView.getVisibility() == View.VISIBLE) {
            switchEditorRelative(offlineStickListAdapter);
        }
    }

    /**
     * Opens the date picker at the current filter day. When crrStartDate is empty or not
     * yyyy-MM-dd, parse throws, the trace is printed and the calendar stays at the current time. A
     * chosen day D gives crrDate = D and crrNextDate = D + 1, with Calendar rolling the month and
     * year over. Type decides the action: switch the filter and reload, or confirm a by-day delete
     * or read that passes D as both start and end.
     */
    private void dateOperation(final String Type, String AllCountsText, TimeUtils.customOptionTextOnClickListener customOptionTextOnClickListener) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(crrStartDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimeUtils.dateShow(calendar, this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String crrDate = format.format(date);

                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date);
                calendar1.add(Calendar.DATE, 1);
                String crrNextDate = format.format(calendar1.getTime());
                switch (Type) {
                    case "切换日期":
                        crrStartDate = crrDate;
                        crrEndDate = crrNextDate;
                        InfoShowRecycle();
                        setTitle();
                        break;
                    case "删除该天报警信息":
                        operateHttpDialog(Type, null, crrDate, crrDate, "删除当天所有报警数据无法恢复");
                        break;
                    case "删除该天离线信息":
                        operateHttpDialog(Type, null, crrDate, crrDate, "删除当天所有离线数据无法恢复");
                        break;
                    case "按天已读":
                        operateHttpDialog(Type, null, crrDate, crrDate, "确认将当天报警数据标记为已读?");
                        break;
                }
            }
        }, AllCountsText, customOptionTextOnClickListener);
    }

    /**
     * Click dispatch for the title, back, editor, bottom-bar and date buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {//点击标题切换STB账户
            // Account picker. It is ignored with no accounts, during editing, or with a single
            // account. Entries whose GUID is "share" are left out of the sheet. The chosen
            // position is read against the bind array. Picking the account already shown does
            // nothing; otherwise the GUID and name switch and the visible list reloads from its
            // first page.
            case R.id.tv_title:
            case R.id.tvTitleImageViewId:
                if (isSTBNull()) {
                    return;
                }
                if (EditorCurr()) {
                    return;
                }
                if (getUmsBindSTBAccountResult.getBindUserArray().size() == 1) {
                    return;
                }
                List<String> STBNames = new ArrayList<>();
                for (int i = 0; i < getUmsBindSTBAccountResult.getBindUserArray().size(); i++) {
                    if (!getUmsBindSTBAccountResult.getBindUserArray().get(i).getGUID().equals("share"))//分享
                        STBNames.add(getUmsBindSTBAccountResult.getBindUserArray().get(i).getName());
                }
                DialogUIUtils.showBottomSheetAndCancel(this, STBNames, "取消", new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        if (getUmsBindSTBAccountResult.getBindUserArray().get(position).getGUID().equals(CurrSTBGUID)) {
                            return;
                        }
                        CurrSTBGUID = getUmsBindSTBAccountResult.getBindUserArray().get(position).getGUID();
                        CurrSTBName = getUmsBindSTBAccountResult.getBindUserArray().get(position).getName();
                        setTitle();
                        InfoShowRecycle();
                    }
                }).show();
                break;
            case R.id.MobileAlarmBackViewID:
                finish();
                break;
            // Leaving edit mode goes straight through editState. To enter it, the offline tab
            // switches at once, while the alarm tab first offers a sheet with mark-by-day-read and
            // edit.
            case R.id.EditorTextViewId:
                if (mBtnEditor.getTag().equals("取消")) {//取消
                    editState();
                } else {//离线信息直接进入编辑，报警信息可选择按天已读
                    if (KanJiaBaoMobileOfflineXRefreshView.getVisibility() == View.VISIBLE) {
                        editState();
                    } else {
                        List<String> menuList = new ArrayList<>();
                        menuList.add("按天已读");
                        menuList.add("编辑");
                        DialogUIUtils.showBottomSheetAndCancel(this, menuList, "取消", new DialogUIItemListener() {
                            @Override
                            public void onItemClick(CharSequence text, int position) {
                                switch (text.toString()) {
                                    case "编辑":
                                        editState();
                                        break;
                                    case "按天已读":
                                        dateOperation(text.toString(), "", null);
                                        break;
                                }
                            }
                        }).show();
                    }
                }
                break;
            // The button's tag is "all" when nothing is selected and "only" otherwise, set by the
            // EditSelectUpdate branch. The visible tab decides between alarms and offline records,
            // and every choice goes through a confirm dialog.
            case R.id.kanJiaBaoAlarmBottomEditAViewId://点击删除
                Boolean isSelectAll = false;
                isSelectAll = v.getTag().equals("all");
                if (KanJiaBaoMobileAlarmXRefreshView.getVisibility() == View.VISIBLE) {//报警信息
                    if (isSelectAll) {
                        operateHttpDialog("报警全部删除", null, null, null, "删除全部报警数据无法恢复");
                    } else {
                        operateHttpDialog("报警删除", getSelectId(alarmStickListAdapter).toString(), null, null, "删除的报警数据无法恢复");
                    }
                } else {//离线信息
                    if (isSelectAll) {
                        operateHttpDialog("离线信息全部删除", null, null, null, "删除全部离线数据无法恢复");
                    } else {
                        StringBuffer listIds = getSelectId(offlineStickListAdapter);
                        Log.i("KJBAlarm", "selectId=" + listIds);
                        operateHttpDialog("离线信息删除", listIds.toString(), null, null, "删除的离线数据无法恢复");
                    }
                }
                break;
            // Acts on alarm ids whatever tab is shown; showEditorView keeps this button visible
            // only on the alarm tab. Tag "all" marks every alarm read, otherwise only the selected
            // ids.
            case R.id.kanJiaBaoAlarmBottomEditBViewId://已读
                if (v.getTag().equals("all")) {//全部已读
                    operateHttpDialog("全部已读", null, null, null, "确认将全部报警数据标记为已读？");
                } else {
                    StringBuffer listIds = getSelectId(alarmStickListAdapter);
                    Log.i("KJBAlarm", "selectId=" + listIds);
                    operateHttpDialog("已读", listIds.toString(), null, null, "确认将此报警数据标记为已读？");
                }
                break;
            // Delete by day: the picked day becomes both bounds of the delete for the visible
            // tab's records.
            case R.id.kanJiaBaoAlarmBottomEditCViewId://按天删除
                if (KanJiaBaoMobileAlarmXRefreshView.getVisibility() == View.VISIBLE) {
                    dateOperation("删除该天报警信息", "", null);
                } else {
                    dateOperation("删除该天离线信息", "", null);
                }
                break;
            // Switches the day filter. The extra "显示全部" option clears the filter and reloads.
            case R.id.kanJiaBaoAlarmDateViewId://切换日期
                dateOperation("切换日期", "显示全部", new TimeUtils.customOptionTextOnClickListener() {
                    @Override
                    public void customOptionTextOnClick() {
                        setCrrDate();
                        InfoShowRecycle();
                    }
                });
                break;
        }
    }

    /**
     * Created in a field initializer, so it binds to the Looper of the thread constructing the
     * activity, which is the main thread. All view changes driven by worker results happen here.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message mMessage) {
            switch (mMessage.what) {
                // A null payload means the review URL lookup did not return result 0.
                case IntentAction:
                    messageCenterEvmProgress.setVisibility(View.GONE);
                    if (mMessage.obj == null) {
                        BuildUtils.setToast(KanJiaBaoMobileAlarm3Activity.this, "播放失败");
                    }
                    if (mMessage.obj instanceof Intent) {
                        Intent mIntent = (Intent) mMessage.obj;
                        startActivity(mIntent);
                    }
                    break;
                // The payload is the id string of alarms just marked read, or null when the call
                // failed, which ends handling early. Each id is mapped through getIDPosition to
                // its row, so the ids must still be in that map. The row is flagged read and the
                // list redrawn. This works for a single id or a comma-terminated list.
                case IntentCSMFlush:
                    String flushMessageIds = (String) mMessage.obj;
                    if (flushMessageIds == null) {
                        return;
                    }
                    String[] MessageIdsSelected = flushMessageIds.split(",");
                    for (String id : MessageIdsSelected) {
                        int IDPosition = (int) alarmStickListAdapter.getIDPosition().get(Long.parseLong(id));
                        alarmStickListAdapter.getShowItems().get(IDPosition).setRead(true);
                    }
                    alarmStickListAdapter.notifyDataSetChanged();
                    break;
                case IntentCSMUpdate:
                    //列表数据及请求结果
                    kanJiaBaoAlarmLoadViewId.setVisibility(View.GONE);
                    ((Map<String, Boolean>) kanJiaBaoAlarmLoadViewId.getTag()).put("alarm", false);
                    // Every list result, message string and player Intent sent as IntentCSMUpdate
                    // lands here. The load button is hidden and its alarm flag cleared first, then
                    // the payload's type picks the work. For lists, refresh and update replace the
                    // adapter data, while next appends at the end; each stops the matching pull
                    // animation.
                    if (mMessage.obj instanceof CSMAlarmListResult) {
                        CSMAlarmListResult listResult = (CSMAlarmListResult) mMessage.obj;
                        switch (mMessage.arg1) {
                            case InfoRefresh:
                            case InfoUpdate:
                                alarmStickListAdapter.setShowItems(listResult.getAlarmList());
                                KanJiaBaoMobileAlarmXRefreshView.stopRefresh();
                                break;
                            case InfoNext:
                                alarmStickListAdapter.getShowItems().addAll(alarmStickListAdapter.getShowItems().size(), listResult.getAlarmList());
                                alarmStickListAdapter.notifyDataSetChanged();
                                KanJiaBaoMobileAlarmXRefreshView.stopLoadMore();
                                break;
                        }
                    }
                    if (mMessage.obj instanceof OfflineListEntity) {
                        OfflineListEntity offlineListEntity = (OfflineListEntity) mMessage.obj;
                        switch (mMessage.arg1) {
                            case InfoRefresh:
                            case InfoUpdate:
                                offlineStickListAdapter.setShowItems(offlineListEntity);
                                KanJiaBaoMobileOfflineXRefreshView.stopRefresh();
                                break;
                            case InfoNext:
                                // The offline entity may hold no list yet, so an empty one is
                                // installed to give the append below a target.
                                if (offlineStickListAdapter.getShowItems().getList() == null) {
                                    offlineStickListAdapter.getShowItems().setList(new ArrayList<>());
                                }
                                if (offlineListEntity != null && offlineListEntity.getList() != null) {
                                    offlineStickListAdapter.getShowItems().getList().addAll(offlineStickListAdapter.getShowItems().getList().size(), offlineListEntity.getList());
                                    offlineStickListAdapter.notifyDataSetChanged();
                                }
                                KanJiaBaoMobileOfflineXRefreshView.stopLoadMore();
                                break;
                        }
                    }
                    if (mMessage.obj instanceof CSMBaseResult) {
                        CSMBaseResult result = (CSMBaseResult) mMessage.obj;
                    }
                    if (mMessage.obj instanceof String) {
                        BuildUtils.setToast(KanJiaBaoMobileAlarm3Activity.this, (String) mMessage.obj);
                    }
                    if (mMessage.obj instanceof Intent) {
                        startActivity((Intent) mMessage.obj);
                    }
                    // The progress view is hidden whatever the payload type.
                    messageCenterEvmProgress.setVisibility(View.GONE);
                    break;
                // Positions arrive sorted from largest to smallest, and the loop variable is an
                // int, so List.remove(int) removes by index. Descending order matters: removing 5
                // then 2 keeps every remaining position valid, while removing 2 first would shift
                // the item at 5 to 4 and remove the wrong one. The count message afterwards resets
                // the selection.
                case IntentOfflineDelOperate://离线删除成功后移除对应项
                    if (mMessage.obj instanceof Integer[]) {
                        Integer[] offlineIds = (Integer[]) mMessage.obj;
                        for (int id : offlineIds) {
                            offlineStickListAdapter.getShowItems().getList().remove(id);
                        }
                        offlineStickListAdapter.notifyDataSetChanged();
                        sendHandleInfo(EditSelectUpdate, 0);
                    }
                    break;
                // Removes alarm rows the same way, by descending position, then resets the
                // selection count.
                case IntentCSMLoadingOperate://报警删除成功后移除对应项
                    if (mMessage.obj instanceof Integer[]) {
                        Integer[] alarmIds = (Integer[]) mMessage.obj;
                        for (int id : alarmIds) {
                            alarmStickListAdapter.getShowItems().remove(id);
                        }
                        alarmStickListAdapter.notifyDataSetChanged();
                        sendHandleInfo(EditSelectUpdate, 0);
                    }
                    break;
                // arg1 is the selection count. Zero resets SelectNum and tags both bottom buttons
                // "all" so they act on every record; any other count tags them "only" so they act
                // on the selected ids. The label shows the count; for example, 3 selected gives
                // 已选:3条.
                case EditSelectUpdate://编辑状态点击item已选条数
                    if (mMessage.arg1 == 0) {//选中个数0
                        SelectNum = 0;
                    }
                    kanJiaBaoAlarmBottomEditTextViewId.setText("已选:" + mMessage.arg1 + "条");
                    if (mMessage.arg1 == 0) {//未选中任何项
                        kanJiaBaoAlarmBottomEditBViewId.setText("全部已读");
                        kanJiaBaoAlarmBottomEditBViewId.setTag("all");
                        kanJiaBaoAlarmBottomEditAViewId.setText("全部删除");
                        kanJiaBaoAlarmBottomEditAViewId.setTag("all");
                    } else {
                        kanJiaBaoAlarmBottomEditBViewId.setText("已读");
                        kanJiaBaoAlarmBottomEditBViewId.setTag("only");
                        kanJiaBaoAlarmBottomEditAViewId.setText("删除");
                        kanJiaBaoAlarmBottomEditAViewId.setTag("only");
                    }
                    break;
                // Bulk and by-day alarm operations end here, and the whole list is reloaded with
                // InfoUpdate rather than edited in place.
                case IntentCSMAllReadUpdate://报警列表刷新
                    getAlarmList(InfoUpdate, CurrSTBGUID);
                    break;
                case IntentOfflineAllUpdate://离线列表刷新
                    getOfflineList(InfoUpdate, CurrSTBGUID);
                    break;
            }
        }

    };

    /**
     * Posts obj with arg1 left at 0, so branches that read arg1, such as EditSelectUpdate, see 0.
     */
    private void sendHandleInfo(int what, Object obj) {
        Message mMessage = new Message();
        mMessage.what = what;
        mMessage.obj = obj;
        handler.sendMessage(mMessage);
    }

    /**
     * Runs the chosen server operation on a new thread and reports back through the Handler.
     * Single and multi-item operations map server ids to list positions here on the worker thread,
     * using each adapter's id map as it stands at that moment.
     */
    private void operateHttp(final String Type, final String selectId, final String startDate, final String endDate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread gets its own Looper before any call that may need one; Looper.loop()
                // at the end runs what was queued on it, and then the thread ends.
                Looper.prepare();
                // This text is toasted when a multi-item alarm delete fails.
                String operateTips = "删除失败";
                switch (Type) {
                    // Mark read: on result 0 the id string goes to IntentCSMFlush to flag those
                    // rows; otherwise null is sent and the Handler returns without changes.
                    case "已读":
                        CSMBaseResult setAlarmInfoReadedResult = CSMInteractive.getInstance().setAlarmInfoReaded(selectId);
                        String messageId = null;
                        if (setAlarmInfoReadedResult.getResult() == 0) {
                            messageId = selectId;
                        }
                        sendHandleInfo(IntentCSMFlush, messageId);
                        break;
                    // The trailing comma from getSelectId is cut for the server call, so "12,56,"
                    // becomes "12,56". On success each id becomes a row position, sorted largest
                    // first for removal by index. On failure the Handler toasts operateTips.
                    case "报警删除":
                        CSMBaseResult delAlarmResult = CSMInteractive.getInstance().delAlarm(selectId.substring(0, selectId.length() - 1));
                        if (delAlarmResult.getResult() == 0) {
                            String[] MessageIdsSelected = selectId.split(",");
                            Integer[] removedPositions = new Integer[MessageIdsSelected.length];
                            int indexArray = 0;
                            for (String mSelectedId : MessageIdsSelected) {
                                int IDPosition = (int) alarmStickListAdapter.getIDPosition().get(Long.parseLong(mSelectedId));
                                removedPositions[indexArray++] = IDPosition;
                            }
                            Arrays.sort(removedPositions, new Comparator<Integer>() {
                                @Override
                                public int compare(Integer lhs, Integer rhs) {
                                    return rhs.compareTo(lhs);
                                }
                            });
                            sendHandleInfo(IntentCSMLoadingOperate, removedPositions);
                        } else {
                            sendHandleInfo(IntentCSMUpdate, operateTips);
                        }
                        break;
                    // Mark all read passes null dates, and mark by day passes the picked day as
                    // both bounds. The alarm list is then reloaded from the server whatever the
                    // reply.
                    case "全部已读":
                    case "按天已读":
                        CSMInteractive.getInstance().setAlarmInfoReaded(CurrSTBGUID, startDate, endDate);
                        sendHandleInfo(IntentCSMAllReadUpdate, null);
                        break;
                    // Delete all alarms (null dates) or one day of alarms, then reload the alarm
                    // list.
                    case "报警全部删除":
                    case "删除该天报警信息":
                        CSMInteractive.getInstance().delAlarm(CurrSTBGUID, startDate, endDate);
                        sendHandleInfo(IntentCSMAllReadUpdate, null);
                        break;
                    // Uses the same id-to-position mapping and descending sort as the alarm
                    // delete, against the offline adapter.
                    case "离线信息删除"://多选
                        CSMBaseResult delOfflineResult;
                        delOfflineResult = CSMInteractive.getInstance().delOffline(selectId.substring(0, selectId.length() - 1));
                        if (delOfflineResult.getResult() == 0) {
                            String[] MessageIdsSelected = selectId.split(",");
                            Integer[] removedPositions = new Integer[MessageIdsSelected.length];
                            int indexArray = 0;
                            for (String mSelectedId : MessageIdsSelected) {
                                int IDPosition = (int) offlineStickListAdapter.getIDPosition().get(Long.parseLong(mSelectedId));
                                removedPositions[indexArray++] = IDPosition;
                            }
                            Arrays.sort(removedPositions, new Comparator<Integer>() {
                                @Override
                                public int compare(Integer lhs, Integer rhs) {
                                    return rhs.compareTo(lhs);
                                }
                            });
                            sendHandleInfo(IntentOfflineDelOperate, removedPositions);
                        } else {
                            sendHandleInfo(IntentOfflineDelFailed, operateTips);
                        }
                        break;
                    // Delete all offline records or one day of them, then reload the offline list.
                    case "离线信息全部删除"://所有的一起删除
                    case "删除该天离线信息":
                        CSMInteractive.getInstance().delOffline(CurrSTBGUID, startDate, endDate);
                        sendHandleInfo(IntentOfflineAllUpdate, null);
                        break;
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Shows a confirm dialog with the given text. Only the confirm button runs operateHttp, with
     * the same arguments; cancel does nothing.
     */
    private void operateHttpDialog(final String Type, final String selectId, final String startDate, final String endDate, String operateTips) {
        ConfirmDialog dialog = new ConfirmDialog(this, operateTips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateHttp(Type, selectId, startDate, endDate);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不需要任何操作
            }
        });
        dialog.show();
    }

    private static final String USER_INFO_TYPE = "UserInfo";

    /**
     * Shows the refresh view for the requested tab and hides the other. The load button appears on
     * the alarm tab only when the tag map's alarm flag is true, and never on the offline tab. An
     * unknown type leaves both lists hidden.
     */
    private void showRecycle(String InfoType) {
        KanJiaBaoMobileOfflineXRefreshView.setVisibility(View.GONE);
        KanJiaBaoMobileAlarmXRefreshView.setVisibility(View.GONE);
        // The cast expects initOnClick to have set the tag map already.
        Boolean isCanLoad = ((Map<String, Boolean>) kanJiaBaoAlarmLoadViewId.getTag()).get("alarm");
        switch (InfoType) {
            case ALARM_INFO_TYPE:
                KanJiaBaoMobileAlarmXRefreshView.setVisibility(View.VISIBLE);
                if (isCanLoad) {
                    kanJiaBaoAlarmLoadViewId.setVisibility(View.VISIBLE);
                } else {
                    kanJiaBaoAlarmLoadViewId.setVisibility(View.GONE);
                }
                break;
            case OFFLINE_TYPE:
                KanJiaBaoMobileOfflineXRefreshView.setVisibility(View.VISIBLE);
                kanJiaBaoAlarmLoadViewId.setVisibility(View.GONE);
                break;
        }
    }

    /***** 报警/离线标签切换 *****/
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Switching tabs leaves edit mode on the tab being left, which resets the shared editor
        // button and bottom bar.
        switch (checkId) {
            case R.id.KanJiaBaoMobileAlarmTabAlarmViewId:// 报警信息
                System.out.println("===报警信息===");
                showRecycle(ALARM_INFO_TYPE);
                hideEditorView(offlineStickListAdapter);
                break;
            case R.id.KanJiaBaoMobileAlarmTabOfflineViewId:// 离线信息
                System.out.println("===离线信息===");
                showRecycle(OFFLINE_TYPE);
                hideEditorView(alarmStickListAdapter);
                break;
        }
    }

    /**
     * Alarm row tap. Taps are ignored while the progress view is shown, so only one playback
     * lookup starts at a time. In edit mode the tap toggles selection the same way as the offline
     * list. Otherwise the alarm's record status picks the playback route.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (messageCenterEvmProgress.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mBtnEditor.getTag().equals("取消")) {
            boolean isSelect = alarmStickListAdapter.getShowItems().get(position).isSelect();
            alarmStickListAdapter.getShowItems().get(position).setSelect(!isSelect);
            alarmStickListAdapter.notifyDataSetChanged();
            if (!isSelect) {
                SelectNum += 1;
            } else {
                SelectNum -= 1;
            }

            Message message = new Message();
            message.what = EditSelectUpdate;
            message.arg1 = SelectNum;
            handler.sendMessage(message);
        } else {
            CSMAlarmInfoEntity alarm = alarmStickListAdapter.getShowItems().get(position);
            String ipcId = alarm.getSn();
            // Status 1 plays the stored recording through getReviewPlayUrl, passing the server id
            // and raw file path. Status 2 means the clip is still recording, so only a toast is
            // shown.
            if (alarm.getRecordStatus() == 1) {
                messageCenterEvmProgress.setVisibility(View.VISIBLE);
                getReviewPlayUrl(alarm.getId(), alarm.getServerId(), alarm.getRawFilePath(), 0);
            } else if (alarm.getRecordStatus() == 2) {
                BuildUtils.setToast(this, "正在录制中");
            } else {
                // Any other status asks the camera for a window from 15 s before to 45 s after the
                // alarm time, in milliseconds. For example, an alarm at 10:00:00 gives 09:59:45 to
                // 10:00:45. The format puts '#' between date and time, which is replaced by 'T'
                // afterwards, so the strings read yyyy-MM-ddTHH:mm:ss.
                messageCenterEvmProgress.setVisibility(View.VISIBLE);
                String PlayBeginTime = TimeUtils.LongToString((alarm.getDate() - (1000 * 15)), "yyyy-MM-dd#HH:mm:ss");
                String currTime = TimeUtils.LongToString((alarm.getDate()), "yyyy-MM-dd#HH:mm:ss");
                String PlayEndTime = TimeUtils.LongToString((alarm.getDate() + (1000 * 45)), "yyyy-MM-dd#HH:mm:ss");
                PlayBeginTime = PlayBeginTime.replaceAll("#", "T");
                currTime = currTime.replaceAll("#", "T");//报警时间
                PlayEndTime = PlayEndTime.replaceAll("#", "T");
                Log.i("KJBAlarm", "currTime=" + currTime + "startTime=" + PlayBeginTime + "endTime=" + PlayEndTime);
                ipcGetReviewRange(alarm.getId(), ipcId, alarm.getSTBGUID(), PlayBeginTime, PlayEndTime);
            }
        }
    }
}
