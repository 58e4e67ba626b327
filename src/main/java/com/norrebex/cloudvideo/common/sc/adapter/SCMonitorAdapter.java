/*
 * Fills a ListView with camera rows taken from one of two sources: an array of UMS Ipc records, or
 * a DMS camera group. getCount reads the DMS group first, while getItem and getView read the array
 * first. getCount switches between the list and an empty-state view. getView binds each row's
 * name, its photo through Glide, the check box label from the alarm status map, and an online icon
 * that a background thread fetches. Row taps go to host-set listeners, a settings screen, or a
 * bottom-sheet menu whose device requests run off the UI thread and report back through
 * runOnUiThread.
 */
package com.norrebex.cloudvideo.common.sc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.solvetra.family.config.camera.activity.CameraChoseActivity;
import com.solvetra.family.config.camera.activity.NpeNetConfigActivity;
import com.solvetra.family.config.camera.callback.ICameraUpdateState;
import com.solvetra.family.config.camera.callback.IVersionCameraUpdate;
import com.solvetra.family.config.camera.util.CameraHelpUtil;
import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoMainSettingActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoShareMainActivity;
import com.norrebex.cloudvideo.common.activity.monitor.FimalyMonitorActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;
import com.norrebex.cloudvideo.util.EvmProgress;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The menu paths cast getItem to UMSGetIpcInfoResult.Ipc, so they only work for rows backed by the
 * Ipc array source.
 */
public class SCMonitorAdapter extends BaseAdapter {
    /**
     * The host activity inflates rows, starts every screen opened here and receives runOnUiThread
     * posts from worker threads. UpdateData also checks its concrete type.
     */
    private Activity mContext ;
    private GetDMSCamerasResult.DMSCameraGroup camerasResult;
    /**
     * The listener set through buttonSetOnclick belongs to this adapter instance.
     */
    private ButtonInterface buttonInterface;
    /**
     * The Ipc array source is package-private. When it is non-null, getItem and getView read rows
     * from it, and a successful rename writes the new name into its element in place.
     */
    UMSGetIpcInfoResult.Ipc[] cameraGroup ;
    /**
     * This listener receives check box taps. While it is null, taps do nothing.
     */
    private onChecked checked;
    /**
     * The empty-state view is shown by getCount when the count is 0 and hidden otherwise.
     */
    private RelativeLayout no_list;
    /**
     * getCount hides this list when it has no rows, the reverse of no_list.
     */
    private ListView listView;
    /**
     * The rename dialog is rebuilt on each rename selection. It is held in a field so the submit
     * and cancel handlers can dismiss it, and a later rename replaces it.
     */
    private AlertDialog dialog;

    /**
     * The rename input is held like the dialog, so the submit handler reads the current dialog's
     * text.
     */
    private EditText updateCameraNameEditTextView;
    /**
     * Maps a device SN to its alarm status, with 1 meaning checked. If the map is still null or
     * the SN has no entry, getView's lookup throws, which is caught and logged, and the label
     * falls back to the unchecked text.
     */
    private Map<String,Integer> AlarmDeviceStatusMap;

    /**
     * Both data sources start null, so getCount returns 0 and shows no_list until one setItem
     * overload is called.
     */
    public SCMonitorAdapter(Activity mContext,RelativeLayout no_list,ListView listView){
        this.mContext = mContext;
        this.no_list = no_list;
        this.listView = listView;
    }
    /**
     * Replaces the whole status map and redraws, so each visible row rereads its status.
     */
    public void setAlarmDeviceStatusMap(Map<String,Integer> AlarmDeviceStatusMap){
        this.AlarmDeviceStatusMap = AlarmDeviceStatusMap;
        this.notifyDataSetChanged();
    }

    public void buttonSetOnclick(ButtonInterface onclick){
        this.buttonInterface = onclick;
    }
    public void setChecked(onChecked checked){
        this.checked = checked;
    }
    /**
     * Sets only the Ipc array and leaves the DMS group untouched. If a group was set earlier,
     * getCount still takes its size.
     */
    public void setItem(UMSGetIpcInfoResult.Ipc[] cameraGroup){
        this.cameraGroup = cameraGroup;
        this.notifyDataSetChanged();
    }
    /**
     * Sets only the DMS group. Once set, it decides getCount even when the Ipc array is also set.
     */
    public void setItem(GetDMSCamerasResult.DMSCameraGroup camerasResult){
        this.camerasResult = camerasResult;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The DMS group wins the count. For example, a group with 3 cameras and an array of 5
        // gives 3. With both sources null the count stays 0.
        int i = 0;
        if(cameraGroup != null || camerasResult != null) {
            if (camerasResult != null) {
                i = camerasResult.getCameras().size();
            } else if(cameraGroup != null){
                i = cameraGroup.length;
            }
        }

        // The ListView calls getCount whenever its data changes, so this is where the empty-state
        // view is kept in step with the data.
        if(i == 0){
            no_list.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            no_list.setVisibility(View.GONE);
        }

        return i;
    }

    @Override
    public Object getItem(int position) {
        // The Ipc array is used whenever it is non-null, and the DMS group only when the array is
        // null.
        if(cameraGroup == null){
            return camerasResult.getCameras().get(position);
        }else{
            return cameraGroup[position];
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       final ViewHolder holder;

        // A recycled row reuses the holder stored in its tag, which avoids repeated findViewById
        // calls. Every field below is therefore reassigned on each bind.
        if(convertView==null){
            // Inflating with a null parent means the item root's layout params come from the
            // ListView, not from the XML.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.list_fimaly_minitor_item_hn,null);
           holder = new ViewHolder();
           holder.img = (ImageView) convertView.findViewById(R.id.img_community);
           holder.img_tem=(ImageView)convertView.findViewById(R.id.img_tem);
           holder.imgProgress = (EvmProgress) convertView.findViewById(R.id.img_progress);
           holder.tv = (TextView) convertView.findViewById(R.id.tv_community_info);
           holder.cb = (CheckBox) convertView.findViewById(R.id.config);
           holder.img_huikan = (ImageView) convertView.findViewById(R.id.img_huikan);
           holder.rel_huikan = (RelativeLayout) convertView.findViewById(R.id.rel_huikan);
           holder.relCameraSetting = (RelativeLayout)convertView.findViewById(R.id.rel_camera_setting);
           // Applies the custom typeface to the name, the check box and the two action labels
           // once, when the row is inflated.
           TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.tv,holder.cb,
                   convertView.findViewById(R.id.tv_camera_setting),
                   convertView.findViewById(R.id.tv_huikan));
           convertView.setTag(holder);
       }else{
           holder = (ViewHolder) convertView.getTag();
       }
        // A shared camera hides the settings entry and check box. Both branches set visibility
        // because a recycled row may carry the other state.
        if(cameraGroup!=null){
            if(cameraGroup[position].isShare()) {
                holder.relCameraSetting.setVisibility(View.GONE);
                holder.cb.setVisibility(View.GONE);
                holder.rel_huikan.setVisibility(View.VISIBLE);
            }else{
                holder.relCameraSetting.setVisibility(View.VISIBLE);
                holder.cb.setVisibility(View.VISIBLE);
                holder.rel_huikan.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are reattached on every bind, so the captured position always matches the row
        // now shown, not the row the view was first inflated for.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked != null){
                    checked.CheckedChanged(position,v);
                }
            }
        });

        holder.rel_huikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonInterface != null){
                    buttonInterface.onclick(v,position);
                }
            }
        });
        holder.relCameraSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A PackageConfig is built per tap from the app's package name. isKanJiaBao
                // decides between the dedicated settings screen and the bottom-sheet menu.
                PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
                if (packageConfig.isKanJiaBao()) {
                    //来自看家宝的设置菜单
                    goToKanJiaBaoSettings(position);
                } else {
                    createConfigView(position);
                }
                Log.d("retrofit", "onClick: "+position);

            }
        });
        // touxiang receives the path from getVideoDeviceID. The Ipc source keys it by device GUID,
        // and the DMS source keys it by icon URL.
        String touxiang = "";
        if(cameraGroup != null){
            // The review icon reflects isReviewPower. The review button itself stays visible for
            // both shared and owned Ipc rows.
            if(cameraGroup[position].isReviewPower()){
                holder.img_huikan.setImageResource(R.drawable.icon_huikan);
            }else{
                holder.img_huikan.setImageResource(R.drawable.icon_huikan1);
            }

            holder.tv.setText(cameraGroup[position].getDeviceName());
            touxiang = AppConfig.getInstance(mContext).getVideoDeviceID(mContext,cameraGroup[position].getDeviceGUID());
            // cb starts false, so a failed lookup below still yields the unchecked label.
            boolean cb = false;
            try{
                cb = AlarmDeviceStatusMap.get(cameraGroup[position].getSn()).intValue() == 1;
                holder.cb.setChecked(cb);
            } catch(Exception e){
                Log.e("devuser","未获取到设备状态");
            }
            // The SN passed is "-1", so binding never writes the map. Otherwise each bind would
            // call notifyDataSetChanged and trigger another layout pass.
            setCbText(cb,holder.cb,"-1");
        }else{
            // DMS rows hide the review button and check box. The settings entry's visibility is
            // left as the layout or the recycled row had it.
            holder.rel_huikan.setVisibility(View.GONE);
            holder.tv.setText(camerasResult.getCameras().get(position).getName());
            touxiang = AppConfig.getInstance(mContext).getVideoDeviceID(mContext,camerasResult.getCameras().get(position).getIconUrl());
            holder.cb.setVisibility(View.GONE);
        }
        // The Ipc image URL replaces the derived path only when it is non-null and non-empty. An
        // empty string keeps touxiang.
        String photoPath = touxiang;
        if (cameraGroup != null) {
            String kjbSecurePhotoPath = cameraGroup[position].getImageUrl();
            if (kjbSecurePhotoPath != null && kjbSecurePhotoPath.length() > 0) {
                photoPath = kjbSecurePhotoPath;
            }
        }
        PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
        // In this branch the path is loaded as a URL or string. In the other branch a local file
        // is built from the GUID, or from the derived path when the DMS group is the source.
        if(packageConfig.getPackageInVersion()){
            Log.i("SCMonitorAdapter", "file photo url=" + photoPath);
            Glide.with(mContext).load(photoPath)
                    .transform(new CornersTransformPhoto(mContext)).placeholder(R.drawable.default_photo)
                    .dontAnimate().dontTransform().fallback(R.drawable.default_photo)
                    .into(holder.img);
        }else{
            // For Ipc rows this repeats the GUID lookup, so the image URL chosen above is not used
            // here. DMS rows load touxiang as a file.
            String localPhotoPath = cameraGroup != null ? AppConfig.getInstance(mContext).getVideoDeviceID(mContext,cameraGroup[position].getDeviceGUID()) : touxiang;
            Glide.with(mContext).load(new File(localPhotoPath))
                    .transform(new CornersTransformPhoto(mContext)).placeholder(R.drawable.default_photo)
                    .fallback(R.drawable.default_photo)
                    .dontAnimate().dontTransform()
                    .into(holder.img);
        }
        // If the image view is not visible, a progress view shows for 700 ms and then the image is
        // revealed.
        if (holder.img.getVisibility() != View.VISIBLE) {
            holder.imgProgress.setVisibility(View.VISIBLE);
            // getView runs on the UI thread, so this Handler posts to the main looper, and the
            // inner runOnUiThread then runs directly. The captured holder belongs to whichever row
            // reuses this view when the delay ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.imgProgress.setVisibility(View.GONE);
                            holder.img.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 700);
        }
        if (cameraGroup != null) {
            // Each bind starts a new thread for the online check, so scrolling repeats the query
            // for rows that come back into view. DMS rows skip it.
            ipcIsOnline(cameraGroup[position].getSn(),null,holder.img_tem);
        }
        return convertView;
    }
    /**
     * Casts getItem to Ipc and passes it whole as the "ipc" extra. putExtra accepts it, so Ipc is
     * Serializable or Parcelable.
     */
    private void goToKanJiaBaoSettings(int position){
        UMSGetIpcInfoResult.Ipc mIpc = (UMSGetIpcInfoResult.Ipc)getItem(position);
        Intent intent = new Intent(mContext,KanJiaBaoMainSettingActivity.class);
        intent.putExtra("ipc",mIpc);
        mContext.startActivity(intent);

    }

    /**
     * The CSM query blocks, so it runs on a new thread. imageView.post moves the icon update to
     * the UI thread. getView always passes a null address.
     */
    private void ipcIsOnline(final String sn, final String adress, final ImageView imageView){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Boolean aBoolean = CSMInteractive.getInstance().ipcIsOnline(sn, adress);
                if(imageView!=null){
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // An online result shows camera_online. Any other result shows
                            // camera_name.
                            if(aBoolean){
                                imageView.setImageResource(R.drawable.camera_online);
                            }else{
                                imageView.setImageResource(R.drawable.camera_name);
                            }
                        }
                    });
                }
            }
        }).start();

    }


    /**
     * Builds menu labels from the Ipc's current state. Each chosen label's text is also the switch
     * key below, so a label added here needs a case whose string matches it exactly.
     */
    private void createConfigView(final int mPosition) {
        Log.d("retrofit", "createConfigView: "+mPosition);
        final UMSGetIpcInfoResult.Ipc mIpc = (UMSGetIpcInfoResult.Ipc)getItem(mPosition);
        List<CharSequence> list = new ArrayList<>();
        list.add("修改摄像头名称");
        list.add("摄像头网配");
        list.add("摄像头升级");
        list.add("镜头反转");
        list.add("镜头复位");
        list.add("SD卡格式化");
        list.add("分享摄像头");
        // A track type of 0 selects one suffix and any other value selects the other. The matching
        // case sends the opposite value: 0 becomes 1, and anything else becomes 0.
        list.add("移动侦测" + (mIpc.getTrackType() == 0 ? "开启" : "关闭"));
        // The three record entries below appear only when their field is non-null, so the list can
        // hold 8 to 11 entries.
        if(mIpc.getRecordType() != null){
            // Only "OFF" selects this label. The toggle case also treats "StopRecord" as off when
            // choosing the value to send.
            if(mIpc.getRecordType().equals("OFF")){
                list.add("监控录制开启");
            } else {
                list.add("监控录制关闭");
            }
        }
        if(mIpc.getRecordMode() != null){
            if(mIpc.getRecordMode().equals("all")){
                list.add("开启移动侦测录制(正在全天录制)");
            } else {
                list.add("开启全天录制(正在移动侦测录制)");
            }
        }
        if(mIpc.getRecordStream() != null){
            if(mIpc.getRecordStream().equals("main")){
                list.add("开启副流录制(正在主流录制)");
            } else {
                list.add("开启主流录制(正在辅流录制)");
            }
        }

       // These are copied into final locals so the anonymous listener can read them after this
       // method returns.
       final String sn = mIpc.getSn();
        final String GUID = mIpc.getDeviceGUID();
        final String sequenceID = mIpc.getShareSequenceId();
        final int sharePower = mIpc.getSharePower();
        Log.d("retrofit", "onItemClick: sn"+sn+",position"+mPosition);

        DialogUIUtils.showBottomSheetAndCancel(mContext, list, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(final CharSequence text, int position) {
                switch (text.toString()){
                    case "摄像头网配":
                        // For one package, the version GUID picks the screen: a GUID containing
                        // "CS-" opens CameraChoseActivity, and any other opens
                        // NpeNetConfigActivity. Two other packages always open
                        // CameraChoseActivity, and every remaining package opens
                        // NpeNetConfigActivity.
                        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.daicunzhihui")){
                            if(mIpc.getVersionGUID().contains("CS-")){
                                mContext.startActivity(new Intent(mContext, CameraChoseActivity.class));

                            }else {
                                mContext.startActivity(new Intent(mContext, NpeNetConfigActivity.class));
                            }
                        }else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")
                                || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.guangxi")) {
                            mContext.startActivity(new Intent(mContext, CameraChoseActivity.class));
                        }else {
                            mContext.startActivity(new Intent(mContext, NpeNetConfigActivity.class));
                        }
                        break;
                    case "移动侦测开启":
                    case "移动侦测关闭":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // deviceCtrl blocks, so it runs here, and its result is read back
                                // on the UI thread. A result code of 0 counts as success, and any
                                // other code shows the failure toast.
                                final BaseResult baseResult = CSMInteractive.getInstance().deviceCtrl(sn, (mIpc.getTrackType()==0?1:0));
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(baseResult.getResult() == 0){
                                            ToastUtils.showLong(text.toString() + "成功");
                                            // A success asks the host to reload, so the next menu
                                            // is built from the refreshed Ipc state.
                                            UpdateData();
                                        } else {
                                            ToastUtils.showLong(text.toString() + "失败");
                                        }
                                    }
                                });
                            }
                        }).start();

                        break;
                    case "监控录制关闭":
                    case "监控录制开启":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A record type of "StopRecord" or "OFF" sends "Record", and any
                                // other value sends "StopRecord".
                                final BaseResult baseResult = CSMInteractive.getInstance().deviceCtrl(sn,"recordType",(mIpc.getRecordType().equals("StopRecord")||mIpc.getRecordType().equals("OFF") ? "Record" : "StopRecord"));
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(baseResult.getResult() == 0){
                                            ToastUtils.showLong(text.toString() + "成功");
                                            UpdateData();
                                        } else {
                                            ToastUtils.showLong(text.toString() + "失败");
                                        }
                                    }
                                });


                            }
                        }).start();
                        break;
                    case "开启全天录制(正在移动侦测录制)":
                        // If the mode is already "all", the selection returns without a request.
                        // Otherwise the mode is set to "all".
                        if(mIpc.getRecordMode().equals("all")) {
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final BaseResult baseResult = CSMInteractive.getInstance().deviceCtrl(sn,"recordMode","all");
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(baseResult.getResult() == 0){
                                            ToastUtils.showLong(text.toString() + "开启成功");
                                            UpdateData();
                                        } else {
                                            ToastUtils.showLong(text.toString() + "开启失败");
                                        }
                                    }
                                });


                            }
                        }).start();
                        break;
                    case "分享摄像头":
                        // The share screen gets the device GUID, the SN, the share power and the
                        // share sequence id captured before the menu opened.
                        Intent intent = new Intent(mContext,KanJiaBaoShareMainActivity.class);
                        intent.putExtra("DeviceGUID",GUID);
                        intent.putExtra("DeviceSN",sn);
                        intent.putExtra("sharePower",sharePower);
                        intent.putExtra("shareSequenceId",sequenceID);
                        mContext.startActivity(intent);
                        break;
                    case "开启移动侦测录制(正在全天录制)":
                        // If the mode is already "vmd", the selection returns without a request.
                        // Otherwise it sends "vmd".
                        if(mIpc.getRecordMode().equals("vmd")) {
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final BaseResult baseResult = CSMInteractive.getInstance().deviceCtrl(sn,"recordMode","vmd");
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(baseResult.getResult() == 0){
                                            ToastUtils.showLong(text.toString() + "开启成功");
                                            UpdateData();
                                        } else {
                                            ToastUtils.showLong(text.toString() + "开启失败");
                                        }
                                    }
                                });


                            }
                        }).start();
                        break;
                    case "开启副流录制(正在主流录制)":
                        // If the stream is already "sub", the selection returns without a request.
                        // Otherwise it sends "sub".
                        if(mIpc.getRecordStream().equals("sub")) {
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final BaseResult baseResult = CSMInteractive.getInstance().deviceCtrl(sn,"recordStream","sub");
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(baseResult.getResult() == 0){
                                            ToastUtils.showLong(text.toString() + "开启成功");
                                            UpdateData();
                                        } else {
                                            ToastUtils.showLong(text.toString() + "开启失败");
                                        }
                                    }
                                });


                            }
                        }).start();
                        break;
                    case "开启主流录制(正在辅流录制)":
                        // If the stream is already "main", the selection returns without a
                        // request. Otherwise it sends "main".
                        if(mIpc.getRecordStream().equals("main")) {
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final BaseResult baseResult = CSMInteractive.getInstance().deviceCtrl(sn,"recordStream","main");
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(baseResult.getResult() == 0){
                                            ToastUtils.showLong(text.toString() + "开启成功");
                                            UpdateData();
                                        } else {
                                            ToastUtils.showLong(text.toString() + "开启失败");
                                        }
                                    }
                                });


                            }
                        }).start();
                        break;
                    case "修改摄像头名称":
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // The dialog is built empty, and its content view is attached later
                        // through setView.
                        dialog = builder.create();
                        // A BitmapDrawable with no bitmap draws nothing, so only the inflated
                        // layout's own background shows.
                        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
                        View view = View.inflate(mContext,R.layout.update_monitor_camera_layout,null);
                        updateCameraNameEditTextView = (EditText) view.findViewById(R.id.updateCameraNameEditTextView);
                        // The input starts with the current name, read through getItem at this
                        // moment.
                        updateCameraNameEditTextView.setText(((UMSGetIpcInfoResult.Ipc)getItem(mPosition)).getDeviceName());
                        Button submit = (Button) view.findViewById(R.id.submitButtonViewID);
                        Button dialogCancelButton = (Button) view.findViewById(R.id.dialogCancelButtonViewID);
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              final  String name = updateCameraNameEditTextView.getText().toString();
                                // Only an empty string is rejected. A name made only of spaces
                                // passes through to the request.
                                if(name == null || name.length() <= 0){
                                    Toast.makeText(mContext,"不能为空",Toast.LENGTH_SHORT).show();
                                } else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // getItem is called again on the worker thread, so the
                                            // GUID comes from whatever row sits at mPosition when
                                            // the request starts.
                                            final BaseResult baseResult = UMSInteractive.getInstance().updateMonitorCameraInfo(((UMSGetIpcInfoResult.Ipc)getItem(mPosition)).getDeviceGUID(),name);
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(baseResult.getResult() == 0){
                                                        Toast.makeText(mContext,"修改成功",Toast.LENGTH_SHORT).show();
                                                        // On success the name is written into the array
                                                        // element and the list redraws. This updates the row
                                                        // without a server reload, and UpdateData is not
                                                        // called on this path.
                                                        cameraGroup[mPosition].setDeviceName(name);
                                                        notifyDataSetChanged();
                                                        dialog.dismiss();
                                                    } else {
                                                        Toast.makeText(mContext,"修改失败",Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    }).start();

                                }
                            }
                        });

                        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // The 80-pixel left and right spacing and the 1000 by 500 window size
                        // below are raw pixels, not density-independent units.
                        dialog.setView(view,80,0,80,0);
                        dialog.show();
                        dialog.getWindow().setLayout(1000,500);
                        break;
                    case "摄像头升级":
                        // The firmware upgrade runs through CameraHelpUtil with the CSM
                        // address and project name. The success callback only means the upgrade
                        // began, so the user is warned not to cut power.
                        CameraHelpUtil.updateCameraSoft(ServerConfigure.getInstance().getCSMAddress(),AppConfig.getInstance(mContext).getCsmProjectName(),sn, new IVersionCameraUpdate() {
                            @Override
                            public void onSuccessVersionUpdate() {
                                Log.d("update", "onSuccessVersionUpdate: ");
                                ToastUtils.showShort("升级中,请勿断电！");
                            }

                            @Override
                            public void onFailVersionUpdate(String msg) {
                                Log.d("update", "onFailVersionUpdate: "+msg);
                                ToastUtils.showShort(msg);
                            }
                        });
                        break;
                    case "镜头反转":
                        // Reversal and the two cases after it follow one pattern. They send the
                        // CSM address, project name and SN to CameraHelpUtil, toast a fixed text
                        // on success, and toast the returned message on failure.
                        CameraHelpUtil.reverseCamera(ServerConfigure.getInstance().getCSMAddress(),AppConfig.getInstance(mContext).getCsmProjectName(),sn, new ICameraUpdateState() {
                            @Override
                            public void onSuccessCameraUpdateState() {
                                Log.d("update", "reverseCamera onFailCameraUpdateState: ");
                                ToastUtils.showShort("镜头反转成功！");
                            }
                            @Override
                            public void onFailCameraUpdateState(String msg) {
                                Log.d("update", "reverseCamera: onFailCameraUpdateState"+msg);
                                ToastUtils.showShort(msg);
                            }
                        });
                        break;
                    case "镜头复位":
                        CameraHelpUtil.resetCamera(ServerConfigure.getInstance().getCSMAddress(),AppConfig.getInstance(mContext).getCsmProjectName(),sn, new ICameraUpdateState() {
                            @Override
                            public void onSuccessCameraUpdateState() {
                                Log.d("update", "resetCamera onSuccessCameraUpdateState: ");
                                ToastUtils.showShort("镜头复位成功！");
                            }
                            @Override
                            public void onFailCameraUpdateState(String msg) {
                                Log.d("update", "resetCamera: onFailCameraUpdateState "+msg);
                                ToastUtils.showShort(msg);
                            }
                        });
                        break;
                    case "SD卡格式化":
                        // Formatting uses the same callback type as reset. Its log tags reuse the
                        // reset text, while its toast is its own.
                        CameraHelpUtil.formatCameraStorage(ServerConfigure.getInstance().getCSMAddress(),AppConfig.getInstance(mContext).getCsmProjectName(),sn, new ICameraUpdateState() {
                            @Override
                            public void onSuccessCameraUpdateState() {
                                Log.d("update", "resetCamera onSuccessCameraUpdateState: ");
                                ToastUtils.showShort("格式化成功！");
                            }

                            @Override
                            public void onFailCameraUpdateState(String msg) {
                                Log.d("update", "resetCamera: onFailCameraUpdateState "+msg);
                                ToastUtils.showShort(msg);
                            }
                        });
                        break;

                }

            }
        }).show();
    }

    /**
     * Only a FimalyMonitorActivity host is asked to reload its bound account data. With any other
     * host, a successful device request leaves the rows as they were.
     */
    private void UpdateData(){
        if(mContext instanceof FimalyMonitorActivity){

            ((FimalyMonitorActivity) mContext).getBindedAccount();
        }

    }

    /**
     * Returns early when the check box is null. Any sn other than "-1" writes 1 or 0 into
     * AlarmDeviceStatusMap and redraws, so the map must be set before such a call. cb is unboxed,
     * so it must not be null.
     */
    public void setCbText(Boolean cb, CheckBox cbGo,String sn){
        if(cbGo == null){
            return;
        }
        if(cb){
            cbGo.setText("关闭看家模式 ");
        } else{
            cbGo.setText("启动看家模式");
        }
        // "-1" only updates the label without storing a device status
        if(!sn.equals("-1")){
            AlarmDeviceStatusMap.put(sn,(cb?1:0));
            notifyDataSetChanged();
        }
    }
    /**
     * Holds one row's views. It is stored in the row's tag by getView and is an inner class, so
     * each instance keeps a reference to the adapter.
     */
    class ViewHolder{
        ImageView img;
       ImageView img_tem;
       TextView tv;
       CheckBox cb;
       EvmProgress imgProgress;
       ImageView img_huikan;
       RelativeLayout rel_huikan;
       RelativeLayout relCameraSetting;
   }
    /**
     * Receives taps on a row's review button, with the tapped view and the row position.
     */
    public interface ButtonInterface{
        void onclick(View view, int position);
    }
    /**
     * Receives taps on a row's check box, with the row position and the tapped view. The adapter
     * does not change its status map on a tap.
     */
    public interface onChecked{
        void CheckedChanged(int position,View view);
    }
}
