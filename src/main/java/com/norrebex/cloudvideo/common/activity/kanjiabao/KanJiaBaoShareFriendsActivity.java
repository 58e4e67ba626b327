/*
 * Lists the current user's friends for one device in two collapsible groups: friends the device is
 * already shared with, and friends it is not shared with. onCreate reads the device GUID and a
 * user GUID list from the intent, attaches a grouped adapter whose header taps toggle a group,
 * then calls setData. setData runs on a worker thread: it first fetches the device's share users
 * and records them in a GUID-keyed map, then fetches the friend list and keeps only friends absent
 * from that map. Both groups are then handed to the adapter on the UI thread.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.GroupedListAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.CameraShareUserEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.ShareChildEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.ShareFriendsEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.groupedadapter.BaseViewHolder;
import com.norrebex.cloudvideo.common.activity.kanjiabao.groupedadapter.GroupedRecyclerViewAdapter;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KanJiaBaoShareFriendsActivity extends BaseActivity {


    /**
     * Group list in display order: index 0 is the shared group and index 1 the not-shared group,
     * because setData adds them in that order.
     */
    private List<ShareFriendsEntity> shareFriendsEntities = new ArrayList<>();
    /**
     * Share users keyed by GUID, filled before the friend list is read so that friends already
     * shared with can be left out of the second group; a repeated GUID keeps the last user stored.
     */
    private Map<String, CameraShareUserEntity.UsersBean> CameraShareUserMap = new HashMap<>();

    private GroupedListAdapter groupedListAdapter;
    private String deviceGUID;
    private ArrayList<String> userGUIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_jia_bao_share_friends);

        // Sizes the placeholder view to the status bar height so the content starts below the
        // status bar.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        deviceGUID = getIntent().getStringExtra("DeviceGUID");
        // The extra key comes from a string resource and must match the key the opening screen
        // uses; the list is passed to the adapter unchanged.
        userGUIDs = getIntent().getStringArrayListExtra(getString(R.string.kanJiaBaoSTBUserGUIDsType));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView shareFriendsRecyclerView = findViewById(R.id.shareFriendsRecyclerViewId);
        groupedListAdapter = new GroupedListAdapter(this,userGUIDs);
        shareFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        shareFriendsRecyclerView.setAdapter(groupedListAdapter);
        groupedListAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                GroupedListAdapter mAdapter = (GroupedListAdapter) adapter;
                // Collapses an open group and points its arrow right, or points the arrow down and
                // expands a closed group.
                if (mAdapter.isExpand(groupPosition)) {
                    mAdapter.collapseGroup(groupPosition);
                    holder.setImageResource(R.id.shareMainIconViewId, R.drawable.kanjiabao_arrow_right_svg);
                } else {
                    holder.setImageResource(R.id.shareMainIconViewId, R.drawable.kanjiabao_arrow_down_svg);
                    mAdapter.expandGroup(groupPosition);
                }
            }
        });
        // Child taps are registered but do nothing.
        groupedListAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
            }
        });

        setData();
    }

    public void setData() {
        // Clearing here, before the thread starts, keeps a repeated call from appending a second
        // pair of groups.
        shareFriendsEntities.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareFriendsEntity shareFriendsEntity = new ShareFriendsEntity();
                shareFriendsEntity.setTitle("已分享好友");
                shareFriendsEntity.setExpand(false);

                // Both UMSInteractive calls below are network requests, which is why this block
                // runs off the main thread.
                String userGUID = AppConfig.getInstance(KanJiaBaoShareFriendsActivity.this).getUserGUID();
                CameraShareUserEntity cameraShareUserEntity = UMSInteractive.getInstance().getCameraShareUser(userGUID, deviceGUID);

                CameraShareUserMap.clear();
                shareFriendsEntity.setChildren(new ArrayList<>());
                // The loop runs getTotal() times and indexes the users list and the new children
                // list with the same i; this works because exactly one child is appended on each
                // pass.
                for (int i = 0; i < cameraShareUserEntity.getTotal(); i++) {
                    CameraShareUserMap.put(cameraShareUserEntity.getUsers().get(i).getGUID(), cameraShareUserEntity.getUsers().get(i));
                    shareFriendsEntity.getChildren().add(new ShareChildEntity());
                    shareFriendsEntity.getChildren().get(i).setName(cameraShareUserEntity.getUsers().get(i).getName());
                    shareFriendsEntity.getChildren().get(i).setTel(cameraShareUserEntity.getUsers().get(i).getTEL());
                    shareFriendsEntity.getChildren().get(i).setGUID(cameraShareUserEntity.getUsers().get(i).getGUID());
                    // Marks each child in this group as shared, which distinguishes it from the
                    // second group's children.
                    shareFriendsEntity.getChildren().get(i).setShare(true);
                }

                shareFriendsEntities.add(shareFriendsEntity);

                // Fetching the friend list needs both the stored user GUID and the stored login
                // password.
                GetFriendListResult getFriendListResult = UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(KanJiaBaoShareFriendsActivity.this).getUserGUID(), AppConfig.getInstance(KanJiaBaoShareFriendsActivity.this).getUserLoginPassword());
                ShareFriendsEntity notShareFriendsEntity = new ShareFriendsEntity();
                notShareFriendsEntity.setChildren(new ArrayList<>());
                // A null list leaves the not-shared group empty but still adds it. For example,
                // with friends A, B and C and share user A, the group gets B and C.
                if (getFriendListResult.getList() != null) {
                    for (int i = 0; i < getFriendListResult.getList().size(); i++) {
                        if (!CameraShareUserMap.containsKey(getFriendListResult.getList().get(i).getUserGUID())) {
                            ShareChildEntity childEntity = new ShareChildEntity();
                            childEntity.setGUID(getFriendListResult.getList().get(i).getUserGUID());
                            childEntity.setTel(getFriendListResult.getList().get(i).getTEL());
                            childEntity.setShare(false);
                            childEntity.setName(getFriendListResult.getList().get(i).getUserName());
                            notShareFriendsEntity.getChildren().add(childEntity);
                        }
                    }
                }

                notShareFriendsEntity.setTitle("未分享好友");
                notShareFriendsEntity.setExpand(false);
                shareFriendsEntities.add(notShareFriendsEntity);

                // The adapter is updated on the UI thread and also receives the device GUID.
                KanJiaBaoShareFriendsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        groupedListAdapter.setShareFriendsEntities(shareFriendsEntities,deviceGUID);
                    }
                });
            }
        }).start();

    }
}
