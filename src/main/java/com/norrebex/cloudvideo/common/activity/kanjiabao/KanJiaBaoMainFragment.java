/*
 * Shows the set-top boxes bound to the user as a horizontal strip, with the cameras of the
 * selected box listed below it. initData runs on a worker thread. It fetches the bound box list
 * and the user's shared-camera entity, posts the list to handlerTime, then loads one box through
 * GetSTBUserDevicesInfo or the share entry through updateShareData. GetSTBUserDevicesInfo fills
 * the fragment's maps (alarm status, main-client tel, user GUIDs, serial-to-name) from three
 * service calls and posts the camera result to the detail adapter. Clicks on boxes, cameras and
 * the look-back buttons start activities built from those maps and adapters. A scan result or an
 * EventBus refresh message runs initData again; the maps are written from worker threads and the
 * main thread alike.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.KanJiaBaoMainInfoRecycleAdapter;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AlarmDeviceStatusResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.EvmProgress;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the three header views and as the item and look-back listener for
 * both adapters.
 */
public class KanJiaBaoMainFragment extends Fragment implements View.OnClickListener, KanJiaBaoUserRecyclerAdapter.OnItemClickListener, KanJiaBaoMainInfoRecycleAdapter.OnItemClickListener, KanJiaBaoMainInfoRecycleAdapter.OnItemLookBackClickListener {
    private RecyclerView kanJiaBaoUserRecyclerViewID;
    private RecyclerView kanJiaBaoInfoRecyclerViewID;
    /**
     * Holds the box list delivered by the handler and the current selection, which initData reads
     * to choose which box to load.
     */
    private KanJiaBaoUserRecyclerAdapter kanJiaBaoUserRecyclerAdapter;
    private KanJiaBaoMainInfoRecycleAdapter kanJiaBaoMainInfoRecycleAdapter;//详情的适配器
    private EvmProgress kanJiaBaoInfoEvmProgress;
    /**
     * Cameras shared with the user, assigned on initData's worker thread; when it holds at least
     * one camera, a "share" entry is added to the box list.
     */
    private UserCameraShareDetailEntity userCameraShareDetailEntity;

    /**
     * Cleared and refilled on each successful alarm reply, then handed to the detail adapter
     * together with the next camera result.
     */
    private Map<String, Integer> AlarmDeviceStatusMap = new HashMap<>();//<devicesn,alermstatus>
    /**
     * For each loaded box, the tel of its bound account flagged as main client; if several are
     * flagged, the last one in the list wins.
     */
    private Map<String, String> STBGUIDorMainTel = new HashMap<>();//<stbGuid,MainTel>
    /**
     * Entries accumulate across every box and share load and are overwritten per serial number,
     * never cleared here.
     */
    private Map<String, String> deviceSnAndName = new HashMap<>();//<devicesn,devicename>
    /**
     * Records each serial number from a successful alarm reply with the value "0".
     */
    private Map<String, String>  UserCameraSn =new HashMap<>();
    /**
     * Per box GUID, the user GUIDs bound to it; the list of an already loaded box is reused and
     * appended to, so reloading a box adds its GUIDs again.
     */
    public Map<String, ArrayList<String>> STBGUIDAndUserGUIDs = new HashMap<>();

    /**
     * Message codes: KAN_JIA_BAO_MAIN_SEND_TOAST_INFO shows an error toast,
     * KAN_JIA_BAO_MAIN_SEND_UPDATE_ADAPTER delivers a box list or camera info result, and
     * KAN_JIA_BAO_MAIN_SEND_UPDATE_PROGRESS shows or hides the progress bar. All UI updates from
     * worker threads go through this handler.
     */
    private Handler handlerTime = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_TOAST_INFO: // 错误提示
                    // A null reply produces a null obj, and an empty message is skipped too, so
                    // neither shows a toast.
                    String errorMsg=(String)msg.obj;
                    if (errorMsg!=null&&errorMsg.length()>0){
                        BuildUtils.setToast(KanJiaBaoMainFragment.this.getContext(),errorMsg);
                    }

                    break;
                case KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_UPDATE_ADAPTER: // 机顶盒列表或摄像头信息结果
                    if (msg.obj instanceof GetUmsBindSTBAccountResult) {
                        GetUmsBindSTBAccountResult getUmsBindSTBAccountResult = (GetUmsBindSTBAccountResult) msg.obj;
                        // The share entry is added only when shared cameras exist; size is the
                        // current count, so add(size, …) appends it, e.g. two boxes put "share" at
                        // index 2.
                        if (userCameraShareDetailEntity != null && userCameraShareDetailEntity.getCameras() != null && userCameraShareDetailEntity.getCameras().size() > 0) {
                            int size = getUmsBindSTBAccountResult.getBindUserArray() == null ? 0 : getUmsBindSTBAccountResult.getBindUserArray().size();
                            GetUmsBindSTBAccountResult.BindUserArrayBean bindUserArrayBean = new GetUmsBindSTBAccountResult.BindUserArrayBean();
                            bindUserArrayBean.setName("分享监控");
                            bindUserArrayBean.setGUID("share");
                            // A missing array is replaced so that a user with no bound boxes but
                            // shared cameras still gets a list holding just the share entry.
                            if (getUmsBindSTBAccountResult.getBindUserArray() == null) {
                                getUmsBindSTBAccountResult.setBindUserArray(new ArrayList<GetUmsBindSTBAccountResult.BindUserArrayBean>());
                            }
                            getUmsBindSTBAccountResult.getBindUserArray().add(size, bindUserArrayBean);
                        }
                        // The result reaches the adapter whether or not a share entry was added.
                        kanJiaBaoUserRecyclerAdapter.setGetUmsBindSTBAccountResult(getUmsBindSTBAccountResult);
                    }
                    if (msg.obj instanceof UMSGetIpcInfoResult){
                        Log.i(getClass().getName()," getIpc="+((UMSGetIpcInfoResult)msg.obj).getIpc());
                        // The camera result is paired with whatever alarm map
                        // GetSTBUserDevicesInfo last built.
                        kanJiaBaoMainInfoRecycleAdapter.updateData(AlarmDeviceStatusMap, (UMSGetIpcInfoResult)msg.obj);
                    }
                     // Any result of code KAN_JIA_BAO_MAIN_SEND_UPDATE_ADAPTER ends the loading state, including a null or failed
                     // camera result.
                     sendProgressMessage(KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_UPDATE_PROGRESS, false);
                    break;
                case KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_UPDATE_PROGRESS: // 显示或隐藏进度条
                    // Messages whose obj is not a Boolean are ignored, so sendProgressMessage must
                    // be used to post this code.
                    if (msg.obj instanceof Boolean) {
                        Boolean isShow = (Boolean) msg.obj;
                        Log.i("kjbdev", "------isShow" + isShow + "-----");
                        // Raised above the lists so the indicator is not hidden behind them.
                        kanJiaBaoInfoEvmProgress.bringToFront();
                        if (isShow) {

                            kanJiaBaoInfoEvmProgress.setVisibility(View.VISIBLE);
                        } else {
                            kanJiaBaoInfoEvmProgress.setVisibility(View.GONE);
                        }
                    }

                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets getMsg receive refresh events; onDestroy unregisters, tying it to the
        // fragment's lifetime rather than its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Accepts either a share entity or a camera result; null or any other type matches neither
     * branch and changes nothing.
     */
    private void setDeviceSnAndName(Object object) {
        if (object instanceof UserCameraShareDetailEntity) {
            UserCameraShareDetailEntity userCameraShareDetailEntity = (UserCameraShareDetailEntity) object;
            if (userCameraShareDetailEntity != null && userCameraShareDetailEntity.getCameras() != null) {
                for (int i = 0; i < userCameraShareDetailEntity.getCameras().size(); i++) {
                    UserCameraShareDetailEntity.CamerasBean camerasBean = userCameraShareDetailEntity.getCameras().get(i);
                    // A serial already present gets the newer nickname, so the latest load decides
                    // the name.
                    deviceSnAndName.put(camerasBean.getSerialNum(), camerasBean.getNickName());
                }
            }
        }
        if (object instanceof UMSGetIpcInfoResult) {
            UMSGetIpcInfoResult umsGetIpcInfoResult = (UMSGetIpcInfoResult) object;
            if (umsGetIpcInfoResult != null && umsGetIpcInfoResult.getIpc() != null) {
                for (int i = 0; i < umsGetIpcInfoResult.getIpc().length; i++) {
                    UMSGetIpcInfoResult.Ipc ipc = umsGetIpcInfoResult.getIpc()[i];
                    deviceSnAndName.put(ipc.getSn(), ipc.getDeviceName());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kanjiabao_main, container, false);
        kanJiaBaoUserRecyclerViewID = (RecyclerView) view.findViewById(R.id.kanJiaBaoUserRecyclerViewID);
        kanJiaBaoInfoRecyclerViewID = (RecyclerView) view.findViewById(R.id.kanJiaBaoInfoRecyclerViewID);
        kanJiaBaoInfoEvmProgress = (EvmProgress) view.findViewById(R.id.kanJiaBaoInfoEvmProgress);
        // All three header views share onClick, which dispatches on the view id.
        view.findViewById(R.id.kanJiaBaoMainScanersViewID).setOnClickListener(this::onClick);
        /*回看*/
        view.findViewById(R.id.kanjiabaoMainBackLookBtnID).setOnClickListener(this::onClick);
        view.findViewById(R.id.kanJiaBaoMainSetting).setOnClickListener(this::onClick);


        kanJiaBaoUserRecyclerViewID.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        kanJiaBaoUserRecyclerViewID.addItemDecoration(new SpacesItemDecoration(5, LinearLayoutManager.HORIZONTAL));
        // Starts with no data; the box list arrives later through the handler.
        kanJiaBaoUserRecyclerAdapter = new KanJiaBaoUserRecyclerAdapter(getContext(), null);
        kanJiaBaoUserRecyclerViewID.setAdapter(kanJiaBaoUserRecyclerAdapter);
        kanJiaBaoUserRecyclerAdapter.setOnItemClickListener(this::UserRecyclerItemOnClick);


        kanJiaBaoInfoRecyclerViewID.setLayoutManager(new LinearLayoutManager(getContext()));
        kanJiaBaoInfoRecyclerViewID.setHasFixedSize(true);//item大小相同
        // Scrolling is left to the enclosing layout.
        kanJiaBaoInfoRecyclerViewID.setNestedScrollingEnabled(false);//取消滚动
        kanJiaBaoMainInfoRecycleAdapter = new KanJiaBaoMainInfoRecycleAdapter(getActivity(), this);
        kanJiaBaoInfoRecyclerViewID.setAdapter(kanJiaBaoMainInfoRecycleAdapter);
        kanJiaBaoMainInfoRecycleAdapter.setOnItemClickListener(this::MainInfoRecycleItemOnClick);
        kanJiaBaoMainInfoRecycleAdapter.setOnItemLookBackClickListener(this::MainInfoRecycleLookBackItemOnClick);

        // Loading starts only after both adapters exist, since the worker thread and handler write
        // into them.
        initData();
        return view;
    }

    /**
     * Names are recorded on the calling thread, while the adapter update is posted to the
     * RecyclerView so it runs on the main thread even when called from initData's worker.
     */
    private void updateShareData() {
        setDeviceSnAndName(userCameraShareDetailEntity);
        kanJiaBaoInfoRecyclerViewID.post(new Runnable() {
            @Override
            public void run() {
                kanJiaBaoMainInfoRecycleAdapter.updatePublicData(userCameraShareDetailEntity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens a date picker and, on selection, starts look-back playback for the camera at position
     * with the chosen day.
     */
    private void showDate(final int position) {
        TimeUtils.dateShow(Calendar.getInstance(), getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Reads the adapter's camera group at selection time; playback is allowed when
                // recordPower is 1 or SD power is set, otherwise a toast is shown.
                if (kanJiaBaoMainInfoRecycleAdapter.getCameraGroup().getIpc()[position].getRecordPower() == 1 || kanJiaBaoMainInfoRecycleAdapter.getCameraGroup().getIpc()[position].isSdPower()) {
                    Intent intent = new Intent(getContext(), KanJiaBaoLookBackActivity.class);
                    Bundle bundle = new Bundle();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bundle.putParcelable("cameraArr", kanJiaBaoMainInfoRecycleAdapter.getCameraGroup());
                    bundle.putInt("position", position);
                    // The day travels as a yyyy-MM-dd string produced by getTime.
                    bundle.putString("date", getTime(date));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    BuildUtils.setToast(getContext(), "无回看权限");
                }
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initData() {
        String userGUID = AppConfig.getInstance(getContext()).getUserGUID();
        // An empty or missing user GUID falls back to "public" for the box list request; the
        // shared-camera request below passes the stored GUID as is.
        final String finalGuid = userGUID == null || userGUID.length() <= 0 ? "public" : userGUID;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking service call, which is why the whole load runs on this worker thread.
                GetUmsBindSTBAccountResult getUmsBindSTBAccountResult = UMSInteractive.getInstance().getBindSTBAccount(finalGuid, "");

                userCameraShareDetailEntity = UMSInteractive.getInstance().getUserCameraShareDetailEntity(AppConfig.getInstance(null).getUserGUID());
                // The list is posted before the selection is read, so the adapter can add the
                // share entry and restore its selection first.
                handlerTime.sendMessage(Message.obtain(handlerTime, KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_UPDATE_ADAPTER, getUmsBindSTBAccountResult));
                try {
                    // The 500 ms pause gives message KAN_JIA_BAO_MAIN_SEND_UPDATE_ADAPTER time to hand the box list to the user
                    // adapter before its current selection is read below. It is only a delay, not
                    // an ordering guarantee.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i("Tag", "------" + 1);
                if (getUmsBindSTBAccountResult.isHasBindedAccount()) {
                    Log.i("Tag", "------" + 2);
                    if (getUmsBindSTBAccountResult.getBindUserArray() != null && getUmsBindSTBAccountResult.getBindUserArray().size() > 0) {
                        Log.i("Tag", "------" + 3);
                        // Selection order: "share" loads shared cameras, a GUID still present in
                        // the list loads that box, and anything else falls through to the first
                        // box; e.g. with boxes [A, B], selection B loads B while an unknown GUID
                        // loads A.
                        String currentSTBGUID = kanJiaBaoUserRecyclerAdapter.getCurrentSelectSTBGUID();
                        if (currentSTBGUID != null && currentSTBGUID.length() > 0) {
                            Log.i("Tag", "------" + 4);
                            if (currentSTBGUID.equals("share")) {
                                updateShareData();
                                return;
                            } else {
                                for (int i = 0; i < getUmsBindSTBAccountResult.getBindUserArray().size(); i++) {
                                    if (getUmsBindSTBAccountResult.getBindUserArray().get(i).getGUID().equals(currentSTBGUID)) {
                                        GetSTBUserDevicesInfo(currentSTBGUID);//默认选中本地存储的位置
                                        return;
                                    }
                                }
                            }

                        }
                        GetSTBUserDevicesInfo(getUmsBindSTBAccountResult.getBindUserArray().get(0).getGUID());//默认选中机顶盒列表第一个
                    } else {
                        // No bound accounts, or an empty list, signals the not-bound state instead
                        // of loading a box.
                        handlerTime.sendEmptyMessage(KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_NOT_BIND_UI);
                    }
                } else {
                    handlerTime.sendEmptyMessage(KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_NOT_BIND_UI);
                }

            }
        }).start();
    }

    /**
     * The boolean is boxed into obj so the handler's instanceof Boolean check matches; safe to
     * call from any thread because it only posts a message.
     */
    private void sendProgressMessage(int what, boolean isShow) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = isShow;
        handlerTime.sendMessage(msg);
    }


    /**
     * Makes three blocking network calls, so it must run off the main thread; both callers start a
     * worker thread first. The progress bar shown here is hidden again when message KAN_JIA_BAO_MAIN_SEND_UPDATE_ADAPTER is handled
     * at the end.
     */
    private void GetSTBUserDevicesInfo(final String stbGuid) {
        sendProgressMessage(KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_UPDATE_PROGRESS, true);
        //获取机顶盒用户列表
        GetBindedAccountResultTV bindedAccountByTVGuid = UMSInteractive.getInstance().getBindedAccountByTV("", stbGuid);
        //获取报警状态信息
        AlarmDeviceStatusResult alarmDeviceStatusResult = CSMInteractive.getInstance().getAlarmDeviceStatus(stbGuid);
        //获取机顶盒camera信息
        UMSGetIpcInfoResult umsGetIpcInfoResult = UMSInteractive.getInstance().getIpcInfo(stbGuid);


        // A missing or failed alarm reply keeps the previous alarm map and shows the reply's error
        // message, if any.
        if (alarmDeviceStatusResult == null || alarmDeviceStatusResult.getResult() != 0) {
            handlerTime.sendMessage(Message.obtain(handlerTime, KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_TOAST_INFO, alarmDeviceStatusResult == null ? null : alarmDeviceStatusResult.getErrorMessage()));
        } else {
            if (alarmDeviceStatusResult.getResult() == 0) {
                AlarmDeviceStatusMap.clear();
                // The loop bound is getTotalSize rather than the list size, so the device list
                // must hold at least that many entries.
                for (int i = 0; i < alarmDeviceStatusResult.getTotalSize(); i++) {
                    AlarmDeviceStatusMap.put(alarmDeviceStatusResult.getDeviceList().get(i).getSn(), alarmDeviceStatusResult.getDeviceList().get(i).getAlarm());
                    UserCameraSn.put(alarmDeviceStatusResult.getDeviceList().get(i).getSn(),"0");//设置sn 初始化
                }
            }
        }
        // Reusing the stored list means GUIDs from this load are added after those from earlier
        // loads of the same box.
        ArrayList<String> userGuids = new ArrayList<>();
        if (STBGUIDAndUserGUIDs.containsKey(stbGuid)) {
            userGuids = STBGUIDAndUserGUIDs.get(stbGuid);
        }
        // With no account list, the box's main tel and user GUIDs stay as they were.
        if (bindedAccountByTVGuid.getList() != null) {
            for (int i = 0; i < bindedAccountByTVGuid.getList().size(); i++) {
                if (bindedAccountByTVGuid.getList().get(i).getIsMainClient() == 1) {
                    STBGUIDorMainTel.put(stbGuid, bindedAccountByTVGuid.getList().get(i).getTEL());
                }
                userGuids.add(bindedAccountByTVGuid.getList().get(i).getUserGUID());
            }
            STBGUIDAndUserGUIDs.put(stbGuid, userGuids);
        }
        // A missing or failed camera result is still posted below, so the adapter message always
        // follows and hides the progress bar.
        if (umsGetIpcInfoResult == null || umsGetIpcInfoResult.getResult() != 0) {
            handlerTime.sendMessage(Message.obtain(handlerTime, KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_TOAST_INFO, alarmDeviceStatusResult == null ? null : alarmDeviceStatusResult.getErrorMessage()));

        } else {
            if (umsGetIpcInfoResult.getResult() == 0) {
                if (umsGetIpcInfoResult.getIpc() != null) {
                    for (int j = 0; j < umsGetIpcInfoResult.getIpc().length; j++) {
                        UMSGetIpcInfoResult.Ipc ipc = umsGetIpcInfoResult.getIpc()[j];
                        // Each camera is tagged with its box so MainInfoRecycleItemOnClick can
                        // find that box's user GUIDs.
                        ipc.setSTBGUID(stbGuid);
                    }
                }
            }

        }
        // Safe with a null result, since setDeviceSnAndName only acts on matching types.
        setDeviceSnAndName(umsGetIpcInfoResult);
        handlerTime.sendMessage(Message.obtain(handlerTime, KanJiaBaoTypeInter.KAN_JIA_BAO_MAIN_SEND_UPDATE_ADAPTER, umsGetIpcInfoResult));

    }

    /**
     * True when the logged-in user's tel equals the main-client tel recorded for that box by
     * GetSTBUserDevicesInfo.
     */
    private boolean isSTBMainTel(String stbGuid) {
        String userTel = AppConfig.getInstance(getActivity()).getUserTel();
        String stbGuidOwner = STBGUIDorMainTel.get(stbGuid);
        return stbGuidOwner.equals(userTel);
    }

    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // Formats in the default time zone with day precision only; the time of day picked is
        // dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kanJiaBaoMainScanersViewID:
                Intent intent = new Intent(getContext(), ScanersActivity.class).putExtra(ScanersActivity.INTENT_BIND_KEY, true);
                // Request code 1000 makes onActivityResult rerun initData after scanning, so a
                // newly bound box appears.
                startActivityForResult(intent, 1000);//跳转到扫码界面
                break;
            case R.id.kanJiaBaoMainSetting:
                startActivity(new Intent(getActivity(), KanJiaBaoCameraGroupActivity.class));
                break;
            case R.id.kanjiabaoMainBackLookBtnID:
                // Look-back needs a non-empty box list; before the first load or with no boxes the
                // click does nothing.
                if (kanJiaBaoUserRecyclerAdapter.getGetUmsBindSTBAccountResult() == null || kanJiaBaoUserRecyclerAdapter.getGetUmsBindSTBAccountResult().getBindUserArray()==null || kanJiaBaoUserRecyclerAdapter.getGetUmsBindSTBAccountResult().getBindUserArray().size() == 0) {
                    return;
                }
                Intent intentBackLook = new Intent(getActivity(), KanJiaBaoMobileAlarm3Activity.class);
                // Both fields are HashMap instances, which are Serializable, so the casts hold.
                intentBackLook.putExtra("deviceSnAndName", (java.io.Serializable) deviceSnAndName);
                intentBackLook.putExtra("stbid", (java.io.Serializable) STBGUIDorMainTel);
                intentBackLook.putExtra("GetUmsBindSTBAccountResult", kanJiaBaoUserRecyclerAdapter.getGetUmsBindSTBAccountResult());
                // The receiving activity gets the selected box index along with the full list.
                intentBackLook.putExtra("CurrentPosition", kanJiaBaoUserRecyclerAdapter.getCurrentPosition());
                startActivity(intentBackLook);
                break;
            default:
                break;
        }

    }

    @Override
    public void UserRecyclerItemOnClick(final int position, String STBGUID) {// 查看该机顶盒下面的用户手机以及sn
        // The selection is stored before loading so initData and look-back see the box just
        // tapped.
        kanJiaBaoUserRecyclerAdapter.setCurrentPosition(position);
        // The share entry does nothing until the share entity has been fetched.
        if (STBGUID.equals("share")) {
            if (userCameraShareDetailEntity == null) {
                return;
            }
            updateShareData();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The box GUID is read from the adapter's list at position, which includes the
                    // appended share entry.
                    GetSTBUserDevicesInfo(kanJiaBaoUserRecyclerAdapter.getGetUmsBindSTBAccountResult().getBindUserArray().get(position).getGUID());
                }
            }).start();
        }


    }  //RecyclerView 的 item 点击事件

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes double as camera positions (see MainInfoRecycleItemOnClick), so the
        // returning row is refreshed; code 1000 only touches a row if the list has more than 1000
        // items.
        if (kanJiaBaoUserRecyclerAdapter.getCurrentGUID() != null && kanJiaBaoMainInfoRecycleAdapter.getItemCount() > requestCode) {
            kanJiaBaoMainInfoRecycleAdapter.notifyItemChanged(requestCode);
        }
        switch (requestCode) {
            case 1000:  //扫码操作后 重新获取数据
                initData();
                break;
        }

    }

    /**
     * Delivered on the main thread; only the refresh id reloads the data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//接收消息
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_BINGSTB) {
            initData();
        }
    }

    @Override
    public void MainInfoRecycleItemOnClick(int position, boolean isShare) {//每个机顶下面的sn设备的点击事件
        // Box cameras send the camera group plus the user GUIDs of that camera's box, found
        // through the tag set in GetSTBUserDevicesInfo; shared cameras send the share entity
        // instead.
        Intent intent = new Intent(getContext(), LiveVideoEvmPlayerActivity.class);
        Bundle bundle = new Bundle();
        if (!isShare) {
            bundle.putParcelable("cameraArr", kanJiaBaoMainInfoRecycleAdapter.getCameraGroup());
            bundle.putStringArrayList(getString(R.string.kanJiaBaoSTBUserGUIDsType), STBGUIDAndUserGUIDs.get(kanJiaBaoMainInfoRecycleAdapter.getCameraGroup().getIpc()[position].getSTBGUID()));
        } else {
            bundle.putParcelable("cameraArr", userCameraShareDetailEntity);
        }
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        // The position is the request code, which onActivityResult uses to refresh that row.
        startActivityForResult(intent,position);
    }

    @Override
    public void MainInfoRecycleLookBackItemOnClick(int position) {//回看的点击事件
        showDate(position);
    }
}
