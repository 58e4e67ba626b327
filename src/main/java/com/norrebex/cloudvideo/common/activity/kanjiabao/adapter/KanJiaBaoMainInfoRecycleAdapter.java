/*
 * Shows camera cards in a RecyclerView, in one of two modes: the user's own cameras (an Ipc array
 * plus an alarm-status map keyed by serial number) or cameras shared with the user (a share-detail
 * entity). updateData and updatePublicData swap the source, set isPublic and refresh, and
 * onBindViewHolder then sends each row to the matching bind path. Network work (alarm toggling,
 * cancelling a share, online checks) runs on new threads and posts its results back to the UI
 * thread. The alarm-status map is read when rows bind and written after a successful toggle, so
 * later binds show the new state.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoMainFragment;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoMainSettingActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.UserCameraShareDetailEntity;
import com.norrebex.cloudvideo.common.bean.AlarmDevice;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;

import java.util.HashMap;
import java.util.Map;

public class KanJiaBaoMainInfoRecycleAdapter extends RecyclerView.Adapter<KanJiaBaoMainInfoRecycleAdapter.ViewHolder> {
    private Activity context;
    private KanJiaBaoMainFragment fragment;
    private OnItemClickListener listener;
    private OnItemLookBackClickListener onItemLookBackClickListener;
    /**
     * Picks which source getItemCount, the bind paths and isBoundTo use; each update method sets
     * it, so only the most recent update decides the mode.
     */
    private boolean isPublic = false;
    UMSGetIpcInfoResult cameraGroup;
    /**
     * Alarm status per device serial number; a value of 1 binds as on, and any other value binds
     * as off.
     */
    private Map<String, Integer> AlarmDeviceStatusMap = new HashMap<>();

    private UserCameraShareDetailEntity userCameraShareDetailEntity;

    public KanJiaBaoMainInfoRecycleAdapter(Activity context, KanJiaBaoMainFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /*设置数据源*/
    public void updateData(Map<String, Integer> AlarmDeviceStatusMap, UMSGetIpcInfoResult cameraGroup) {
        // Keeps the caller's map by reference, so the puts after a successful toggle also land in
        // the caller's map.
        this.AlarmDeviceStatusMap = AlarmDeviceStatusMap;
        this.cameraGroup = cameraGroup;
        // Switching back to private mode leaves any earlier share entity in place; it is simply
        // ignored until updatePublicData is called again.
        isPublic = false;
        notifyDataSetChanged();
        Log.i(getClass().getName(), "updateData");
    }

    /*共享*/
    public void updatePublicData(UserCameraShareDetailEntity userCameraShareDetailEntity) {
        this.userCameraShareDetailEntity = userCameraShareDetailEntity;
        isPublic = true;
        notifyDataSetChanged();
    }

    public UMSGetIpcInfoResult getCameraGroup() {
        return cameraGroup;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kanjiabao_main_info_item_layout_a, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener is set again on every bind because holders are recycled; it captures the
        // position as of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.MainInfoRecycleItemOnClick(position, isPublic);
                }
            }
        });
        if (isPublic)
            onPublicBindViewHolder(holder, position);
        else
            onPrivateBindViewHolder(holder, position);
    }

    /*共享*/
    private void onPublicBindViewHolder(final ViewHolder holder, final int position) {
        if (userCameraShareDetailEntity == null || position >= userCameraShareDetailEntity.getCameras().size()) {
            return;
        }
        final UserCameraShareDetailEntity.CamerasBean camerasBean = userCameraShareDetailEntity.getCameras().get(position);
        // The title joins the camera nickname with the name of the user who shared it.
        holder.kanJiaBaoCameraNameTextViewId.setText(camerasBean.getNickName() + "--分享人:" + camerasBean.getShareUserName());
        holder.kanJiaBaoMainModelViewID.setVisibility(View.GONE);
        holder.KanJiaBaoMainShareViewID.setVisibility(View.VISIBLE);
        holder.KanJiaBaoMainShareViewID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share-control request runs off the main thread, and its result is applied
                // through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //[{"userAGUID":"","userBGUID":"","cameraGUID":"","type":"共享类型（1：被邀请人点击分享，2：被邀请人点击取消分享）"}]
                        BaseResult baseResult = UMSInteractive.getInstance()
                                .controlCameraShare(
                                        putParam(null, camerasBean.getShareUserGUID(), camerasBean.getCameraGUID(), 2)
                                                .toString()
                                );

                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result of 0 means success: the camera is removed from the
                                // entity's list and the whole list is redrawn, so the rows after
                                // it move up one position.
                                if (baseResult.getResult() == 0) {
                                    ToastUtils.showLong("成功");
                                    userCameraShareDetailEntity.getCameras().remove(camerasBean);
                                    notifyDataSetChanged();
                                } else {
                                    BuildUtils.setToast(context, "请求失败，" + baseResult.getErrorMessage());
                                }
                            }
                        });
                    }
                }).start();
            }
        });

        // The thumbnail comes from the address returned by getVideoDeviceID, with corners rounded
        // at 10; the default image is shown while loading, for a null address and on error.
        Glide.with(context).load(AppConfig.getInstance(context).getVideoDeviceID(context, camerasBean.getCameraGUID()))
                .transform(new CornersTransformPhoto(context, 10))
                .placeholder(R.drawable.kanjiabao_img).dontAnimate()
                .fallback(R.drawable.kanjiabao_img).error(R.drawable.kanjiabao_img).into(holder.kanJiaBaoMainInfoImgViewId);
        // The online check runs with a null address and only the serial number.
        ipcIsOnline(camerasBean.getSerialNum(), null, holder.kanJiaBaoMainInfoCameraImageViewId);
    }

    /*个人*/
    private void onPrivateBindViewHolder(final ViewHolder holder, final int position) {
        if (cameraGroup == null || position >= cameraGroup.getIpc().length) {
            return;
        }
        final UMSGetIpcInfoResult.Ipc ipc = getCameraGroup().getIpc()[position];
        holder.kanJiaBaoCameraNameTextViewId.setText(ipc.getDeviceName());
        // In private mode the settings entry is INVISIBLE, so it keeps its layout space, while the
        // share button is GONE and takes no space.
        holder.ib_monitor_set.setVisibility(View.INVISIBLE);
        holder.kanJiaBaoMainLookBackViewID.setVisibility(View.VISIBLE);
        holder.startModeKanJiaBaoItemViewID.setVisibility(View.VISIBLE);
        holder.KanJiaBaoMainShareViewID.setVisibility(View.GONE);

        // Nothing in the map maps to false: for example, with map {"A":1} and serial "B", get
        // returns null, unboxing it for == 1 throws NullPointerException, and tag stays false.
        Boolean tag = false;
        try {
            tag = AlarmDeviceStatusMap.get(cameraGroup.getIpc()[position].getSn()) == 1;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The toggle view's tag holds its current on/off state, which the click handler reads back
        // when it is tapped.
        holder.startModeKanJiaBaoItemViewID.setTag(tag);
        holder.kanJiaBaoMainModelViewID.setVisibility(View.VISIBLE);
        kanJiaModelSwitchBg((Boolean) holder.startModeKanJiaBaoItemViewID.getTag(), holder);
        holder.startModeKanJiaBaoItemViewID.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The state is read at click time, so a toggle that already succeeded is reflected
                // in the next request.
                final boolean isOpen = (Boolean) v.getTag();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends 0 to turn the alarm off when it is currently on, and 1 to turn it
                        // on otherwise.
                        AlarmDevice alarmDevice = CSMInteractive.getInstance().setAlarmDevice(ipc.getSn(), isOpen ? 0 : 1);
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                if (alarmDevice.getResult() == 0) {
                                    // The holder may have been bound to another row while the
                                    // request ran, so the view is only updated if it still shows
                                    // this same Ipc object.
                                    if (isBoundTo(holder, ipc)) {
                                        v.setTag(!isOpen);
                                        kanJiaModelSwitchBg((Boolean) v.getTag(), holder);
                                    }

                                    // The map is updated even when the view was rebound, so the
                                    // next bind of this camera shows the new state: 1 for on, 0
                                    // for off.
                                    AlarmDeviceStatusMap.put(ipc.getSn(), !isOpen ? 1 : 0);
                                } else {
                                    BuildUtils.setToast(context, "切换失败" + alarmDevice.getErrorDetail());
                                }

                            }
                        });
                    }
                }).start();
            }
        });
        holder.KanJiaBaoMainCheckBoxConfigViewID.setVisibility(View.INVISIBLE);
        holder.ib_monitor_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online state comes from the status icon's tag, which ipcIsOnline sets to
                // "offline" right away and to "online" only once its background check reports the
                // camera online.
                Boolean isOnline = false;
                try {
                    isOnline = holder.kanJiaBaoMainInfoCameraImageViewId.getTag().equals("online");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, KanJiaBaoMainSettingActivity.class);
                intent.putExtra("ipc", ipc);
                intent.putExtra("isOpen", isOnline);
                // Passes along the user GUIDs that the fragment's map holds for this camera's STB
                // GUID.
                intent.putExtra(context.getString(R.string.kanJiaBaoSTBUserGUIDsType), fragment.STBGUIDAndUserGUIDs.get(ipc.getSTBGUID()));
                context.startActivity(intent);
            }
        });
        holder.kanJiaBaoMainLookBackViewID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLookBackClickListener != null)
                    onItemLookBackClickListener.MainInfoRecycleLookBackItemOnClick(position);
            }
        });
        // This is the same thumbnail load as in shared mode, but no error image is set, so a
        // failed load leaves the placeholder behavior to Glide.
        Glide.with(context).
                load(AppConfig.getInstance(context).getVideoDeviceID(context, cameraGroup.getIpc()[position].getDeviceGUID()))
                .placeholder(R.drawable.kanjiabao_img).dontAnimate()
                .fallback(R.drawable.kanjiabao_img)
                .transform(new CornersTransformPhoto(context, 10))
                .into(holder.kanJiaBaoMainInfoImgViewId);
        ipcIsOnline(ipc.getSn(), null, holder.kanJiaBaoMainInfoCameraImageViewId);
    }

    /**
     * Checks whether a holder still shows a given camera after an async call; getAdapterPosition
     * is negative while the holder has no position, which the p >= 0 test rejects.
     */
    private boolean isBoundTo(ViewHolder holder, UMSGetIpcInfoResult.Ipc ipc) {
        int p = holder.getAdapterPosition();
        // The comparison is by reference, so it also fails once updateData has installed a new
        // result or shared mode is active.
        return !isPublic && cameraGroup != null && cameraGroup.getIpc() != null
                && p >= 0 && p < cameraGroup.getIpc().length && cameraGroup.getIpc()[p] == ipc;
    }

    /**
     * When on, the toggle shows the "on" drawable and the text for switching off; when off, it has
     * a transparent background and the text for switching on.
     */
    private void kanJiaModelSwitchBg(boolean isOn, ViewHolder holder) {
        if (isOn) {
            holder.startModeKanJiaBaoItemViewID.setBackground
                    (context.getResources().getDrawable(R.drawable.kanjiabao_main_horizontal_user_on));
            holder.startModeKanJiaBaoItemTextViewID.setText(R.string.kanJiaBaoMainItemModeOffText);
        } else {
            holder.startModeKanJiaBaoItemViewID.setBackgroundColor
                    (context.getResources().getColor(R.color.transparent));
            holder.startModeKanJiaBaoItemTextViewID.setText(R.string.kanJiaBaoMainItemModeOnText);
        }
    }


    @Override
    public int getItemCount() {
        if (isPublic)/*共享*/ {
            // A null entity or a null camera list counts as an empty shared list.
            return userCameraShareDetailEntity == null || userCameraShareDetailEntity.getCameras() == null ? 0 : userCameraShareDetailEntity.getCameras().size();
        } else {/*个人*/
            Log.i(getClass().getName(), "getItemCount==" + (cameraGroup == null || cameraGroup.getIpc() == null ? 0 : cameraGroup.getIpc().length));
            // A null result or a null Ipc array counts as an empty private list, so neither bind
            // path is reached.
            return cameraGroup == null || cameraGroup.getIpc() == null ? 0 : cameraGroup.getIpc().length;
        }
    }

    /**
     * Looks up each row's child views once per inflated layout so that binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView kanJiaBaoCameraNameTextViewId;
        private View ib_monitor_set;
        private View startModeKanJiaBaoItemViewID;
        private TextView startModeKanJiaBaoItemTextViewID;
        private View kanJiaBaoMainModelViewID;
        private View kanJiaBaoMainModel2ViewID;
        private View kanJiaBaoMainLookBackViewID;
        private ImageView kanJiaBaoMainInfoImgViewId;
        private CheckBox KanJiaBaoMainCheckBoxConfigViewID;
        private ImageView kanJiaBaoMainInfoCameraImageViewId;
        private Button KanJiaBaoMainShareViewID;


        public ViewHolder(View view) {
            super(view);
            kanJiaBaoCameraNameTextViewId = (TextView) view.findViewById(R.id.kanJiaBaoCameraNameTextViewId);
            ib_monitor_set = view.findViewById(R.id.ib_monitor_set);
            startModeKanJiaBaoItemViewID = view.findViewById(R.id.startModeKanJiaBaoItemViewID);
            startModeKanJiaBaoItemTextViewID = (TextView) view.findViewById(R.id.startModeKanJiaBaoItemTextViewID);
            kanJiaBaoMainModelViewID = view.findViewById(R.id.kanJiaBaoMainModelViewID);
            kanJiaBaoMainLookBackViewID = view.findViewById(R.id.kanJiaBaoMainLookBackViewID);
            kanJiaBaoMainInfoImgViewId = (ImageView) view.findViewById(R.id.kanJiaBaoMainInfoImgViewId);
            KanJiaBaoMainCheckBoxConfigViewID = (CheckBox) view.findViewById(R.id.KanJiaBaoMainCheckBoxConfigViewID);
            kanJiaBaoMainInfoCameraImageViewId = (ImageView) view.findViewById(R.id.kanJiaBaoMainInfoCameraImageViewId);
            KanJiaBaoMainShareViewID = (Button) view.findViewById(R.id.KanJiaBaoMainShareViewID);
        }
    }

    /**
     * Marks the icon as offline at once, so a tag left from an earlier bind of a recycled holder
     * is not read, then asks the server on a new thread and posts the icon and tag change to the
     * view.
     */
    private void ipcIsOnline(final String sn, final String adress, final ImageView imageView) {
        imageView.setTag("offline");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Boolean isOnline = CSMInteractive.getInstance().ipcIsOnline(sn, adress);
                if (imageView != null)
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // true sets the online image with tag "online", and false sets the
                            // camera image with tag "offline".
                            if (isOnline) {
                                imageView.setImageResource(R.drawable.kanjiabao_online);
                                imageView.setTag("online");
                            } else {
                                imageView.setTag("offline");
                                imageView.setImageResource(R.drawable.kanjiabao_camera);
                            }
                        }
                    });
            }
        }).start();
    }

    /**
     * Appends one share object and closes the array; for example, with a null buffer, "a", "c" and
     * type 2 it yields [{"userAGUID":"a","userBGUID":<current user
     * GUID>,"cameraGUID":"c","type":2}] with every GUID quoted.
     */
    private StringBuffer putParam(StringBuffer buffer, String userAGUID, String cameraGUID, int type) {
        if (buffer == null) {
            buffer = new StringBuffer("[");
        }
        //[{"userAGUID":"","userBGUID":"","cameraGUID":"","type":"共享类型（1：被邀请人点击分享，2：被邀请人点击取消分享）"}]
        buffer.append("{\"userAGUID\":\"" + userAGUID + "\"");
        // userBGUID is always the signed-in user from AppConfig, not a parameter.
        buffer.append(",\"userBGUID\":\"" + AppConfig.getInstance(null).getUserGUID() + "\"");
        buffer.append(",\"cameraGUID\":\"" + cameraGUID + "\"");
        buffer.append(",\"type\":" + type + "");
        buffer.append("}]");
        return buffer;
    }

    /**
     * Optional: the row click handler checks for null before calling it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Optional: it is only set off by the look-back view, which private rows show.
     */
    public void setOnItemLookBackClickListener(OnItemLookBackClickListener onItemLookBackClickListener) {
        this.onItemLookBackClickListener = onItemLookBackClickListener;
    }

    /**
     * The mode is passed along because the position refers to the shared list when isPublic is
     * true and to the Ipc array otherwise.
     */
    public interface OnItemClickListener {
        void MainInfoRecycleItemOnClick(int position, boolean isPublic);
    }

    /**
     * The position is always an index into the private Ipc array, since only private rows wire
     * this click.
     */
    public interface OnItemLookBackClickListener {
        void MainInfoRecycleLookBackItemOnClick(int position);
    }


}
