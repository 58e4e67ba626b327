/*
 * Shows a full-screen incoming video call screen that rings, vibrates and shows the caller. The
 * user can accept or reject the call named by the "videoCallSerialNumber" extra. If "hostGuid" is
 * "0", onCreate logs into ERTCCommand at once. Otherwise it first fetches the caller's info and
 * logs in only after a successful reply. Accepting calls acceptVideoCall on a worker thread and,
 * on result 0, starts a call screen by intent action. Rejecting, or a 60-second timer, rejects the
 * call. The ring and vibration start in onResume and stop in onStop. onDestroy cancels the timer
 * and posts a CALL_VIDEO event on EventBus.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.rtc.ERTCCommand;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class QqtCallTipsActivity extends BaseActivity {

    /**
     * Static handle set in onCreate to the most recently created instance.
     */
    public static QqtCallTipsActivity qqtCallTipsActivity;

    /**
     * Intent actions that drive behaviour. SHOW picks the login mode by whether an STB GUID is
     * stored. STB always logs in with user credentials and picks a different accept target in one
     * package. HIDE closes the screen.
     */
    public static final String ACTION_SHOW_CALL_TIP = "com.norrebex.cloudvideo.common.qqt.ACTION_SHOW_CALL_TIP";
    public static final String ACTION_STB_CALL_TIP = "com.norrebex.cloudvideo.common.qqt.ACTION_STB_CALL_TIP";
    public static final String ACTION_HIDE_CALL_TIP = "com.norrebex.cloudvideo.common.qqt.ACTION_HIDE_CALL_TIP";
    private MediaPlayer mMediaPlayer = null;
    private ImageButton acceptButtonViewID;
    private ImageButton rejectButtonViewID;
    /**
     * Identifies the call for accept, reject and clearing the notification. It is read once in
     * initView.
     */
    private String videoCallSerialNumber;
    private TextView callTitleViewID;
    private static final String ASYNC_INVOKE_TYPE_GET_USERINFO = "getUserInfo";
    /**
     * The value "0" means skip the caller lookup and log in straight away.
     */
    private String hostGuid;
    private ImageView imgHead;
    /**
     * Serial of the caller-info request. Replies with any other serial are ignored.
     */
    private int serialOfList;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_call_tips);
        // Set before initView, so the static handle is available even if initView finishes the
        // activity.
        qqtCallTipsActivity = this;
        initView();
        if (hostGuid.equals("0")) {
            initSDK();
        } else {
            getUserInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume see a new action, such as HIDE. The name, serial and
        // hostGuid already read in initView are not re-read.
        setIntent(intent);
    }

    //登陆SDK
    private void initSDK() {
        Log.d("ertcCommand", "login: currentUserId=loginByStb11");
        // Each branch starts its own thread that logs out before logging in. An action other than
        // SHOW or STB performs no login.
        if (getIntent().getAction().equals(ACTION_SHOW_CALL_TIP)) {
            // With no stored STB GUID, the user logs in with name, password and device token.
            // Otherwise it logs in with loginForStbByUserId using that GUID.
            if (AppConfig.getInstance(this).getStbGUID().length() == 0) {
                //用户登录ERTC SDK
                new Thread() {
                    @Override
                    public void run() {
                        //先登出在登录
                        ERTCCommand.getInstance().mobile.common.logout();
                        ERTCCommand.getInstance().mobile.common.login(AppConfig.getInstance(QqtCallTipsActivity.this).getUserLoginName(), AppConfig.getInstance(QqtCallTipsActivity.this).getUserLoginPassword(), AppConfig.getInstance(QqtCallTipsActivity.this).getDeviceToken());
                    }
                }.start();
            } else {
                //机顶盒登录ERTC SDK
                new Thread() {
                    @Override
                    public void run() {
                        //先登出在登录
                        ERTCCommand.getInstance().mobile.common.logout();
                        ERTCCommand.getInstance().mobile.common.loginForStbByUserId(AppConfig.getInstance(QqtCallTipsActivity.this).getStbGUID());
                    }
                }.start();
            }
        } else if (getIntent().getAction().equals(ACTION_STB_CALL_TIP)) {
            //用户登录ERTC SDK
            new Thread() {
                @Override
                public void run() {
                    //先登出在登录
                    ERTCCommand.getInstance().mobile.common.logout();
                    ERTCCommand.getInstance().mobile.common.login(AppConfig.getInstance(QqtCallTipsActivity.this).getUserLoginName(), AppConfig.getInstance(QqtCallTipsActivity.this).getUserLoginPassword(), AppConfig.getInstance(QqtCallTipsActivity.this).getDeviceToken());
                }
            }.start();
        }
    }

    private void initView() {

        // finish() only asks the system to close the screen, so the setup below still runs for
        // this action.
        if (getIntent().getAction().equals(ACTION_HIDE_CALL_TIP)) {
            finish();
        }
        //初始化变量
        String userName = getIntent().getStringExtra("userName");
        videoCallSerialNumber = getIntent().getStringExtra("videoCallSerialNumber");
        hostGuid = getIntent().getStringExtra("hostGuid");

        //创建定时器，60秒后执行拒绝接听的操作
        timer = new Timer();
        // 60000 ms is 60 seconds. If nobody answers by then, timerTask rejects the call and closes
        // the screen.
        timer.schedule(timerTask, 60000);

        //初始化控件
        imgHead = (ImageView) findViewById(R.id.imgHead);
        rejectButtonViewID = (ImageButton) findViewById(R.id.rejectButtonViewID);
        acceptButtonViewID = (ImageButton) findViewById(R.id.acceptButtonViewID);
        callTitleViewID = (TextView) findViewById(R.id.callTitleViewID);
        callTitleViewID.setText(userName);
        // The notification is cleared on the UI thread first. The reject call and finish() then
        // run on a worker thread.
        rejectButtonViewID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoCallNotification();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ERTCCommand.getInstance().mobile.videoCall.rejectVideoCall(videoCallSerialNumber);
                        finish();
                    }
                }).start();
            }
        });

        acceptButtonViewID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs after the attempt whether accepting succeeded or not. A non-zero
                // result only shows a toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int result = ERTCCommand.getInstance().mobile.videoCall.acceptVideoCall(videoCallSerialNumber, true).getResult();
                        if (result == 0) {
                            //接收视频成功
                            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
                                if (getIntent().getAction().equals(ACTION_STB_CALL_TIP)) {
                                    Intent it = new Intent("com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity.ACTION_STB_CALL_TIP");
                                    it.putExtra("videoCallSerialNumber", videoCallSerialNumber);
                                    //限定由当前应用处理
                                    it.setPackage(MainApp.mPackageNanme);
                                    // The second setPackage replaces the first, so the intent is
                                    // limited to this app's own package name.
                                    it.setPackage(QqtCallTipsActivity.this.getPackageName());
                                    startActivity(it);
                                } else {
                                    //发送到VideoCalls2Activity
                                    Intent it = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_ACCEPT_VIDEO_CALL");
                                    it.putExtra("videoCallSerialNumber", videoCallSerialNumber);
                                    //限定由当前应用处理
                                    it.setPackage(MainApp.mPackageNanme);
                                    it.setPackage(QqtCallTipsActivity.this.getPackageName());
                                    startActivity(it);
                                }
                            } else {
                                //发送到视频呼叫界面，即VideoCalls2Activity
                                Intent it = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_ACCEPT_VIDEO_CALL");
                                it.putExtra("videoCallSerialNumber", videoCallSerialNumber);
                                //限定由当前应用处理
                                it.setPackage(MainApp.mPackageNanme);
                                it.setPackage(QqtCallTipsActivity.this.getPackageName());
                                startActivity(it);
                            }
                        } else {
                            //接收视频失败
                            ToastUtils.showShort("通话繁忙，请稍后再试");
                        }
                        finish();
                    }
                }).start();
            }
        });
    }

    private void getUserInfo() {
        serialOfList = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getCallUserInfoByMessage(hostGuid, AppConfig.getInstance(QqtCallTipsActivity.this).getUserIDOrSTBID());
            }
        }, ASYNC_INVOKE_TYPE_GET_USERINFO, asyncInvokeHandler);
    }

    private AsyncInvokeHandler asyncInvokeHandler = new AsyncInvokeHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            Log.d("InvokeTypeLog", "invokeType:" + invokeType);

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_GET_USERINFO:
                    if (serial == serialOfList) {
                        if (result instanceof GetUserInfoResult) {
                            GetUserInfoResult getUserInfoResult = (GetUserInfoResult) result;
                            int resultCode = getUserInfoResult.getResult();
                            switch (resultCode) {
                                case 0:
                                    // A non-empty remark replaces the name shown from the
                                    // "userName" extra. An empty remark keeps that name.
                                    if (getUserInfoResult.getUser().getRemark().length() > 0) {
                                        callTitleViewID.setText(getUserInfoResult.getUser().getRemark());
                                    }
                                    // Loads the caller's icon cropped to a circle, showing
                                    // default_people until it arrives.
                                    Glide.with(QqtCallTipsActivity.this).load(getUserInfoResult.getUser().getIconUrl())
                                            .placeholder(R.drawable.default_people).transform(new BitmapTransformation[]{new GlideCircleTransform(QqtCallTipsActivity.this)})
                                            .into(imgHead);

                                    // Login happens only after a successful lookup. A non-zero
                                    // code shows a toast and performs no login.
                                    initSDK();

                                    break;
                                default:
                                    BuildUtils.setToast(QqtCallTipsActivity.this, "连接服务器失败");
                                    break;
                            }
                        }
                    }
                    break;
            }
            // Passes the message on to AsyncInvokeHandler after it is handled here.
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again here so that a HIDE intent delivered through onNewIntent closes the screen
        // instead of ringing.
        if (getIntent().getAction().equals(ACTION_HIDE_CALL_TIP)) {
            finish();
        } else {
            startAlarm();
            startVibrate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("CallTipsLog", " VideoCalls2Activity  onStart action=" + getIntent().getAction());
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopAlarm();
        stopVibrate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Clears the shared isXGPushClient flag and announces through EventBus that the call
        // screen has gone.
        MainApp.isXGPushClient = false;
        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.CALL_VIDEO));
        Log.i("CallTipsLog", " VideoCalls2Activity  onDestroy action=" + getIntent().getAction());
    }

    /**
     * 停止播放声音
     */
    private void stopAlarm() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 隐藏来电通知
     */
    private void hideVideoCallNotification() {
        if (videoCallSerialNumber != null) {
            //清除通知栏
            BuildUtils.hideVideoCallInviteNotification(this, videoCallSerialNumber);
        }
    }

    /**
     * 开始震动
     */
    private void startVibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Pattern {600, 600} with repeat index 0 waits 600 ms, vibrates 600 ms, and loops from the
        // start until cancel() in stopVibrate.
        vibrator.vibrate(new long[]{600, 600}, 0);
    }

    /**
     * 停止震动
     */
    private void stopVibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * 播放声音
     */
    private void startAlarm() {
        // Releases any earlier player first, so repeated onResume calls never leave two ringtones
        // looping.
        stopAlarm();
        // Tries the device's default ringtone, then the bundled call_audio. If both fail, the
        // screen stays silent and only vibrates.
        mMediaPlayer = MediaPlayer.create(this, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.call_audio);
        }
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setLooping(true);
        try {
            // Failures from prepare() are only logged, so start() is still attempted below.
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer's own thread after 60 seconds. Cancelling the timer in onDestroy keeps it
     * from rejecting a call whose screen has already closed.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            ERTCCommand.getInstance().mobile.videoCall.rejectVideoCall(videoCallSerialNumber);
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume keys change the music stream and show the system volume UI. Back is consumed, so
        // the screen closes only by accepting, rejecting, the timeout or a HIDE intent.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_BACK:
                return true; //拦截返回键
            default:
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

}
