/*
 * Launch activity that shows a per-package splash image, asks for camera and microphone
 * permissions and stores a JPush registration ID. It then picks the next screen from the build's
 * package name, the saved server addresses and the saved credentials. If either server address is
 * empty, a non-cancellable dialog opens a QR scanner, and a valid scan saves both addresses and
 * reruns LogIntent. With saved credentials it starts a background login through AsyncInvokeAdapter
 * and keeps the returned serial; asyncInvokeHandler acts only on the reply with that serial.
 * Nearly every exit is a Handler callback delayed 1000 ms that starts one activity and usually
 * finishes the splash.
 */
package com.norrebex.cloudvideo.common.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.alarm.AlarmActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.qqt.QqtLoginActivity;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.common.sc.ManagerCenterActivity;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;
import com.norrebex.cloudvideo.common.sc.SCGuideActivity;
import com.norrebex.cloudvideo.common.sc.SCMainActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;
import com.norrebex.cloudvideo.csInteractive.easynav.entity.ProcessorTerminalLoginResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.rtc.ERTCCommand;
import com.norrebex.util.ECookieManager;
import com.norrebex.util.ELog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import static com.norrebex.cloudvideo.app.MainApp.mPackageNanme;

public class SplashScreen extends BaseActivity {

    private static final String TAG = "SplashScreen";

    // - init view
	private ImageView imgSplash;	

    // - dynamic permissions
    private final String[] mDynamicPermissions = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };

    /**
     * On API 23 and above, checks each entry of mDynamicPermissions and, if any one is missing,
     * requests the whole array with request code 1. The request is asynchronous, so onCreate goes
     * on routing without waiting for the user's answer.
     */
    private void requestDynamicPermission(){
        // Runtime permissions exist only from API 23; below that they are granted at install and
        // checkSelfPermission is not available on Activity.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean bgranted = true;
            try {
                for (int i=0;i<mDynamicPermissions.length;i++) {
                    if(this.checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED)
                        bgranted = false;
                }
                if (!bgranted)
                    requestPermissions(mDynamicPermissions,1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A 32-bit window format plus dithering keeps gradients in the splash image from banding.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// A translucent status bar lets the splash image draw under the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.splashscreen);
		imgSplash = (ImageView)findViewById(R.id.img_splash);
		PackageConfig config=new PackageConfig(MainApp.mPackageNanme);
		config.setSplashActBg(imgSplash);
		// The default of true means a key that was never saved counts as first open; only some
		// guide-screen branches below write false.
		isFirstOpenApp= SPUtils.getBoolean("FIRST_OPEN_App",true);
		mAppConfig = AppConfig.getInstance(this);

		requestDynamicPermission();
		
		// getStringExtra returns null for a normal launch without a "GUID" extra, so TemporaryGUID
		// is null in that case and the log prints "null".
		MainApp.TemporaryGUID = getIntent().getStringExtra("GUID");
		Log.i("litao", MainApp.TemporaryGUID+"");
		lowLevelInit();

        // The JPush ID is read only when PushByXG is false, so the device token later sent with
        // the login is left as already saved otherwise.
        if (!config.PushByXG()){
            // - JPush init
            checkJPush();
        }

		// 这些包直接进入web页面
		if ("com.norrebex.cloudvideo.shanxi".equals(mPackageNanme) || "com.norrebex.cloudvideo.baoding".equals(mPackageNanme) ||
				"com.norrebex.cloudvideo.jilin".equals(mPackageNanme) ||"com.norrebex.cloudvideo.huailai.jiandang".equals(mPackageNanme) ||"com.norrebex.cloudvideo.xingcun.jialing.jz".equals(mPackageNanme)){
			// These five packages skip login and address checks entirely and go straight to
			// gotoWebAct.
			gotoWebAct(mPackageNanme);
		}else {
			LogIntent();
		}
	}
	/**
	 * Sets up the cookie manager, AppConfig and CachedData singletons before any login or
	 * navigation code can use them.
	 */
	private void lowLevelInit() {
		// - init ECookieManager
        ECookieManager.init(this);

		// - init AppConfig
		AppConfig.getInstance(this);
		
		// - init CachedData
		CachedData.getInstance();
	}

    private void checkJPush() {
        // JPush gives no ID until its registration has completed; in that case the method returns
        // and the previously saved device token is kept.
        String reID = JPushInterface.getRegistrationID(this);
        if (reID == null || reID.isEmpty()) {
            ELog.w("SplashScreen","get registration ID failed");
            return ;
        }
        ELog.i("SplashScreen","device token is "+reID);
        //保存jpush id
        AppConfig.getInstance(this).setDeviceToken(reID);
    }

	// - 获取本地登录信息
	private String                   user                 			;
	/**
	 * Kept as fields so the anonymous login CodeBlocks below, which run on a background thread,
	 * can read them.
	 */
	private String                   pass                 			;
	// - 保存信息
	private AppConfig               mAppConfig            			;
	// - 本次登陆异步调用编号
    private static final String      ASYNC_INVOKE_TYPE_LOGIN    = "login"     ;
    /**
     * These strings come back as "invokeType" in asyncInvokeHandler and must match its case labels
     * exactly.
     */
    private static final String      ASYNC_INVOKE_TYPE_LOGIN_ALARM    = "loginAlarm";
    /**
     * Serial of the latest login call; asyncInvokeHandler ignores replies carrying any other
     * serial.
     */
    private int                      asyncLoginSerial           	;

	//判断是否第一次打开App
	private boolean isFirstOpenApp;
	/**
	 * Chooses one of three routes. An empty DMS or PNS address shows the scan dialog, and a
	 * non-empty user and password start an async login. Otherwise the user goes, without a login
	 * call, to a login, guide or main screen chosen by package.
	 */
	private void LogIntent()
	{
		user = mAppConfig.getUserLoginName()    	;
		pass = mAppConfig.getUserLoginPassword()	;

		// The dialog is kept in the field alert so onPause and onResume can hide and reshow it;
		// being non-cancellable, its only exit is the button that opens the scanner.
		if(AppConfig.getInstance(this).getDmsAddress().isEmpty() ||  AppConfig.getInstance(this).getPnsAddress().isEmpty()){
            requestDynamicPermission();
            alert = new AlertDialog.Builder(SplashScreen.this).create();
            alert = new AlertDialog.Builder(this).create();
            requestDynamicPermission();
            alert = new AlertDialog.Builder(this).create();
            alert.setIcon(R.drawable.main_monitor);
            alert.setTitle("温馨提示");
            alert.setCancelable(false);
            alert.setMessage("请扫描机顶盒云视通>视频通话>我的设置>本地信息二维码进行登录验证！");
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which){
                    Intent i = new Intent(SplashScreen.this, ScanersActivity.class);
                    // The scan result comes back to onActivityResult under SCAN_REQUEST_PORT_IP.
                    startActivityForResult(i,SCAN_REQUEST_PORT_IP);
                }
            });
            alert.show();
		}else {
			if(user != null && !user.isEmpty() && pass != null && !pass.isEmpty()){
				// This package logs in as a processor terminal through ENAVInteractive, tagged
				// ASYNC_INVOKE_TYPE_LOGIN_ALARM, so the reply reaches the second case of
				// asyncInvokeHandler.
				if (mPackageNanme.equals("com.norrebex.cloudvideo.alarm")){
				asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
					
					@Override
					public BaseResult run() {
						return ENAVInteractive.getInstance().processorTerminalLogin(
								user, 
								pass, 
								AppConfig.getInstance(getApplicationContext()).getDeviceToken());
					}
				}, ASYNC_INVOKE_TYPE_LOGIN_ALARM, asyncInvokeHandler);
				}else {
					// All other packages use the CPNS login tagged ASYNC_INVOKE_TYPE_LOGIN,
					// passing the saved device token.
					asyncLoginSerial=AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

						@Override
						public BaseResult run() {
							return CPNSInteractive.getInstance().login(
									user,
									pass,
                                    mAppConfig.getDeviceToken());
						}
					}, ASYNC_INVOKE_TYPE_LOGIN, asyncInvokeHandler);
				}


			}else {
				// No saved credentials: this package goes straight to its own login screen after
				// the 1 s delay in gotoWasuLogin.
				if (mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){
					gotoWasuLogin();
				}else {
					// getYoueryuanVersion builds use gotoLoginView, which waits its own 1 s before
					// choosing a login screen.
					if (new PackageConfig(mPackageNanme).getYoueryuanVersion()){
						gotoLoginView();//幼儿园
					}else {
						// Waits 1000 ms so the splash stays visible, then picks a screen by
						// package flags and name.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
									if (mPackageNanme.equals("com.norrebex.cloudvideo.xingcun.jialing")||new PackageConfig(MainApp.mPackageNanme).getChangZhiVersion() || mPackageNanme.equals("com.norrebex.cloudvideo.yibin" ) || mPackageNanme.equals("com.norrebex.cloudvideo.scpro" ) || mPackageNanme.equals("com.norrebex.cloudvideo.linyi" )) {
										Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
										startActivity(it);

									} else if ("com.norrebex.cloudvideo.daicun".equals(mPackageNanme) || "com.norrebex.cloudvideo.daicunzhihui".equals(mPackageNanme)){
										Intent it = new Intent(SplashScreen.this, SCMainActivity.class);
										startActivity(it);

									}else {
										if (isFirstOpenApp) {
										// On this package's first-open branch the FIRST_OPEN_App
										// flag is not cleared, so isFirstOpenApp stays true on
										// later launches.
										if ("com.norrebex.cloudvideo.zhejiang2".equals(mPackageNanme)){
											Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
											startActivity(it);
										}else {
											SPUtils.saveBoolean("FIRST_OPEN_App",false);
											Intent it = new Intent(SplashScreen.this, SCGuideActivity.class);
											it.putExtra("view","login");
											startActivity(it);

										}
									}else {
										gotoLoginView();
									}
								}
								finish();
							}  else if (mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")){
									Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
									startActivity(it);
								}
								else {
									if (mPackageNanme.equals("com.norrebex.cloudvideo.alarm")) {
										Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
										startActivity(it);
										// The notification monitor is started here even though the
										// user has not logged in yet.
										StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
										finish();
									}else if (mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){
										Intent it = new Intent(SplashScreen.this, QqtLoginActivity.class);
										startActivity(it);
										StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
										finish();
									}else if (mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")) {
										Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
										startActivity(it);
									}
									else {
										// The "view" extra tells SCGuideActivity which screen to
										// go to after the guide; here it is "login".
										Intent it = new Intent(SplashScreen.this, SCGuideActivity.class);
										it.putExtra("view", "login");
										startActivity(it);
										finish();
									}
								}

							}
						}, 1000);

					}
				}
			}
		}
	}

	/**
	 * Non-null while the scan dialog is pending; a valid scan sets it to null so onResume does not
	 * bring the old dialog back.
	 */
	private AlertDialog  alert;
	/**
	 * Request code passed to the scanner and matched in onActivityResult; 0xF001 is 61441.
	 */
	private final int SCAN_REQUEST_PORT_IP = 0xF001;//扫描二维码

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==2){
			switch (requestCode){
				case SCAN_REQUEST_PORT_IP:
					String jsonData=data.getStringExtra("result");
					Log.i(TAG,"result jsonData="+jsonData);
					if(jsonData==null){
						BuildUtils.setToast(SplashScreen.this, "无效的二维码");
					}else {
						try{
							JSONObject scanJson = new JSONObject(jsonData);
							// getString throws JSONException when a key is missing, and the catch
							// below turns that into the invalid-code toast.
							String type=scanJson.getString("type");
							String pns=scanJson.getString("cpns");
							String dms=scanJson.getString("dms");
							if (!scanJson.has("type")){
								BuildUtils.setToast(SplashScreen.this, "无效的二维码");
								return;
							}
							if (!scanJson.has("cpns")){
								BuildUtils.setToast(SplashScreen.this, "无效的二维码");
								return;
							}
							if (!scanJson.has("dms")){
								BuildUtils.setToast(SplashScreen.this, "无效的二维码");
								return;
							}
							// Only type "account" stores the addresses and goes on with the login flow.
							if (type.equals("account")){
								// onActivityResult runs before onResume, so clearing alert here
								// stops onResume from reshowing this dialog. If the addresses are
								// still empty, LogIntent builds a fresh one.
								alert = null;
								AppConfig.getInstance(SplashScreen.this).setDmsAddress(dms);
								AppConfig.getInstance(SplashScreen.this).setPnsAddress(pns);
								// With both addresses now set, LogIntent goes on to the credential
								// check instead of the dialog.
								LogIntent();
							}else {
								ELog.i(TAG,"type="+type);
								ELog.i(TAG,"cpns="+pns);
								ELog.i(TAG,"dms="+dms);
								BuildUtils.setToast(SplashScreen.this, "无效的二维码");
							}
						}catch (Exception e){
							e.printStackTrace();
							BuildUtils.setToast(SplashScreen.this, "无效的二维码");
						}
					}
					break;
				default:break;
			}
		}
	}

	@Override
	protected void onPause()  
	{
		super.onPause();
		// The dialog is cancelled on pause so it does not outlive the activity window; it is shown
		// again when the activity resumes.
		if(alert != null) alert.cancel();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(alert != null && !alert.isShowing()) alert.show();
	}
	
	// - 跳到登陆页
	private void gotoLoginView()
	{
		// After 1000 ms, ZhongYuanOrYoueryuan builds open TopMainActivity, one package opens
		// QqtLoginActivity and all others open SCLoginActivity. The splash then finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				Intent it;
				if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()){//中原
					it = new Intent(SplashScreen.this, TopMainActivity.class);
				}else if (mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){//华数
					it = new Intent(SplashScreen.this, QqtLoginActivity.class);
				}else {
					it = new Intent(SplashScreen.this,SCLoginActivity.class);//默认
				}
				startActivity(it);		
				finish();
			}
		}, 1000);

	}

	// 跳到华数登录页
	private void gotoWasuLogin()
	{
		// After 1000 ms, opens QqtLoginActivity and finishes; used when this package has no saved
		// credentials.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				Intent it;
				it = new Intent(SplashScreen.this, QqtLoginActivity.class);
				startActivity(it);
				finish();
			}
		}, 1000);

	}
	//跳转华数主页面
	private void gotoWasuMain()
	{
		// After 1000 ms, opens QqtMainActivity and finishes the splash, then acts only if an
		// ERTCCommand instance exists. For this package it posts an EventBus message
		// REFRESE_QQT_BINGSTB with data 0; otherwise it logs the terminal in when its status is
		// OFFLINE.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				Intent it = new Intent(SplashScreen.this, QqtMainActivity.class);
				startActivity(it);
				finish();
				if (ERTCCommand.getInstance()!= null) {
					if ("com.norrebex.cloudvideo.wasu".equals(MainApp.mPackageNanme)){
						EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_BINGSTB).setData(0));

					}else {
						// The terminal login runs on a new thread so it stays off the main looper;
						// it reuses the login name, password and device token saved in AppConfig.
						new Thread(new Runnable() {
							@Override
							public void run() {//未登录状态时自动登录终端
								if (ERTCCommand.getInstance().mobile.common.getUserGlobalStatus() == ERTCCommand.UserGlobalStatus.OFFLINE) {
									ERTCCommand.getInstance().mobile.common.login(AppConfig.getInstance(SplashScreen.this).getUserLoginName()
											, AppConfig.getInstance(SplashScreen.this).getUserLoginPassword()
											, AppConfig.getInstance(SplashScreen.this).getDeviceToken());
								}
							}
						}).start();
					}
				}
			}
		}, 1000);

	}
	//-------------------------------------------------------------------------------------------------
    // - 处理异步调用返回
    private Handler asyncInvokeHandler = new Handler(){
        // The handler is created with the activity, on the main thread, so handleMessage runs
        // there and can start activities. Each reply bundle carries "invokeType", "serial" and a
        // Parcelable "result".
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int    serial     = bundle.getInt("serial");

            BaseResult result = bundle.getParcelable("result");
            Log.d("chnjun","invokeType:"+invokeType);
            switch (invokeType) {
            case ASYNC_INVOKE_TYPE_LOGIN:
                // A reply with another serial, or a result that is null or of another type, fails
                // this check and leaves the splash where it is.
                if (serial == asyncLoginSerial && result instanceof LoginResult){
                    LoginResult loginResult = (LoginResult)result;
                    if(loginResult != null && loginResult.getResult() ==0 ){

						// When isXGPushClient is set, the splash finishes without opening any
						// screen.
						if (MainApp.isXGPushClient){
                            finish();
                            return;
                        }

						Log.i("isXGPushClient:",String.valueOf(MainApp.isXGPushClient));
						Log.i("isAPPClient:",String.valueOf(MainApp.isAPPClient));

						if(mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){//华数登录
							gotoWasuMain();
						}
						else {
							// Two packages, getYoueryuanVersion builds and two more named packages
							// go to the main screen at once; all others depend on the first-open
							// flag.
							if (mPackageNanme.equals("com.norrebex.cloudvideo.yibin") ||
									mPackageNanme.equals("com.norrebex.cloudvideo.scpro")) {
								gotoMainView();
							} else {
								if (new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion() || ("com.norrebex.cloudvideo.huailai.jiandang".equals(mPackageNanme))||  ("com.norrebex.cloudvideo.guangxi".equals(mPackageNanme))){
									gotoMainView();
								}else {
									// Even after a successful login, a first open clears the flag
									// and sends the user to the guide or login screen instead of
									// the main screen.
									if (isFirstOpenApp) {
										SPUtils.saveBoolean("FIRST_OPEN_App",false);
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
													if (mPackageNanme.equals("com.norrebex.cloudvideo.xingcun.jialing")||mPackageNanme.equals("com.norrebex.cloudvideo.yibin")||mPackageNanme.equals("com.norrebex.cloudvideo.scpro")||mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2") ) {
														Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
														startActivity(it);
													}else {
														Intent it = new Intent(SplashScreen.this, SCGuideActivity.class);
														it.putExtra("view","login");
														startActivity(it);
													}
												finish();
												}else {
													if (mPackageNanme.equals("com.norrebex.cloudvideo.alarm")) {
														Intent it = new Intent(SplashScreen.this, AlarmActivity.class);
														startActivity(it);
														StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
														finish();
													}else if (mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
														Intent it = new Intent(SplashScreen.this, QqtLoginActivity.class);
														startActivity(it);
														StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
														finish();
													}else if (mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")) {
														Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
														startActivity(it);
													}else if (mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")) {
														Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
														startActivity(it);
													}else {
														Intent it = new Intent(SplashScreen.this, SCGuideActivity.class);
														it.putExtra("view", "login");
														startActivity(it);
														finish();
													}

												}
											}
										}, 1000);
									} else {
										gotoMainView();
									}
								}
							}
						}




                    } else {
						// Failed login: the user gets the same screen choice as the no-credentials
						// path in LogIntent, except getYoueryuanVersion builds go to
						// gotoLoginView.
						if (new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion()) {//幼儿园
							gotoLoginView();
						} else{
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
										if (mPackageNanme.equals("com.norrebex.cloudvideo.xingcun.jialing")||mPackageNanme.equals("com.norrebex.cloudvideo.yibin")||mPackageNanme.equals("com.norrebex.cloudvideo.scpro")||mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2") ) {
											Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
											startActivity(it);
										}else {
											Intent it = new Intent(SplashScreen.this, SCGuideActivity.class);
											it.putExtra("view","login");
											startActivity(it);
										}
											finish();
									}else {
									if (mPackageNanme.equals("com.norrebex.cloudvideo.alarm")) {
										Intent it = new Intent(SplashScreen.this, AlarmActivity.class);
										startActivity(it);
										StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
										finish();
									}else if (mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
										Intent it = new Intent(SplashScreen.this, QqtLoginActivity.class);
										startActivity(it);
										StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
										finish();
									}else if (mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")) {
										Intent it = new Intent(SplashScreen.this, SCLoginActivity.class);
										startActivity(it);
									}else {
										Intent it = new Intent(SplashScreen.this, SCGuideActivity.class);
										it.putExtra("view", "login");
										startActivity(it);
										finish();
									}

								}
							}
							}, 1000);

						}


                    }
                }
                break;
                
            case ASYNC_INVOKE_TYPE_LOGIN_ALARM:
                // The processor terminal login uses result 0 for success and 5 for a wrong user
                // name or password; every non-zero code ends at SCLoginActivity with a toast.
                if (serial == asyncLoginSerial && result instanceof ProcessorTerminalLoginResult){
                	ProcessorTerminalLoginResult processorTerminalLoginResult = (ProcessorTerminalLoginResult)result;
                    if(processorTerminalLoginResult != null){
                    	int process_login_result = processorTerminalLoginResult.getResult();
                    	/*
						0-成功
						5-用户名或密码错误
                    	 */
                    	switch(process_login_result){
                    	case 0:
                    		// The notification monitor starts before AlarmActivity opens, so alarm
                    		// notifications are watched from the first screen on.
                    		StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
							//进入到防盗布防界面
                    		Intent it = new Intent(SplashScreen.this, com.norrebex.cloudvideo.common.activity.alarm.AlarmActivity.class);
                            startActivity(it);
							finish();
                    		break;
                    		
                    	case 5:
                    		BuildUtils.setToast(SplashScreen.this, "用户名或密码错误，请重新输入！");
                    		startActivity(new Intent(SplashScreen.this, SCLoginActivity.class));
                    		finish();
                    		break;
                			
                    	default:
                    		BuildUtils.setToast(SplashScreen.this, "登录失败");
                    		startActivity(new Intent(SplashScreen.this, SCLoginActivity.class));
                    		finish();
                			break;
						
                    	}
                		
                    }else{
						BuildUtils.setToast(SplashScreen.this, "连接服务器失败");
						startActivity(new Intent(SplashScreen.this, SCLoginActivity.class));
						finish();
                    }

                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    
   
 // - 跳到主页
	private void gotoMainView()
	{
		// After 1000 ms, picks one main screen and starts the notification monitor with it, then
		// always finishes. For example, if gotoPackageByVal is true and TopMainActivity is already
		// the base of a running task, nothing new starts and the splash just closes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				Intent it;
				// SCMainActivity opens only when gotoPackageByXingCun is true and it is not
				// already a task base; when it is, control falls through to the later checks.
				if(new PackageConfig(mPackageNanme).gotoPackageByXingCun() && !isExistMainActivity(SCMainActivity.class)){
						it = new Intent(SplashScreen.this,SCMainActivity.class);
						startActivity(it);
						StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
					}else if (new PackageConfig(mPackageNanme).gotoPackageByVal()){
					if (mPackageNanme.equals("com.norrebex.cloudvideo.huailai.jiandang")){
						// An implicit action intent opens whichever activity declares this action;
						// FLAG_ACTIVITY_NEW_TASK puts it in its own task.
						it = new Intent("com.norrebex.cloudvideo.HUAILAI.MAIN");
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
						StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
					}else {
					if (!isExistMainActivity(TopMainActivity.class)){
						it = new Intent(SplashScreen.this, TopMainActivity.class);
						startActivity(it);
						StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
						}
					}
				}else if (mPackageNanme.equals("com.norrebex.cloudvideo.alarm")){
						it = new Intent(SplashScreen.this, AlarmActivity.class);
						startActivity(it);
						StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
				} else {
					Log.i("litao","------1-----");
					// Builds with gotoPackageByXingCun reach this point only if SCMainActivity
					// already exists, and then nothing is started here.
					if(!new PackageConfig(mPackageNanme).gotoPackageByXingCun()) {
						if (!isExistMainActivity(AppMainActivity.class)) {
							it = new Intent(SplashScreen.this, AppMainActivity.class);
							startActivity(it);
							StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
							Log.i("litao","------2-----");
						}
					}
				}
				Log.i("litao","------3-----");
				finish();
			}
		}, 1000);
	}





	//判断activity是否创建
	private boolean isExistMainActivity(Class<?> cls) {
		// Resolves cls to a component, then scans up to 10 running tasks and returns true when any
		// task's base activity is that component. An instance sitting above another activity in a
		// task is not found, and on API 21 and above getRunningTasks reports only the caller's own
		// tasks.
		Intent intent = new Intent(this, cls);
		ComponentName cmpName = intent.resolveActivity(getPackageManager());
		boolean flag = false;
		if (cmpName != null) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);//最多获取10个运行中的任务
			ActivityManager.RunningTaskInfo info1=taskInfoList.get(0);
			int numActivities=taskInfoList.get(0).numActivities;
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				ComponentName baseActivity = taskInfo.baseActivity;
				if(baseActivity.equals( cmpName )) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	/**
	 * After 1000 ms, three of the five packages from onCreate open ManagerCenterActivity. One uses
	 * the action android.intent.action.MAIN_JILIN and the last uses
	 * com.norrebex.cloudvideo.HUAILAI.MAIN, after which the splash finishes.
	 */
	private void gotoWebAct(final String pkgTag){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				Intent it =new Intent();
				if (pkgTag.equals("com.norrebex.cloudvideo.shanxi")){
					it.setClass(SplashScreen.this, ManagerCenterActivity.class);
				}
				else if (pkgTag.equals("com.norrebex.cloudvideo.xingcun.jialing.jz")){
					it.setClass(SplashScreen.this, ManagerCenterActivity.class);
				}else if (pkgTag.equals("com.norrebex.cloudvideo.baoding")) {
					it.setClass(SplashScreen.this, ManagerCenterActivity.class);
				}else if (pkgTag.equals("com.norrebex.cloudvideo.jilin")) {
					it.setAction("android.intent.action.MAIN_JILIN");
				}else if (pkgTag.equals("com.norrebex.cloudvideo.huailai.jiandang")){   //怀来
					// This writes FIRST_OPEN, a different key from the FIRST_OPEN_App flag read in
					// onCreate.
					SPUtils.saveBoolean("FIRST_OPEN",true);
					it = new Intent("com.norrebex.cloudvideo.HUAILAI.MAIN");
				}

				// startActivity throws ActivityNotFoundException if no installed activity handles
				// the implicit actions set above.
				startActivity(it);
				finish();
			}
		}, 1000);

	}

	}
