/*
 * Shows one group's screen: three bottom tabs, each hosting a fragment, switched by hiding every
 * fragment and then adding or showing the chosen one in a single transaction. The group GUID and
 * name come from the launching intent's extras. While the activity is resumed, the GUID is
 * registered with StateMachine so that group-modification notifications reach
 * customGroupModifyHandler, and a new modification triggers an asynchronous reload that renames
 * the title. A right-hand button, visible only on the third tab, leads through a camera permission
 * check to ScanersActivity. Its returned "result" string either opens as a web page or is parsed
 * as JSON for an asynchronous invite whose outcome comes back through asyncGroupInvokeHandler.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.activity.info.UploadPhotoActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.fragment.info.FamilyCallFragment;
import com.norrebex.cloudvideo.common.fragment.info.FamilyPhotoFragment;
import com.norrebex.cloudvideo.common.fragment.info.MyFamilyCircleFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CustomGroupInviteMemberResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的家庭圈
 */

public class SCMyFamilyMembActivity extends BaseFragmentActivity implements View.OnClickListener {
	private FragmentManager fragmentManager;
	private Button btnTitle;
	private ImageView family_happy_back_img, iv_btn_right;
	private TextView txt_name_show;
	/**
	 * Request code for ScanersActivity; onActivityResult starts an invite only when this code
	 * arrives together with resultCode 2.
	 */
	private final int ADD_TO_CIRCLE = 0xF001;
	/**
	 * Passed to requestPermissions, but onRequestPermissionsResult does not check it, so any
	 * permission answer is handled as the camera request.
	 */
	private int CAMERA_PERMISSION_REQUEST_CODE = 0xA6;

	/**
	 * Serial returned by AsyncInvokeAdapter.invoke for the latest invite; the handler ignores
	 * invite results carrying any other serial, so only the newest request shows a toast.
	 */
	private int inviteMemberSerial;
	private final static String ASYNC_INVOKE_TYPE_INVITE_MEMBER = "newGroup";
	private final static String TAG = "MyFamilyMembActivity";

	/**
	 * Checked before scanning; with a single entry, grantResults index 0 belongs to CAMERA.
	 */
	private final String[] mDynamicPermissions = new String[]{
			Manifest.permission.CAMERA
	};

	// 底部导航文字
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;

	// 底部导航按钮
	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView thirdImage;

	// 底部导航背景
	private RelativeLayout firstLayout;
	private RelativeLayout secondLayout;
	private RelativeLayout thirdLayout;

	// fragment
	private FamilyPhotoFragment mFamilyPhotoFragment;
	private MyFamilyCircleFragment mMyFamilyCircleFragment;
	private FamilyCallFragment mFamilyCallFragment;
	private ImageView iv_btn_title;

	private int gray = 0xFF7597B3;
	/**
	 * Background given to every tab by clearChoice; a selected tab differs only in its icon and
	 * text colour.
	 */
	private int white = 0xFFFFFFFF;
	/**
	 * Read from the "groupGUID" extra in initCreateView during onCreate, before onResume first
	 * registers with it; reloadGroupInfo also sends it.
	 */
	private String GrpGUID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_my_familly_members);

		// initCreateView must run first, because setChoiceItem uses fragmentManager and the tab
		// views it assigns; the screen opens on tab 0, the photo fragment.
		initCreateView();
		setChoiceItem(0);
	}

	/**
	 * Keeps references to fragments that are attached again after the activity is recreated.
	 * Without this, setChoiceItem would add a second copy in place of showing the existing one.
	 * MyFamilyCircleFragment is picked up here as well.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (mFamilyCallFragment == null && fragment instanceof FamilyCallFragment) {
			mFamilyCallFragment = (FamilyCallFragment) fragment;
		}
		if (mFamilyPhotoFragment == null && fragment instanceof FamilyPhotoFragment) {
			mFamilyPhotoFragment = (FamilyPhotoFragment) fragment;
		}
		if (mMyFamilyCircleFragment == null && fragment instanceof MyFamilyCircleFragment) {
			mMyFamilyCircleFragment = (MyFamilyCircleFragment) fragment;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the handler gets no group notifications
		// while the activity is not in the foreground.
		StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on every resume with the current GrpGUID; the literal arguments are
		// passed through unchanged.
		StateMachine.getInstance().addMonitorOfCustomGroupStatus("1", GrpGUID, customGroupModifyHandler, 0, false);

	}

	private void initCreateView() {
		txt_name_show = (TextView) findViewById(R.id.tv_title);
		btnTitle = (Button) findViewById(R.id.btn_title);

		iv_btn_title = (ImageView) findViewById(R.id.iv_btn_title);
		iv_btn_right = (ImageView) findViewById(R.id.iv_btn_right);
		iv_btn_right.setOnClickListener(this);
		iv_btn_right.setVisibility(View.GONE);
		btnTitle.setText("上传");
		btnTitle.setVisibility(View.GONE);
		btnTitle.setOnClickListener(this);
		// The title shows the "groupName" extra until a successful reload replaces it with the
		// server's group name.
		Bundle bundle = getIntent().getExtras();
		GrpGUID = bundle.getString("groupGUID");
		String grpName = bundle.getString("groupName");
		txt_name_show.setText(grpName);

		fragmentManager = getSupportFragmentManager();
		firstImage = (ImageView) findViewById(R.id.first_image);
		secondImage = (ImageView) findViewById(R.id.second_image);
		thirdImage = (ImageView) findViewById(R.id.third_image);
		firstText = (TextView) findViewById(R.id.first_text);
		secondText = (TextView) findViewById(R.id.second_text);
		thirdText = (TextView) findViewById(R.id.third_text);
		firstLayout = (RelativeLayout) findViewById(R.id.first_layout);
		secondLayout = (RelativeLayout) findViewById(R.id.second_layout);
		thirdLayout = (RelativeLayout) findViewById(R.id.third_layout);
		firstLayout.setOnClickListener(this);
		secondLayout.setOnClickListener(this);
		thirdLayout.setOnClickListener(this);
		family_happy_back_img = (ImageView) findViewById(R.id.iv_back);
		family_happy_back_img.setOnClickListener(this);

		ELog.i(TAG, "enter group " + GrpGUID);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_btn_right:
				// A true result opens the system permission dialog, whose answer arrives in
				// onRequestPermissionsResult; false starts the scanner at once.
				if (PermissionUtil.getInstance().getRequestPermissions(mDynamicPermissions, SCMyFamilyMembActivity.this)) {
					ActivityCompat.requestPermissions(this, mDynamicPermissions, CAMERA_PERMISSION_REQUEST_CODE);
				} else {
					Intent intent = new Intent(SCMyFamilyMembActivity.this, ScanersActivity.class);
					startActivityForResult(intent, ADD_TO_CIRCLE);
				}
				break;
			case R.id.first_layout:
				setChoiceItem(0);
				break;
			case R.id.second_layout:
				setChoiceItem(1);
				break;
			case R.id.third_layout:
				setChoiceItem(2);
				break;
			case R.id.btn_title:
				Intent i = new Intent(this, UploadPhotoActivity.class);
				// Any result with resultCode 0, whichever request it answers, refreshes the photo
				// fragment at the end of onActivityResult, if that fragment exists.
				startActivityForResult(i, 1);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Starts true, and any entry that is not PERMISSION_GRANTED makes it false, so the scanner
		// opens only when every requested permission was granted.
		boolean granted = true;
		for (int i = 0; i < permissions.length; ++i) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				Log.e(TAG, "onRequestPermissionsResult " + "permissions["+i+"] = "+permissions[i] + " granted failed!!!");
			} else {
				Log.d(TAG, "onRequestPermissionsResult " + "permissions["+i+"] = "+permissions[i] + " granted.");
			}
		}
		if (granted) {
			Intent intent = new Intent(SCMyFamilyMembActivity.this, ScanersActivity.class);
			startActivityForResult(intent, ADD_TO_CIRCLE);
		} else {
			Toast.makeText(MainApp.getContext(),
					"没有获取到权限，重新请求，或者关闭app",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearChoice() {
		// Resets all three tabs to their unselected look, so setChoiceItem has to highlight only
		// the chosen one.
		firstText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		firstLayout.setBackgroundColor(white);
		secondText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		secondLayout.setBackgroundColor(white);
		thirdText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		thirdLayout.setBackgroundColor(white);
		firstImage.setImageResource(R.drawable.family_photo);
		secondImage.setImageResource(R.drawable.family_bycall);
		thirdImage.setImageResource(R.drawable.my_family_circle);
	}

	/**
	 * 隐藏掉所有的Fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mFamilyCallFragment != null) {
			transaction.hide(mFamilyCallFragment);
		}
		if (mFamilyPhotoFragment != null) {
			transaction.hide(mFamilyPhotoFragment);
		}
		if (mMyFamilyCircleFragment != null) {
			transaction.hide(mMyFamilyCircleFragment);
		}

	}

	@SuppressLint("ResourceAsColor")
	private void setChoiceItem(int index) {
		// Steps run in order: begin one transaction, reset the tab look, hide every existing
		// fragment, then add or show the chosen one, and commit once. Example: going from tab 0 to
		// tab 1 the first time hides the photo fragment and adds a new call fragment; later visits
		// only show it.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		clearChoice();
		hideFragments(transaction);
		switch (index) {
			case 0:
				firstImage.setImageResource(R.drawable.sc_family_photo_red);
				firstText.setTextColor(getResources().getColor(R.color.color_12bd00));
				// Each fragment is created on its first selection and reused afterwards, so its
				// state survives tab switches.
				if (mFamilyPhotoFragment == null) {
					mFamilyPhotoFragment = new FamilyPhotoFragment();
					transaction.add(R.id.content, mFamilyPhotoFragment);
				} else {
					transaction.show(mFamilyPhotoFragment);
				}
				// The upload button appears only on the photo tab, and the scan button only on the
				// circle tab.
				iv_btn_right.setVisibility(View.GONE);
				btnTitle.setVisibility(View.VISIBLE);
				break;
			case 1:
				secondImage.setImageResource(R.drawable.sc_family_bycall_red);
				secondText.setTextColor(getResources().getColor(R.color.color_12bd00));
				if (mFamilyCallFragment == null) {
					mFamilyCallFragment = new FamilyCallFragment();
					transaction.add(R.id.content, mFamilyCallFragment);
				} else {
					transaction.show(mFamilyCallFragment);
				}
				iv_btn_right.setVisibility(View.GONE);
				btnTitle.setVisibility(View.GONE);

				break;
			case 2:
				thirdImage.setImageResource(R.drawable.sc_my_family_circle_red);
				thirdText.setTextColor(getResources().getColor(R.color.color_12bd00));
				if (mMyFamilyCircleFragment == null) {
					mMyFamilyCircleFragment = new MyFamilyCircleFragment();
					transaction.add(R.id.content, mMyFamilyCircleFragment);
				} else {
					transaction.show(mMyFamilyCircleFragment);
				}


				btnTitle.setVisibility(View.GONE);
				iv_btn_right.setVisibility(View.VISIBLE);
				break;
		}
		transaction.commit();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked first for any request that returns data: a result matching Patterns.WEB_URL
		// opens SCSecWebActivity and returns, which skips both the invite and the refresh below.
		if (data != null) {
			String jsonData = data.getStringExtra("result");
			Log.i("videoTopMainFragment", "result jsonData=" + jsonData);
			if (jsonData != null && Patterns.WEB_URL.matcher(jsonData).matches()) {
				Intent intent = new Intent(SCMyFamilyMembActivity.this, SCSecWebActivity.class);
				intent.putExtra("securl", jsonData);
				startActivity(intent);
				return;
			}
		}
		// resultCode 2 is the value this code expects from ScanersActivity for a scanned code.
		if (resultCode == 2 && requestCode == ADD_TO_CIRCLE) {
			String jsonData = data.getStringExtra("result");
			Log.i(TAG, "result jsonData=" + jsonData);
			if (jsonData == null) {
				BuildUtils.setToast(this, "无效的二维码");
				return;
			}
			try {
				// The result must be a JSON object with "type" and "GUID" keys; any exception
				// while parsing it ends in the invalid-code toast.
				JSONObject json = new JSONObject(jsonData);
				String type = json.getString("type");
				final String guid = json.getString("GUID");
				if (!json.has("type")) {
					BuildUtils.setToast(this, "无效的二维码");
					return;
				}
				if (!json.has("GUID")) {
					BuildUtils.setToast(this, "无效的二维码");
					return;
				}
				// Only type "account" leads to an invite; any other type is logged and rejected
				// with the invalid-code toast.
				if (type.equals("account")) {
					if (EvmUtils.isNetworkAvailables(this))//如果有网络走以下逻辑
					{
						// The serial is stored before the result can arrive, so the handler can
						// match the response to this request.
						inviteMemberSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
									@Override
									public BaseResult run() {
										AppConfig app = AppConfig.getInstance(SCMyFamilyMembActivity.this);
										String[] groupGuid = new String[1];
										groupGuid[0] = guid;
										// The scanned GUID is sent as a single-element array,
										// together with the user GUID, group GUID and password
										// taken from AppConfig.
										return UMSInteractive.getInstance().customGroupInviteMember(
												app.getUserGUID(), app.getGrpGUID(), null, groupGuid, app.getUserLoginPassword());
									}
								}, ASYNC_INVOKE_TYPE_INVITE_MEMBER,
								asyncGroupInvokeHandler);
					} else {
						Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				} else {
					ELog.i(TAG, "type=" + type);
					BuildUtils.setToast(this, "无效的二维码");
				}
			} catch (Exception e) {
				e.printStackTrace();
				BuildUtils.setToast(this, "无效的二维码");
			}
		}


		// Runs after the scan handling as well, so a scanner result with resultCode 0 also
		// refreshes the photo fragment.
		if (resultCode == 0) {
			if (this.mFamilyPhotoFragment != null)
				mFamilyPhotoFragment.updateRefresh();

		}
	}

	private final static String ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO = "getCustomGroupInfo";

	/**
	 * Stays -1 until reloadGroupInfo stores the serial of the newest group-info request.
	 */
	private int getCustomGroupInfoSerial = -1;

	/**
	 * Each message carries the invoke type, the request serial and a parcelable result in its data
	 * bundle, under the keys "invokeType", "serial" and "result"; the invoke type selects the
	 * branch.
	 */
	private Handler asyncGroupInvokeHandler = new Handler() {

		public void handleMessage(Message msg) {

			Bundle b = msg.getData();

			String requestType = b.getString("invokeType");
			int serial = b.getInt("serial");
			BaseResult result = b.getParcelable("result");
			switch (requestType) {
				case ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO:
					// Stale serials are dropped; only a result of 0 with a non-null group changes
					// the title, and any other outcome leaves the title unchanged.
					if (serial == getCustomGroupInfoSerial) {
						if (result instanceof GetCustomGroupInfoResult) {
							GetCustomGroupInfoResult r = (GetCustomGroupInfoResult) result;
							if (r != null && r.getResult() == 0 && r.getGroup() != null) {
								txt_name_show.setText(r.getGroup().getGroupName());
								return;
							}
						}
					}

					break;
				case ASYNC_INVOKE_TYPE_INVITE_MEMBER:
					if (serial == inviteMemberSerial) {
						if (result instanceof CustomGroupInviteMemberResult) {
							CustomGroupInviteMemberResult r = (CustomGroupInviteMemberResult) result;

							if (r != null) {
								Log.d("ASYNUOLOAD", "getResult=" + r.getResult());
								// Result 0 shows the success toast; any other code shows the
								// failure toast with the server's error message.
								switch (r.getResult()) {
									case 0:
										Toast.makeText(SCMyFamilyMembActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
										break;
									default:
										Toast.makeText(SCMyFamilyMembActivity.this, "邀请失败:" + r.getErrorMessage(), Toast.LENGTH_SHORT).show();
										Log.d("ASYNUOLOAD", "default");
										break;
								}
							}
						}
						Log.d("WWW", "1111111111111111");
					}
			}
		}
	};

	/**
	 * The last modification handled; it is compared with equals, so the same notification
	 * delivered again is skipped and causes no second reload.
	 */
	GetNotificationResult.CustomGroupModification lastCustomGroupModification = null;

	private Handler customGroupModifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The notification list arrives under the "data" key; a message without it does
			// nothing.
			ArrayList<GetNotificationResult.CustomGroupModification> list = msg.getData().getParcelableArrayList("data");


			if (list != null) {
				for (GetNotificationResult.CustomGroupModification m : list) {
					// Only entries whose modified field is "customGroupModificationInfo" count,
					// and the first new one triggers a single reload and returns, so later entries
					// in the same message are not looked at.
					if (m.getModifiedField().equals("customGroupModificationInfo")) {

						// already handled, look at the next one
						if (lastCustomGroupModification != null && lastCustomGroupModification.equals(m)) {
							continue;
						}

						ELog.i(TAG, "custom group modified");
						lastCustomGroupModification = m;

						reloadGroupInfo();
						return;
					}
				}
			}
		}
	};

	/**
	 * Passes a code block to AsyncInvokeAdapter that fetches group info for GrpGUID through
	 * CachedData, using the flag values given there; the result reaches asyncGroupInvokeHandler
	 * under the get-info type with the serial stored here.
	 */
	private void reloadGroupInfo() {
		this.getCustomGroupInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
					@Override
					public BaseResult run() {

						AppConfig app = AppConfig.getInstance(SCMyFamilyMembActivity.this);
						return CachedData.getInstance().getCachedCustomGroupInfo(app.getUserGUID(), GrpGUID, false, app.getUserLoginPassword(), true);
					}
				},
				ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO,
				asyncGroupInvokeHandler);
	}


}
