/*
 * Feeds a sticky-header list of alarm records: each record in showItems becomes a row showing its
 * time, detection type, unread tag, device name and snapshot image, and rows are grouped under a
 * day header by getHeaderId and getHeaderView. Edit mode, held in mEditMode from the base class,
 * shows a checkbox on each row. setEditMode clears every selection, and getIDSelectCheckBox
 * reports the selections by id. While binding rows, getView records each id's position in
 * IDPosition, which callers read through getIDPosition. Every call to getCount also shows or hides
 * the supplied empty-state view.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.util.HashMap;
import java.util.List;

//看家宝 报警列表适配器
public class kanJiaBaoAlarmStickListAdapter extends KanJiaBaoMobileEditStickBaseAdapter {
    /**
     * Backing list; a null list makes the adapter report zero rows. setShowItems replaces it as a
     * whole.
     */
    private List<CSMAlarmInfoEntity> showItems;
    private Context context;

    public List<CSMAlarmInfoEntity> getShowItems() {
        return showItems;
    }

    /**
     * Hands out the live map, not a copy; it only holds ids of rows that getView has bound, each
     * mapped to the last position it was drawn at.
     */
    public HashMap<Long, Integer> getIDPosition() {
        return IDPosition;
    }

    //ID指针  记录查找条目坐标指针
    private HashMap<Long, Integer> IDPosition = new HashMap<>();

    /**
     * Maps a device serial, matched against the alarm's sn, to the name shown on the row; when
     * null, the name view is not set.
     */
    private HashMap<String, String> deviceSnName;

    /**
     * Optional empty-state view toggled by getCount; null skips the toggling.
     */
    private View NoDataView;

    public kanJiaBaoAlarmStickListAdapter(List<CSMAlarmInfoEntity> showItems, Context context, HashMap<String, String> deviceSnName, View NoDateView) {
        this.showItems = showItems;
        this.context = context;
        this.deviceSnName = deviceSnName;
        this.NoDataView = NoDateView;
    }

    /**
     * Builds a header or reuses a recycled one, keeping its text view in a HeadViewHolder tag; the
     * text is the item's date in yyyy-MM-dd form.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeadViewHolder holder = null;
        if (convertView == null) {
            holder = new HeadViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kanjiabao_alarm_date_head, parent, false);
            holder.kanJiaBaoHeadTimeTextViewID = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (HeadViewHolder) convertView.getTag();
        }
        holder.kanJiaBaoHeadTimeTextViewID.setText(TimeUtils.LongToString(getItem(position).getDate(), "yyyy-MM-dd"));
        return convertView;
    }

    /**
     * The id is the item's date written as yyyyMMdd and parsed as a number, so items from the same
     * day share an id and therefore one header; eight digits fit easily in a long.
     */
    @Override
    public long getHeaderId(int position) {
        return Long.parseLong(TimeUtils.LongToString(getItem(position).getDate(), "yyyyMMdd"));
    }

    /**
     * Swaps in a new list and redraws; IDPosition entries from the previous list are not removed
     * here.
     */
    public void setShowItems(List<CSMAlarmInfoEntity> showItems) {
        this.showItems = showItems;
        notifyDataSetChanged();
    }

    /**
     * The list calls this often, so the empty view follows the size: 0 rows shows it and any rows
     * hide it.
     */
    @Override
    public int getCount() {
        int size = (showItems == null ? 0 : showItems.size());
        if (NoDataView != null) {
            if (size == 0) {
                NoDataView.setVisibility(View.VISIBLE);
            } else {
                NoDataView.setVisibility(View.GONE);
            }
        }
        return size;
    }

    /**
     * No null or range check, so positions must stay below getCount.
     */
    @Override
    public CSMAlarmInfoEntity getItem(int position) {
        return showItems.get(position);
    }

    /**
     * The row id is the alarm's own id, the same key used by IDPosition and getIDSelectCheckBox.
     */
    @Override
    public long getItemId(int i) {
        return getItem(i).getId();
    }

    /**
     * Reuses the ViewHolder stored in a recycled row's tag and rebinds every field from the item
     * at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kanjiabao_alarm_child_layout, parent, false);

            holder.kanJiaBaoTimeTextViewID = (TextView) convertView.findViewById(R.id.kanJiaBaoTimeTextViewID);
            holder.kanJiaBaoTimeWeekTextViewID = (TextView) convertView.findViewById(R.id.kanJiaBaoTimeWeekTextViewID);
            holder.kanJiaBaoAlarmTimeViewID = (TextView) convertView.findViewById(R.id.kanJiaBaoAlarmTimeViewID);
            holder.kanJiaBaoOfflineTypeViewID = (TextView) convertView.findViewById(R.id.kanJiaBaoOfflineTypeViewID);
            holder.kanJiaBaoAlarmTagViewID = (ImageView) convertView.findViewById(R.id.kanJiaBaoAlarmTagViewID);
            holder.kanJiaBaoAlarmNameViewID = (TextView) convertView.findViewById(R.id.kanJiaBaoAlarmNameViewID);
            holder.kanJiaBaoAlarmCheckBoxViewID = (CheckBox) convertView.findViewById(R.id.kanJiaBaoAlarmCheckBoxViewID);
            holder.kanJiaBaoOfflineImgViewId = convertView.findViewById(R.id.kanJiaBaoOfflineImgViewId);
            holder.kanJiaBaoPlaceBottomViewId = convertView.findViewById(R.id.kanJiaBaoPlaceBottomViewId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CSMAlarmInfoEntity alarmInfoEntity = getItem(position);
        // If the same id is later bound at another position, that entry is overwritten.
        IDPosition.put(alarmInfoEntity.getId(), position);
        holder.kanJiaBaoAlarmTimeViewID.setText(TimeUtils.LongToString(alarmInfoEntity.getDate(), "HH:mm:ss"));
        // 类型 1 显示为移动侦测，其余显示为遮挡侦测
        holder.kanJiaBaoOfflineTypeViewID.setText(alarmInfoEntity.getType() == 1 ? "移动侦测" : "遮挡侦测");
        // Unread alarms show the tag icon, and read ones hide it.
        if(alarmInfoEntity.isRead()){
            holder.kanJiaBaoAlarmTagViewID.setVisibility(View.GONE);
        }else{
            holder.kanJiaBaoAlarmTagViewID.setVisibility(View.VISIBLE);
        }

        // Any non-zero mode counts as editing.
        if (mEditMode != 0) {
            holder.kanJiaBaoAlarmCheckBoxViewID.setVisibility(View.VISIBLE);
            holder.kanJiaBaoAlarmCheckBoxViewID.setChecked(alarmInfoEntity.isSelect());
            // The bottom spacer appears only on the last row of a list with more than one row:
            // with 5 rows, position 4 gives 4 + 1 == 5 and shows it, while a single row at
            // position 0 never shows it.
            if (position != 0 && position + 1 == getCount()) {
                holder.kanJiaBaoPlaceBottomViewId.setVisibility(View.VISIBLE);
            } else {
                holder.kanJiaBaoPlaceBottomViewId.setVisibility(View.GONE);
            }
        } else {
            holder.kanJiaBaoAlarmCheckBoxViewID.setVisibility(View.GONE);
            holder.kanJiaBaoPlaceBottomViewId.setVisibility(View.GONE);
        }

        if (deviceSnName != null) {
            holder.kanJiaBaoAlarmNameViewID.setText(deviceSnName.get(alarmInfoEntity.getSn()));
        }
        Glide.with(context).load("http://" + alarmInfoEntity.getAlarmImg()).transform(new CornersTransformPhoto(context)).placeholder(R.drawable.default_photo).dontAnimate().transform(new CornersTransformPhoto(context, 10.0F)).fallback(R.drawable.default_photo).into(holder.kanJiaBaoOfflineImgViewId);
        return convertView;
    }

    /**
     * Clears every item's selection before redrawing, so both entering and leaving edit mode start
     * with nothing ticked.
     */
    @Override
    public void setEditMode(int mEditMode) {
        this.mEditMode = mEditMode;
        if (showItems != null) {
            for (int i = 0; i < showItems.size(); i++) {
                showItems.get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh map covering every item, with unselected items mapped to false; if two items
     * share an id, the later one wins, and a null list gives an empty map.
     */
    @Override
    public HashMap<Long, Boolean> getIDSelectCheckBox() {
        HashMap<Long, Boolean> map = new HashMap<>();
        if (showItems != null) {
            for (int i = 0; i < showItems.size(); i++) {
                map.put(showItems.get(i).getId(), showItems.get(i).isSelect());
            }
        }
        return map;
    }

    /**
     * Section indexing is stubbed: every position maps to section 0 and there are no sections.
     */
    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        return 0;
    }

    /**
     * Holds a row's child views in its tag so rebinding skips findViewById.
     */
    private class ViewHolder {
        private TextView kanJiaBaoTimeTextViewID;
        private TextView kanJiaBaoTimeWeekTextViewID;
        private TextView kanJiaBaoAlarmTimeViewID;
        private TextView kanJiaBaoOfflineTypeViewID;
        private ImageView kanJiaBaoAlarmTagViewID;
        private TextView kanJiaBaoAlarmNameViewID;
        private ImageView kanJiaBaoOfflineImgViewId;
        private View kanJiaBaoPlaceBottomViewId;
        private CheckBox kanJiaBaoAlarmCheckBoxViewID;
    }

    private class HeadViewHolder {
        private TextView kanJiaBaoHeadTimeTextViewID;
    }
}
