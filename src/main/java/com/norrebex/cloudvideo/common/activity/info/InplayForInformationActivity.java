/*
 * Shows the pending requests to join one custom group and lets the viewer accept or refuse each
 * one. onCreate inflates one of two layouts, finds the list and empty-state views, then reads the
 * group and admin GUIDs from the intent and starts an asynchronous fetch of the requesters. Every
 * asynchronous result comes back through asyncRequestHandler, which dispatches on the invoke type
 * and ignores any result whose serial differs from the one last stored for that type. A successful
 * fetch copies the members into requestedMembers, builds the adapter over them and registers
 * accept and refuse callbacks that start processCustomGroupRequest; a successful accept or refuse
 * closes the screen.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterRequestApplyForList;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedMemberOfCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupRequestResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

public class InplayForInformationActivity extends BaseActivity{
    private static final String TAG = "InplayForInformationActivity";
    /**
     * Invoke-type tags are passed to AsyncInvokeAdapter.invoke and read back from the result
     * bundle's invokeType entry, and the handler's switch dispatches on them, so each must be
     * distinct.
     */
    private static final String ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP = "getRequestCustemGroup";
    private static final String ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_AGREE = "getRequestCustemGroupAgree";
    private static final String ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_REFUSE = "getRequestCustemGroupRefuse";
    private String groupGUID;
    private String adminGUID;
    /**
     * These hold the serials returned by the most recent invoke of each type. The handler acts
     * only on a result carrying the matching serial, so a later call of the same type supersedes
     * earlier ones.
     */
    private int asyncRequestMemberOfCustomGroup;
    private int asyncRequestMemberOfCustomGroupAgree;
    private int asyncRequestMemberOfCustomGroupRefuse;
    private ListView list_show_applay_for;
    private TextView tv_no_info;
    /**
     * Holds copies of the fetched requesters in list order. The adapter shows this list, and the
     * accept and refuse callbacks look up a requester by its position in it.
     */
    private List<UMSUser> requestedMembers;
    private AdapterRequestApplyForList ApplyForAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts are searched with the same view IDs afterwards, so each must define
        // ivStatusHeight, list_show_applay_for, tv_no_info and tv_title.
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            setContentView(R.layout.sc_activity_inplay_for_information);
        }else {
            setContentView(R.layout.activity_inplay_for_information);
        }
        // Sizes the spacer view to the status bar height so the content starts below the status
        // bar.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        // Views are looked up before the fetch starts, so they already exist when the fetch result
        // is handled.
        inCreateView();
        getRequestData();
    }

    /**
     * 获取传递过来的入群申请信息
     */
    private void getRequestData() {
        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // getString calls below would throw.
        Bundle bundle = getIntent().getExtras();
        /*
        * GrpGUID：群组信息
        * AdminGUID：群管理员
        * */
        groupGUID = bundle.getString("GrpGUID");
        adminGUID = bundle.getString("AdminGUID");

        // The list is loaded with the logged-in user's GUID, while accept and refuse send
        // adminGUID as the acting user.
        this.asyncRequestMemberOfCustomGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // Asks for the requesters of groupGUID along with the stored login password. The
                // result returns to asyncRequestHandler tagged with the list type and the serial
                // stored above.
                return UMSInteractive.getInstance().getRequestedMemberOfCustomGroup(AppConfig.getInstance(InplayForInformationActivity.this).getUserGUID(),
                        groupGUID,
                        AppConfig.getInstance(InplayForInformationActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP,this.asyncRequestHandler);
    }
    /**
     *初始化视图
     */
    private void inCreateView() {
        list_show_applay_for = (ListView) findViewById(R.id.list_show_applay_for);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);
        tv_no_info.setVisibility(View.GONE);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("申请信息");
    }
    private Handler asyncRequestHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            //请求结果回调
            Bundle bundle = msg.getData();
            // Each message carries invokeType, serial and the parcelable result. A null invokeType
            // would make the string switch throw, so every message sent here must set it.
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType)
            {
                case ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP:
                    if(serial == asyncRequestMemberOfCustomGroup)
                    {
                        if (result instanceof GetRequestedMemberOfCustomGroupResult)
                        {
                            final GetRequestedMemberOfCustomGroupResult ret = (GetRequestedMemberOfCustomGroupResult) result;

                            // Only result code 0 counts as success. On any other code, or on a
                            // null member list, nothing is shown and tv_no_info stays hidden as
                            // inCreateView left it.
                            if(ret != null &&
                                    ret.getResult() == 0)
                            {
                                if(ret.getMembers()!=null){
                                    tv_no_info.setVisibility(View.VISIBLE);
                                    final List<UMSUser> userList = ret.getMembers();
                                    // A fresh list is built on each successful fetch, so row
                                    // positions follow this fetch's order. An empty member list
                                    // gives the adapter an empty list.
                                    requestedMembers = new ArrayList<UMSUser>();
                                    for (int i=0;i<userList.size();i++){
                                        // Each requester's six fields are logged at debug level
                                        // and then copied into a new UMSUser with the same values.
                                        ELog.d(TAG,"getUserGUID="+userList.get(i).getUserGUID());
                                        ELog.d(TAG,"getUserName="+userList.get(i).getUserName());
                                        ELog.d(TAG,"getIconUrl="+userList.get(i).getIconUrl());
                                        ELog.d(TAG,"isFriendFromBindedUser="+userList.get(i).isFriendFromBindedUser());
                                        ELog.d(TAG,"isFriend="+userList.get(i).isFriend());
                                        ELog.d(TAG,"isSTBUser="+userList.get(i).isSTBUser());
                                        requestedMembers.add(new UMSUser(userList.get(i).getUserGUID(),userList.get(i).getUserName(),
                                                userList.get(i).getIconUrl(),userList.get(i).isFriendFromBindedUser(),
                                                userList.get(i).isFriend(),userList.get(i).isSTBUser()));
                                    }
                                    // The listeners below are set on this new adapter, so every
                                    // successful fetch replaces them along with the list.
                                    ApplyForAdapter = new AdapterRequestApplyForList(tv_no_info,requestedMembers,InplayForInformationActivity.this);
                                    list_show_applay_for.setAdapter(ApplyForAdapter);
                                    //点击事件
                                    list_show_applay_for.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        }
                                    });
                                    //同意
                                    ApplyForAdapter.setOnAgreeClickListener(new AdapterRequestApplyForList.OnAgreeClickListener() {
                                        @Override
                                        public void onDeleteClick(final int i) {
                                            // i is the row position reported by the adapter and
                                            // selects the requester whose GUID is sent with true.
                                            // Storing the new serial means that if accept is
                                            // tapped twice before the first reply, only the second
                                            // reply is handled.
                                            asyncRequestMemberOfCustomGroupAgree = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                @Override
                                                public BaseResult run() {
                                                    // The index i is read when the background call runs,
                                                    // not at click time, so it must still be valid in
                                                    // requestedMembers then.
                                                    return UMSInteractive.getInstance().processCustomGroupRequest(adminGUID,
                                                            groupGUID,
                                                            requestedMembers.get(i).getUserGUID(),
                                                            true,
                                                            AppConfig.getInstance(InplayForInformationActivity.this).getUserLoginPassword());
                                                }
                                            },ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_AGREE,asyncRequestHandler);
                                        }
                                    });
                                    //拒绝
                                    ApplyForAdapter.setOnRefuseClickListener(new AdapterRequestApplyForList.OnRefuseClickListener() {
                                        @Override
                                        public void onDeleteClick(final int i) {
                                            // This is the same call as accept but passes false.
                                            // Its serial is kept in a separate field, so an accept
                                            // and a refuse in flight at the same time are each
                                            // handled.
                                            asyncRequestMemberOfCustomGroupRefuse = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                @Override
                                                public BaseResult run() {
                                                    return UMSInteractive.getInstance().processCustomGroupRequest(adminGUID,
                                                            groupGUID,
                                                            requestedMembers.get(i).getUserGUID(),
                                                            false,
                                                            AppConfig.getInstance(InplayForInformationActivity.this).getUserLoginPassword());
                                                }
                                            },ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_REFUSE,asyncRequestHandler);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_AGREE:
                    // A result code other than 0 shows a failure toast and keeps the screen open,
                    // so another row can be tried. Code 0 shows a success toast and finishes the
                    // activity.
                    if(serial == asyncRequestMemberOfCustomGroupAgree)
                    {
                        if (result instanceof ProcessCustomGroupRequestResult)
                        {
                            final ProcessCustomGroupRequestResult ret = (ProcessCustomGroupRequestResult) result;

                            if(ret != null)
                            {
                                if(ret.getResult() != 0){
                                    Toast.makeText(InplayForInformationActivity.this,"加入失败",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(InplayForInformationActivity.this,"你已同意加入",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_REFUSE:
                    // This mirrors the accept case: a failure leaves the screen open and a success
                    // finishes it.
                    if(serial == asyncRequestMemberOfCustomGroupRefuse)
                    {
                        if (result instanceof ProcessCustomGroupRequestResult)
                        {
                            final ProcessCustomGroupRequestResult ret = (ProcessCustomGroupRequestResult) result;

                            if(ret != null)
                            {
                                if(ret.getResult() != 0){
                                    Toast.makeText(InplayForInformationActivity.this,"拒绝失败",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(InplayForInformationActivity.this,"你已拒绝加入",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * Closes the screen only for the view with id iv_back. The method is public with a single View
     * parameter, which is the shape a layout onClick attribute needs if the layout refers to it.
     */
    public void MyOnClick(View view)
    {
        if (view.getId() == R.id.iv_back)
        {
            finish();
        }
    }
}
