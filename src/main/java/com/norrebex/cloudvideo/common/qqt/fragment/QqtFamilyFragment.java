/*
 * Shows the family-circle album for the user's first custom group and lets the user post to it,
 * leave the group, and delete or like entries. Loading is a two-step chain: getCircleData requests
 * the group list, and its reply stores groupID and groupType and then calls getFamilyAlbum, whose
 * reply fills mDataList and the list view. Every server call runs through AsyncInvokeAdapter and
 * comes back to the single asyncGroupInvokeHandler, which dispatches on the invoke type and drops
 * replies whose serial is not the latest one stored for that kind of call. The chain restarts when
 * the view is created and whenever the fragment is shown again, while an EventBus refresh event
 * reloads only the album.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.QqtUploadPhotoActivity;
import com.norrebex.cloudvideo.common.qqt.adapter.BaseAdapter;
import com.norrebex.cloudvideo.common.qqt.adapter.FamilyAdapter;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialogOut;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMFamilyCircleEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetFamilyAlbumResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnItemClickListener with an empty body, and View.OnClickListener for the add and
 * leave buttons, which initView registers.
 */
public class QqtFamilyFragment extends Fragment implements OnItemClickListener, View.OnClickListener {
    /**
     * Album entries from the last successful album reply. It stays null until an album reply with
     * a nonzero total count arrives, and the delete and like reply handlers index into it by
     * delPos and fabuPos.
     */
    private List<CSMFamilyCircleEntity> mDataList;

    protected SwipeRecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    private BaseAdapter baseAdapter;

    private View mainview;
    private Activity mActivity;
    private final String START_CALL_USERINFO = "getUserInfo";
    private int StartCallUSERINFO;
    private View rl_no;
    private ImageView add;

    /**
     * Serial of the latest group-list request. Case 0 of the handler ignores any reply with a
     * different serial, so an older reply that arrives after a newer request has started is
     * dropped.
     */
    private int CustomGroupSerial;

    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "getCostomGroup";
    private static final String ASYNC_INVOKE_TYPE_GET_FAMILY_ALBUM = "album";
    private static final String ASYNC_INVOKE_TYPE_LEAVE_GROUP = "canelGroup";
    /**
     * Serial shared by getFamilyAlbum and leaveGroup, so only the reply of whichever of the two
     * started last passes its check in case 1 or case 5 of the handler.
     */
    private int asyncGetSerial;

    /**
     * Set from the first group of a successful group-list reply and reset to an empty string after
     * leaving. The add button and the album picker open the upload screen only when it is non-null
     * and non-empty.
     */
    private String groupID;
    private String groupType;
    private PopupWindow mPopWindow;
    private int mPos;
    /**
     * Position saved when a delete request starts; the reply uses it to remove the same row from
     * mDataList.
     */
    private int delPos;
    /**
     * Position saved when a like or unlike request starts; the reply uses it to update that
     * entry's like list and count.
     */
    private int fabuPos;
    private CompoundButton _compoundButton;
    private int userPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainview = inflater.inflate(R.layout.activity_qqt_family, container, false);
        mActivity = getActivity();
        // Registering here means the fragment receives REFRESE_QQT_FAMILYDATA events; the
        // registration is released in onDestroyView.
        EventBus.getDefault().register(this);
        getCircleData();
        initView();
        return mainview;
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again after being hidden, the whole chain from group list to
        // album runs again; hiding does nothing.
        super.onHiddenChanged(hidden);
        if (hidden) {
            //相当于Fragment的onPause
        } else {
            getCircleData();
            //相当于Fragment的onResume
        }
    }
    /**
     * Looks up the views, hides the back arrow, wires the add and leave buttons to onClick, and
     * sets up the RecyclerView through the three create methods. The adapter built here is
     * attached to the RecyclerView only when an album with entries arrives.
     */
    private void initView() {
        mainview.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        rl_no = mainview.findViewById(R.id.rl_no);
        mRecyclerView = (SwipeRecyclerView) mainview.findViewById(R.id.recyclerview);
        add = (ImageView) mainview.findViewById(R.id.add);
        add.setOnClickListener(this);
        mainview.findViewById(R.id.canel).setOnClickListener(this);
        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();
        baseAdapter = createAdapter();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);//添加分割线
        mRecyclerView.setOnItemClickListener(this);
        // Builds a FamilyAdapter whose delete callback, when invoked with a position, stores it in
        // delPos before starting the request, because case 2 of the handler removes
        // mDataList.get(delPos) on success.
        final FamilyAdapter familyAdapter = new FamilyAdapter(getActivity());
            familyAdapter.buttonSetOnclick(new FamilyAdapter.ButtonInterface() {
                @Override
                public void onclick(View view, final int position) {
                    delPos = position;
                    // The delete request shares HttpFunction.asyncdelFamilyCircleInfoSerial with
                    // the like and unlike requests, so starting any one of them makes the handler
                    // ignore a still-pending reply to the others.
                    HttpFunction.asyncdelFamilyCircleInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return CSMInteractive.getInstance().delFamilyCircleInfo(mDataList.get(position).getId()+"");
                        }
                    }, "ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE", asyncGroupInvokeHandler);
                }
            });
        // A second FamilyAdapter carries the like checkbox callback. Checked starts an add-like
        // request and unchecked starts a remove-like request, both for the entry's apply UUID and
        // the current user or set-top-box ID.
        final FamilyAdapter familyAdapter2 = new FamilyAdapter(getActivity());
        familyAdapter2.checkBoxSetOnChecked(new FamilyAdapter.CheckBoxInterface() {
            @Override
            public void OnCheckedChange(CompoundButton compoundButton, boolean ischeck, final int position) {
                // fabuPos is stored before the request starts, so the reply in case 3 or case 4
                // updates the same entry.
                fabuPos = position;
                _compoundButton = compoundButton;
                if (ischeck){
                    HttpFunction.asyncdelFamilyCircleInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return CSMInteractive.getInstance().addFabulous(mDataList.get(position).getApplyUUID()+"",AppConfig.getInstance(getActivity()).getUserIDOrSTBID());
                        }
                    }, "ASYNC_INVOKE_TYPE_ADD_FABULOUS", asyncGroupInvokeHandler);
                }else {
                    HttpFunction.asyncdelFamilyCircleInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return CSMInteractive.getInstance().delFabulous(mDataList.get(position).getApplyUUID()+"",AppConfig.getInstance(getActivity()).getUserIDOrSTBID());
                        }
                    }, "ASYNC_INVOKE_TYPE_DEL_FABULOUS", asyncGroupInvokeHandler);
                }
            }
        });
    }

    /**
     * These factory methods are protected so a subclass can swap the layout manager, the divider
     * or the adapter; initView calls them in this order.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.whitesmoke));
    }
    /**
     * The adapter receives the shared asyncGroupInvokeHandler, so any request it starts with that
     * handler is dispatched by the same switch.
     */
    protected BaseAdapter createAdapter() {
        return new FamilyAdapter(getActivity(),asyncGroupInvokeHandler);
    }

    @Override
    public void onItemClick(View itemView, int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Posting needs a group. The upload screen receives groupid and grouptype as
                // extras; without a group, a toast asks the user to check that they have joined a
                // family circle.
                if (groupID != null && groupID.length() > 0) {
                    Intent intent = new Intent(getContext(), QqtUploadPhotoActivity.class);
                    intent.putExtra("groupid", groupID);
                    intent.putExtra("grouptype", groupType);
                    startActivity(intent);
                }else {
                    BuildUtils.setToast(getContext(),"请先确认是否加入了家庭圈?");
                }
                break;
            case R.id.canel:
                showLeaveCircleDialog();
                break;
        }
    }
    /**
     * Only the confirming button starts leaveGroup; the other button's listener is empty.
     */
    private void showLeaveCircleDialog() {
            new ConfirmDialogOut(getContext(), "您是否确定退出家庭圈？", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing 2 to requestJoinCustomGroup is used here as the leave request; its
                    // reply is handled as LEAVE_GROUP.
                    leaveGroup(2);
                }
            }, "否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    /**
     * Starts the group-list request with the user or set-top-box ID and the stored login password.
     * Case 0 of the handler matches its reply by CustomGroupSerial and then loads the album.
     */
    private void getCircleData() {
        AppConfig.getInstance(mActivity).getUserGUID();
        final String userPassword = AppConfig.getInstance(mActivity).getUserLoginPassword();
        CustomGroupSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getCustomGroupList(AppConfig.getInstance(mActivity).getUserIDOrSTBID(), "1", false, userPassword);
            }
        }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupInvokeHandler);

    }

    /**
     * Requests page 1 of the album for the given group, with a page size of "20". The EventBus
     * refresh calls this with the stored groupID and groupType, which are null before any group
     * reply and empty after leaving.
     */
    private void getFamilyAlbum(final String groupid, final String groupType) {
        asyncGetSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getFamilyAlbum(AppConfig.getInstance(mActivity).getUserIDOrSTBID(), groupid, groupType, "20", 1);
            }
        }, ASYNC_INVOKE_TYPE_GET_FAMILY_ALBUM, asyncGroupInvokeHandler);
    }
    /**
     * Sends the leave request for the stored groupID. The result argument is passed unchanged as
     * the last argument of requestJoinCustomGroup.
     */
    private void leaveGroup(final int result) {
        asyncGetSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().requestJoinCustomGroup(AppConfig.getInstance(mActivity).getUserIDOrSTBID(), groupID, "", result);
            }
        }, ASYNC_INVOKE_TYPE_LEAVE_GROUP, asyncGroupInvokeHandler);
    }
    /**
     * 展示从手机相册选择图片的底部对话框
     */
    public int  showAlbumPickDialog() {
        // The list holds one item, so position 0 is the only choice. It repeats the add button's
        // group check before opening the upload screen.
        List<String > list=new ArrayList();
        list.add("从手机相册选择");
        DialogUIUtils.showBottomSheetAndCancel(getActivity(), list, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if(position==0){
                    if (groupID != null && groupID.length() > 0) {
                        Intent intent = new Intent(getContext(), QqtUploadPhotoActivity.class);
                        intent.putExtra("groupid", groupID);
                        intent.putExtra("grouptype", groupType);
                        startActivity(intent);
                    }else {
                        BuildUtils.setToast(getContext(),"请先确认是否加入了家庭圈?");
                    }
                }
            }
            // The bottom cancel button only writes a log line.
            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }
        }).show();
        // Always returns 0, so callers get no choice back from the sheet.
        return 0;
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * replies are handled on that thread. Each message bundle carries invokeType, serial and the
     * parcelable result.
     */
    private final Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            final String invokeType = bundle.getString("invokeType");
            final int serial = bundle.getInt("serial");
            final BaseResult result = bundle.getParcelable("result");
            // invokeType is first mapped to an index. An unknown type leaves i at -1, which
            // matches no case below, so the message is ignored; for example, "album" maps to 1.
            int i =-1;
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP:
                    i = 0;
                    break;
                case ASYNC_INVOKE_TYPE_GET_FAMILY_ALBUM:
                    i = 1;
                    break;
                case "ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE":
                    i =2;
                    break;
                case "ASYNC_INVOKE_TYPE_ADD_FABULOUS":
                    i= 3;
                    break;
                case "ASYNC_INVOKE_TYPE_DEL_FABULOUS":
                    i= 4;
                    break;
                case ASYNC_INVOKE_TYPE_LEAVE_GROUP:
                    i= 5;
                    break;
            }
            switch (i) {
                case 0:
                    // Only the reply to the latest group-list request is used. On result 0 with a
                    // non-empty list, the first group is taken, the rest are ignored, and the
                    // album load starts; any other outcome leaves groupID and the list as they
                    // were.
                    if (serial == CustomGroupSerial) {
                        if (result instanceof GetCustomGroupListResult) {
                            GetCustomGroupListResult ret = (GetCustomGroupListResult) result;
                            if (ret != null) {
                                if (ret.getResult() == 0) {
                                    if (ret.getGroupList() != null && ret.getGroupSize() > 0) {
                                        List<UMSCustomGroup> customGroups = ret.getGroupList();
                                        groupID = customGroups.get(0).getGroupGUID();
                                        groupType = customGroups.get(0).getGroupType();
                                        getFamilyAlbum(customGroups.get(0).getGroupGUID(), customGroups.get(0).getGroupType());
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    // On result 0 with entries, the adapter is attached and fed a fresh BaseModel
                    // that wraps mDataList. A total count of 0 hides the list and shows the empty
                    // view rl_no instead, and a nonzero result code changes nothing.
                    if (serial == asyncGetSerial) {
                        if (result instanceof GetFamilyAlbumResult) {
                            GetFamilyAlbumResult ret = (GetFamilyAlbumResult) result;
                            if (ret != null) {
                                if (ret.getResult() == 0) {
                                    if (ret.getTotalCount() != 0) {
                                        mDataList = ret.getFamilyCircleInfo();
                                        mRecyclerView.setAdapter(baseAdapter);
                                        BaseModel baseModel = new BaseModel();
                                        baseModel.setArr(mDataList);
                                        baseAdapter.notifyDataSetChanged(baseModel);
                                        rl_no.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                    } else {
                                        mRecyclerView.setVisibility(View.GONE);
                                        rl_no.setVisibility(View.VISIBLE);
                                    }

                                }
                            } else {
                                Toast.makeText(mActivity, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case 2:
                    // On success, the row at delPos is removed locally instead of being reloaded.
                    // For example, deleting position 2 of 5 entries leaves 4, and the adapter gets
                    // a new BaseModel over the shorter list.
                    if (serial == HttpFunction.asyncdelFamilyCircleInfoSerial) {
                        BaseResult ret = result;
                        if (ret.getResult() == 0) {
                            Toast.makeText(mActivity,"删除成功",Toast.LENGTH_SHORT).show();
                            mDataList.remove(delPos);
                            BaseModel baseModel = new BaseModel();
                            baseModel.setArr(mDataList);
                            baseAdapter.notifyDataSetChanged(baseModel);
                        }else {
                            Toast.makeText(mActivity,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 3:
                    // On success, the entry's like list is replaced by a new list that holds just
                    // the current user ID, and its count rises by one, for example from 4 to 5. No
                    // reload is made.
                    if (serial == HttpFunction.asyncdelFamilyCircleInfoSerial) {
                        BaseResult ret = result;
                        if (ret.getResult() == 0) {
                            Toast.makeText(mActivity,"点赞成功",Toast.LENGTH_SHORT).show();
                            List<String> namelist = new ArrayList<>();
                            namelist.add(AppConfig.getInstance(getActivity()).getUserIDOrSTBID());
                            mDataList.get(fabuPos).setFabuList(namelist);
                            mDataList.get(fabuPos).setFabulousCount(mDataList.get(fabuPos).getFabulousCount()+1);
                            BaseModel baseModel = new BaseModel();
                            baseModel.setArr(mDataList);
                            baseAdapter.notifyDataSetChanged(baseModel);

                        }else {
                            Toast.makeText(mActivity,"点赞失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 4:
                    // On success, entries equal to the current user ID are removed from the
                    // entry's like list and the count drops by one, for example from 5 to 4. On
                    // failure, only a toast is shown.
                    if (serial == HttpFunction.asyncdelFamilyCircleInfoSerial) {
                        BaseResult ret = result;
                        if (ret.getResult() == 0) {
                            for (int i1 = 0; i1 < mDataList.get(fabuPos).getFabuList().size(); i1++) {
                                if (mDataList.get(fabuPos).getFabuList().get(i1).equals(AppConfig.getInstance(getActivity()).getUserIDOrSTBID())){
                                    mDataList.get(fabuPos).getFabuList().remove(i1);
                                }
                            }
                            mDataList.get(fabuPos).setFabulousCount(mDataList.get(fabuPos).getFabulousCount()-1);
                            BaseModel baseModel = new BaseModel();
                            baseModel.setArr(mDataList);
                            baseAdapter.notifyDataSetChanged(baseModel);
                        }else {
                            Toast.makeText(mActivity,"取消点赞失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 5:
                    // On success, groupID and groupType become empty strings, which blocks the add
                    // button and the album picker, and the empty view replaces the list. mDataList
                    // itself is kept.
                    if (serial == asyncGetSerial) {
                        if (result instanceof BaseResult) {
                            BaseResult ret = result;
                            if (ret.getResult() == 0) {
                                groupID = "";
                                groupType = "";
                                mRecyclerView.setVisibility(View.GONE);
                                rl_no.setVisibility(View.VISIBLE);
                                Toast.makeText(mActivity, "您已成功退出家庭圈.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, "退出家庭圈失败.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Opens a focusable, full-width popup at the bottom that holds the comment layout;
     * SOFT_INPUT_ADJUST_RESIZE makes the popup resize when the keyboard shows. The anchor passed
     * to showAtLocation is a newly inflated copy of the fragment layout.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_feed_comment_layout, null);
         mPopWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mPopWindow.setFocusable(true);
        View rootview = LayoutInflater.from(getContext()).inflate(R.layout.activity_qqt_family, null);

        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Runs on the main thread because of ThreadMode.MAIN. A REFRESE_QQT_FAMILYDATA message reloads
     * only the album for the stored group, not the group list; other message IDs are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_FAMILYDATA) {
            getFamilyAlbum(groupID,groupType);
        }
    }
}
