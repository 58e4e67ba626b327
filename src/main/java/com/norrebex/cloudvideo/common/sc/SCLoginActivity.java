/*
 * Runs a login screen that fills its fields from saved config, sends the credentials to the login
 * service on a background task and handles the reply on the main thread. LogEntry starts the call
 * and records its serial. asyncInvokeHandler accepts only the reply carrying that serial. On
 * success it saves the credentials and GUID, starts notification monitoring and opens one of three
 * main screens depending on the package configuration. The register link either opens a scanner,
 * whose JSON result onActivityResult turns into a registration screen with region extras, or opens
 * registration directly.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.activity.ForgetPasswordActivity;
import com.norrebex.cloudvideo.common.activity.TopMainActivity;
import com.norrebex.cloudvideo.common.activity.UserRegisterActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

import org.json.JSONObject;

@SuppressLint({ "ClickableViewAccessibility", "ResourceAsColor" })
public class SCLoginActivity extends BaseActivity implements View.OnClickListener {
	private ConstraintLayout Hide_displayLinout;
	private EditText username;
	private EditText password;
	private Button login;
	private TextView forget_password,register_now;
	private ProgersssDialog mProgersssDialog;
	private AppConfig mAppConfig;
	private String userName = "";
	private String userPassword = "";
	private static final String TAG = "LoginActivity";
	// Request code passed to startActivityForResult for the scanner, and matched again in
	// onActivityResult to recognise its reply.
	private final int SCAN_REQUEST_PORT_IP = 0xf001;
	private static final String ASYNC_INVOKE_TYPE_LOGIN = "login";

	// Permissions checked on every onStart; currently only the camera, which the scanner flow
	// needs.
	private final String[] mDynamicPermissions = {
			Manifest.permission.CAMERA,
	};

	// On API 23 and later, checks each permission and, if any is missing, requests the whole array
	// with request code 1; on older versions nothing runs. Exceptions are only printed, so a
	// failure leaves the screen usable.
	private void requestDynamicPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean result = true;
			try {
				for (String permission : mDynamicPermissions) {
					int hasPermission = checkSelfPermission(permission);
					if (hasPermission != PackageManager.PERMISSION_GRANTED) {
						result = false;
					}
				}
				if (!result) {
					requestPermissions(mDynamicPermissions, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_log);
		initHideKeyboardArea();
		initCreateView();
	}

	// Runs after onCreate, so mAppConfig is already set. The stored phone number then replaces the
	// last login name that initCreateView put in the username field, and this repeats on every
	// return to the screen.
	protected void onStart() {
		super.onStart();
		requestDynamicPermission();
		String usertel = mAppConfig.getUserTel();
		if (null != username)
			username.setText(usertel);
	}

	private void initHideKeyboardArea() {
		Hide_displayLinout = (ConstraintLayout) findViewById(R.id.Hide_displayLinout);
		Hide_displayLinout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// toggleSoftInput flips the keyboard state, so tapping the background hides an
				// open keyboard but can also show a hidden one.
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	//按钮初始化
	private void initCreateView() {
		// Must come before onStart, which reads mAppConfig.
		mAppConfig = AppConfig.getInstance(this);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		forget_password = (TextView) findViewById(R.id.forget_password);
		register_now = (TextView) findViewById(R.id.register_now);
		forget_password.setOnClickListener(this);
		register_now.setOnClickListener(this);

		String lastusername = mAppConfig.getUserLoginName();
		String lastpassword = mAppConfig.getUserLoginPassword();
		username.setText(lastusername);
		password.setText(lastpassword);
		mProgersssDialog = new ProgersssDialog(this);
		// With a remembered user name the cursor starts in the password field; with a null or
		// empty name it starts in the username field.
		if ((lastusername != null) && !lastusername.isEmpty()) {
			password.requestFocus();
		} else {
			username.requestFocus();
		}
	}

	// Serial of the most recent login call; if login is tapped twice, the first reply arrives with
	// an older serial and the handler ignores it.
	private int asyncLoginSerial;
	private void LogEntry() {
		// Trimmed values are kept in fields because the background block reads them at 143 and the
		// handler saves them after a successful login.
		userName = username.getText().toString().trim();
		userPassword = password.getText().toString().trim();
		// Both fields must be non-empty after trimming, and the network must be available, before
		// any request is sent; otherwise only a toast is shown.
		if (!userName.isEmpty() && !userPassword.isEmpty()) {
			if (EvmUtils.isNetworkAvailables(this)) {
				mProgersssDialog.mShow();
				asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
					@Override
					public BaseResult run() {
						// Runs off the main thread; the device token is read fresh from AppConfig
						// at call time and sent with the credentials.
						return CPNSInteractive.getInstance().login(userName, userPassword, AppConfig.getInstance(getApplicationContext()).getDeviceToken());
					}
				}, ASYNC_INVOKE_TYPE_LOGIN, asyncInvokeHandler);
			} else {
				BuildUtils.setToast(SCLoginActivity.this, "网络连接错误，请检查网络连接");
			}
		} else {
			BuildUtils.setToast(SCLoginActivity.this, "用户登录:用户名和用户密码不能为空");
		}
	}

	// Created on the main thread while the activity is built, so it uses the main looper and may
	// touch views and start activities.
	private Handler asyncInvokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Each reply carries its invoke type, serial and a parcelable result in the message
			// bundle.
			String invokeType = bundle.getString("invokeType");
			int serial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");

			Log.d("devuser", "invokeType:" + invokeType);
			switch (invokeType) {
			case ASYNC_INVOKE_TYPE_LOGIN:
				if (serial == asyncLoginSerial) {
					// The progress dialog is dismissed here, only when the reply is a LoginResult.
					if (result instanceof LoginResult) {
						mProgersssDialog.mCancel();
						LoginResult loginResult = (LoginResult) result;
						if (loginResult != null) {
							int state = loginResult.getResult();
							switch (state) {
							// Result 0 is success; BaseResult.PASSWORD_ERROR gets its own message
							// and every other code gets a generic failure toast.
							case 0:
								BuildUtils.setToast(SCLoginActivity.this, "登录成功");
								mAppConfig.setUserLoginName(userName);
								mAppConfig.setUserLoginPassword(userPassword);
								mAppConfig.setUserGUID(loginResult.getUserGUID());
								ELog.i(TAG, "GUID:" + loginResult.getUserGUID());
								//通知管理
								StateMachine.getInstance().startNotificationMonitor(SCLoginActivity.this);

								// Routing order matters: the XingCun check wins over the Val
								// check, and any other package goes to AppMainActivity.
								PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
								if (packageConfig.gotoPackageByXingCun()) {
									Intent intentxingcun = new Intent(SCLoginActivity.this, SCMainActivity.class);
									startActivity(intentxingcun);
								} else if (packageConfig.gotoPackageByVal()) {
									Intent intent = new Intent(SCLoginActivity.this, TopMainActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(SCLoginActivity.this, AppMainActivity.class);
									startActivity(intent);
								}
								// Finishing removes the login screen, so Back from the main screen
								// does not return here.
								SCLoginActivity.this.finish();
								break;
							case BaseResult.PASSWORD_ERROR:
								BuildUtils.setToast(SCLoginActivity.this, "用户名或密码错误，请重新输入！");
								break;
							default:
								BuildUtils.setToast(SCLoginActivity.this, "登录失败");
								break;
							}
						} else {
							BuildUtils.setToast(SCLoginActivity.this, "连接服务器失败");
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login) {
			LogEntry();
		} else if (id == R.id.forget_password) {
			final Intent intent = new Intent();
			intent.setClass(SCLoginActivity.this, ForgetPasswordActivity.class);
			startActivity(intent);
		} else if (id == R.id.register_now) {
			// Only this exact package name uses the QR-scan registration flow; all others open the
			// plain registration form.
			if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")) {
				Intent intentregisterScan = new Intent();
				intentregisterScan.setClass(SCLoginActivity.this, ScanersActivity.class);
				startActivityForResult(intentregisterScan, SCAN_REQUEST_PORT_IP);
			} else {
				Intent intentregister = new Intent();
				intentregister.setClass(SCLoginActivity.this, UserRegisterActivity.class);
				startActivity(intentregister);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a result code of 2 from the scanner request is handled; other results, such as a
		// cancelled scan, fall through silently.
		if ((resultCode == 2) && (requestCode == SCAN_REQUEST_PORT_IP)) {
			// 处理扫描结果
			String jsonData = intent.getStringExtra("result");
			Log.i(TAG, "result jsonData=" + jsonData);
			if (jsonData == null) {
				BuildUtils.setToast(SCLoginActivity.this, "无效的二维码");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				String type = jsonObject.getString("type");
				String regionId = jsonObject.getString("regionId");
				String regionName = jsonObject.getString("regionName");
				if (!jsonObject.has("type")) {
					BuildUtils.setToast(SCLoginActivity.this, "无效的二维码");
					return;
				}
				if (!jsonObject.has("regionId")) {
					BuildUtils.setToast(SCLoginActivity.this, "无效的二维码");
					return;
				}
				if (!jsonObject.has("regionName")) {
					BuildUtils.setToast(SCLoginActivity.this, "无效的二维码");
					return;
				}
				// Only type "register" continues; regionId and regionName are passed to
				// UserRegisterActivity as the "id" and "name" extras.
				if (type.equals("register")) {
					Intent intent1 = new Intent();
					intent1.putExtra("id", regionId);
					intent1.putExtra("name", regionName);
					intent1.setClass(SCLoginActivity.this, UserRegisterActivity.class);
					startActivity(intent1);
				} else {
					ELog.i(TAG, "type=" + type);
					BuildUtils.setToast(SCLoginActivity.this, "无效的二维码");
				}
			} catch (Exception e) {
				e.printStackTrace();
				BuildUtils.setToast(SCLoginActivity.this, "无效的二维码");
			}
		}
	}
}
