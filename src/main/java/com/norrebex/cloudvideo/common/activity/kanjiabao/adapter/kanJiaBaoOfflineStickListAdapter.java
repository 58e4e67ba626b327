/*
 * Feeds a sticky-header list of device offline records held in an OfflineListEntity, drawing each
 * ListBean as a row with the device name and offline time, grouped under a day header. Every
 * date-based method parses the record's offlineDate string with the pattern yyyy-MM-dd HH:mm:ss
 * into a timestamp and then reformats it; on a parse failure the exception is printed and the
 * timestamp stays 0. Edit mode from the base class shows checkboxes. setEditMode clears all
 * selections, and getIDSelectCheckBox reports them by id. getView fills IDPosition with the
 * position of each bound id, and getCount toggles the empty-state view.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.OfflineListEntity;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.text.ParseException;
import java.util.HashMap;

//看家宝 离线列表适配器
public class kanJiaBaoOfflineStickListAdapter extends KanJiaBaoMobileEditStickBaseAdapter {
    /**
     * A wrapper whose getList() holds the rows; a null wrapper or a null list both give zero rows.
     */
    private OfflineListEntity showItems;
    private Context context;

    public OfflineListEntity getShowItems() {
        return showItems;
    }

    /**
     * Hands out the live map; it only holds ids that getView has bound, each mapped to the last
     * position it was drawn at.
     */
    public HashMap<Long, Integer> getIDPosition() {
        return IDPosition;
    }

    //ID指针  记录查找条目坐标指针
    private HashMap<Long, Integer> IDPosition = new HashMap<>();

    /**
     * Keyed by the record's guid; a guid missing from the map shows a row of dashes instead of a
     * name.
     */
    private HashMap<String, String> deviceSnName;

    /**
     * Optional empty-state view toggled by getCount; null skips the toggling.
     */
    private View NoDataView;


    public kanJiaBaoOfflineStickListAdapter(OfflineListEntity showItems, Context context, HashMap<String, String> deviceSnName, View NoDateView) {
        this.showItems = showItems;
        this.context = context;
        this.deviceSnName = deviceSnName;
        this.NoDataView = NoDateView;
    }

    /**
     * The header text is the offline date cut down to yyyy-MM-dd; if parsing fails, it shows the
     * day of timestamp 0.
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
        long time = 0;
        try {
            time = TimeUtils.dateToStamp(getItem(position).getOfflineDate(), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.kanJiaBaoHeadTimeTextViewID.setText(TimeUtils.LongToString(time, "yyyy-MM-dd"));
        return convertView;
    }

    /**
     * Swaps in a new wrapper and redraws; IDPosition entries are kept.
     */
    public void setShowItems(OfflineListEntity showItems) {
        this.showItems = showItems;
        notifyDataSetChanged();
    }

    /**
     * The yyyyMMdd digits of the offline date parsed as a long, so records from the same day share
     * a header; every record whose date fails to parse shares the id of timestamp 0.
     */
    @Override
    public long getHeaderId(int position) {
        long time = 0;
        try {
            time = TimeUtils.dateToStamp(getItem(position).getOfflineDate(), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.parseLong(TimeUtils.LongToString(time, "yyyyMMdd"));
    }

    /**
     * The empty view follows the size: 0 rows shows it and any rows hide it.
     */
    @Override
    public int getCount() {
        int size = (showItems == null || showItems.getList() == null ? 0 : showItems.getList().size());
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
    public OfflineListEntity.ListBean getItem(int position) {
        return showItems.getList().get(position);
    }

    /**
     * The row id is the record's id, the same key used by IDPosition and getIDSelectCheckBox.
     */
    @Override
    public long getItemId(int i) {
        return getItem(i).getId();
    }

    /**
     * Reuses the ViewHolder stored in a recycled row's tag and rebinds its time, checkbox, spacer
     * and name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kanjiabao_offline_child_item_a, parent, false);

            holder.kanJiaBaoNameTextViewId = (TextView) convertView.findViewById(R.id.kanJiaBaoNameTextViewId);
            holder.kanJiaBaoOfflineSTextViedId = (TextView) convertView.findViewById(R.id.kanJiaBaoOfflineSTextViedId);
            holder.kanJiaBaoOfflineCheckBoxViewID = convertView.findViewById(R.id.kanJiaBaoOfflineCheckBoxViewID);
            holder.kanJiaBaoPlaceBottomViewId = convertView.findViewById(R.id.kanJiaBaoPlaceBottomViewId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OfflineListEntity.ListBean listBean = getItem(position);
        // If the same id is later bound at another position, that entry is overwritten.
        IDPosition.put(listBean.getId(), position);
        long time = 0;
        try {
            time = TimeUtils.dateToStamp(listBean.getOfflineDate(), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.kanJiaBaoOfflineSTextViedId.setText(TimeUtils.LongToString(time, "HH:mm:ss"));

        if (mEditMode != 0) {
            holder.kanJiaBaoOfflineCheckBoxViewID.setVisibility(View.VISIBLE);
            // The listener is removed before setChecked, so restoring the recycled checkbox's
            // state cannot trigger a listener left from an earlier binding.
            holder.kanJiaBaoOfflineCheckBoxViewID.setOnCheckedChangeListener(null);
            holder.kanJiaBaoOfflineCheckBoxViewID.setChecked(listBean.isSelect());
            holder.kanJiaBaoOfflineCheckBoxViewID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                }
            });
            // The spacer shows only on the last row of a list with more than one row: with 3 rows,
            // position 2 shows it, while a single row at position 0 does not.
            if (position != 0 && position + 1 == getCount()) {
                holder.kanJiaBaoPlaceBottomViewId.setVisibility(View.VISIBLE);
            } else {
                holder.kanJiaBaoPlaceBottomViewId.setVisibility(View.GONE);
            }
        } else {
            holder.kanJiaBaoOfflineCheckBoxViewID.setVisibility(View.GONE);
            holder.kanJiaBaoPlaceBottomViewId.setVisibility(View.GONE);
        }
        // The name is set only when a name map was supplied.
        if (deviceSnName != null) {
            if (deviceSnName.containsKey(listBean.getGuid())) {
                holder.kanJiaBaoNameTextViewId.setText(deviceSnName.get(listBean.getGuid()));
            } else {
                holder.kanJiaBaoNameTextViewId.setText("--------");
            }
        }
        return convertView;
    }

    /**
     * Clears every record's selection before redrawing, so entering or leaving edit mode starts
     * with nothing ticked.
     */
    @Override
    public void setEditMode(int mEditMode) {
        this.mEditMode = mEditMode;
        if (showItems != null && showItems.getList() != null) {
            for (int i = 0; i < showItems.getList().size(); i++) {
                showItems.getList().get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh map over all records, with unselected records mapped to false; duplicate ids
     * keep the later value, and a missing wrapper or list gives an empty map.
     */
    @Override
    public HashMap<Long, Boolean> getIDSelectCheckBox() {
        HashMap<Long, Boolean> map = new HashMap<>();
        if (showItems != null && showItems.getList() != null) {
            for (int i = 0; i < showItems.getList().size(); i++) {
                map.put(showItems.getList().get(i).getId(), showItems.getList().get(i).isSelect());
            }
        }
        return map;

    }

    /**
     * The section number is the yyyyMMdd digits as an int, so rows from the same day share a
     * section; the eight digits fit in an int.
     */
    @Override
    public int getSectionForPosition(int i) {
        long time = 0;
        try {
            time = TimeUtils.dateToStamp(getItem(i).getOfflineDate(), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(TimeUtils.LongToString(time, "yyyyMMdd"));
    }

    /**
     * There are no section objects, and every section maps back to position 0.
     */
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
        private TextView kanJiaBaoNameTextViewId;
        private TextView kanJiaBaoOfflineSTextViedId;
        private View kanJiaBaoPlaceBottomViewId;
        private CheckBox kanJiaBaoOfflineCheckBoxViewID;
    }

    private class HeadViewHolder {
        private TextView kanJiaBaoHeadTimeTextViewID;
    }
}
