/*
 * Shows one family group's screen with three tabs (photos, calls and circle), each a fragment in
 * R.id.content, switched by showing one and hiding the rest. The group GUID and name come from
 * intent extras. While the activity is resumed, a handler is registered with StateMachine for
 * custom-group changes, and a new change starts an async group-info reload that updates the title.
 * The circle tab's title icon opens a QR scanner, after a camera permission request when needed,
 * and a scanned account code starts an async invite. Both async results return through
 * asyncGroupInvokeHandler, which matches them by invoke type and serial; scanned web URLs open in
 * a web activity instead.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.Manifest;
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
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.fragment.info.FamilyCallFragment;
import com.norrebex.cloudvideo.common.fragment.info.FamilyPhotoFragment;
import com.norrebex.cloudvideo.common.fragment.info.MyFamilyCircleFragment;
import com.norrebex.cloudvideo.common.sc.SCSecWebActivity;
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
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 成员界面activity
 */
public class MyFamilyMembActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "MyFamilyMembActivity";

	// 未被选中的字体颜色
	private int gray = 0xff7597b3;
	// fragment白色背景
	private int white = 0xffffffff;


	/**
	 * Title text; starts with the groupName extra and is replaced by the name from a successful
	 * group-info reload.
	 */
	private TextView txt_name_show;
	
	/**
	 * Labelled for upload and visible only on the photo tab; a click opens UploadPhotoActivity.
	 */
	private Button btnTitle;
	/**
	 * Visible only on the circle tab; a click starts the camera permission check and then the QR
	 * scanner.
	 */
	private ImageView iv_btn_title;
	
	/**
	 * Read from the "groupGUID" extra; used for the status-monitor registration in onResume and
	 * for reloadGroupInfo.
	 */
	private String GrpGUID;
	
	/**
	 * Serial of the latest invite call; asyncGroupInvokeHandler reports an invite result only when
	 * its serial equals this value.
	 */
	private int inviteMemberSerial;

	// 扫描二维码处理
	private final int ADD_TO_CIRCLE = 61441;
	/** camera动态权限请求 */
	private int CAMERA_PERMISSION_REQUEST_CODE = 166;
	/** camera所需的动态权限列表 */
	private final String[] mDynamicPermissions = new String[]{Manifest.permission.CAMERA};

	private FragmentManager fragmentManager;
	/**
	 * First, second and third tab layouts map to indexes 0, 1 and 2 of setChioceItem.
	 */
	private RelativeLayout firstLayout;
	private RelativeLayout secondLayout;
	private RelativeLayout thirdLayout;
	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView thirdImage;
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;

	// 家庭照片
	private FamilyPhotoFragment mFamilyPhotoFragment;
	// 家庭电话
	private FamilyCallFragment mFamilyCallFragment;
	// 家庭圈子
	private MyFamilyCircleFragment mMyFamilyCircleFragment;
	
	private ImageView family_happy_back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_family_members);
		// Must run first, because setChioceItem uses the views and fragmentManager assigned here.
		initCreateView();
		// The screen opens on the photo tab.
		setChioceItem(0);
	}

	/**
	 * Stores fragments attached to this activity into the matching fields, so setChioceItem shows
	 * an existing instance instead of adding another; a field is set only while it is still null,
	 * so the first instance of each type is kept.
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
		// Pairs with the registration in onResume, so group-change notifications reach the handler
		// only while the activity is in the foreground.
		StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StateMachine.getInstance().addMonitorOfCustomGroupStatus("1", GrpGUID, customGroupModifyHandler, 0, false);
	}

	private void initCreateView() {
		txt_name_show = (TextView) findViewById(R.id.tv_title);
		btnTitle = (Button) findViewById(R.id.btn_title);
		iv_btn_title = (ImageView) findViewById(R.id.iv_btn_title);
		iv_btn_title.setOnClickListener(this);
		//进入成员界面隐藏编辑按钮，上传按钮只在相册界面显示
		iv_btn_title.setVisibility(View.GONE);
		// The label is fixed here, but each tab in setChioceItem decides whether the button is
		// visible.
		btnTitle.setText("上传");
		btnTitle.setVisibility(View.GONE);
		btnTitle.setOnClickListener(this);
		
		
		// The launching intent must carry extras holding groupGUID and groupName.
		Bundle bundle = getIntent().getExtras();
		GrpGUID = bundle.getString("groupGUID");
		String groupName = bundle.getString("groupName");
		txt_name_show.setText(groupName);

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

	/**
	 * 清除选中状态的选择
	 */
	private void clearChioce() {
		// Puts all three tabs into the unselected look (gray text, white background, plain icon)
		// before setChioceItem highlights one.
		firstText.setTextColor(gray);
		firstLayout.setBackgroundColor(white);
		secondText.setTextColor(gray);
		secondLayout.setBackgroundColor(white);
		thirdText.setTextColor(gray);
		thirdLayout.setBackgroundColor(white);
		firstImage.setImageResource(R.drawable.family_photo);
		secondImage.setImageResource(R.drawable.family_bycall);
		thirdImage.setImageResource(R.drawable.my_family_circle);
	}

	/**
	 * 隐藏所有的fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each fragment is created only when its tab is first selected, so any of them may still
		// be null here.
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

	/**
	 * 根据传入的index参数来设置选中的item，index为0，1，2对应家庭相册，家庭电话，家庭圈。
	 */
	private void setChioceItem(int index) {
		// The hide, add and show steps all go into this one transaction and are committed together
		// at the end.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		clearChioce(); // 清除选择状态
		hideFragments(transaction);// 隐藏所有fragment
		// An index other than 0, 1 or 2 leaves every tab unselected and every fragment hidden.
		switch (index) {
		case 0:// 云相册fragment被选中
			firstImage.setImageResource(R.drawable.family_photo_red);
			firstText.setTextColor(getResources().getColor(R.color.qinQingItem));
			// The first selection creates and adds the fragment; later selections show the
			// instance hidden before. Example: photos, then calls, then photos adds the photo
			// fragment, then hides it and adds the call fragment, then hides that and shows the
			// photo fragment again.
			if (mFamilyPhotoFragment == null) {
				mFamilyPhotoFragment = new FamilyPhotoFragment();
				transaction.add(R.id.content, mFamilyPhotoFragment);
			} else {
				transaction.show(mFamilyPhotoFragment);
			}
			// On the photo tab only the upload button is shown.
			iv_btn_title.setVisibility(View.GONE);
			btnTitle.setVisibility(View.VISIBLE);

			break;
		case 1:// 家庭电话
			secondImage.setImageResource(R.drawable.family_bycall_red);
			secondText.setTextColor(getResources().getColor(R.color.qinQingItem));
			if (mFamilyCallFragment == null) {
				mFamilyCallFragment = new FamilyCallFragment();
				transaction.add(R.id.content, mFamilyCallFragment);
			} else {
				transaction.show(mFamilyCallFragment);
			}
			// On the call tab neither title control is shown.
			iv_btn_title.setVisibility(View.GONE);
			btnTitle.setVisibility(View.GONE);

			break;
		case 2:// 家庭圈
			thirdImage.setImageResource(R.drawable.my_family_circle_red);
			thirdText.setTextColor(getResources().getColor(R.color.qinQingItem));
			if (mMyFamilyCircleFragment == null) {
				mMyFamilyCircleFragment = new MyFamilyCircleFragment();
				transaction.add(R.id.content, mMyFamilyCircleFragment);
			} else {
				transaction.show(mMyFamilyCircleFragment);
			}
			// On the circle tab only the scan icon is shown.
			btnTitle.setVisibility(View.GONE);
			iv_btn_title.setVisibility(View.VISIBLE);
			
			break;
		}
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_title:
			Intent intent = new Intent(this, UploadPhotoActivity.class);
			// Request code 1 has no branch of its own in onActivityResult, but a canceled return
			// still refreshes the photo fragment there.
			startActivityForResult(intent, 1);
			
			break;
		case R.id.first_layout:
			setChioceItem(0);
			break;
		case R.id.second_layout:
			setChioceItem(1);
			break;
		case R.id.third_layout:
			setChioceItem(2);
			break;
		case R.id.iv_btn_title:
			// A true result leads to a camera permission request, and the scanner then starts from
			// onRequestPermissionsResult; a false result starts the scanner at once.
			boolean bResult = PermissionUtil.getInstance().getRequestPermissions(this.mDynamicPermissions, this);
			if (bResult) {
				ActivityCompat.requestPermissions(this, this.mDynamicPermissions, this.CAMERA_PERMISSION_REQUEST_CODE);
			} else {
				//用扫码进行添加APP用户
				Intent uintent = new Intent(MyFamilyMembActivity.this, ScanersActivity.class);
		 		startActivityForResult(uintent, ADD_TO_CIRCLE);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The scanner starts only when every returned permission is granted; a single denied entry
		// sets bResult to false and shows a toast. With empty arrays the loop does nothing and
		// bResult stays true.
		boolean bResult = true;
		int iLen = permissions.length;
		// 判断是否授权
		for(int i = 0; i < iLen; i++){
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				bResult = false;
				Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] +  " granted failed!!!");
			} else {
				Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] +  " granted.");
			}
		}
		if (bResult) {
			//用扫码进行添加APP用户
			Intent uintent = new Intent(MyFamilyMembActivity.this, ScanersActivity.class);
	 		startActivityForResult(uintent, ADD_TO_CIRCLE);
		} else {
			Toast.makeText(MainApp.getContext(), "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		
		 // Any returned intent whose "result" extra matches a web URL opens it in SCSecWebActivity
		 // and returns, whatever the request or result code, so a URL never reaches the invite
		 // branch.
		 if (null != result) {
			 String jsonData = result.getStringExtra("result");
			 Log.i("videoTopMainFragment", "result jsonData=" + jsonData);
			 if (null != jsonData && Patterns.WEB_URL.matcher(jsonData).matches()) {
					Intent openWebBrowseIntent = new Intent(this, SCSecWebActivity.class);
					openWebBrowseIntent.putExtra("securl", jsonData);
					startActivity(openWebBrowseIntent);
					return;
			 }
		}

		// A scanner result with code 2 is handled as a JSON payload that should hold "type" and
		// "GUID".
		if (resultCode == 2 && requestCode == ADD_TO_CIRCLE) {
			String jsonData = result.getStringExtra("result");
			Log.i(TAG, "result jsonData=" + jsonData);
			if (jsonData == null) {
				BuildUtils.setToast(this, "无效的二维码");
			}else {
				try {
					// Example: {"type":"account","GUID":"g1"} invites member g1, and any other
					// type shows the invalid-code toast. Bad JSON or a missing key makes getString
					// throw, and the catch below shows the same toast.
					JSONObject jobj = new JSONObject(jsonData);
					final String type = jobj.getString("type");
					final String guid = jobj.getString("GUID");
					if (!jobj.has("type")) {
						BuildUtils.setToast(this, "无效的二维码");
						return;
					}
					if (!jobj.has("GUID")) {
						BuildUtils.setToast(this, "无效的二维码");
						return;
					}
					if (type.equals("account")) {
			            // The invite is sent only when the network is available; otherwise a toast
			            // is shown and no call is made.
			            boolean bNetAvailable = EvmUtils.isNetworkAvailables(this);
			            if (bNetAvailable) {
			            	// The stored serial lets asyncGroupInvokeHandler match the result
			            	// tagged ASYNC_INVOKE_TYPE_INVITE_MEMBER to this call.
			            	inviteMemberSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

								@Override
								public BaseResult run() {
									AppConfig appConfig = AppConfig.getInstance(MyFamilyMembActivity.this);
									// The scanned GUID is the only member invited, into the group
									// whose GUID AppConfig holds.
									String[] members = {guid};
									return UMSInteractive.getInstance().customGroupInviteMember(appConfig.getUserGUID(),
											appConfig.getGrpGUID(),null, members, appConfig.getUserLoginPassword());
								}
			            	}, ASYNC_INVOKE_TYPE_INVITE_MEMBER, asyncGroupInvokeHandler);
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
		}

		// A canceled result from any request refreshes the photo fragment if it exists, for
		// example after leaving UploadPhotoActivity without a result.
		if(resultCode == RESULT_CANCELED){
			if(null !=  mFamilyPhotoFragment){
				mFamilyPhotoFragment.updateRefresh();
			}
		}
	}
	
	/**
	 * Invoke-type tags that asyncGroupInvokeHandler uses to route async results.
	 */
	private static final String ASYNC_INVOKE_TYPE_INVITE_MEMBER = "newGroup";
	private static final String ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO = "getCustomGroupInfo";
	/**
	 * -1 until the first reload is started.
	 */
	private int getCustomGroupInfoSerial = -1;
/**
 * Reads invokeType, serial and result from the message bundle. A result is routed by its tag and
 * dropped unless its serial equals the latest stored serial for that tag, so an older request
 * cannot override a newer one.
 */
private Handler asyncGroupInvokeHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String jsonData = data.getString("invokeType");
			int number = data.getInt("serial");
			BaseResult result = data.getParcelable("result");
			switch (jsonData) {
				case ASYNC_INVOKE_TYPE_INVITE_MEMBER:
					if (number == inviteMemberSerial) {
						if (result instanceof CustomGroupInviteMemberResult) {
							CustomGroupInviteMemberResult cresult = (CustomGroupInviteMemberResult)result;
							if (cresult != null) {
								Log.d("ASYNUOLOAD", "getResult=" + cresult.getResult());
								// Code 0 shows the success toast; any other code shows the
								// server's error message.
								switch (cresult.getResult()) {
								case 0:
										Toast.makeText(MyFamilyMembActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
									break;
								default:
										Toast.makeText(MyFamilyMembActivity.this, "邀请失败:" + cresult.getErrorMessage(), Toast.LENGTH_SHORT).show();
										Log.d("ASYNUOLOAD", "default");
									break;
								}
							}
						}
						Log.d("WWW", "1111111111111111");
					}
				break;
				case ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO:
					if (number == getCustomGroupInfoSerial) {
						if (result instanceof GetCustomGroupInfoResult) {
							GetCustomGroupInfoResult cresult = (GetCustomGroupInfoResult)result;
							if (null != cresult) {
								// The title changes only when the result code is 0 and a group
								// object is present.
								if (cresult.getResult() == 0) {
									if (null != cresult.getGroup()) {
										txt_name_show.setText(cresult.getGroup().getGroupName());
									}
								}
							}
						}
					}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The last modification that caused a reload; a notification that equals it (by equals) causes
	 * no second reload.
	 */
	GetNotificationResult.CustomGroupModification lastCustomGroupModification = null;
	
	/**
	 * Takes StateMachine notifications as a parcelable list under "data". It reloads once, at the
	 * first entry whose modified field is "customGroupModificationInfo" and which differs from the
	 * last one handled, then stops scanning.
	 */
	private Handler customGroupModifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			ArrayList<?> result = data.getParcelableArrayList("data");
			if (result != null) {
				Iterator<?> it = result.iterator();
				while (it.hasNext()) {
					// Every list element must be a CustomGroupModification, or this cast throws
					// ClassCastException.
					GetNotificationResult.CustomGroupModification customGroupModification = (GetNotificationResult.CustomGroupModification) it.next();
					if (customGroupModification.getModifiedField().equals("customGroupModificationInfo")) {
						if (lastCustomGroupModification == null || !lastCustomGroupModification.equals(customGroupModification)) {
							ELog.i(TAG, "custom group modified");
							lastCustomGroupModification = customGroupModification;
							reloadGroupInfo();
							break;
						}
					}
				}
			}
		}
	}; 
	
	/**
	 * Fetches this group's info through CachedData with the user GUID and password from AppConfig.
	 * The stored serial means only the newest reload can update the title.
	 */
	private void reloadGroupInfo() {
        getCustomGroupInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return CachedData.getInstance().getCachedCustomGroupInfo(AppConfig.getInstance(MyFamilyMembActivity.this).getUserGUID(),
                		GrpGUID, false, AppConfig.getInstance(MyFamilyMembActivity.this).getUserLoginPassword(), true);
            }
        }, ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO, asyncGroupInvokeHandler);
    }
}
