/*
 * Shows the signed-in user's family circles (custom groups) in a list whose header holds the
 * create, scan and join buttons, and lets the user add a friend or join a group by scanning a
 * code. loadData clears the adapter and calls getCircleData, which starts three asynchronous
 * server queries. Their results, and the results of join and add-friend requests, all come back
 * through asyncGroupInvokeHandler, which routes each message by its invoke type and accepts it
 * only if its serial is the latest one stored for that type. Between onResume and onPause, two
 * handlers are registered with StateMachine, and each calls loadData when its notification differs
 * from the last one seen.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.info.AddFamilyFriend;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterMyFamilyList;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetInvitedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupInviteResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.util.ELog;
import com.norrebex.util.JsonManager;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情圈
 */
public class SCFimalyCallActivity extends BaseActivity {
    static final private String TAG = "FirstFragment";

    /**
     * Header image views; they are handed to every AdapterMyFamilyList built in the result
     * handler.
     */
    private ImageView img1, img2;
    private ListView show_myfamily_list;
    private ProgersssDialog mProgersssDialog;
    private AdapterMyFamilyList familyAdapt;
    /**
     * Filled from the scanned JSON in onActivityResult. guid and name are read later, when the
     * confirm dialog's button runs, so they always hold the values from the most recent scan.
     */
    private String scanType, scanGroupType, guid, name;
    private Button build_friend;
    /**
     * Guards loadData against starting a second round while the group-list query is pending. Only
     * the group-list branch of asyncGroupInvokeHandler clears it, once a message with the matching
     * serial arrives, whether or not the query succeeded.
     */
    private boolean loadingData;
    /**
     * Set to this in onCreate and used as the Context in anonymous listeners, dialogs and intents.
     */
    private Activity mActivity;
    private ImageView iv_back;
    public TextView title_imv;
    private LinearLayout lin_sweep, lin_addfriend, liny_no_family_authority, no_authority;
    private Button but_join;
    private ImageView imgTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_fimalycall);

        // A spacer view is given the status bar's height so the content below it starts under the
        // bar.
        View ivStatusHeight_View = findViewById(R.id.ivStatusHeight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        ivStatusHeight_View.setLayoutParams(layoutParams);

        mActivity = this;
        lin_sweep = (LinearLayout) findViewById(R.id.lin_sweep); //扫码添加好友或加群
        lin_addfriend = (LinearLayout) findViewById(R.id.lin_addfriend); //添加好友或加群按钮
        imgTitle = (ImageView) findViewById(R.id.title_top);
        show_myfamily_list = (ListView) findViewById(R.id.show_myfamily_list);
        // The header is inflated with no parent and added to the list, so it takes list position
        // 0. This is why onItemClick shifts positions down by one.
        View header_layout = mActivity.getLayoutInflater().inflate(R.layout.sc_item_header_layout, null);
        show_myfamily_list.addHeaderView(header_layout);
        img1 = (ImageView) header_layout.findViewById(R.id.img_1);
        img2 = (ImageView) header_layout.findViewById(R.id.img_2);
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回按钮
        build_friend = (Button) header_layout.findViewById(R.id.build_friend);//创建亲情圈
        but_join = (Button) header_layout.findViewById(R.id.but_join);//扫码添加
        but_join.setOnClickListener(onClick);
        iv_back.setOnClickListener(onClick);
        build_friend.setOnClickListener(onClick);
        lin_sweep.setOnClickListener(onClick);
        lin_addfriend.setOnClickListener(onClick);
        title_imv = (TextView) findViewById(R.id.title_imv);
        title_imv.setOnClickListener(onClick);
        title_imv.setText("亲情圈");
        liny_no_family_authority = (LinearLayout) findViewById(R.id.liny_no_family_authority);
        no_authority = (LinearLayout) findViewById(R.id.no_authority);
        // Opens the member screen for the tapped circle, passing the group's fields as extras and
        // storing its GUID in AppConfig first.
        show_myfamily_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 减去列表头部占用的位置
                position = position - 1;
                // Position -1 after the shift is the header itself, which has no group.
                if (position == -1) {
                    return;
                }
                // Rows at or past the size of the adapter's group list are ignored, as are all
                // rows while familyAdapt or its list is null. For example, with 3 groups the list
                // positions 1 to 3 map to indexes 0 to 2, and position 4 maps to index 3 and is
                // dropped.
                if (position >= ((familyAdapt != null && familyAdapt.getGetlist() != null) ? familyAdapt.getGetlist().size() : 0)) {
                    return;
                }
                UMSCustomGroup group = (UMSCustomGroup) familyAdapt.getItem(position);
                Intent secIntent = new Intent(mActivity, SCMyFamilyMembActivity.class);
                Bundle intentBundle = new Bundle();
                intentBundle.putString("groupGUID", group.getGroupGUID());
                AppConfig.getInstance(mActivity).setGrpGUID(group.getGroupGUID());
                intentBundle.putString("groupName", group.getGroupName());
                intentBundle.putString("groupIconUrl", group.getIconUrl());
                intentBundle.putLong("groupUpdateTime", group.getUpdateTime());
                intentBundle.putString("groupGroupType", group.getGroupType());
                AppConfig.getInstance(mActivity).setGrpGUID(group.getGroupGUID());
                intentBundle.putString("groupGroupDescription", group.getGroupDescription());
                intentBundle.putLong("groupMemberRequestTime", group.getMemberRequestTime());
                intentBundle.putBoolean("groupAdmin", group.isAdmin());
                intentBundle.putString("groupAdminGUID", group.getAdminGUID());
                secIntent.putExtras(intentBundle);
                startActivity(secIntent);
            }
        });
        View tv = this.findViewById(R.id.FimalyCallNoCircleHindTextViewID);
        // Applies the same typeface to the title and to the hint text shown when there is no
        // circle.
        TextTypefaceUtil.TextTypeFZBIAOYSJW(title_imv, tv);

    }

    /**
     * Registers both notification handlers with StateMachine. removeMonitor must be given the same
     * handler instances to unregister them.
     */
    private void addMonitor() {
        StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
        StateMachine.getInstance().addMonitorOfCustomGroupStatus(null, null, customGroupModifyHandler, 0, false);
    }

    private void removeMonitor() {
        StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
        StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
    }

    /**
     * Registration here is paired with removal in onPause, so the handlers only trigger reloads
     * while this screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        addMonitor();
    }

    @Override
    public void onPause() {
        super.onPause();

        removeMonitor();
    }

    /**
     * The flag stops overlapping loads. Nulling familyAdapt makes the next group-list result build
     * a fresh adapter instead of updating the old one. Until then, onItemClick ignores every row.
     */
    public void loadData() {
        if (loadingData) {
            return;
        }

        loadingData = true;

        // 清掉之前的数据，这样数据加载正在进行时会是一个空数据
        familyAdapt = null;

        // 从源服务器获取最新的数据
        getCircleData();
    }

    /**
     * Checked by requestDynamicPermission and requested together under request code 1, which
     * onRequestPermissionsResult only logs.
     */
    private final String[] mDynamicPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.READ_CONTACTS
    };


    /**
     * Invoke-type tags handed to AsyncInvokeAdapter.invoke. They return in each message's
     * "invokeType" entry and select the branch in asyncGroupInvokeHandler.
     */
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "getCostomGroup";
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST = "getCostomGroupRequest";
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE = "getCostomGroupInvite";
    private static final String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    /**
     * The tag and the static serial are public. The handler accepts an invite-processing result
     * only when its serial equals processCustomGroupInvite, and nothing in this class assigns that
     * field.
     */
    public static final String PROCESS_CUSTOM_GROUP_INVITE = "processCustomGroupInvite";
    public static int processCustomGroupInvite;

    /**
     * Each holds the serial returned by the latest invoke of its type. Messages carrying an older
     * serial are dropped, so a superseded request cannot overwrite newer data.
     */
    private int CustomGroupSerial;
    private int CustomGroupRequest;
    private int CustomGroupInvite;
    private int requestJoinGroup;
    private int requestJoinUser;

    /**
     * Reads the user's GUID and password once and starts the own-group, requested-group and
     * invited-group queries without waiting for each other. Results can arrive in any order. If
     * the requested or invited list arrives first, it builds an adapter with a null group list.
     * That adapter is only attached to the ListView when the own-group result calls setAdapter.
     */
    public void getCircleData() {
        String UserGuid = AppConfig.getInstance(mActivity).getUserGUID();
        String userPassword = AppConfig.getInstance(mActivity).getUserLoginPassword();
        CustomGroupSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getCustomGroupList(UserGuid, "1", false, userPassword);
            }
        }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupInvokeHandler);

        CustomGroupRequest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getRequestedCustomGroupList(UserGuid, "1", userPassword);
            }
        }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST, asyncGroupInvokeHandler);

        CustomGroupInvite = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getInvitedCustomGroupList(UserGuid, "1", userPassword);
            }
        }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE, asyncGroupInvokeHandler);

    }

    /**
     * Runs on the thread that owns this Handler. Each message carries the invoke type, the request
     * serial and a parcelable BaseResult, which is cast to the expected subtype only after an
     * instanceof check.
     */
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP: {
                    // Own circles: a result code of 0 with a non-null list replaces the adapter's
                    // main list. Any other outcome leaves the displayed data unchanged.
                    if (serial == CustomGroupSerial) {
                        if (result instanceof GetCustomGroupListResult) {
                            GetCustomGroupListResult customGroupResult = (GetCustomGroupListResult) result;
                            if (customGroupResult != null && customGroupResult.getResult() == 0) {
                                if (customGroupResult.getGroupList() != null) {
                                    // 显示有权限的亲情圈
                                    List<UMSCustomGroup> getlist = customGroupResult.getGroupList();
                                    if (familyAdapt == null) {
                                        familyAdapt = new AdapterMyFamilyList(getlist, mActivity, asyncGroupInvokeHandler, img1, img2);
                                    } else {
                                        familyAdapt.setGetlist(getlist);
                                    }
                                    // setAdapter runs every time so that a new adapter built after
                                    // loadData nulled the old one actually replaces it in the
                                    // view.
                                    show_myfamily_list.setAdapter(familyAdapt);
                                    familyAdapt.notifyDataSetChanged();
                                }
                            }
                        }
                        // Cleared even when the query failed or returned another type, so a later
                        // notification can trigger a new load.
                        loadingData = false;
                    }
                    break;
                }
                // Groups the user has asked to join. They are stored in the adapter's requested
                // list and are not attached to the view here.
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST: {
                    if (serial == CustomGroupRequest) {
                        if (result instanceof GetRequestedCustomGroupListResult) {
                            GetRequestedCustomGroupListResult mGetResult = (GetRequestedCustomGroupListResult) result;

                            if (mGetResult.getResult() == 0) {
                                if (mGetResult.getGroupList() != null) {
                                    List<UMSCustomGroup> getlist = mGetResult.getGroupList();
                                    if (familyAdapt == null) {
                                        familyAdapt = new AdapterMyFamilyList(null, mActivity, asyncGroupInvokeHandler, img1, img2);
                                    }
                                    familyAdapt.setRequestdList(getlist);
                                    familyAdapt.notifyDataSetChanged();
                                }

                            }
                        }
                    }
                    break;
                }
                // Groups the user was invited to, stored the same way in the adapter's invited
                // list.
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE: {
                    if (serial == CustomGroupInvite) {
                        if (result instanceof GetInvitedCustomGroupListResult) {

                            GetInvitedCustomGroupListResult mGetResult = (GetInvitedCustomGroupListResult) result;
                            if (mGetResult.getResult() == 0) {
                                if (mGetResult.getGroupList() != null) {
                                    List<UMSCustomGroup> getlist = mGetResult.getGroupList();
                                    if (familyAdapt == null) {
                                        familyAdapt = new AdapterMyFamilyList(null, mActivity, asyncGroupInvokeHandler, img1, img2);
                                    }
                                    familyAdapt.setInvitedList(getlist);
                                    familyAdapt.notifyDataSetChanged();
                                }

                            }
                        }
                    }
                    break;

                }
                // Join request from a scanned group code: 0 means the request was sent and
                // SUCCESS_JOINED means the user is already a member. Other codes show nothing.
                case ASYNC_INVOKE_TYPE_JOIN_GROUP: {
                    if (serial == requestJoinGroup) {
                        if (result instanceof RequestJoinCustomGroupResult) {

                            int reqCode = ((RequestJoinCustomGroupResult) result).getResult();

                            switch (reqCode) {
                                case 0:
                                    Toast.makeText(mActivity, "加入分组申请已发出", Toast.LENGTH_SHORT).show();
                                    break;
                                case BaseResult.SUCCESS_JOINED:
                                    Toast.makeText(mActivity, "您已加入该群组", Toast.LENGTH_SHORT).show();
                                    break;

                            }
                        }

                    }
                    break;

                }

                // Result of accepting or rejecting an invitation. Code 0 shows success and any
                // other code shows failure.
                case PROCESS_CUSTOM_GROUP_INVITE: {
                    if (serial == processCustomGroupInvite) {
                        if (result instanceof ProcessCustomGroupInviteResult) {
                            ProcessCustomGroupInviteResult getResult = (ProcessCustomGroupInviteResult) result;
                            if (getResult != null) {
                                if (getResult.getResult() == 0) {
                                    Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                    }
                    break;
                }

                // Add-friend request from a scanned account code: 0 means the request was sent and
                // 5 shows the server's error message. Other codes are silent.
                case ASYNC_INVOKE_TYPE_JOIN_USER: {
                    if (serial == requestJoinUser) {
                        if (result instanceof AddFriendResult) {

                            AddFriendResult mAddFriendResult = (AddFriendResult) result;
                            switch (mAddFriendResult.getResult()) {
                                case 0:
                                    Toast.makeText(mActivity, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                                    break;
                                case 5:
                                    Toast.makeText(mActivity, mAddFriendResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    break;
                }
            }
        }

    };

    /*
     * 二维码扫描结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned "result" that matches a web URL opens SCSecWebActivity and stops here,
        // whatever the request code. Other data falls through to scan handling.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "");
        if (data != null) {
            String jsonData = data.getStringExtra("result");
            Log.i("videoTopMainFragment", "result jsonData=" + jsonData);
            if (jsonData != null) {

                if (Patterns.WEB_URL.matcher(jsonData).matches()) {
                    Intent secIntent = new Intent(mActivity, SCSecWebActivity.class);
                    secIntent.putExtra("securl", jsonData);
                    startActivity(secIntent);
                    return;
                }
            }
        }

        // Only request code 1, which both scan buttons use, with result code 2 is handled as a
        // scan. For example, {"type":"customGroup","GUID":"…","name":"…"} leads to the join-group
        // dialog.
        if (requestCode == 1) {
            if (resultCode == 2) {
                if (data != null && data.getExtras().containsKey("result")) {
                    String result = data.getExtras().getString("result");
                    Log.d(TAG, "barcode=" + result);
                    JsonManager jsonManager = new JsonManager(result);
                    scanType = jsonManager.getJsonStr("type");
                    scanGroupType = jsonManager.getJsonStr("groupType");
                    guid = jsonManager.getJsonStr("GUID");
                    name = jsonManager.getJsonStr("name");
                    if (scanType.equals("account")) {
                        showMultiDiaUser();
                    } else if (scanType.equals("customGroup")) {
                        showMultiDiaGroup();
                    } else {        // 无效的二维码
                        Toast.makeText(mActivity, "无效的二维码", Toast.LENGTH_SHORT).show();
                    }
                    Log.d(TAG, "result=" + result);
                }
            }
        }
    }

    /**
     * 扫码加好友
     */
    private void showMultiDiaUser() {
        // Asks for confirmation first. Only the positive button sends addFriend with the current
        // user's GUID and password and the scanned guid, storing its serial in requestJoinUser so
        // that the ASYNC_INVOKE_TYPE_JOIN_USER branch accepts the reply. The negative button only
        // logs.
        new AlertDialog.Builder(mActivity).setTitle("温馨提示").setIcon(R.drawable.me)
                .setMessage("你确认申请“" + name + "”加好友吗！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(mActivity).getUserGUID(), guid, AppConfig.getInstance(mActivity).getUserLoginPassword());
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("alertdialog", " 请保存数据！");
                    }
                })
                .show();
    }

    /**
     * Same flow for a scanned group code: on confirmation, requestJoinCustomGroup is sent for the
     * scanned guid, with its serial kept in requestJoinGroup for the join-group branch.
     */
    private void showMultiDiaGroup() {
        new AlertDialog.Builder(mActivity).setTitle("温馨提示").setIcon(R.drawable.me)
                .setMessage("你确认申请加入“" + name + "”组吗！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestJoinGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().requestJoinCustomGroup(AppConfig.getInstance(mActivity).getUserGUID(),
                                        guid, AppConfig.getInstance(mActivity).getUserLoginPassword(), 1);
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_GROUP, asyncGroupInvokeHandler);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("alertdialog", " 请保存数据！");
                    }
                })
                .show();
    }

    /**
     * request dynamic permission for target sdk 23 or above
     */
    private void requestDynamicPermission() {
        // Runtime permissions exist only from API 23. Every permission is checked and logged, and
        // if any is missing the whole array is requested in one call under code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                boolean isGranted = true;
                for (int i = 0; i < mDynamicPermissions.length; i++) {
                    if (mActivity.checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "requestPermissions " + mDynamicPermissions[i]);
                        isGranted = false;
                    } else {
                        Log.d(TAG, mDynamicPermissions[i] + " has granted");
                    }
                }
                if (!isGranted) {
                    requestPermissions(mDynamicPermissions, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ties the add-friend click path to its handling in onRequestPermissionsResult.
     */
    private final int ADDRESS_PERMISSION_REQUEST_CODE = 161;

    /**
     * isPermitted ends false if any single grant was refused. Only code 161 acts: all granted
     * opens AddFamilyFriend, otherwise a toast asks for the contacts permission. An empty
     * permissions array leaves isPermitted true and also opens the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isPermitted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                isPermitted = false;
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }
        if (requestCode == ADDRESS_PERMISSION_REQUEST_CODE) {
            if (isPermitted) {
                Intent intent = new Intent(mActivity, AddFamilyFriend.class);
                startActivity(intent);
            } else {
                Toast.makeText(mActivity, "请打开通讯录权限", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * One listener is shared by every button and dispatched on view id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both scan entry points launch ScanersActivity with request code 1, which
                // onActivityResult expects.
                case R.id.but_join: {
                    Intent intent5 = new Intent(
                            mActivity, ScanersActivity.class);
                    startActivityForResult(intent5, 1);
                    break;
                }
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.lin_addfriend:                     //添加好友按钮
                // Add-friend and create-circle share a path. If PermissionUtil reports that
                // permissions still need requesting, they are requested under code 161 and the
                // screen is opened later from onRequestPermissionsResult instead of here.
                case R.id.build_friend: {                    //创建亲情圈
                    boolean isPermissionsRequest = PermissionUtil.getInstance().getRequestPermissions(PermissionUtil.mDynamicPermissions, mActivity);
                    if (isPermissionsRequest) {
                        requestPermissions(PermissionUtil.mDynamicPermissions, ADDRESS_PERMISSION_REQUEST_CODE);
                        return;
                    }
                    Intent friends = new Intent(mActivity, AddFamilyFriend.class);
                    startActivity(friends);
                    break;
                }
                case R.id.lin_sweep: {
                    Intent intent5 = new Intent(
                            mActivity, ScanersActivity.class);
                    startActivityForResult(intent5, 1);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Timestamp from the last friendship notification that triggered a reload. Starting at -1
     * makes the first notification reload. For example, -1 then 1000 reloads and stores 1000, and
     * a second 1000 is ignored.
     */
    private long lastFriendShipModifyTime = -1;

    private Handler friendShipModifyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
            long time = data.getLong("data");
            ELog.i(TAG, "friendShipModifyHandler " + lastFriendShipModifyTime + " " + time);
            if (lastFriendShipModifyTime != time) {
                lastFriendShipModifyTime = time;

                // 删掉数据并重新获取一次数据
                loadData();
            }
        }
    };

    private ArrayList<GetNotificationResult.CustomGroupModification> lastCustomGroupModification = null;

    private Handler customGroupModifyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();

            // Only info-type modifications are compared with the previous set via StateMachine. A
            // reload happens when they differ, and the new set is kept for the next comparison.
            ArrayList<GetNotificationResult.CustomGroupModification> modificationList = data.getParcelableArrayList("data");
            ArrayList<GetNotificationResult.CustomGroupModification> thisCustomGroupModification = filterCustomGroupInfoModification(modificationList);
            if (false == StateMachine.getInstance().isCustomGroupModificationEqual(thisCustomGroupModification, lastCustomGroupModification)) {
                ELog.i(TAG, "custom group modified");
                lastCustomGroupModification = thisCustomGroupModification;

                // 删掉数据并重新获取一次数据
                loadData();
            }
        }
    };

    /**
     * Returns null for null input. Otherwise it returns a new list, possibly empty, holding only
     * the entries whose modified field is "customGroupModificationInfo". The caller's list is not
     * modified.
     */
    private ArrayList<GetNotificationResult.CustomGroupModification> filterCustomGroupInfoModification(ArrayList<GetNotificationResult.CustomGroupModification> list) {
        if (list == null) {
            return null;
        }

        ArrayList<GetNotificationResult.CustomGroupModification> retList = new ArrayList<GetNotificationResult.CustomGroupModification>();
        for (GetNotificationResult.CustomGroupModification mod : list) {
            // 群组信息变化需要刷新界面
            if (mod.getModifiedField().equals("customGroupModificationInfo")) {
                retList.add(mod);
            }
        }
        return retList;
    }
}
