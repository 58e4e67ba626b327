/*
 * Shows the phone's address book as a letter-indexed list and lets the user place a network voice
 * call to a chosen entry. Each onStart checks the call and contact permissions, then getContact
 * reads local numbers on a worker thread and submits a batch lookup through AsyncInvokeAdapter.
 * The reply reaches asyncRequestTelHandler, which builds one row per contact name, gives each row
 * its pinyin and initial via setPinYing, merges marked rows, sorts them and passes them to the
 * adapter. Tapping a row opens a confirm dialog whose call request replies to asyncInvokeHandler.
 * Each async request keeps its serial in a field, so a handler acts only on the reply to the
 * latest request.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.address.AddMainActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.sc.adapter.SCAdapterAddFriends;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.ContactUtil;
import com.norrebex.cloudvideo.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SCContactsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddFriendsActivity";
    private ListView listView;
    private SCAdapterAddFriends adapterAddFriends;
    /**
     * Serial returned by the latest voice-call invoke; asyncInvokeHandler acts only on a reply
     * carrying this serial.
     */
    private int voiceofCall;
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
    private static final String HIDE_PROGRESS_BAR = "hideProgressBar";
    /**
     * Rows handed to the adapter; showSimpleDialog indexes this list with the tapped list position
     * to get the number to call.
     */
    private List<MultiTELSearchResult.User> UMSUsers = new ArrayList<>();
    private AppConfig mAppConfig;
    /**
     * Taken from the "userid" extra; when non-empty it is the third argument of startVoiceCall,
     * otherwise the user GUID is sent.
     */
    private String mStbUserId = "";
    /**
     * Taken from the "remindtime" extra with default 0; while it is 0 the confirm dialog refuses
     * to start a call.
     */
    private int remindTime = 0;
    /**
     * Serial of the latest batch phone-number lookup, compared against the serial in each
     * MultiTelGroup reply.
     */
    private int MultiTELSearchGroup;
    private ProgressBar pb_time;
    private TextView tv_add_friend_close;
    private TextView tv_friend_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_add_friends);
        mAppConfig = AppConfig.getInstance(this);
        mStbUserId = getIntent().getStringExtra("userid");
        remindTime = getIntent().getIntExtra("remindtime",0);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every requested permission must be granted; a single denial clears the flag. On denial
        // only a toast is shown, and the check runs again on the next onStart.
        boolean granted = true;
        for (int i=0; i<permissions.length; i++){
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                granted = false;
            }
        }
        //若所需权限都被允许
        if (granted) {
            getContact();
        } else {
            Toast.makeText(this, "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        findViewById(R.id.tv_add_friend_close).setOnClickListener(this);
        findViewById(R.id.search_user).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_Contact);
        pb_time = (ProgressBar) findViewById(R.id.pb_time);
        tv_friend_list = (TextView) findViewById(R.id.tv_friend_list);
        tv_friend_list.setText("通讯录好友");
        // Starts with no data; rows arrive once the batch lookup reply is handled.
        adapterAddFriends = new SCAdapterAddFriends(null, this);
        listView.setAdapter(adapterAddFriends);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showSimpleDialog(i);
            }
        });

        sideBarInit();
    }

    private void sideBarInit() {
        sidebar = (NewSideBar) findViewById( R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sidebar.setTextViewDialog(dialog);
        sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {
            @Override
            public void onTouchedLetterChange(String letter) {
                Log.d("sidebar", "sidebar is touched " + letter);
                if (adapterAddFriends == null) {
                    return;
                }
                // The first character of the touched letter is mapped to a row; -1 means no row
                // starts with it, and the list is left where it is.
                int position = adapterAddFriends.getPositionForSelection(letter.charAt(0));
                Log.d("sidebar", "position is " + position);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    private TextView dialog;
    private NewSideBar sidebar;
    public List<String> arrA_Z = null;

    /**
     * 设置A~Z
     */
    public void setPinYing(List<MultiTELSearchResult.User> userList) {
        // Rebuilt from scratch on every call, so letters from an earlier load do not linger.
        arrA_Z = new ArrayList<String>();
        //将首字母加入arrA_Z中
        for (int k = 0; k < userList.size(); k++) {
            UMSUser umsUser = userList.get(k);
            String pinYin = PinyinUtils.getPinYin(umsUser.getUserName());
            // Upper-cased first character of the pinyin; for example, pinyin "zhang" gives "Z".
            String key = pinYin.substring(0, 1).toUpperCase();
            umsUser.setPinYin(pinYin);

            // 正则表达式，判断首字母是否是英文字母
            if (key.matches("[A-Z]")) {
                umsUser.setFirstPinYin(key);
                if (!arrA_Z.contains(key)) {
                    arrA_Z.add(key);
                }
            } else {
                umsUser.setFirstPinYin("#");
                if (!arrA_Z.contains("#")) {
                    arrA_Z.add("#");
                }
            }
        }

        // Plain string order; "#" (code 35) sorts before "A" (code 65), so it comes first on the
        // sidebar.
        Collections.sort(arrA_Z);
        String[] letters = new String[arrA_Z.size()];
        for (int k = 0; k < arrA_Z.size(); k++) {
            letters[k] = arrA_Z.get(k);
        }
        // With no users the sidebar keeps its previous letters.
        if (letters.length > 0) {
            sidebar.setA_Z(letters);
        }
    }

    /**
     * Walks every entry and keeps overwriting the result, so when several keys hold Value the last
     * one iterated wins; an empty string comes back when none match.
     */
    public static String getKeyByValue(Map<String, String> contactList, String Value) {
        String key = "";
        Iterator it = contactList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            if (value != null && value.equals(Value)) {
                key = (String) entry.getKey();
            }
        }
        return key;
    }

    /**
     * Checked as a group and requested with request code 1; the answer arrives in
     * onRequestPermissionsResult.
     */
    private final String[] mDynamicPermissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    private void getContact() {
        // Shown on the UI thread before the worker starts; both branches below end with a message
        // that hides it again.
        pb_time.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String[] Tels = ContactUtil.getInstance(SCContactsActivity.this).readAllContactNumbers();//本地通讯录
                    if (Tels != null && Tels.length > 0){
                        // 按本地通讯录号码批量查询用户
                        MultiTELSearchGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                             @Override
                             public BaseResult run() {
                                 return UMSInteractive.getInstance().multiTELSearchSingle(
                                         AppConfig.getInstance(getApplicationContext()).getUserGUID(), "", Tels, "");
                             }
                         }, ASYNC_INVOKE_TYPE_MULT_TEL_GROUP, asyncRequestTelHandler);
                    }else {
                        // No local numbers: only HIDE_PROGRESS_BAR is sent, with no serial or
                        // result, so the handler just hides the bar.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        message.setData(bundle);
                        bundle.putString("invokeType", HIDE_PROGRESS_BAR);
                        asyncRequestTelHandler.sendMessage(message);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void requestDynamicPermission() {

        // Below API 23 permissions are granted at install time, so contacts are loaded straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try{
                boolean granted = true;
                for (int i=0; i<mDynamicPermissions.length; i++){
                    if (checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED){
                        granted = false;
                    }
                }
                if (!granted){
                    requestPermissions(mDynamicPermissions, 1);
                }else {
                    getContact();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            getContact();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the contact list is reloaded on
        // every return.
        requestDynamicPermission();
    }

    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult generalResult = bundle.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_VOICE:
                    // A reply whose serial differs from the latest request is ignored.
                    if (voiceofCall == serial) {
                        if (generalResult instanceof VoiceCallResult) {
                            VoiceCallResult result = (VoiceCallResult) generalResult;
                            // A non-zero result code is treated as failure; zero opens the waiting
                            // screen.
                            if (result.getResult() != 0) {
                                BuildUtils.setToast(SCContactsActivity.this, "语音拨号失败");
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(SCContactsActivity.this, VoiceWaitActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Handler asyncRequestTelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult generalResult = bundle.getParcelable("result");

           switch (invokeType) {
                case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP:

                    // A stale serial skips the rebuild, but the progress bar is still hidden
                    // below.
                    if (serial == MultiTELSearchGroup) {
                        if (generalResult instanceof MultiTELSearchResult) {
                            MultiTELSearchResult result = (MultiTELSearchResult) generalResult;
                            if (result != null) {
                                if (result.getResult() == 0) {
                                    // The server list is only checked for null; the rows
                                    // themselves come from the local name-to-number map.
                                    if (result.getList() != null) {
                                        Map<String, String> mapGetAllContact = ContactUtil.getInstance(getApplicationContext()).getNameToNumberMap();

                                        List<MultiTELSearchResult.User> users = new ArrayList<>();
                                        int index = 0;
                                        // One row per map entry, with the map key as the user name
                                        // and the value as TEL, appended in map iteration order.
                                        for (Map.Entry<String, String> stringStringEntry : mapGetAllContact.entrySet()) {
                                            MultiTELSearchResult.User user = new MultiTELSearchResult.User();
                                            String phone = stringStringEntry.getValue();
                                            String key = stringStringEntry.getKey();
                                            user.setUserName(key);
                                            user.setTEL(phone);
                                            users.add(index, user);
                                            index++;
                                        }
                                        // Pinyin fields and sidebar letters are filled before
                                        // merging, so a merged row keeps the pinyin of its own
                                        // object rather than of the name it takes over.
                                        setPinYing(users);

                                        List<MultiTELSearchResult.User> mergedUsers = new ArrayList<>();

                                        for (int i = 0; i < users.size(); i++) {
                                            // A row whose name contains "_***_", is not registered
                                            // and is not first replaces the previous row only when
                                            // that row is registered, keeping this row's object
                                            // but the previous row's name and TEL. Example: [A
                                            // registered, B_***_ unregistered] becomes one row,
                                            // object B, named A with A's number. If the previous
                                            // row is unregistered, the marked row is dropped. A
                                            // marked row at index 0 goes to the else branch.
                                            if (users.get(i).getUserName().contains("_***_") && !users.get(i).isRegist() && (i!=0)) {
                                                if (users.get(i-1).isRegist()){
                                                    mergedUsers.remove(mergedUsers.size() - 1);
                                                    mergedUsers.add(users.get(i));
                                                    mergedUsers.get(mergedUsers.size() - 1).setUserName(users.get(i - 1).getUserName());
                                                    mergedUsers.get(mergedUsers.size() - 1).setTEL(users.get(i - 1).getTEL());
                                                }
                                            } else {
                                                mergedUsers.add(users.get(i));
                                            }
                                        }
                                        UMSUsers.clear();
                                        UMSUsers.addAll(mergedUsers);
                                        // Ordering comes from MultiTELSearchResult.User's own
                                        // comparison.
                                        Collections.sort(UMSUsers);

                                        if (adapterAddFriends != null){
                                            adapterAddFriends.setToItem(UMSUsers);
                                        }

                                    } else {
                                        Log.d(TAG, "MultiTELSearchGroup getTEL is null");
                                    }
                                }
                            } else {
                                Log.d(TAG, "nulll");
                            }
                        }
                    }
                    // Runs for every MultiTelGroup reply, including stale or failed ones, so the
                    // bar never stays visible after a reply.
                    pb_time.setVisibility(View.GONE);
                    break;
                case HIDE_PROGRESS_BAR:
                    pb_time.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_friend_close) {
            finish();
        } else if (id == R.id.search_user) {
            Intent intent2 = new Intent();
            intent2.setClass(SCContactsActivity.this, AddMainActivity.class);
            startActivity(intent2);
        }
    }

    private void showSimpleDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("消息提示");
        builder.setMessage("你确认要进行网络通话吗？");
        builder.setPositiveButton("继续通话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // No remaining call time blocks the call with a toast.
                if (remindTime == 0) {
                    BuildUtils.setToast(SCContactsActivity.this, "暂无通话时长，无法拨打网络电话");

                } else {
                    if (mStbUserId.length() > 0){
                        voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // Runs later inside AsyncInvokeAdapter, so UMSUsers is read at
                                // that moment with the position captured from the tap.
                                return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), UMSUsers.get(position).getTEL().toString(),mStbUserId);
                            }
                        }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                    }else {
                        voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), UMSUsers.get(position).getTEL().toString(),AppConfig.getInstance(SCContactsActivity.this).getUserGUID());
                            }
                        }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                    }
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Only the two buttons can close the dialog.
        builder.setCancelable(false);

        AlertDialog mAlertDialog = builder.create();
        // Any exception from the window setup or show is swallowed, so the dialog simply does not
        // appear.
        try {
            WindowManager.LayoutParams wl = mAlertDialog.getWindow().getAttributes();
            mAlertDialog.getWindow().setAttributes(wl);
            mAlertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            mAlertDialog.getWindow().setGravity(Gravity.CENTER);
            mAlertDialog.show();

        } catch (Exception e) {

        }

    }
}
