/*
 * Shows the signed-in user's contact list, lets them search it, delete a contact by swiping, and
 * start a video call or voice message from a row. Each server request goes through
 * AsyncInvokeAdapter.invoke, which returns a serial kept in a field. FriendsInfoHandler hands a
 * reply to its handler method only when its serial matches that field, so a newer request of the
 * same group causes an older reply to be ignored. On view creation, a bound-account lookup decides
 * whose friends to load. Loading the friend list then leads to the new-friend check and then to
 * the user-info fetch. UMSUsers holds the rows on screen and mDataList holds the full list, and
 * row positions from taps and swipes index UMSUsers until the related reply arrives.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.common.qqt.NameListActivity;
import com.norrebex.cloudvideo.common.qqt.QqtAddFriendsActivity;
import com.norrebex.cloudvideo.common.qqt.QqtApplyActivity;
import com.norrebex.cloudvideo.common.qqt.QqtAudioRecorderActivity;
import com.norrebex.cloudvideo.common.qqt.adapter.BaseAdapter;
import com.norrebex.cloudvideo.common.qqt.adapter.ContactAdapter;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.norrebex.cloudvideo.common.qqt.util.DataUtil;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.DeleteFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.AnimUtil;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.rtc.ERTCCommand;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the row-tap listener of the recycler view and as the click listener for the add
 * button, the header, the back button, the empty view and the three popup entries.
 */
public class QqtContactFragment extends Fragment implements OnItemClickListener ,View.OnClickListener{
    private View head_view;
    private ImageView iv_no;
    private TextView tv_info,tv_title;
    private RelativeLayout rl_no;
    private ImageView add;
    private View mainview;
    private PopupWindow mPopupWindow;
    private AnimUtil animUtil;
    private static final long DURATION = 500;
    private BaseAdapter baseAdapter;
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    /**
     * The literal values of these type strings, and of the instance constants further down, are
     * repeated as case labels in FriendsInfoHandler. If a value here changes, the matching label
     * must change as well, or the reply will be dropped silently.
     */
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private static final String ASYNC_INVOKE_TYPE_GET_USERINFO = "getUserInfo";
    private static final String ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT = "setUserInfo";
    /**
     * Call-target lookups use this type so that their reply goes to
     * onCallTargetBindedAccountResult and not to the login and list handling of "setUserInfo".
     */
    private static final String ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT_FOR_CALL = "setUserInfo2";//和上面的区分全局跳转的
    private static final String ASYNC_INVOKE_TYPE_GET_BIND_USER_INFO = "GETBINDUSERINFO";
    private static final String ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST = "getWhiteBlackList";
    private float bgAlpha = 1f;
    private boolean bright = false;
    /**
     * The rows currently shown, and the list that every stored position indexes. It is either the
     * same list object as mDataList or the list returned by DataUtil.filterData for the current
     * search text.
     */
    public List<UMSUser> UMSUsers = new ArrayList<UMSUser>();
    /**
     * deleteFriend, voiceofCall and checkUserOnline each hold the serial of the latest request of
     * their kind. The handler compares an incoming reply's serial against these.
     */
    private int deleteFriend;
    private int voiceofCall;
    private int checkUserOnline;
    /**
     * A single serial shared by getUserInfo, getNewFriends and all three bound-account lookups.
     * Starting any one of them means only that request's reply is handled, and the others are
     * dropped.
     */
    private int ReturnToFriendsInfo;
    /**
     * Shared by the friend-list and white/black-list requests. The starting value is in place only
     * until the first of those requests overwrites it.
     */
    private int ReturnFriendsInfo = 4000001;
    private boolean isSetSDK;
    /**
     * The set-top box GUID from the most recent bound-account reply. The login path, the call path
     * and the voice-message path all overwrite it.
     */
    private String stbGuid;
    private boolean isHasBind;

    /**
     * These constants carry the same text as the "friendsInfo", "deleteFriend", "checkuseronline",
     * "startVideoCall" and "ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO" case labels.
     */
    private final String ASYNC_INVOKE_TYPE_FRIENDS_INFO = "friendsInfo";
    private final String ASYNC_INVOKE_TYPE_SET_COLLECT_USER = "collectUser";
    private final String ASYNC_INVOKE_TYPE_SET_DELETE_USER = "deleteFriend";
    private final String ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE = "checkuseronline";
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    private final String ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO = "ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO";

    protected SwipeRecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    private int startVideoCallInvokeSerial;
    private EditText centerDrawableEditText;
    /**
     * mPos is the row position saved by a swipe-menu delete. mPosition is the row position saved
     * by a row tap. Both are read later, after the user confirms or after a reply arrives.
     */
    private int mPos;
    private int mPosition;
    private GetFriendListResult getFriendListResult;
    private TextView item_tips;
    /**
     * The full friend list from the last non-empty friend-list reply, after DataUtil.getModels.
     * Search filters start from this list.
     */
    private List<UMSUser> mDataList = new ArrayList<>();


    private TextView tv_1, tv_2, tv_3;
    /**
     * Created with the no-argument Handler constructor, so it runs handleMessage on the looper of
     * the thread that constructs the fragment. Every reply carries a Bundle with "invokeType",
     * "serial" and a parcelable "result".
     */
    private Handler FriendsInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle args = msg.getData();
            String invokeType = args.getString("invokeType");
            int serial = args.getInt("serial");
            BaseResult result = args.getParcelable("result");

            // Java switches on a String using equals, so a Bundle without "invokeType" would throw
            // here instead of falling through.
            switch (invokeType) {
                case "friendsInfo":
                    // The friend list and the blacklist share ReturnFriendsInfo, so only whichever
                    // of the two was requested last gets handled.
                    if (ReturnFriendsInfo == serial) { onFriendListResult(result);}
                    break;
                case "ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO":
                    if (ReturnToFriendsInfo == serial) { onNewFriendListResult(result);}
                    break;
                case "getWhiteBlackList":
                    if (ReturnFriendsInfo == serial) { onOwnBlackListResult(result);}
                    break;
                case "getUserInfo":
                    if (ReturnToFriendsInfo == serial) { onUserInfoResult(result);}
                    break;
                case "setUserInfo":
                    // The three bound-account types and the user-info type are all gated on
                    // ReturnToFriendsInfo. For example, getNewFriends issued after
                    // getBindedAccount makes a late bound-account reply fail this check.
                    if (serial == ReturnToFriendsInfo) {onBindedAccountResult(result);}
                    break;
                case "setUserInfo2":
                    if (serial == ReturnToFriendsInfo) {onCallTargetBindedAccountResult(result);}
                    break;
                case "GETBINDUSERINFO":
                    if (serial == ReturnToFriendsInfo) {onVoiceMessageBindedAccountResult(result);}
                    break;
                case "voicecall":
                    if (voiceofCall == serial) { onVoiceCallResult(result);}
                    break;
                case "deleteFriend":
                    if (deleteFriend == serial) { onDeleteFriendResult(result);}
                    break;
                case "checkuseronline":
                    if (checkUserOnline == serial) { onCheckUserOnlineResult(result);}
                    break;
                case "startVideoCall":
                    if (startVideoCallInvokeSerial == serial) { onStartVideoCallResult(result); }
                    break;
            }

        }
    };



    /**
     * isOnHidden is reset here, so the first user-info reply after each view creation posts
     * LOAD_QQT_MAINAPP. The bound-account lookup passes isSetSDK false, which leads to loading the
     * friend list and not to an RTC re-login.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainview = inflater.inflate(R.layout.activity_qqt_contact, container, false);
        initView();
        isOnHidden = false;
        getBindedAccount(AppConfig.getInstance(getContext()).getUserGUID(),false);
        return mainview;
    }
    private boolean isOnHidden;
    /**
     * Being hidden does nothing. Being shown again repeats the bound-account lookup with isSetSDK
     * true, which re-logs the RTC SDK and does not reload the list. isOnHidden then stays true
     * until the next onCreateView, so later user-info replies no longer post LOAD_QQT_MAINAPP.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {return; }
        getBindedAccount(AppConfig.getInstance(getContext()).getUserGUID(),true);
        isOnHidden = true;
    }
    /**
     * Fetches the caller's own user record by getUserIDOrSTBID. The reply is routed by the
     * "getUserInfo" type under the shared ReturnToFriendsInfo serial.
     */
    private void getUserInfo() {
        ReturnToFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getCallUserInfo(AppConfig.getInstance(getActivity()).getUserIDOrSTBID());
            }
        }, ASYNC_INVOKE_TYPE_GET_USERINFO, FriendsInfoHandler);
    }

    /**
     * Runs once per onCreateView. The EventBus registration made here is paired with the
     * unregister in onDestroyView, so a second view creation without a destroy in between would
     * register twice.
     */
    private void initView() {
        EventBus.getDefault().register(this);
        // One PopupWindow is kept for the fragment's life. showPop refills its content each time
        // it is opened.
        mPopupWindow = new PopupWindow(getContext());
        animUtil = new AnimUtil();
        add = (ImageView) mainview.findViewById(R.id.add);
        add.setOnClickListener(this);
        centerDrawableEditText = (EditText) mainview.findViewById(R.id.edt_search);
        mRecyclerView = (SwipeRecyclerView) mainview.findViewById(R.id.recyclerview);
        rl_no = (RelativeLayout) mainview.findViewById(R.id.rl_no);
        iv_no = (ImageView) mainview.findViewById(R.id.iv_no);
        tv_info = (TextView) mainview.findViewById(R.id.tv_info);
        mainview.findViewById(R.id.iv_back).setOnClickListener(this);
        rl_no.setOnClickListener(this);

        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();

        // The adapter is created here but attached to the recycler view only in
        // onFriendListResult, once a non-empty friend list arrives.
        baseAdapter = createAdapter();
        item_tips = (TextView) mainview.findViewById(R.id.item_tips);
        head_view = mainview.findViewById(R.id.head_view);
        head_view.setOnClickListener(this);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setOnItemClickListener(this);

        // 设置监听器。
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // The menu listener reads UMSUsers, so a swipe on a filtered list refers to the filtered
        // entry at that position.
        mRecyclerView.setOnItemMenuClickListener(mMenuItemClickListener);

        centerDrawableEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s) {

                // An empty or whitespace-only query restores the full list; any other text is
                // trimmed and passed to DataUtil.filterData. UMSUsers follows the list shown, as
                // the rows' positions index it.
                if (s.length() == 0|| s.toString().trim().length() == 0) {
                    BaseModel baseModel = new BaseModel();
                    baseModel.setArr(mDataList);
                    baseAdapter.notifyDataSetChanged(baseModel);
                    UMSUsers = mDataList;
                } else {
                    // UMSUsers takes the list that DataUtil.filterData returns, and mDataList
                    // stays the unfiltered source. Clearing the search later makes UMSUsers the
                    // same object as mDataList again.
                    UMSUsers = DataUtil.filterData(baseAdapter,mDataList, s.toString().trim());
                }

            }
        });
    }
    /**
     * 创建布局管理器。
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * 创建ItemDecoration。
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.whitesmoke));
    }

    /**
     * 创建Adapter。
     */
    protected BaseAdapter createAdapter() {

        return new ContactAdapter(getContext());
    }

    /**
     * 创建菜单：
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Every row gets the same single right-side delete item, whatever its viewType. Its
            // width is read from the dp_70 dimension resource.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem1 = new SwipeMenuItem(getContext());
            deleteItem1.setBackground(R.drawable.selector_red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            swipeRightMenu.addMenuItem(deleteItem1);// 添加菜单到右侧。

        }

    };
    /**
     * Saves the swiped row in mPos, closes the menu, and for the right-side menu (direction -1 in
     * SwipeRecyclerView) asks for confirmation using that row's user name.
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {

            mPos = adapterPosition;

            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
            int position = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // 右侧菜单
            if (direction == -1) {
                // Reads UMSUsers, the list shown, at the swiped position.
                showMultiDiaUser(UMSUsers.get(mPos).getUserName());
            }
        }
    };

    /**
     * The row position is stored in the mPosition field because the dialog choices and several
     * later async replies look up UMSUsers at this position.
     */
    @Override
    public void onItemClick(View itemView, int mPosition) {
        this.mPosition = mPosition;
        Log.i("guestUserId:", UMSUsers.get(mPosition).getUserGUID());
        // 弹出对话框，选择拨号方式
        showFriendActionDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("onHiddenChanged","onHiddenChanged000");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("onHiddenChanged","onHiddenChanged111");
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super.onDestroyView, pairing with the register in initView so events
        // stop reaching a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Asks for the list of new friend requests. The reply only toggles the header's red tip and
     * then starts getUserInfo. The result is also kept in the getFriendListResult field from the
     * worker's run method.
     */
    private void getNewFriends() {
        ReturnToFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {

                getFriendListResult = UMSInteractive.getInstance().getNewFriendList(AppConfig.getInstance(getContext()).getUserIDOrSTBID(), AppConfig.getInstance(getActivity()).getUserLoginPassword());
                return getFriendListResult;
            }
        }, ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO, FriendsInfoHandler);
    }
    /**
     * Keeps isSetSDK in a field, because onBindedAccountResult reads it to choose between
     * re-logging the RTC SDK and loading the friend list. Each call overwrites the choice made by
     * the previous one.
     */
    private void getBindedAccount(String userId,boolean isSetSDK) {
        this.isSetSDK = isSetSDK;
        ReturnToFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(userId, "");
            }
        }, ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT, FriendsInfoHandler);
    }
    /**
     * Asks the same bound-account question for a call target. The isSetSDK field is not touched
     * here, and the reply goes to onCallTargetBindedAccountResult.
     */
    private void getBindedAccountForCall(String userId,boolean isSetSDK) {
        ReturnToFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(userId, "");
            }
        }, ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT_FOR_CALL, FriendsInfoHandler);
    }

    /**
     * Same bound-account query, tagged "GETBINDUSERINFO" so that its reply opens the voice-message
     * recorder for the bound box.
     */
    private void getBindedAccount(String userId) {
        ReturnToFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(userId, "");
            }
        }, ASYNC_INVOKE_TYPE_GET_BIND_USER_INFO, FriendsInfoHandler);
    }

    /**
     * tv_1 to tv_3 belong to the popup, so those branches dismiss it before opening the next
     * screen. NameListActivity receives "type" "1" for the entry labelled as the white list and
     * "0" for the one labelled as the black list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add:
                showPop();
                break;
            case R.id.head_view:
                // Opening the friend-request screen hides the red tip that onNewFriendListResult
                // shows for pending requests.
                item_tips.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getContext(), QqtApplyActivity.class));
                break;
            case R.id.iv_back:
                startActivity(new Intent(getContext(), ScanersActivity.class));
                break;
            case R.id.rl_no:
                startActivity(new Intent(getContext(), QqtAddFriendsActivity.class));

                break;
            case R.id.tv_1:
                mPopupWindow.dismiss();
                startActivity(new Intent(getContext(), QqtAddFriendsActivity.class));
                break;
            case R.id.tv_2:
                mPopupWindow.dismiss();
                Intent i = new Intent(getContext(), NameListActivity.class);
                i.putExtra("type","1");
                startActivity(i);
                break;
            case R.id.tv_3:
                mPopupWindow.dismiss();
                Intent ii = new Intent(getContext(), NameListActivity.class);
                ii.putExtra("type","0");
                startActivity(ii);
                break;
        }
    }
    /**
     * The parameter is the user name shown in the prompt. Confirming waits one second on the
     * click's thread and then posts MSG_WHAT_DELETE, so the deletion itself runs in a later
     * mHandler pass using the mPos saved at swipe time.
     */
    private void showMultiDiaUser(String number) {
        AlertDialog build = new AlertDialog.Builder(getContext())
                .setTitle("温馨提示").setMessage("你确认删除【"+number+"】吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(MSG_WHAT_DELETE);
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i("alertdialog", " 请保存数据！");
                    }
                }).show();
    }

    private final int MSG_WHAT_DELETE = 1;
    /**
     * Users that isFriendFromBindedUser marks cannot be deleted and only get a toast. Otherwise
     * the delete request names the stored box GUID as the owner, or the user's own GUID when that
     * stored value is empty. For example, with getStbGUID() "" the owner is getUserGUID().
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_WHAT_DELETE){
                // 删除
                if (UMSUsers.get(mPos).isFriendFromBindedUser()) {
                    Toast.makeText(getContext(),"该用户为关联帐号无法删除",Toast.LENGTH_SHORT).show();
                } else {
                    deleteFriend = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance()
                                    .deleteFriend(AppConfig.getInstance(getContext()).getStbGUID().length() == 0 ? AppConfig.getInstance(getContext()).getUserGUID() : AppConfig.getInstance(getContext()).getStbGUID(), UMSUsers.get(mPos).getUserGUID());
                        }
                    }, ASYNC_INVOKE_TYPE_SET_DELETE_USER, FriendsInfoHandler);
                }
            }
        }
    };

    /**
     * Requests list type "0" for getUserIDOrSTBID. Its reply shares ReturnFriendsInfo with
     * getFriendList, so whichever was issued last is the one handled.
     */
    private void getBlackListData() {
        ReturnFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getWhiteBlackList(AppConfig.getInstance(getContext()).getUserIDOrSTBID(), "0");
            }
        }, ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST, FriendsInfoHandler);
    }

    /**
     * For a non-empty list, both lists are emptied and then replaced by DataUtil.getModels of the
     * reply, and UMSUsers is pointed at that same list. For an empty list, only the empty view is
     * shown, and the previous entries remain in mDataList and UMSUsers. In both cases the chain
     * continues with getNewFriends.
     */
    private void onFriendListResult(BaseResult result) {

        if (result instanceof GetFriendListResult) {
            GetFriendListResult getFriendListResult = (GetFriendListResult) result;

                if (getFriendListResult == null && getFriendListResult.getResult() != 0) {
                    return;
                }
                if (getFriendListResult != null) {

                    List<UMSUser> friendList = new ArrayList<>();

                    friendList = getFriendListResult.getList();
                    //判断该列表是否有数据，如果有数据，就隐藏控件。
                    if (friendList != null && friendList.size() != 0) {

                        UMSUsers.clear();
                        mDataList.clear();

                        if (friendList != null && friendList.size() != 0) {
                            mDataList = friendList;
                            mDataList = DataUtil.getModels(mDataList);
                            UMSUsers = mDataList;
                            // Attaching the adapter happens on every non-empty reply. It is the
                            // first point at which the recycler view has an adapter at all.
                            mRecyclerView.setAdapter(baseAdapter);
                            BaseModel baseModel = new BaseModel();
                            baseModel.setArr(mDataList);
                            baseAdapter.notifyDataSetChanged(baseModel);

                        }
                        if (null != rl_no) {
                            rl_no.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    //如果为空，显示空视图。
                    else {
                        if (rl_no != null) {
                            rl_no.setVisibility(View.VISIBLE);
                        }
                        if (null != mRecyclerView) {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }

                // Overwrites ReturnToFriendsInfo, so any bound-account or user-info reply still
                // outstanding will be ignored.
                getNewFriends();
        }
    }
    /**
     * Acts only on a successful reply. It clears MainApp.isAPPClient, shows the red tip when at
     * least one request is pending, and then continues the load chain with getUserInfo.
     */
    private void onNewFriendListResult(BaseResult result) {

        if (result instanceof GetFriendListResult) {
            GetFriendListResult getFriendListResult = (GetFriendListResult) result;
            if (getFriendListResult != null && getFriendListResult.getResult() == 0) {
                List<UMSUser> friendList = getFriendListResult.getList();
                MainApp.isAPPClient = false;
                if (friendList != null && friendList.size() > 0) {
                    item_tips.setVisibility(View.VISIBLE);
                } else {
                    item_tips.setVisibility(View.GONE);
                }
                getUserInfo();
            }
        }
    }

    /**
     * Calls only if the caller's getUserIDOrSTBID is absent from the returned list. For example, a
     * list of [A, B] where the caller is B gives a "call failed" toast and stops at the first
     * match, while an empty or null list goes straight to gotoVideoCallAct.
     */
    private void onOwnBlackListResult(BaseResult result) {


        if (result instanceof GetFriendListResult) {
            GetFriendListResult  blackListResult = (GetFriendListResult) result;

            if (blackListResult == null && blackListResult.getResult() != 0) {
                return;
            }
            if (blackListResult != null) {
                List<UMSUser> blackUserList = new ArrayList<>();
                blackUserList = blackListResult.getList();
                if (blackUserList == null || blackUserList.size() == 0) {
                    // 黑名单为空，打电话
                    gotoVideoCallAct();

                } else {
                    // 黑名单不为空，判断该用户是否在黑名单中
                    if (blackUserList != null && blackUserList.size() != 0) {

                        for (int i = 0; i < blackUserList.size(); i++) {
                            if (blackUserList.get(i).getUserGUID().equals(AppConfig.getInstance(getContext()).getUserIDOrSTBID())) {
                                BuildUtils.setToast(getContext(), "呼叫失败");
                                return;
                            }
                        }
                        gotoVideoCallAct();

                    }
                }
            }


        }

    }


    /**
     * Records the caller's user type in MainApp on success. LOAD_QQT_MAINAPP is posted only while
     * isOnHidden is false, that is, before the fragment has been shown again after being hidden.
     */
    private void onUserInfoResult(BaseResult result) {
        if (result instanceof GetUserInfoResult) {
            GetUserInfoResult getUserInfoResult = (GetUserInfoResult) result;

            if (getUserInfoResult != null && getUserInfoResult.getResult() == 0) {
                MainApp.userType = getUserInfoResult.getUser().getUserType();
                if (!isOnHidden){
                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.LOAD_QQT_MAINAPP).setData(0));
                }
            }
        }
    }
    /**
     * Acts only on a successful reply, and the outcome depends on two flags. With a bound box and
     * isSetSDK true, the box GUID is broadcast, stored and used for the RTC login. With a bound
     * box and isSetSDK false, the box's friend list is loaded. Without a box and isSetSDK true,
     * the stored box GUID is cleared and the user logs in with their own credentials. Without a
     * box and isSetSDK false, the user's own friend list is loaded.
     */
    private void onBindedAccountResult(BaseResult result) {

        if (result instanceof GetUmsBindedAccountResult) {
            GetUmsBindedAccountResult getSTBbyUserID = (GetUmsBindedAccountResult) result;


            if (getSTBbyUserID != null && getSTBbyUserID.getResult() == 0) {
                Log.i("litao","弹出接收通话界面000");
                Log.i("qqq","qq3");
                MainApp.isXGPushClient = false;

                if (getSTBbyUserID.isHasBindedAccount()) {
                    isHasBind = true;
                    stbGuid = getSTBbyUserID.getSTBUserJson().getGUID();
                    Log.i("qqq","qq4");
                    if (isSetSDK) {
                        Log.i("qqq","qq5");
                        // MODIFY_GUID is posted and the GUID is stored in AppConfig before the SDK
                        // thread starts, so both are set before the re-login is kicked off.
                        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_GUID).setData(stbGuid));
                        AppConfig.getInstance(getContext()).setStbGUID(stbGuid);
                        Log.i("ertc", "stbGuid" + stbGuid);
                        Log.d("ertcCommand", "login: currentUserId=loginByStb222");
                        // The SDK calls run on a new thread in a fixed order: set the account
                        // details with the box GUID, log out, then log in for the box.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("qqq","qq6");
                                ERTCCommand.getInstance().mobile.common.setWasuBean(AppConfig.getInstance(getContext()).getUserGUID(), stbGuid, AppConfig.getInstance(getContext()).getUserLoginPassword(), AppConfig.getInstance(getContext()).getUserLoginName());
                                ERTCCommand.getInstance().mobile.common.logout();
                                Log.i("qqq","qq7");
                                ERTCCommand.getInstance().mobile.common.loginForStbByUserId(stbGuid);
                                Log.i("qqq","qq8");
                            }
                        }).start();

                    } else {
                        // Loads the friends of the bound box, so the contacts shown are the box's
                        // and not those of the phone account.
                        getFriendList(stbGuid);
                    }
                    Log.i("qqq","qq9");
                } else {
                    isHasBind = false;
                    Log.i("ertc", "stbGuid2222");
                    if (isSetSDK) {
                        // Clears the stored box GUID, which also makes the delete owner fall back
                        // to the user GUID, and then re-logs the SDK with the login name, password
                        // and device token.
                        AppConfig.getInstance(getContext()).setStbGUID("");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ERTCCommand.getInstance().mobile.common.logout();
                                ERTCCommand.getInstance().mobile.common.login(AppConfig.getInstance(getContext()).getUserLoginName(), AppConfig.getInstance(getContext()).getUserLoginPassword(), AppConfig.getInstance(getContext()).getDeviceToken());
                            }
                        }).start();
                    } else {
                        getFriendList(AppConfig.getInstance(getContext()).getUserGUID());
                    }

                }
                Log.i("qq","qq10");
            }

        }
    }
    /**
     * Chooses the callee: the target's bound box GUID when it has one, otherwise the target's own
     * GUID taken from UMSUsers at mPosition. It overwrites stbGuid, which the login path also
     * uses.
     */
    private void onCallTargetBindedAccountResult(BaseResult result) {

        if (result instanceof GetUmsBindedAccountResult) {
            GetUmsBindedAccountResult getSTBbyUserID = (GetUmsBindedAccountResult) result;


            if (getSTBbyUserID != null && getSTBbyUserID.getResult() == 0) {
                Log.i("litao","弹出接收通话界面000");
                MainApp.isXGPushClient = false;

                if (getSTBbyUserID.isHasBindedAccount()) {
                    isHasBind = true;
                    stbGuid = getSTBbyUserID.getSTBUserJson().getGUID();

                    // The call screen is opened by an implicit action restricted to
                    // MainApp.mPackageNanme. FLAG_ACTIVITY_NEW_TASK is set on it.
                    Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                    intent.putExtra("guestUserId", stbGuid);
                    intent.setPackage(MainApp.mPackageNanme);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    isHasBind = false;
                    Log.i("ertc", "stbGuid2222");
                    Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                    intent.putExtra("guestUserId", UMSUsers.get(mPosition).getUserGUID());
                    intent.setPackage(MainApp.mPackageNanme);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }

        }
    }
    /**
     * A voice message can go only to a bound box. The recorder receives the box's GUID, name and
     * image URL, and a target without a box gets a toast.
     */
    private void onVoiceMessageBindedAccountResult(BaseResult result) {

        if (result instanceof GetUmsBindedAccountResult) {
            GetUmsBindedAccountResult getSTBbyUserID = (GetUmsBindedAccountResult) result;
            if (getSTBbyUserID != null && getSTBbyUserID.getResult() == 0) {

                if (getSTBbyUserID.isHasBindedAccount()) {
                    stbGuid = getSTBbyUserID.getSTBUserJson().getGUID();
                    Intent intent = new Intent(getContext(), QqtAudioRecorderActivity.class);
                    intent.putExtra("toUserId",stbGuid);
                    intent.putExtra("toUserName",getSTBbyUserID.getSTBUserJson().getName());
                    intent.putExtra("toUserIcon",getSTBbyUserID.getSTBUserJson().getImageUrl());
                    startActivity(intent);
                } else {
                    BuildUtils.setToast(getContext(), "该用户未绑定机顶盒,无法发起语音留言.");
                }
            }
        }
    }


    /**
     * Acts only on a successful reply. After removal it shows the empty view once the full list
     * has no entries left.
     */
    private void onDeleteFriendResult(BaseResult result) {

        if (result instanceof DeleteFriendResult) {
            DeleteFriendResult deleteFriendResult= (DeleteFriendResult) result;

            if (deleteFriendResult == null || deleteFriendResult.getResult() != 0) {
                return;
            }
            if (deleteFriendResult!= null) {
                Toast.makeText(getActivity(), "删除好友成功",
                        Toast.LENGTH_SHORT).show();
                // Removes by the position saved when the swipe menu was used, from the list shown
                // and from the full list; if the list reloaded in between, this may remove a
                // different entry.
                mDataList.remove(UMSUsers.remove(mPos));
                // UMSUsers.remove(int) returns the removed user, and mDataList.remove(Object) then
                // drops that same user from the full list. When the two are one list, the second
                // removal finds nothing. For example, with filtered rows [C] and mPos 0, C leaves
                // both lists.
                baseAdapter.notifyDataSetChanged();
                if (mDataList.size() == 0) {
                    rl_no.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * An online value of "0" opens the call screen for the row's getStbUserGuid. Any other value
     * gives an "offline" toast, and a failed or null reply gives a "no response" toast.
     */
    private void onCheckUserOnlineResult(BaseResult result) {

        if (result instanceof CheckUserOnlineResult) {
            CheckUserOnlineResult checkUserOnlineResult = (CheckUserOnlineResult) result;

            if (checkUserOnlineResult != null && checkUserOnlineResult.getResult() == 0) {
                // 在线
                if (checkUserOnlineResult.getOnline().equals("0")) {
                    Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                    intent.putExtra("guestUserId", UMSUsers.get(mPosition).getStbUserGuid());
                    intent.setPackage(MainApp.mPackageNanme);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "机顶盒不在线,请稍候再试.",
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getContext(), "机顶盒无响应", Toast.LENGTH_LONG)
                        .show();
            }

        }
    }

    /**
     * A successful token needs no action here. Any other result shows a "callee busy" toast.
     */
    private void onStartVideoCallResult(BaseResult result) {

        if (result instanceof StartVideoCallToken) {
            StartVideoCallToken startVideoCallToken  = (StartVideoCallToken) result;

            if (startVideoCallToken != null && startVideoCallToken.getResult() == 0) {


            } else {
                Toast.makeText(getContext(), "对方正在通话中，请稍后再拨", Toast.LENGTH_LONG)
                        .show();
            }

        }
    }

    /**
     * Offers three entries at positions 0 to 2: video call, voice message and report. Call and
     * message are blocked when their permission string from AppConfig is "0". The report entry
     * only shows a toast. The return value is always 0.
     */
    public int showFriendActionDialog() {
        List<String> list = new ArrayList<>();
        list.add("视频通话");
        list.add("语音留言");
        list.add("举报");
        DialogUIUtils.showBottomSheetAndCancel(getActivity(), list, "取消", new DialogUIItemListener() {

            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:

                        if(AppConfig.getInstance(getContext()).getCallPower().equals("0")){
                            BuildUtils.setToast(getContext(),"未开通相关权限.");
                        }else{
                            // 调用视频通话接口
                            gotoVideoCallAct();
                        }

                        break;
                    case 1:
                        if(AppConfig.getInstance(getContext()).getMessagePower().equals("0")){
                            BuildUtils.setToast(getContext(),"未开通相关权限.");
                        }else{
                            // The voice message sent from the dialog goes to the tapped friend's
                            // own GUID, without the bound-box lookup that getBindedAccount(String)
                            // performs.
                            Intent intent = new Intent(getContext(), QqtAudioRecorderActivity.class);
                            intent.putExtra("toUserId",UMSUsers.get(mPosition).getUserGUID());
                            intent.putExtra("toUserName",UMSUsers.get(mPosition).getUserName());
                            intent.putExtra("toUserIcon",UMSUsers.get(mPosition).getIconUrl());
                            startActivity(intent);
                        }

                        break;
                    case 2:
                        BuildUtils.setToast(getContext(),"举报成功,请等待后台审核.");
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd","asd");
            }

        }).show();
        return 0;
    }

    /**
     * A non-zero result shows a failure toast. Zero opens the voice waiting screen.
     */
    private void onVoiceCallResult(BaseResult result) {

        if (result instanceof VoiceCallResult) {
            VoiceCallResult voiceCallResult = (VoiceCallResult) result;
            if (voiceCallResult.getResult() != 0) {
                BuildUtils.setToast(getContext(), "语音拨号失败");
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(), VoiceWaitActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Set-top box users are called directly; anyone else first has their bound box looked up
     * through getBindedAccountForCall, and its reply opens the call screen.
     */
    private void gotoVideoCallAct() {
        // 跳转到拨号中界面
            if (UMSUsers.get(mPosition).isSTBUser()) {
                // Both branches send the same call intent with the target's GUID. The difference
                // is that when the stored box GUID equals this callee, it is cleared first. For
                // example, stored "X" and callee "X" leads to stored becoming "" before the call.
                if (AppConfig.getInstance(getContext()).getStbGUID().equals(UMSUsers.get(mPosition).getUserGUID())) {
                    AppConfig.getInstance(getContext()).setStbGUID("");
                    Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                    intent.putExtra("guestUserId", UMSUsers.get(mPosition).getUserGUID());
                    intent.setPackage(MainApp.mPackageNanme);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                    intent.putExtra("guestUserId", UMSUsers.get(mPosition).getUserGUID());
                    intent.setPackage(MainApp.mPackageNanme);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }


            } else {
                // 非机顶盒用户，先查询其绑定的机顶盒
                getBindedAccountForCall(UMSUsers.get(mPosition).getUserGUID(),false);

            }

    }

    /**
     * Each call inflates new content and rebinds tv_1 to tv_3, so those fields always point at the
     * latest popup's views. The popup drops down 100 px to the left of the add button and is
     * dismissed by an outside touch.
     */
    private void showPop() {

        mPopupWindow.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.pop_add, null));
        mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(add, -100, 0);
        tv_1 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_1);
        tv_2 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_2);
        tv_3 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_3);
        tv_1.setText("添加好友");
        tv_2.setText("白名单");
        tv_3.setText("黑名单");
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
    }

    /**
     * Loads the friends of the given account, which is the box GUID or the user GUID as chosen by
     * the caller, using the stored login password. Its serial replaces ReturnFriendsInfo.
     */
    private void getFriendList(final String _id) {

        ReturnFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                getFriendListResult = UMSInteractive.getInstance().getFriendList(_id, AppConfig.getInstance(getContext()).getUserLoginPassword());
                return  getFriendListResult;
            }
        }, ASYNC_INVOKE_TYPE_FRIENDS_INFO, FriendsInfoHandler);
    }

    /**
     * Delivered on the main thread. A red-point refresh reloads the friend list by
     * getUserIDOrSTBID without a bound-account lookup. A box-binding change repeats the lookup
     * with isSetSDK true, which re-logs the RTC SDK instead of reloading the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message message) {
        if (message.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_REDPOINT) {
            getFriendList(AppConfig.getInstance(getContext()).getUserIDOrSTBID());
        }else if(message.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_BINGSTB) {

            Log.i("qqq","qq0");
            getBindedAccount(AppConfig.getInstance(getContext()).getUserGUID(),true);

        }
    }

}
