/*
 * Binds a camera group to a ListView whose rows each show a thumbnail, a name, a checkbox and a
 * playback button. The owner supplies the group through setItem and may register an onChecked
 * callback and a ButtonInterface callback. The row widgets forward their events to these callbacks
 * together with the row position. getCount also switches between the list and the no_list
 * placeholder, so the empty state follows the data each time the list asks for its size.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;
import com.norrebex.cloudvideo.util.PackageConfig;

public class MonitorAdapter  extends BaseAdapter {

    /**
     * Null until setItem is called. getCount treats null as empty, while getItem and getView read
     * it directly.
     */
    private GetDMSCamerasResult.DMSCameraGroup cameraGroup;
    private RelativeLayout no_list;
    private ListView listView;
    private Context mContext;
    /**
     * The button listener belongs to this adapter instance.
     */
    private ButtonInterface buttonInterface;
    /**
     * Optional checkbox callback; checkbox events are dropped while it is null.
     */
    private onChecked checked;

    public MonitorAdapter(Context context, RelativeLayout no_list, ListView listView) {
        this.mContext = context;
        this.no_list = no_list;
        this.listView = listView;
    }
    public void buttonSetOnclick(ButtonInterface buttonInterface)
    {
        // Assigns this instance's listener.
        this.buttonInterface = buttonInterface;
    }

    public void setChecked(onChecked checked)
    {
        this.checked = checked;
    }

    public interface ButtonInterface{
        void onclick(View view,int position);
    }
    public interface onChecked
    {
        void CheckedChanged(int po, boolean isChecked);
    }
    /**
     * Only stores the group and does not call notifyDataSetChanged, so the list shows the new
     * group on its next layout or data refresh.
     */
    public void setItem(GetDMSCamerasResult.DMSCameraGroup cameraGroup) {
        this.cameraGroup = cameraGroup;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (cameraGroup != null) {
            count = cameraGroup.getCameras().size();
        }
        // A count of zero, including a null group, hides the list and shows no_list; any other
        // count reverses that, e.g. two cameras show the list.
        if (count == 0) {
            no_list.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            no_list.setVisibility(View.GONE);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return cameraGroup.getCameras().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_fimaly_minitor_item, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img_community);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_community_info);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.config);
            viewHolder.img_huikan = (ImageView) convertView.findViewById(R.id.img_huikan);
            // Listeners are attached once per inflated row and read the position from the view tag
            // when the event fires, because the row may later be rebound to another position.
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checked != null) {
                        checked.CheckedChanged((Integer) buttonView.getTag(), isChecked);
                    }
                }
            });
            viewHolder.img_huikan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no ButtonInterface registered, a tap on the playback button does
                    // nothing.
                    if (buttonInterface != null) {
                        buttonInterface.onclick(v, (Integer) v.getTag());
                    }
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // recycled rows must report the row they currently show
        viewHolder.cb.setTag(position);
        viewHolder.img_huikan.setTag(position);
        viewHolder.tv.setText(cameraGroup.getCameras().get(position).getName());
        // Both branches load the icon URL with the rounded-corner transform. Only the placeholder
        // drawable differs, chosen by the same PackageConfig check the activities use for their
        // layouts.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            Glide.with(mContext)
                    .load(cameraGroup.getCameras().get(position).getIconUrl())
                    .transform(new BitmapTransformation[]{new CornersTransformPhoto(mContext)})
                    .placeholder(R.drawable.sc_default_photo)
                    .into(viewHolder.img);
        }else {
            Glide.with(mContext)
                    .load(cameraGroup.getCameras().get(position).getIconUrl())
                    .transform(new BitmapTransformation[]{new CornersTransformPhoto(mContext)})
                    .placeholder(R.drawable.default_photo)
                    .into(viewHolder.img);
        }

        return convertView;
    }
}
