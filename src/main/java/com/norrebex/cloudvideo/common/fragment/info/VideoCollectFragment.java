/*
 * Shows the signed-in user's collected contacts, meaning the friend-list entries whose isCollected
 * is 1, as a pinyin-sorted list with a letter sidebar. It also offers a bottom-sheet menu on each
 * row to start a video call or to remove the user from the collection. Every server call goes
 * through AsyncInvokeAdapter.invoke, which returns a serial number and later delivers a Bundle
 * holding invokeType, serial and result to FriendsInfoHandler. The handler switches on invokeType
 * and acts only when the serial equals the one stored from the matching call. The tapped row's
 * position and GUID are kept in fields between the tap and the handler reply. An EventBus
 * subscription, live from onCreateView to onDestroyView, reloads the list when a collect event
 * arrives.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.info.CallTVMainActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterWeFriends;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.common.fragment.address.WeFriendsFragment;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.common.view.scanner.MyListView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CancleCollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCollectFragment extends Fragment implements MyListView.OnRefreshListener {
    private String TAG = WeFriendsFragment.class.getName();
    private MyListView friendListView;
    private AdapterWeFriends weFriendsAdapter;
    private RelativeLayout mRelayout;
    private GetFriendListResult getFriendListResult;
    private Activity mActivity;
    private NewSideBar sidebar;
    private TextView dialog;
    /**
     * Serials returned by AsyncInvokeAdapter.invoke for each request kind; the handler compares
     * each reply's serial to the matching field so it can tell its own replies apart.
     */
    private int voiceofCall;
    private int startVideoCallInvokeSerial;
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private int setCanelCollectUser;
    /**
     * Raw list position of the last tapped row; the handler subtracts 1 to index UMSUsers, the
     * same offset the click listener uses for the adapter.
     */
    private int mCanelPosition;
    private final String ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER = "canelcollectUser";
    /**
     * Replaced by the serial of the first getFriendList call in onCreateView, so the starting
     * value only matters before any request is made.
     */
    private int friendListSerial = 4000001;
    private final String ASYNC_INVOKE_TYPE_FRIENDS_INFO = "friendsInfo";
    //存放好友信息表
    private List<UMSUser> UMSUsers = new ArrayList<>();

    private AppConfig mAppConfig;
    /**
     * GUID of the last tapped user, set in the click listener and read later when the online-check
     * reply arrives.
     */
    private  String strCurrId;
    private int checkUserOnline;
    private  final String ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE = "checkuseronline";
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment; the view updates below depend on that being the UI thread.
     */
    private Handler FriendsInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult r = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_FRIENDS_INFO:
                    // A reply is only acted on when its serial matches the most recent friend-list
                    // request. A late reply to an older refresh is therefore ignored, because
                    // getFriendList overwrites friendListSerial each time it is called.
                    if (friendListSerial == serial && r instanceof GetFriendListResult) {
                        GetFriendListResult r1 = (GetFriendListResult) r;

                        if (r1 != null && r1.getResult() == 0) {
                            if (r1 == null || r1.getList() == null) {
                                return;
                            } else {
                                // Keeps only collected entries; for example, a reply with five
                                // friends of which two have isCollected == 1 yields a two-item
                                // list.
                                List<UMSUser> umsUserList = new ArrayList<>();
                                for (int i = 0; i < r1.getList().size(); i++) {
                                    if (r1.getList().get(i).getIsCollected()==1){
                                        umsUserList.add(r1.getList().get(i));
                                    }
                                }

                                // With no collected users the no-data layout replaces the list and
                                // sidebar, and the method returns before UMSUsers or the adapter
                                // are touched.
                                if (umsUserList == null || umsUserList.size() == 0) {
                                    if (mRelayout != null) {
                                        mRelayout.setVisibility(View.VISIBLE);
                                        friendListView.setVisibility(View.GONE);
                                        dialog.setVisibility(View.GONE);
                                        sidebar.setVisibility(View.GONE);
                                    }

                                    return;
                                } else {
                                    // Pinyin fields are filled before the users are copied, sorted
                                    // with UMSUser's own ordering and given to the adapter. The
                                    // sidebar then finds a row through the adapter's letter
                                    // lookup.
                                    setPinYing(umsUserList);
                                    UMSUsers.clear();
                                    UMSUsers.addAll(umsUserList);
                                    Collections.sort(UMSUsers);
                                    if (weFriendsAdapter != null) {
                                        weFriendsAdapter.setItem(UMSUsers);
                                        // Ends the pull-to-refresh animation started by onRefresh;
                                        // it is only reached on this success path.
                                        friendListView.onRefreshComplete();
                                    }
                                    dataLoaded = true;
                                    mRelayout.setVisibility(View.GONE);
                                    friendListView.setVisibility(View.VISIBLE);
                                    sidebar.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // A non-zero server result gets the same no-data layout as an empty
                            // collection.
                            mRelayout.setVisibility(View.VISIBLE);
                            friendListView.setVisibility(View.GONE);
                            sidebar.setVisibility(View.GONE);
                        }
                    }
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    if (startVideoCallInvokeSerial == serial && r instanceof StartVideoCallToken) {
                        StartVideoCallToken token = (StartVideoCallToken) r;
                        // Only failure is handled for this reply type: a toast is shown and
                        // nothing else changes.
                        if (token == null || token.getResult() != 0) {
                            ELog.i(TAG, "start video call failed");
                            Toast.makeText(mActivity, "对方正在通话中，请稍后再拨", Toast.LENGTH_LONG).show();
                            return;
                        }

                    }
                    break;
                case ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER:
                    if (setCanelCollectUser == serial && r instanceof CancleCollectUserResult) {
                        CancleCollectUserResult cancleCollectUserResult = (CancleCollectUserResult) r;
                        if (cancleCollectUserResult == null || cancleCollectUserResult.getResult() != 0) {
                            Toast.makeText(mActivity, "取消收藏失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Status 0 confirms the removal. The GUID is read and posted on EventBus
                        // before remove(), because removing first would shift the index onto a
                        // different user.
                        if (cancleCollectUserResult.getStatus() == 0){
                            EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.CANEL_COLLECT).setData(UMSUsers.get(mCanelPosition - 1).getUserGUID()));
                            UMSUsers.remove(mCanelPosition - 1);
                            weFriendsAdapter.setItem(UMSUsers);
                            friendListView.onRefreshComplete();
                            // Removing the last collected user switches to the no-data layout.
                            if (UMSUsers.size() == 0){
                                mRelayout.setVisibility(View.VISIBLE);
                                friendListView.setVisibility(View.GONE);
                                sidebar.setVisibility(View.GONE);
                            }

                        }

                    }
                    break;
                case ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE:
                    if (checkUserOnline == serial && r instanceof CheckUserOnlineResult) {
                        CheckUserOnlineResult checkUserOnlineResult = (CheckUserOnlineResult) r;
                        if (checkUserOnlineResult == null
                                || checkUserOnlineResult.getResult() != 0) {
                            Toast.makeText(mActivity, "机顶盒无响应", Toast.LENGTH_LONG).show();
                            return;
                        } else if (checkUserOnlineResult.getOnline().equals("0")) {
                            Intent smallwindowIntent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                            smallwindowIntent.putExtra("guestUserId", strCurrId);
                            smallwindowIntent.setPackage(MainApp.mPackageNanme);
                            smallwindowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(smallwindowIntent);
                        } else {
                            Intent intent = new Intent(mActivity, CallTVMainActivity.class);
                            intent.putExtra("strCurrId",strCurrId);
                            startActivity(intent);

                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_VOICE:
                    // Success opens VoiceWaitActivity; a non-zero result only shows a toast.
                    if (voiceofCall == serial && r instanceof VoiceCallResult) {
                        VoiceCallResult caller = (VoiceCallResult) r;
                        if (caller.getResult() != 0) {
                            BuildUtils.setToast(getContext(), "语音拨号失败");
                        } else {
                            //语音拨号成功后，跳转到语音呼叫等待界面
                            Intent intent = new Intent();
                            intent.setClass(getContext(), VoiceWaitActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
            }

        }
    };
    private boolean dataLoaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; mActivity is later used for
        // toasts, dialogs and AppConfig lookups.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_friends, container, false);
        friendListView = (MyListView) view.findViewById(R.id.lw_we_apply);
        mRelayout = (RelativeLayout) view.findViewById(R.id.rl_no);
        View mTextViewCollectFriendNoData = view
                .findViewById(R.id.CollectFriendNoDataTextViewID);
        TextTypefaceUtil.TextTypeFZBIAOYSJW(mTextViewCollectFriendNoData);
        // Starts with a null item list; setItem fills it once the friend-list reply arrives.
        weFriendsAdapter = new AdapterWeFriends(null, mActivity);
        friendListView.setAdapter(weFriendsAdapter);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position and GUID are saved before the menu opens, because the menu actions and
                // the later handler replies read these fields rather than the click arguments. For
                // example, tapping position 3 selects adapter item 2.
                mCanelPosition = position;
                strCurrId = weFriendsAdapter.getItem(position - 1).getUserGUID();
                if (!MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")) {
                    showContactMenu(weFriendsAdapter.getItem(position - 1).getUserGUID(), position - 1, weFriendsAdapter.getItem(position - 1).getTEL());
                }

            }
        });
        friendListView.setonRefreshListener(this);
        sideBarInit(view);
        // getFriendList reads AppConfig through mActivity itself, so it does not depend on
        // mAppConfig being assigned on the next line.
        getFriendList();
        mAppConfig = AppConfig.getInstance(getContext());
        // Registration is paired with unregister in onDestroyView, so each view instance
        // subscribes exactly once, and a recreated view registers again.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Builds the option list, shows it as a bottom sheet and always returns 0. pos is an adapter
     * index, already offset by the caller. The switch below dispatches on the label text itself,
     * so each case string has to equal the text shown in the sheet.
     */
    public int showContactMenu(final String GuestId, final int pos, final String Tel) {
        List<String> strings = new ArrayList<>();
        if (!"com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)) {
            strings.add(getString(R.string.dialog_video_call));
        }
        strings.add("取消收藏");
        DialogUIUtils.showBottomSheetAndCancel(mActivity, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (text.toString()) {
                    case "发起视频通话":
                        // For set-top-box users the online check runs first and the handler picks
                        // the next screen. Other users get the call-tip intent straight away,
                        // without a server round trip.
                        if (UMSUsers.get(pos).isSTBUser()) {
                            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")) {
                                Toast.makeText(getActivity(), "(应聘面试者)手机不能主动呼机顶盒(HR)", Toast.LENGTH_SHORT);
                            } else {
                                checkUserOnline = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CSMInteractive.getInstance().CheckUserOnlineByArray(GuestId,"");

                                    }
                                }, ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE, FriendsInfoHandler);
                            }
                        } else {
                            Intent smallwindowIntent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                            smallwindowIntent.putExtra("guestUserId", GuestId);
                            smallwindowIntent.setPackage(MainApp.mPackageNanme);
                            smallwindowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(smallwindowIntent);

                        }
                        break;
                    case "取消收藏":
                        // Sends the signed-in user's GUID and the guest's GUID; the list is only
                        // changed once the handler sees a successful reply with status 0.
                        setCanelCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().cancelCollectUser(AppConfig.getInstance(getActivity()).getUserGUID(), GuestId);
                            }
                        }, ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER, FriendsInfoHandler);
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }
        }).show();

        return 0;
    }

    /**
     * Wires the sidebar to the dialog TextView it shows letters in and always returns 1.
     */
    private int sideBarInit(View view) {
        sidebar = (NewSideBar) view.findViewById(R.id.sidebar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sidebar.setTextViewDialog(dialog);
        sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {

            //触摸改变
            @Override
            public void onTouchedLetterChange(String letter) {
                Log.d("sidebar", "sidebar is touched " + letter);
                if (weFriendsAdapter == null)
                    return;

                // Uses only the first character of the touched letter. The adapter returns -1 when
                // no row starts with it, and the list is then left where it is.
                int position = weFriendsAdapter.getPositionForSelection(letter.charAt(0));
                Log.d("sidebar", "position is " + position);
                if (position != -1) {
                    friendListView.setSelection(position);
                }
            }
        });

        return 1;
    }

    /**
     * Rebuilt from scratch on every setPinYing call, so it only ever reflects the latest loaded
     * list.
     */
    public List<String> arrA_Z = null;

    /**
     * This fills pinYin and firstPinYin on each user and rebuilds the sidebar letters. Any first
     * character outside A–Z (after upper-casing) is grouped under "#". The letters are sorted and
     * duplicates are skipped; for example, users "Li", "Wang" and "123" give [#, L, W]. The
     * sidebar is left unchanged when the list is empty. The substring call assumes getPinYin
     * returns at least one character.
     */
    public void setPinYing(List<UMSUser> ums) {
        arrA_Z = new ArrayList<>();
        for (int i = 0; i < ums.size(); i++) {
            UMSUser u = ums.get(i);
            //把用户名转成拼音
            String p = PinyinUtils.getPinYin(u.getUserName());
            //首个拼音字母
            String pc = p.substring(0, 1).toUpperCase();
            u.setPinYin(p);

            if (pc.matches("[A-Z]")) {
                u.setFirstPinYin(pc);
                if (!arrA_Z.contains(pc)) {
                    arrA_Z.add(pc);
                }
            } else {
                u.setFirstPinYin("#");
                if (!arrA_Z.contains("#")) {
                    arrA_Z.add("#");
                }
            }
        }
        Collections.sort(arrA_Z);
        // Copies the sorted letters into the array form that setA_Z takes.
        String[] a_z = new String[arrA_Z.size()];
        for (int i = 0; i < arrA_Z.size(); i++) {
            a_z[i] = arrA_Z.get(i);
        }
        if (a_z.length > 0)
            sidebar.setA_Z(a_z);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only re-requests the list; the refresh indicator is closed by the
        // handler when a successful reply is applied.
        dataLoaded = false;
        getFriendList();


    }

    @Override
    public void onLoad() {
        // Nothing is paged in, so a load-more request is closed at once.
        friendListView.onRefreshComplete();
    }


    private void getFriendList() {
        // The block runs off the UI thread through AsyncInvokeAdapter and also stores its result
        // in getFriendListResult. It signs in with the GUID and login password stored in
        // AppConfig.
        friendListSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                getFriendListResult = UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(mActivity).getUserLoginPassword());
                return getFriendListResult;
            }
        }, ASYNC_INVOKE_TYPE_FRIENDS_INFO, FriendsInfoHandler);
    }

    /**
     * Public entry point for other components to request a fresh load; it behaves exactly like the
     * internal request.
     */
    public void reloadData() {
        getFriendList();
    }


    /**
     * Delivered on the main thread, so the reload can start from here directly; any message id
     * other than COLLECT_FRIDENT is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message<String> m) {
        if (m.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.COLLECT_FRIDENT) {
            getFriendList();
        }
    }
}
