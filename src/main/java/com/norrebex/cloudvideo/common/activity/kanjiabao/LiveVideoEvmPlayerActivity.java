/*
 * Plays a live camera stream for one device picked from a list passed in the intent, and surrounds
 * the player with a control strip, a paged control area and a landscape side drawer. onCreate
 * reads the intent into device identifiers and binds the views. initData then asks the CSM
 * service, on a worker thread, for a play URL and session id and posts the outcome to
 * timerHandler, which starts the player on the UI thread and begins the keep-alive calls. Quality
 * changes, restarting, stopping and leaving end the current session and, where needed, request a
 * new one. sessionId, playUrl, currentCheckedHd and isPlaying are written from worker threads and
 * from the handler. Devices come either from an owned-camera list, which also enables settings,
 * date lookback and rights-based controls, or from a shared-camera entity.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.KanJiaBaoLandscapeDrawerInfoAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.KanJiaBaoLiveControlRecycleAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewB;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.KanJiaBaoLiveMediaControllerView;
import com.norrebex.cloudvideo.common.activity.kanjiabao.utils.CustomViewPager;
import com.norrebex.cloudvideo.common.activity.kanjiabao.utils.LiveControlPagerAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.utils.RawRecordUtils;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.NetSpeed;
import com.norrebex.cloudvideo.util.NetSpeedTimer;
import com.norrebex.cloudvideo.util.TimeUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.view.EvmPlayerEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LiveVideoEvmPlayerActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getName();
    private EvmControllerPlayerViewB playerView;
    /**
     * Filled by getIntentValue from either the owned camera's flag or the shared camera's control
     * value.
     */
    private boolean isControlPower = false;//是否有控制权限
    /**
     * All three come from getIntentValue. A null deviceGUID makes initData finish the screen, and
     * STBGUID is passed to ipcStartPlay and as the guestUserId of a video call.
     */
    private String playSn, deviceGUID, STBGUID;
    private View evmPlayerTitleIdView;
    private RecyclerView kanJiaBaoLiveControlRecyclerViewID;//视频控制操View
    private ImageButton kanJiaBaoPlayIBImageViewId;//设置入口按钮
    private CustomViewPager liveViewPageViewId;
    private ImageView ivCaptureImageViewID;//视频截屏
    public KanJiaBaoLiveControlRecycleAdapter kanJiaBaoLiveRecyclerAdapter;
    public LiveControlPagerAdapter liveControlPagerAdapter;
    private ImageView ivTalkingImageViewId;
    private View kanJiaBaoLiveRecordViewId;
    private TextView kanJiaBaoLiveRecordTimeViewId;

    private RelativeLayout kanJiaBaoLandscapeConstraintLayoutViewId;//Drawer抽屉主布局View
    public DrawerLayout kanJiaBaoLandscapeDrawerLayoutViewId;//Drawer抽屉
    private RecyclerView kanJiaBaoLandscapeDrawerInfoViewId;//Drawer抽屉列表View
    private KanJiaBaoLandscapeDrawerInfoAdapter kanJiaBaoLandscapeDrawerInfoAdapter;//Drawer适配器
    private View KanJiaBaoLandscapeDrawerHDViewId;//高标清
    public RadioGroup drawerHDRadioGroupViewId;
    public RadioButton drawerHDRadioButtonViewId;
    public RadioButton drawerSDRadioButtonViewId;
    /**
     * 1 means HD and 0 means SD. switchHD sets it, and onRestart, setHDText and
     * onConfigurationChanged read it to restore the same quality.
     */
    public int currentCheckedHd = 0;
    public KanJiaBaoLiveMediaControllerView kanJiaBaoMediaControllerView;

    /**
     * Set only when the intent's "cameraArr" is a UMSGetIpcInfoResult. ipc is its entry at
     * currPosition, and many branches treat a null ipc as the shared-camera case with reduced
     * rights.
     */
    private UMSGetIpcInfoResult ipcs;
    private UMSGetIpcInfoResult.Ipc ipc;
    /**
     * Becomes true 2 s after the player reports success, and false when a start request begins or
     * the player reports an error or end.
     */
    private boolean isPlaying = false;
    private int currPosition;
    /**
     * Read from the bundle only for owned cameras, then forwarded to the share screen.
     */
    private ArrayList<String> userGuids;
    /**
     * Set by a successful ipcStartPlay and cleared to "" once ipcStopPlay's thread has stopped the
     * session. Keep-alive and stop calls run only while it is non-empty.
     */
    private String sessionId;
    private String playUrl;
    /**
     * Interval between keep-alive calls for the play session. Message KEEP_MESSAGE_ID reschedules itself with
     * this delay, so a session is refreshed every 10 seconds while it stays started.
     */
    private static final int keepStartDelayMillis = 10000;
    /**
     * True when AppConfig has no stored URL for deviceGUID. After a successful start this triggers
     * one non-forced screenshot.
     */
    private boolean isUploadCameraUrl = false;
    private NetSpeedTimer mNetSpeedTimer;
    private UserCameraShareDetailEntity userCameraShareDetailEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_viedeo_evm_player);
        // getIntentValue must run first, because initPlayController and initDrawerLayout pick
        // adapters by whether ipc is set and initData needs deviceGUID. initData creates the media
        // controller that the drawer listener hides on open.
        getIntentValue();
        initPlayController();
        initData();
        initDrawerLayout();
    }


    /**
     * 隐藏虚拟按键并全屏显示
     */
    private void setSystemUiVisibility() {
        try {
            if (Build.VERSION.SDK_INT < 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                // On API 19 and up, immersive sticky mode lets a swipe show the system bars
                // briefly and then hides them again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception e) {
            ELog.i(TAG, "隐藏4.0以上系统下面的3按个虚拟按键 失败" + e.getMessage());
        }
    }

    private void initDrawerLayout() {
        // The null check on the drawer container means the drawer is set up only once.
        if (kanJiaBaoLandscapeConstraintLayoutViewId == null) {
            kanJiaBaoLandscapeConstraintLayoutViewId = (RelativeLayout) findViewById(R.id.kanJiaBaoLandscapeConstraintLayoutViewId);
            kanJiaBaoLandscapeDrawerLayoutViewId = (DrawerLayout) findViewById(R.id.KanJiaBaoLandscapeDrawerLayoutViewId);
            // The drawer starts locked closed, and onConfigurationChanged unlocks it only in
            // landscape.
            kanJiaBaoLandscapeDrawerLayoutViewId.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);//锁定右侧抽屉
            // A transparent scrim keeps the video behind an open drawer from being darkened.
            kanJiaBaoLandscapeDrawerLayoutViewId.setScrimColor(Color.TRANSPARENT);//默认值：#99000000

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, kanJiaBaoLandscapeDrawerLayoutViewId, R.mipmap.ic_launcher, R.string.KanJiaBaoLandscapeDrawerOpen, R.string.KanJiaBaoLandscapeDrawerClose) {
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Opening the drawer hides the media controller overlay so the two do not
                    // overlap.
                    kanJiaBaoMediaControllerView.hide();
                }

                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }


            };
            kanJiaBaoLandscapeDrawerLayoutViewId.setDrawerListener(toggle);
            kanJiaBaoLandscapeDrawerInfoViewId = (RecyclerView) findViewById(R.id.KanJiaBaoLandscapeDrawerInfoViewId);
            // True when the screen was opened from a shared-camera entity, which has no ipc.
            Boolean isShare = ipc == null;
            kanJiaBaoLandscapeDrawerInfoAdapter = new KanJiaBaoLandscapeDrawerInfoAdapter(this, isShare);
            kanJiaBaoLandscapeDrawerInfoViewId.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            kanJiaBaoLandscapeDrawerInfoViewId.setAdapter(kanJiaBaoLandscapeDrawerInfoAdapter);
            kanJiaBaoLandscapeDrawerInfoAdapter.setOnItemClickListener(itemId -> {
                switch (itemId) {
                    case R.string.LiveVideoEvmVideoCallText:
                        // The screen finishes first. The call screen is then started by action,
                        // limited to this app's package and passed STBGUID as guestUserId; the
                        // new-task flag lets it start outside this activity's task.
                        finish();
                        Intent showCallTipDialogIntent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                        showCallTipDialogIntent.putExtra("guestUserId", STBGUID);
                        showCallTipDialogIntent.setPackage(MainApp.mPackageNanme);
                        showCallTipDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(showCallTipDialogIntent);
                        break;
                    case R.string.LiveVideoEvmEyeText:
                        startMorePlay();
                        break;
                    case R.string.LiveVideoEvmRecordText:
                        RawRecord();
                        break;
                    case R.string.LiveVideoEvmScreenShortText:
                        startScreenshot(true);
                        break;
                    case R.string.LiveVideoEvmShareText:
                        // Does the same as ShareMainStartActivity.
                        Intent intent = new Intent(LiveVideoEvmPlayerActivity.this, KanJiaBaoShareMainActivity.class);
                        intent.putExtra("DeviceGUID", deviceGUID);
                        intent.putExtra("DeviceSN", playSn);
                        intent.putExtra(getString(R.string.kanJiaBaoSTBUserGUIDsType), userGuids);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            });
        }
    }

    /**
     * Hides the controller, shows the HD panel or the info list according to the control that was
     * tapped, and then toggles the drawer. Any other id leaves both panels as they were and still
     * toggles the drawer.
     */
    public void openRightLayout(int layoutId) {
        kanJiaBaoMediaControllerView.hide();
        switch (layoutId) {
            case R.id.kanJiaBaoLiveControlHDImageViewId:
                KanJiaBaoLandscapeDrawerHDViewId.setVisibility(View.VISIBLE);
                kanJiaBaoLandscapeDrawerInfoViewId.setVisibility(View.GONE);

                break;
            case R.id.kanJiaBaoLiveControlInfoImageViewId:
                KanJiaBaoLandscapeDrawerHDViewId.setVisibility(View.GONE);
                kanJiaBaoLandscapeDrawerInfoViewId.setVisibility(View.VISIBLE);
                break;
        }

        if (kanJiaBaoLandscapeDrawerLayoutViewId.isDrawerOpen(kanJiaBaoLandscapeConstraintLayoutViewId)) {
            kanJiaBaoLandscapeDrawerLayoutViewId.closeDrawer(kanJiaBaoLandscapeConstraintLayoutViewId);
        } else {
            kanJiaBaoLandscapeDrawerLayoutViewId.openDrawer(kanJiaBaoLandscapeConstraintLayoutViewId);
        }
    }

    /**
     * 注册播放控件
     */
    private void initPlayController() {
        // Without RECORD_AUDIO, or on API 23+ without WRITE_EXTERNAL_STORAGE, the missing
        // permission is requested. The views are bound either way, since initData and the
        // lifecycle callbacks use them.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
            // When both permissions are missing, only RECORD_AUDIO is requested in this pass,
            // because the storage check sits in the else branch.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            setSystemUiVisibility();
        } else if (Build.VERSION.SDK_INT >= 23 && (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123342);
        }
        {
            kanJiaBaoLiveControlRecyclerViewID = (RecyclerView) findViewById(R.id.kanJiaBaoLiveControlRecyclerViewID);
            kanJiaBaoLiveRecordViewId = findViewById(R.id.kanJiaBaoLiveRecordViewId);
            kanJiaBaoLiveRecordTimeViewId = (TextView) findViewById(R.id.kanJiaBaoLiveRecordTimeViewId);
            KanJiaBaoLandscapeDrawerHDViewId = findViewById(R.id.KanJiaBaoLandscapeDrawerHDViewId);
            drawerHDRadioGroupViewId = (RadioGroup) findViewById(R.id.drawerHDRadioGroupViewId);
            drawerHDRadioButtonViewId = (RadioButton) findViewById(R.id.drawerHDRadioButtonViewId);
            drawerSDRadioButtonViewId = (RadioButton) findViewById(R.id.drawerSDRadioButtonViewId);
            liveViewPageViewId = (CustomViewPager) findViewById(R.id.liveViewPageViewId);
            liveViewPageViewId.setScanScroll(false);

            liveViewPageViewId.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Each page view's tag holds the string resource id of its control, so this
                    // relies on getIndexView being in page order. Selecting the voice page starts
                    // talk with the pager's microphone button.
                    View view = liveControlPagerAdapter.getIndexView().get(position);
                    switch (((Integer) view.getTag()).intValue()) {
                        case R.string.LiveVideoEvmVoiceText:
                            startTalk(liveControlPagerAdapter.getKanJiaBaoMicroPhoneIBViewId());
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The same listener is detached and attached again around programmatic checks in
            // setHDText.
            drawerHDRadioGroupViewId.setOnCheckedChangeListener(this::onCheckedChanged);
            ivTalkingImageViewId = (ImageView) findViewById(R.id.ivTalkingImageViewId);

            kanJiaBaoLiveControlRecyclerViewID.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            if (ipc != null) {
                // Owned cameras pass their control and shout rights. Shared cameras get the
                // adapter built without them.
                kanJiaBaoLiveRecyclerAdapter = new KanJiaBaoLiveControlRecycleAdapter(this, ipc.isControlPower(), ipc.isShoutPower());
            } else {
                kanJiaBaoLiveRecyclerAdapter = new KanJiaBaoLiveControlRecycleAdapter(this);
            }
            kanJiaBaoLiveControlRecyclerViewID.setAdapter(kanJiaBaoLiveRecyclerAdapter);
            evmPlayerTitleIdView = findViewById(R.id.evmPlayerTitleIdView);
            evmPlayerTitleIdView.findViewById(R.id.iv_back).setOnClickListener(this);

            playerView = (EvmControllerPlayerViewB) findViewById(R.id.EvmPlayerViewID);
            kanJiaBaoPlayIBImageViewId = (ImageButton) findViewById(R.id.kanJiaBaoPlayIBImageViewId);
            // The button is always hidden, and the click handler below still refuses to open
            // settings when ipc is null.
            kanJiaBaoPlayIBImageViewId.setVisibility(View.GONE);
            if (ipc == null) {
                kanJiaBaoPlayIBImageViewId.setVisibility(View.GONE);
            }
            kanJiaBaoPlayIBImageViewId.setOnClickListener((view) -> {
                if (ipc == null) {
                    BuildUtils.setToast(this, "没有权限进行设置");
                    return;
                }
                Intent intent = new Intent(LiveVideoEvmPlayerActivity.this, KanJiaBaoMainSettingActivity.class);
                intent.putExtra("ipc", ipc);
                startActivity(intent);
            });
            ivCaptureImageViewID = (ImageView) findViewById(R.id.ivCaptureImageViewID);

            kanJiaBaoLiveRecyclerAdapter.setOnItemClickListener(itemId -> {
                switch (itemId) {
                    case R.string.LiveVideoEvmVoiceText:
                    case R.string.LiveVideoEvmHDText:
                    case R.string.LiveVideoEvmScreenShortText:
                    case R.string.LiveVideoEvmRecordText:
                    case R.string.LiveVideoEvmCallPoliceText:
                    case R.string.LiveVideoEvmControlText:
                        // Each of these six ids must be a key of getNameIndex, because the Integer
                        // it returns is unboxed for setCurrentItem.
                        liveViewPageViewId.setCurrentItem(liveControlPagerAdapter.getNameIndex().get(itemId));
                        break;
                    case R.string.LiveVideoEvmEyeText:
                        startMorePlay();
                        break;
                    case R.string.LiveVideoEvmShareText:
                        ShareMainStartActivity();
                        break;
                }
            });

        }
    }

    /**
     * 接收参数
     */
    private void getIntentValue() {

        Bundle bundle = getIntent().getExtras();
        // "cameraArr" may hold either source type. Only the matching field is set, and getExtras
        // is expected to be non-null.
        Parcelable cameraList = bundle.getParcelable("cameraArr");
        if (cameraList instanceof UMSGetIpcInfoResult) {
            ipcs = (UMSGetIpcInfoResult) cameraList;
        }
        if (cameraList instanceof UserCameraShareDetailEntity) {
            userCameraShareDetailEntity = (UserCameraShareDetailEntity) cameraList;
        }
        // Indexes both sources, so position 2 picks the third camera. An index outside the array
        // or list throws.
        currPosition = bundle.getInt("position");
        if (ipcs != null) {
            ipc = ipcs.getIpc()[currPosition];
            playSn = ipcs.getIpc()[currPosition].getSn();
            deviceGUID = ipcs.getIpc()[currPosition].getDeviceGUID();
            STBGUID = ipcs.getIpc()[currPosition].getSTBGUID();
            isControlPower = ipcs.getIpc()[currPosition].isControlPower();
            userGuids = bundle.getStringArrayList(getString(R.string.kanJiaBaoSTBUserGUIDsType));
            String deviceURL = AppConfig.getInstance(this).getVideoDeviceID(this, deviceGUID);
            // True for a null or empty stored URL, which makes the first successful start take a
            // screenshot.
            isUploadCameraUrl = deviceURL == null || deviceURL.isEmpty();
        }
        if (userCameraShareDetailEntity != null) {
            UserCameraShareDetailEntity.CamerasBean cameraBean = userCameraShareDetailEntity.getCameras().get(currPosition);
            playSn = cameraBean.getSerialNum();
            deviceGUID = cameraBean.getCameraGUID();
            STBGUID = cameraBean.getUserGUID();
            // A control value of 1 grants control, and any other value denies it.
            isControlPower = cameraBean.getControlPower() == 1 ? true : false;
        }

    }

    /**
     * 选择日期
     */
    public void showDate() {
        // Available only for owned cameras. The chosen day is passed as a hyphenated
        // year-month-day string together with the same cameraArr and position, and this screen
        // then finishes.
        if (ipc == null) return;
        TimeUtils.dateShow(Calendar.getInstance(), LiveVideoEvmPlayerActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Intent intent = new Intent(LiveVideoEvmPlayerActivity.this, KanJiaBaoLookBackActivity.class);
                Bundle bundle = new Bundle();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bundle.putParcelable("cameraArr", ipcs);
                bundle.putInt("position", currPosition);
                //返回选择日期
                String choiceDate = getTime(date);
                bundle.putString("date", choiceDate);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 格式化选中日期并打印日志
     */
    private String getTime(Date date) {
        // Formats in the default locale and time zone, so the day string follows the device's
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("getTime()", "choice date millis: " + date.getTime());
        return format.format(date);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        statusBarView.setBackgroundColor(getResources().getColor(android.R.color.transparent));//状态栏透明
        //CSM  视频播放
        if (deviceGUID != null) {
            // true is the same value onRestart and switchHD use for SD (currentCheckedHd 0); HD
            // requests pass false. The first stream is therefore requested in SD.
            ipcStartPlay(true);
        } else {
            ToastUtils.showLong("设备GUID为空");
            // finish() does not return here, so the controller and pager below are still built.
            finish();
        }
        if (ipc != null) {
            kanJiaBaoMediaControllerView = new KanJiaBaoLiveMediaControllerView(LiveVideoEvmPlayerActivity.this, playSn, deviceGUID, STBGUID, ipc.isShoutPower(), ipc.isControlPower());
        } else {
            kanJiaBaoMediaControllerView = new KanJiaBaoLiveMediaControllerView(LiveVideoEvmPlayerActivity.this, playSn, deviceGUID, STBGUID);
        }
        // Shared cameras get false for both the shout and control flags.
        liveControlPagerAdapter = new LiveControlPagerAdapter(this, ipc != null && ipc.isShoutPower(), ipc != null && ipc.isControlPower());
        liveViewPageViewId.setAdapter(liveControlPagerAdapter);
        liveViewPageViewId.setCurrentItem(0);
    }

    /**
     * 返回键：横屏时切换窗口
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, Back switches the window through the controller and consumes the
            // event. Otherwise the default handling runs.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                kanJiaBaoMediaControllerView.WindowSwitch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only the local player. The server session is ended in onStop.
        playerView.stopPlay();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests a fresh session in the last chosen quality: currentCheckedHd 0 passes true (SD)
        // and 1 passes false (HD).
        if (currentCheckedHd == 0) {
            // 切换到标清
            ipcStartPlay(true);
        } else {
            // 切换到高清
            ipcStartPlay(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Talk is stopped before the session, and ipcStopPlay(false) ends the session without
        // finishing the screen.
        if (kanJiaBaoMediaControllerView.getCameraTalk() != null) {
            kanJiaBaoMediaControllerView.getCameraTalk().stop();
        }
        kanJiaBaoMediaControllerView.stopTalk();
        ipcStopPlay(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The record utility gets the player before release so it can finish with it.
        RawRecordUtils.getRawRecordUtils(this).onDestroy(playerView);
        if (playerView!=null){
            playerView.release();
        }
        // Stops the speed timer that the most recent startPlay created.
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.kanJiaBaoPauseImageViewId://停止图标
            case R.id.KanJiaBaoLandscapeIBPlayViewId:
                // Both the pause icon and the landscape play button toggle through the controller.
                if (kanJiaBaoMediaControllerView != null) {
                    kanJiaBaoMediaControllerView.PlayAndPause();
                }
                break;
            case R.id.KanJiaBaoLandscapeMicrophoneViewId://说话
                    // The landscape microphone starts talk with the session id and no portrait
                    // views.
                    kanJiaBaoMediaControllerView.startTalk(sessionId, null, null, null);
                break;
            case R.id.iv_back:
                // The title back button stops the session and finishes the screen.
                ipcStopPlay(true);
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A quality change is debounced. Pending message SEND_HD_SWITCH_ON_MESSAGE_ID is dropped, so within 500 ms only the
        // last choice switches the stream. msg.obj holds true for HD and false for SD.
        timerHandler.removeMessages(KanJiaBaoTypeInter.SEND_HD_SWITCH_ON_MESSAGE_ID);
        Message message = new Message();
        message.what = KanJiaBaoTypeInter.SEND_HD_SWITCH_ON_MESSAGE_ID;
        switch (checkedId) {
            case R.id.drawerHDRadioButtonViewId:
                System.out.println("===高清===");

                // Any other checkedId leaves obj null. handleMessage casts it to boolean, so only
                // these two ids may reach the send.
                message.obj = true;
                if (kanJiaBaoMediaControllerView.getKanJiaBaoLandscapeLiveHdTextViewId() != null) {
                    kanJiaBaoMediaControllerView.getKanJiaBaoLandscapeLiveHdTextViewId().setText("高清");
                }
                break;
            case R.id.drawerSDRadioButtonViewId:
                System.out.println("===标清===");
                message.obj = false;
                if (kanJiaBaoMediaControllerView.getKanJiaBaoLandscapeLiveHdTextViewId() != null) {
                    kanJiaBaoMediaControllerView.getKanJiaBaoLandscapeLiveHdTextViewId().setText("标清");
                }
                break;
        }
        timerHandler.sendMessageDelayed(message, 500);
    }

    /**
     * Syncs the given button's label and the drawer radio group with currentCheckedHd. The
     * listener is detached while checking so that no switch message is queued.
     */
    public void setHDText(Button hdText) {
        if (hdText != null) {
            if (currentCheckedHd == 1) {
                hdText.setText("高清");
                drawerHDRadioGroupViewId.setOnCheckedChangeListener(null);
                drawerHDRadioButtonViewId.setChecked(true);
                drawerHDRadioGroupViewId.setOnCheckedChangeListener(this::onCheckedChanged);
            } else {
                hdText.setText("标清");
                drawerHDRadioGroupViewId.setOnCheckedChangeListener(null);
                drawerSDRadioButtonViewId.setChecked(true);
                drawerHDRadioGroupViewId.setOnCheckedChangeListener(this::onCheckedChanged);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Points the record time display at the view for the new orientation before the layout
        // changes below.
        initRecordState();

        int ori = newConfig.orientation;

        //横屏
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "-------------横屏-------------");
            evmPlayerTitleIdView.setVisibility(View.GONE);
            kanJiaBaoLandscapeDrawerLayoutViewId.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);//解锁右侧抽屉
        } else {
            //竖屏
            kanJiaBaoLandscapeDrawerLayoutViewId.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);//锁定右侧抽屉
            RawRecordUtils.getRawRecordUtils(this).setPlayerRecordTimeButtonState(playerView);
            evmPlayerTitleIdView.setVisibility(View.VISIBLE);
            // In portrait, the pager gets the current quality. Talk is then restarted with the
            // portrait views if the strip's current item is voice, or stopped otherwise.
            liveControlPagerAdapter.setStateHd(currentCheckedHd);
            if (ivTalkingImageViewId != null) {
                ivTalkingImageViewId.bringToFront();
            }
            if (kanJiaBaoLiveRecyclerAdapter != null) {
                if (kanJiaBaoLiveRecyclerAdapter.getCurrentPosition() == R.string.LiveVideoEvmVoiceText) {
                    kanJiaBaoMediaControllerView.startTalk(sessionId, liveControlPagerAdapter.getLivePortraitProgressBarViewId(), liveControlPagerAdapter.getKanJiaBaoMicroPhoneIBViewId(), ivTalkingImageViewId);

                } else {
                    kanJiaBaoMediaControllerView.stopTalk();
                }
            }
            Log.i(TAG, "-------------竖屏-------------");
        }
        Log.i(TAG, "onConfigurationChanged: " + ori);
    }

    /**
     * Message codes: SEND_IS_PLAY_MESSAGE_ID marks playing, KEEP_MESSAGE_ID sends keep-alive,
     * SEND_VOLUME_SWITCH_ON_MESSAGE_ID turns the silent switch on, SEND_HD_SWITCH_ON_MESSAGE_ID
     * switches quality, SEND_TOAST_STRING_MESSAGE_ID shows the message text in obj, and
     * SEND_START_PLAY_MESSAGE_ID starts the player with the new URL
     * and schedules the first keep-alive.
     */
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created as a field on the UI thread, so these cases run there even when worker
            // threads post the messages.
            switch (msg.what) {

                case KanJiaBaoTypeInter.SEND_IS_PLAY_MESSAGE_ID:
                    isPlaying = true;
                    break;
                case KanJiaBaoTypeInter.KEEP_MESSAGE_ID:
                    if (sessionId != null && sessionId.length() > 0) {
                        ipcKeepPlay(sessionId);
                    }
                    break;
                case KanJiaBaoTypeInter.SEND_VOLUME_SWITCH_ON_MESSAGE_ID:
                    BuildUtils.restoreMusicVolume(LiveVideoEvmPlayerActivity.this);
                    break;
                case KanJiaBaoTypeInter.SEND_HD_SWITCH_ON_MESSAGE_ID:
                    switchHD((boolean) msg.obj);
                    break;
                case KanJiaBaoTypeInter.SEND_TOAST_STRING_MESSAGE_ID:
                    // The text is shown through both toast helpers.
                    ToastUtils.showShort((String) msg.obj);
                    BuildUtils.setToast(LiveVideoEvmPlayerActivity.this, (String) msg.obj);
                    break;
                case KanJiaBaoTypeInter.SEND_START_PLAY_MESSAGE_ID:
                    startPlay();
                    // This starts the keep-alive loop. Each start adds one more chain of message
                    // KEEP_MESSAGE_ID, and none of them is removed.
                    timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.KEEP_MESSAGE_ID, keepStartDelayMillis);
                    break;
            }
        }
    };


    /**
     * Runs on a new thread. It ends the old session with a blocking service call, stops the player
     * on the UI thread, records the new quality and requests a new session. Choosing HD sets
     * currentCheckedHd to 1 and passes false, and SD sets 0 and passes true.
     */
    private void switchHD(final boolean isChecked) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // With no session yet, only the new start request is made.
                if (sessionId != null && sessionId.length() > 0) {
                    CSMInteractive.getInstance().ipcStopPlay(sessionId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playerView != null) {
                                playerView.stopPlay();
                            }

                        }
                    });
                }
                if (isChecked) {
                    currentCheckedHd = 1;
                    ipcStartPlay(false);
                } else {
                    currentCheckedHd = 0;
                    ipcStartPlay(true);
                }
            }
        }).start();
    }

    public void startScreenshot(boolean isForce) {
        // isForce is true when the drawer action asks for a screenshot and false for the automatic
        // capture after a start.
        playerView.setScreenShotBitmap(playerView, this, deviceGUID, ivCaptureImageViewID, true, isForce);
    }

    public synchronized void startPlay() {
        // synchronized and reset first, so each start replaces any earlier stream and listener on
        // the same player.
        playerView.reset();//先重置播放器

        isPlaying = false;
        playerView.enableKeepVideoRatio(true);
        playerView.setEvmEventListener(new EvmPlayerEventListener() {
            @Override
            public void eventListener(int type, String info) {
                switch (type) {
                    // Listener type codes: 0 means the player started, 1 means it failed, and 2
                    // means playback ended.
                    case 0:
                        //  初始化Player成功  开始
                        Log.i(TAG, "Play success");
                        timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.SEND_IS_PLAY_MESSAGE_ID, 2000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The play/pause button is updated 500 ms after success, and
                                // isPlaying is set after 2 s.
                                kanJiaBaoMediaControllerView.UpdatePlayAndPauseBg(true);
                            }
                        }, 500);
                        AppConfig appConfig = AppConfig.getInstance(LiveVideoEvmPlayerActivity.this);
                        String deviceURL = appConfig.getVideoDeviceID(LiveVideoEvmPlayerActivity.this, deviceGUID);
                        // Rechecked on each success, so once a URL is stored the automatic
                        // screenshot stops.
                        isUploadCameraUrl = !(deviceURL != null && !deviceURL.isEmpty());
                        if (isUploadCameraUrl) {
                            // Waits 3 s so that frames are on screen before the non-forced
                            // capture.
                            new Handler().postDelayed(() -> startScreenshot(false), 3000);
                        }

                        break;
                    case 1:
                        // 初始化Player失败
                        isPlaying = false;
                        ToastUtils.showLong("播放错误：" + info);
                        break;
                    case 2:
                        // 播放结束
                        isPlaying = false;
                        ToastUtils.showLong("播放结束");
                        break;
                    default:
                        break;
                }
            }
        });
        playerView.enableLowLatency(true);//低延迟

        Log.i("litao", "live Video playUrl=" + playUrl);
        playerView.setMediaController(kanJiaBaoMediaControllerView);
        // Recording and snapshots are enabled before startPlay so they apply to this stream.
        playerView.enableRecord(true);//录制
        playerView.enableTakeSnapshot();
        playerView.startPlay(playUrl);//播放

        // Each call stops the earlier speed timer and starts a new one: first after 1 s, then
        // every 2 s.
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        mNetSpeedTimer = new NetSpeedTimer(this, new NetSpeed(), new Handler()).setDelayTime(1000).setPeriodTime(2000);

        mNetSpeedTimer.startSpeedTimer();

    }

    /**
     * 开始录制
     */
    public void RawRecord() {
        // Passes the player to the record utility, then refreshes which view shows the record
        // time.
        RawRecordUtils.getRawRecordUtils(this).RawRecord(playerView, null);
        initRecordState();
    }

    /**
     * 开启对讲
     */
    public void startTalk(ImageButton imageButton) {
        // Uses the session id from the last successful start, and the portrait progress bar and
        // talking indicator.
        kanJiaBaoMediaControllerView.startTalk(sessionId, liveControlPagerAdapter.getLivePortraitProgressBarViewId(), imageButton, ivTalkingImageViewId);
    }

    /**
     * 开启多路播放
     */
    public void startMorePlay() {
        Intent intent = new Intent(this, MorePlayActivity.class);
        Bundle bundle = new Bundle();
        // Forwards whichever source opened this screen. With neither, the bundle is empty.
        if (ipcs != null) {
            bundle.putParcelable("cameraArr", ipcs);
        } else if (userCameraShareDetailEntity != null) {
            bundle.putParcelable("cameraArr", userCameraShareDetailEntity);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 开启分享
     */
    public void ShareMainStartActivity() {
        Intent intent = new Intent(LiveVideoEvmPlayerActivity.this, KanJiaBaoShareMainActivity.class);
        intent.putExtra("DeviceGUID", deviceGUID);
        intent.putExtra("DeviceSN", playSn);
        intent.putExtra(getString(R.string.kanJiaBaoSTBUserGUIDsType), userGuids);
        startActivity(intent);
    }

    private void initRecordState() {
        TextView kanJiaBaoLiveVideoPlayerRecordTimeTextViewId;
        // Portrait uses the pager's time text and hides the overlay. Landscape uses the overlay,
        // which is shown and raised above the player only while recording.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            kanJiaBaoLiveVideoPlayerRecordTimeTextViewId = liveControlPagerAdapter.getKanJiaBaoLiveVideoPlayerRecordTimeTextViewId();
            kanJiaBaoLiveRecordViewId.setVisibility(View.GONE);
        } else {
            kanJiaBaoLiveVideoPlayerRecordTimeTextViewId = kanJiaBaoLiveRecordTimeViewId;
            if (RawRecordUtils.getRawRecordUtils(LiveVideoEvmPlayerActivity.this).isStartRawRecord(playerView)) {
                kanJiaBaoLiveRecordViewId.setVisibility(View.VISIBLE);
                kanJiaBaoLiveRecordViewId.bringToFront();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    kanJiaBaoLiveRecordViewId.setElevation(100);
                }
            } else {
                kanJiaBaoLiveRecordViewId.setVisibility(View.GONE);
            }

        }

        // The record utility writes elapsed time to whichever view was chosen here.
        RawRecordUtils.getRawRecordUtils(LiveVideoEvmPlayerActivity.this).setRecordTimeViewId(kanJiaBaoLiveVideoPlayerRecordTimeTextViewId);
    }

    /**
     * 启动播放
     */
    private void ipcStartPlay(final Boolean isHd) {

        // The service call blocks, so it runs on a new thread and reports back through
        // timerHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                isPlaying = false;
                CSMIpcStartPlayResult ipcStartPlayResult = CSMInteractive.getInstance().ipcStartPlay(LiveVideoEvmPlayerActivity.this.playSn, AppConfig.getInstance(LiveVideoEvmPlayerActivity.this).getUserGUID(), LiveVideoEvmPlayerActivity.this.STBGUID, null, null, isHd);
                Message msg = new Message();
                // Result 0 stores the URL and session and asks the handler to start the player.
                // Result 2 reports a server connection failure. Any other result checks offline,
                // then busy, then falls back to a generic failure message.
                if (ipcStartPlayResult.getResult() == 0) {
                    playUrl = ipcStartPlayResult.getPlayUrl();
                    sessionId = ipcStartPlayResult.getSessionId();

                    msg.what = KanJiaBaoTypeInter.SEND_START_PLAY_MESSAGE_ID;
                } else if (ipcStartPlayResult.getResult() == 2) {
                    msg.what = KanJiaBaoTypeInter.SEND_TOAST_STRING_MESSAGE_ID;
                    msg.obj = "连接服务器失败";
                } else {
                    msg.what = KanJiaBaoTypeInter.SEND_TOAST_STRING_MESSAGE_ID;
                    if (ipcStartPlayResult.isErrorDeviceOffLine()) {
                        msg.obj = "摄像头不在线，请查看连接";
                        playerView.setOutlineVisibleBg();
                    } else if (ipcStartPlayResult.isErrorDeviceBusy()) {
                        msg.obj = "设备繁忙，请稍后再试";
                    } else {
                        msg.obj = "视频播放失败";
                    }
                }
                // Every outcome posts exactly one message to the UI thread.
                timerHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 保持播放
     */
    private void ipcKeepPlay(final String sid) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Blocking refresh of the session on the server, done off the UI thread.
                CSMInteractive.getInstance().ipcKeepPlay(sid);
                // Reschedules itself, so the keep-alive repeats for as long as the activity lives,
                // even after the session is stopped. Message KEEP_MESSAGE_ID checks only that sessionId is not
                // empty.
                timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.KEEP_MESSAGE_ID, keepStartDelayMillis);
            }
        }).start();
    }

    /**
     * 停止播放
     *
     * @param isExit 是否退出
     */
    private void ipcStopPlay(final Boolean isExit) {
        // The server call runs only with a live session. sessionId is read and then cleared on the
        // background thread.
        if (sessionId != null && sessionId.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CSMInteractive.getInstance().ipcStopPlay(sessionId);
                    sessionId = "";
                }
            }).start();
        }
        // The local player stops at once on the calling thread, whether or not a session existed.
        playerView.stopPlay();
        // true comes from the back button and closes the screen. onStop passes false.
        if (isExit) {
            finish();
        }
    }

}
