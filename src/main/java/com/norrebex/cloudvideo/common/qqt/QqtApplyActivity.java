/*
 * Shows one list of friend requests built from three server queries run strictly one after
 * another: requests this user sent, users not yet applied to, and the list tagged "BeInvited".
 * Each query is started from the handler when the previous one replies. Every reply reaches
 * FriendsInfoHandler with an invokeType and a serial that must match the serial stored for that
 * step. Steps one and two only store their lists in fields and tag each user with an invitation
 * state. Step three clears the adapter, fills it from all three lists, posts the incoming count on
 * EventBus and chooses between the list and the empty view.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterWeApply;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 他申请的，我申请的，未申请的页面
 */
public class QqtApplyActivity extends BaseActivity implements OnItemClickListener,View.OnClickListener{
    private ImageView iv_back;
    private AdapterWeApply adapterWeApply;
    private ListView listView;
    private RelativeLayout mRelayout;
    private Activity mActivity;

    /**
     * The three invokeType tags route replies to the three steps; each paired int field holds the
     * serial of that step's latest call.
     */
    private final String ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO  = "ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO";
    private int ReturnGoFriendsInfo;
    private final String ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO  = "ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO";
    private  int ReturnToFriendsInfo;
    private  final String ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO  = "ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO";
    private int ReturnUnFriendsInfo;
    /**
     * Written and returned by each background call; the handler's branches declare their own local
     * of the same name, which shadows this field.
     */
    private GetFriendListResult getFriendListResult;
    /**
     * sentRequestUsers holds my sent requests and unappliedUsers the unapplied list; both are read again when
     * the last request finishes, so they must be filled first.
     */
    List<UMSUser> sentRequestUsers;
    List<UMSUser> unappliedUsers;

    /**
     * newFriendGot is set by step one or two when its list is non-empty, requestedFriendGot by
     * step three when the incoming list is non-empty, and dataLoaded once both hold; e.g. 2 sent,
     * 0 unapplied and 1 incoming set newFriendGot in step one, then requestedFriendGot and
     * dataLoaded in step three.
     */
    private boolean newFriendGot = false;
    private boolean requestedFriendGot = false;
    private boolean dataLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_apply);
        mActivity = this;
        initView();
    }

    private void initView(){
        mRelayout = (RelativeLayout) findViewById(R.id.rl_no);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lw_we_apply);
        // The adapter starts with no items and is filled only when step three succeeds.
        adapterWeApply = new AdapterWeApply(null,this);
        listView.setAdapter(adapterWeApply);

        loadData();
    }
    private void loadData() {
        // Resetting the flags first keeps a reload from inheriting dataLoaded from an earlier
        // pass.
        dataLoaded = false;
        newFriendGot = false;
        requestedFriendGot = false;
        //我申请的   1
        ReturnGoFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                getFriendListResult = UMSInteractive.getInstance().getRequestedFriendList(AppConfig.getInstance(mActivity).getUserIDOrSTBID(), AppConfig.getInstance(mActivity).getUserLoginPassword());
                return getFriendListResult;
            }
        }, ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO, FriendsInfoHandler);
    }


    /**
     * 获取好友列表消息
     */
    private Handler FriendsInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType){
                case ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO:
                    if (ReturnGoFriendsInfo == serial || ReturnToFriendsInfo==serial) {
                        if (result instanceof GetFriendListResult) {
                            GetFriendListResult getFriendListResult = (GetFriendListResult) result;
                            if ( null != getFriendListResult) {
                                int returnCode = getFriendListResult.getResult();
                                switch (returnCode){
                                    case 0:
                                        sentRequestUsers = new ArrayList<UMSUser>();
                                        // The new empty list is replaced at once by the server's
                                        // list, which can be null; a null or empty list leaves
                                        // newFriendGot unset, and a non-zero code leaves
                                        // sentRequestUsers as it was.
                                        sentRequestUsers = getFriendListResult.getList();
                                        if (sentRequestUsers != null && sentRequestUsers.size() > 0) {
                                            if (adapterWeApply!=null) {
                                                if(invokeType.equals(ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO)) {
                                                    if (ReturnGoFriendsInfo == serial) {
                                                        for (int i = 0; i < sentRequestUsers.size(); i++) {
                                                            // Tags each sent request "invitation", setting it
                                                            // apart from the "unvitation" and "BeInvited"
                                                            // entries merged in step three.
                                                            sentRequestUsers.get(i).setInvitationState("invitation");
                                                        }

                                                        newFriendGot =  true;
                                                        // requestedFriendGot is set only in step three,
                                                        // which has not run yet after loadData, so
                                                        // dataLoaded stays false here on a first pass.
                                                        if(requestedFriendGot){
                                                            dataLoaded = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    //未申请的  2
                    ReturnUnFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            getFriendListResult = UMSInteractive.getInstance().getUmFriendList(AppConfig.getInstance(mActivity).getUserIDOrSTBID(), AppConfig.getInstance(mActivity).getUserLoginPassword());
                            return getFriendListResult;
                        }
                    }, ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO, FriendsInfoHandler);
                    break;
                case ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO:
                    // Unlike step two, step three is started only inside this serial check, so a
                    // step-two reply with a stale serial ends the chain.
                    if (ReturnUnFriendsInfo == serial) {
                        if (result instanceof GetFriendListResult) {
                            GetFriendListResult getFriendListResult = (GetFriendListResult) result;
                            if ( null != getFriendListResult) {
                                int returnCode = getFriendListResult.getResult();
                                switch (returnCode){
                                    case 0:
                                        unappliedUsers = new ArrayList<UMSUser>();
                                        unappliedUsers = getFriendListResult.getList();
                                        if (unappliedUsers != null && unappliedUsers.size() > 0) {
                                            for (int i = 0; i < unappliedUsers.size(); i++) {
                                                // Tags each unapplied user "unvitation" for the
                                                // merged list.
                                                unappliedUsers.get(i).setInvitationState("unvitation");
                                            }

                                            // Step two sets the same newFriendGot flag as step
                                            // one, so either non-empty list marks it.
                                            newFriendGot =  true;
                                            if(requestedFriendGot){
                                                dataLoaded = true;
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                        // Step 3 starts whatever step 2 returned, as step 2 does after step 1.
                        ReturnToFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // Step three fetches the list that is tagged "BeInvited" below and
                                // counted for the badge event.
                                QqtApplyActivity.this.getFriendListResult = UMSInteractive.getInstance().getNewFriendList(AppConfig.getInstance(mActivity).getUserIDOrSTBID(), AppConfig.getInstance(mActivity).getUserLoginPassword());
                                return QqtApplyActivity.this.getFriendListResult;
                            }
                        }, ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO, FriendsInfoHandler);
                    }
                    break;
                case ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO:
                    if (ReturnGoFriendsInfo == serial || ReturnToFriendsInfo==serial) {
                        if (result instanceof GetFriendListResult) {
                            GetFriendListResult getFriendListResult = (GetFriendListResult) result;
                            if ( null != getFriendListResult) {
                                int returnCode = getFriendListResult.getResult();
                                switch (returnCode){
                                    case 0:
                                        // umsUsers only gathers the lists added below so the empty
                                        // case can be decided at the end; it is never given to the
                                        // adapter.
                                        List<UMSUser> umsUsers = new ArrayList<UMSUser>();
                                        List<UMSUser> umsUserToFriend = getFriendListResult.getList();
                                        if (adapterWeApply == null) return;
                                        // Clearing first lets each pass rebuild the list; the
                                        // lists go to setItem in the fixed order sent, unapplied,
                                        // incoming.
                                        adapterWeApply.clearItem();
                                        // These fields hold whatever steps one and two last
                                        // stored, which can be lists from an earlier pass if a
                                        // later step returned a non-zero code.
                                        if (sentRequestUsers != null && sentRequestUsers.size() > 0) {
                                            mRelayout.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            umsUsers.addAll(sentRequestUsers);
                                            adapterWeApply.setItem(sentRequestUsers);
                                        }

                                        if (unappliedUsers != null && unappliedUsers.size() > 0) {
                                            mRelayout.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            umsUsers.addAll(unappliedUsers);
                                            adapterWeApply.setItem(unappliedUsers);
                                        }

                                        // The REFRESH_FRIDENT_RED event carries the incoming
                                        // count, or 0 for a null or empty list; for example, 3
                                        // incoming requests post 3.
                                        if (umsUserToFriend != null && umsUserToFriend.size() >0){
                                            EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_FRIDENT_RED).setData(umsUserToFriend.size()));
                                        }else {
                                            EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_FRIDENT_RED).setData(0));
                                        }

                                        if (umsUserToFriend != null && umsUserToFriend.size() > 0) {
                                            if (adapterWeApply != null) {
                                                mRelayout.setVisibility(View.GONE);
                                                listView.setVisibility(View.VISIBLE);
                                                if (invokeType.equals(ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO)) {
                                                    // Only a reply carrying step three's own serial tags
                                                    // and adds the incoming users; one matching step
                                                    // one's serial still refreshes the badge and the two
                                                    // stored lists.
                                                    if (ReturnToFriendsInfo == serial) {
                                                        for (int i = 0; i < umsUserToFriend.size(); i++) {
                                                            umsUserToFriend.get(i).setInvitationState("BeInvited");
                                                        }
                                                        umsUsers.addAll(umsUserToFriend);
                                                        adapterWeApply.setItem(umsUserToFriend);

                                                        requestedFriendGot =  true;
                                                        if(newFriendGot){
                                                            dataLoaded = true;
                                                        }


                                                    }
                                                }
                                            }

                                        } else {
                                            // With no incoming users, the empty view rl_no appears
                                            // only when steps one and two also gave nothing: 0
                                            // sent, 0 unapplied and 0 incoming show rl_no, while 2
                                            // sent and 0 incoming keep the list visible.
                                            if (umsUsers.size() > 0){
                                                mRelayout.setVisibility(View.GONE);
                                                listView.setVisibility(View.VISIBLE);
                                            }else {
                                                mRelayout.setVisibility(View.VISIBLE);
                                                listView.setVisibility(View.GONE);
                                            }
                                        }
                                        break;
                                    // Only this error code shows a toast; other non-zero codes
                                    // skip clearItem and leave the previous list and views
                                    // unchanged.
                                    case BaseResult.SERVER_RESPONSE_FORMAT_ERROR:
                                        Toast.makeText(mActivity, "服务端返回数据格式错误", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }

                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // finish is called for back, and false is returned for every key.
            finish();
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
