/*
 * Backs an expandable list with a two-level list of option entities: each first-level entity
 * becomes a group row, and the entries of its getTwoListInfos list become that group's child rows.
 * getGroupView shows the entity's name and current selection, and shows the expand icon and black
 * value text only when the group has at least one child. getChildView shows each child's name.
 * Both reuse recycled views through a holder stored as the view's tag, and setInfos replaces the
 * whole list and asks the list to redraw.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionOneLevelListItemEntity;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionTwoLevelListItemEntity;

import java.util.List;

public class OptionVideoExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Source of the groups; it may be null, and then getGroupCount reports no groups.
     */
    private List<CameraVideoOptionOneLevelListItemEntity> infos;
    private Context mContext;

    public OptionVideoExpandableListAdapter(Context context, List<CameraVideoOptionOneLevelListItemEntity> infos) {
        this.mContext = context;
        this.infos = infos;
    }

    public void setInfos(List<CameraVideoOptionOneLevelListItemEntity> infos) {
        this.infos = infos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having zero children. getChild reads that
        // list without a null check, so it is only reached for groups that have children.
        return infos.get(groupPosition).getTwoListInfos() == null ? 0 : infos.get(groupPosition).getTwoListInfos().size();
    }

    @Override
    public CameraVideoOptionOneLevelListItemEntity getGroup(int groupPosition) {
        return infos.get(groupPosition);
    }

    @Override
    public CameraVideoOptionTwoLevelListItemEntity getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getTwoListInfos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0. hasStableIds returns false, so the list does not rely on these ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder expandableMainViewHolder;
        final CameraVideoOptionOneLevelListItemEntity parent_item = getGroup(groupPosition);
        // A row is inflated only when no recycled view is passed in; the holder keeps the
        // looked-up views so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.option_adapter_item, null);
            expandableMainViewHolder = new GroupViewHolder();
            expandableMainViewHolder.optionOpenListViewID = (ImageView) convertView.findViewById(R.id.optionOpenListViewID);
            expandableMainViewHolder.optionClickView = convertView.findViewById(R.id.optionClickView);
            expandableMainViewHolder.optionShowType = (TextView) convertView.findViewById(R.id.optionShowType);
            expandableMainViewHolder.optionShowNameViewID = (TextView) convertView.findViewById(R.id.optionShowNameViewID);
            convertView.setTag(expandableMainViewHolder);
        } else {
            expandableMainViewHolder = (GroupViewHolder) convertView.getTag();
        }

        expandableMainViewHolder.optionShowType.setText(parent_item.getOneInfoName());
        expandableMainViewHolder.optionShowNameViewID.setText(parent_item.getSelectContent());
        // The no-children look is applied first because a recycled view may still carry the
        // visible icon and black text from a group that had children.
        expandableMainViewHolder.optionOpenListViewID.setVisibility(View.INVISIBLE);
        expandableMainViewHolder.optionShowNameViewID.setTextColor(mContext.getResources().getColor(R.color.Option60CameraListShowNameTextColor));
        // For example, a group with three children gets the visible icon and black text, while one
        // with a null or empty list keeps the hidden icon and the lighter color set above.
        if (parent_item.getTwoListInfos() != null && parent_item.getTwoListInfos().size() > 0) {
            expandableMainViewHolder.optionOpenListViewID.setVisibility(View.VISIBLE);
            expandableMainViewHolder.optionShowNameViewID.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;
        final CameraVideoOptionTwoLevelListItemEntity childItem = getChild(groupPosition, childPosition);
        // Child rows follow the same inflate-once, holder-as-tag pattern as group rows, using
        // their own layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.option_two_adpter_item, null);
            childHolder = new ChildViewHolder();
            childHolder.optionTwoListShowNameViewID = (TextView) convertView.findViewById(R.id.optionTwoListShowNameViewID);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        childHolder.optionTwoListShowNameViewID.setText(childItem.getTwoInfoName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so the list delivers child clicks.
        return true;
    }

    /**
     * Only the icon, the click view and the two text fields are filled in getGroupView; the other
     * fields stay null.
     */
    class GroupViewHolder {
        LinearLayout optionTwoList;
        ImageView optionOpenListViewID;
        View optionClickView;
        TextView optionShowType, optionShowNameViewID;
        ListView optionTwoListViewID;
    }

    class ChildViewHolder {
        TextView optionTwoListShowNameViewID;
        LinearLayout OptionTwoItemViewId;
    }
}
