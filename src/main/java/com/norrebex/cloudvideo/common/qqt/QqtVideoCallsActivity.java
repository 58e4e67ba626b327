/*
 * Runs a full-screen one-to-one video call: it binds a local preview surface and a remote player
 * view to the ERTCMedia singleton, checks microphone and camera permissions, then reads the
 * launching intent's action to either start an outgoing call to a guest user or join an existing
 * call by serial number. For one specific application package it first logs out and logs back in
 * on a worker thread, as a user or as a set-top box, and starts or joins the call only after that
 * login returns 0. A public static instance reference and a public static event flag expose state
 * outside the activity. On destroy it posts two EventBus messages.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.call.ERTCPlayerControllerPlayView;
import com.norrebex.cloudvideo.common.activity.kanjiabao.call.ERTCPlayerControllerView;
import com.norrebex.cloudvideo.common.bean.Message;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.rtc.ERTCCommand;
import com.norrebex.rtc.ERTCMedia;
import com.norrebex.rtc.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.util.view.EvmPlayerEventListener;

import org.greenrobot.eventbus.EventBus;

public class QqtVideoCallsActivity extends BaseActivity {
    /**
     * Set to the newest instance in onCreate; nothing in this class resets it.
     */
    public static QqtVideoCallsActivity qqtVideoCallsActivity = null;
    /**
     * Filled from the start result for outgoing calls or from the "videoCallSerialNumber" extra
     * for incoming ones, and returned by getVideoCallSerialNumber.
     */
    public String videoCallSerialNumber;//视频序列号
    private String guestUserId;//用户接收端
    SurfaceView surfaceView;//预览的view
    ERTCPlayerControllerPlayView playView;//播放的view
    private ERTCPlayerControllerView ertcPlayerControllerView;
    /**
     * The action values are compared exactly with getIntent().getAction(), so launchers must use
     * these constants for any branch below to run.
     */
    public final static String ACTION_SEND_VIDEO_CALL = "com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP";
    public final static String ACTION_ACCEPT_VIDEO_CALL = "com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_ACCEPT_VIDEO_CALL";
    public final static String ACTION_HIDE_CALL_TIP = "com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_HIDE_CALL_TIP";
    public final static String ACTION_USER_CALL_STB = "com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity.ACTION_USER_CALL_STB";
    public final static String ACTION_STB_CALL_TIP = "com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity.ACTION_STB_CALL_TIP";
    /**
     * Holds the last eventFlag from the player listener; startVideo also overwrites it with 0 on a
     * successful start and 1 on a failed one.
     */
    public static int isEVMEventFlag = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_calls2);

        qqtVideoCallsActivity = this;

        Log.i("devlog", " VideoCalls2Activity  onCreate action=" + getIntent().getAction());


        // initView must run first because finishAct posts to playView, which initView assigns.
        initView();
        // A hide-tip launch only schedules finish; onCreate keeps running the permission and call
        // steps below, and onResume checks the same action again.
        if (getIntent().getAction().equals(ACTION_HIDE_CALL_TIP)) {
            finishAct();
        }



        boolean isAudioPermissionOk = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;

        boolean isVideoPermissionOk = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isAudioPermissionOk && isVideoPermissionOk) {
            BuildUtils.setToast(QqtVideoCallsActivity.this, "权限请求成功");
        } else {
            String[] permissionArray = null;
            // Only missing permissions are requested, e.g. camera granted but audio denied gives
            // {RECORD_AUDIO}; the call setup below does not wait for the user's answer.
            if (!isAudioPermissionOk && !isVideoPermissionOk) {
                permissionArray = new String[2];
                permissionArray[0] = Manifest.permission.RECORD_AUDIO;
                permissionArray[1] = Manifest.permission.CAMERA;
            } else if (!isAudioPermissionOk) {
                permissionArray = new String[1];
                permissionArray[0] = Manifest.permission.RECORD_AUDIO;
            } else {
                permissionArray = new String[1];
                permissionArray[0] = Manifest.permission.CAMERA;
            }

            ActivityCompat.requestPermissions(this, permissionArray, 0);
        }




        // For this package the old session is logged out first; with no stored STB GUID it logs in
        // as the user, otherwise the user-calls-STB and STB-call-tip actions log in as the user
        // and every other action as the STB.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
            ERTCCommand.getInstance().mobile.common.logout();
            if (AppConfig.getInstance(this).getStbGUID().length()==0){
                loginByUser();
            }else {
                if (getIntent().getAction().equals(ACTION_USER_CALL_STB)||getIntent().getAction().equals(ACTION_STB_CALL_TIP)) {
                    loginByUser();

                }else {
                    loginByStb();

                }
            }
        }else {
            // Other packages act at once without logging in: the send action starts a call, the
            // accept and STB-tip actions join one, and any other action does neither.
            if (getIntent().getAction().equals(ACTION_SEND_VIDEO_CALL)) {
//             用户的视频通话
                guestUserId = getIntent().getStringExtra("guestUserId");
                startVideo(guestUserId);
            } else if (getIntent().getAction().equals(ACTION_ACCEPT_VIDEO_CALL)||getIntent().getAction().equals(ACTION_STB_CALL_TIP)) {
//            接收视频通话
                videoCallSerialNumber = getIntent().getStringExtra("videoCallSerialNumber");
                acceptVideo(videoCallSerialNumber);
            }

        }
        // Records each player event flag in the static field so it can be read later.
        playView.setEvmEventListener(new EvmPlayerEventListener() {
            @Override
            public void eventListener(int eventFlag, String msg) {
                isEVMEventFlag = eventFlag;
                Log.i("devlog", "isEVMEventFlag=" + isEVMEventFlag);
            }
        });

    }

    /**
     * Posted to playView's queue so the toast, the one-second sleep and finish run on the UI
     * thread after the current work.
     */
    private void finishAct() {
        playView.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("对方已拒接");
                try {
                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("devlog", " VideoCalls2Activity  onRestart action=" + getIntent().getAction());

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("devlog", " VideoCalls2Activity  onStart action=" + getIntent().getAction());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the hide-tip check so a launch with that action finishes when it reaches the
        // foreground.
        if (getIntent().getAction().equals(ACTION_HIDE_CALL_TIP)) {
            finish();
        }
        Log.i("devlog", " VideoCalls2Activity  onResume action=" + getIntent().getAction());


    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("devlog", " VideoCalls2Activity  onPause action=" + getIntent().getAction());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("qqq","d1");

        Log.i("qqq","d2");
        Log.i("qqq","d3");
        // Two messages are posted in order: CALL_VIDEO first, then REFRESE_QQT_BINGSTB carrying
        // data 0.
        EventBus.getDefault().post(new Message().setMsg_id(Message.MsgId.CALL_VIDEO));
        Log.i("qqq","d4");
        EventBus.getDefault().post(new Message().setMsg_id(Message.MsgId.REFRESE_QQT_BINGSTB).setData(0));
        Log.i("qqq","d5");

        Log.i("devlog", " VideoCalls2Activity  onDestroy action=" + getIntent().getAction());
    }

    /**
     * 获取视频通话序列号
     */
    public String getVideoCallSerialNumber() {
        return videoCallSerialNumber;
    }

    /**
     * 用户登录
     */
    private void loginByUser() {
        // The login request runs on a new thread using the stored user name, password and device
        // token; only a result of 0 leads to starting or joining, any other result leaves the
        // activity open with no call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = ERTCCommand.getInstance().mobile.common.login(AppConfig.getInstance(QqtVideoCallsActivity.this).getUserLoginName(), AppConfig.getInstance(QqtVideoCallsActivity.this).getUserLoginPassword(),AppConfig.getInstance(QqtVideoCallsActivity.this).getDeviceToken()).getResult();
                if (result == 0) {

                    // Unlike the no-login path in onCreate, this branch also starts a call for
                    // ACTION_USER_CALL_STB.
                    if (getIntent().getAction().equals(ACTION_SEND_VIDEO_CALL) || getIntent().getAction().equals(ACTION_USER_CALL_STB)) {
//                        用户发起的视频通话
                        guestUserId = getIntent().getStringExtra("guestUserId");
                        startVideo(guestUserId);
                    } else if (getIntent().getAction().equals(ACTION_ACCEPT_VIDEO_CALL)||getIntent().getAction().equals(ACTION_STB_CALL_TIP)) {
//                        接听视频通话
                        videoCallSerialNumber = getIntent().getStringExtra("videoCallSerialNumber");
                        acceptVideo(videoCallSerialNumber);
                    }
                }
            }
        }).start();
    }

    /**
     * 设备登录
     */
    private void loginByStb() {
        Log.d("ertcCommand", "login: currentUserId=" + "loginByStb");
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Logs in with only the stored STB GUID, then chooses start or join from the
                // intent action the same way loginByUser does.
                int result = ERTCCommand.getInstance().mobile.common.loginForStbByUserId(AppConfig.getInstance(QqtVideoCallsActivity.this).getStbGUID()).getResult();
                if (result == 0) {

                    if (getIntent().getAction().equals(ACTION_SEND_VIDEO_CALL) || getIntent().getAction().equals(ACTION_USER_CALL_STB)) {
//                        用户发起的视频通话
                        guestUserId = getIntent().getStringExtra("guestUserId");
                        startVideo(guestUserId);
                    } else if (getIntent().getAction().equals(ACTION_ACCEPT_VIDEO_CALL)||getIntent().getAction().equals(ACTION_STB_CALL_TIP)) {
                        //接听视频通话
                        videoCallSerialNumber = getIntent().getStringExtra("videoCallSerialNumber");
                        acceptVideo(videoCallSerialNumber);
                    }
                }
            }
        }).start();
    }

    /**
     * 发起视频通话
     *
     * @param guestUserId 接收端用户ID
     */
    private void startVideo(final String guestUserId) {
        // A null or empty guest id shows a toast and finishes without contacting the server.
        if (guestUserId != null && guestUserId.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The call is made off the UI thread, and the toasts are posted back to it
                    // (playView may not be attached yet).
                    StartVideoCallResult startVideoCallResult = ERTCCommand.getInstance().mobile.videoCall.startVideoCall(guestUserId, true);

                    if (startVideoCallResult.getResult() == 0) {
                        // The serial number returned by the server is stored so
                        // getVideoCallSerialNumber and the controller view both use it.
                        videoCallSerialNumber = startVideoCallResult.getVideoCallSerialNumber();
                        //更新显示视频ID
                        ertcPlayerControllerView.setValue(videoCallSerialNumber);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success sets the flag to 0 and failure sets it to 1, both from
                                // the UI thread.
                                isEVMEventFlag = 0;
                                ToastUtils.showShort("发起通话成功");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isEVMEventFlag = 1;
                                ToastUtils.showShort("发起通话失败");
                            }
                        });

                    }
                }
            }).start();
        } else {
            ToastUtils.showShort("用户GUID为空");
            finish();
        }

    }

    /**
     * 初始化预览与推流
     */
    private void initPreAndPlay() {
        // The preview surface is put above the player view so the local camera image is drawn over
        // the remote video.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        ERTCMedia.getInstance().setPreviewView(surfaceView);
        //播放视频
        ERTCMedia.getInstance().setPlayerView(playView);
    }

    /**
     * 接受视频通话
     *
     * @param videoCallSerialNumber 视频序列号
     */
    private void acceptVideo(final String videoCallSerialNumber) {
        // The controller view receives the serial number before the join request is sent on a
        // worker thread.
        ertcPlayerControllerView.setValue(videoCallSerialNumber);
        //            接听视频通话
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ERTCCommand.getInstance().mobile.videoCall.joinVideoCall(videoCallSerialNumber).getResult() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                }
            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Local video input is muted whenever the activity stops; nothing in this class unmutes it
        // on restart.
        ERTCMedia.getInstance().muteVideoInput(true);
        Log.i("devlog", " VideoCalls2Activity  onStop action=" + getIntent().getAction());


    }

    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.PreviewSurfaceViewID);
        playView = (ERTCPlayerControllerPlayView) findViewById(R.id.VideoCallsPreviewSurfaceViewID);

        // videoCallSerialNumber is still null here because onCreate reads the extras after
        // initView; the real number reaches the controller later through setValue.
        ertcPlayerControllerView = new ERTCPlayerControllerView(this, videoCallSerialNumber);
        playView.setMediaController(ertcPlayerControllerView);
        // Binds both views to the media singleton before any call is started or joined.
        initPreAndPlay();

    }
}
