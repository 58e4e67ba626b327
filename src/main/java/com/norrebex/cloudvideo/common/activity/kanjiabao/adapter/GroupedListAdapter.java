/*
 * Adapter over ShareFriendsEntity groups, set by setShareFriendsEntities together with the
 * camera's device GUID. The base GroupedRecyclerViewAdapter calls getGroupCount, getChildrenCount
 * and the two bind methods to lay out headers and rows. expandGroup and collapseGroup flip a
 * group's flag and redraw; a folded group reports no children. changeShare calls UMSInteractive on
 * a background thread and, on success, moves the friend between groups 0 and 1 on the UI thread.
 * Both groups must therefore exist, in that order.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.ShareChildEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.ShareFriendsEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.groupedadapter.BaseViewHolder;
import com.norrebex.cloudvideo.common.activity.kanjiabao.groupedadapter.GroupedRecyclerViewAdapter;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's share list in two groups (group 0 shared friends, group 1 the other friends), each
 * folded until its header is tapped. A friend's button shares the camera with them or takes the
 * share back, and moves them to the other group. Members of the box (userGUIDs) see the camera
 * already and get no button.
 */
public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Type codes sent to controlCameraShare: 1 shares the camera, 2 takes the share back.
     */
    private static final int TYPE_SHARE = 1;
    private static final int TYPE_CANCEL_SHARE = 2;

    private Activity activity;
    /**
     * Members of the box; each child's GUID is checked against this list to decide whether its
     * button is hidden.
     */
    private ArrayList<String> userGUIDs;
    /**
     * Starts empty so getGroupCount gives 0 before data arrives; setShareFriendsEntities stores
     * the caller's list, so later moves change that same list.
     */
    private List<ShareFriendsEntity> groups = new ArrayList<>();
    private String deviceGUID;

    public GroupedListAdapter(Activity activity, ArrayList<String> userGUIDs) {
        super(activity);
        this.activity = activity;
        this.userGUIDs = userGUIDs;
    }

    public void setShareFriendsEntities(List<ShareFriendsEntity> groups, String deviceGUID) {
        this.groups = groups;
        this.deviceGUID = deviceGUID;
        notifyDataSetChanged();
    }

    /**
     * groupPosition must be a valid index into groups; it is not range-checked here.
     */
    public boolean isExpand(int groupPosition) {
        return groups.get(groupPosition).isExpand();
    }

    public void expandGroup(int groupPosition) {
        groups.get(groupPosition).setExpand(true);
        notifyDataSetChanged();
    }

    public void collapseGroup(int groupPosition) {
        groups.get(groupPosition).setExpand(false);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ShareFriendsEntity group = groups.get(groupPosition);
        // A folded group and a null child list both report 0 rows, so only the header is drawn.
        if (!group.isExpand() || group.getChildren() == null) {
            return 0;
        }
        return group.getChildren().size();
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.views_share_friends_group;
    }

    @Override
    public int getChildLayout() {
        return R.layout.views_share_friends_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ShareFriendsEntity group = groups.get(groupPosition);
        // The count uses the full child list even when the group is folded; for example, a folded
        // group of 3 still reads "Title（3）".
        int count = group.getChildren() == null ? 0 : group.getChildren().size();
        holder.setText(R.id.shareMainTitleViewId, group.getTitle() + "（" + count + "）");
        holder.setImageResource(R.id.shareMainIconViewId,
                group.isExpand() ? R.drawable.kanjiabao_arrow_down_svg : R.drawable.kanjiabao_arrow_right_svg);
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        final ShareChildEntity child = groups.get(groupPosition).getChildren().get(childPosition);
        holder.setText(R.id.shareChildNameViewId, child.getName());
        holder.setText(R.id.shareChildTelViewId, child.getTel());
        Button button = holder.get(R.id.shareChildButtonViewId);
        // Members of the box get no button, and the early return skips setting its text and
        // listener.
        if (userGUIDs != null && userGUIDs.contains(child.getGUID())) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        // The label follows the friend's current flag: shared friends get the cancel label, the
        // others get the share label.
        button.setText(child.isShare() ? "取消分享" : "分享");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShare(child);
            }
        });
    }

    /**
     * The request type is chosen when the thread runs: a shared friend sends TYPE_CANCEL_SHARE
     * (2), any other friend sends TYPE_SHARE (1). The result is handled back on the UI thread.
     */
    private void changeShare(final ShareChildEntity child) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaseResult result = UMSInteractive.getInstance().controlCameraShare(
                        AppConfig.getInstance(activity).getUserGUID(), child.getGUID(), deviceGUID,
                        child.isShare() ? TYPE_CANCEL_SHARE : TYPE_SHARE);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A nonzero result is a failure; the toast shows the server's message and
                        // both groups stay unchanged.
                        if (result.getResult() != 0) {
                            BuildUtils.setToast(activity, "请求失败，" + result.getErrorMessage());
                            return;
                        }
                        // from is read before the flag flips. A shared friend leaves group 0 and
                        // is appended to group 1, and an unshared friend goes the other way.
                        // remove matches by identity, since ShareChildEntity does not override
                        // equals.
                        int from = child.isShare() ? 0 : 1;
                        groups.get(from).getChildren().remove(child);
                        child.setShare(!child.isShare());
                        groups.get(1 - from).getChildren().add(child);
                        // A full redraw refreshes both header counts and the moved friend's button
                        // label.
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
