/*
 * Runs a dial-pad screen for network voice calls: a 15-cell grid holds twelve digit and symbol
 * keys plus contacts, call and call-log cells, and typed digits are kept in a StringBuilder that
 * mirrors the EditText. Every server request goes through AsyncInvokeAdapter.invoke, which returns
 * a serial, and every reply comes back to asyncInvokeHandler tagged with an invokeType and that
 * serial. Startup chains three requests: the guest check sets checkFlag, a checkFlag of 1 leads to
 * the bound-account lookup, and that leads to the remaining-time query, which fills remindTime.
 * Until checkFlag is 1, the contacts, call-log and call actions only show the tips popup.
 */
package com.norrebex.cloudvideo.common.sc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.view.CommonPopupWindow;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.bean.JsonRootBean;
import com.norrebex.cloudvideo.csInteractive.aums.bean.PhoneTimeBean;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CommonUtil;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ViewInterface so that getChildView can attach click handlers to the tips popup built
 * in showPop.
 */
public class SCCallActivity extends BaseActivity implements CommonPopupWindow.ViewInterface{
    private EditText phoneNumEditText; // 输入号码的文本框
    private GridView keyBoardView ;//键盘
    /**
     * Debounce window in milliseconds for the call key; a second call press must come more than
     * this long after the last accepted one.
     */
    public static final long TIME_INTERVAL = 1000;
    /**
     * Raw list of image resource ids, indexed by grid position 0 to 14; setView fills it, and the
     * adapter reads from it.
     */
    private List keyValueList ;
    private String[] strKey;
    /**
     * Working copy of the dialed number. Every key insert and delete edits this builder first, and
     * then the whole text is pushed into phoneNumEditText with setText.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    // 光标
    private int editCursor = 0;
    // 确定删除光标
    private boolean isDelEditCursor;
    /**
     * Result of the guest check. It starts at 0, so every gated action shows the popup until a
     * guest reply sets it to 1.
     */
    private int checkFlag;
    /**
     * Serial of the pending guest request. A guest reply is acted on only when its serial matches
     * this value.
     */
    private int getGuest;
    private Button btnCall;//拨打按钮
    private AppConfig mAppConfig;
    /**
     * Stays empty until a bound-account reply supplies a GUID. When it is non-empty, calls and
     * phone-time queries use it instead of the app's own user GUID.
     */
    private String mStbUserId = "";
    /**
     * Remaining call time as returned by the phone-time reply. The call key refuses to dial while
     * this is 0, and it is 0 until that reply arrives.
     */
    private int remindTime = 0;
    /**
     * Time of the last accepted call press, in milliseconds since the epoch.
     */
    private long mLastClickTime = 0;
    private ImageView imgCon;//通讯录按钮
    /**
     * Serial of the latest voice-call request. Replies of both the voicecall and voiceremind types
     * are checked against it.
     */
    private int voiceofCall;
    /**
     * Shared by the bound-account and phone-time requests, so each new request makes replies to
     * the earlier one stale.
     */
    private int accountSerial;
    private CommonPopupWindow popupWindow;
    private TextView tvTime;//通话剩余时长
    private ImageView imgCall;//通话记录按钮

    // AsyncInvoke Type
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private static final String ASYNC_INVOKE_TYPE_REMIND = "voiceremind";
    private static final String ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT = "setUserInfo";
    private static final String ASYNC_INVOKE_TYPE_GET_PHONE_TIME = "getPhoneTimes";
    private static final String ASYNC_INVOKE_TYPE_Guest = "getguest";

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity, and
     * the view updates below run on that thread.
     */
    private Handler asyncInvokeHandler = new Handler() {

        public void handleMessage(Message msg) {

            // Each reply carries its request type, the serial returned by invoke, and a Parcelable
            // BaseResult.
            Bundle _b = msg.getData();
            String _invokeType = _b.getString("invokeType");
            int _serial = _b.getInt("serial");
            BaseResult _result = _b.getParcelable("result");

            // Voice Call 语音呼叫
            int i = -1;
            // Turns the request-type string into a small index. An unrecognized type leaves i at
            // -1, so the second switch does nothing.
            switch (_invokeType)
            {
                case ASYNC_INVOKE_TYPE_VOICE:
                    i = 0;
                    break;
                case ASYNC_INVOKE_TYPE_REMIND:
                    i = 1;
                    break;
                case ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT:
                    i = 2;
                    break;
                case ASYNC_INVOKE_TYPE_GET_PHONE_TIME:
                    i = 3;
                    break;
                case ASYNC_INVOKE_TYPE_Guest:
                    i = 4;
                    break;

            }

            switch (i) {
                case 0:
                    // A stale serial or an unexpected result class makes the reply be ignored.
                    if (voiceofCall == _serial && _result instanceof VoiceCallResult)
                    {
                        VoiceCallResult _vcr = (VoiceCallResult) _result;
                        // A non-zero result code means the call was not placed, and the server's
                        // message is shown. A result of 0 opens the waiting screen.
                        if (_vcr.getResult() != 0)
                        {
                            BuildUtils.setToast(SCCallActivity.this,_vcr.getResultMsg());
                        }else
                        {
                            Intent intent = new Intent();
                            intent.setClass(SCCallActivity.this, VoiceWaitActivity.class);
                            startActivity(intent);
                        }
                    }break;
                case 1:
                    if (voiceofCall == _serial && _result instanceof VoiceCallResult) {
                        // This branch reads the remaining time from getCallid as a count of
                        // seconds and formats it with TimeUtils.secToTime.
                        VoiceCallResult _cdr = (VoiceCallResult) _result;
                        if (_cdr.getResult() != 0)
                        {
                            tvTime.setText("剩余通话时长:"+"00:00:00");
                            BuildUtils.setToast(SCCallActivity.this, "获取数据失败");
                        }else {
                            if (_cdr.getCallid() != null) {
                                tvTime.setText("剩余通话时长:"+TimeUtils.secToTime(Integer.valueOf(_cdr.getCallid())));
                            }else {
                                tvTime.setText("剩余通话时长:" + "00:00:00");
                            }
                        }
                    }
                    break;
                case 2:
                    // The user-info and phone-time requests share the accountSerial serial.
                    // Starting getPhoneTime replaces it, so after that point only the phone-time
                    // reply matches.
                    if (accountSerial == _serial && _result instanceof GetUmsBindedAccountResult) {
                        GetUmsBindedAccountResult gbar = (GetUmsBindedAccountResult)_result;
                        if (gbar != null) {
                            int code = gbar.getResult();
                            // Only codes 0 and UNKNOWN_ERROR are handled; any other code changes
                            // nothing.
                            switch(code){
                                case 0:
                                    if (gbar.isHasBindedAccount())//有绑定账号
                                    {
                                        // A bound set-top-box account supplies the GUID used for
                                        // both the time query and later calls.
                                        mStbUserId = gbar.getSTBUserJson().getGUID();
                                        getPhoneTime(mStbUserId);

                                    } else//未绑定账号
                                    {
                                        // With no bound account, the time query uses the app
                                        // user's own GUID, and mStbUserId stays empty.
                                        getPhoneTime(AppConfig.getInstance(SCCallActivity.this).getUserGUID());
                                    }
                                    break;
                                case BaseResult.UNKNOWN_ERROR:
                                    Toast.makeText(SCCallActivity.this, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                            break;
                        }
                    } break;
                case 3:
                    if (accountSerial == _serial && _result instanceof PhoneTimeBean) {
                        PhoneTimeBean phoneTimeResult = (PhoneTimeBean)_result;
                        if (phoneTimeResult != null) {
                            int code = phoneTimeResult.getResult();
                            switch(code){
                                case 0:
                                    // Stored unchanged so that the dial checks and the contact and
                                    // call-log screens receive the raw value.
                                    remindTime = phoneTimeResult.getRemainingTime();
                                    if (remindTime > 0) {
                                        // Integer division by 60 shows whole minutes; for example,
                                        // 150 becomes 2 and the remaining 30 are dropped.
                                        tvTime.setText("剩余通话时长:" + phoneTimeResult.getRemainingTime() / 60 + "分钟");
                                    } else {
                                        tvTime.setText("剩余通话时长:" + "0分钟");
                                    }
                                    break;
                                // Code 1 shows zero minutes and leaves remindTime as it was.
                                case 1:
                                    tvTime.setText("剩余通话时长:" +"0分钟");
                                    Toast.makeText(SCCallActivity.this, "暂无通话时长", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                            break;
                        }
                    } break;
                case 4:
                    if (getGuest == _serial && _result instanceof JsonRootBean)
                    {
                        JsonRootBean guestResult = (JsonRootBean) _result;
                        // The next step depends on the flag: any value other than 1 shows the tips
                        // popup, and 1 continues to the bound-account lookup, which in turn
                        // triggers the phone-time query.
                        checkFlag = guestResult.getCheckFlag();
                        if (checkFlag != 1)
                        {
                            showPop();
                        } else {
                            getBindedAccount();
                        }
                    }break;

            }

            super.handleMessage(msg);
        }
    };

    /**
     * Grid positions follow setView's lists: 0 to 11 type strKey characters, 12 opens contacts, 13
     * dials, and 14 opens the call log.
     */
    GridView.OnItemClickListener itemClickListener = new GridView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View v, int position, long arg3)
        {
            if (position == 12)
            {
                if (checkFlag != 1)
                {
                    showPop();
                } else {
                    Intent intent = new Intent();
                    // The contacts screen gets the STB user id, which may be empty, together with
                    // the current remaining time.
                    intent.putExtra("userid", mStbUserId);
                    intent.putExtra("remindtime", remindTime);
                    intent.setClass(SCCallActivity.this, SCContactsActivity.class);
                    startActivity(intent);
                }

            } else if (position == 13)
            {
                // Each check runs in turn: an empty number, the guest flag, zero remaining time,
                // and then the debounce window.
                if (phoneNumEditText.getText().length() == 0)
                {
                    BuildUtils.setToast(SCCallActivity.this, "请先输入手机号码");
                    return;
                } else {
                    if (checkFlag != 1)
                    {
                        showPop();
                    }else {
                        if (remindTime == 0) {
                            BuildUtils.setToast(SCCallActivity.this,  "暂无通话时长，无法拨打网络电话");
                        }else {
                            // Example: with an accepted press at 5000 ms, a press at 5800 (800
                            // apart) only shows the toast, while one at 6001 (1001 apart) is
                            // accepted and resets mLastClickTime.
                            long _crtClick = System.currentTimeMillis();
                            if (_crtClick - mLastClickTime > TIME_INTERVAL) {
                                mLastClickTime = _crtClick;
                                // send
                                if (mStbUserId.length() > 0) {
                                    // The returned serial replaces voiceofCall, so a reply to any
                                    // earlier call request no longer matches. The number is
                                    // trimmed and read when run() executes, not when the key is
                                    // pressed.
                                    voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), phoneNumEditText.getText().toString().trim(), mStbUserId);
                                        }
                                    }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                                } else {
                                    // This path is the same call but uses the app user's GUID,
                                    // because no bound STB account was found.
                                    voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), phoneNumEditText.getText().toString().trim(), AppConfig.getInstance(SCCallActivity.this).getUserGUID());
                                        }
                                    }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                                }
                            } else {
                                Toast.makeText(SCCallActivity.this, "正在响应请求,不要重复点击", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else if (position == 14)
            {
                // The call-log screen receives the same two extras as the contacts screen.
                if (checkFlag != 1)
                {
                    showPop();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("userid", mStbUserId);
                    intent.putExtra("remindtime", remindTime);
                    intent.setClass(SCCallActivity.this, SCReadCallActivity.class);
                    startActivity(intent);
                }
            } else {
                // Inserts at the cursor, not at the end, so a digit can be typed into the middle
                // of the number.
                int index = phoneNumEditText.getSelectionStart();
                // Allows inserts only below 20 characters, so typing never makes the builder
                // longer than 20.
                if (mStringBuilder.length() < 20) {
                    isDelEditCursor = false;
                    // Clearing the delete flag tells afterTextChanged to move the cursor forward
                    // instead of back.
                    mStringBuilder.insert(index, strKey[position]);
                    String mbill = mStringBuilder.toString();
                    // setText runs the TextWatcher: beforeTextChanged records the old cursor and
                    // afterTextChanged puts the cursor one place later. For example, with "12" and
                    // the cursor at 1, pressing 5 gives "152" with the cursor after the 5.
                    phoneNumEditText.setText(mbill);
                }
            }
        }
    };
    /**
     * Serves the 15 cells from keyValueList, so its size sets the grid's cell count.
     */
    BaseAdapter adapter = new BaseAdapter(){

        @Override
        public int getCount() {
            return keyValueList.size();
        }

        @Override
        public Object getItem(int position) {
            return keyValueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is built on every call, but when convertView is reused it is replaced
            // by the holder stored in the view's tag.
            ViewHolder holder = new ViewHolder();
            View v ;
            if(convertView==null){
                // Contacts and call-log cells use their own layout with a text label; the other
                // cells use the key layout.
                if(position == 12 || position == 14) {
                    v = View.inflate(SCCallActivity.this, R.layout.item_voicecall_gride1, null);
                    holder.tv_tip = (TextView)v.findViewById(R.id.tv_tip);
                    if (position == 12) {
                        holder.tv_tip.setText("通讯录");
                    }else if(position == 14){
                        holder.tv_tip.setText("通话记录");
                    }
                }else {
                    v = View.inflate(SCCallActivity.this, R.layout.item_voicecall_gride, null);
                    holder.tv_tip = (TextView)v.findViewById(R.id.tv_tip);
                    // Positions 0 to 11 show their key character; the only other position that
                    // reaches this branch is 13, the call cell.
                    holder.tv_tip.setText(position < 12 ? strKey[position] : "呼叫");
                }
                holder.img_btn = (ImageView)v.findViewById(R.id.img_btn);
                v.setTag(holder);
            }else{
                v = convertView;
                holder = (ViewHolder)v.getTag();
            }
            // The image is set on every call, including reused views, so each cell shows its own
            // icon.
            holder.img_btn.setImageResource((Integer)keyValueList.get(position));
            return v;
        }
    };

    /**
     * Caches the two child views of a grid cell so that a reused view can skip the findViewById
     * lookups.
     */
    public final class ViewHolder{
        public ImageView img_btn;
        public TextView tv_tip;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_fragment_voice_call);

        //顶部图片预留出状态栏高度
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        // These views must be looked up before setView and the listeners below, which use them.
        keyBoardView = (GridView) findViewById(R.id.input_sms_keybord);
        phoneNumEditText = (EditText) findViewById(R.id.phone_edt);
        tvTime = (TextView) findViewById(R.id.tv_time);
        imgCon = (ImageView) findViewById(R.id.img_con);
        imgCall = (ImageView) findViewById(R.id.img_call);
        btnCall = (Button) findViewById(R.id.btn_call);
        mAppConfig = AppConfig.getInstance(this);

        // 控制光标显示
        if (Build.VERSION.SDK_INT <= 10) {
            // On SDK 10 and below, TYPE_NULL stops the system keyboard from opening for this
            // field.
            phoneNumEditText.setInputType(InputType.TYPE_NULL);
        } else {
            // On newer versions, the keyboard is hidden for the window and setShowSoftInputOnFocus
            // is looked up by reflection. Any failure is only printed, and startup continues.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneNumEditText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 初始化键盘
        setView();


        // Keeps the cursor where the user expects it after every programmatic setText.
        phoneNumEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                // 记录光标位置
                editCursor = phoneNumEditText.getSelectionStart();
                // If the builder is ever longer than 20, it drops the last character and sets the
                // text again, which re-enters this watcher.
                if (mStringBuilder.length() > 20) {
                    mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
                    phoneNumEditText.setText(mStringBuilder.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text is empty, there is no cursor position left to adjust.
                if (phoneNumEditText.getText().length() <= 0) {
                    return;
                }

                // After an insert the cursor moves one place right, unless it was recorded at 20.
                // After a delete it moves one place left, unless it is already at 0.
                if (!isDelEditCursor&& editCursor != 20) {
                    phoneNumEditText.setSelection(editCursor + 1);
                } else if (isDelEditCursor && editCursor != 0) {
                    phoneNumEditText.setSelection(editCursor - 1);
                }
            }
        });
        // Treats a tap on the field's right-hand compound drawable as a backspace key.
        phoneNumEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = phoneNumEditText
                        .getCompoundDrawables()[2];
                // 如果右边没有图片，不再处理
                if (drawable == null) {
                    return false;
                }
                // 如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The hit area is the drawable's width at the right edge, inside the padding; for
                // example, with width 600, right padding 20 and an icon 48 wide, x must be above
                // 532.
                if (event.getX() > phoneNumEditText.getWidth()
                        - phoneNumEditText.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // Stays true until the next key insert, so each later setText moves the cursor
                    // left.
                    isDelEditCursor= true;
                    int index = phoneNumEditText.getSelectionStart();

                    // Deletes the character just before the cursor. At position 0, or with an
                    // empty builder, nothing is removed, but the text is still set again.
                    if (index > 0
                            && mStringBuilder.length() > 0) {
                        mStringBuilder.deleteCharAt(index - 1);

                    }

                    phoneNumEditText.setText(mStringBuilder.toString());
                }

                // Returns false even after a delete, so the EditText still gets the touch and can
                // place its cursor.
                return false;
            }
        });

        // Checks the empty number and the guest flag before taking the grid's call path, which
        // repeats those checks and adds the time and debounce checks.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneNumEditText.getText().length() == 0)
                {
                    BuildUtils.setToast(SCCallActivity.this, "请先输入手机号码");
                    return;
                } else {
                    if (checkFlag != 1)
                    {
                    showPop();
                    } else {
                        // Calls as the pad's own call key does.
                        keyBoardView.performItemClick(v, 13, 13);
                    }
                }
            }
        });

        // Unlike grid cell 12, this opens contacts without the userid and remindtime extras.
        imgCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFlag != 1)
                {
                    showPop();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(SCCallActivity.this, SCContactsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Unlike grid cell 14, this opens the call log without extras.
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFlag != 1)
                {
                    showPop();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(SCCallActivity.this, SCReadCallActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Starts the request chain. Until the guest reply arrives, checkFlag is 0, and every gated
        // action shows the popup.
        getGuest();

    }



    @Override
    public void onStart() {
        super.onStart();


    }


    //获取游客账号
    private void getGuest(){
        //通过AUMS获取游客用户
        getGuest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().live.getGuestsByUserId(AppConfig.getInstance(null).getUserGUID());
            }
        }, ASYNC_INVOKE_TYPE_Guest, asyncInvokeHandler);
    }


    //UMS绑定账号
    private void getBindedAccount() {
        // Sends the user GUID and stored login password, and records the serial that the handler's
        // bound-account branch compares against.
        accountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(AppConfig.getInstance(SCCallActivity.this).getUserGUID(), AppConfig.getInstance(SCCallActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT, asyncInvokeHandler);
    }



    //剩余时长
    private void getPhoneTime(final String userId) {
        // Overwrites accountSerial, so from now on only this phone-time reply passes the handler's
        // serial check.
        accountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().getPhoneTime(userId);
            }
        }, ASYNC_INVOKE_TYPE_GET_PHONE_TIME, asyncInvokeHandler);
    }


    // 用来初始化键盘方法
    private void setView() {
        // The order here must match the click handler's positions: strKey covers positions 0 to
        // 11, and the list's last three entries are cells 12, 13 and 14.
        keyValueList = new ArrayList();
        strKey = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "*", "0", "#" };

        keyValueList.add(R.mipmap.voice_1);
        keyValueList.add(R.mipmap.voice_2);
        keyValueList.add(R.mipmap.voice_3);
        keyValueList.add(R.mipmap.voice_4);
        keyValueList.add(R.mipmap.voice_5);
        keyValueList.add(R.mipmap.voice_6);
        keyValueList.add(R.mipmap.voice_7);
        keyValueList.add(R.mipmap.voice_8);
        keyValueList.add(R.mipmap.voice_9);
        keyValueList.add(R.mipmap.voice_10);
        keyValueList.add(R.mipmap.voice_0);
        keyValueList.add(R.mipmap.voice_11);
        // These three icons are the contacts cell (12), the call cell (13) and the call-log cell
        // (14).
        keyValueList.add(R.drawable.sc_icon_addresslist);
        keyValueList.add(R.drawable.sc_icon_callon);
        keyValueList.add(R.drawable.sc_icon_calllog);


        // The adapter and listener are attached only after both lists are filled, because getCount
        // and getView read them.
        keyBoardView.setAdapter(adapter);
        keyBoardView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Only the tips layout used by showPop gets handlers; any other layout id is ignored.
        if (layoutResId == R.layout.sc_pop_call_tips)
        {
            ImageView imgCloss = (ImageView) view.findViewById(R.id.img_1);
            ImageView imgFW = (ImageView) view.findViewById(R.id.img_2);
            imgCloss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon dismisses the popup that showPop stored in popupWindow.
                    popupWindow.dismiss();
                }
            });
            imgFW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second icon opens SCMyAreaActivity and leaves the popup showing.
                    Intent intent = new Intent(SCCallActivity.this, SCMyAreaActivity.class);
                    startActivity(intent);
                }
            });
        }
    }


    // popupwindow
    private void showPop() {
        // Returns early if the popup is already showing, so repeated gated taps do not stack
        // popups.
        if (popupWindow != null && popupWindow.isShowing()) return;
        View upView = LayoutInflater.from(this).inflate(R.layout.sc_pop_call_tips, null);
        //测量View的宽高
        CommonUtil.measureWidthAndHeight(upView);
        // Builds the popup from the layout id, not from upView, and passes this activity so that
        // getChildView can wire its buttons.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.sc_pop_call_tips)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(this)
                .create();

        // The popup is full-screen and anchored to the bottom of the main_content view.
        popupWindow.showAtLocation(findViewById(R.id.main_content), Gravity.BOTTOM, 0, 0);
    }

}
