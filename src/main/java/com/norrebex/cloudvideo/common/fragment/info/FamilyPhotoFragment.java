/*
 * Shows a paged, pull-to-refresh list of a group's family album and labels each upload with the
 * uploader's nickname and icon. Building the view stores the group GUID and type from the
 * activity's intent in AppConfig, then asks for the group's members. Only after a non-empty member
 * list arrives is a fresh adapter made and page 1 of the album requested. Every request runs
 * through AsyncInvokeAdapter and replies to one Handler, which dispatches on the message's
 * invokeType and drops replies that are not for the latest request. Pull-to-refresh restarts at
 * page 1, loading more asks for the next page, and a successful delete reported to the same
 * handler triggers a refresh.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.view.photoView.Image;
import com.norrebex.cloudvideo.common.view.scanner.MyListView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMFamilyCircleEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetFamilyAlbumResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.ArrayList;
import java.util.List;

public class FamilyPhotoFragment extends Fragment implements MyListView.OnRefreshListener {
    private static final String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";
    private static final String ASYNC_INVOKE_TYPE_GET_FAMILY_ALBUM = "album";
    private Activity mActivity;
    private MyListView listView;
    private TextView tv_no_info;
    /**
     * Static, so every instance shares one page counter. getFamilyPhoto and updateRefresh reset it
     * to 1.
     */
    public static int pageIndex = 1;
    /**
     * Number of album items per page, sent to the server as a string.
     */
    private static final String pageSize = "10";
    /**
     * Serial of the latest request of either kind. Both request methods overwrite it, so a reply
     * to an older request is ignored even when that request was of the other kind.
     */
    private int asyncGetSerial;
    /**
     * Replaced on each getFamilyPhoto call, and given asyncInvokeHandler, so the adapter posts to
     * the same dispatcher.
     */
    private AdapterFamilyPhoto familyPhoto;
    //adapter用到的集合
    private List<List<Image>> imagesList;
    /**
     * Members from the last successful group-info reply; the album reply uses them to label
     * entries, and shows the no-info text when there are none.
     */
    private List<UMSUser> members;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bucketsView = inflater.inflate(R.layout.fragment_family_photo, container, false);
        listView = (MyListView) bucketsView.findViewById(R.id.lv_main);
        tv_no_info = (TextView) bucketsView.findViewById(R.id.tv_no_info);
        tv_no_info.setVisibility(View.GONE);
        //设置监听，用于刷新
        listView.setonRefreshListener(this);
        Intent intent = mActivity.getIntent();
        Bundle extras = intent.getExtras();
        String groupGUID = extras.getString("groupGUID");
        AppConfig.getInstance(mActivity).setGrpGUID(groupGUID);
        String groupType = extras.getString("groupGroupType");
        AppConfig.getInstance(mActivity).setGroupType(groupType);
        // Starts the chain: the group-info reply leads to the first album request.
        getCustomGroupInfo();

        return bucketsView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Drops the old list and adapter so that page 1 fills a fresh adapter, then resets the shared
     * counter and requests that page.
     */
    private void getFamilyPhoto() {
        imagesList = new ArrayList<>();
        familyPhoto = new AdapterFamilyPhoto(tv_no_info, mActivity, imagesList, asyncInvokeHandler);
        listView.setAdapter(familyPhoto);
        pageIndex = 1;
        getFamilyAlbum();
    }


    /**
     * 获取相册
     */
    private void getFamilyAlbum() {
        // The AppConfig field is set when the request is created, but pageIndex is read inside
        // run(), so the page fetched is whatever the static counter holds when run() executes.
        asyncGetSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            AppConfig appConfig = AppConfig.getInstance(mActivity);
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getFamilyAlbum(appConfig.getUserGUID(), appConfig.getGrpGUID(),
                        appConfig.getGroupType(), pageSize, pageIndex);
            }
        }, FamilyPhotoFragment.ASYNC_INVOKE_TYPE_GET_FAMILY_ALBUM, asyncInvokeHandler);
    }


    /**
     * 获取群组信息
     */
    private void getCustomGroupInfo() {
        // Reads AppConfig inside run(), which depends on onCreateView having already stored the
        // group GUID.
        asyncGetSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                AppConfig appConfig1 = AppConfig.getInstance(mActivity);
                return UMSInteractive.getInstance().getCustomGroupInfo(appConfig1.getUserGUID(),appConfig1.getGrpGUID(),true,appConfig1.getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, asyncInvokeHandler);
    }

    /**
     * Each message's data Bundle carries invokeType, serial and a parcelable result. Because no
     * Looper is passed, this Handler is bound to the looper of the thread that creates the
     * fragment.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            final String invokeType = data.getString("invokeType");
            final int serial = data.getInt("serial");
            final BaseResult result = data.getParcelable("result");
            switch (invokeType) {
                case FamilyPhotoFragment.ASYNC_INVOKE_TYPE_GET_FAMILY_ALBUM:
                    // The instanceof test also rejects a null result, so only a current reply of
                    // the album type gets past this check.
                    if ((serial == asyncGetSerial) && (result instanceof GetFamilyAlbumResult)) {
                        GetFamilyAlbumResult getFamilyAlbumResult = (GetFamilyAlbumResult) result;
                        if (getFamilyAlbumResult != null) {
                            if (getFamilyAlbumResult.getResult() == 0) {
                                // With no members to label entries by, the album is not handed to
                                // the adapter and the no-info text is shown instead.
                                if (members == null || members.size() <= 0) {
                                    tv_no_info.setVisibility(View.VISIBLE);
                                } else {
                                    List<CSMFamilyCircleEntity> list = getFamilyAlbumResult.getFamilyCircleInfo();
                                    // Compares every entry with every member by uploader GUID; 3
                                    // entries and 4 members take 12 comparisons. Each uploader id
                                    // must be non-null, and an entry with no matching member keeps
                                    // whatever name and icon it already had.
                                    for (int i = 0; i < list.size(); i++) {
                                        for (int j = 0; j < members.size(); j++) {
                                            if (list.get(i).getUploadUserId()
                                                    .equals(members.get(j).getUserGUID())) {
                                                list.get(i).setUsername(members.get(j).getNickName());
                                                list.get(i).setUserUrl(members.get(j).getIconUrl());
                                            }
                                        }
                                    }
                                    tv_no_info.setVisibility(View.GONE);
                                    getFamilyAlbumResult.setFamilyCircleInfo(list);
                                    // Hands the labelled page to the adapter, then ends the list's
                                    // refresh state.
                                    familyPhoto.setGetFamilyAlbumResult(getFamilyAlbumResult);
                                    listView.onRefreshComplete();
                                }
                            }else{
                                listView.onRefreshComplete();
                            }
                        }else {
                            listView.onRefreshComplete();
                            Toast.makeText(mActivity, "连接服务器失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case FamilyPhotoFragment.ASYNC_INVOKE_TYPE_USER_INFO:
                    if ((serial == asyncGetSerial) && (result instanceof GetCustomGroupInfoResult)) {
                        GetCustomGroupInfoResult getCustomGroupInfoResult = (GetCustomGroupInfoResult) result;
                        if (getCustomGroupInfoResult != null) {
                            // A non-zero result code means the server reported a failure.
                            if (getCustomGroupInfoResult.getResult() != 0) {
                                if (listView != null) {
                                    listView.onRefreshComplete();
                                }
                                Toast.makeText(mActivity, "失败！",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // On a zero result code, getGroup() must return a group.
                                members = getCustomGroupInfoResult.getGroup().getMembers();
                                if(members != null && members.size()>0) {
                                    getFamilyPhoto();
                                }else{
                                    // An empty member list sends another group-info request at
                                    // once, and this repeats for as long as replies come back
                                    // empty.
                                    getCustomGroupInfo();//重新获取群组信息
                                }
                            }
                        } else {
                            if (listView != null) {
                                listView.onRefreshComplete();
                            }
                            Toast.makeText(mActivity, "连接服务器失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // The delete reply is matched against a serial held in HttpFunction, not
                // asyncGetSerial, so album and group-info requests do not displace it.
                case "ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE":
                    if (serial == HttpFunction.asyncdelFamilyCircleInfoSerial) {
                        if (result.getResult() == 0) {
                            Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                            //刷新
                            updateRefresh();
                        } else {
                            Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Restarts paging at 1 but keeps the current adapter, unlike getFamilyPhoto.
     */
    public void updateRefresh() {
        pageIndex = 1;
        getFamilyAlbum();
    }

    @Override
    public void onRefresh() {
        updateRefresh();
    }

    @Override
    public void onLoad() {
        // Advances the shared counter before fetching, so after page 3 this asks for page 4.
        pageIndex++;
        getFamilyAlbum();
    }
}
