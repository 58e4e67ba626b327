/*
 * Shows the user's custom groups in a list, with a header that starts QR scanning or group and
 * friend creation, and sends join and friend requests picked from scanned codes. Group data is
 * loaded by three background calls that start together in getCircleData; each reply comes back to
 * asyncGroupInvokeHandler tagged with a type string and a serial. All three replies fill one
 * shared adapter, which loadData discards so the next reply builds a fresh one. Reloads start when
 * StateMachine reports a changed friendship timestamp or changed group info, but only while the
 * fragment is resumed and visible. Scan results arrive through onActivityResult and lead either to
 * a web page or to a confirm dialog that sends the request.
 */
package com.norrebex.cloudvideo.common.fragment.info;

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
import com.norrebex.cloudvideo.common.activity.info.MyFamilyMembActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterMyFamilyList;
import com.norrebex.cloudvideo.common.sc.SCSecWebActivity;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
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
import java.util.regex.Matcher;

/**
 * The host activity is captured in onAttach and used for every toast, dialog, intent and AppConfig
 * lookup, so none of these may run before the fragment is attached.
 */
public class FimalyCallFragment extends Fragment {

	private LinearLayout no_authority;
	private LinearLayout liny_no_family_authority;
	public TextView title_imv;
	private static final String TAG = "FirstFragment";

	private Activity mActivity;
	private View view;
	private LinearLayout lin_sweep;
	private LinearLayout lin_addfriend;
	private ListView show_myfamily_list;
	/**
	 * Serial returned by the latest join-group call; replies carrying any other serial are
	 * ignored.
	 */
	private int requestJoinGroup;
	/**
	 * Serial returned by the latest add-friend call; compared with the serial on each add-friend
	 * reply.
	 */
	private int requestJoinUser;
	private Button build_friend;
	private Button but_join;
	private ImageView img1;
	private ImageView img2;
	/**
	 * Serials of the three list calls issued together by getCircleData; each is overwritten on
	 * every reload, so replies to an earlier round no longer match and are dropped.
	 */
	private int CustomGroupSerial;
	private int CustomGroupRequest;
	private int CustomGroupInvite;
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "getCostomGroup";
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST = "getCostomGroupRequest";
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE = "getCostomGroupInvite";
	private AdapterMyFamilyList familyAdapt;
	/**
	 * Set by loadData and cleared only when the group-list reply with the current serial arrives,
	 * so a reload requested in between is skipped rather than queued.
	 */
	private boolean loadingData;
	private ProgersssDialog mProgersssDialog;
	private static final String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";
	private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
	public static final String PROCESS_CUSTOM_GROUP_INVITE = "processCustomGroupInvite";
	/**
	 * Compared against invite-processing replies; it is public and static, so whichever code
	 * issues that call must store the call's serial here for the reply to be acted on.
	 */
	public static int processCustomGroupInvite;
	/**
	 * Fields parsed from the scanned code are kept here because the dialog buttons and the
	 * background blocks read guid and name later, after onActivityResult has returned.
	 */
	private String scanType;
	private String guid;
	private String scanGroupType;
	private String name;
	/**
	 * Receives every background reply on the main thread; the bundle carries the call's type
	 * string, its serial and the parsed result, and this handler is also handed to the adapter so
	 * calls it starts are answered here.
	 */
	private Handler asyncGroupInvokeHandler  = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String invokeType = bundle.getString("invokeType");
			int serial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");

			// Maps the type string to a case number; an unknown string stays at -1 and falls to
			// the default branch, doing nothing.
			int type = -1;
			if (ASYNC_INVOKE_TYPE_CUSTOM_GROUP.equals(invokeType)) {
				//分组列表
				type = 0;
			} else if (ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST.equals(invokeType)) {
				type = 1;

			} else if (ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE.equals(invokeType)) {
				type = 2;

			} else if (ASYNC_INVOKE_TYPE_JOIN_GROUP.equals(invokeType)) {
				/** 请求加入分组  */
				type = 3;
			} else if (PROCESS_CUSTOM_GROUP_INVITE.equals(invokeType)) {
				type = 4;
			}else if(ASYNC_INVOKE_TYPE_JOIN_USER.equals(invokeType)){
				type = 5 ;
			}
			switch (type) {
			case 0:
				// The group list is the only reply that attaches the adapter to the ListView; the
				// requested and invited replies only fill lists on the same adapter.
				if (serial == CustomGroupSerial) {
					if (result instanceof GetCustomGroupListResult) {
						GetCustomGroupListResult result1 = (GetCustomGroupListResult) result;
						if (result1 != null) {
							if (result1.getResult() == 0) {
								if (result1.getGroupList() != null) {
									List<UMSCustomGroup> groupList = result1.getGroupList();
									// The adapter is null after loadData, so whichever reply comes
									// first builds it; if the requested list came first, the
									// adapter already exists and only its group list is replaced
									// here.
									if (familyAdapt == null) {
										familyAdapt = new AdapterMyFamilyList(groupList,
												mActivity, asyncGroupInvokeHandler,img1,img2);
									} else {
										familyAdapt.setGetlist(groupList);
									}
									show_myfamily_list.setAdapter(familyAdapt);
									familyAdapt.notifyDataSetChanged();
								}
							}
						}
					}
					// Cleared for any reply with the current serial, even a failed one or one of
					// another type, so loadData can run again.
					loadingData = false;
				}
				break;
			case 1:
				if (serial == CustomGroupRequest) {
					if (result instanceof GetRequestedCustomGroupListResult) {
						GetRequestedCustomGroupListResult result1 = (GetRequestedCustomGroupListResult) result;
						if (result1 != null) {
							if (result1.getResult() == 0) {
								if (result1.getGroupList() != null) {
									List<UMSCustomGroup> groupList = result1.getGroupList();
									// A requested or invited reply that beats the group list
									// creates the adapter with no group list, leaving it for the
									// later group-list reply to fill and attach.
									if (familyAdapt == null) {
										familyAdapt = new AdapterMyFamilyList(null,
												mActivity, asyncGroupInvokeHandler,img1,img2);
									}									
									familyAdapt.setRequestdList(groupList);
									familyAdapt.notifyDataSetChanged();
								}
							}
						}
					}
				}
				break;
			case 2:
				if (serial == CustomGroupInvite) {
					if (result instanceof GetInvitedCustomGroupListResult) {
						GetInvitedCustomGroupListResult result1 = (GetInvitedCustomGroupListResult) result;
						if (result1 != null) {
							if (result1.getResult() == 0) {
								if (result1.getGroupList() != null) {
									List<UMSCustomGroup> groupList = result1.getGroupList();
									if (familyAdapt == null) {
										familyAdapt = new AdapterMyFamilyList(null,
												mActivity, asyncGroupInvokeHandler, img1, img2);
									}

									familyAdapt.setInvitedList(groupList);
									familyAdapt.notifyDataSetChanged();
								}
							}
						}
					}
				}
				break;
			case 3:
				/** 请求加入分组 */
				if (serial == requestJoinGroup) {
					// A join reply of 0 means the request was sent and 9 means the user is already
					// in the group; any other code shows nothing.
					if (result instanceof RequestJoinCustomGroupResult) {
						RequestJoinCustomGroupResult result1 = (RequestJoinCustomGroupResult) result;
						int result2= result1.getResult();
						
						switch (result2) {
						case 0:
							Toast.makeText(mActivity, "加入分组申请已发出",
									Toast.LENGTH_SHORT).show();
							break;
						case 9:
							Toast.makeText(mActivity, "您已加入该群组",																Toast.LENGTH_SHORT).show();
							break;

						default:
							break;
						}
					}
				}

				break;
			case 4:
				// Shows success only for a result of 0; any other result code shows the failure
				// toast.
				if (serial == processCustomGroupInvite) {
					if (result instanceof ProcessCustomGroupInviteResult) {
						ProcessCustomGroupInviteResult result1 = (ProcessCustomGroupInviteResult) result;
						if (result1 != null) {
							if (result1.getResult() == 0) {
								Toast.makeText(mActivity, "操作成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity, "操作失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				break;
			case 5:
				// An add-friend reply of 0 confirms the request was sent, 5 shows the server's own
				// error message, and other codes are silent.
				if (serial == requestJoinUser) {
					if (result instanceof AddFriendResult) {
						AddFriendResult result1 = (AddFriendResult) result;
						int result2= result1.getResult();
						
						switch (result2) {
						case 0:
							Toast.makeText(mActivity, "加入好友申请已发出",
									Toast.LENGTH_SHORT).show();
							break;
						case 5:
							Toast.makeText(mActivity, result1.getErrorMessage(),																Toast.LENGTH_SHORT).show();
							break;

						default:
							break;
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
	 * Marks the permission request made before opening AddFamilyFriend, so
	 * onRequestPermissionsResult can tell it from the request code 1 sent by
	 * requestDynamicPermission.
	 */
	private final int ADDRESS_PERMISSION_REQUEST_CODE = 161;
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// The header's join button and the scan row both open the scanner with request code 1,
			// which onActivityResult checks for.
			case R.id.but_join:
			case R.id.lin_sweep:
				Intent intent = new Intent(mActivity, ScanersActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.build_friend:// 建群
			case R.id.lin_addfriend:// 加好友
				// When PermissionUtil returns true the permissions are requested and
				// AddFamilyFriend is opened later from onRequestPermissionsResult if all are
				// granted; otherwise it opens at once.
				if(PermissionUtil.getInstance().getRequestPermissions(PermissionUtil.mDynamicPermissions,mActivity)){
					requestPermissions(PermissionUtil.mDynamicPermissions, ADDRESS_PERMISSION_REQUEST_CODE);
				}else{
					Intent intent1 = new Intent(mActivity,
							AddFamilyFriend.class);
					startActivity(intent1);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		// If inflation runs out of memory the error is only printed and view stays null, which
		// initCreateView then reads.
		try {
			view = inflater.inflate(R.layout.fragment_first, container, false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// The permission check runs before the views are built, each time the view is created.
		requestDynamicPermission();

		initCreateView();

		return view;
	}

	/**
	 * 初始化页面，
	 */
	private View initCreateView() {
		lin_sweep = (LinearLayout) view.findViewById(R.id.lin_sweep);
		lin_addfriend = (LinearLayout) view.findViewById(R.id.lin_addfriend);
		show_myfamily_list = (ListView) view.findViewById(R.id.show_myfamily_list);
		// The header is inflated from the activity and added as row 0 of the list, so list
		// positions are shifted by one against adapter positions.
		View headView=mActivity.getLayoutInflater().inflate(R.layout.qinqing_item_header_layout, null);
		show_myfamily_list.addHeaderView(headView);
		img1=(ImageView) headView.findViewById(R.id.img_1);
		img2=(ImageView) headView.findViewById(R.id.img_2);
		build_friend = (Button) headView.findViewById(R.id.build_friend);
		but_join = (Button) headView.findViewById(R.id.but_join);
		but_join.setOnClickListener(onClick);
		build_friend.setOnClickListener(onClick);
		lin_sweep.setOnClickListener(onClick);
		lin_addfriend.setOnClickListener(onClick);
		title_imv = (TextView) view.findViewById(R.id.title_imv);

		title_imv.setOnClickListener(onClick);
		liny_no_family_authority = (LinearLayout) view.findViewById(R.id.liny_no_family_authority);
		no_authority = (LinearLayout) view.findViewById(R.id.no_authority);

		// Opens the member screen for a tapped group, passing its fields in the intent and storing
		// its GUID in AppConfig.
		show_myfamily_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 减去列表头
				position=position-1;
				// Position 0 is the header, which becomes -1 here and opens nothing.
				if (position==-1){
					return;
				}
				int count = 0;
				if (familyAdapt != null && familyAdapt.getGetlist() != null) {
					count = familyAdapt.getGetlist().size();
				}
				// Only rows inside the group list open a group; for example with 3 groups a tap on
				// list position 4 becomes 3, which is not below 3, so it is ignored.
				if (position>=count){
					return;
				}

				UMSCustomGroup group = (UMSCustomGroup) familyAdapt.getItem(position);

				Intent intent = new Intent(mActivity, MyFamilyMembActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("groupGUID", group.getGroupGUID());
				// The group GUID is stored here. It is set again a few lines below with the same
				// GUID, through the same setter.
				AppConfig.getInstance(mActivity)
						.setGrpGUID(group.getGroupGUID());
				bundle.putString("groupName", group.getGroupName());
				bundle.putString("groupIconUrl", group.getIconUrl());
				bundle.putLong("groupUpdateTime", group.getUpdateTime());
				bundle.putString("groupGroupType", group.getGroupType());
				AppConfig.getInstance(mActivity)
						.setGrpGUID(group.getGroupGUID());
				bundle.putString("groupGroupDescription",group.getGroupDescription());
				bundle.putLong("groupMemberRequestTime", group.getMemberRequestTime());

				bundle.putBoolean("groupAdmin", group.isAdmin());
				bundle.putString("groupAdminGUID", group.getAdminGUID());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Reloads only when the reported timestamp differs from the last one seen; the start value -1
	 * means the first report with any other time triggers a load.
	 */
	private Handler friendShipModifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			long time = bundle.getLong("data");
			ELog.i(TAG, "friendShipModifyHandler " + lastFriendShipModifyTime + " " + time);
			if (lastFriendShipModifyTime != time) {
				lastFriendShipModifyTime = time;
				loadData();
			}
		}
	};

	/**
	 * Both monitors deliver to handlers on this fragment, so they are added and removed as a pair.
	 */
	private void addMonitor() {
		StateMachine.getInstance().addMonitorOfFriendShipModification(
				friendShipModifyHandler, 0, false);
		StateMachine.getInstance().addMonitorOfCustomGroupStatus(null, null, customGroupModifyHandler, 0, false);
	}

	private void removeMonitor() {
		StateMachine.getInstance()
				.removeMonitorOfFriendShipModification(friendShipModifyHandler);
		StateMachine.getInstance()
				.removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 此方法中设置监听
		addMonitor();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 此方法中取消监听
		removeMonitor();
	}

	/**
	 * Hiding and showing the fragment mirrors onPause and onResume; on show, StateMachine is asked
	 * to refresh notifications before the monitors are added again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			removeMonitor();
		} else {
			StateMachine.getInstance().updateNotification(null);
			addMonitor();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		if (loadingData) {
			return;
		}
		loadingData = true;
		// Dropping the adapter makes the next reply build a new one, so lists from the previous
		// load are not mixed with the new ones.
		familyAdapt = null;
		getCircleData();
	}

	/**
	 * 异步获取分组列表、申请列表和邀请列表
	 */

	public void getCircleData() {
		// The user GUID and password are read once on the main thread and captured by all three
		// background blocks, so the three calls use the same credentials.
		final String UserGuid = AppConfig.getInstance(mActivity).getUserGUID();
		final String userPassword = AppConfig.getInstance(mActivity).getUserLoginPassword();

		// The three calls start together and their replies may come back in any order; the adapter
		// code in the handler allows for every order.
		CustomGroupSerial = AsyncInvokeAdapter.invoke(
				new AsyncInvokeAdapter.CodeBlock() {
					@Override
					public BaseResult run() {
						return UMSInteractive.getInstance()
								.getCustomGroupList(UserGuid, "1", false
										, userPassword);
					}
				}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP,	asyncGroupInvokeHandler);
		CustomGroupRequest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().getRequestedCustomGroupList(UserGuid, "1", userPassword);
			}}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST, asyncGroupInvokeHandler);
		CustomGroupInvite = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().getInvitedCustomGroupList(UserGuid, "1", userPassword);
			}}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE, asyncGroupInvokeHandler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理扫描结果
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "");
		// Acts only on result code 2 from the scanner started with request code 1; other results
		// are ignored.
		if (requestCode == 1 && resultCode == 2 && data != null) {
			if (data != null) {
				String url = data.getStringExtra("result");
				Log.i("videoTopMainFragment", "result jsonData="+url);
				if (url != null) {
					// A code whose text matches the whole web URL pattern is opened in
					// SCSecWebActivity, and the JSON path below is skipped.
					Matcher matcher = Patterns.WEB_URL.matcher(url);
					if (matcher.matches()) {
						Intent intent = new Intent (mActivity, SCSecWebActivity.class);

						intent.putExtra("securl", url);

						startActivity(intent);
						return;
					}
				}
			}
			if (data.getExtras().containsKey("result")) {
				String barcode = data.getExtras().getString("result");
				Log.d(TAG, "barcode=" + barcode);
				// Any other code is read as JSON; its type field picks the dialog, account for a
				// friend request and customGroup for a group join, and any other type shows the
				// invalid code toast.
				JsonManager jsonManager = new JsonManager(barcode);

					scanType = jsonManager.getJsonStr("type");
					scanGroupType = jsonManager.getJsonStr("groupType");
					guid = jsonManager.getJsonStr("GUID");
					name = jsonManager.getJsonStr("name");
					if (scanType.equals("account")) {
						showMultiDiaUser();
					} else if (scanType.equals("customGroup")) {
						showMultiDiaGroup();
					}else {
						Toast.makeText(mActivity, "无效的二维码", Toast.LENGTH_SHORT).show();
					}

				Log.d(TAG, "result=" + barcode);



			}
		}
	}

	/**
	 * Asks for confirmation before the friend request; only the positive button sends it, and the
	 * negative button just logs.
	 */
	private void showMultiDiaUser() {
		new AlertDialog.Builder(mActivity).setTitle("温馨提示").setIcon(R.drawable.me)
				.setMessage("你确认申请“" + name + "”加好友吗！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The serial is stored so the add-friend reply, type 5 in the handler, can
						// be matched to this call.
						requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

							@Override
							public BaseResult run() {
								return UMSInteractive.getInstance().
										addFriend(AppConfig.getInstance(mActivity).getUserGUID(), guid, AppConfig.getInstance(mActivity).getUserLoginPassword());

							}
						}, ASYNC_INVOKE_TYPE_JOIN_USER,asyncGroupInvokeHandler );
					}
				}).setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Log.i("alertdialog", " 请保存数据！");
							}
						}).show();

	}

	/**
	 * Asks for confirmation before the group join request; only the positive button sends it,
	 * using the GUID and name taken from the last scanned code.
	 */
	private void showMultiDiaGroup() {
		new AlertDialog.Builder(mActivity).setTitle("温馨提示").setIcon(R.drawable.me)
				.setMessage("你确认申请加入“" + name + "”组吗！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Sends the user's GUID, the scanned group GUID and the password, and
						// stores the serial for the join reply, type 3 in the handler.
						requestJoinGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

							@Override
							public BaseResult run() {
								return UMSInteractive.getInstance().
										requestJoinCustomGroup(AppConfig.getInstance(mActivity).getUserGUID(), guid, AppConfig.getInstance(mActivity).getUserLoginPassword(),1);

							}
						}, ASYNC_INVOKE_TYPE_JOIN_GROUP,asyncGroupInvokeHandler );
					}
				}).setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Log.i("alertdialog", " 请保存数据！");
							}
						}).show();


	}

	/**
	 * Runs only on API 23 and up, where permissions are granted at runtime; if any of the four is
	 * missing, all four are requested together with request code 1.
	 */
	private void requestDynamicPermission(){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			try {
				boolean granted=true;
				for (int i = 0;i < mDynamicPermissions.length;i++){
					if (mActivity.checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
						Log.d(TAG,"requestPermissions " + mDynamicPermissions[i]);
						granted=false;
					}else{
						Log.d(TAG,mDynamicPermissions[i] + " has granted");
					}
				}

				if(!granted){
					requestPermissions(mDynamicPermissions, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Declared below its use but set when the fragment is constructed, well before onCreateView
	 * calls requestDynamicPermission.
	 */
	private final String[] mDynamicPermissions = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.VIBRATE,
			Manifest.permission.READ_CONTACTS
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grant stays true only if every returned entry is granted; one refusal turns it false.
		boolean grant = true;
		for (int i = 0; i < permissions.length ;i++){
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
				grant = false;
				Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
			}else{
				Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
			}

		}

		// Only the request made before opening AddFamilyFriend leads to an action; results for
		// request code 1 are just logged above.
		if(requestCode == ADDRESS_PERMISSION_REQUEST_CODE){
			// 申请通讯录权限
			if(grant){
				// 打开通讯录
				startActivity(new Intent(mActivity, AddFamilyFriend.class));
			}else{
				// 提示
				Toast.makeText(mActivity, "请打开通讯录权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private long lastFriendShipModifyTime = -1;
	/**
	 * Filtered group-info changes from the last report, compared with each new report so the list
	 * reloads only when they differ.
	 */
	private ArrayList<GetNotificationResult.CustomGroupModification> lastCustomGroupModification = null;

	/**
	 * Keeps only group-info changes, then reloads and remembers them when StateMachine judges them
	 * different from the last stored list.
	 */
	private Handler customGroupModifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ArrayList<GetNotificationResult.CustomGroupModification> data = bundle.getParcelableArrayList("data");
			data = filterCustomGroupInfoModification(data);

			if (!StateMachine.getInstance().isCustomGroupModificationEqual(data, lastCustomGroupModification)) {
				ELog.i(TAG, "custom group modified");
				lastCustomGroupModification = data;
				loadData();
			}
		}
	};

	/**
	 * Returns a new list of the entries whose modified field is customGroupModificationInfo, in
	 * their original order; null input gives null, and input with no such entry gives an empty
	 * list.
	 */
	private ArrayList<GetNotificationResult.CustomGroupModification> filterCustomGroupInfoModification(ArrayList<GetNotificationResult.CustomGroupModification> modifications) {
		if (null == modifications) {
			return null;
		}
		ArrayList<GetNotificationResult.CustomGroupModification> resultList = new ArrayList<>();
		for (GetNotificationResult.CustomGroupModification modification : modifications) {
			if (modification.getModifiedField().equals("customGroupModificationInfo")) {
				resultList.add(modification);
			}
		}
		return resultList;
	}
}
