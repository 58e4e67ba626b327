/*
 * Shows one custom group's members in a list, with the group's icon, name and member count in a
 * header. The data is fetched from CachedData through AsyncInvokeAdapter, and the reply comes back
 * to a shared Handler that routes it by invoke type and serial. Tapping another member opens a
 * bottom sheet offering a video call or member details. Tapping oneself opens a nickname editor,
 * whose result can trigger a reload. Group-change notifications arrive on a second Handler, which
 * is registered in onAppear and removed in onDisappear, and a new change also reloads the list.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.MembersInfoShowActivity;
import com.norrebex.cloudvideo.common.activity.info.STBLoadCallActivity;
import com.norrebex.cloudvideo.common.activity.my.ReviseUserNameView;
import com.norrebex.cloudvideo.common.adapter.AdapterMembers;
import com.norrebex.cloudvideo.common.view.RoundImageView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MembersListFragment extends Fragment implements View.OnClickListener{
	private String TAG = "MembersListFragment";
    private Activity mActivity;

    private View memberView;
    private RoundImageView img_oneself;//头像
    private TextView text_oneself_name;//群名
    private TextView txt_oneself;//成员
	private String GrpGUID;
	private String groupType;

	/**
	 * Copied from the tapped member, this flag makes the video-call entry check online status
	 * first instead of calling directly.
	 */
	private boolean isSTBUser = false;


	/**
	 * Sent with the nickname-editor launch and compared in onActivityResult to recognise that
	 * editor's result.
	 */
	private int reviseUserRequestCode = 0x000000a3;
    private UMSUser currentUser;
    private AdapterMembers mMembersAdapt;
    private Map<String, UMSUser> map;

    private String userGuid;
	private String AdminGUID;
	private ListView listview_members;
    /**
     * Reset to true in onResume and after a failed start-call reply; a direct call from the menu
     * only starts while it is true.
     */
    private boolean isFirst = true;
	private List<UMSUser> members;
	/**
	 * Static, so every instance shares it; it is set from the member entry whose GUID matches the
	 * logged-in user each time group info arrives.
	 */
	public static int memBind;
	/**
	 * Set when a fetch starts and cleared only by the matching group-info reply, so loadData
	 * starts at most one fetch at a time.
	 */
	private boolean loadingData = false;

	private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
	private final String CHECK_USER_ONLINE_TYPE = "CheckUserOnline";
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to an Activity host. initView also reads that
        // activity's intent extras.
        mActivity = (Activity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		memberView = inflater.inflate(R.layout.fragment_call_notes, container, false);
        initView();
		return memberView;
    }

	/**
	 * @category 初始化保存成员信息的视图
	 */
	private View initView(){
        img_oneself = (RoundImageView)memberView.findViewById(R.id.img_oneself);
        text_oneself_name = (TextView)memberView.findViewById(R.id.text_oneself_name);
        txt_oneself = (TextView)memberView.findViewById(R.id.txt_oneself);
        listview_members = (ListView) memberView.findViewById(R.id.listview_members);

		// The host activity must be started with extras; if groupGUID is absent, loadData returns
		// without fetching.
		Bundle bundle = mActivity.getIntent().getExtras();
		GrpGUID = bundle.getString("groupGUID");
		groupType = bundle.getString("groupGroupType");
		AdminGUID = bundle.getString("groupAdminGUID");
		ELog.i(TAG, "enter group " + GrpGUID);

		userGuid = AppConfig.getInstance(getContext()).getUserGUID();

        listview_members.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes the adapter built in the group-info handler, so clicks only
				// work once a reply has filled the list.
				currentUser = (UMSUser) mMembersAdapt.getItem(i);
				isSTBUser = currentUser.isSTBUser();
				if (!currentUser.getUserGUID().equals(AppConfig.getInstance(getContext()).getUserGUID())){
					showContactMenu();
				}else{
					Intent intent = new Intent(mActivity,ReviseUserNameView.class);
					Bundle bundle = new Bundle();
					bundle.putString("UserName",currentUser.getNickName());
					bundle.putString("UserID",userGuid);
					bundle.putString("groupGUID", GrpGUID);
					intent.putExtras(bundle);
					// Started from the fragment, so the result is delivered to this fragment's
					// onActivityResult.
					startActivityForResult(intent,reviseUserRequestCode);
				}

			}
		});
		loadData();
		return memberView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// Only the editor's request code combined with result code 176 reloads the group; any
		// other result leaves the list unchanged.
		if (requestCode == reviseUserRequestCode && resultCode == 176){
			loadData();
		}
	}

	/**
	 * Returns early when there is no group GUID or a fetch is already running; otherwise it stores
	 * the invocation's serial in CustomGroupInfo so the handler can match the reply.
	 */
	private void loadData(){
		if (GrpGUID == null) {
			return;
		}

		if (loadingData) {
			return;
		}
		loadingData = true;

		if(CachedData.getInstance() != null) {
			CustomGroupInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
				@Override
				public BaseResult run() {
					return CachedData.getInstance().getCachedCustomGroupInfo(AppConfig.getInstance(mActivity).getUserGUID(), GrpGUID, true, AppConfig.getInstance(mActivity).getUserLoginPassword(), true);
				}
			}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupMassageHandler);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		isFirst = true;
	}

	/**
	 * Entry 0 is the video call and entry 1 is member details; the method always returns 0.
	 */
	public int showContactMenu(){
		List<CharSequence> stringsList = new ArrayList<>();
		stringsList.add(getString(R.string.dialog_video_call));
		stringsList.add(getString(R.string.dialog_members_info_show));

		DialogUIUtils.showBottomSheetAndCancel(mActivity, stringsList, "取消", new DialogUIItemListener() {
			@Override
			public void onItemClick(CharSequence text, int position) {
				switch (position) {
					case 0:
						// A set-top-box member is first checked for being online; its serial goes
						// into startVideoCallInvokeSerial, the same field the start-call reply
						// case checks.
						if (isSTBUser){
							startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
								@Override
								public BaseResult run() {
									return CSMInteractive.getInstance().CheckUserOnlineByArray(currentUser.getUserGUID(), "");
								}
							}, CHECK_USER_ONLINE_TYPE, asyncGroupMassageHandler);
						}else {
							if (isFirst){
								startVideoCall();
							}
						}
						break;

					// Case 1 falls through to case 2, so the details entry opens
					// MembersInfoShowActivity.
					case 1:

					case 2:
						Intent i = new Intent(mActivity,MembersInfoShowActivity.class);
						i.putExtra("userName",currentUser.getUserName());
						i.putExtra("nickName",currentUser.getNickName());
						i.putExtra("iconUrl",currentUser.getIconUrl());
						i.putExtra("isFriend",currentUser.isFriend());
						i.putExtra("userGUID",currentUser.getUserGUID());
						startActivity(i);

						break;
				}
			}
			@Override
			public void onBottomBtnClick() {
				Log.i("asd","asd");
			}
		}).show();
		return 0;
	}
	private void startVideoCall(){
		// The implicit action intent is limited to this app's package, so only an activity inside
		// the app can receive it.
		Intent it = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
		it.putExtra("guestUserId", currentUser.getUserGUID());
		it.setPackage(mActivity.getPackageName());
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "customGroupMassage";
	private int startVideoCallInvokeSerial;
	private int CustomGroupInfo;
	/**
	 * Each reply bundle carries invokeType, serial and result; the switch needs invokeType to be
	 * present.
	 */
	private Handler asyncGroupMassageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the screen was left finds no views to fill.
			if (getActivity() == null) {
				return;
			}

			// 接收msg传递过来的参数
			Bundle data = msg.getData();
			String invokeType = data.getString("invokeType");
			int serial =data.getInt("serial");
			BaseResult currentResult = data.getParcelable("result");

			switch (invokeType) {
				case ASYNC_INVOKE_TYPE_CUSTOM_GROUP:
					// Replies whose serial differs from the current fetch are ignored and leave
					// loadingData set.
					if(serial == CustomGroupInfo && currentResult instanceof GetCustomGroupInfoResult) {
						loadingData = false;
						GetCustomGroupInfoResult result = ((GetCustomGroupInfoResult) currentResult);
						if (result != null) {
							if (result.getResult() == 0 && result.getGroup() != null) {
								UMSCustomGroup customGroup = result.getGroup();
								members = customGroup.getMembers();
								// If several entries carry the user's GUID, the last one's memBind
								// is kept.
								for (int i = 0;i < members.size();i++){
									if (AppConfig.getInstance(getActivity()).getUserGUID().equals(members.get(i).getUserGUID())){
										memBind = members.get(i).getMemBind();
									}
								}
								// A new adapter replaces the whole list on each successful load.
								mMembersAdapt = new AdapterMembers(members,customGroup.getAdminGUID(),mActivity);
								listview_members.setAdapter(mMembersAdapt);
								Glide.with(mActivity).load(customGroup.getIconUrl()).placeholder(R.drawable.video_title).transform(new GlideCircleTransform(mActivity)).into(img_oneself);
								text_oneself_name.setText(customGroup.getGroupName());
								// Shows the total count; for example, a group of 5 members shows
								// 共5人.
								txt_oneself.setText("共"+members.size()+"人");
							}
						}
					}
					break;

				case CHECK_USER_ONLINE_TYPE:
					// Online "1" opens the set-top-box call screen with the group details; any
					// other value falls back to the normal call; a null or nonzero result shows a
					// no-response toast.
					if(startVideoCallInvokeSerial == serial && currentResult instanceof CheckUserOnlineResult) {
						CheckUserOnlineResult result = ((CheckUserOnlineResult) currentResult);
						if (result != null && result.getResult() == 0 ) {
							if (result.getOnline().equals("1")){
								Intent intent = new Intent(mActivity,STBLoadCallActivity.class);
								intent.putExtra("currentUserID",currentUser.getUserGUID());
								intent.putExtra("groupType",groupType);
								intent.putExtra("GrpGUID",GrpGUID);
								startActivity(intent);
							}else {
								startVideoCall();
							}
						}else {
							Toast.makeText(mActivity,"机顶盒无响应",Toast.LENGTH_LONG).show();
						}
					}
					break;

				case START_VIDEO_CALL_INVOKE_TYPE:
					if(startVideoCallInvokeSerial == serial && currentResult instanceof StartVideoCallResult) {
						StartVideoCallResult result = ((StartVideoCallResult) currentResult);
						// A null or nonzero result re-enables direct calls and shows a busy toast.
						if (result == null || result.getResult() != 0 ) {
							ELog.i(TAG,"start video call failed");
							isFirst = true;
							Toast.makeText(mActivity,"对方占线",Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
	}

	public Map<String, UMSUser> getMap() {
		return map;
	}


	public List<UMSUser> getMembers() {
		return members;
	}




	/**
	 * The last modification acted on, compared with equals so that a repeated notification does
	 * not reload twice.
	 */
	GetNotificationResult.CustomGroupModification lastCustomGroupModification = null;
	private Handler customGroupModifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 接收msg传递过来的参数
			Bundle data = msg.getData();
			ArrayList<GetNotificationResult.CustomGroupModification> customGroupModificationInfos
					= data.getParcelableArrayList("data");
			// Only the first item whose field is customGroupModificationInfo and which differs
			// from the last one triggers a reload; the break limits this to one reload per
			// message.
			if (customGroupModificationInfos != null) {
				for (GetNotificationResult.CustomGroupModification item : customGroupModificationInfos) {
					if (item.getModifiedField().equals("customGroupModificationInfo")
							&& (lastCustomGroupModification == null || !lastCustomGroupModification.equals(item))) {
						ELog.i(TAG, "custom group modified");
						lastCustomGroupModification = item;
						loadData();
						break;
					}
				}
			}

		}
	};

	/**
	 * Must be paired with onDisappear, which removes the same handler from StateMachine.
	 */
	public void onAppear() {
		ELog.i(TAG, "fragment appear");
		StateMachine.getInstance().addMonitorOfCustomGroupStatus("1", GrpGUID, customGroupModifyHandler, 0, false);
	}

	public void onDisappear() {
		ELog.i(TAG, "fragment disappear");
		StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
	}
}
