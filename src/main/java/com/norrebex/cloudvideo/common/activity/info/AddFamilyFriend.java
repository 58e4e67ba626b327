/*
 * Collects a name, description, photo and a set of members, then asks the server to create a
 * custom group from them. On creation two background requests start: one matches the device's
 * mobile numbers against registered users, the other fetches the user's friends. Both replies, and
 * the later creation reply, return through one Handler that routes by invoke type and drops
 * replies whose serial is not the latest. Row taps keep the selected numbers and friend GUIDs in
 * arrays that the submit button sends with the photo bytes.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterAddreslist;
import com.norrebex.cloudvideo.common.adapter.AdapterAddreslistTwo;
import com.norrebex.cloudvideo.common.bean.PhoneInfo;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.common.view.album.Album;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CreateCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.cloudvideo.util.PhotoFormatTools;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class AddFamilyFriend extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AddFamilyFriend";
	/**
	 * Request code for the album screen; it differs from the three hex codes below, so
	 * onActivityResult can tell the album result apart from the crop chain.
	 */
	private final int ACTIVITY_REQUEST_SELECT_PHOTO = 163;
	private EditText edt_familay_name, edt_family_discreab;
	private ImageView add_img;
	private String familyName, familyDiscreab, Fname;
	private Button but_upload;
	private Bitmap photo;
	/**
	 * Credentials are read once when the activity object is built and reused by all three server
	 * calls; being final, they do not follow later changes in AppConfig.
	 */
	private final String userGUID = AppConfig.getInstance(AddFamilyFriend.this).getUserGUID();
	private final String UserPassword = AppConfig.getInstance(AddFamilyFriend.this).getUserLoginPassword();
	private ImageView back_img;
	private TextView tv1;
	private ImagePicker imagePicker;
	/**
	 * Photo bytes sent on submit: each image path fills them as JPEG at quality 100, and submit
	 * fills them from the default drawable when no photo bitmap exists.
	 */
	private byte[] byteArray;
	/**
	 * Both arrays are rebuilt from selectedItem2 and selectedItem after every row tap, and stay
	 * null until the first tap on their list.
	 */
	private String[] selectedFriendGuids;
	private String[] selectedTels;
	private TextView dialog;
	private NewSideBar sidebar;
	/*
	 * 手机通讯录
	 */
	private Map<String, String> mapGetPhoneNumb;
	/**
	 * 手机通讯录适配器
	 */
	private AdapterAddreslist mAdapterPhoneNum;

	/**
	 * 已选电话号码
	 */
	private ArrayList<String> selectedItem;
	private List<String> selectedItem2 = null;
	/*
	 * 好友列表及手机通讯录列表
	 */
	private ListView adress_list, adress_list2;
	/**
	 * 服务器好友列表
	 */
	private AdapterAddreslistTwo mAdapterAdressList;
	private ImageView img_list, img_list2;
	private RelativeLayout relat_address_list, relat_phone_address_list;
	/**
	 * Tap counters for the two collapsible lists: starting at 2 (even) makes the first tap show a
	 * list, and each tap flips parity, so 2 shows, 3 hides, 4 shows again.
	 */
	public int time = 2;
	public int time2 = 2;
	public List<String> arrA_Z = null;
	/**
	 * Each holds the serial that AsyncInvokeAdapter.invoke returned for the latest request of its
	 * kind; the handler drops any reply whose serial differs.
	 */
	private int MultiTELSearchGroup;
	private int createGroupSerial;
	private int addressListFriendList;
	private List<UMSUser> friendList;
	/**
	 * mUser holds the server's matches; RequestUserData is the sorted copy behind the contact
	 * list, so row positions index into it.
	 */
	private List<MultiTELSearchResult.User> mUser;
	private List<MultiTELSearchResult.User> RequestUserData;
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;
	public static ArrayList<PhoneInfo> info_lists;
	private ArrayList<String> pathResultList, pathResultListBuff;
	private Uri oldUri;
	private boolean isSquare = false;

	private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

	private static int output_X = 240;
	private static int output_Y = 160;
	private static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
	private static final String ASYNC_INVOKE_TYPE_CREATE_GROUP = "newGroup";
	private static final String ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS = "addressFriendsList";

	private ProgersssDialog mProgersssDialog;

	/**
	 * Created with the activity on the main thread, so replies are handled on the main looper;
	 * each message bundle carries "invokeType", "serial" and a Parcelable "result".
	 */
	private Handler asyncRequestTelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			final String invokeType = bundle.getString("invokeType");
			int serial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");

			// Cases are the three invoke-type constants passed to AsyncInvokeAdapter.invoke below.
			switch (invokeType) {
				case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP:
					if (serial == MultiTELSearchGroup) {
						if (result instanceof MultiTELSearchResult) {

							MultiTELSearchResult mstlList = (MultiTELSearchResult)result;

							if (mstlList != null){
								// A nonzero result code is only logged, and the contact list stays
								// without an adapter.
								if (mstlList.getResult() != 0){
									Log.d("AddFamilyFriend","err");
								}else {
									if (mstlList.getList() != null){
										mUser = mstlList.getList();
										RequestUserData = new ArrayList<MultiTELSearchResult.User>();

										// Server users carry only a number, so the contact name is
										// recovered by reverse lookup in mapGetPhoneNumb, and the
										// upper-cased first letter of its pinyin is stored;
										// setPinYing then replaces non-letter initials with "#".
										for (int i=0;i<mUser.size();i++){
											final String key = getKeyByValue(mapGetPhoneNumb, mUser.get(i).getTEL());
											String pinyin = PinyinUtils.getPinYin(key);
											String firstPinYin = pinyin.substring(0, 1).toUpperCase();
											mUser.get(i).setFirstPinYin(firstPinYin);
											mUser.get(i).setUserName(getKeyByValue(mapGetPhoneNumb, mUser.get(i).getTEL()));
										}
										setPinYing(mUser);
										RequestUserData.clear();
										RequestUserData.addAll(mUser);
										// Order comes from the user type's natural ordering; the
										// new adapter replaces any earlier one.
										Collections.sort(RequestUserData);
										mAdapterPhoneNum = new AdapterAddreslist(RequestUserData, AddFamilyFriend.this);
										adress_list2.setAdapter(mAdapterPhoneNum);
									}else {
										Log.d("AddFamilyFriend","MultiTELSearchGroup getTEL is null");
									}
								}
							}else {
								Log.d("AddFamilyFriend","nulll");
							}
						}
					}
					break;
				case ASYNC_INVOKE_TYPE_CREATE_GROUP:
					// The progress dialog closes for every creation reply, before the serial
					// check, so even a stale reply dismisses it.
					mProgersssDialog.cancel();
					if (serial == createGroupSerial){
						if (result instanceof CreateCustomGroupResult){

							CreateCustomGroupResult ccgResult = (CreateCustomGroupResult) result;
							if (ccgResult != null){
								// 0 shows a toast and closes the screen; 1 shows the server's
								// error message; any other code leaves the screen open with no
								// message.
								switch (ccgResult.getResult()){
									case 0:
										Toast.makeText(AddFamilyFriend.this, "新建成功", Toast.LENGTH_SHORT).show();
										AddFamilyFriend.this.finish();
										break;
									case 1:
										Toast.makeText(AddFamilyFriend.this, "新建失败"+":"+result.getErrorMessage(), Toast.LENGTH_SHORT).show();
										break;
								}
							}
						}
					}
					break;
				case ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS:
					if (serial == addressListFriendList){
						if (result instanceof GetFriendListResult){
							GetFriendListResult getFriendListResult = (GetFriendListResult)result;
							if (getFriendListResult != null){
								// A nonzero result is ignored silently; a null list is only
								// logged.
								if (getFriendListResult.getResult() == 0){
									if (getFriendListResult.getList() != null){
										friendList = getFriendListResult.getList();
										mAdapterAdressList = new AdapterAddreslistTwo(friendList, AddFamilyFriend.this);
										adress_list.setAdapter(mAdapterAdressList);
									}else 	Log.d(TAG,"friendList  is null");
								}
							}
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置联系人的拼音及首字母，并更新侧边字母栏
	 */
	public void setPinYing(List<MultiTELSearchResult.User> list){
		// Rebuilt on each call, so the side bar lists only initials that occur among the matched
		// users.
		arrA_Z = new ArrayList<String>();
		for(int i = 0; i < list.size(); i++){
			// The assignment compiles because MultiTELSearchResult.User is a UMSUser subtype, so
			// pinyin is set on the same objects that are later sorted and shown.
			UMSUser user = list.get(i);
			final String key = getKeyByValue(mapGetPhoneNumb, list.get(i).getTEL());
			String pinyin = PinyinUtils.getPinYin(key);
			String firstPinYin = pinyin.substring(0, 1).toUpperCase();
			user.setPinYin(pinyin);
			// Initials outside A–Z, such as a digit, collapse into one "#" bucket; the contains
			// checks keep each bucket once.
			if(firstPinYin.matches("[A-Z]")){
				user.setFirstPinYin(firstPinYin);
				if(!arrA_Z.contains(firstPinYin))
					arrA_Z.add(firstPinYin);	//将首字母分类
			}else{
				user.setFirstPinYin("#");
				if(!arrA_Z.contains("#"))
					arrA_Z.add("#");
			}
		}
		// String order puts "#" before the letters, so initials Z, B and # become [#, B, Z].
		Collections.sort(arrA_Z);
		String[] strArrays = new String[arrA_Z.size()];
		for (int j = 0; j < arrA_Z.size(); j++) {
			strArrays[j] = arrA_Z.get(j);
		}
		// An empty result leaves the side bar with whatever letters it already had.
		if(strArrays.length>0)
			sidebar.setA_Z(strArrays);
	}

	/*
	 * hashmap按值查找键值
	 * */
	public static String getKeyByValue(Map<String, String> map, String value) {
		// Scans every entry and keeps the last match, so with duplicate values the key depends on
		// HashMap iteration order; no match returns "".
		String retKey = "";
		for(Map.Entry<String,String> entry:map.entrySet()){
			String mapValue = entry.getValue();
			if(mapValue!=null && mapValue.equals(value)) {
				retKey = entry.getKey();
			}
		}
		return retKey;
	}

	/**
	 * Raw-typed variant with the same last-match rule; the cast throws ClassCastException if a
	 * matching key is not a String.
	 */
	public static String getKeyByValue(Map map, Object value) {
		String key = "";
		Set<Map.Entry> entrys = map.entrySet();
		for (Map.Entry entry : entrys) {
			Object mapValue = entry.getValue();
			if (mapValue != null && mapValue.equals(value))
				key = (String)entry.getKey();
		}
		return key;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Layout choice depends on PackageConfig for the running package; both layouts must define
		// the view ids that inCreateView looks up, since it uses them without null checks.
		if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
			setContentView(R.layout.sc_activity_add_friend);
		}else {
			setContentView(R.layout.activity_add_friend);
		}

		inCreateView();
		// If the contact query throws, for example without the contacts permission, only a toast
		// appears, mapGetPhoneNumb stays null and no number search is sent.
		try {
			loadPhoneContacts(AddFamilyFriend.this);
		} catch (Exception e) {
			Toast.makeText(this,"没有读取通讯录的权限",Toast.LENGTH_SHORT).show();
		}
		loadFriendList();
		// Runs after both requests start; their replies are handled later on the main looper,
		// after onCreate returns, so setPinYing finds sidebar assigned.
		sideBarInit();

		// Passes dialog, which is only assigned in sideBarInit, so this call must stay after it.
		TextTypefaceUtil.TextTypeFZBIAOYSJW(
				tv1,
				findViewById(R.id.tv_title),
				dialog,
				edt_familay_name,
				edt_family_discreab,
				findViewById(R.id.AddFriendUpdateHindTextViewID),
				findViewById(R.id.AddFriendSelectAddressHindTextViewID),
				but_upload
		);
	}

	private void sideBarInit() {
		sidebar = (NewSideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		sidebar.setTextViewDialog(dialog);
		// Jumps the contact list to the row the adapter gives for the touched letter; nothing
		// happens before the contact adapter exists or when it returns -1.
		sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {
			@Override
			public void onTouchedLetterChange(String letter) {
				Log.d("sidebar", "sidebar is touched " + letter);
				if (mAdapterPhoneNum == null)
					return;
				final int position = mAdapterPhoneNum.getPositionForSelection(letter.charAt(0));
				Log.d("sidebar", "position is " + position);
				if (position != -1) {
					adress_list2.setSelection(position);
				}
			}
		});
	}

	private void loadFriendList(){
		// The reply arrives in the handler under ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS; the
		// returned serial is kept to match it.
		addressListFriendList = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().getFriendList(userGUID, UserPassword);
			}
		},ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS, asyncRequestTelHandler);
	}

	private void loadPhoneContacts(Context cx) {
		// A null projection returns every column of the phone data table, one row per stored
		// number.
		Cursor cursor = cx.getContentResolver().query(Phone.CONTENT_URI, null,
				null, null, null);
		// 实例化hashmap键值对集合
		mapGetPhoneNumb = new HashMap<String, String>();
		// The map exists before this check, so a null cursor leaves it empty and no number search
		// is sent.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			final String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));// 取得电话号码
			final String mName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));// 取得联系人名字
			final String formatNumber = trimMobileNumber(number);
			// Keyed by display name, so a contact with several valid mobiles keeps only the last
			// one read, and two contacts with the same name share one entry.
			if (isValidMobileNumber(formatNumber)) {
				mapGetPhoneNumb.put(mName, formatNumber);
			}
		}
		cursor.close();
		// Collects the normalised numbers in map iteration order for the batch search.
		String targetStr[] = new String[mapGetPhoneNumb.size()];
		int s = 0;
		for (Map.Entry<String, String> me : mapGetPhoneNumb.entrySet()) {
			String key = me.getKey();
			targetStr[s++] = me.getValue();
		}
		for (int i = 0; i < targetStr.length;i++)  {
			ELog.i(TAG, "targetStr=" + targetStr[i]);
		}

		// The background block captures targetStr and the credentials; its reply is routed to the
		// handler as ASYNC_INVOKE_TYPE_MULT_TEL_GROUP.
		MultiTELSearchGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().multiTELSearch(userGUID, "", targetStr, UserPassword);
			}
		},ASYNC_INVOKE_TYPE_MULT_TEL_GROUP, asyncRequestTelHandler);

	}

	/**
	 * Accepts exactly 11 digits starting with 1, such as 13800138000; any other character or
	 * length fails.
	 */
	public boolean isValidMobileNumber(String number) {
		String formatRule = "^1\\d{10}$";
		return Pattern.matches(formatRule, number);
	}

	/**
	 * Removes one prefix or separator per call and recurses until none applies: "+86
	 * 138-0013-8000" gives "86 138-0013-8000", then " 138-0013-8000", then " 13800138000", then
	 * "13800138000". Prefixes repeat too, so "0086138..." loses both zeros before 86 is removed.
	 */
	public String trimMobileNumber(String number) {
		if (number.startsWith("+") || number.startsWith("0")) {
			return trimMobileNumber(number.substring(1));
		}
		if (number.startsWith("86")) {
			return trimMobileNumber(number.substring(2));
		}
		if (number.contains("-")) {
			return trimMobileNumber(number.replaceAll("-", ""));
		}
		if (number.contains(" ")) {
			return trimMobileNumber(number.replaceAll(" ", ""));
		}
		return number;
	}

	private void inCreateView() {
		mProgersssDialog = new ProgersssDialog(this);
		tv1 = (TextView) findViewById(R.id.tv1);
		// Two package names get a different invitation text on tv1; other packages keep the
		// layout's text.
		if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang") || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
			tv1.setText("邀请爱家云视频的好友加入亲情圈");
		}

		img_list = (ImageView) findViewById(R.id.img_list);
		img_list2 = (ImageView) findViewById(R.id.img_list2);
		relat_address_list = (RelativeLayout) findViewById(R.id.relat_address_list);
		relat_address_list.setOnClickListener(this);
		relat_phone_address_list = (RelativeLayout) findViewById(R.id.relat_phone_address_list);
		relat_phone_address_list.setOnClickListener(this);

		but_upload = (Button) findViewById(R.id.btn_title);
		((TextView) findViewById(R.id.tv_title)).setText("新建亲情圈");
		but_upload.setOnClickListener(this);
		back_img = (ImageView) findViewById(R.id.iv_back);
		back_img.setOnClickListener(this);
		edt_familay_name = (EditText) findViewById(R.id.edt_familay_name);
		edt_family_discreab = (EditText) findViewById(R.id.edt_family_discreab);
		add_img = (ImageView) findViewById(R.id.add_img);
		add_img.setOnClickListener(this);
		add_img.setImageResource(R.drawable.default_photo);
		adress_list = (ListView) findViewById(R.id.adress_list);
		adress_list2 = (ListView) findViewById(R.id.adress_list2);
		// Selections start empty each time the screen is created.
		selectedItem = new ArrayList<String>();
		selectedItem2 = new ArrayList<String>();
		adress_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the row's checkbox through the ViewHolder stored as the view tag, then
				// records the new state by position in the adapter's static selection map.
				AdapterAddreslist.ViewHolder holder = (AdapterAddreslist.ViewHolder) view.getTag();
				holder.cb.toggle();
				AdapterAddreslist.getIsSelected().put(position, holder.cb.isChecked());
				if (holder.cb.isChecked() == true) {
					// Positions index RequestUserData, the list behind this adapter;
					// remove(Object) drops the first equal number.
					selectedItem.add(RequestUserData.get(position).getTEL());
				}else {
					selectedItem.remove(RequestUserData.get(position).getTEL());
				}
				// The array is rebuilt in full on every tap, so it mirrors selectedItem when
				// submit reads it.
				selectedTels = new String[selectedItem.size()];
				for (int i = 0; i < selectedItem.size(); i++){
					selectedTels[i] = selectedItem.get(i);
				}
			}
		});
		adress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdapterAddreslistTwo.ViewHolder holder = (AdapterAddreslistTwo.ViewHolder) view.getTag();
				holder.cb.toggle();
				AdapterAddreslistTwo.getIsSelected().put(position, holder.cb.isChecked());
				if (holder.cb.isChecked() == true) {
					// Same scheme for server friends, keyed by the GUID taken from friendList at
					// that position.
					selectedItem2.add(friendList.get(position).getUserGUID());
				}else {
					selectedItem2.remove(friendList.get(position).getUserGUID());
				}
				selectedFriendGuids = new String[selectedItem2.size()];
				for (int i = 0; i < selectedItem2.size(); i++){
					selectedFriendGuids[i] = selectedItem2.get(i);
				}
			}
		});

		// Both lists start collapsed under an up arrow; the drawable set depends on the package
		// config.
		if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
			img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
			Log.d("chenjun", "1");
			adress_list.setVisibility(View.GONE);
			img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
			Log.d("chenjun", "1");
			adress_list2.setVisibility(View.GONE);
		}else {
			img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
			Log.d("chenjun", "1");
			adress_list.setVisibility(View.GONE);
			img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
			Log.d("chenjun", "1");
			adress_list2.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.add_img:
				// Opens the album with the current selection; the result returns to
				// onActivityResult under ACTIVITY_REQUEST_SELECT_PHOTO.
				Album.startAlbum(AddFamilyFriend.this, ACTIVITY_REQUEST_SELECT_PHOTO, 1,pathResultList);
				break;
			case R.id.btn_title:
				familyName = edt_familay_name.getText().toString().trim();
				familyDiscreab = edt_family_discreab.getText().toString().trim();

				// The name is required; it is trimmed first, so spaces alone count as empty.
				if (familyName.isEmpty()) {
					Toast.makeText(AddFamilyFriend.this, "输入不完整",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty description is sent as a single space, not an empty string.
				if (familyDiscreab.isEmpty()) {
					familyDiscreab = " ";
				}
				// Without a chosen bitmap the default drawable is converted to bytes; the format
				// argument below stays "png" whichever source filled byteArray.
				if (photo == null){
					byteArray = PhotoFormatTools.getInstance().Drawable2Bytes(getResources().getDrawable(R.drawable.default_photo));
				}

				// Checked before the progress dialog shows, so when offline only the toast
				// appears.
				if (EvmUtils.isNetworkAvailables(AddFamilyFriend.this)) {
					mProgersssDialog.show();

					createGroupSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
						@Override
						public BaseResult run() {
							// Runs off the main thread; selectedTels and selectedFriendGuids are
							// read when the block runs and are null if their list was never
							// tapped.
							return UMSInteractive.getInstance().createCustomGroup(userGUID, "1", familyName, familyDiscreab,"png", byteArray, selectedTels, selectedFriendGuids, UserPassword);
						}
					},ASYNC_INVOKE_TYPE_CREATE_GROUP, asyncRequestTelHandler);
				} else {
					Toast.makeText(AddFamilyFriend.this, "网络连接错误，请检查网络连接",Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.iv_back:
				finish();
				break;
			case R.id.relat_address_list:
				// An odd counter hides the friends list with an up arrow and an even one shows it
				// with a down arrow; the counter advances either way.
				if (time%2==1){
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
						Log.d("chenjun", "1");
						adress_list.setVisibility(View.GONE);
					}else {
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
						Log.d("chenjun", "1");
						adress_list.setVisibility(View.GONE);
					}
				}else{
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_down));
						Log.d("chenjun", "2");
						adress_list.setVisibility(View.VISIBLE);
					}else {
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_drop));
						Log.d("chenjun", "2");
						adress_list.setVisibility(View.VISIBLE);
					}
				}
				time++;
				break;
			case R.id.relat_phone_address_list:
				// Same toggle for the phone contact list, driven by time2.
				if (time2%2==1){
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
						img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
						Log.d("chenjun", "1");
						adress_list2.setVisibility(View.GONE);
					}else {
						img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
						Log.d("chenjun", "1");
						adress_list2.setVisibility(View.GONE);
					}
				}else{
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
						img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_down));
						Log.d("chenjun", "2");
						adress_list2.setVisibility(View.VISIBLE);
					}else {
						img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_drop));
						Log.d("chenjun", "2");
						adress_list2.setVisibility(View.VISIBLE);
					}
				}
				time2++;
				break;
		}
	}

	private Uri CameraCaptureUri = null;

	/**
	 * Builds a cropping ImagePicker and a two-item bottom sheet: position 0 picks from the
	 * gallery, 1 takes a photo. The picker is kept in a field so activity and permission results
	 * can be forwarded to it. Always returns 0.
	 */
	public int showAvatarSourceDialog() {
		imagePicker = new ImagePicker();
		imagePicker.setTitle("设置头像");
		imagePicker.setCropImage(true);

		List<CharSequence> list = new ArrayList<>();
		list.add("相册");
		list.add("拍摄");

		DialogUIUtils.showBottomSheetAndCancel(AddFamilyFriend.this, list, "取消", new DialogUIItemListener() {
			@Override
			public void onItemClick(CharSequence text, int position) {
				switch (position) {
					case 0:
						imagePicker.startChooser(AddFamilyFriend.this, new ImagePicker.Callback() {
							@Override
							public void onPickImage(Uri imageUri) {
								Log.d(TAG, "imageUri=" + imageUri);
							}

							@Override
							public void onCropImage(Uri imageUri) {
								// The cropped image is loaded, shown and re-encoded as JPEG at
								// quality 100 into byteArray; a load failure is only printed and
								// leaves byteArray as it was.
								Log.d(TAG, "imageUri=" + imageUri);
								if (imageUri != null) {
									try {
										photo = MediaStore.Images.Media.getBitmap(AddFamilyFriend.this.getContentResolver(), imageUri);
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
										byteArray = baos.toByteArray();
										Log.d(TAG, "byteArray=" + byteArray);
										add_img.setImageBitmap(photo);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void cropConfig(CropImage.ActivityBuilder builder) {
								// The crop box is a 3:2 rectangle with a requested 300×200 output
								// and no guidelines.
								builder
										.setMultiTouchEnabled(false)
										.setGuidelines(CropImageView.Guidelines.OFF)
										.setCropShape(CropImageView.CropShape.RECTANGLE)
										.setRequestedSize(300, 200)
										.setAspectRatio(3, 2);
							}

							@Override
							public void onPermissionDenied(int requestCode, String[] permissions,
														   int[] grantResults) {

							}
						});
						break;
					case 1:
						// The camera branch repeats the gallery branch's crop and storage steps.
						imagePicker.startCamera(AddFamilyFriend.this, new ImagePicker.Callback() {
							@Override
							public void onPickImage(Uri imageUri) {

							}

							@Override
							public void onCropImage(Uri imageUri) {
								Log.d(TAG, "imageUri=" + imageUri);
								if (imageUri != null) {
									try {
										photo = MediaStore.Images.Media.getBitmap(AddFamilyFriend.this.getContentResolver(), imageUri);
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
										byteArray = baos.toByteArray();
										Log.d(TAG, "byteArray=" + byteArray);
										add_img.setImageBitmap(photo);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void cropConfig(CropImage.ActivityBuilder builder) {
								builder
										.setMultiTouchEnabled(false)
										.setGuidelines(CropImageView.Guidelines.OFF)
										.setCropShape(CropImageView.CropShape.RECTANGLE)
										.setRequestedSize(300, 200)
										.setAspectRatio(3, 2);
							}

							@Override
							public void onPermissionDenied(int requestCode, String[] permissions,
														   int[] grantResults) {

							}
						});
						break;
				}
			}

			@Override
			public void onBottomBtnClick() {
				Log.i("asd", "asd");
			}
		}).show();

		return 0;
	}

	/* 选用相机 */
	private void choseHeadImageFromCameraCapture() {
		// With external storage mounted, the camera writes the full image to IMAGE_FILE_NAME in
		// the storage root; without it, only a small bitmap comes back in the result extras.
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME)));
		}
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}
	/* 创建提取的头像的内容 */
	private void setImageToHeadView(Intent intent) {
			// Uses the "data" extra when extras exist, else decodes the file at
			// PathDealUtil.CACHE_PATH; if no bitmap results, the view and byteArray are left
			// unchanged.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
			} else {
				try {
					photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (photo == null) {
				return;
			}
			add_img.setImageBitmap(photo);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byteArray = baos.toByteArray();
	}

	/*
	 * 判断sdcard是否被挂载
	 */
	public static boolean hasSdcard() {
		// True only for the MEDIA_MOUNTED state, so read-only storage returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <p>根据Uri获取文件的真实路径
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		// A null uri gives null; a missing or "file" scheme returns the path as is; "content"
		// reads the media DATA column of the first row; other schemes and failed queries give
		// null.
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null){
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)){
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)){
			final String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA };
			final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					final int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * <p>处理拍照及提取图片之后的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results stop here, except on the system that PermissionUtil reports as
		// "sys_miui", where handling continues.
		if (resultCode == Activity.RESULT_CANCELED && !PermissionUtil.getSystem().equals("sys_miui")) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_REQUEST_SELECT_PHOTO){
			String type = data.getStringExtra("type");
			// Camera shots go into a separate buffer and replace the album selection.
			if (type != null && type.equals("CAMERA")){
				pathResultListBuff = (ArrayList<String>) Album.parseResult(data);
			}else {
				pathResultList = (ArrayList<String>) Album.parseResult(data);
			}
			// The list is created on first use so that the buffer copy below has a target.
			if (pathResultList == null){
				pathResultList = new ArrayList<String>();
			}
			if (pathResultListBuff != null){
				pathResultList.clear();
				pathResultList.addAll(pathResultListBuff);
				pathResultListBuff = null;
			}
			// Only the first path is shown, even if the album returned several.
			if (!pathResultList.isEmpty()) {
				showPhoto(pathResultList);
			}
		}
		// Crop chain: a gallery pick is sent to cropping, a camera capture is cropped from its
		// stored file, and the crop result becomes the head image; each step re-enters this method
		// with the next request code.
		switch (requestCode) {
			case CODE_GALLERY_REQUEST:
				oldUri = data.getData(); // 获得图片的uri
				startActivityForResult(PathDealUtil.getInstance().cropRawPhoto(oldUri, this,isSquare), CODE_RESULT_REQUEST); // 裁剪图片
				break;
			case CODE_CAMERA_REQUEST:
				Intent intent = PathDealUtil.getInstance().cropCapturedPhoto(this,false);
				if (intent != null)
					startActivityForResult(intent, CODE_RESULT_REQUEST);// 裁剪图片
				break;
			case CODE_RESULT_REQUEST:
				if (data != null) {
					setImageToHeadView(data); // 让刚才选择裁剪得到的图片显示在界面上
				}
				break;
			default:
				break;
		}
		// The picker is only created by showAvatarSourceDialog, so before that call its results
		// are not forwarded.
		if (imagePicker != null) {
			imagePicker.onActivityResult(AddFamilyFriend.this, requestCode, resultCode, data);
		}
	}


	private void showPhoto(List<String> resultList) {
		// Decodes the file at full size and replaces both photo and byteArray; the path must point
		// to a readable image file.
		photo = BitmapFactory.decodeFile(resultList.get(0).toString());
		add_img.setImageBitmap(photo);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byteArray = baos.toByteArray();
	}


	private final String mDynamicPermissions[] = new String[]{
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission_group.CAMERA,
	};
	private String[] getmDynamicPermissions = new String[]{
			Manifest.permission.CAMERA,
	};
	private int CAMERA_PERMISSION_REQUEST_CODE=166;
	/**
	 * Acts only on Android 6.0 and later, where runtime permissions exist; if any entry is
	 * missing, all of them are requested together with request code 1.
	 */
	private void requestDynamicPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				boolean granted = true;
				for (int i = 0; i < mDynamicPermissions.length; i++) {
					if (checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
						granted = false;
						Log.d(TAG, "requestPermissions " + mDynamicPermissions[i]);
					} else {
						Log.d(TAG, mDynamicPermissions[i] + " has granted");
					}
				}

				if (!granted) {
					requestPermissions(mDynamicPermissions, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Results go to the image picker first, before this screen's own check.
		imagePicker.onRequestPermissionsResult(AddFamilyFriend.this, requestCode, permissions, grantResults);

		boolean granted = true;
		// grantResults is read in step with permissions; any denial leads to one toast after the
		// loop.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
			} else {
				Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
			}
		}

		if (!granted) {
			Toast.makeText(AddFamilyFriend.this,"没有获取到权限，重新请求，或者关闭app",Toast.LENGTH_SHORT).show();
		}
	}
}
