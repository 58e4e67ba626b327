/*
 * Matches the phone's contact numbers against the server and lists the users found as friend
 * candidates, with an A–Z sidebar for jumping through the list. onCreate sets up the views and
 * then asks for call and contact permissions. Once they are held, getContact reads every contact
 * number on a worker thread and starts an asynchronous multi-number search. Each async call stores
 * the serial it gets back in a field, and asyncRequestTelHandler drops search, friend-request and
 * voice replies whose serial does not match. The search reply names each user from the contacts,
 * builds the sidebar letters, filters and sorts the list and gives it to the adapter. The adapter
 * calls back into sendMultiDiaUser to send a friend request, and that reply also comes back
 * through the handler.
 */
package com.norrebex.cloudvideo.common.activity.address;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterAddFriends;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.ContactUtil;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AddFriendsActivity extends BaseActivity implements View.OnClickListener, AdapterAddFriends.MultiDiaUserInter {
    private static final String TAG = "AddFriendsActivity";
    /**
     * Runtime permissions that are checked and requested together in requestDynamicPermission; the
     * contact search starts once all three are granted.
     */
    private final String[] mDynamicPermissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    private ListView listView;
    private AdapterAddFriends adapterAddFriends;
    /**
     * Backing list handed to the adapter. Each search reply refills it in place (clear, then
     * addAll) and sorts it with the users' natural ordering.
     */
    private List<MultiTELSearchResult.User> UMSUsers = new ArrayList<MultiTELSearchResult.User>();
    private AppConfig mAppConfig;
    /**
     * Serial of the latest multi-number search as returned by AsyncInvokeAdapter.invoke; search
     * replies carrying any other serial are ignored.
     */
    private int multiTelSearchSerial;
    /**
     * Serial compared against voice-call replies; only a reply with the same serial can open the
     * waiting screen.
     */
    private int voiceofCall;
    private ProgressBar pb_time;
    private TextView dialog;
    private NewSideBar sidebar;
    /**
     * Tags that asyncRequestTelHandler reads from the message's "invokeType" key to choose how to
     * handle a result. HIDE_PROGRESS_BAR is posted from inside this class, by getContact.
     */
    private static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    private static final String HIDE_PROGRESS_BAR = "hideProgressBar";

    /**
     * Serial of the latest friend request sent from sendMultiDiaUser, matched in case 1 of the
     * handler.
     */
    private int requestJoinUser;
    /**
     * A Handler built with no argument binds to the Looper of the thread that creates it, here the
     * activity's main thread, so results are handled where views may be touched.
     */
    private Handler asyncRequestTelHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            int i = -1;
            // Maps the string tag to a small code for the second switch; an unknown tag leaves i
            // at -1, which falls to default and does nothing.
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP:
                    i = 0;
                    break;
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    i = 1;
                    break;
                case HIDE_PROGRESS_BAR:
                    i = 2;
                    break;
                case ASYNC_INVOKE_TYPE_VOICE:
                    i = 3;
                    break;
            }
            switch (i) {
                case 0:
                    //查询到号码返回
                    if (serial == multiTelSearchSerial) {
                        if (result instanceof MultiTELSearchResult) {
                            MultiTELSearchResult multiTELSearchResult = ((MultiTELSearchResult) result);
                            if (multiTELSearchResult != null){
                                int resultCode = multiTELSearchResult.getResult();
                                // Result code 0 means the list can be used; code 1 triggers no
                                // action and any other code is only logged.
                                if (resultCode == 0){
                                    if(multiTELSearchResult.getList() != null) {
                                        List<MultiTELSearchResult.User> users = multiTELSearchResult.getList();
                                        for (int i1 = 0; i1 < users.size(); i1 ++){
                                            String key = "";
                                            // Scans the whole contact name-to-number map for this
                                            // user's TEL. The last matching entry wins, and a
                                            // number with no match gets the empty name. For
                                            // example, if two contact names both map to the TEL,
                                            // the name that comes later in the map's iteration is
                                            // kept.
                                            for (Map.Entry<String, String> entry : ContactUtil.getInstance(getApplicationContext()).getNameToNumberMap().entrySet()) {
                                                Object val = entry.getValue();
                                                if (val != null) {
                                                    if(val.equals(users.get(i1).getTEL())) {
                                                        key = entry.getKey();
                                                    }
                                                }
                                            }
                                            users.get(i1).setUserName(key);
                                        }

                                        // Sets every user's pinyin and first letter and pushes the
                                        // sorted letter set to the sidebar, before the list below
                                        // is filtered.
                                        setPinYing(users);

                                        List<MultiTELSearchResult.User> shownUsers = new ArrayList<MultiTELSearchResult.User>();
                                        for (int i1 = 0; i1 < users.size(); i1 ++){
                                            // A user whose name contains "_***_", who is not
                                            // registered and who directly follows a registered
                                            // user replaces the previous list entry but keeps that
                                            // entry's name. This assumes the previous user was
                                            // added to shownUsers. If it was skipped as the own
                                            // number, remove() drops an unrelated entry, or throws
                                            // when the list is empty. The i1 != 0 guard keeps
                                            // users.get(i1 - 1) in range.
                                            if (users.get(i1).getUserName().contains("_***_") && (users.get(i1).isRegist() == false) && (i1 != 0)){
                                                // If the previous user is not registered either, the
                                                // current user is dropped and nothing is added. For
                                                // example, [registered "Mum", unregistered
                                                // "x_***_y"] ends as one shown entry: the second
                                                // user, renamed "Mum".
                                                if (users.get(i1 - 1).isRegist() == true){
                                                    //更新原先生成的备注
                                                    shownUsers.remove(shownUsers.size() - 1);
                                                    shownUsers.add(users.get(i1));
                                                    shownUsers.get(shownUsers.size() - 1).setUserName(users.get(i1 - 1).getUserName());
                                                }
                                            } else {
                                            //写好备注，存入列表
                                                /**
                                                 * 如果返回的号码中回周自己
                                                 */
                                                if (!(users.get(i1).getTEL()).equals(AppConfig.getInstance(AddFriendsActivity.this).getUserTel())){
                                                    // Users whose TEL equals the logged-in user's own
                                                    // number are left out. The user at index 0 always
                                                    // reaches this branch, even when its name contains
                                                    // the marker.
                                                    shownUsers.add(users.get(i1));
                                                }
                                            }
                                        }

                                        // The field keeps the same list object. The sort uses the
                                        // users' own compareTo, and the sorted list is then passed
                                        // to the adapter.
                                        UMSUsers.clear();
                                        UMSUsers.addAll(shownUsers);
                                        Collections.sort(UMSUsers);
                                        if (adapterAddFriends != null)
                                        adapterAddFriends.setToItem(UMSUsers);
                                    } else {
                                        Log.d(TAG, "MultiTELSearchGroup getTEL is null");
                                    }
                                } else if (resultCode == 1) {
                                } else {
                                    Log.d(TAG, "err");
                                }

                            } else {
                                Log.d(TAG, "nulll");
                            }
                        }
                    }
                    // Hidden for every search reply, including stale, failed and empty ones.
                    pb_time.setVisibility(View.GONE);
                    break;
                case 1:
                    //申请结果通知
                    if (serial == requestJoinUser) {
                        // Only the reply to the latest friend request is handled; any other reply
                        // is ignored.
                        if(result instanceof AddFriendResult) {
                            AddFriendResult addFriendResult = (AddFriendResult) result;
                            int resultCode = addFriendResult.getResult();
                            // On success the adapter's text view is relabelled as awaiting
                            // confirmation and disabled.
                            if (resultCode == 0) {
                                Toast.makeText(getApplicationContext(), "申请成功,请等待对方确认!", Toast.LENGTH_SHORT).show();
                                adapterAddFriends.getTextView().setText("等待验证");
                                adapterAddFriends.getTextView().setEnabled(false);
                            } else if (resultCode == 5) {
                                // Code 5 shows the server's own error message; any other non-zero
                                // code shows a generic unstable-network toast.
                                Toast.makeText(AddFriendsActivity.this, addFriendResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "网络情况不稳定", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case 2:
                    // getContact posts this when there are no contact numbers to search, so the
                    // spinner does not stay up.
                    pb_time.setVisibility(View.GONE);
                    break;
                case 3:
                    // A matching reply with result 0 opens the waiting screen; any other result
                    // code shows a failure toast.
                    if (voiceofCall == serial) {
                        if (result instanceof VoiceCallResult) {
                            VoiceCallResult voiceCallResult = (VoiceCallResult) result;
                            if (voiceCallResult.getResult() == 0) {
                                Intent intent = new Intent();
                                intent.setClass(AddFriendsActivity.this, VoiceWaitActivity.class);
                                startActivity(intent);
                            } else {
                                BuildUtils.setToast(AddFriendsActivity.this, "语音拨号失败");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One package name gets its own layout. Every other build uses the sc_ layout, sizes the
        // status-bar spacer to the real status-bar height and colours the title area.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
            setContentView(R.layout.activity_qqt_add_friends);
        } else {
            setContentView(R.layout.sc_activity_add_friends);
            findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
            findViewById(R.id.AddfriendViewID).setBackgroundResource(R.color.title_background);
        }
        mAppConfig = AppConfig.getInstance(this);
        // initView has to run before requestDynamicPermission, because that call may run
        // getContact directly. getContact uses pb_time, and its reply reaches the adapter and
        // sidebar through the handler.
        initView();
        requestDynamicPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every listed permission must be granted. An empty permissions array leaves grantAll true
        // and also starts getContact. The request code is not checked.
        boolean grantAll = true;
        for(int i=0;i<permissions.length;i++){
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                grantAll = false;
            }
        }
        if(grantAll){
            getContact();
        } else {
            Toast.makeText(this, "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        findViewById(R.id.tv_add_friend_close).setOnClickListener(this);
        findViewById(R.id.search_user).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_Contact);
        pb_time = (ProgressBar) findViewById(R.id.pb_time);
        // The adapter starts with no data; rows appear when the search reply calls setToItem.
        // Registering this activity as MultiDiaUserInter lets the adapter call sendMultiDiaUser.
        adapterAddFriends = new AdapterAddFriends(null,this);
        adapterAddFriends.setMultiDiaUserInter(this);
        listView.setAdapter(adapterAddFriends);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an unregistered user gets a response here: a toast saying they cannot be
                // added.
                if (((MultiTELSearchResult.User) adapterAddFriends.getItem(position)).isRegist()) {
                } else {
                    Toast.makeText(getApplicationContext(),"未注册好友无法添加", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sideBarInit();
        TextTypefaceUtil.TextTypeFZBIAOYSJW(findViewById(R.id.tv_add_friend_close),
                findViewById(R.id.tv_friend_list));
    }

    /**
     * 右侧sidebar初始化
     */
    private void sideBarInit() {
        sidebar = (NewSideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The sidebar shows the currently touched letter in this dialog TextView.
        sidebar.setTextViewDialog(dialog);

        // 设置右侧[A-Z]快速导航栏触摸监听
        sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {

            @Override
            public void onTouchedLetterChange(String letter) {
                Log.d("sidebar", "sidebar is touched " + letter);
                // 该字母首次出现的位置
                if (adapterAddFriends == null) {
                    return;
                }
                // Asks the adapter for the first row under this letter. A result of -1 means there
                // is no such row, and the list stays where it is.
                int position = adapterAddFriends.getPositionForSelection(letter.charAt(0));
                Log.d("sidebar", "position is " + position);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    /**
     * Distinct first letters of the users from the last search reply, sorted, and also pushed to
     * the sidebar.
     */
    public List<String> arrA_Z = null;

    /**
     * Gives each user a pinyin and a first letter, uppercased so that lowercase pinyin passes the
     * [A-Z] check. For example, pinyin "zhang" gets Z, and pinyin starting with a digit or symbol
     * gets "#". Since '#' sorts before 'A', it comes first in the sidebar.
     */
    public void setPinYing(List<MultiTELSearchResult.User> friendList) {
        arrA_Z = new ArrayList<String>();
        for (int i = 0; i < friendList.size(); i++) {
            UMSUser user = friendList.get(i);
            String name = user.getUserName();
            String pinyin = PinyinUtils.getPinYin(name);// 汉字转换成拼音
            String shortCode = pinyin.substring(0, 1).toUpperCase();// 首字母
            user.setPinYin(pinyin);
            // 正则表达式，判断首字母是否是英文字母
            if (shortCode.matches("[A-Z]")) {
                user.setFirstPinYin(shortCode);
                if (!arrA_Z.contains(shortCode)) {
                    arrA_Z.add(shortCode);
                }
            } else {
                user.setFirstPinYin("#");
                if (!arrA_Z.contains("#")) {
                    arrA_Z.add("#");
                }
            }
        }

        // 进行排序
        Collections.sort(arrA_Z);
        String azStrings[] = new String[arrA_Z.size()];
        for (int i = 0; i < arrA_Z.size(); i++) {
            azStrings[i] = arrA_Z.get(i);
        }
        // With no users the sidebar keeps whatever letters it had before.
        if (azStrings.length > 0) {
            sidebar.setA_Z(azStrings);
        }
    }

    /**
     * Returns the key of the last entry whose value equals value. It returns "" when no entry
     * matches or value is null. The handler's name lookup runs the same scan inline.
     */
    public static String getKeyByValue(Map<String, String> map,String value) {
        String key = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Object val = entry.getValue();
            if (val != null) {
                if(val.equals(value)) {
                    key = entry.getKey();
                }
            }
        }
        return key;
    }

    /**
     * 获取联系人信息
     */
    private void getContact(){
        // Shown here; the handler hides it on a search reply or on the HIDE_PROGRESS_BAR message.
        pb_time.setVisibility(View.VISIBLE);
        Thread d = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Contacts are read on a worker thread so the main thread is not blocked.
                    final String[] tels = ContactUtil.getInstance(AddFriendsActivity.this).readAllContactNumbers();
                    if (tels != null && tels.length > 0) {
                        // The serial from invoke is stored so that the handler can match the reply
                        // tagged with the search type.
                        multiTelSearchSerial = AsyncInvokeAdapter.invoke(
                                new AsyncInvokeAdapter.CodeBlock() {
                                    public BaseResult run() {
                                        return UMSInteractive.getInstance().multiTELSearch(AppConfig.getInstance(getApplicationContext()).getUserGUID(), "", tels, "");
                                    }
                                }, ASYNC_INVOKE_TYPE_MULT_TEL_GROUP, asyncRequestTelHandler);
                    } else {
                        // With no numbers nothing is searched, so a local message tells the
                        // handler to hide the spinner.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        message.setData(bundle);
                        bundle.putString("invokeType", HIDE_PROGRESS_BAR);
                        asyncRequestTelHandler.sendMessage(message);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        d.start();
    }

    /**
     * 动态申请权限，android 6.0以上
     */
    private void requestDynamicPermission(){
        // Runtime permissions start at API 23 (Android 6.0). Below that they are granted at
        // install time, so the contact search starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean granted = true;
            try {
                for(int i=0;i<mDynamicPermissions.length;i++){
                    if(checkSelfPermission(mDynamicPermissions[i])!= PackageManager.PERMISSION_GRANTED){
                        granted = false;
                    }
                }
                if(!granted){
                    // Requests all three even if only one is missing. The answer arrives in
                    // onRequestPermissionsResult, which then starts the search.
                    requestPermissions(mDynamicPermissions,1);
                } else {
                    getContact();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            getContact();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add_friend_close:
                finish();
                break;
            // Opens the add-friend menu screen, which can open this activity again.
            case R.id.search_user:
                Intent intent = new Intent();
                intent.setClass(this, AddMainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks for confirmation before requesting user pos of item as a friend; only the positive
     * button sends the request.
     */
    @Override
    public void sendMultiDiaUser(final int pos, final List<MultiTELSearchResult.User> item) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setIcon(R.drawable.me)
                .setMessage("搜索到“" + item.get(pos).getUserName() + "”，是否添加为好友?")
                .setPositiveButton("确定",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //发送申请
                        requestJoinUser = AsyncInvokeAdapter.invoke(
                                new AsyncInvokeAdapter.CodeBlock() {
                                    public BaseResult run() {
                                        return UMSInteractive.getInstance().
                                                addFriend(AppConfig.getInstance(getApplicationContext()).getUserGUID(),
                                                        item.get(pos).getUserGUID(),
                                                        AppConfig.getInstance(getApplicationContext()).getUserLoginPassword()
                                                );
                                    }
                                }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncRequestTelHandler);
                    }
                })
                .setNegativeButton("返回",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * 底部选择框
     */
    public int showContactMenu(final String item) {
        // Shows a bottom sheet with a single voice-call entry plus cancel, and returns 0 at once
        // without waiting for a choice.
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.dialog_voice_call));
        DialogUIUtils.showBottomSheetAndCancel(this, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd","asd");
            }
        }).show();
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. Returning false for every key leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return false;
    }
}
