/*
 * Searches for a user by phone number and lets the caller send that user a friend request.
 * onCreate picks one of three layouts by package, then initView wires the back button, the input
 * field and the result list. A search click checks the input and hands the query to
 * AsyncInvokeAdapter.invoke, which returns a serial; the reply arrives at asyncInvokeHandler as a
 * Message whose bundle carries the invoke type, serial and result. A successful search fills the
 * adapter and registers a button callback that sends the add-friend request, whose reply comes
 * back through the same handler.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.SearchTelFriendAdapter;
import com.norrebex.cloudvideo.common.qqt.QqtApplyCodeActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.FriendItemEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListToken;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

/**
* 查找朋友。
**/
public class SearchTelActivity extends BaseActivity  implements View.OnClickListener {
	/**
	 * Header text set on tv_title by initView.
	 */
	private String  activityTitle="添加好友";
	/**
	 * Serial of the latest request of either kind; the handler drops any reply whose serial
	 * differs, so starting a new request makes a pending one stale.
	 */
	private int searchUserInt;
	private EditText text;
	private SearchTelFriendAdapter adapter;
	private ListView listView;
	/**
	 * Tag that routes search replies in asyncInvokeHandler; the add-friend tag is declared at the
	 * end of the class.
	 */
	private static final String ASYNC_INVOKE_TYPE_SEARCH_USER_EXIST = "searchUserExist";// 搜索用户名是否存在
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
		// Checked first, so a package that passes getPackageInVersion gets this layout even if it
		// also matches the name tested below.
		if (packageConfig.getPackageInVersion()){
			setContentView(R.layout.sc_activity_search_user);
			findViewById(R.id.ib_clean).setOnClickListener(SearchTelActivity.this);
			View viewById = findViewById(R.id.ivStatusHeight);
			// Sizes the spacer view to the status bar height so the content starts below it.
			viewById.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}else	if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){
			setContentView(R.layout.activity_qqt_search_user);
			// This layout searches through btn_user instead of ib_clean; onClick treats both ids
			// the same.
			findViewById(R.id.btn_user).setOnClickListener(this);
		}else{
			setContentView(R.layout.activity_search_user);
			View viewById = findViewById(R.id.ivStatusHeight);
			viewById.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
			findViewById(R.id.ib_clean).setOnClickListener(SearchTelActivity.this);
		}
		// Must follow setContentView, because initView looks up tv_title, iv_back, et_text and
		// lv_data in whichever layout was set, and each layout must contain them.
		initView();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_user || id == R.id.ib_clean) {
			// Input is trimmed first, so "   " counts as empty and only shows the prompt toast.
			if (text.getText().toString().trim().length()>0){
				// Entering the caller's own stored number shows a toast and sends no request.
				if (text.getText().toString().trim().equals(AppConfig.getInstance(getApplicationContext()).getUserTel())){
					Toast.makeText(SearchTelActivity.this, "无法添加自己", Toast.LENGTH_SHORT).show();
				}else{
					AsyncInvokeAdapter.CodeBlock searchUserBlock = new AsyncInvokeAdapter.CodeBlock() {
						@Override
						public BaseResult run() {
							// Reads the field when the block runs, not when the button was
							// clicked.
							return UMSInteractive.getInstance().searchUser(text.getText().toString().trim());
						}
					};
					searchUserInt = AsyncInvokeAdapter.invoke(searchUserBlock, ASYNC_INVOKE_TYPE_SEARCH_USER_EXIST, asyncInvokeHandler);
				}
			}else{
				Toast.makeText(SearchTelActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.iv_back) {
			finish();
		}
		
	}
	
	public void initView(){
		if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
			findViewById(R.id.youeryuanLLviewID).setBackgroundResource(R.color.title_background);
		}
		((TextView) this.findViewById(R.id.tv_title)).setText(activityTitle);
		findViewById(R.id.iv_back).setOnClickListener(this);
	     text = (EditText)findViewById(R.id.et_text);
		 // Starts with null items; the list fills only after a successful search.
		 adapter = new SearchTelFriendAdapter(null,SearchTelActivity.this);
		 listView = (ListView)findViewById(R.id.lv_data);
		 listView.setAdapter(adapter);
		 // Row taps do something only in one package, which opens QqtApplyCodeActivity with the
		 // row's image URL, guid and name.
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){
						Intent intent = new Intent(SearchTelActivity.this,QqtApplyCodeActivity.class);
						intent.putExtra("imghead", adapter.getItem(position).getImageUrl());
						intent.putExtra("guid", adapter.getItem(position).getGuid());
						intent.putExtra("name", adapter.getItem(position).getName());
						startActivity(intent);
					}
				  
				}
			});
		TextTypefaceUtil.TextTypeFZBIAOYSJW(text, findViewById(R.id.tv_title));
	}
	
	
	/**
	 * A Handler built without a Looper binds to the thread that creates it, here the one
	 * constructing the activity, so handleMessage can touch views.
	 */
	private Handler asyncInvokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String invokeType = bundle.getString("invokeType");
			int serial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");
			switch (invokeType) {
			case ASYNC_INVOKE_TYPE_SEARCH_USER_EXIST:
				// Replies to any request other than the latest are ignored.
				if(searchUserInt == serial){
					if (result instanceof GetFriendListToken) {
						GetFriendListToken getFriendListToken = (GetFriendListToken) result;
						// Result 0 is success; any other code shows the "user does not exist"
						// toast.
						switch(getFriendListToken.getResult()) {
						case 0:// 查询成功
							// A successful query with an empty item list means the number is not
							// registered.
							if (getFriendListToken==null||getFriendListToken.getItems().size()<=0){
								Toast.makeText(SearchTelActivity.this, "该用户未注册", Toast.LENGTH_SHORT).show();
							}else{
								List<FriendItemEntity> items = getFriendListToken.getItems();
								adapter.setItems(items);
								adapter.buttonSetOnclick(new SearchTelFriendAdapter.ButtonInterface() {
									@Override
									public void onclick(View view,final int position) {
										// The add-friend request is sent only while the adapter's
										// tag is 1.
										if (adapter.getTag()==1){
											AsyncInvokeAdapter.CodeBlock addFriendBlock = new AsyncInvokeAdapter.CodeBlock() {
												@Override
												public BaseResult run() {
													// Requester id is the set-top-box GUID when it is
													// non-empty, else the user GUID; with stbGUID "" the
													// user GUID is sent.
													return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(getApplicationContext())
															.getStbGUID().length() == 0 ? AppConfig.getInstance(getApplicationContext()).getUserGUID()
															: AppConfig.getInstance(getApplicationContext()).getStbGUID(),
															adapter.getItem(position).getGuid(), null);
												}
											};
											// Reuses searchUserInt, so a late reply to the earlier
											// search is now dropped.
											searchUserInt = AsyncInvokeAdapter.invoke(addFriendBlock, ASYNC_INVOKE_TYPE_ADD_USER, asyncInvokeHandler);
										}
									}
								});
							}
							break;
						default:
							Toast.makeText(SearchTelActivity.this, "该用户不存在", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}
			
				break;
				
			case ASYNC_INVOKE_TYPE_ADD_USER:{
				if(searchUserInt == serial){
					if (result instanceof AddFriendResult) {
						AddFriendResult addFriendResult = (AddFriendResult) result;
						// 0 marks the row with setBG and confirms; 5 shows the server's own
						// message; other codes show the generic toast.
						switch(addFriendResult.getResult()) {
						case 0:// 申请成功
							adapter.setBG();
							Toast.makeText(SearchTelActivity.this,"申请成功,请等待对方确认.", Toast.LENGTH_SHORT).show();
							break;
						case 5:// 显示服务端返回的错误信息
							Toast.makeText(SearchTelActivity.this, addFriendResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(SearchTelActivity.this, "该用户不存在", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}
			}
			break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; every key, back included, returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * A final String set from a literal is a constant expression, which lets it serve as a case
	 * label above even though it is an instance field.
	 */
	private final String ASYNC_INVOKE_TYPE_ADD_USER = "ASYNC_INVOKE_TYPE_ADD_USER";// 添加朋友
}
