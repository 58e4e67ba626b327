/*
 * Lets the user pick people to invite into the group named by the grpGUID intent extra, from two
 * collapsible lists: the account's friends and the phone contacts found by a server search. On
 * create it reads the device contacts, normalises them to 11-digit mobile numbers, and starts two
 * async requests: a multi-number search and a friend-list fetch. Both results come back to one
 * Handler that routes them by invoke type and serial. The handler fills each list's adapter, and
 * the contact list is also sorted and given first-letter data for the side bar. Tapping rows
 * collects phone numbers and friend GUIDs, and the title button sends both arrays in one invite
 * request, closing the screen when it returns result 0.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterAddreslistFamily;
import com.norrebex.cloudvideo.common.adapter.AdapterAddreslistTwo;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter.CodeBlock;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CustomGroupInviteMemberResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The serial fields decide which async responses are applied, and the selection lists filled by
 * the row listeners feed the invite request.
 */
public class FamilyInviteFriend extends BaseActivity implements  OnClickListener{
	private static final String TAG = "FamilyInviteFriend";
	/**
	 * Tags passed to AsyncInvokeAdapter and read back from the message's invokeType extra to route
	 * each result in the handler.
	 */
	private static  final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
	private static final String ASYNC_INVOKE_TYPE_INVITE_MEMBER = "newGroup";
	
	private static final String ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS="addressFriendsList";
	private ImageView lin_back,img_list,img_list2;
	private Button  but_invite_friends_sur;//确定
	/**
	 * Serials returned by AsyncInvokeAdapter.invoke for the latest invite, contact search and
	 * friend-list request; the handler ignores results whose serial differs.
	 */
	private int inviteMemberSerial,MultiTELSearchGroup,addressListFriendList;
	private ListView adress_list,adress_list2;
	/**
	 * Phone numbers (TEL) of checked rows in the contact list; arrayList is rebuilt from it after
	 * each tap.
	 */
	private ArrayList<String> selectedItem;
	/**
	 * User GUIDs of checked rows in the friend list; array is rebuilt from it after each tap.
	 */
	private List<String> selectedItem2=null;
	private String grpGUID;
	private AdapterAddreslistFamily      mAdapterPhoneNum;
	private AdapterAddreslistTwo   mAdapterAdressList;
	/**
	 * Contact-search users in sorted display order; row positions in adress_list2 index into this
	 * list.
	 */
	private List<MultiTELSearchResult.User> RequestUserData;
	private List<UMSUser> friendList;
	/**
	 * Contact display name to normalised mobile number; a name seen twice keeps its last number,
	 * and lookups go from number back to name.
	 */
	private Map<String, String>      mapGetPhoneNumb;	
	private RelativeLayout relat_address_list,relat_phone_address_list;
	private NewSideBar sidebar;
	private TextView                   dialog;
	public  List<String> arrA_Z=null;
	/**
	 * Snapshots of selectedItem2 (array) and selectedItem (arrayList) passed to the invite call;
	 * both stay null until a row in the matching list is tapped.
	 */
	private String[]              array,arrayList;
 	/**
 	 * Tap counters for the two section headers; they start even, so the first tap expands a list
 	 * and each later tap flips it.
 	 */
 	public  int       time=2,time2=2;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); 
		// Picks the sc_ layout set when the package config says so; the same check picks the
		// matching arrow drawables further down.
		if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion())
		{
			setContentView(R.layout.sc_activity_family_invited_friends);
		}
		else
		{
			setContentView(R.layout.activity_family_invited_friends);
		}
		// getExtras() is null when the intent has no extras, so the caller must pass grpGUID.
		grpGUID =this.getIntent().getExtras().getString("grpGUID");
		// Views and selection lists are bound before the requests below are started, because their
		// results are set on these ListViews.
		inCreateView();
		loadPhoneContacts(this);
		loadFriendList();
		sideBarInit();
	}
	/**
	 * Wires the letter side bar to the contact list: a touched letter is mapped to the adapter
	 * position of its section and the list scrolls there.
	 */
	private void sideBarInit() {
		sidebar = (NewSideBar) this.findViewById(R.id.sidebar);
		dialog = (TextView) this.findViewById(R.id.dialog);
		sidebar.setTextViewDialog(dialog);
		sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {
			@Override
			public void onTouchedLetterChange(String touchedLetter) {
				Log.d("sidebar", "sidebar is touched " + touchedLetter);
				// The contact adapter exists only after the search result arrives, so touches
				// before that do nothing.
				if (mAdapterPhoneNum == null) {
					return;
				}
				int position = mAdapterPhoneNum.getPositionForSelection(touchedLetter.charAt(0));
				Log.d("sidebar", "position is " + position);
				// -1 means no row starts with that letter, so the list is left where it is.
				if (position != -1) {
					adress_list2.setSelection(position);
				}
			}
		});
	}
	/**
	 * 得到转换后的拼音以及ABCD+#
	 */
	public void setPinYing(List<MultiTELSearchResult.User> enties) {
		// Looks up each user's contact name by TEL, stores its pinyin, and uses the upper-cased
		// first letter as section key, with # for anything outside A-Z. The distinct keys are
		// sorted and given to the side bar. Example: first letters Z, b, 3 give keys Z, B, # and a
		// side bar of #, B, Z, since # sorts before letters.
		arrA_Z=new ArrayList<String>();
		for (int i = 0; i < enties.size(); i++) {
			UMSUser indexItem=enties.get(i);
			String nam=PinyinUtils.getPinYin(getKeyByValue(mapGetPhoneNumb, enties.get(i).getTEL()));
			String pinyin = nam.substring(0, 1).toUpperCase();
			indexItem.setPinYin(nam);
			if (pinyin.matches("[A-Z]")) {
				indexItem.setFirstPinYin(pinyin);
				if (!arrA_Z.contains(pinyin)) {
					arrA_Z.add(pinyin);
				}
			} else {
				indexItem.setFirstPinYin("#");
				if (!arrA_Z.contains("#")) {
					arrA_Z.add("#");
				}
			}
		}
		Collections.sort(arrA_Z);
		String[] strListPinYing=new String[arrA_Z.size()];
		for(int i=0;i<arrA_Z.size();i++)
		{
			strListPinYing[i]=arrA_Z.get(i);
		}
		// With no users the side bar keeps its previous letters.
		if(strListPinYing.length>0)
			sidebar.setA_Z(strListPinYing);
	}
	 /**
	  * Reverse lookup by value: scans every entry and returns the key of the last match in
	  * iteration order, or an empty string when nothing matches. Calls here pass a Map<String,
	  * String> and a String, so they resolve to this overload, which is more specific than the raw
	  * one below.
	  */
	 public static String getKeyByValue(Map<String, String> map, String value) {    
	       String key = "";    
	       for (Map.Entry<String, String> e : map.entrySet()) {    
	           Object obj = e.getValue();    
	           if (obj != null && obj.equals(value)) {    
	               key = e.getKey();    
	           }    
	       }    
	               
	       return key;    
	   }
	 /**
	  * Starts the friend-list fetch with the stored user GUID and password; the returned serial is
	  * kept so only this request's result is applied.
	  */
	 private void loadFriendList(){
			addressListFriendList=AsyncInvokeAdapter.invoke(new CodeBlock() {
				@Override
				public BaseResult run() {
					return UMSInteractive.getInstance().getFriendList(
							AppConfig.getInstance(FamilyInviteFriend.this).getUserGUID(),
							AppConfig.getInstance(FamilyInviteFriend.this).getUserLoginPassword()); 
				} 
			},ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS,asyncRequestTelHandler);
		}
		/**
		 * Created with no looper argument, so it runs on the thread that built the activity; each
		 * message's data bundle carries invokeType, serial and a parcelable result.
		 */
		private Handler  asyncRequestTelHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				Bundle data = msg.getData();
				String invokeType = data.getString("invokeType");
				int serial = data.getInt("serial");
				BaseResult baseResult = data.getParcelable("result");
				// Each branch first compares the serial with the latest request of that type, so a
				// stale response is dropped.
				switch(invokeType){
				
				case ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS:
					if(serial == addressListFriendList){
						if(baseResult instanceof GetFriendListResult){
							GetFriendListResult  sr  = (GetFriendListResult)baseResult;
							if(sr!=null)
							{
								// Only result 0 binds the friend list; other codes leave
								// adress_list without an adapter.
								if(sr.getResult() == 0){
									if(sr.getList()!=null)
									{
										friendList =sr.getList();
										for(int i=0;i<friendList.size();i++)
										{
											ELog.i(TAG,"friendList getIconUrl:"+friendList.get(i).getIconUrl()+"");
											ELog.i(TAG,"friendList getUserGUID:"+friendList.get(i).getUserGUID()+"");
											ELog.i(TAG,"friendList getUserName:"+friendList.get(i).getUserName()+"");
											ELog.i(TAG,"friendList isFriendFromBindedUser:"+friendList.get(i).isFriendFromBindedUser()+"");
											ELog.i(TAG,"friendList isSTBUser:"+friendList.get(i).isSTBUser()+"");
											ELog.i(TAG,"friendList isFriend:"+friendList.get(i).isFriend()+"");
										}
										// friendList is kept as a field because row clicks read
										// GUIDs from it by position.
										mAdapterAdressList = new AdapterAddreslistTwo(friendList,FamilyInviteFriend.this);
										adress_list.setAdapter(mAdapterAdressList);
									}
									else
										{
										Log.d(TAG, "friendList  is null");
										}
								}
							}
						}
					}
					break;
				case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP:
					if(serial == MultiTELSearchGroup){
						if(baseResult instanceof MultiTELSearchResult){
							MultiTELSearchResult  sr  = (MultiTELSearchResult)baseResult;
							if(sr!=null)
							{
								// A non-zero result only logs; the contact list then stays without
								// an adapter.
								if(sr.getResult()!=0)
									Log.d(TAG, "err");
								else
								{
									if(sr.getList()!=null)	
									{
										List<MultiTELSearchResult.User> number=sr.getList();
										RequestUserData=new ArrayList<MultiTELSearchResult.User>();
										for(int i=0;i<number.size();i++)
										{
											ELog.i(TAG,"MultiTELSearchGroup getTEL="+number.get(i).getTEL());
											ELog.i(TAG,"MultiTELSearchGroup getUserName="+number.get(i).getUserName());
											ELog.i(TAG,"MultiTELSearchGroup isFriend="+number.get(i).isFriend());
											ELog.i(TAG,"MultiTELSearchGroup getUserGUID="+number.get(i).getUserGUID());
											ELog.i(TAG,"MultiTELSearchGroup getIconUrl="+number.get(i).getIconUrl());
											ELog.i(TAG,"MultiTELSearchGroup isInGroup="+number.get(i).isInGroup());
											ELog.i(TAG,"MultiTELSearchGroup isRegist="+number.get(i).isRegist());
											ELog.i(TAG,"MultiTELSearchGroup Phone UserName="+getKeyByValue(mapGetPhoneNumb,number.get(i).getTEL()));
											 // Section letter from the contact name's pinyin;
											 // setPinYing below overwrites it with # when it is
											 // not A-Z.
											 String nam=PinyinUtils.getPinYin(getKeyByValue(mapGetPhoneNumb, number.get(i).getTEL()));
											String pinyin = nam.substring(0, 1).toUpperCase();
											number.get(i).setFirstPinYin(pinyin);
											// The server's user name is replaced by the contact's
											// name on this phone, found by number.
											number.get(i).setUserName(getKeyByValue(mapGetPhoneNumb,number.get(i).getTEL()));
										}
										// Sets pinyin and section letters on every user and
										// refreshes the side bar letters.
										setPinYing(number);
										RequestUserData.clear();
											RequestUserData.addAll(number);
											// Sorted by the element type's own ordering; the
											// adapter gets this same list, so click positions
											// index RequestUserData directly.
											Collections.sort(RequestUserData);
											mAdapterPhoneNum = new AdapterAddreslistFamily(RequestUserData,FamilyInviteFriend.this);
											adress_list2.setAdapter(mAdapterPhoneNum);
									}	
									else
										Log.d(TAG, "MultiTELSearchGroup getTEL is null");
									}
								}
								else
									{
									Log.d(TAG, "nulll");
									}
						}
					}
					break;
				case ASYNC_INVOKE_TYPE_INVITE_MEMBER:
					if(serial == inviteMemberSerial){
						if(baseResult instanceof CustomGroupInviteMemberResult){
							CustomGroupInviteMemberResult result = (CustomGroupInviteMemberResult)baseResult;
							if(result!=null){
								Log.d("ASYNUOLOAD", "getResult="+result.getResult());
							   // Only 0 counts as success: a toast is shown and the screen closes;
							   // any other code just logs and keeps the current selection.
							   switch(result.getResult())
							   {
							   case 0:
								   Toast.makeText(FamilyInviteFriend.this,"邀请成功",Toast.LENGTH_SHORT).show();
								   finish();
								   break;
							   default:
								   Log.d("ASYNUOLOAD", "default");
							   }
							}
							Log.d("WWW", "1111111111111111");
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		/**
		 * Binds the title bar, both section headers and lists, creates the empty selection lists,
		 * sets the row tap handlers and starts with both lists collapsed.
		 */
		private void inCreateView(){
			lin_back=(ImageView)findViewById(R.id.iv_back);
			lin_back.setOnClickListener(this);
			
			//确定按钮
			but_invite_friends_sur=(Button)findViewById(R.id.btn_title);
			but_invite_friends_sur.setOnClickListener(this);
			
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText("邀请成员");
			
			adress_list   =(ListView)findViewById(R.id.adress_list);
			adress_list2     =(ListView)findViewById(R.id.adress_list2);
			img_list      =(ImageView)findViewById(R.id.img_list);
			img_list2      =(ImageView)findViewById(R.id.img_list2);
			relat_address_list=(RelativeLayout)findViewById(R.id.relat_address_list);
			relat_address_list.setOnClickListener(this);
			relat_phone_address_list=(RelativeLayout)findViewById(R.id.relat_phone_address_list);
			relat_phone_address_list.setOnClickListener(this);
			selectedItem=new ArrayList<String>();
			selectedItem2=new ArrayList<String>();
			adress_list2.setOnItemClickListener(new OnItemClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each row's ViewHolder is its tag; the toggled checkbox state is also
					// recorded by position in the adapter's static selection map.
					AdapterAddreslistFamily.ViewHolder vg=(AdapterAddreslistFamily.ViewHolder)view.getTag();
					vg.cb.toggle();
					AdapterAddreslistFamily.getIsSelected().put(position, vg.cb.isChecked());
					// Adding on check and removing the first equal number on uncheck keeps
					// selectedItem in step with the checked rows.
					if(vg.cb.isChecked())
					{
						selectedItem.add(RequestUserData.get(position).getTEL());
						Log.d("CHENJUN2", "数据加:"+ selectedItem.toString());
						
					}
					else
					{
						selectedItem.remove(RequestUserData.get(position).getTEL());
						Log.d("CHENJUN2", "数据减:"+ selectedItem.toString());
					}
					Log.d("CHENJUN2", "最终数据:"+ selectedItem.toString());
					// Rebuilt on every tap, so arrayList mirrors selectedItem and becomes empty,
					// not null, once all rows are unchecked.
					arrayList=new String[selectedItem.size()];
					for(int i=0;i<selectedItem.size();i++)
					{
						arrayList[i]=selectedItem.get(i);
						
					}
					for(int i=0;i<arrayList.length;i++)
					{
						Log.d("CHENJUN4", "arrayList="+ arrayList[i]);
						
					}
				}
			});
			 adress_list.setOnItemClickListener(new OnItemClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Same scheme as the contact list, but stores the friend's user GUID
							// taken from friendList at the tapped position.
							AdapterAddreslistTwo.ViewHolder vg=(AdapterAddreslistTwo.ViewHolder)view.getTag();
							vg.cb.toggle();
							AdapterAddreslistTwo.getIsSelected().put(position, vg.cb.isChecked());
							if(vg.cb.isChecked())
							{
								
								selectedItem2.add(friendList.get(position).getUserGUID());
								Log.d("CHENJUN1", "添加的="+ selectedItem2.toString());
							}
							else
							{
								selectedItem2.remove(friendList.get(position).getUserGUID());
								Log.d("CHENJUN1", "移除的="+ selectedItem2.toString());
							}
							Log.d("CHENJUN1", "最终数据:"+ selectedItem2.toString());
							// array mirrors selectedItem2 after every tap.
							array=new String[selectedItem2.size()];
							for(int i=0;i<selectedItem2.size();i++)
							{
								array[i]=selectedItem2.get(i);
								
							}
							for(int i=0;i<array.length;i++)
							{
							
								Log.d("CHENJUN3", "array="+ array[i].toString());
								
							}
						}	 
					});
			 // Both lists start hidden with the up arrow, matching the even start value of time
			 // and time2.
			 if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion())
			 {
				 img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
					Log.d("chenjun", "1");
					adress_list.setVisibility(View.GONE);
					img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
					Log.d("chenjun", "1");
					adress_list2.setVisibility(View.GONE);
			 }
			 else
			 {
				    img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
					Log.d("chenjun", "1");
					adress_list.setVisibility(View.GONE);
					img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
					Log.d("chenjun", "1");
					adress_list2.setVisibility(View.GONE);
			 }
			
		}
		
		/**
		 * Handles back, the invite button and the two section headers that expand or collapse
		 * their lists.
		 */
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_title:
				// These locals are captured by the request block; the selection arrays are fields,
				// read when the request runs.
				String userGUID=AppConfig.getInstance(FamilyInviteFriend.this).getUserGUID();
				String UserPassword=AppConfig.getInstance(FamilyInviteFriend.this).getUserLoginPassword();
				
				if(arrayList!=null)
					{
					for(int i=0;i<arrayList.length;i++)
					{
					Log.d("datas2=", "arrayList1=" + arrayList[i]);
					}
					}
				if(array!=null)
					{
					for(int i=0;i<array.length;i++)
					{
					Log.d("datas2=", "array2=" + array[i]);
					}
					}
				// The empty-selection toast shows only while neither list has been tapped;
				// otherwise both arrays are sent, one of them possibly null.
				if(arrayList==null&&array==null)
				{
					Toast.makeText(FamilyInviteFriend.this, "选择为空", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Without a network the request is not started and the selection is kept.
					if(EvmUtils.isNetworkAvailables(FamilyInviteFriend.this)) 
					{
						Log.d("InviteFriends", "grpGUID="+grpGUID);
						Log.d("InviteFriends", "userGUID="+userGUID);
						Log.d("InviteFriends", "arrayList="+arrayList);
						Log.d("InviteFriends", "array="+array);
						// The serial is stored so the handler acts only on this invite's result; a
						// second tap replaces it.
						inviteMemberSerial =AsyncInvokeAdapter.invoke(new CodeBlock() {
							@Override
							public BaseResult run() {
						return UMSInteractive.getInstance().customGroupInviteMember(
								userGUID, grpGUID, arrayList,array,UserPassword);
							}
						},ASYNC_INVOKE_TYPE_INVITE_MEMBER,asyncRequestTelHandler);
					}
					else
					{
						Toast.makeText(FamilyInviteFriend.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.relat_address_list:
				// Odd count collapses, even count expands. Example: time starts at 2, so the first
				// tap shows the friend list and makes time 3; the next tap hides it and makes time
				// 4.
				if (time % 2 == 1)
				{
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion())
					{
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
						Log.d("chenjun", "1");
						adress_list.setVisibility(View.GONE);
					}
					else
					{
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
						Log.d("chenjun", "1");
						adress_list.setVisibility(View.GONE);
					}
				}
				else
				{
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion())
					{
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_down));
						Log.d("chenjun", "2");
						adress_list.setVisibility(View.VISIBLE);
					}
					else
					{
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_drop));
					}
					Log.d("chenjun", "2");
					adress_list.setVisibility(View.VISIBLE);
				}
				 time++;
				 break;
				 case R.id.relat_phone_address_list:
						// Same odd/even toggle for the contact list, driven by time2.
						if (time2 % 2 == 1) 
						{
							if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) 
							{
								img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
								Log.d("chenjun", "1");
								adress_list2.setVisibility(View.GONE);
							}
							else
							{
						    	img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
								Log.d("chenjun", "1");
								adress_list2.setVisibility(View.GONE);
							}
						}
						else
						{
							if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion())
							{
								img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_down));
								Log.d("chenjun", "2");
								adress_list2.setVisibility(View.VISIBLE);
							}
							else
							{
								img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_drop));
								Log.d("chenjun", "2");
								adress_list2.setVisibility(View.VISIBLE);
							}
						}
						 time2++;
						 break;
			default:
				break;
			}
			
		}
	  /**
	   * Reads all phone rows from the contacts provider, keeps only numbers that normalise to a
	   * valid mobile number, and sends them in one multiTELSearch request. If the query returns
	   * null, the map stays empty and no search is sent.
	   */
	  private void loadPhoneContacts(Context context)
	  {
		    // A null projection and selection return all columns of every phone row, and one
		    // contact can have several rows.
		    Cursor cursor =context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null); 
		    mapGetPhoneNumb = new HashMap<String, String>();  
		    if(cursor == null) {
		        return;
		    }
		    while (cursor.moveToNext()) {
		        //取得联系人的电话号码  
		        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		        //取得联系人名字  
		        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		        String formatNumber = trimMobileNumber(number);
                if (isValidMobileNumber(formatNumber))
                {
                	 // Keyed by name, so several numbers under one contact name leave only the
                	 // last valid one.
                	 mapGetPhoneNumb.put(name, formatNumber);
                }
		    }  
		    cursor.close();  
		    // Copies the numbers into an array in map iteration order; it is final so the request
		    // block can capture it.
		    final String[] targetStr=new String[mapGetPhoneNumb.size()];
		    int i=0;
	  		  for(Entry<String, String> entry : mapGetPhoneNumb.entrySet()) {
	  	           String key = entry.getKey();
	  	           targetStr[i]=entry.getValue();
	  	           i++;
	  	        }  
	  		  for(int h=0;h<targetStr.length;h++)
					{
						ELog.i(TAG,"targetStr="+targetStr[h]+"");		
					}
	  		MultiTELSearchGroup=AsyncInvokeAdapter.invoke(new CodeBlock() {	
			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().multiTELSearch(
						AppConfig.getInstance(FamilyInviteFriend.this).getUserGUID(), "", targetStr, 
						AppConfig.getInstance(FamilyInviteFriend.this).getUserLoginPassword());
			}
		},ASYNC_INVOKE_TYPE_MULT_TEL_GROUP,asyncRequestTelHandler);		     
		  }  
	  /**
	   * Untyped twin of the reverse lookup above, with the same last-match and
	   * empty-string-on-miss behaviour; the matched key is cast to String, so a map with other key
	   * types throws ClassCastException on a match.
	   */
	  public  static String getKeyByValue(Map map,Object value) 
	    {
	        String key="";
	        Set entrySet=map.entrySet();
	        for (Iterator it=entrySet.iterator();it.hasNext();)
	        {
	            Map.Entry me=(Map.Entry)it.next();
	            Object entryValue=me.getValue();
	            if (entryValue!=null && entryValue.equals(value))
	            {
	                key=(String)me.getKey();
	            }
	        }
	        return key;
	    }                     
		   //是否为11位、以1开头的手机号
	    public  boolean   isValidMobileNumber(String call_log)
	    {
	        // Matches exactly 11 digits starting with 1; e.g. 13812345678 passes, while 1381234567
	        // (10 digits) and 23812345678 fail.
	        return Pattern.matches("^1\\d{10}$", call_log);
	    }
   //去掉号码前缀（+、0、86）以及其中的“-”和空格
	    public String   trimMobileNumber(String call_log)
	    {
	    	// Strips one leading + or 0 per call, then a leading 86, then all dashes, then all
	    	// spaces, and recurses after every change so that a prefix exposed later is also
	    	// stripped. Example: "+86 138-1234-5678" loses the +, then 86, then its dashes, then
	    	// the leading space, giving "13812345678". Recursion stops once none of the four cases
	    	// applies.
	    	if(call_log.startsWith("+")||call_log.startsWith("0"))
	    	{
	    		return trimMobileNumber(call_log.substring(1));
	    	}
	    	else if(call_log.startsWith("86"))
	    	{
	    		return trimMobileNumber(call_log.substring(2));
	    	}
	    	else if(call_log.contains("-"))
	    	{
	    		return trimMobileNumber(call_log.replaceAll("-", ""));
	    	}
	    	else if(call_log.contains(" "))
	    	{
	    		return trimMobileNumber(call_log.replaceAll(" ", ""));
	    	}
	    	else
	    		return call_log;
	    }
}
