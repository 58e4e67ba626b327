/*
 * Binds one of two sources to camera rows. updateData stores the box's ipc array and an alarm map
 * keyed by serial number and clears isPublic; updatePublicData stores the shared-cameras entity
 * and sets isPublic. isPublic decides which source getItemCount and onBindViewHolder read. Each
 * bind fills the name, the mode row and a Glide picture, then starts a thread that asks
 * CSMInteractive whether the serial number is online and posts the icon back. Clicks report only
 * the adapter position; getCameraGroup and isPublic let the caller tell which source that position
 * belongs to.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.UserCameraShareDetailEntity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;

import java.util.HashMap;
import java.util.Map;

/**
 * The cameras of one box (updateData, with their alarm mode by serial number) or the cameras
 * shared with the user (updatePublicData): picture, name, online state and alarm mode; a click
 * reports the row.
 */
public class CameraGroupItemAdapter extends RecyclerView.Adapter<CameraGroupItemAdapter.ViewHolder> {

    private Activity context;
    private OnItemClickListener listener;
    /**
     * Starts false, so before either update call the count is read from cameraGroup, which is
     * null, giving 0 rows.
     */
    private boolean isPublic = false;
    private UMSGetIpcInfoResult cameraGroup;
    /**
     * Starts empty so a lookup before updateData returns null instead of failing; updateData then
     * stores the caller's map reference.
     */
    private Map<String, Integer> alarmDeviceStatusMap = new HashMap<>();
    private UserCameraShareDetailEntity userCameraShareDetailEntity;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public CameraGroupItemAdapter(Activity context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Switches to box mode; the shared entity set earlier stays in its field but is ignored until
     * updatePublicData runs again.
     */
    public void updateData(Map<String, Integer> alarmDeviceStatusMap, UMSGetIpcInfoResult cameraGroup) {
        this.alarmDeviceStatusMap = alarmDeviceStatusMap;
        this.cameraGroup = cameraGroup;
        isPublic = false;
        notifyDataSetChanged();
    }

    /**
     * Switches to shared mode; cameraGroup and the alarm map are kept, so getCameraGroup still
     * returns the last box after this call.
     */
    public void updatePublicData(UserCameraShareDetailEntity userCameraShareDetailEntity) {
        this.userCameraShareDetailEntity = userCameraShareDetailEntity;
        isPublic = true;
        notifyDataSetChanged();
    }

    public UMSGetIpcInfoResult getCameraGroup() {
        return cameraGroup;
    }

    public boolean isPublic() {
        return isPublic;
    }

    @Override
    public int getItemCount() {
        // A null entity or a null camera list gives 0 rows; the box branch below applies the same
        // rule to a null group or a null ipc array.
        if (isPublic) {
            return userCameraShareDetailEntity == null || userCameraShareDetailEntity.getCameras() == null
                    ? 0 : userCameraShareDetailEntity.getCameras().size();
        }
        return cameraGroup == null || cameraGroup.getIpc() == null ? 0 : cameraGroup.getIpc().length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.kanjiabao_main_info_item_layout_a, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener field is read at click time, so one set after binding still gets the click;
        // the position is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        String sn;
        String deviceGUID;
        if (isPublic) {
            UserCameraShareDetailEntity.CamerasBean camerasBean = userCameraShareDetailEntity.getCameras().get(position);
            // Shared rows show the nickname followed by the sharer's name and hide the alarm-mode
            // row, as there is no alarm map for shared cameras.
            holder.nameView.setText(camerasBean.getNickName() + "--分享人:" + camerasBean.getShareUserName());
            holder.modeView.setVisibility(View.GONE);
            sn = camerasBean.getSerialNum();
            deviceGUID = camerasBean.getCameraGUID();
        } else {
            UMSGetIpcInfoResult.Ipc ipc = cameraGroup.getIpc()[position];
            holder.nameView.setText(ipc.getDeviceName());
            // A map value of 1 selects the "off" string; any other value, or a serial number
            // missing from the map, selects the "on" string. For example, with {"A1": 1}, A1 shows
            // off and every other camera shows on.
            Integer alarm = alarmDeviceStatusMap.get(ipc.getSn());
            holder.modeView.setVisibility(View.VISIBLE);
            holder.modeTextView.setText(alarm != null && alarm == 1
                    ? R.string.kanJiaBaoMainItemModeOffText : R.string.kanJiaBaoMainItemModeOnText);
            sn = ipc.getSn();
            deviceGUID = ipc.getDeviceGUID();
        }
        // AppConfig builds the image address from the device GUID. kanjiabao_img is shown while
        // loading and also when the model is null. Corners are rounded with radius 10.
        Glide.with(context).load(AppConfig.getInstance(context).getVideoDeviceID(context, deviceGUID))
                .placeholder(R.drawable.kanjiabao_img).dontAnimate().fallback(R.drawable.kanjiabao_img)
                .transform(new CornersTransformPhoto(context, 10)).into(holder.pictureView);
        // Runs after the synchronous binding, so the row is drawn at once and only the online icon
        // changes later.
        showOnline(sn, holder.onlineView);
    }

    /**
     * Resets the icon to the plain camera image first, so a recycled row does not keep the
     * previous camera's online icon while the check runs. Each call starts its own thread.
     */
    private void showOnline(final String sn, final ImageView imageView) {
        imageView.setImageResource(R.drawable.kanjiabao_camera);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking query, which is why it runs off the main thread; the second argument
                // is passed as null.
                final boolean isOnline = CSMInteractive.getInstance().ipcIsOnline(sn, null);
                // View.post moves the icon change onto the UI thread, since views may only be
                // changed there.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageResource(isOnline ? R.drawable.kanjiabao_online : R.drawable.kanjiabao_camera);
                    }
                });
            }
        }).start();
    }

    /**
     * Finds the row's five views once per inflated layout; modeView is the container hidden for
     * shared cameras, and modeTextView is the text inside it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView pictureView;
        ImageView onlineView;
        View modeView;
        TextView modeTextView;

        ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.kanJiaBaoCameraNameTextViewId);
            pictureView = (ImageView) view.findViewById(R.id.kanJiaBaoMainInfoImgViewId);
            onlineView = (ImageView) view.findViewById(R.id.kanJiaBaoMainInfoCameraImageViewId);
            modeView = view.findViewById(R.id.kanJiaBaoMainModelViewID);
            modeTextView = (TextView) view.findViewById(R.id.startModeKanJiaBaoItemTextViewID);
        }
    }
}
