/*
 * Shows the user's family-circle groups in a list and handles QR codes scanned from this screen,
 * which can send a friend request, send a group-join request or open a web link. loadData starts
 * three asynchronous server calls for the group list, the requested list and the invited list.
 * Every reply, including replies to join actions, returns to asyncGroupInvokeHandler. That handler
 * checks the reply's serial against the one stored when the call was made, then updates the shared
 * adapter or shows a toast. While the fragment is resumed and not hidden, it registers handlers
 * with StateMachine for friendship and custom-group changes, and each new change calls loadData
 * again.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.AddFamilyFriend;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterMyFamilyList;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter.CodeBlock;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult.CustomGroupModification;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetInvitedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupInviteResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.util.ELog;
import com.norrebex.util.JsonManager;

import java.util.ArrayList;
import java.util.List;

public class SCFimalyCallFragment extends Fragment {

	private LinearLayout lin_addfriend,lin_sweep;//扫一扫、添加好友
	private AdapterMyFamilyList familyAdapt;// 适配器
	/**
	 * Filled from the scanned QR JSON in onActivityResult. The confirmation dialogs use name in
	 * their message, and guid is read only when the async block actually runs.
	 */
	private String scanType, scanGroupType, guid, name;// 解析二维码返回的数据
	private final static String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";// 加入群申请
	private final static String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";// 加入好友申请
	private final static String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "getCostomGroup";// 获取群列表
	private final static String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST = "getCostomGroupRequest";// 获取群申请列表
	private final static String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE = "getCostomGroupInvite";// 获取邀请列表
	/**
	 * Invoke type and serial for handling a group invite. Both are public and the serial is
	 * static, so code outside this class can set the serial that case 4 of the reply handler waits
	 * for; this class never assigns it.
	 */
	public final static String PROCESS_CUSTOM_GROUP_INVITE = "processCustomGroupInvite";
	public static int processCustomGroupInvite;
	/**
	 * Serials returned by AsyncInvokeAdapter.invoke for the latest call of each kind. The reply
	 * handler drops any reply whose serial differs, so replies from superseded calls are ignored.
	 */
	private int requestJoinUser, requestJoinGroup, CustomGroupInvite,  CustomGroupSerial , CustomGroupRequest;// 接口标识
	private static final String TAG = "FirstFragment";
	private Activity mActivity;

	private ListView show_myfamily_list;// 列表
	private LinearLayout liny_no_family_authority;//没有亲情圈的情况
	private LinearLayout no_authority;
	private ImageView iv_back ;
	private Button but_join;// 扫码加入
	private Button build_friend;// 创建亲情圈
	public TextView title_imv;
	private View view;// view视图
	private ProgersssDialog mProgersssDialog;// 加载动图
	private ImageView img1, img2;
	
	/**
	 * Runs on the main thread. It receives the invoke type, serial and parsed result of every
	 * async call made here, then turns them into adapter updates or toasts.
	 */
	private Handler asyncGroupInvokeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			String invokeType = bundle.getString("invokeType");
			int serial = bundle.getInt("serial");
			BaseResult baseResult = bundle.getParcelable("result");
			// Maps the invoke type string to a small case number. An unknown type leaves -1, which
			// reaches the default branch and only closes the progress dialog.
			int type = -1 ;
			switch (invokeType) {
			case ASYNC_INVOKE_TYPE_CUSTOM_GROUP:
				type = 0 ;
				break;
			case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST:
				type = 1 ;
				break;
			case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE:
				type = 2 ;
				break;
			case ASYNC_INVOKE_TYPE_JOIN_GROUP:
				type = 3 ;
				break;
			case PROCESS_CUSTOM_GROUP_INVITE:
				type = 4 ;
				break;
			case ASYNC_INVOKE_TYPE_JOIN_USER:
				type = 5 ;
				break;
			default:
				break;
			}
			switch(type){
			case 0 :
				// Only a reply to the newest group-list call is used. Inside this check the dialog
				// is closed and loadingData is cleared whatever the result code, so this reply is
				// what allows loadData to run again.
				if (serial == CustomGroupSerial) {
					if(baseResult instanceof GetCustomGroupListResult){
						GetCustomGroupListResult result = (GetCustomGroupListResult) baseResult;
						if (result != null && result.getResult() == 0) {
							if (result.getGroupList() != null) {
								List<UMSCustomGroup> getlist = result.getGroupList();
								// loadData sets familyAdapt to null, so the first group-list reply
								// after a reload builds a new adapter. The exception is when a
								// request or invite reply arrived first and already built one.
								if (familyAdapt == null) {
									familyAdapt = new AdapterMyFamilyList(
											getlist, mActivity, asyncGroupInvokeHandler, img1, img2);
								} else {
									familyAdapt.setGetlist(getlist);
								}
								// The adapter is bound to the list on every group-list reply,
								// including when an existing adapter was reused.
								show_myfamily_list.setAdapter(familyAdapt);
								familyAdapt.notifyDataSetChanged();// 通知ui更新

							}
						}
					}
					mProgersssDialog.mCancel();
					loadingData = false;
				}
				break;
			case 1 :
				if (serial == CustomGroupRequest) {
					if (baseResult instanceof GetRequestedCustomGroupListResult) {
						GetRequestedCustomGroupListResult result = (GetRequestedCustomGroupListResult) baseResult;
						if (result.getResult() == 0&&result.getGroupList()!=null) {
							List<UMSCustomGroup> groupList = result.getGroupList();
							// Request and invite replies can arrive before the group list. In that
							// case the adapter is created with a null group list, and case 0 fills
							// it later through setGetlist.
							if (familyAdapt == null) {
								familyAdapt = new AdapterMyFamilyList(
										null, mActivity, asyncGroupInvokeHandler,
										img1, img2);
							}
							familyAdapt.setRequestdList(groupList);
							familyAdapt.notifyDataSetChanged(); // 通知ui更新
						}
					}
				}
				break;
			case 2 :
				if (serial == CustomGroupInvite) {
					if (baseResult instanceof GetInvitedCustomGroupListResult) {
						GetInvitedCustomGroupListResult result = (GetInvitedCustomGroupListResult) baseResult;
						if (result.getResult() == 0&&result.getGroupList()!=null) {
							List<UMSCustomGroup> groupList = result.getGroupList();
							if (familyAdapt == null) {
								familyAdapt = new AdapterMyFamilyList(
										null, mActivity, asyncGroupInvokeHandler,
										img1, img2);
							}
							familyAdapt.setInvitedList(groupList);
							familyAdapt.notifyDataSetChanged();// 通知ui更新
						}
					}
				}
				break;
			case 3 :
				// Only result 0 and BaseResult.SUCCESS_JOINED give feedback; any other code is
				// silently ignored.
				if (serial == requestJoinGroup) {
					if (baseResult instanceof RequestJoinCustomGroupResult) {
						RequestJoinCustomGroupResult result = (RequestJoinCustomGroupResult) baseResult;
						int resultCode = result.getResult();
						switch (resultCode) {
						case 0:// 申请已发出
							Toast.makeText(mActivity,
									"加入分组申请已发出", Toast.LENGTH_SHORT).show();
							break;
						case BaseResult.SUCCESS_JOINED:
							Toast.makeText(mActivity,
									"您已加入该群组", Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
				}
				break;
			case 4 :
				// Compared with the static processCustomGroupInvite serial rather than an instance
				// field. Any non-zero result code shows the failure toast.
				if (serial == processCustomGroupInvite) {
					if (baseResult instanceof ProcessCustomGroupInviteResult) {
						ProcessCustomGroupInviteResult result = (ProcessCustomGroupInviteResult) baseResult;
						if (result != null) {
							int resultCode = result.getResult();
							if (resultCode == 0) {
								Toast.makeText(mActivity,
										"操作成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity,
										"操作失败", Toast.LENGTH_SHORT).show();
							}
						}

					}
				}
				break;
			case 5:
				// Result 0 confirms the request was sent, and result 5 shows the server's own
				// error message. Other codes give no feedback.
				if(serial == requestJoinUser ){
					if(baseResult instanceof AddFriendResult){
						AddFriendResult result =(AddFriendResult) baseResult ;
						int resultCode = result.getResult();
						switch (resultCode) {
						case 0:// 申请已发出
							Toast.makeText(mActivity, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
							break;
						case 5:
							Toast.makeText(mActivity,result.getErrorMessage(),Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}
			break;
			// Reached only for an unrecognised invoke type.
			default :
				mProgersssDialog.mCancel();
				break;
			}
		}
	};

	/**
	 * Kept distinct from request code 1 used by requestDynamicPermission, so
	 * onRequestPermissionsResult opens the add-friend screen only after the click path asked for
	 * permissions.
	 */
	private final int ADDRESS_PERMISSION_REQUEST_CODE = 161;// 添加好友权限请求码
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Both add-friend controls first check PermissionUtil. When the check returns true,
			// permissions are requested and the screen opens later from onRequestPermissionsResult
			// instead of here.
			case R.id.build_friend:
			case R.id.lin_addfriend:
				if(PermissionUtil.getInstance().getRequestPermissions(
						PermissionUtil.mDynamicPermissions, mActivity)){
            		requestPermissions(PermissionUtil.mDynamicPermissions,ADDRESS_PERMISSION_REQUEST_CODE);
					return ;
				}
				Intent person = new Intent(mActivity, AddFamilyFriend.class);
				startActivity(person);
				break;
			// Both scan controls start the scanner with request code 1, which onActivityResult
			// checks before parsing the JSON.
			case R.id.but_join:
				Intent i = new Intent(mActivity, ScanersActivity.class);
				startActivityForResult(i, 1);
				break;
			case R.id.lin_sweep:
					Intent intents = new Intent(mActivity, ScanersActivity.class);
					startActivityForResult(intents, 1);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Asked for all together when the view is first created. This is a separate list from
	 * PermissionUtil.mDynamicPermissions, which the add-friend click path uses.
	 */
	private final String[] mDynamicPermissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.VIBRATE,
			Manifest.permission.READ_CONTACTS
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// An OutOfMemoryError during inflation is caught and printed rather than thrown.
			view = inflater.inflate(R.layout.sc_activity_fimalycall, container, false);
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}
		// mActivity is already set by onAttach here. Permissions are requested before the views
		// are looked up and wired.
		requestDynamicPermission();
		initCreateView();
		return view;
	}


	/**
	 * Looks up the views, adds the list header and attaches the click listeners. It relies on view
	 * and mActivity being set already.
	 */
	private View initCreateView() {
		mProgersssDialog = new ProgersssDialog(mActivity);
		lin_sweep = (LinearLayout) view.findViewById(R.id.lin_sweep);
		lin_addfriend = (LinearLayout) view.findViewById(R.id.lin_addfriend);
		show_myfamily_list = (ListView) view.findViewById(R.id.show_myfamily_list);

		// The header becomes list position 0, so every adapter row is shifted down by one. The
		// header holds img1, img2 and both buttons, and the two images are handed to the adapter.
		View v = mActivity.getLayoutInflater().inflate(R.layout.sc_item_header_layout, null);
		show_myfamily_list.addHeaderView(v);

		img1 = (ImageView) v.findViewById(R.id.img_1);
		img2 = (ImageView) v.findViewById(R.id.img_2);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		build_friend = (Button) v.findViewById(R.id.build_friend);
		but_join = (Button) v.findViewById(R.id.but_join);

		but_join.setOnClickListener(onClick);
		build_friend.setOnClickListener(onClick);
		lin_sweep.setOnClickListener(onClick);
		lin_addfriend.setOnClickListener(onClick);

		title_imv = (TextView) view.findViewById(R.id.title_imv);
		title_imv.setText("亲情圈");

		liny_no_family_authority = (LinearLayout) view.findViewById(R.id.liny_no_family_authority);
		no_authority = (LinearLayout) view.findViewById(R.id.no_authority);
		show_myfamily_list
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 减去列表头部
				int newPos = position - 1;

				// Position 0 is the header, which gives -1 here, so taps on the header are
				// ignored.
				if (newPos == -1)
					return;

				int length = 0;
				if (familyAdapt != null && familyAdapt.getGetlist() != null)
					length = familyAdapt.getGetlist().size();

				// Only rows inside the group list open the member screen. For example, with 2
				// groups a tap at position 3 gives newPos 2, which is not less than 2, so it is
				// ignored.
				if (newPos >= length)
					return;


				UMSCustomGroup group=(UMSCustomGroup) familyAdapt.getItem(newPos);
				Intent i = new Intent(mActivity, SCMyFamilyMembActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("groupGUID", group.getGroupGUID());
				// The tapped group's GUID is stored in AppConfig as well as passed in the bundle.
				AppConfig.getInstance(mActivity).setGrpGUID(group.getGroupGUID());
				bundle.putString("groupName", group.getGroupName());//群名称
				bundle.putString("groupIconUrl", group.getIconUrl());//群头像URL
				bundle.putLong("groupUpdateTime", group.getUpdateTime());//创建时间
				bundle.putString("groupGroupType", group.getGroupType());// 群类型
				// This second call stores the same group GUID again.
				AppConfig.getInstance(mActivity).setGrpGUID(group.getGroupGUID());
				bundle.putString("groupGroupDescription", group.getGroupDescription());//群描述
				bundle.putLong("groupMemberRequestTime", group.getMemberRequestTime());//群成员请求时间
				bundle.putBoolean("groupAdmin", group.isAdmin());
				bundle.putString("groupAdminGUID", group.getAdminGUID());
				i.putExtras(bundle);

				startActivity(i);
			}

		});
		return view;
	}

	/**
	 * Registers both change handlers with StateMachine. removeMonitor unregisters the same handler
	 * objects, so the two calls must stay paired.
	 */
	private void addMonitor(){
		StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
		StateMachine.getInstance().addMonitorOfCustomGroupStatus(null, null, customGroupModifyHandler, 0, false);
	}
	private void removeMonitor(){
		StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
		StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
	}
	/**
	 * Monitors are active only between onResume and onPause, and are also switched off while the
	 * fragment is hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();

		addMonitor();
	}
	@Override
	public void onPause() {
		super.onPause();
		removeMonitor();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			removeMonitor();
		}else{
			// Refreshes notifications before the monitors are re-registered when the fragment
			// becomes visible again.
			StateMachine.getInstance().updateNotification(null);
			addMonitor();
		}
	}

	/**
	 * Reloads only when the timestamp in the message differs from the last one seen. For example,
	 * with last -1, receiving 5000 reloads; receiving 5000 again does nothing.
	 */
	private Handler friendShipModifyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			long receivedTime = msg.getData().getLong("data");
			ELog.i(TAG, "friendShipModifyHandler " + lastFriendShipModifyTime + " " + receivedTime);
			if(lastFriendShipModifyTime != receivedTime){
				lastFriendShipModifyTime = receivedTime;
				loadData();
			}
		}
	};
	/**
	 * Starts at -1 so the first real timestamp always triggers a reload.
	 */
	private long lastFriendShipModifyTime = -1;

	/**
	 * Keeps only entries whose modified field is "customGroupModificationInfo". A null input
	 * returns null; otherwise the result is a new list, which may be empty.
	 */
	private ArrayList<CustomGroupModification> filterCustomGroupInfoModification(ArrayList<CustomGroupModification> customGroupModification){
		if(customGroupModification == null)
			return null;

		ArrayList<CustomGroupModification> info = new ArrayList<CustomGroupModification>();
		for (CustomGroupModification modi : customGroupModification) {
			if(modi.getModifiedField().equals("customGroupModificationInfo")){
				info.add(modi);
			}
		}
		return info;
	}
	private Handler customGroupModifyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ArrayList<CustomGroupModification> customGroupModification = bundle.getParcelableArrayList("data");

			// After filtering, the list is compared with the last filtered list seen, and only a
			// difference triggers loadData. Repeated identical notifications therefore cause no
			// reload.
			customGroupModification = filterCustomGroupInfoModification(customGroupModification);
			if(!StateMachine.getInstance().isCustomGroupModificationEqual(customGroupModification, lastCustomGroupModification)){
				ELog.i(TAG, "custom group modified");
				lastCustomGroupModification = customGroupModification;
				loadData();
			}
		}
	};
	private ArrayList<CustomGroupModification> lastCustomGroupModification = null;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast assumes the fragment is always attached to an Activity. Any other Context would
		// throw ClassCastException.
		mActivity = (Activity) context;
	}

	/**
	 * Set by loadData and cleared only when the matching group-list reply arrives, in case 0 of
	 * the reply handler.
	 */
	private boolean loadingData ;
	/**
	 * Ignores calls while a load is still in progress. It clears the adapter, shows the progress
	 * dialog and starts the three server calls.
	 */
	public void loadData() {
		if(loadingData)
			return ;

		loadingData = true;

		familyAdapt = null;

		mProgersssDialog.mShow();
		getCircleData();
	}

	/**
	 * Reads the user's credentials once and captures them in three async blocks. Each returned
	 * serial replaces the stored one, so only replies to this round are accepted.
	 */
	public void getCircleData(){
		String UserGuid = AppConfig.getInstance(mActivity).getUserGUID();
		String userPassword = AppConfig.getInstance(mActivity).getUserLoginPassword();
		CustomGroupSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().getCustomGroupList(
						UserGuid, "1", false, userPassword);
			}
		}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupInvokeHandler);

		CustomGroupRequest = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance()
						.getRequestedCustomGroupList(UserGuid, "1", userPassword);
			}
		}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST, asyncGroupInvokeHandler);

		CustomGroupInvite = AsyncInvokeAdapter.invoke(new CodeBlock() {
			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().getInvitedCustomGroupList(
						UserGuid, "1", userPassword);
			}
		}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE, asyncGroupInvokeHandler);
	}
	/**
	 * 二维码扫描的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "");

		// A scan result that matches a web URL opens the web screen, whatever the request or
		// result code. Any other result falls through to the JSON handling.
		if (data != null) {
			String jsonData = data.getStringExtra("result");
			Log.i("videoTopMainFragment", "result jsonData="+jsonData);
			if(jsonData != null && Patterns.WEB_URL.matcher(jsonData).matches()){
				Intent webIntent = new Intent(mActivity, SCSecWebActivity.class);
				webIntent.putExtra("securl", jsonData);
				startActivity(webIntent);
				return;
			}
		}

		// Scanner results are handled only for request code 1 with result code 2 and non-null
		// data.
		if (requestCode == 1 && resultCode == 2 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle.containsKey("result")) {
				String barcode = bundle.getString("result");
				Log.d(TAG, "barcode="+barcode);
				JsonManager jsonManager = new JsonManager(barcode);// 用json解析
				// If the code has no "type" key and getJsonStr returns null, scanType.equals throws.
				// "account" leads to a friend request, and "customGroup" leads to a group join
				// request.
				scanType = jsonManager.getJsonStr("type");//account、customGroup
				// For example, a code carrying type "customGroup" and a name leads to the group
				// confirmation dialog showing that name.
				scanGroupType = jsonManager.getJsonStr("groupType");// 群类型
				guid = jsonManager.getJsonStr("GUID");// 用户或群的ID
				name = jsonManager.getJsonStr("name");// 用户或群的名称
				if (scanType.equals("account")) {
					showMultiDiaUser();
				} else if (scanType.equals("customGroup")) {
					showMultiDiaGroup();
				} else {
					Toast.makeText(mActivity, "无效的二维码", Toast.LENGTH_SHORT).show();
				}
				Log.d(TAG, "result="+barcode);
			}
		}
	}

	/**
	 * 扫描加好友申请dialog
	 */
	private void showMultiDiaUser() {

		// Asks for confirmation before sending a friend request to the scanned user. The reply
		// arrives in case 5 of the reply handler.
		new AlertDialog.Builder(mActivity).setTitle("温馨提示")
		.setIcon(R.drawable.me)
		.setMessage("你确认申请“" + name + "”加好友吗！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Storing the serial here makes the handler ignore replies to any earlier friend
				// request.
				requestJoinUser = AsyncInvokeAdapter.invoke(new CodeBlock() {
					@Override
					public BaseResult run() {
						return UMSInteractive.getInstance(). addFriend(
								AppConfig.getInstance(mActivity).getUserGUID(), guid, AppConfig.getInstance(mActivity).getUserLoginPassword());
					}
				}, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);
			}

		})
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("alertdialog", " 请保存数据！");
			}

		}).show();

	}

	/**
	 * 扫描加群申请dialog
	 */
	private void showMultiDiaGroup() {
		// Asks for confirmation before requesting to join the scanned group. The reply arrives in
		// case 3 of the reply handler.
		new AlertDialog.Builder(mActivity).setTitle("温馨提示")
		.setIcon(R.drawable.me)
		.setMessage("你确认申请加入“" + name + "”组吗！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Storing the serial here makes the handler ignore replies to any earlier join
				// request.
				requestJoinGroup = AsyncInvokeAdapter.invoke(new CodeBlock() {

					@Override
					public BaseResult run() {
						return UMSInteractive.getInstance(). requestJoinCustomGroup(
								AppConfig.getInstance(mActivity).getUserGUID(), guid,
								AppConfig.getInstance(mActivity).getUserLoginPassword(), 1);
					}
				}, ASYNC_INVOKE_TYPE_JOIN_GROUP, asyncGroupInvokeHandler);
			}

		})
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("alertdialog", " 请保存数据！");
			}

		}).show();

	}

	/**动态申请权限*/
	private void requestDynamicPermission() {
		// Runtime permission checks apply only from Android M onward. Exceptions thrown during the
		// checks are printed and not thrown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				boolean permission = true;
				for (int i = 0; i < mDynamicPermissions.length; i++) {
					if (mActivity.checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
						permission = false;
						Log.d(TAG, "requestPermissions " + mDynamicPermissions[i]);
					}else{
						Log.d(TAG, mDynamicPermissions[i] + " has granted");
					}
				}

				// If even one permission is missing, all four are requested again with request
				// code 1.
				if (!permission) {
					requestPermissions(mDynamicPermissions, 1);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The flag becomes false if any returned permission was denied. The loop logs each
		// permission's outcome.
		boolean allgranted = true;
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
				allgranted = false;
				Log.e(TAG, "onRequestPermissionsResult permissions["+i+"] = " + permissions[i] + " granted failed!!!");
			}else
				Log.d(TAG, "onRequestPermissionsResult permissions["+i+"] = " + permissions[i] + " granted.");
		}

		// Only the add-friend path's request code opens the add-friend screen or shows the
		// contacts-permission toast. Results for request code 1 are only logged.
		if(requestCode == ADDRESS_PERMISSION_REQUEST_CODE) {
			if(allgranted){
				Intent person = new Intent(mActivity, AddFamilyFriend.class);
				startActivity(person);
			}else{
				Toast.makeText(mActivity, "请打开通讯录权限", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
