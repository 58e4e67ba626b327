/*
 * Lists UMSUser accounts and lets the user bind one of them or unbind any of them through the UMS
 * service. Row 0 uses a header layout that shows the first user's name along with the update_bind
 * and unbind buttons. Every other row shows a name, a delete icon and a checkbox, and the last row
 * also holds the submit button. getView records each row's icon and checkbox in two maps keyed by
 * position, and the header buttons switch those views through the showType mode. Submit passes the
 * checked row's GUID to bindDMSAccount, and a delete icon passes its row's GUID to
 * unBindDMSAccount.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.SafetyActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AdapterSafetyItem extends BaseAdapter {

    private Context mContext;
    private List<UMSUser> items;
    private LayoutInflater inflater = null;
    /**
     * Mode of the list. 0 shows neither checkboxes nor delete icons, 1 shows checkboxes and submit
     * for binding, and 2 shows delete icons for unbinding. Only the two header buttons change it.
     */
    private int showType = 0;
    /**
     * Delete icon of each row, keyed by position. Row 0 is stored with a null value because the
     * header layout has no icon. A later getView for the same position replaces the entry.
     */
    private Map<Integer, ImageView> DeleteIconMap = new HashMap<>();
    /**
     * Checkbox of each row, keyed by position, with the same null entry for row 0 as the icon map.
     */
    private Map<Integer, CheckBox> NoSelectMap = new HashMap<>();
    private String userGuid;
    private Handler asyncInvokeHandler;
    /**
     * Submit button of the last row built. It stays null until getView has built position
     * getCount() - 1.
     */
    private Button submit;

    public AdapterSafetyItem(List<UMSUser> items, Context mContext, Handler asyncInvokeHandler, String userGuid) {
        this.items = items;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.asyncInvokeHandler = asyncInvokeHandler;
        this.userGuid = userGuid;
    }

    /**
     * 普通方式设置map中组件显示
     */
    private void MapImageAll(Map<Integer, ImageView> map, int VisibilityTag) {
        // Sets every stored icon to VisibilityTag. The header's null entry throws
        // NullPointerException, which is caught and logged so the loop goes on to the remaining
        // rows.
        Iterator<Map.Entry<Integer, ImageView>> iter = map.entrySet().iterator();
        Map.Entry<Integer, ImageView> entry;
        while (iter.hasNext()) {
            entry = iter.next();
            try {
                entry.getValue().setVisibility(VisibilityTag);
            } catch (NullPointerException e) {
                Log.e("AdapterSafetyItem", "第一个为 null");
            }
        }
    }

    /**
     * 普通方式设置map中组件显示
     */
    private void MapCheckAll(Map<Integer, CheckBox> map, int VisibilityTag) {
        // Same walk as MapImageAll over the checkboxes. Key 0 holds null for the header.
        Iterator<Entry<Integer, CheckBox>> iter = map.entrySet().iterator();
        Entry<Integer, CheckBox> entry;
        while (iter.hasNext()) {
            entry = iter.next();
            try {
                entry.getValue().setVisibility(VisibilityTag);
            } catch (NullPointerException e) {
                Log.e("AdapterSafetyItem", "第一个为 null");
            }
        }
    }

    /**
     * Replaces the list and redraws. The two maps keep entries for old positions until those
     * positions are built again.
     */
    public void setItems(List<UMSUser> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (null == items ? 0 : items.size());
    }

    @Override
    public UMSUser getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UMSUser itemBean = getItem(position);
        ViewHolder holder = null;
        // Both branches inflate a new view and never reuse convertView. The header's holder keeps
        // a null icon and checkbox, and the header view gets no tag.
        if (position == 0) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.safety_head_layout, null);
            holder.text = (TextView) convertView.findViewById(R.id.safety_name);
            convertView.findViewById(R.id.update_bind).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From mode 0 this button enters bind mode 1. From either other mode it
                    // returns to 0 and hides everything. For example, pressed in mode 2 it goes to
                    // 0, not to 1.
                    if (showType == 0) {
                        MapCheckAll(NoSelectMap, View.VISIBLE);
                        MapImageAll(DeleteIconMap, View.GONE);
                        showType = 1;
                        // submit is set only when the last row has been built. If it has not been
                        // built yet, there is no submit button to show.
                        if (submit != null) submit.setVisibility(View.VISIBLE);
                    } else {
                        MapCheckAll(NoSelectMap, View.GONE);
                        MapImageAll(DeleteIconMap, View.GONE);
                        if (submit != null) submit.setVisibility(View.GONE);
                        showType = 0;
                    }
                }
            });
            convertView.findViewById(R.id.unbind).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From mode 0 this enters unbind mode 2, showing only delete icons. From mode
                    // 1 or 2 it returns to 0.
                    if (showType == 0) {
                        MapCheckAll(NoSelectMap, View.GONE);
                        MapImageAll(DeleteIconMap, View.VISIBLE);
                        if (submit != null) submit.setVisibility(View.GONE);
                        showType = 2;
                    } else {
                        MapCheckAll(NoSelectMap, View.GONE);
                        MapImageAll(DeleteIconMap, View.GONE);
                        if (submit != null) submit.setVisibility(View.GONE);
                        showType = 0;
                    }
                }
            });
        } else {
            convertView = inflater.inflate(R.layout.safety_bottom_layout, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_safety_name);
            holder.safetyDeleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.ivNoSelect = (CheckBox) convertView.findViewById(R.id.iv_no_select);
            // Only the last row looks up the submit button, and submit is overwritten whenever
            // that row is rebuilt.
            if (position == getCount() - 1) {
                submit = (Button) convertView.findViewById(R.id.submit);
                submit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Binds only the first entry found that is checked and within the current
                        // list, then stops. HashMap order is not position order, but the checkbox
                        // listener unchecks the other stored boxes when one is checked.
                        Iterator<Entry<Integer, CheckBox>> iter = NoSelectMap.entrySet().iterator();
                        Entry<Integer, CheckBox> entry;
                        while (iter.hasNext()) {
                            entry = iter.next();
                            try {
                                // The key check skips positions left from a longer list after
                                // setItems. The header's null value throws here and is caught.
                                if (entry.getKey() < getCount() && entry.getValue().isChecked()) {
                                    bindDMSAccount(getItem(entry.getKey()).getUserGUID());
                                    break;
                                }
                            } catch (NullPointerException e) {
                                Log.e("AdapterSafetyItem", "第一个为 null");
                            }
                        }
                    }
                });
            }
            // Unchecks every stored box, then sets this one back to the state the user chose, so
            // checking one row clears the rest.
            holder.ivNoSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Iterator<Entry<Integer, CheckBox>> iter = NoSelectMap.entrySet().iterator();
                    Entry<Integer, CheckBox> entry;
                    while (iter.hasNext()) {
                        entry = iter.next();
                        try {
                            entry.getValue().setChecked(false);
                        } catch (Exception e) {
                            Log.e("AdapterSafetyItem", "e:" + e.getMessage());
                        }
                    }
                    buttonView.setChecked(isChecked);
                }
            });
            // itemBean is captured per row, so the icon unbinds the user this row showed when it
            // was built.
            holder.safetyDeleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBindDMSAccount(itemBean.getUserGUID());
                }
            });
            convertView.setTag(holder);
        }
        // Both branches reach this line, so the header row also shows the name of the user at
        // position 0.
        holder.text.setText(itemBean.getUserName());
        // Each build registers this position's views again, so the maps follow the most recently
        // inflated row. For the header both values are null.
        if (null != DeleteIconMap) {
            DeleteIconMap.put(position, holder.safetyDeleteIcon);
        }
        if (null != NoSelectMap) {
            NoSelectMap.put(position, holder.ivNoSelect);
        }
        return convertView;
    }

    /**
     * 绑定主副账号
     */
    private void bindDMSAccount(final String memberGuid) {
        // The serial returned by AsyncInvokeAdapter.invoke is kept in a static field of
        // SafetyActivity. The block asks the UMS service to bind memberGuid with this adapter's
        // userGuid, and the reply goes to asyncInvokeHandler tagged "bindDMSAccount".
        SafetyActivity.bindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().setMainBindedUMSAccount(memberGuid, userGuid);
            }
        }, "bindDMSAccount", asyncInvokeHandler);
    }

    /**
     * 解绑主副账号
     */
    private void unBindDMSAccount(final String memberGuid) {
        // Same pattern as bindDMSAccount. The serial goes to
        // SafetyActivity.unBindDMSAccountSerial, and the reply is tagged "unBindDMSAccount".
        SafetyActivity.unBindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().unBindUMSAccount(memberGuid, userGuid);
            }
        }, "unBindDMSAccount", asyncInvokeHandler);
    }

    /**
     * Holder for row views. getView in this class fills only text, safetyDeleteIcon and
     * ivNoSelect.
     */
    public static class ViewHolder {
        public TextView text;
        public Button submit;
        public ImageView img;
        public Button unBind, updateBind;
        public ImageButton ib, ib_replace;
        public ImageView ivDelete, safetyDeleteIcon;
        public CheckBox ivNoSelect;
    }
}
