/*
 * Dial-pad screen that builds a number from a custom 15-cell key grid and turns it into a video
 * call through a chain of asynchronous server lookups. Key presses edit mStringBuilder, which is
 * copied into the number field, and the text watcher then moves the cursor back into place.
 * Pressing call starts a lookup: a phone-number search for 11 characters, or a user-info lookup
 * for fewer. A bound-account check and a check of the target's list follow, and asyncInvokeHandler
 * starts each step when the previous result arrives. Each request stores a serial, and a response
 * is acted on only if its serial matches the latest request of that kind.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.view.CustomDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All call state lives in instance fields shared by the key handler and asyncInvokeHandler, so
 * only one call attempt is tracked at a time and a new one overwrites the old.
 */
public class QqtCallFragment extends Fragment {
    private View mainview;
    private TextView tvTime;
    private ImageView imgCon;
    private EditText phoneNumEditText;
    private ImageView imgCall;
    private Button btnCall;
    /**
     * Raw list of image resource ids, one per grid cell, where the index is the cell position;
     * strKey covers only positions 0 to 11.
     */
    private List keyValueList;
    private String[] strKey;
    private GridView keyBoardView;
    /**
     * Result list of the last phone search; element 0 is the target used by the agree button in
     * clickDialogIos and by the bound-account fallback.
     */
    private List<MultiTELSearchResult.User> mUser;


    /**
     * The typed number itself. The EditText is rewritten from this buffer after every key, so
     * edits must go here, not to the field.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Whether the last key was delete; afterTextChanged reads it to move the cursor left instead
     * of right.
     */
    private boolean isDelEditCursor;
    /**
     * Cursor position captured just before the field's text is replaced, because setText moves the
     * cursor.
     */
    private int editCursor = 0;
    /**
     * GUID of the set-top account bound to the target, filled from the bound-account result; stays
     * empty until such a result arrives.
     */
    private String mStbUserId = "";

    /**
     * Target chosen by gotoStarCall, read again when the target's list result arrives to decide
     * which call screen to open.
     */
    private String curUserID;


    private int remindTime = 0;
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";//发起呼叫请求
    private final String START_CALL_SEND_SMS = "sendsms";//邀请注册请求
    private final String START_CALL_USERINFO = "getUserInfo";//是否存在请求
    private static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
    private static final String ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT = "setUserInfo";
    private static final String ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST = "getWhiteBlackList";
    private static final String ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST2 = "getWhiteBlackList2";
    /**
     * Serials returned by AsyncInvokeAdapter.invoke for the latest request of each kind, compared
     * against each response's serial to drop stale ones.
     */
    private int MultiTELSearchGroup;
    private int StartCallBLACK;
    private int StartCallUSERINFO;
    private int StartCallSendSMS;
    private int bindedAccountSerial;

    private int startVideoCallInvokeSerial;

    /**
     * Own list from the checkOwnBlackList result; replaced wholesale, and it becomes null if the
     * server list is null.
     */
    List<UMSUser> ownBlackList;
    private boolean isHasBind;
    /**
     * True when the target came from the user-info lookup and false when it came from the phone
     * search; the bound-account result uses it to pick user4Num or the first GUID in mUser.
     */
    private boolean isGet4Num;
    private String stbGuid;
    /**
     * GUID found by the user-info lookup, kept for the bound-account step.
     */
    private String user4Num;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        mainview = inflater.inflate(R.layout.activity_qqt_call, container, false);
        // initView looks everything up on mainview, so it must run after the inflate.
        initView();
        return mainview;

    }

    private void initView() {
        // The back arrow is hidden but keeps its space in the layout.
        View viewById = mainview.findViewById(R.id.iv_back);
        viewById.setVisibility(View.INVISIBLE);

        //-----------------屏蔽小键盘---------------------------------------------------------------
        //自定义小键盘
        keyBoardView = (GridView) mainview.findViewById(R.id.input_sms_keybord);
        //EditText输入框
        phoneNumEditText = (EditText) mainview.findViewById(R.id.phone_edt);
        //屏蔽滑动事件
        keyBoardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only move events are consumed, which stops the grid scrolling; down and up
                // events pass through, so item clicks still fire.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        //禁止输入框弹出系统软键盘
        if (Build.VERSION.SDK_INT <= 10) {
            phoneNumEditText.setInputType(InputType.TYPE_NULL);
        } else {
            // On newer APIs the window starts with the keyboard hidden, and the field is also told
            // not to open it on focus, so it still shows a cursor.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                // Reflection is used because setShowSoftInputOnFocus is not public on every API
                // level; the lookup throws where the method is absent.
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneNumEditText, false);
            } catch (Exception e) {
                // On failure only the hidden-on-start window mode remains in effect.
                e.printStackTrace();
            }
        }

        phoneNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs inside every setText made by the key handler, so this is the cursor
                // position the user had before the key press.
                editCursor = phoneNumEditText.getSelectionStart();

                // Guard that trims the buffer back toward 11 characters; the key handler already
                // refuses inserts at 11, so normally nothing is removed here.
                if (mStringBuilder.length() > 11) {
                    mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
                    phoneNumEditText.setText(mStringBuilder.toString());

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field has no position to restore, and setSelection is skipped.
                if (phoneNumEditText.getText().length() <= 0) return;
                // Example of an insert: in "123" with the cursor at 1, pressing 9 gives "1923",
                // editCursor is 1 and the cursor goes to 2, just after the 9. At 11 the cursor
                // would pass the end, so it is left alone.
                if (isDelEditCursor == false && editCursor != 11) {
                    phoneNumEditText.setSelection(editCursor + 1);
                } else if (isDelEditCursor == true && editCursor != 0) {
                    phoneNumEditText.setSelection(editCursor - 1);
                }

            }
        });

        // setView needs keyBoardView, which is found above.
        setView();

    }

    private void setView() {
        // Cell layout: positions 0 to 11 are the keys in strKey, 12 is a blank cell, 13 is call
        // and 14 is delete, giving 15 entries.
        keyValueList = new ArrayList();
        strKey = new String[]{"1", "2", "3", "4", "5",
                "6", "7", "8", "9", "*", "0", "#"};
        // Images are added in cell order and must line up with strKey, for example position 9 "*"
        // gets qqt_call11 and position 11 "#" gets qqt_call10.
        keyValueList.add(R.mipmap.qqt_call1);
        keyValueList.add(R.mipmap.qqt_call2);
        keyValueList.add(R.mipmap.qqt_call3);
        keyValueList.add(R.mipmap.qqt_call4);
        keyValueList.add(R.mipmap.qqt_call5);
        keyValueList.add(R.mipmap.qqt_call6);

        keyValueList.add(R.mipmap.qqt_call7);
        keyValueList.add(R.mipmap.qqt_call8);
        keyValueList.add(R.mipmap.qqt_call9);
        keyValueList.add(R.mipmap.qqt_call11);
        keyValueList.add(R.mipmap.qqt_call0);
        keyValueList.add(R.mipmap.qqt_call10);
        keyValueList.add(R.drawable.transparent);
        keyValueList.add(R.mipmap.qqt_icon_call);
        keyValueList.add(R.drawable.del);

        // The adapter reads keyValueList in getCount, so the list must be filled before it is
        // attached here.
        keyBoardView.setAdapter(adapter);
        keyBoardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The blank cell at position 12 does nothing when tapped.
                if (position != 12) {

                    if (position == 13) {
                        // Refuses a call when the input equals the user's own phone number, or
                        // equals the last four characters of the user's GUID. The GUID must have
                        // at least four characters, or substring throws.
                        if ((phoneNumEditText.getText().toString().equals(AppConfig.getInstance(getContext()).getUserTel())) || AppConfig.getInstance(getContext()).getUserGUID().substring(AppConfig.getInstance(getContext()).getUserGUID().length() - 4, AppConfig.getInstance(null).getUserGUID().length()).equals(phoneNumEditText.getText().toString())) {
                            BuildUtils.setToast(getContext(), "不能给本人发起视频通话");
                            return;
                        }
                        // Length picks the lookup: exactly 11 goes to the phone search, and
                        // anything shorter, including an empty field, goes to the user-info
                        // lookup. Neither result calls anyone directly; it first passes the
                        // bound-account and list checks.
                        if (phoneNumEditText.getText().toString().trim().length() == 11) {
                            matchTel();
                        } else if (phoneNumEditText.getText().toString().trim().length() < 11) {
                            getUserInfo();
                        }
                    } else if (position == 14) {
                        // Deletes the character just before the cursor, for example cursor 2 in
                        // "1923" removes the 9.
                        isDelEditCursor = true;
                        int index = phoneNumEditText.getSelectionStart();

                        // With the cursor at 0 or an empty buffer nothing is removed, but setText
                        // below still runs.
                        if (index > 0 && mStringBuilder.length() > 0) {
                            mStringBuilder.deleteCharAt(index - 1);
                        }
                        // setText fires the watcher, which puts the cursor back one place left of
                        // where it was.
                        phoneNumEditText.setText(mStringBuilder.toString());
                    } else {

                        //获得当前光标位置，插入或删除时再次设置
                        int index = phoneNumEditText.getSelectionStart();
                        // The buffer holds at most 11 characters, so a digit is only inserted
                        // while it is shorter than that.
                        if (mStringBuilder.length() < 11) {
                            isDelEditCursor = false;
                            // position is at most 11 in this branch, so the strKey index is valid.
                            mStringBuilder.insert(index, strKey[position]);

                            phoneNumEditText.setText(mStringBuilder.toString());
                        }


                    }
                }
            }
        });
    }

    //视频弹框吐司
    public void showMyToast(final Toast toast, final int duration) {
        // Shows the toast immediately and again every 3000 ms, and the second timer cancels both
        // the toast and the repeating timer after duration milliseconds. Both timers run on their
        // own threads.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();//显示Toast
            }
        }, 0, 3000);//3000是循环时间
        Timer timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                // Stopping the first timer ends the repeat; without it the toast would keep
                // reappearing.
                timer.cancel();
            }
        }, duration);//duration是Toast显示时间
    }

    //-----------弹框视频请求
    public void clickDialogIos() {
        // Three-choice dialog: agree opens the call screen for the phone-search target, refuse
        // opens it for the bound set-top account, and cancel only closes. Touching outside also
        // closes it.
        final CustomDialog dialog = new CustomDialog(getContext(), R.style.customDialog, R.layout.dialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView agree = (TextView) dialog.findViewById(R.id.agree);
        TextView refuse = (TextView) dialog.findViewById(R.id.refuse);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                // Needs a prior phone search that filled mUser with at least one entry.
                intent.putExtra("guestUserId", mUser.get(0).getUserGUID());
                intent.setPackage(MainApp.mPackageNanme);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                // mStbUserId is still empty unless a bound-account result reported a bound
                // account.
                intent.putExtra("guestUserId", mStbUserId);
                intent.setPackage(MainApp.mPackageNanme);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    //手机号码匹配请求
    private void matchTel() {

        // The number is copied on the calling thread before the request is queued, so later typing
        // does not change what is searched; the array holds that single number.
        final String[] targetStr = new String[1];
        targetStr[0] = phoneNumEditText.getText().toString().trim();
        // invoke returns a serial, and the result comes back to asyncInvokeHandler tagged with the
        // MultiTelGroup type.
        MultiTELSearchGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            public BaseResult run() {
                // Searches with the user's own GUID and the single-number array; the other
                // arguments are empty strings.
                return UMSInteractive.getInstance().multiTELSearch(AppConfig.getInstance(null).getUserGUID(), "", targetStr, "");
            }
        }, ASYNC_INVOKE_TYPE_MULT_TEL_GROUP, asyncInvokeHandler);
    }

    //获取绑定账号
    private void getBindedAccount(final String userId) {
        // The serial lets the handler ignore a bound-account reply from an earlier attempt.
        bindedAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(userId, "");
            }
        }, ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT, asyncInvokeHandler);
    }

    //------------发起视频呼叫请求接口---------------------------------------------------------------
    private void startVideoCall(final String curId) {
        startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {


            public BaseResult run() {

                return CSMInteractive.getInstance().startVideoCall(AppConfig.getInstance(getContext()).getUserGUID(), curId, "1", null);
            }
        }, START_VIDEO_CALL_INVOKE_TYPE, asyncInvokeHandler);
    }

    //邀请注册请求接口
    private void sendSms() {
        // Unlike matchTel, the number is read from the field when the code block runs, not when
        // the invite was confirmed.
        StartCallSendSMS = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            public BaseResult run() {
                // Message text: the user's own phone number inside a fixed Chinese invitation to
                // register.
                return CPNSInteractive.getInstance().sendSMS(phoneNumEditText.getText().toString().trim(), "手机用户" + AppConfig.getInstance(getContext()).getUserTel() + ",邀请您注册体验.");
            }
        }, START_CALL_SEND_SMS, asyncInvokeHandler);
    }

    //是否存在请求接口
    private void getUserInfo() {
        // Also reads the field only when the code block runs, so this looks up whatever the field
        // holds at that moment.
        StartCallUSERINFO = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            public BaseResult run() {


                return UMSInteractive.getInstance().getCallUserInfo(phoneNumEditText.getText().toString().trim());
            }
        }, START_CALL_USERINFO, asyncInvokeHandler);
    }

    //弹框
    private void showSimpleDialog() {
        // Shown when a lookup succeeds but finds no usable user, and offers to send a registration
        // invite by SMS.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("暂无该用户信息,是否邀请注册！");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sends the invite to the number currently in the field.
                sendSms();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Not cancelable, so back and outside touches are ignored and one of the two buttons must
        // be pressed.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // Any exception while setting the window gravity or showing the dialog is logged, and the
        // dialog is then not shown.
        try {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Exception e) {
            ELog.d("ContentValues", e.getMessage());
        }
    }

    /**
     * Per-cell views cached in the cell's tag so recycled cells skip findViewById.
     */
    public final class ViewHolder {
        public ImageView img_btn;
        public TextView tv_tip;
    }

    BaseAdapter adapter = new BaseAdapter() {


        // One cell per image entry, so 15 cells.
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
            // A fresh holder is made every call but replaced by the cached one when a recycled
            // view is passed in.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                // The blank cell and delete use the alternate layout; only delete gets a label,
                // "删除".
                if (position == 12 || position == 14) {
                    convertView = View.inflate(getContext(), R.layout.qqt_item_voicecall_gride1, null);
                    viewHolder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
                    if (position == 14) {
                        viewHolder.tv_tip.setText("删除");
                    }
                } else {
                    convertView = View.inflate(getContext(), R.layout.item_voicecall_gride, null);
                    viewHolder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
                    // Key cells show their strKey character, and position 13 shows "呼叫".
                    viewHolder.tv_tip.setText(position < 12 ? strKey[position] : "呼叫");
                }

                viewHolder.img_btn = (ImageView) convertView.findViewById(R.id.img_btn);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The image is set on every call, including recycled views, because a recycled view
            // may have shown another cell; the cast unboxes the stored Integer.
            int resId = (int) keyValueList.get(position);
            viewHolder.img_btn.setImageResource(resId);


            return convertView;
        }
    };

    /**
     * Last step before calling: fetches the target's list with type "0", and the handler decides
     * whether the current user may call.
     */
    private void checkTargetBlackList(String targetUserId) {
        // checkOwnBlackList writes the same serial field, so only the most recently started of the
        // two list requests is accepted.
        StartCallBLACK = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {


            public BaseResult run() {
                return UMSInteractive.getInstance().getWhiteBlackList(targetUserId, "0");
            }
        }, ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST, asyncInvokeHandler);
    }

    /**
     * Fetches the current user's own list with type "0"; case 4 of the handler only stores it in
     * ownBlackList.
     */
    private void checkOwnBlackList() {
        StartCallBLACK = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {


            public BaseResult run() {
                return UMSInteractive.getInstance().getWhiteBlackList(AppConfig.getInstance(getContext()).getUserIDOrSTBID(), "0");
            }
        }, ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST2, asyncInvokeHandler);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * results are handled there and may touch views.
     */
    private Handler asyncInvokeHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each message carries the request type string, its serial and a Parcelable result.
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");//调用接口类型
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            // The type string is mapped to a step number; unknown types stay -1 and fall through
            // both switches untouched.
            int type = -1;
            switch (invokeType) {
                //手机号匹配
                case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP:
                    type = 0;
                    break;
                //绑定检测
                case ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT:
                    type = 1;
                    break;
                //邀请注册
                case START_CALL_SEND_SMS:
                    type = 2;
                    break;
                //判断登陆者是否在对方的名单中
                case ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST:
                    type = 3;
                    break;
                //获取登陆者自身的名单
                case ASYNC_INVOKE_TYPE_GET_WHITE_BLACK_LIST2:
                    type = 4;
                    break;
                //拨打是否存在
                case START_CALL_USERINFO:
                    type = 5;
                    break;

                default:
                    break;
            }
            switch (type) {
                case 0:
                    // Replies whose serial is not the latest phone-search serial are dropped.
                    if (serial == MultiTELSearchGroup) {
                        if (result instanceof MultiTELSearchResult) {
                            MultiTELSearchResult tResult = (MultiTELSearchResult) result;
                            if (tResult != null) {
                                // Code 0 continues, code 1 shows a "try again later" toast, and
                                // any other code is ignored silently.
                                switch (tResult.getResult()) {
                                    case 0:
                                        // A null list ends the attempt with no dialog or toast.
                                        if (tResult.getList() != null) {
                                            mUser = tResult.getList();
                                            // Only the first match is used; a missing or empty
                                            // GUID counts as no user and offers the invite.
                                            if (mUser != null && !mUser.isEmpty() && mUser.get(0).getUserGUID() != null && mUser.get(0).getUserGUID().length() > 0) {
                                                isGet4Num = false;
                                                getBindedAccount(mUser.get(0).getUserGUID());
                                            } else {
                                                showSimpleDialog();
                                            }
                                        }
                                        break;
                                    case 1:
                                        BuildUtils.setToast(getContext(), "视频拨号失败,请稍候再拨.");
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    if (serial == bindedAccountSerial) {
                        if (result instanceof GetUmsBindedAccountResult) {
                            GetUmsBindedAccountResult bResult = (GetUmsBindedAccountResult) result;
                            if (bResult != null) {
                                switch (bResult.getResult()) {
                                    case 0:
                                        // When the target has a bound set-top account, the call
                                        // goes to that account instead of the target itself.
                                        if (bResult.isHasBindedAccount() == true) {
                                            mStbUserId = bResult.getSTBUserJson().getGUID();
                                            gotoStarCall(mStbUserId);
                                        } else {
                                            // Without a bound account the target comes from
                                            // whichever lookup ran: user4Num after the user-info
                                            // lookup, otherwise the first phone-search match.
                                            if (isGet4Num == true) {
                                                gotoStarCall(user4Num);
                                            } else {
                                                gotoStarCall((mUser.get(0)).getUserGUID());
                                            }

                                        }
                                        break;
                                    case 1:
                                        BuildUtils.setToast(getContext(), "视频拨号失败,请稍候再拨.");
                                        break;
                                }
                            }
                        }
                    }

                    break;
                case 2:
                    if (serial == StartCallSendSMS) {
                        if (result instanceof CheckMonitorCodeResult) {
                            CheckMonitorCodeResult userResult = (CheckMonitorCodeResult) result;
                            // Only code 0 confirms the invite; any other outcome is silent.
                            if (userResult != null && userResult.getResult() == 0) {
                                BuildUtils.setToast(getContext(), "邀请信息已发送.");
                            }
                        }
                    }
                    break;
                case 3:
                    if (serial == StartCallBLACK) {
                        if (result instanceof GetFriendListResult) {
                            GetFriendListResult blackResult = (GetFriendListResult) result;
                            // A non-zero code or wrong result type ends the attempt silently.
                            if (blackResult != null && blackResult.getResult() == 0 && result.getResult() == 0) {
                                if (blackResult != null) {
                                    List<UMSUser> umsUsers = new ArrayList<>();
                                    umsUsers = blackResult.getList();
                                    // An empty or null list means the user cannot be on it, so the
                                    // call screen opens at once.
                                    if (umsUsers == null || umsUsers.size() == 0) {
                                        // Calling the user's own set-top box uses the STB call
                                        // screen, and any other target uses the call-tip screen.
                                        if (curUserID.equals(AppConfig.getInstance(getContext()).getStbGUID())) {
                                            Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity.ACTION_USER_CALL_STB");
                                            intent.putExtra("guestUserId", curUserID);
                                            intent.setPackage(MainApp.mPackageNanme);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        } else {
                                            Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                                            intent.putExtra("guestUserId", curUserID);
                                            intent.setPackage(MainApp.mPackageNanme);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    } else {
                                        //登陆者在对方名单中则呼叫失败
                                        if (umsUsers != null && umsUsers.size() != 0) {
                                            // If the user's own ID appears anywhere in the
                                            // target's list, a "呼叫失败" toast is shown and no screen
                                            // opens.
                                            for (int i = 0; i < umsUsers.size(); i++) {
                                                if (umsUsers.get(i).getUserGUID().equals(AppConfig.getInstance(getContext()).getUserIDOrSTBID())) {
                                                    BuildUtils.setToast(getContext(), "呼叫失败");
                                                    return;
                                                }
                                            }
                                            // Same screen choice as the empty-list case once the
                                            // user is not on the list.
                                            if (curUserID.equals(AppConfig.getInstance(getContext()).getStbGUID())) {
                                                Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity.ACTION_USER_CALL_STB");
                                                intent.putExtra("guestUserId", curUserID);
                                                intent.setPackage(MainApp.mPackageNanme);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);

                                            } else {
                                                Intent intent = new Intent("com.norrebex.cloudvideo.common.qqt.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                                                intent.putExtra("guestUserId", curUserID);
                                                intent.setPackage(MainApp.mPackageNanme);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);


                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                    break;
                case 4:
                    if (serial == StartCallBLACK) {
                        if (result instanceof GetFriendListResult) {
                            GetFriendListResult blackResult = (GetFriendListResult) result;
                            if (blackResult != null && blackResult.getResult() == 0 && result.getResult() == 0) {
                                if (blackResult != null) {
                                    // The list from the server replaces the old one.
                                    ownBlackList = new ArrayList<>();
                                    ownBlackList = blackResult.getList();
                                }
                            }
                        }

                    }
                    break;
                case 5:
                    if (serial == StartCallUSERINFO) {
                        if (result instanceof GetUserInfoResult) {
                            GetUserInfoResult _result = (GetUserInfoResult) result;
                            if (_result != null) {
                                switch (_result.getResult()) {

                                    case 0:
                                        // getUser must be non-null here; a null GUID counts as no
                                        // user and offers the invite.
                                        if (_result != null && _result.getUser().getUserGUID() != null) {
                                            isGet4Num = true;
                                            user4Num = _result.getUser().getUserGUID();
                                            getBindedAccount(_result.getUser().getUserGUID());
                                        } else {
                                            showSimpleDialog();
                                        }
                                        break;
                                    case 1:
                                        BuildUtils.setToast(getContext(), "视频拨号失败,请稍候再拨.");
                                        break;

                                }
                            }

                        }
                    }
            }
            // Default Handler processing runs after every message, including ignored ones.
            super.handleMessage(msg);

        }
    };

    /**
     * Records the target in curUserID, then checks the target's list; the call itself starts in
     * case 3 of asyncInvokeHandler.
     */
    private void gotoStarCall(String curUserID) {
        this.curUserID = curUserID;
        checkTargetBlackList(curUserID);

    }

}
