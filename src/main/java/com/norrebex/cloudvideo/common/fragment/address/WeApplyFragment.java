/*
 * Shows the current user's pending friend relations, which it loads through three chained requests
 * made with AsyncInvokeAdapter. reloadData resets the completion flags and sends the first
 * request. FriendsInfoHandler receives each result tagged with a type string and a serial, uses
 * the result only when the serial matches a stored one, and then sends the next request. The
 * requested and unverified lists wait in fields until the last step, which fills AdapterWeApply,
 * switches between the list and the empty layout, and posts the new-friend count on EventBus.
 * onAttach and onCreateView must have run before results arrive, because the handler uses
 * mActivity and the views.
 */
package com.norrebex.cloudvideo.common.fragment.address;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.adapter.AdapterWeApply;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeApplyFragment extends Fragment {

    /**
     * Type tags passed to AsyncInvokeAdapter.invoke and read back from the message's "invokeType"
     * key to pick the handler branch.
     */
    private final String ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO = "ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO";
    private final String ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO = "ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO";
    private final String ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO = "ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO";
    private boolean newFriendGot = false;
    private boolean requestedFriendGot = false;
    private Activity mActivity;
    /**
     * Written by each request block and returned as its result; the handler reads the result from
     * the message and shadows this field with a local variable.
     */
    private GetFriendListResult getFriendListResult;
    /**
     * Serials returned by AsyncInvokeAdapter.invoke, one per request type. A response is used only
     * when its "serial" matches one of them, so replies from an earlier reload are ignored once a
     * newer request has been sent.
     */
    private int ReturnGoFriendsInfo, ReturnToFriendsInfo, ReturnUnFriendsInfo;
    /**
     * Kept between handler steps: the requested and unverified lists are stored here and merged
     * into the adapter only when the third response arrives.
     */
    List<UMSUser> requestedUsers, umsUsersUn;
    private AdapterWeApply adapterWeApply;
    private ListView listView;
    private RelativeLayout mRelayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; mActivity is later used for
        // AppConfig lookups and for the toast.
        mActivity = (Activity) context;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay.
     */
    public WeApplyFragment() {
        super();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_we_apply, container, false);
        listView = (ListView) view.findViewById(R.id.lw_we_apply);
        mRelayout = (RelativeLayout) view.findViewById(R.id.rl_no);
        // The adapter starts with no items; the handler fills it later through clearItem and
        // setItem.
        adapterWeApply = new AdapterWeApply(null, getActivity());
        listView.setAdapter(adapterWeApply);
        TextTypefaceUtil.TextTypeFZBIAOYSJW(view.findViewById(R.id.WeApplyNoDataTextViewId));
        return view;
    }

    private void loadData() {
        // All three flags are cleared before the first request, so a reload sets dataLoaded again
        // only after the new round's results arrive.
        dataLoaded = false;
        newFriendGot = false;
        requestedFriendGot = false;

        // Starts the chain by requesting the requested-friend list; the stored serial lets the
        // handler match the reply to this round.
        ReturnGoFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                getFriendListResult = UMSInteractive.getInstance().getRequestedFriendList(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(getActivity()).getUserLoginPassword());
                return getFriendListResult;
            }
        }, ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO, FriendsInfoHandler);

    }

    /**
     * Public entry point: nothing loads until a caller invokes this, because onCreateView sends no
     * request.
     */
    public void reloadData() {
        loadData();
    }
    /**
     * Set to true only after both newFriendGot and requestedFriendGot have been set in the
     * handler.
     */
    private boolean dataLoaded = false;
    // Requests are chained: requested list, then unverified list, then new friend list.
    private Handler FriendsInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult baseResult = data.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO:


                    // A reply is used when its serial matches either the first or the third stored
                    // serial; the "invitation" tagging below additionally needs the first.
                    if ((ReturnGoFriendsInfo == serial ||ReturnToFriendsInfo == serial) && baseResult instanceof GetFriendListResult) {
                        GetFriendListResult getFriendListResult = (GetFriendListResult) baseResult;
                        if (getFriendListResult == null) break;

                        // Any result code other than 0 leaves requestedUsers unchanged, but the next
                        // request in the chain is still sent below.
                        switch (getFriendListResult.getResult()) {
                            case 0:
                                requestedUsers = new ArrayList<>();
                                // The list from the result replaces the fresh ArrayList, so
                                // requestedUsers can be null here when the server sends no list.
                                requestedUsers = getFriendListResult.getList();
                                if (requestedUsers != null && requestedUsers.size() > 0){
                                    if (adapterWeApply != null ){
                                        if (invokeType.equals(ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO) && ReturnGoFriendsInfo == serial) {
                                            for (int i = 0; i < requestedUsers.size(); i++) {
                                                // Each user is tagged with a state string naming its
                                                // source list: "invitation" here, "unvitation" and
                                                // "BeInvited" in the later steps.
                                                requestedUsers.get(i).setInvitationState("invitation");
                                            }

                                            newFriendGot = true;
                                            if(requestedFriendGot){
                                                dataLoaded = true;
                                            }
                                        }
                                    }

                                }
                                break;
                        }
                    }
                    // The unverified-list request is also sent when the serial does not match or
                    // the result is not a GetFriendListResult, so the chain always continues past
                    // this step.
                    ReturnUnFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            getFriendListResult = UMSInteractive.getInstance().getUmFriendList(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(getActivity()).getUserLoginPassword());
                            return getFriendListResult;
                        }
                    }, ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO, FriendsInfoHandler);
                    break;
                case ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO:
                    if (ReturnUnFriendsInfo == serial && baseResult instanceof GetFriendListResult) {
                        GetFriendListResult getFriendListResult = (GetFriendListResult) baseResult;
                        if (getFriendListResult == null) break;

                        switch (getFriendListResult.getResult()) {
                            case 0:
                                umsUsersUn = new ArrayList<>();
                                umsUsersUn = getFriendListResult.getList();
                                if (umsUsersUn != null && umsUsersUn.size() > 0){
                                    {
                                        for (int i = 0; i < umsUsersUn.size(); i++) {
                                            umsUsersUn.get(i).setInvitationState("unvitation");
                                        }
                                        // A non-empty unverified list sets newFriendGot too, the
                                        // same flag the first step sets.
                                        newFriendGot = true;
                                        if(requestedFriendGot){
                                            dataLoaded = true;
                                        }
                                    }
                                }
                                // Unlike the first step, the third request is sent only when this
                                // result code is 0; any other code ends the chain, so the adapter
                                // and views are not refreshed.
                                ReturnToFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        WeApplyFragment.this.getFriendListResult = UMSInteractive.getInstance().getNewFriendList(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(getActivity()).getUserLoginPassword());
                                        return WeApplyFragment.this.getFriendListResult;
                                    }
                                }, ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO, FriendsInfoHandler);

                                break;
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO:



                    if ((ReturnGoFriendsInfo == serial || ReturnToFriendsInfo == serial) && baseResult instanceof GetFriendListResult) {
                        GetFriendListResult getFriendListResult = (GetFriendListResult) baseResult;
                        if (getFriendListResult == null) break;

                        switch (getFriendListResult.getResult()) {
                            case 0:

                                List<UMSUser> umsUserList = new ArrayList<>();
                                List<UMSUser> newFriendList = getFriendListResult.getList();
                                // Returning here ends handleMessage, so no badge event is posted
                                // when the view has not been created.
                                if (adapterWeApply == null) {
                                    return;
                                }
                                // clearItem runs before the setItem calls, so the three lists are
                                // added in order: requested, unverified, then new.
                                adapterWeApply.clearItem();
                                if (requestedUsers != null && requestedUsers.size() >0 ){
                                    mRelayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // umsUserList only counts the entries shown, for the
                                    // visibility choice in the else branch below.
                                    umsUserList.addAll(requestedUsers);
                                    adapterWeApply.setItem(requestedUsers);
                                }
                                if (umsUsersUn != null && umsUsersUn.size() >0){
                                    mRelayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    umsUserList.addAll(umsUsersUn);
                                    adapterWeApply.setItem(umsUsersUn);
                                }

                                if (newFriendList != null && newFriendList.size()>0 ){
                                    // The event carries the number of new-friend entries, for
                                    // example 3 for three entries, and 0 when the list is null or
                                    // empty.
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_FRIDENT_RED).setData(newFriendList.size()));
                                }else{
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_FRIDENT_RED).setData(0));
                                }

                                if(newFriendList != null && newFriendList.size() > 0 ){
                                    if (adapterWeApply != null ){
                                        mRelayout.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        // Tagging and adding the new-friend list also require the
                                        // serial to match the third request; a reply accepted
                                        // under the first serial changes visibility but adds
                                        // nothing.
                                        if (invokeType.equals(ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO) && ReturnToFriendsInfo == serial) {
                                            for (int i = 0; i < newFriendList.size(); i++) {
                                                newFriendList.get(i).setInvitationState("BeInvited");
                                            }
                                            umsUserList.addAll(newFriendList);
                                            adapterWeApply.setItem(newFriendList);
                                            // Setting requestedFriendGot here and newFriendGot in
                                            // the earlier steps makes dataLoaded true whichever
                                            // flag is set last.
                                            requestedFriendGot = true;
                                            if(newFriendGot){
                                                dataLoaded = true;
                                            }
                                       }
                                    }
                                }else{
                                    // With no new friends, the list stays visible if earlier steps
                                    // supplied entries. For example, 2 requested and 0 unverified
                                    // shows the list, while 0 and 0 shows the empty layout.
                                    if (umsUserList.size() > 0 ){
                                        mRelayout.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }else{
                                        mRelayout.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 3:
                                // Result code 3 shows a short toast with a fixed message and
                                // leaves the list and views as they were; other nonzero codes do
                                // nothing.
                                Toast.makeText(mActivity, "\u670d\u52a1\u7aef\u8fd4\u56de\u6570\u636e\u683c\u5f0f\u9519\u8bef", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    break;

            }
        }
    };

}
