/*
 * Shows this account's video call history in a swipeable list and places calls from its rows.
 * Every server request goes through AsyncInvokeAdapter, which returns a serial that is saved in a
 * field; replies reach asyncGroupDataHandler tagged with an invoke type and a serial, and a case
 * acts only when the serial matches the saved one and the result has the expected type. Loading
 * runs in order: bound-account lookup, then history, then the friend list, which adds names, icons
 * and collect status to the history rows. A tap checks the callee's list, then the own black list,
 * then picks a call screen. A swipe delete removes a row only after the server confirms it.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.CallTVMainActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.bean.Message;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.common.bean.VideoCallRecord;
import com.norrebex.cloudvideo.common.qqt.NameListActivity;
import com.norrebex.cloudvideo.common.qqt.QqtStarCallActivity;
import com.norrebex.cloudvideo.common.qqt.adapter.BaseAdapter;
import com.norrebex.cloudvideo.common.qqt.adapter.CallLogAdapter;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.DelHistoryVideoCallInfo;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CancleCollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.AnimUtil;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话记录
 */
public class QqtLogFragment extends Fragment implements OnItemClickListener, View.OnClickListener {
    private static final String TAG = "QqtLogFragment";
    private ImageView iv_add;
    List<VideoCallRecord> recordList;
    private TextView tv_title, tv_1, tv_2, tv_3;
    protected SwipeRecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    private String strCurrId;
    /**
     * GUID of the set-top box user bound to this account, copied from a bound-account reply; when
     * that reply is handling a call, it becomes the guest id on the call intent.
     */
    private String stbGuid;
    private boolean isHasBind = false;
    /**
     * Index of the last tapped history row. The list checks, startVideoCalls and the bound-account
     * reply all read it after asynchronous hops, so it has to keep pointing at the same row until
     * that chain ends.
     */
    private int mPosition;
    /**
     * Decides what a bound-account reply does: true loads history for the resolved user, false
     * opens the call screen for the tapped row. Each getBindedAccount call overwrites it before it
     * sends its request.
     */
    private boolean isSetSDK;
    /**
     * Current window alpha set by toggleBright; bright picks the direction of the next run and is
     * flipped when each run ends.
     */
    private float bgAlpha = 1f;
    private boolean bright = false;
    /**
     * Stops loadData from starting a second history request while one is pending; cleared when a
     * matching history reply arrives and by the CALL_VIDEO event before a reload.
     */
    private boolean loadingData = false;
    private Activity mActivity;
    /**
     * Alpha range and length in milliseconds of the window fade in toggleBright; animation
     * progress runs from START_ALPHA up to END_ALPHA.
     */
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    private static final long DURATION = 500;
    private PopupWindow mPopupWindow;
    private View view;
    /**
     * Friend list from the last friend-list reply; it is stored as received and may be null.
     */
    public List<UMSUser> mFridentList;
    public List<UMSUser> mFridentListColloct = new ArrayList<>();
    /**
     * Serial of the pending history request and also of the pending bound-account request, because
     * getBindedAccount writes this same field. A reply is accepted only if its serial equals the
     * latest value written, and the handler also filters on invoke type.
     */
    private int getVideoCallHistory;
    /**
     * Serial of the callee's white/black list request that a row tap starts.
     */
    private int StartCallBLACK;
    /**
     * Serial shared by the online check and the own black-list request; whichever of them started
     * last is the only one whose reply can match.
     */
    private int checkUserOnline;
    /**
     * Other party of the tapped row. The own black-list reply looks for this id before a call is
     * allowed.
     */
    private String onItemClickGuid;
    /**
     * After history loads this is the same list object as getHistory, so changes to entries
     * through either name show in both.
     */
    private List<CSMVideoCallHistoryEntity> mDataList;
    /**
     * Serial of the friend-list request that a successful history load starts.
     */
    private int getFriendList;
    private int startVideoCallInvokeSerial;
    /**
     * Serial of the pending delete request started from the swipe menu.
     */
    private int delHistoryCall;
    private String curUserID;
    private View mainview;
    private CSMVideoCallHistoryEntity csmHistory;
    /**
     * History entries from the last non-empty history reply. Adapter positions equal indices here,
     * which is why taps, swipes and delete replies index this list directly.
     */
    private List<CSMVideoCallHistoryEntity> getHistory;
    /**
     * mPos holds the row chosen in the swipe menu for the pending delete; the collect and
     * cancel-collect replies use mPostion as their reference row.
     */
    private int mPos, mPostion;
    private RelativeLayout noDataShowView;
    private String guestUserId;
    /**
     * Invoke-type tags. Each request passes one to AsyncInvokeAdapter and the handler switches on
     * it, so they must stay distinct compile-time constants, because they are used as case labels.
     */
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    private static final String ASYNC_INVOKE_TYPE_CALL_HISTORY = "callHistory";
    private static final String ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT = "setUserInfo";
    private final String ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST = "fridendslist";
    private static final String ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST = "getWhiteBlackList";
    private final String ASYNC_INVOKE_TYPE_SET_COLLECT_USER = "collectUser";
    private static final String ASYNC_INVOKE_TYPE_DEL_HISTORY = "delHistory";
    private final String ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE = "checkuseronline";
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    private static final String ASYNC_INVOKE_TYPE_GET_BLACK_BLACK_LIST = "getBlackList";
    /**
     * Gets the full list through notifyDataSetChanged(BaseModel) every time; it is attached to the
     * RecyclerView only when non-empty history arrives.
     */
    private BaseAdapter callLogAdapter;
    /**
     * Serials matched by the collect and cancel-collect reply cases.
     */
    private int setCollectUser;
    private final String ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER = "canelcollectUser";
    private int setCanelCollectUser;
    private int i_add;
    private AnimUtil animUtil;
    /**
     * Serial of the add-friend request sent from showAddFriendDialog.
     */
    private int requestJoinUser;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in mainview because initView finds every child view through it.
        mainview = inflater.inflate(R.layout.activity_qqt_calllog, container, false);
        // initView also sends the first bound-account request, and its reply leads on to the
        // history load.
        initView();
        // Paired with the unregister in onDestroyView, so each created view registers this
        // instance exactly once.
        EventBus.getDefault().register(this);
        return mainview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the next onCreateView would register the same instance a second time, and
        // EventBus rejects a subscriber that is already registered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is an Activity; mActivity is used for AppConfig lookups, toasts and the
        // CallTVMainActivity intent in the handlers.
        mActivity = (Activity) context;
    }

    private void initView() {
        // Passing true makes the bound-account reply load history instead of starting a call.
        getBindedAccount(AppConfig.getInstance(getContext()).getUserGUID(), true);
        noDataShowView = (RelativeLayout) mainview.findViewById(R.id.rl_no);
        // The shared layout's default image and back button are hidden; the add button is
        // invisible but still gets a click listener below.
        mainview.findViewById(R.id.img_def).setVisibility(View.GONE);
        iv_add = (ImageView) mainview.findViewById(R.id.add);
        iv_add.setVisibility(View.INVISIBLE);
        tv_title = (TextView) mainview.findViewById(R.id.tv_title);
        mainview.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        tv_title.setText("通话记录");
        // A single PopupWindow is reused; showPop replaces its content every time it opens.
        mPopupWindow = new PopupWindow(getContext());
        animUtil = new AnimUtil();
        iv_add.setOnClickListener(this);
        mRecyclerView = (SwipeRecyclerView) mainview.findViewById(R.id.recyclerview);
        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();
        // Created here but attached to the RecyclerView only once history with at least one entry
        // arrives.
        callLogAdapter = createAdapter();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setOnItemClickListener(this);
        // The swipe menu creator and the menu click listener are field initialisers, so they
        // already exist when onCreateView calls initView.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
    }

    /**
     * Overridable factory; initView calls it once per created view.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Overridable factory for the row divider, coloured from the whitesmoke resource.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.whitesmoke));
    }


    /**
     * Overridable factory; the adapter it returns must accept BaseModel updates through
     * notifyDataSetChanged.
     */
    protected BaseAdapter createAdapter() {
        return new CallLogAdapter(getContext());
    }

    @Override
    public void onItemClick(View view, int mPosition) {
        //点击事件
        String callPower = AppConfig.getInstance(getContext()).getCallPower();
        // A call-power value of "0" blocks calling from the list with a toast, before any request
        // is sent.
        if (callPower.equals("0")) {
            BuildUtils.setToast(getContext(), "未开通相关权限.");
            return;
        }
        // Saved in the field so the later asynchronous steps know which row was tapped.
        this.mPosition = mPosition;
        // The other party is whichever of host or guest is not this device's id. If neither
        // matches, onItemClickGuid keeps the value from the previous tap.
        if (AppConfig.getInstance(mActivity).getUserIDOrSTBID().equals(getHistory.get(mPosition).getHostId())) {
            onItemClickGuid = getHistory.get(mPosition).getGuestId();
        } else if (AppConfig.getInstance(mActivity).getUserIDOrSTBID().equals(getHistory.get(mPosition).getGuestId())) {
            onItemClickGuid = getHistory.get(mPosition).getHostId();
        }
        // Starts the call chain: the callee's list first, then the own black list, then
        // startVideoCalls.
        getListData(onItemClickGuid);
    }

    /**
     * Requests usrid's white/black list with type "0"; the reply case searches it for this
     * device's id.
     */
    private void getListData(final String usrid) {
        StartCallBLACK = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getWhiteBlackList(usrid, "0");
            }
        }, ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST, asyncGroupDataHandler);
    }


    /**
     * Handler built with the Looper of the thread that constructs the fragment. Each message
     * bundle carries invokeType, serial and a Parcelable result, and invoke types with no case are
     * ignored.
     */
    private Handler asyncGroupDataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CALL_HISTORY:
                    //获取通话记录
                    if (serial == getVideoCallHistory && result instanceof GetVideoCallHistoryResult) {
                        GetVideoCallHistoryResult VideoCallHistoryResult = (GetVideoCallHistoryResult) result;
                        loadingData = false;
                        if (VideoCallHistoryResult != null) {
                            switch (VideoCallHistoryResult.getResult()) {

                                // Result 0 with entries shows the list, attaches the adapter,
                                // pushes the rows and then asks for friends. An empty list hides
                                // the RecyclerView but leaves the no-data view as it was.
                                case 0:
                                    if (VideoCallHistoryResult.getList() != null && VideoCallHistoryResult.getList().size() > 0) {
                                        getHistory = VideoCallHistoryResult.getList();
                                        noDataShowView.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        mDataList = getHistory;
                                        mRecyclerView.setAdapter(callLogAdapter);
                                        BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                        bm.setArr(mDataList);
                                        callLogAdapter.notifyDataSetChanged(bm);
                                        // Friends are fetched only after getHistory is set,
                                        // because their reply walks getHistory to fill in names
                                        // and collect status.
                                        getFriendList = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(getActivity()).getUserGUID(), "");
                                            }
                                        }, ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST, asyncGroupDataHandler);
                                    } else {
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                    break;
                                // Any non-zero result only logs; the list on screen stays as it
                                // was.
                                default:
                                    Log.d(TAG, "defauly fatal");
                                    break;
                            }
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                        }

                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_BLACK_BLACK_LIST:
                    // Reply to getBlackListData, searching this device's own black list for the
                    // tapped party. A match stops the call with a toast. A non-zero result shows a
                    // connection toast but still goes on to startVideoCalls.
                    if (serial == checkUserOnline && result instanceof GetFriendListResult) {
                        GetFriendListResult getBlackListResult = (GetFriendListResult) result;
                        if (getBlackListResult.getResult() == 0) {
                            if (getBlackListResult != null) {
                                List<UMSUser> getBlackList = new ArrayList<>();
                                getBlackList = getBlackListResult.getList();
                                // A null list skips the loop, and the call goes ahead.
                                for (int i = 0; getBlackList != null && i < getBlackList.size(); i++) {
                                    if (onItemClickGuid != null && onItemClickGuid.equals(getBlackList.get(i).getUserGUID())) {
                                        BuildUtils.setToast(getContext(), "该用户已被拉入黑名单,无法进行视频通话.");
                                        return;
                                    }
                                }
                            }
                        } else {
                            BuildUtils.setToast(getContext(), "连接服务器失败");
                        }
                        startVideoCalls();
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST:
                    // Reply to getListData for the callee's list. If this device's id is in it,
                    // the call stops with a failure toast; otherwise the own black list is fetched
                    // next, whether the callee's list is empty or not.
                    if (serial == StartCallBLACK && result instanceof GetFriendListResult) {
                        GetFriendListResult getBlackListResult = (GetFriendListResult) result;
                        if (getBlackListResult != null && getBlackListResult.getResult() == 0) {
                            if (result.getResult() == 0) {
                                if (getBlackListResult != null) {
                                    List<UMSUser> getBlackList = new ArrayList<>();
                                    getBlackList = getBlackListResult.getList();
                                    if (getBlackList != null && getBlackList.size() != 0) {
                                        for (int i = 0; i < getBlackList.size(); i++) {
                                            // For example, with a callee list [A, B] and this
                                            // device B, the loop reaches B at index 1, shows the
                                            // toast and returns without the second request.
                                            if (getBlackList.get(i).getUserGUID().equals(AppConfig.getInstance(getContext()).getUserIDOrSTBID())) {
                                                BuildUtils.setToast(getContext(), "呼叫失败");
                                                return;
                                            }
                                        }
                                        getBlackListData();
                                    } else {
                                        getBlackListData();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT:
                    //申请绑定账户 得到当前userId下绑定的机顶盒
                    if (serial == getVideoCallHistory && result instanceof GetUmsBindedAccountResult) {
                        GetUmsBindedAccountResult getBindedAccountResult = (GetUmsBindedAccountResult) result;
                        if (getBindedAccountResult != null) {
                            switch (getBindedAccountResult.getResult()) {
                                case 0:
                                    //已有绑定
                                    if (getBindedAccountResult.isHasBindedAccount()) {
                                        isHasBind = true;
                                        stbGuid = getBindedAccountResult.getSTBUserJson().getGUID();
                                        if (isSetSDK) {
                                            loadData(getBindedAccountResult.getSTBUserJson().getGUID());
                                        } else {
                                            // Implicit intent limited to this app's package with
                                            // setPackage; NEW_TASK is set on the flags.
                                            Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                                            intent.putExtra("guestUserId", stbGuid);
                                            intent.setPackage(MainApp.mPackageNanme);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    } else {
                                        //没有绑定
                                        if (isSetSDK) {
                                            loadData(AppConfig.getInstance(null).getUserGUID());
                                        } else {
                                            Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                                            // With no stored STB GUID, the other party is found by
                                            // comparing the own user GUID; otherwise it is found
                                            // by comparing the STB GUID. If neither side matches,
                                            // no guest extra is added.
                                            if (AppConfig.getInstance(mActivity).getStbGUID().length() == 0) {
                                                if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                                                    intent.putExtra("guestUserId", getHistory.get(mPosition).getGuestId());

                                                } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getGuestId())) {
                                                    intent.putExtra("guestUserId", getHistory.get(mPosition).getHostId());
                                                }
                                            } else {
                                                if (AppConfig.getInstance(mActivity).getStbGUID().equals(getHistory.get(mPosition).getHostId())) {

                                                    intent.putExtra("guestUserId", getHistory.get(mPosition).getGuestId());

                                                } else if (AppConfig.getInstance(mActivity).getStbGUID().equals(getHistory.get(mPosition).getGuestId())) {

                                                    intent.putExtra("guestUserId", getHistory.get(mPosition).getHostId());

                                                }
                                            }
                                            intent.setPackage(MainApp.mPackageNanme);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }
                                    break;
                                // Result 1 also loads history for the own user GUID, whatever
                                // isSetSDK is; other result codes do nothing.
                                case 1:
                                    loadData(AppConfig.getInstance(null).getUserGUID());
                                    break;
                            }
                        }
                    }
                    break;

                // Reply to the friend-list request made after history loaded; it fills in display
                // data and collect status for the history rows.
                case ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST:
                    if (getFriendList == serial && result instanceof GetFriendListResult) {
                        GetFriendListResult getFriendListResult = (GetFriendListResult) result;
                        if (getFriendListResult != null || getFriendListResult.getResult() == 0) {
                            // Stored whether or not the list has entries.
                            mFridentList = getFriendListResult.getList();
                            if (getFriendListResult != null && getFriendListResult.getList() != null && getFriendListResult.getList().size() > 0) {
                                if (getHistory != null) {
                                    // For each history row, every friend is compared with the
                                    // row's other party: the guest when the own user GUID is the
                                    // host, the host when it is the guest. Rows where the own GUID
                                    // is neither are skipped. The counter is reset for each row.
                                    for (int i = 0; i < getHistory.size(); i++) {
                                        int status = 0;
                                        for (int k = 0; k < getFriendListResult.getList().size(); k++) {
                                            if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(i).getHostId())) {
                                                // A matching friend supplies the guest name and
                                                // icon, and sets status 1 when that friend is
                                                // collected.
                                                if (getHistory.get(i).getGuestId().equals(getFriendListResult.getList().get(k).getUserGUID())) {
                                                    if (getFriendListResult.getList().get(k).getIsCollected() == 1) {
                                                        getHistory.get(i).setStatus(1);
                                                    }
                                                    getHistory.get(i).setGuestName(getFriendListResult.getList().get(k).getUserName());
                                                    getHistory.get(i).setIconHead(getFriendListResult.getList().get(k).getIconUrl());
                                                    BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                                    bm.setArr(mDataList);
                                                    callLogAdapter.notifyDataSetChanged(bm);
                                                } else {
                                                    // Non-matching friend: status 0 stays 0. Status 1
                                                    // counts mismatches and drops to 0 once every friend
                                                    // has failed to match. For friends [F1, F2] and
                                                    // other party X with status 1: k=0 gives count 1,
                                                    // k=1 gives count 2 equal to size, so status becomes
                                                    // 0. If X were F2, the count would stop at 1 and the
                                                    // match would keep status 1 when F2 is collected.
                                                    if (getHistory.get(i).getStatus() != 1) {
                                                        getHistory.get(i).setStatus(0);
                                                    } else if (getHistory.get(i).getStatus() == 1 && !getHistory.get(i).getGuestId().equals(getFriendListResult.getList().get(k).getUserGUID())) {
                                                        status++;
                                                        if (status == getFriendListResult.getList().size()) {
                                                            getHistory.get(i).setStatus(0);
                                                            status = 0;
                                                        }
                                                    }
                                                    // The adapter is refreshed after every friend
                                                    // comparison, not once after the loops.
                                                    BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                                    bm.setArr(mDataList);
                                                    callLogAdapter.notifyDataSetChanged(bm);
                                                }
                                            } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(i).getGuestId())) {
                                                if (getHistory.get(i).getHostId().equals(getFriendListResult.getList().get(k).getUserGUID())) {
                                                    if (getFriendListResult.getList().get(k).getIsCollected() == 1) {
                                                        getHistory.get(i).setStatus(1);
                                                    }
                                                    getHistory.get(i).setHostName(getFriendListResult.getList().get(k).getUserName());
                                                    getHistory.get(i).setIconHead(getFriendListResult.getList().get(k).getIconUrl());
                                                    BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                                    bm.setArr(getHistory);
                                                    callLogAdapter.notifyDataSetChanged(bm);
                                                } else {
                                                    if (getHistory.get(i).getStatus() != 1) {
                                                        getHistory.get(i).setStatus(0);
                                                    } else if (getHistory.get(i).getStatus() == 1 && !getHistory.get(i).getHostId().equals(getFriendListResult.getList().get(k).getUserGUID())) {
                                                        status++;
                                                        if (status == getFriendListResult.getList().size()) {
                                                            getHistory.get(i).setStatus(0);
                                                            status = 0;
                                                        }
                                                    }


                                                    BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                                    bm.setArr(getHistory);
                                                    callLogAdapter.notifyDataSetChanged(bm);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // No friends, or an empty list: every row's status is cleared to
                                // 0, and the adapter is refreshed after each row.
                                if (getHistory != null) {
                                    for (int j = 0; j < getHistory.size(); j++) {
                                        getHistory.get(j).setStatus(0);
                                        BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                        bm.setArr(getHistory);
                                        callLogAdapter.notifyDataSetChanged(bm);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_DEL_HISTORY:
                    // Reply to the delete from the swipe menu. The row is removed locally only
                    // when the server returns 0; any other result shows a failure toast.
                    if (delHistoryCall == serial && result instanceof DelHistoryVideoCallInfo) {
                        DelHistoryVideoCallInfo delAllCallLog = (DelHistoryVideoCallInfo) result;
                        if (delAllCallLog != null && delAllCallLog.getResult() == 0) {
                            // mPos must still be the swiped row; a later swipe before this reply
                            // would change which row is removed.
                            getHistory.remove(mPos);
                            BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                            bm.setArr(getHistory);
                            callLogAdapter.notifyDataSetChanged(bm);
                            // When the last row is gone, the no-data view replaces the list.
                            if (getHistory.size() == 0) {
                                noDataShowView.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(mActivity, "删除失败", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    // Result 0 needs no action here; any other result or a null token logs and
                    // shows a busy toast.
                    if (startVideoCallInvokeSerial == serial && result instanceof StartVideoCallToken) {
                        StartVideoCallToken startVideoCallToken = (StartVideoCallToken) result;
                        if (startVideoCallToken != null && startVideoCallToken.getResult() == 0) {

                        } else {
                            ELog.i(TAG, "start video call failed");
                            Toast.makeText(mActivity, "对方正在通话中，请稍后再拨", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE:
                    // Reply to the online check. Online "0" opens the call-tip screen for
                    // strCurrId, any other value opens CallTVMainActivity with it, and a failed
                    // check shows a no-response toast.
                    if (checkUserOnline == serial && result instanceof CheckUserOnlineResult) {
                        CheckUserOnlineResult checkUserOnlineResult = (CheckUserOnlineResult) result;
                        if (checkUserOnlineResult != null && checkUserOnlineResult.getResult() == 0) {
                            if (checkUserOnlineResult.getOnline().equals("0")) {
                                Intent intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                                intent.putExtra("guestUserId", strCurrId);
                                intent.setPackage(MainApp.mPackageNanme);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mActivity, CallTVMainActivity.class);
                                intent.putExtra("strCurrId", strCurrId);
                                startActivity(intent);
                            }

                        } else {
                            Toast.makeText(mActivity, "机顶盒无响应", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    // Result 0 means the friend request was sent; any other result shows a
                    // user-not-found toast.
                    if (requestJoinUser == serial && result instanceof AddFriendResult) {
                        AddFriendResult adFriendResult = (AddFriendResult) result;
                        if (adFriendResult.getResult() == 0) {
                            Toast.makeText(mActivity, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "该用户不存在", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;


                case ASYNC_INVOKE_TYPE_SET_COLLECT_USER:
                    // Collect reply. Status 0 marks every row involving the reference row's other
                    // party as collected, then posts COLLECT_FRIDENT; status 3 shows a toast
                    // saying linked friends cannot be collected.
                    if (setCollectUser == serial && result instanceof CollectUserResult) {
                        CollectUserResult collectUserResult = (CollectUserResult) result;
                        if (collectUserResult != null || collectUserResult.getResult() == 0) {
                            if (collectUserResult.getStatus() == 0) {
                                //status  0：收藏成功 3：关联好友不能够收藏
                                for (int j = 0; j < getHistory.size(); j++) {
                                    // The other party comes from row mPostion relative to the own
                                    // user GUID. For example, own U with a reference row host U,
                                    // guest X: a row j with host X, guest U matches through its
                                    // host and gets status 1.
                                    if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getHostId())) {
                                        if (getHistory.get(j).getGuestId().equals(getHistory.get(mPostion).getGuestId()) || getHistory.get(j).getHostId().equals(getHistory.get(mPostion).getGuestId())) {
                                            getHistory.get(j).setStatus(1);
                                            BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                            bm.setArr(getHistory);
                                            callLogAdapter.notifyDataSetChanged(bm);
                                        }
                                    } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getGuestId())) {
                                        if (getHistory.get(j).getGuestId().equals(getHistory.get(mPostion).getHostId()) || getHistory.get(j).getHostId().equals(getHistory.get(mPostion).getHostId())) {
                                            getHistory.get(j).setStatus(1);
                                            BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                            bm.setArr(getHistory);
                                            callLogAdapter.notifyDataSetChanged(bm);
                                        }
                                    }

                                }
                                // Posted once after the loop so other subscribers can refresh
                                // their collected lists.
                                EventBus.getDefault().post(new Message<>().setMsg_id(Message.MsgId.COLLECT_FRIDENT));
                            } else if (collectUserResult.getStatus() == 3) {
                                Toast.makeText(mActivity, "该用户为关联好友无法收藏", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    break;
                case ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER:
                    // Cancel-collect reply; it mirrors the collect case but sets status 0 on every
                    // row involving the reference row's other party.
                    if (setCanelCollectUser == serial && result instanceof CancleCollectUserResult) {
                        CancleCollectUserResult canelcollectUserResult = (CancleCollectUserResult) result;
                        if (canelcollectUserResult != null || canelcollectUserResult.getResult() == 0) {
                            //status  0：取消收藏成功

                            if (canelcollectUserResult.getStatus() == 0) {
                                for (int k = 0; k < getHistory.size(); k++) {
                                    if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getHostId())) {
                                        if (getHistory.get(k).getGuestId().equals(getHistory.get(mPostion).getGuestId()) || getHistory.get(k).getHostId().equals(getHistory.get(mPostion).getGuestId())) {
                                            getHistory.get(k).setStatus(0);
                                            BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                            bm.setArr(getHistory);
                                            callLogAdapter.notifyDataSetChanged(bm);
                                        }
                                    } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getGuestId())) {
                                        if (getHistory.get(k).getGuestId().equals(getHistory.get(mPostion).getHostId()) || getHistory.get(k).getHostId().equals(getHistory.get(mPostion).getHostId())) {
                                            getHistory.get(k).setStatus(0);
                                            BaseModel<CSMVideoCallHistoryEntity> bm = new BaseModel<>();
                                            bm.setArr(getHistory);
                                            callLogAdapter.notifyDataSetChanged(bm);
                                        }
                                    }
                                }
                                // Same event as a successful collect, so subscribers reload in
                                // both cases.
                                EventBus.getDefault().post(new Message<>().setMsg_id(Message.MsgId.COLLECT_FRIDENT));
                            }

                        }
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Picks how to call the other party of row mPosition. A guest terminal type of "20" goes
     * through a bound-account lookup of that party with isSetSDK false, and the reply opens the
     * call screen; any other type builds and starts the intent here.
     */
    private void startVideoCalls() {
        if (getHistory.get(mPosition).getGuestTerminalType().equals("20")) {
            // With no stored STB GUID, the other party is found by the own user GUID; otherwise by
            // the STB GUID. If neither side matches, no request is sent.
            if (AppConfig.getInstance(mActivity).getStbGUID().length() == 0) {
                if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                    getBindedAccount(getHistory.get(mPosition).getGuestId(), false);

                } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getGuestId())) {
                    getBindedAccount(getHistory.get(mPosition).getHostId(), false);
                }
            } else {
                if (AppConfig.getInstance(mActivity).getStbGUID().equals(getHistory.get(mPosition).getHostId())) {
                    getBindedAccount(getHistory.get(mPosition).getGuestId(), false);

                } else if (AppConfig.getInstance(mActivity).getStbGUID().equals(getHistory.get(mPosition).getGuestId())) {
                    getBindedAccount(getHistory.get(mPosition).getHostId(), false);
                }
            }

        } else {
            // Direct path. With no STB GUID, the call-tip screen opens for the other party. With
            // one, a row between the own STB and the own user becomes a user-to-STB call to the
            // STB, and a row with the STB on one side and someone else on the other opens the call
            // tip for that someone.
            Intent intent = new Intent();
            if (AppConfig.getInstance(mActivity).getStbGUID().length() == 0) {
                intent.setAction("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                    intent.putExtra("guestUserId", getHistory.get(mPosition).getGuestId());
                } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getGuestId())) {
                    intent.putExtra("guestUserId", getHistory.get(mPosition).getHostId());
                }
            } else {
                // For example, STB S and user U with a row host S, guest U: the guest extra is S
                // and the user-call-STB action is used. A row host S, guest V falls to the next
                // branch and opens the call tip for V.
                if (AppConfig.getInstance(mActivity).getStbGUID().equals(getHistory.get(mPosition).getHostId()) && AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getGuestId())) {
                    intent.putExtra("guestUserId", AppConfig.getInstance(mActivity).getStbGUID());
                    intent.setAction("com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity.ACTION_USER_CALL_STB");
                } else if (AppConfig.getInstance(mActivity).getStbGUID().equals(getHistory.get(mPosition).getGuestId()) && AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                    intent.putExtra("guestUserId", AppConfig.getInstance(mActivity).getStbGUID());
                    intent.setAction("com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity.ACTION_USER_CALL_STB");
                } else if (AppConfig.getInstance(mActivity).getStbGUID().equals(getHistory.get(mPosition).getHostId())) {
                    intent.putExtra("guestUserId", getHistory.get(mPosition).getGuestId());
                    intent.setAction("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                } else if (AppConfig.getInstance(mActivity).getStbGUID().equals(getHistory.get(mPosition).getGuestId())) {

                    intent.putExtra("guestUserId", getHistory.get(mPosition).getHostId());
                    intent.setAction("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");

                }


            }
            // Every branch is sent to this app's package as a new task.
            intent.setPackage(MainApp.mPackageNanme);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Returns at once while a history request is pending. Otherwise it fetches userid's history
     * through CachedData with empty filters and saves the serial for the reply case.
     */
    private void loadData(final String userid) {
        if (loadingData) {
            return;
        }
        loadingData = true;
        getVideoCallHistory = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CachedData.getInstance().getCachedVideoCallHistory(userid, "", "", null, false);
            }
        }, ASYNC_INVOKE_TYPE_CALL_HISTORY, asyncGroupDataHandler);
    }

    /**
     * The flag is stored before the request goes out, so the reply follows the most recent
     * caller's mode; the serial shares getVideoCallHistory with loadData.
     */
    private void getBindedAccount(final String userId, boolean isSetSDK) {
        this.isSetSDK = isSetSDK;
        getVideoCallHistory = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(userId, "");
            }
        }, ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT, asyncGroupDataHandler);


    }

    /**
     * Blocking version of the callee list check. It waits for getWhiteBlackList on the calling
     * thread. An empty list opens the call tip for GuestId; if this device's id is listed, a
     * failure toast is shown; otherwise the call tip opens.
     */
    private void StartVideoCall(final String GuestId) {
        GetFriendListResult getBlackListResult = UMSInteractive.getInstance().getWhiteBlackList(GuestId, "0");
        if (getBlackListResult.getResult() == 0) {
            if (getBlackListResult != null) {
                List<UMSUser> getBlackList = new ArrayList<>();
                getBlackList = getBlackListResult.getList();
                if (getBlackList == null || getBlackList.size() == 0) {
                    Intent intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                    intent.putExtra("guestUserId", GuestId);
                    intent.setPackage(MainApp.mPackageNanme);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                if (getBlackList != null && getBlackList.size() != 0) {
                    for (int i = 0; i < getBlackList.size(); i++) {
                        if (getBlackList.get(i).getUserGUID().equals(AppConfig.getInstance(getContext()).getUserIDOrSTBID())) {
                            BuildUtils.setToast(getContext(), "呼叫失败");
                            return;
                        }
                    }
                    Intent intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                    intent.putExtra("guestUserId", GuestId);
                    intent.setPackage(MainApp.mPackageNanme);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * 判断是否在线
     *
     * @param GuestId
     */
    public void CheckUserOnlineByArray(final String GuestId) {
        checkUserOnline = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().CheckUserOnlineByArray(GuestId, "");
            }
        }, ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE, asyncGroupDataHandler);

    }

    /**
     * Fetches this device's own list with type "0"; the reply is handled under the black-list
     * invoke type, where the tapped party is looked for.
     */
    private void getBlackListData() {
        checkUserOnline = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getWhiteBlackList(AppConfig.getInstance(getContext()).getUserIDOrSTBID(), "0");
            }
        }, ASYNC_INVOKE_TYPE_GET_BLACK_BLACK_LIST, asyncGroupDataHandler);
    }


    /**
     * Confirming sends a friend request from the own user GUID to applyUserId, and its reply shows
     * a toast; cancelling does nothing.
     */
    private void showAddFriendDialog(final String applyUserId) {
        new ConfirmDialog(mActivity, "请先添加好友", "添加好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(getActivity()).getUserGUID(), applyUserId, null);
                    }
                }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupDataHandler);

            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // The add button opens the popup. tv_1 and tv_2 are popup items: each closes the popup
        // first, then opens a screen with a "type" extra.
        switch (v.getId()) {
            case R.id.add:
                showPop();

                break;
            case R.id.tv_1:
                mPopupWindow.dismiss();
                Intent intent = new Intent(getContext(), NameListActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tv_2:
                mPopupWindow.dismiss();
                Intent intent1 = new Intent(getContext(), QqtStarCallActivity.class);
                intent1.putExtra("type", "0");
                startActivity(intent1);
                break;
        }

    }


    /**
     * Popup content is inflated again on every open, and tv_1 to tv_3 are looked up again, so the
     * fields always point into the current content view. The popup drops below the add button,
     * shifted 100 px to the left.
     */
    private void showPop() {
        mPopupWindow.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.pop_add, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(iv_add, -100, 0);
        tv_1 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_1);
        tv_2 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_2);
        tv_3 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_3);
        tv_1.setText("发起聊天");
        tv_2.setText("扫一扫");
        // Only two items are used, so the third is hidden.
        tv_3.setVisibility(View.GONE);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);

    }

    /**
     * Fades the window alpha between 0.7 and 1. When bright is true, alpha follows progress (0.7
     * up to 1). When false it is 1.7 minus progress (1 down to 0.7); for example, progress 0.8
     * gives 0.9.
     */
    private void toggleBright() {
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // 此处 区分变亮和变暗
                bgAlpha = bright ? progress : (END_ALPHA + START_ALPHA - progress);
                backgroundAlpha(bgAlpha);
            }
        });

        animUtil.addEndListener(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // 在一次动画结束的时候，翻转状态
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    private void backgroundAlpha(float bgAlpha) {
        // Sets the host window's alpha and adds FLAG_DIM_BEHIND; the fragment must be attached,
        // because getActivity() is used without a check.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    //定义SwipeMenuCreator，用于为每个Item创建一个菜单。
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The 70dp resource converted to pixels, used as the delete button's width.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem appItem = new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.selector_red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the right-hand menu gets an item, so only that swipe direction shows a button.
            rightMenu.addMenuItem(appItem); // 添加一个按钮到右侧侧边栏。
        }
    };
    //Item的菜单点击监听。
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Saved for mHandler, which reads it when the delete message is processed.
            mPos = position;
            menuBridge.closeMenu();
            // 左侧还是右侧菜单：
            int direction = menuBridge.getDirection();
            // 菜单在Item中的Position：
            int menuPosition = menuBridge.getPosition();
            // -1 is the library's value for the right-hand menu, where the delete button lives;
            // other directions do nothing.
            if (direction == -1) {
                try {
                    // Pauses one second before the delete message is queued.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_WHAT_DELETE);
            }
        }
    };
    /**
     * What value of the delete message handled by mHandler.
     */
    private final int MSG_WHAT_DELETE = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_DELETE:
                    // Own id as AppConfig reports it for either a user or a set-top box, compared
                    // against the swiped row.
                    final String selfId = AppConfig.getInstance(getContext()).getUserIDOrSTBID();
                    // If the own id is the host the other party is the guest, otherwise the host;
                    // for example, self A with a row host B, guest A gives otherId B.
                    final String otherId = selfId.equals(getHistory.get(mPos).getHostId()) ? getHistory.get(mPos).getGuestId() : getHistory.get(mPos).getHostId();
                    delHistoryCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            // Deletes every log between this device and the row's other party. The
                            // ids are read before the request is posted.
                            return CSMInteractive.getInstance().delAllCallLogByGuid(selfId, otherId);
                        }
                    }, ASYNC_INVOKE_TYPE_DEL_HISTORY, asyncGroupDataHandler);

                    break;
            }
        }
    };

    /**
     * Delivered on the main thread. A CALL_VIDEO message clears loadingData so the reload is not
     * skipped, then restarts the bound-account to history chain in load mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(Message msg) {
        if (msg.getMsg_id() == Message.MsgId.CALL_VIDEO) {
            loadingData = false;
            getBindedAccount(AppConfig.getInstance(getContext()).getUserGUID(), true);
        }
    }
}
