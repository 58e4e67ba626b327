/*
 * Shows the signed-in user's video call history as a list and lets the user call, favourite or
 * delete entries from a bottom-sheet menu. Every server request goes through
 * AsyncInvokeAdapter.invoke, which returns a serial number that is kept in a per-request field.
 * The shared handler matches each reply's type tag and serial before acting, so only the latest
 * request of each kind changes the screen. A successful history reply replaces the rows and chains
 * a friend-list request, whose reply fills in names, avatars and favourite status. Favourite
 * changes are posted on EventBus and received here too, and menu actions record the tapped row in
 * mPosition for the replies to read.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.CallTVMainActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterCallVideoHistory;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.common.bean.VideoCallRecord;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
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
import com.norrebex.util.ELog;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on onAttach having stored the host activity before onCreateView runs, because the
 * permission check, toasts and dialogs all use mActivity.
 */
public class VideoMainFragment extends Fragment {

    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    /**
     * Each tag goes out with a request and comes back under the invokeType key, and the handler's
     * switch uses it to pick the branch that reads the result.
     */
    private static final String ASYNC_INVOKE_TYPE_CALL_HISTORY = "callHistory";
    private static final String ASYNC_INVOKE_TYPE_DEL_HISTORY = "delHistory";
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";

    private final String ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST = "fridendslist";
    private final String ASYNC_INVOKE_TYPE_SET_COLLECT_USER = "collectUser";
    private final String ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE = "checkuseronline";

    private final String ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER = "canelcollectUser";
    private ListView list_history;
    /**
     * Serial of the latest history request. History replies carrying any other serial are dropped.
     */
    private int getVideoCallHistory;
    private static final String TAG = "VideoMainFragment";
    /**
     * Set when a history load starts and cleared only when a matching history reply of the
     * expected type is handled. Until then, further loadData calls return at once.
     */
    private boolean loadingData = false;
    /**
     * Rows behind the list. It is assigned only from a non-empty history reply, in the same step
     * that creates adapterHistory, so whenever this is non-null the adapter exists. Rows are
     * changed in place and then notifyDataSetChanged is called.
     */
    private List<CSMVideoCallHistoryEntity> getHistory;
    private Activity mActivity;
    private View view;
    /**
     * Set to the clicked row on every item click. Only its serial number is passed on, to the
     * menu.
     */
    private CSMVideoCallHistoryEntity csmHistory;
    /**
     * These hold the serials of the latest delete, call, friend-list, favourite, unfavourite and
     * online-check requests. A new request of the same kind overwrites the field, so the reply to
     * an older one no longer matches and is ignored.
     */
    private int delHistoryCall;
    private int startVideoCallInvokeSerial;
    private int getFriendListSerial;
    private int setCollectUser;
    private int setCanelCollectUser;
    private int checkUserOnline;
    /**
     * Id of the other party for the most recently opened menu. The online-check reply reads it
     * when it arrives, so it calls whoever was chosen last.
     */
    private String strCurrId;
    private AdapterCallVideoHistory adapterHistory;
    /**
     * Index of the row a delete or favourite action applies to. It is written when the menu item
     * is chosen and read later, when the reply is handled.
     */
    private int mPosition;
    /**
     * Null until the first successful friend-list reply, and replaced by every later one,
     * including with an empty list.
     */
    public List<UMSUser> mFridentList;
    List<VideoCallRecord> recordList;
    public List<UMSUser> mFridentListColloct = new ArrayList<>();
    private RelativeLayout noDataShowView;//无数据展示界面

    /**
     * Counts the friends that do not match the other party during one favourite attempt. It is
     * reset to 0 at the start of each attempt.
     */
    private int i_add = 0;

    /**
     * Serial of the latest add-friend request sent from the confirm dialog.
     */
    private int requestJoinUser;
    /**
     * Inflates the layout, checks permissions, hooks up the list and starts the history load, then
     * registers for EventBus. Because onDestroyView unregisters, each created view pairs exactly
     * one register with one unregister.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_videomain, container, false);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }
        // Uses mActivity. The fragment lifecycle calls onAttach before onCreateView, so it is
        // already set here.
        requestDynamicPermission();
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Casting to Activity throws ClassCastException if the fragment is attached with a context
     * that is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (Activity) context;
    }

    /**
     * Starts an asynchronous history fetch for the current user. The result comes back through
     * asyncGroupDataHandler under the callHistory tag, with the serial kept in
     * getVideoCallHistory.
     */
    private void loadData() {
        if (loadingData) {
            return;
        }
        loadingData = true;
        try {
            getVideoCallHistory = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return CachedData.getInstance().getCachedVideoCallHistory(AppConfig.getInstance(null).getUserGUID(), "", "", null, true);
                }
            }, ASYNC_INVOKE_TYPE_CALL_HISTORY, asyncGroupDataHandler);
        } catch (NullPointerException e) {
            // A NullPointerException while scheduling is only logged. No reply is expected in that
            // case.
            Log.i(TAG, "-------" + e.getMessage());
        }
    }

    /**
     * Starts the history load, then looks up the list and the empty-state view that the handler's
     * history branch shows and hides.
     */
    protected void initView(View view) {
        loadData();
        list_history = (ListView) view.findViewById(R.id.video_call_history_records);

        /**
         * 无数据展示界面
         * rl_no
         */
        noDataShowView = (RelativeLayout)view.findViewById(R.id.rl_no);
        TextTypefaceUtil.TextTypeFZBIAOYSJW(view.findViewById(R.id.VideoMainNoDataTextViewID));

        // Opens the menu for the party on the other side of the tapped row. If the user is the
        // host, that is the guest, with the guest's id and terminal type. If the user is the
        // guest, it is the host. If the user is neither, no menu opens.
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                csmHistory = getHistory.get(position);
                // Under this one package name, tapping a row does nothing.
                if (!MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")) {
                    if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(position).getHostId())) {
                        showContactMenu(position, getHistory.get(position).getGuestId(), getHistory.get(position).getGuestTerminalType(), getHistory.get(position).getStatus(), csmHistory.getSn());
                    } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(position).getGuestId())) {
                        showContactMenu(position, getHistory.get(position).getHostId(), getHistory.get(position).getHostTerminalType(), getHistory.get(position).getStatus(), csmHistory.getSn());
                    }
                }
            }
        });
    }


    /**
     * Runtime permissions checked when the view is created.
     */
    private String[] mDynamicPermissions = new String[] {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE, Manifest.permission.READ_CONTACTS };
    /**
     * Only on API 23 and higher, where checkSelfPermission exists. Each permission is checked and
     * logged, and any exception from the check is printed and swallowed.
     */
    private void requestDynamicPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean allGranted = true;
                for (int i = 0; i < mDynamicPermissions.length; ++i) {
                    if (mActivity.checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "requestPermissions " + mDynamicPermissions[i]);
                        allGranted = false;
                    } else {
                        Log.d(TAG, mDynamicPermissions[i] + " has granted");
                    }
                }
                if (!allGranted) {
                    // Asks for the whole array with request code 1, including permissions already
                    // granted, as soon as any single one is missing.
                    requestPermissions(mDynamicPermissions, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that constructs the fragment. Each message carries the invokeType, serial and result keys in
     * its data bundle.
     */
    private Handler asyncGroupDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serialNum = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            int i;
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CALL_HISTORY:
                    // Drops replies from older history requests, as well as results of a different
                    // type.
                    if (serialNum != getVideoCallHistory || !(result instanceof GetVideoCallHistoryResult)) {
                        return;
                    }
                    GetVideoCallHistoryResult historyResult = (GetVideoCallHistoryResult) result;
                    // Cleared before the result checks below, so a null or failed reply still
                    // allows a new load.
                    loadingData = false;
                    if (historyResult == null) {
                        list_history.setVisibility(View.GONE);
                        return;
                    }
                    // A non-zero result code leaves the current rows and visibility unchanged.
                    if (historyResult.getResult() != 0) {
                        Log.d(TAG, "defauly fatal");
                        return;
                    }
                    // A non-empty list replaces the rows and builds a fresh adapter. An empty or
                    // null list only hides the list view, and the empty-state view keeps its
                    // current visibility.
                    if (historyResult.getList() != null && historyResult.getList().size() > 0) {
                        getHistory = historyResult.getList();
                        noDataShowView.setVisibility(View.GONE);
                        list_history.setVisibility(View.VISIBLE);
                        adapterHistory = new AdapterCallVideoHistory(getHistory, mActivity);
                        list_history.setAdapter(adapterHistory);
                        // 拿到通话记录后再拉取好友列表，用于刷新名称、头像和收藏状态
                        getFriendListSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(getActivity()).getUserGUID(), "");
                            }
                        }, ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST, asyncGroupDataHandler);
                    } else {
                        list_history.setVisibility(View.GONE);
                    }
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    // Matches only the call-start serial and the StartVideoCallToken type.
                    if (startVideoCallInvokeSerial != serialNum || !(result instanceof StartVideoCallToken)) {
                        return;
                    }

                    StartVideoCallToken videoCallTokenResult = (StartVideoCallToken) result;
                    // A null token or a non-zero result shows the busy toast.
                    if (videoCallTokenResult == null || videoCallTokenResult.getResult() != 0) {
                        ELog.i(TAG, "start video call failed");
                        Toast.makeText(mActivity, "对方正在通话中，请稍后再拨", Toast.LENGTH_LONG) .show();
                        return;
                    }
                   break;
                case ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE:
                    // A reply that comes after the page was left opens nothing.
                    if (checkUserOnline != serialNum || !(result instanceof CheckUserOnlineResult) || getActivity() == null) {
                        return;
                    }
                    CheckUserOnlineResult check = (CheckUserOnlineResult) result;
                    if (check == null || check.getResult() != 0) {
                        Toast.makeText(mActivity, "机顶盒无响应", Toast.LENGTH_LONG) .show();
                        return;
                    }
                    // An online value of "0" takes the same path as StartVideoCall: the call-tip
                    // action scoped to this app's package. Any other value opens
                    // CallTVMainActivity for strCurrId.
                    if (check.getOnline().equals("0")) {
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
                    break;
                case ASYNC_INVOKE_TYPE_DEL_HISTORY:
                    // On failure, the delete reply shows a toast and leaves the rows as they are.
                    if (delHistoryCall != serialNum || !(result instanceof DelHistoryVideoCallInfo)) {
                        return;
                    }

                    DelHistoryVideoCallInfo deleteHistoryInfo = (DelHistoryVideoCallInfo) result;
                    if (deleteHistoryInfo == null || deleteHistoryInfo.getResult() != 0) {
                        Toast.makeText(mActivity, "删除失败", Toast.LENGTH_LONG) .show();
                        return;
                    }
                    // Removes the row at mPosition, the index recorded when delete was chosen. A
                    // second delete finishing after another removal would apply to the shifted
                    // index.
                    getHistory.remove(mPosition);
                    adapterHistory.notifyDataSetChanged();
                    // Once the last row is gone, the empty-state view replaces the list.
                    if (getHistory.size() == 0) {
                        noDataShowView.setVisibility(View.VISIBLE);
                        list_history.setVisibility(View.GONE);
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST:
                    // The friend-list reply arrives both after a history load and from reloadData.
                    // It is matched against getFriendListSerial like the others.
                    if (getFriendListSerial != serialNum || !(result instanceof GetFriendListResult)) {
                        return;
                    }
                    GetFriendListResult fridendsResult = (GetFriendListResult) result;
                    if (fridendsResult == null || fridendsResult.getResult() != 0) {
                        return;
                    }
                    // Stored before the history check, so a friend list that arrives before any
                    // history still makes favourite actions possible.
                    mFridentList = fridendsResult.getList();
                    if (fridendsResult != null
                            && fridendsResult.getList() != null
                            && fridendsResult.getList().size() > 0) {
                        // With no rows loaded, the friend list is kept but nothing else changes.
                        if (getHistory == null) {
                            return;
                        }

                        if (getHistory != null) {
                            // Each row is compared with every friend. The user's role in the row
                            // decides whether the guest or the host is the other party. A matching
                            // friend copies that party's name and avatar into the row and sets
                            // status 1 if the friend is collected.
                            for (i = 0; i < getHistory.size(); i++) {
                                int sub = 0;
                                for (int j = 0; j < fridendsResult.getList().size(); j++) {
                                    if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(i).getHostId())) {
                                        //如果当前手机用户为发起者
                                        if (getHistory.get(i).getGuestId().equals(fridendsResult.getList().get(j).getUserGUID())) {
                                            //如果对方成员在通话记录中
                                            if (fridendsResult.getList().get(j).getIsCollected() == 1) {
                                                //且为 收藏成员
                                                getHistory.get(i).setStatus(1);
                                            }
                                            getHistory.get(i).setGuestName(fridendsResult.getList().get(j).getUserName());
                                            getHistory.get(i).setIconHead(fridendsResult.getList().get(j).getIconUrl());
                                            adapterHistory.notifyDataSetChanged();
                                        } else {
                                            //如果对方成员不在通话记录中 置状态为 未收藏
                                            if (getHistory.get(i).getStatus() != 1) {
                                                getHistory.get(i).setStatus(0);
                                            } else if (getHistory.get(i).getStatus() == 1 && !getHistory.get(i).getGuestId().equals(fridendsResult.getList().get(j).getUserGUID()) ) {
                                                sub++;
                                                if (sub == fridendsResult.getList().size()) {
                                                    getHistory.get(i).setStatus(0);
                                                    sub = 0;
                                                }
                                            }
                                            adapterHistory.notifyDataSetChanged();
                                        }
                                    } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(i).getGuestId())) {
                                        //如果当前手机用户为接收者
                                        if (getHistory.get(i).getHostId().equals(fridendsResult.getList().get(j).getUserGUID())) {
                                            //如果对方成员在通话记录中
                                            if (fridendsResult.getList().get(j).getIsCollected() == 1) {
                                                //且为 收藏成员
                                                getHistory.get(i).setStatus(1);
                                            }
                                            getHistory.get(i).setHostName(fridendsResult.getList().get(j).getUserName());
                                            getHistory.get(i).setIconHead(fridendsResult.getList().get(j).getIconUrl());
                                            adapterHistory.notifyDataSetChanged();
                                        } else {
                                            //如果对方成员不在通话记录中 置状态为 未收藏
                                            if (getHistory.get(i).getStatus() != 1) {
                                                getHistory.get(i).setStatus(0);
                                            } else if (getHistory.get(i).getStatus() == 1 && !getHistory.get(i).getHostId().equals(fridendsResult.getList().get(j).getUserGUID())) {
                                                sub++;
                                                if (sub == fridendsResult.getList().size()) {
                                                    getHistory.get(i).setStatus(0);
                                                    sub = 0;
                                                }
                                            }
                                            adapterHistory.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty or null friend list clears the favourite status on every row.
                        if (getHistory != null) {
                            for (i = 0; i < getHistory.size(); i++) {
                                getHistory.get(i).setStatus(0);
                                adapterHistory.notifyDataSetChanged();
                            }
                        }
                    }

                    break;
                case ASYNC_INVOKE_TYPE_SET_COLLECT_USER:
                    // Matches only the latest favourite request and the CollectUserResult type.
                    if (setCollectUser != serialNum || !(result instanceof CollectUserResult)) {
                        return;
                    }
                    CollectUserResult collectUser = (CollectUserResult) result;
                    // A null result or a non-zero result code changes nothing and shows nothing.
                    if (collectUser == null || collectUser.getResult() != 0) {
                        return;
                    }
                    // Status 0 means the favourite was stored. Every row involving the same other
                    // party as the row at mPosition is marked, not just the tapped row, and other
                    // listeners are told through EventBus.
                    if (collectUser.getStatus() == 0) {
                        for (i = 0; i < getHistory.size(); i++) {
                            if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                                if (getHistory.get(i).getGuestId().equals(getHistory.get(mPosition).getGuestId()) ||
                                        getHistory.get(i).getHostId().equals(getHistory.get(mPosition).getGuestId())) {
                                    getHistory.get(i).setStatus(1);
                                    adapterHistory.notifyDataSetChanged();
                                }
                            } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getGuestId())) {
                                if (getHistory.get(i).getGuestId().equals(getHistory.get(mPosition).getHostId()) ||
                                        getHistory.get(i).getHostId().equals(getHistory.get(mPosition).getHostId())) {
                                    getHistory.get(i).setStatus(1);
                                    adapterHistory.notifyDataSetChanged();
                                }
                            }
                        }

                        // The other party of the row at mPosition: the guest if the user hosted
                        // that call, otherwise the host.
                        String other = AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId()) ? getHistory.get(mPosition).getGuestId() : getHistory.get(mPosition).getHostId();
                        // This fragment is subscribed as well, so getMsg receives this event and
                        // marks the same rows again, along with any other subscribers.
                        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.COLLECT_FRIDENT).setData(other));
                    } else if (collectUser.getStatus() == 3) {
                        Toast.makeText(mActivity, "该用户为关联好友无法收藏", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER:
                    // Matches only the latest unfavourite request and the CancleCollectUserResult
                    // type.
                    if (setCanelCollectUser != serialNum || !(result instanceof CancleCollectUserResult)) {
                        return;
                    }
                    CancleCollectUserResult canelCollectUser = (CancleCollectUserResult) result;

                    if (canelCollectUser == null || canelCollectUser.getResult() != 0) {
                        return;
                    }
                    // Mirrors the favourite branch: clears status on every row with the same other
                    // party as the row at mPosition, then broadcasts the change.
                    if (canelCollectUser.getStatus() == 0) {
                        for (i = 0; i < getHistory.size(); i++) {
                            if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                                if (getHistory.get(i).getGuestId().equals(getHistory.get(mPosition).getGuestId()) ||
                                        getHistory.get(i).getHostId().equals(getHistory.get(mPosition).getGuestId())) {
                                    getHistory.get(i).setStatus(0);
                                    adapterHistory.notifyDataSetChanged();
                                }
                            } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getGuestId())) {
                                if (getHistory.get(i).getGuestId().equals(getHistory.get(mPosition).getHostId()) ||
                                        getHistory.get(i).getHostId().equals(getHistory.get(mPosition).getHostId())) {
                                    getHistory.get(i).setStatus(0);
                                    adapterHistory.notifyDataSetChanged();
                                }
                            }
                        }

                        // Chosen the same way as in the favourite branch, then posted as
                        // CANEL_COLLECT, which getMsg here also receives.
                        String other = AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId()) ? getHistory.get(mPosition).getGuestId() : getHistory.get(mPosition).getHostId();
                        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.CANEL_COLLECT).setData(other));
                    }
                    break;
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    // Matches only the latest add-friend request and the AddFriendResult type.
                    if (serialNum != requestJoinUser || !(result instanceof AddFriendResult)) {
                        return;
                    }
                    AddFriendResult addFriendResult = (AddFriendResult) result;
                    // Result code 0 shows the request-sent toast. Any other code shows the
                    // user-not-found toast.
                    if (addFriendResult.getResult() == 0) {
                        Toast.makeText(mActivity, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "该用户不存在", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            // Reached only through a break. Every early return above skips it.
            super.handleMessage(msg);
        }
    };

    /**
     * Builds an implicit intent for the call-tip action, limited to this app's package and
     * carrying the guest id. FLAG_ACTIVITY_NEW_TASK is set before starting it.
     */
    public void StartVideoCall(String strCurrId) {
        Intent intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
        intent.putExtra("guestUserId", strCurrId);
        intent.setPackage(MainApp.mPackageNanme);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Asks the server whether GuestId is online, passing an empty second argument. The reply is
     * handled under the checkuseronline tag.
     */
    public void CheckUserOnlineByArray(final String GuestId ) {
        checkUserOnline = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() { return CSMInteractive.getInstance().CheckUserOnlineByArray(GuestId, ""); }
        }, ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE, asyncGroupDataHandler);
    }

    /**
     * Builds the labels, then dispatches on the label text the user taps. The video-call item is
     * left out under one package name. The favourite item appears only when the row's status was 0
     * when the menu opened. The delete item is always shown. The method always returns 0.
     */
    public int showContactMenu(final int pos, final String GuestId, final String type, final int status, final String sn) {
        // Saved for the online-check reply, which reads it later.
        strCurrId = GuestId;

        List<String> list = new ArrayList<String>();
        if (!"com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)) {
            list.add(getString(R.string.dialog_video_call));
        }
        if (status == 0) {
            list.add("添加到我的收藏");
        }
        list.add("删除该记录");

        DialogUIUtils.showBottomSheetAndCancel(getActivity(),  list, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Items are matched by their literal text. The video-call case is reached only if
                // R.string.dialog_video_call resolves to exactly "发起视频通话".
                switch (text.toString()) {
                    case "发起视频通话":
                        // Terminal type "20" goes straight to the call-tip intent. Other types
                        // first ask whether the party is online, except under the one package
                        // name, which shows a toast instead.
                        if (type.equals("20")) {
                            StartVideoCall(GuestId);
                        } else {
                            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")) {
                                Toast.makeText(getActivity(), "(应聘面试者)手机不能主动呼机顶盒(HR)", Toast.LENGTH_SHORT).show();
                            } else {
                                CheckUserOnlineByArray(GuestId);
                            }
                        }
                        break;
                    case "删除该记录":
                        // The delete reply removes the row at this index.
                        mPosition = pos;
                        delHistoryCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CSMInteractive.getInstance().delHistoryVideoCallInfo(sn);
                            }
                        }, ASYNC_INVOKE_TYPE_DEL_HISTORY, asyncGroupDataHandler);
                        break;
                    case "添加到我的收藏":
                        // Recorded so the favourite and unfavourite replies know which row, and so
                        // which other party, to update.
                        mPosition = pos;
                        if (status == 0) {
                            i_add = 0;

                            // Reads the row's current status, which may have changed since the
                            // menu was built. Status 0 starts the favourite path. Any other status
                            // sends an unfavourite request for the other party.
                            if (getHistory.get(mPosition).getStatus() == 0) {
                                // Until the friend list has loaded, nothing tells a friend
                                // from a stranger, so the choice does nothing.
                                if (mFridentList == null) {
                                    break;
                                }
                                //获得到的好友数量大于0
                                if (mFridentList.size() > 0) {
                                    // Looks for the other party among the friends. A match sends a
                                    // collect request. Each friend that does not match increments
                                    // i_add, and the add-friend dialog appears only when i_add
                                    // reaches the friend count.
                                    for (int i = 0; i < mFridentList.size(); i++) {
                                        //如果当前用户的id 和 发起者的id 一样那么去对比接收者id和好友id是否相同
                                        if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                                            //如果自己主动呼叫对端设备 && 自己和和对端是好友关系才允许收藏,否则加入好友
                                            if (getHistory.get(mPosition).getGuestId().equals(mFridentList.get(i).getUserGUID())) {
                                                setCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                    @Override
                                                    public BaseResult run() {
                                                        return UMSInteractive.getInstance().collectUser(AppConfig.getInstance(getActivity()).getUserGUID(),
                                                                getHistory.get(mPosition).getGuestId());
                                                    }
                                                }, ASYNC_INVOKE_TYPE_SET_COLLECT_USER, asyncGroupDataHandler);
                                            } else {
                                                // Example: with three friends and the other party at
                                                // index 1, the collect request goes out at i = 1,
                                                // i_add ends at 2, and no dialog appears. With no
                                                // match, i_add reaches 3 on the last pass and the
                                                // dialog opens.
                                                i_add += 1;
                                                //对端接收者不是自己的好友，那么询问是否加入好友
                                                if (i_add == mFridentList.size()) {
                                                    showAddFriendDialog(getHistory.get(mPosition).getGuestId());
                                                }

                                            }

                                            //如果对方主动呼叫自己设备，那么我的id就为接收者id
                                        } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getGuestId())) {
                                            //呼叫方是自己的好友才允许收藏，否则弹出加好友对话框
                                            if (getHistory.get(mPosition).getHostId().equals(mFridentList.get(i).getUserGUID())) {
                                                setCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                    @Override
                                                    public BaseResult run() {
                                                        return UMSInteractive.getInstance().collectUser(AppConfig.getInstance(getActivity()).getUserGUID(),
                                                                getHistory.get(mPosition).getHostId());
                                                    }
                                                }, ASYNC_INVOKE_TYPE_SET_COLLECT_USER, asyncGroupDataHandler);
                                            } else {
                                                i_add += 1;
                                                //对端接收者不是自己的好友，那么弹出对话框,询问是否对端加入好友
                                                if (i_add == mFridentList.size()) {
                                                    showAddFriendDialog(getHistory.get(mPosition).getHostId());
                                                }
                                            }
                                        } else {
                                            //当前用户id既不是呼叫方也不是接收方时,询问是否加接收者为好友
                                            if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                                                //如果对方是接收者,询问是否加接收者为好友
                                                showAddFriendDialog(getHistory.get(mPosition).getGuestId());
                                            } else {
                                                showAddFriendDialog(getHistory.get(mPosition).getGuestId());
                                            }
                                        }
                                    }
                                } else {
                                    // An empty friend list means the other party cannot be a
                                    // friend, so the add-friend dialog opens at once for the guest
                                    // or the host, depending on the user's role.
                                    if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                                        //如果对方是接收者,询问是否加接收者为好友
                                        showAddFriendDialog(getHistory.get(mPosition).getGuestId());
                                    } else {
                                        showAddFriendDialog(getHistory.get(mPosition).getHostId());
                                    }
                                }
                            } else {
                                //如果当前用户的id 和 发起者的id 一样那么取消收藏接收者
                                if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPosition).getHostId())) {
                                    // The user hosted this call, so the guest is removed from
                                    // favourites.
                                    setCanelCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return UMSInteractive.getInstance().cancelCollectUser(AppConfig.getInstance(getActivity()).getUserGUID(), getHistory.get(mPosition).getGuestId());
                                        }
                                    }, ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER, asyncGroupDataHandler);
                                    //如果对方主动呼叫自己设备，那么我的id就为接收者id
                                } else {
                                    // Any other case removes the host. The reply is handled under
                                    // the canelcollectUser tag.
                                    setCanelCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return UMSInteractive.getInstance().cancelCollectUser(AppConfig.getInstance(getActivity()).getUserGUID(), getHistory.get(mPosition).getHostId());
                                        }
                                    }, ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER, asyncGroupDataHandler);
                                }
                            }
                        } else {
                            delHistoryCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CSMInteractive.getInstance().delHistoryVideoCallInfo(sn);
                                }
                            }, ASYNC_INVOKE_TYPE_DEL_HISTORY, asyncGroupDataHandler);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                // Tapping the cancel button only logs. The menu library closes the sheet.
                Log.i("asd", "asd");
            }
        }).show();
        // Always 0, whatever was chosen.
        return 0;
    }

    /**
     * Delivered on the main thread, so it can update the list directly. The collect and
     * cancel-collect events expect the user id in getData; with no history loaded they change
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        // A CALL_VIDEO event clears the notification through StateMachine and reloads the history.
        // loadData ignores it while a load is already pending.
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.CALL_VIDEO) {
            StateMachine.getInstance().updateNotification(null);
            loadData();

        } else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.CANEL_COLLECT) {
            // The data is turned into a string and compared with both the host and the guest id of
            // each row. A match clears the row's favourite status.
            String userId = msg.getData().toString();
            for (int i = 0; getHistory != null && i < getHistory.size(); i++) {
                if (getHistory.get(i).getGuestId().equals(userId)|| getHistory.get(i).getHostId().equals(userId)) {
                    getHistory.get(i).setStatus(0);
                    adapterHistory.notifyDataSetChanged();
                }
            }
        } else if(msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.COLLECT_FRIDENT){
            // Same matching as the cancel event, but each matching row is set to favourite.
            String userId = msg.getData().toString();
            for (int i = 0; getHistory != null && i < getHistory.size(); i++) {
                if (getHistory.get(i).getGuestId().equals(userId) || getHistory.get(i).getHostId().equals(userId)) {
                    getHistory.get(i).setStatus(1);
                    adapterHistory.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Fetches only the friend list. Its reply refreshes names, avatars and favourite status on the
     * current rows, and with no history loaded it only stores mFridentList.
     */
    public void reloadData() {
        getFriendListSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(getActivity()).getUserGUID(), "");
            }
        }, ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST, asyncGroupDataHandler);
    }



    /**
     * 弹出加入好友对话框
     */
    private void showAddFriendDialog(final String applyUserId) {

        // Confirm dialog with confirm and cancel buttons. Only the confirm button sends a request,
        // and cancel does nothing.
        new ConfirmDialog(mActivity, "请先添加好友", "添加好友", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends an add-friend request from the current user to applyUserId with a null
                // third argument. The reply shows a toast under the requestJoinFriends tag.
                requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(getActivity()).getUserGUID(), applyUserId, null);
                    }
                }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupDataHandler);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

}
