/*
 * Shows one row per ListBean of an OfflineListEntity: the offline date split into date, time and
 * weekday, and a device name looked up by guid. When the inherited mEditMode is non-zero, each row
 * shows a checkbox whose state is written into the bean's select flag. Unchecking a row also
 * clears the select-all box of a hosting KanJiaBaoMobileAlarm2Activity. setEditMode clears every
 * flag and EditModeSelectAll sets them all before rebinding, and getIDSelectCheckBox reports the
 * flags keyed by record id.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.KanJiaBaoMobileEditAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.OfflineListEntity;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.text.ParseException;
import java.util.HashMap;

public class OfflineListAdapter extends KanJiaBaoMobileEditAdapter<OfflineListAdapter.ViewHolder> {
    private Activity context;
    private OfflineListEntity offlineListEntity;
    /**
     * Maps a device guid to its display name; a guid with no entry is shown as dashes.
     */
    HashMap<String,String> deviceSnName;
    /**
     * Maps record id to the position where it was last bound, so it only covers rows bound so far.
     */
    private HashMap<Long,Integer> IDPosition = new HashMap<>();
    public OfflineListAdapter(Activity context, HashMap<String, String> deviceSnName) {
        this.context = context;
        this.deviceSnName =deviceSnName;
    }

    public HashMap<String, String> getDeviceSnName() {
        return deviceSnName;
    }

    public HashMap<Long, Integer> getIDPosition() {
        return IDPosition;
    }

    /**
     * Creates an empty entity when none is set, so callers never get null; this does not notify
     * the view.
     */
    public OfflineListEntity getItems() {
        if(offlineListEntity==null)
            offlineListEntity = new OfflineListEntity();
        return offlineListEntity;
    }

    public void setOfflineListEntity(OfflineListEntity offlineListEntity) {
        this.offlineListEntity = offlineListEntity;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kanjiabao_offline_child_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        OfflineListEntity.ListBean listBean = this.offlineListEntity.getList().get(position);
        // A ParseException skips the rest of the bind, so the recycled holder keeps the text and
        // listeners from its previous row.
        try {
            // The stored string is parsed with the yyyy-MM-dd HH:mm:ss pattern, then formatted
            // three ways for the date, time-of-day and weekday labels.
            Long time = TimeUtils.dateToStamp(listBean.getOfflineDate(), "yyyy-MM-dd HH:mm:ss");
            holder.kanJiaBaoTimeTextViewID.setText(TimeUtils.LongToString(time,"yyyy年MM月dd日"));
            holder.kanJiaBaoOfflineSTextViedId.setText(TimeUtils.LongToString(time,"HH:mm:ss"));
            holder.kanJiaBaoTimeWeekTextViewID.setText(TimeUtils.getWeek(time));
            if (deviceSnName.containsKey(listBean.getGuid())){
                holder.kanJiaBaoNameTextViewId.setText(deviceSnName.get(listBean.getGuid()));
            }else {
                holder.kanJiaBaoNameTextViewId.setText("--------");
            }
            if (mEditMode == 0) {
                holder.kanJiaBaoOfflineCheckBoxViewID.setVisibility(View.GONE);

            }else{
                holder.kanJiaBaoOfflineCheckBoxViewID.setVisibility(View.VISIBLE);
                // The listener is detached before restoring the state, so setting a recycled
                // holder's checkbox does not run the previous row's listener and write to that
                // row's bean.
                holder.kanJiaBaoOfflineCheckBoxViewID.setOnCheckedChangeListener(null);
                holder.kanJiaBaoOfflineCheckBoxViewID.setChecked(listBean.isSelect()); //选中还原
            }
            IDPosition.put(listBean.getId(),position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking anywhere on the row flips the checkbox and stores the new state in
                    // the bean at the bound position.
                    holder.kanJiaBaoOfflineCheckBoxViewID.setChecked(!holder.kanJiaBaoOfflineCheckBoxViewID.isChecked());
                    offlineListEntity.getList().get(position).setSelect(holder.kanJiaBaoOfflineCheckBoxViewID.isChecked());
                }
            });
            holder.kanJiaBaoOfflineCheckBoxViewID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Position is fixed at bind time, so this returns early if the list has since
                    // become shorter.
                    if (offlineListEntity.getList().size() <= position)
                        return ;
                    offlineListEntity.getList().get(position).setSelect(isChecked);
                    // Unchecking any row unchecks the activity's select-all box with its listener
                    // detached, so the other rows are not deselected, and resets its label.
                    if (context instanceof KanJiaBaoMobileAlarm2Activity){//全选 去掉选中状态
                        KanJiaBaoMobileAlarm2Activity alarm2Activity = (KanJiaBaoMobileAlarm2Activity) context;
                        if (!isChecked){
                            alarm2Activity.AlarmSelectAllCheckBoxViewId.setOnCheckedChangeListener(null);
                            alarm2Activity.AlarmSelectAllCheckBoxViewId.setChecked(false);
                            alarm2Activity.AlarmSelectAllCheckBoxViewId.setOnCheckedChangeListener(alarm2Activity);
                            alarm2Activity.AlarmSelectAllCheckBoxViewId.setText("全选");
                        }
                    }

                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getEditMode() {
        return this.mEditMode;
    }

    /**
     * For example, ids 7 and 9 with only 9 selected give {7=false, 9=true}; a missing entity or
     * list gives an empty map.
     */
    @Override
    public HashMap<Long, Boolean> getIDSelectCheckBox() {
        HashMap<Long, Boolean> selectionById = new HashMap<>();
        if (!(offlineListEntity == null || offlineListEntity.getList() == null)){
            for (int i =0;i<offlineListEntity.getList().size();i++){
                selectionById.put(offlineListEntity.getList().get(i).getId(),offlineListEntity.getList().get(i).isSelect());
            }
        }
        return selectionById;
    }


    @Override
    public void setEditMode(int selectMode) {
        mEditMode = selectMode;
        // Any mode change clears every selection; a positive item count guarantees the list is
        // non-null.
        if(getItemCount()>0) {
            for(int i = 0;i<offlineListEntity.getList().size();i++){
                offlineListEntity.getList().get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public void EditModeSelectAll(Boolean selectState){
        // Sets every row to the same state and rebinds only when there are rows.
        if(getItemCount()>0) {
            for(int i = 0;i<offlineListEntity.getList().size();i++){
                offlineListEntity.getList().get(i).setSelect(selectState);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A missing entity or list counts as zero rows.
        return (offlineListEntity == null  || offlineListEntity.getList() == null ? 0: offlineListEntity.getList().size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView kanJiaBaoTimeTextViewID;
        private TextView kanJiaBaoTimeWeekTextViewID;
        private TextView kanJiaBaoNameTextViewId;
        private TextView kanJiaBaoOfflineSTextViedId;
        private CheckBox kanJiaBaoOfflineCheckBoxViewID;

        public ViewHolder(View itemView) {
            super(itemView);
            kanJiaBaoTimeTextViewID = (TextView) itemView.findViewById(R.id.kanJiaBaoTimeTextViewID);
            kanJiaBaoTimeWeekTextViewID = (TextView) itemView.findViewById(R.id.kanJiaBaoTimeWeekTextViewID);
            kanJiaBaoNameTextViewId = (TextView) itemView.findViewById(R.id.kanJiaBaoNameTextViewId);
            kanJiaBaoOfflineSTextViedId = (TextView) itemView.findViewById(R.id.kanJiaBaoOfflineSTextViedId);
            kanJiaBaoOfflineCheckBoxViewID = (CheckBox) itemView.findViewById(R.id.kanJiaBaoOfflineCheckBoxViewID);

        }
    }


}
