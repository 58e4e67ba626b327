/*
 * Loads the signed-in user's friend list, shows it alphabetically with a letter side bar, and
 * turns taps on a row into a bottom-sheet menu for video calls, adding to favourites or deleting
 * the friend. Each server request is a code block passed to AsyncInvokeAdapter.invoke together
 * with an invoke-type string and FriendsInfoHandler, and the returned serial is kept in a field.
 * Replies come back as messages to FriendsInfoHandler, which acts only when the reply's serial
 * equals the stored one. The loaded users are kept in UMSUsers, which is also the adapter's item
 * list, and strCurrId records the user of the last tapped row so that later replies know whom they
 * concern.
 */
package com.norrebex.cloudvideo.common.fragment.address;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.address.AddFriendsActivity;
import com.norrebex.cloudvideo.common.activity.info.CallTVMainActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterWeFriends;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.common.view.scanner.MyListView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.DeleteFriendResult;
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

public class WeFriendsFragment extends Fragment implements MyListView.OnRefreshListener {


    private String TAG = WeFriendsFragment.class.getName();
    private MyListView friendListView;
    private AdapterWeFriends weFriendsAdapter;
    private AppConfig mAppConfig;
    private GetFriendListResult getFriendListResult;
    private Activity mActivity;
    /**
     * Serials of the newest online-check, favourite and delete requests; the handler ignores any
     * reply whose serial differs from the one stored here.
     */
    private int checkUserOnlineSerial;
    private int collectUserSerial;
    private int deleteFriendSerial;
    /**
     * Written by showContactMenu with the tapped adapter index.
     */
    private int mCanelPosition;
    private RelativeLayout rl_no;
    private ImageView iv_no;
    private TextView tv_info;
    private NewSideBar sidebar;
    private TextView dialog;
    /**
     * GUID of the user in the most recently tapped row; the online-check and favourite replies
     * read it when they arrive, not when they are sent.
     */
    private String strCurrId;



    private int startVideoCallInvokeSerial;
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";

    /**
     * Replaced by getFriendList with the serial of the newest friend-list request, so if two
     * refreshes overlap and return serials a then b, the reply for a no longer matches and only b
     * updates the list.
     */
    private int ReturnFriendsInfo = 4000001;
    private final String ASYNC_INVOKE_TYPE_FRIENDS_INFO = "friendsInfo";
    private final String ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE = "checkuseronline";

    private final String ASYNC_INVOKE_TYPE_SET_COLLECT_USER = "collectUser";

    private final String ASYNC_INVOKE_TYPE_SET_DELETE_USER = "deleteFriend";

    private int voiceCallSerial;

    private final static String ASYNC_INVOKE_TYPE_VOICE = "voicecall";

    /**
     * The same list object is passed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    public List<UMSUser> UMSUsers = new ArrayList<>();



    /**
     * Dispatches in two steps: the invoke-type string is first mapped to a small number, then that
     * number selects the branch, and each branch checks both the request serial and the result
     * type. An unknown type maps to -1, matches no case and is dropped. A Handler built with no
     * arguments is bound to the looper of the thread that creates the fragment.
     */
    private Handler FriendsInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");

            int type;

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_FRIENDS_INFO:
                    type = 0;
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    type = 1;
                    break;
                case ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE:
                    type = 2;
                    break;
                case ASYNC_INVOKE_TYPE_SET_COLLECT_USER:
                    type = 3;
                    break;
                case ASYNC_INVOKE_TYPE_SET_DELETE_USER:
                    type = 4;
                    break;
                case ASYNC_INVOKE_TYPE_VOICE:
                    type = 5;
                    break;
                default:
                    type = -1;
            }

            switch (type) {

                case 0:
                    if (ReturnFriendsInfo == serial) {
                        if (result instanceof GetFriendListResult) {
                            GetFriendListResult getFriendListResult = (GetFriendListResult) result;
                            if (getFriendListResult == null && getFriendListResult.getResult() != 0) {
                                if (rl_no != null) {
                                    rl_no.setVisibility(View.VISIBLE);
                                    friendListView.setVisibility(View.GONE);
                                    dialog.setVisibility(View.GONE);
                                    sidebar.setVisibility(View.GONE);
                                }
                            } else if (getFriendListResult != null) {
                                // A list that is present and non-empty replaces the shown friends;
                                // a missing or empty list switches to the no-friends panel.
                                List<UMSUser>
                                        list = new ArrayList<>();
                                list = getFriendListResult.getList();
                                if(list != null && list.size() != 0){
                                    // Runs before the sort so every user already has its pinyin
                                    // and first-letter fields; Collections.sort then uses
                                    // UMSUser's own natural ordering.
                                    setPinYing(list);
                                    UMSUsers.clear();
                                    if (list != null && list.size() != 0) {
                                        UMSUsers.addAll(list);
                                        Collections.sort(UMSUsers);
                                        if (weFriendsAdapter != null) {
                                            // The adapter is given UMSUsers itself, so adapter
                                            // positions and UMSUsers indices stay in the same
                                            // order. showContactMenu relies on this when it
                                            // calls UMSUsers.get(pos).
                                            weFriendsAdapter.setItem(UMSUsers);
                                            // Called after each successful load, so a
                                            // pull-to-refresh started in onRefresh is ended here.
                                            friendListView.onRefreshComplete();
                                        }
                                        dataLoaded = true;  // 数据加载完毕
                                    }
                                    // rl_no is set in onCreateView, so a non-null value means the
                                    // views exist and can be switched.
                                    if(rl_no != null) {
                                        rl_no.setVisibility(View.GONE);
                                        friendListView.setVisibility(View.VISIBLE);
                                        sidebar.setVisibility(View.VISIBLE);
                                    }

                                }else {
                                    if(rl_no != null) {
                                        rl_no.setVisibility(View.VISIBLE);
                                    }
                                    if( friendListView != null) {
                                        friendListView.setVisibility(View.GONE);
                                    }
                                    if(sidebar != null) {
                                        sidebar.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Any result code other than zero counts as a failed call start and shows a toast.
                case 1:
                    if (startVideoCallInvokeSerial == serial) {
                        if (result instanceof StartVideoCallToken) {
                            StartVideoCallToken token = (StartVideoCallToken) result;
                            if (token == null || token.getResult() != 0) {
                                ELog.i(TAG, "start video call failed");
                                Toast.makeText(mActivity, "对方正在通话中，请稍后再拨", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                case 2:
                    if (checkUserOnlineSerial == serial) {
                        if (result instanceof CheckUserOnlineResult) {
                            CheckUserOnlineResult checkUserOnlineResult = (CheckUserOnlineResult) result;
                            if (checkUserOnlineResult != null && checkUserOnlineResult.getResult() == 0) {
                                // An online value of "0" sends the caller to the call-tip action
                                // for strCurrId; any other value opens CallTVMainActivity for that
                                // user.
                                if (checkUserOnlineResult.getOnline().equals("0")) {
                                    Intent intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                                    intent.putExtra("guestUserId", strCurrId);
                                    // Limiting the intent to the app's own package means only an
                                    // activity in this app can handle the action.
                                    intent.setPackage(MainApp.mPackageNanme);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mActivity, CallTVMainActivity.class);
                                    intent.putExtra("strCurrId", strCurrId);
                                    startActivity(intent);
                                }


                            } else {
                                // A non-zero result code shows a toast instead of starting a call.
                                Toast.makeText(mActivity, "机顶盒无响应", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                case 3:
                    if (collectUserSerial == serial) {
                        if (result instanceof CollectUserResult) {
                            CollectUserResult collectUserResult = (CollectUserResult) result;
                            if (collectUserResult != null || collectUserResult.getResult() == 0) {
                                // Status 0 posts a favourite event carrying strCurrId on the
                                // default EventBus; status 3 only shows a toast; any other status
                                // does nothing.
                                if (collectUserResult.getStatus() == 0) {
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.COLLECT_FRIDENT).setData(strCurrId));
                                } else if (collectUserResult.getStatus() == 3) {
                                    Toast.makeText(mActivity, "该用户为关联好友无法收藏", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    if (deleteFriendSerial == serial) {
                        if (result instanceof DeleteFriendResult) {
                            DeleteFriendResult deleteFriendResult = (DeleteFriendResult) result;
                            if (deleteFriendResult != null && deleteFriendResult.getResult() == 0) {
                                // Only a zero result code shows the success toast; UMSUsers is
                                // left unchanged until the next load.
                                Toast.makeText(mActivity, "删除好友成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case 5:
                    if (voiceCallSerial == serial) {
                        if (result instanceof VoiceCallResult) {
                            VoiceCallResult voiceCallResult = (VoiceCallResult) result;
                            // A zero result opens the voice waiting screen, and any other code
                            // shows a failure toast.
                            if (voiceCallResult.getResult() == 0) {
                                Intent voiceIntent = new Intent();
                                voiceIntent.setClass(getContext(), VoiceWaitActivity.class);
                                startActivity(voiceIntent);
                            } else if (voiceCallResult.getResult() != 0) {
                                BuildUtils.setToast(getContext(), "语音拨号失败");
                            }
                        }
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The code treats list position n as adapter item n - 1, so the first tappable row at
            // position 1 maps to item 0.
            strCurrId = weFriendsAdapter.getItem(position-1).getUserGUID();
            int isCollect = weFriendsAdapter.getItem(position-1).getIsCollected();
            // In the one package name tested here, a tap only records strCurrId and opens no menu.
            if(!MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")){
                showContactMenu(weFriendsAdapter.getItem(position-1).getUserGUID(), position-1, isCollect, weFriendsAdapter.getItem(position-1).isFriendFromBindedUser(),weFriendsAdapter.getItem(position-1).getTEL());
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be attached to an Activity context; mActivity is then
        // used for toasts, intents and AppConfig.
        mActivity = (Activity) context;
    }


    //按字母排序
    public List<String> arrA_Z = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_we_friends, container, false);
        friendListView = (MyListView) view.findViewById(R.id.lv_friends);
        rl_no = (RelativeLayout)view.findViewById( R.id.rl_no);
        iv_no = (ImageView)view.findViewById( R.id.iv_no);
        tv_info = (TextView)view.findViewById( R.id.tv_info);
        // The adapter starts with no items and is filled once the friend-list reply arrives.
        weFriendsAdapter = new AdapterWeFriends(null, mActivity);
        friendListView.setAdapter(weFriendsAdapter);
        friendListView.setOnItemClickListener(onItemClick);
        // The fragment itself is the refresh listener, so pulling the list calls onRefresh and,
        // through it, getFriendList.
        friendListView.setonRefreshListener(this);
        rl_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(mActivity, AddFriendsActivity.class);
                startActivity(intent1);
            }
        });
        // The request is sent before sideBarInit runs. A reply handled on this same thread's
        // message queue cannot be processed until onCreateView returns, by which time sidebar and
        // dialog are set.
        getFriendList();
        sideBarInit(view);
        TextTypefaceUtil.TextTypeFZBIAOYSJW(view.findViewById(R.id.dialog),tv_info);
        mAppConfig = AppConfig.getInstance(getContext());
        return view;
    }

    /**
     * The menu shows the video-call item unless the app has the one tested package name, shows the
     * favourite item only when isCollect is 0, and always shows delete. The return value is always
     * 0.
     */
    public int showContactMenu( final String GuestId, final int pos, final int isCollect, final boolean isBindUser , final String tel) {
        mCanelPosition = pos;
        List<String> items = new ArrayList<>();
        if(!"com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)){
            items.add(getString(R.string.dialog_video_call));
        }
        if (isCollect == 0) {
            items.add("添加到我的收藏");
        }
        items.add(getString(R.string.delete));

        // Each listener branch captures GuestId, pos, isCollect and isBindUser from this call, so
        // the action targets the row that opened the menu.
        DialogUIUtils.showBottomSheetAndCancel(mActivity, items, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Items are matched by their displayed text, so the case labels must equal the
                // texts added above, including those loaded from string resources, for their
                // branches to run.
                switch (text.toString()) {

                    case "发起视频通话":
                        // For set-top-box users the code asks whether the user is online before
                        // calling; for other users it goes straight to the call-tip action with
                        // GuestId.
                        if(UMSUsers.get(pos).isSTBUser()){
                            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")){
                                Toast.makeText(getActivity(),"(应聘面试者)手机不能主动呼机顶盒(HR)",Toast.LENGTH_SHORT);
                            }else {
                                // The serial returned by invoke is stored so that
                                // FriendsInfoHandler can match the online-check reply to this
                                // request.
                                checkUserOnlineSerial =
                                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return CSMInteractive.getInstance().CheckUserOnlineByArray(GuestId, "");
                                            }
                                        }, ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE, FriendsInfoHandler);
                            }
                        }else {
                            Intent intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                            intent.putExtra("guestUserId", GuestId);
                            intent.setPackage(MainApp.mPackageNanme);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        break;
                    case "添加到我的收藏":
                        if (isCollect == 0) {
                            // The favourite request is sent for the signed-in user's GUID and the
                            // chosen friend's GUID.
                            collectUserSerial =
                                    AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                                        @Override
                                        public BaseResult run() {
                                            return UMSInteractive.getInstance().collectUser(AppConfig.getInstance(mActivity).getUserGUID(), GuestId);
                                        }
                                    }, ASYNC_INVOKE_TYPE_SET_COLLECT_USER, FriendsInfoHandler);
                            break;
                        }
                        // 已收藏时按删除处理
                    case "删除好友":
                        // Friends that come from a bound user cannot be deleted, so only a toast
                        // is shown and no request is sent.
                        if(isBindUser){
                            Toast.makeText(mActivity,"该用户为关联帐号无法删除",Toast.LENGTH_SHORT).show();
                        }else {
                            deleteFriendSerial =
                                    AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return UMSInteractive.getInstance().deleteFriend(AppConfig.getInstance(mActivity).getUserGUID(), GuestId);
                                        }
                                    }, ASYNC_INVOKE_TYPE_SET_DELETE_USER, FriendsInfoHandler);
                        }
                        break;
                }

            }

            @Override
            public void onBottomBtnClick() {
                // The cancel button only writes a log line and starts no action.
                Log.i("asd", "asd");
            }
        }).show();

        return 0;
    }

    /**
     * Wires the side bar to the letter popup and scrolls the list when a letter is touched. It
     * always returns 1.
     */
    private int sideBarInit(View view) {
        sidebar = (NewSideBar) view.findViewById(R.id.sidebar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sidebar.setTextViewDialog(dialog);

        sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {
            @Override
            public void onTouchedLetterChange(String letter) {
                Log.d("sidebar", "sidebar is touched " + letter);
                if (weFriendsAdapter == null){
                    return;
                }
                // The adapter maps the touched letter's first character to a row; -1 means no
                // friend starts with it, and the list is then left where it is.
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
     * Gives each user a pinyin string and a first letter, and builds the sorted list of letters
     * the side bar shows. For example, names whose pinyin begin "zhang", "li" and "3" give Z, L
     * and #; after sorting, arrA_Z is [#, L, Z], because '#' has a lower character code than any
     * capital letter.
     */
    public void setPinYing(List<UMSUser> list) {
        String firstPinYin = "";
        // arrA_Z is rebuilt on every call, so letters from earlier loads do not remain.
        arrA_Z = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            UMSUser bean = list.get(i);
            // PinyinUtils.getPinYin must return at least one character, because substring(0, 1)
            // is taken from the result.
            String py = PinyinUtils.getPinYin(bean.getUserName());
            firstPinYin = py.substring(0, 1).toUpperCase();

            // 设置拼音及首字母
            bean.setPinYin(py);
            if (firstPinYin.matches("[A-Z]")) {// 如果是A-Z字母
                bean.setFirstPinYin(firstPinYin);
                if (!arrA_Z.contains(firstPinYin)) {
                    arrA_Z.add(firstPinYin);
                }
            } else {// 其他字母开头的设置为#
                bean.setFirstPinYin("#");
                if (!arrA_Z.contains("#")) {
                    arrA_Z.add("#");
                }
            }
        }

        Collections.sort(arrA_Z);
        String[] A_Z = new String[arrA_Z.size()];
        for (int i = 0; i < arrA_Z.size(); i++) {
            A_Z[i] = arrA_Z.get(i);
        }

        // An empty input list or a missing side bar leaves the side bar's current letters as they
        // are.
        if (A_Z.length > 0 && sidebar != null) {
            sidebar.setA_Z(A_Z);
        }
    }


    @Override
    public void onRefresh() {
        dataLoaded=false;
        getFriendList();
    }

    @Override
    public void onLoad() {
        // No more data is loaded here; this only ends the list's refresh state.
        friendListView.onRefreshComplete();

    }

    private void getFriendList(){
        // The serial is kept in ReturnFriendsInfo, so only the reply to this newest request is
        // applied.
        ReturnFriendsInfo =
                AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                    @Override
                    public BaseResult run() {
                        // The result is stored in the field and also returned; the handler works
                        // on the copy carried in the message, not on this field.
                        getFriendListResult = UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(mActivity).getUserLoginPassword());
                        return getFriendListResult;
                    }
                }, ASYNC_INVOKE_TYPE_FRIENDS_INFO, FriendsInfoHandler);
    }

    /**
     * Sends a new friend-list request, just as onRefresh does, but leaves dataLoaded unchanged.
     */
    public void reloadData() {

        getFriendList();
    }

    /**
     * Set to true once a non-empty friend list has been stored, and reset to false when a
     * pull-to-refresh starts.
     */
    private boolean dataLoaded = false;

}
