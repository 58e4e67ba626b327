/*
 * Dial-pad screen for network voice calls: a 15-cell grid of digit keys plus contacts, call and
 * call-log cells builds a number of up to 20 characters in a StringBuilder, which is copied into
 * an EditText that shows no soft keyboard. On creation, and each time the fragment is shown again,
 * a chain of async server requests runs through one Handler. The guest query sets checkFlag, a
 * flag of 1 triggers the bound-account query, and that reply picks the user id used for the
 * remaining-time query and for calls. Each reply is checked against the serial stored when its
 * request was issued. Call, contacts and call-log actions are gated on checkFlag being 1;
 * otherwise a full-screen tips popup is shown.
 */
package com.norrebex.cloudvideo.common.sc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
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
import com.norrebex.util.ELog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the popup's view callback so that getChildView can wire the tips popup's buttons
 * after CommonPopupWindow inflates its layout.
 */
public class SCCAllFragment extends Fragment implements CommonPopupWindow.ViewInterface {
    private GridView keyBoardView;

    /**
     * Source of truth for the typed number: every key press and delete edits this builder first
     * and then copies it into phoneNumEditText with setText, so the field never holds text the
     * builder lacks.
     */
    private StringBuilder mStringBuilder = new StringBuilder();

    private EditText phoneNumEditText;

    private TextView tvTime;

    private ImageView imgCon, imgCall;

    private Button btnCall;

    /**
     * Raw list of Integer drawable ids, one per grid cell: index 0-11 match strKey, 12 is
     * contacts, 13 is call and 14 is call log. Its size of 15 is the adapter's count.
     */
    private List keyValueList;
    private String[] strKey;

    /**
     * Set true by the delete-icon touch and false by a key insert; afterTextChanged reads it to
     * decide whether the caret moves back or forward.
     */
    private boolean isDelEditCursor;
    /**
     * Caret position captured in beforeTextChanged, just before each setText replaces the content.
     */
    private int editCursor = 0;

    private View VoiceCallView;
    private AppConfig mAppConfig;

    // 接口保存请求序列号
    private int voiceofCall, accountSerial, getGuest;

    /**
     * GUID of the bound set-top-box account; it stays empty when none is bound, and calls then use
     * the user's own GUID.
     */
    private String mStbUserId = "";

    private CommonPopupWindow popupWindow;

    /**
     * Remaining call time from the phone-time reply. It is shown divided by 60 as minutes, a value
     * of 0 or less blocks calling, and the grid passes it to the contacts and call-log screens.
     */
    private int remindTime = 0;

    private long mLastClickTime = 0;//防重复点击
    /**
     * Starts at 0, so every gated action shows the popup until a guest reply arrives with a flag
     * of 1.
     */
    private int checkFlag; //是否可以拨打网络电话

    public static final long TIME_INTERVAL = 1000L;

    // 拨打电话API调用类型
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private static final String ASYNC_INVOKE_TYPE_REMIND = "voiceremind";
    private static final String ASYNC_INVOKE_TYPE_GET_PHONE_TIME = "getPhoneTimes";
    private static final String ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT = "setUserInfo";
    private static final String ASYNC_INVOKE_TYPE_Guest = "getguest";

    /**
     * Inflates the dial pad, suppresses the soft keyboard and wires the input and button
     * listeners, then starts the guest query that unlocks the rest of the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        VoiceCallView = inflater.inflate(R.layout.sc_fragment_voice_call, container, false);
        keyBoardView = VoiceCallView.findViewById(R.id.input_sms_keybord);
        phoneNumEditText = VoiceCallView
                .findViewById(R.id.phone_edt);
        tvTime = VoiceCallView
                .findViewById(R.id.tv_time);
        imgCon = VoiceCallView
                .findViewById(R.id.img_con);

        imgCall = VoiceCallView
                .findViewById(R.id.img_call);
        btnCall = VoiceCallView
                .findViewById(R.id.btn_call);

        mAppConfig = AppConfig.getInstance(getContext());

        // 阻止软件盘弹出
        if (Build.VERSION.SDK_INT <= 10) {
            phoneNumEditText.setInputType(InputType.TYPE_NULL);
        } else {
            this.getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                @SuppressWarnings("rawtypes")
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                // Called by reflection because setShowSoftInputOnFocus is only public from API 21;
                // where getMethod or invoke fails, the exception is printed and ignored, and only
                // the window-level hiding remains.
                setShowSoftInputOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneNumEditText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setView();

        phoneNumEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Saved before the builder's text is applied. For example, with the caret at 3 and
                // key 5 pressed, the builder gets 5 at index 3, setText fires this with editCursor
                // 3, and afterTextChanged moves the caret to 4.
                editCursor = phoneNumEditText.getSelectionStart();
                // Trims the builder back to 20 characters if it ever exceeds that; key input
                // already stops at 20, so this is a second guard.
                if (mStringBuilder.length() > 20) {
                    mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
                    phoneNumEditText.setText(mStringBuilder.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text needs no caret placement, which also covers deleting the last
                // character.
                if (phoneNumEditText.getText().length() <= 0) {
                    return;
                }

                // Skipping 20 keeps setSelection within a text of at most 20 characters, since a
                // selection past the end throws; skipping 0 on delete avoids a negative index.
                if (!isDelEditCursor && editCursor != 20) {
                    phoneNumEditText.setSelection(editCursor + 1);
                } else if (isDelEditCursor && editCursor != 0) {
                    phoneNumEditText.setSelection(editCursor - 1);
                }
            }
        });

        phoneNumEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of the compound drawables is the right-hand one, used as a delete icon;
                // without it, the touch is left to the EditText.
                Drawable drawable = phoneNumEditText
                        .getCompoundDrawables()[2];
                if (null == drawable) {
                    return false;
                }

                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // A release counts as a delete only to the right of the icon's left edge: with
                // width 600, right padding 20 and a 48-pixel icon, x must exceed 532. The
                // character before the caret is removed from the builder; at caret 0 or with empty
                // text nothing is removed, but the text is still reset.
                if (event
                        .getX() > (phoneNumEditText.getWidth()
                        - phoneNumEditText.getPaddingRight() - drawable
                        .getIntrinsicWidth())) {
                    isDelEditCursor = true;
                    int selectionStart = phoneNumEditText
                            .getSelectionStart();
                    if (selectionStart > 0 && mStringBuilder.length() > 0) {
                        mStringBuilder.deleteCharAt(selectionStart - 1);
                    }
                    phoneNumEditText.setText(mStringBuilder.toString());
                }
                // Returning false lets the EditText still handle the touch itself, for example by
                // moving the caret.
                return false;
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same empty-number check as the grid's call cell, done first so the toast shows
                // even before checkFlag is known.
                if (phoneNumEditText.getText().length() == 0) {
                    BuildUtils.setToast(getContext(), "请先输入手机号码");
                    return;
                }
                if (checkFlag != 1) {
                    showPop();
                } else {
                    // Calls as the pad's own call key does.
                    keyBoardView.performItemClick(v, 13, 13);
                }
            }
        });
        // Contacts shortcut outside the grid; unlike grid cell 12, it passes no userid or
        // remindtime extras.
        imgCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFlag != 1) {
                    showPop();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SCContactsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Call-log shortcut outside the grid; like the contacts shortcut, it sends no extras,
        // unlike grid cell 14.
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFlag != 1) {
                    showPop();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SCReadCallActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Starts the guest, bound-account and phone-time chain that sets checkFlag, mStbUserId and
        // remindTime.
        getGuest();
        Toast toast = Toast.makeText(getContext(), "亲爱的用户，15分钟内最多只能拨打10次，呼叫同一个号码" +
                "，10分钟内不能超过5次，12小时内不能超过50次.", Toast.LENGTH_LONG);
        // Keeps the call-limit notice visible for about 6 seconds by showing it again every 3
        // seconds.
        showMyToast(toast, 6000);
        return VoiceCallView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores the request serial in getGuest so the handler acts only on the reply to the latest
     * guest query; a second call before the first reply causes the older reply to be ignored.
     */
    private void getGuest() {
        getGuest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().live.getGuestsByUserId(AppConfig.getInstance(null).getUserGUID());
            }
        }, ASYNC_INVOKE_TYPE_Guest, asyncInvokeHandler);
    }

    /**
     * Bound-account query using the stored GUID and login password; its serial goes into
     * accountSerial, which getPhoneTime also writes.
     */
    private void getBindedAccount() {
        accountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance()
                        .getBindedAccount(
                                AppConfig.getInstance(getContext())
                                        .getUserGUID(),
                                AppConfig.getInstance(getContext())
                                        .getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT, asyncInvokeHandler);
    }

    /**
     * Shares accountSerial with getBindedAccount. The chain issues this only after the
     * bound-account reply is handled, so the two never overlap, but a new getBindedAccount started
     * while this is pending causes this reply to be dropped.
     */
    private void getPhoneTime(final String userId) {
        accountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().getPhoneTime(userId);
            }
        }, ASYNC_INVOKE_TYPE_GET_PHONE_TIME, asyncInvokeHandler);
    }

    /**
     * Single receiver for every async reply; each Message bundle carries invokeType, the serial
     * returned by invoke and the parcelable result.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null context means the fragment is no longer attached, so the reply is dropped
            // before any view or toast is touched.
            if (getContext() == null) {
                return;
            }
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");

            // 服务API调用方法相同也可根据invokeType做区分
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_VOICE:
                    // A reply whose serial differs from the latest stored request is stale and is
                    // ignored.
                    if (voiceofCall != serial) {
                        break;
                    }
                    if (result instanceof VoiceCallResult) {
                        VoiceCallResult serverResult = (VoiceCallResult) result;
                        // A non-zero result shows the server's message; zero opens the waiting
                        // screen for the call.
                        if (serverResult.getResult() != 0) {
                            BuildUtils.setToast(getContext(), serverResult.getResultMsg());
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(),
                                    VoiceWaitActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REMIND:
                    if (voiceofCall != serial) {
                        break;
                    }
                    if (result instanceof VoiceCallResult) {
                        VoiceCallResult voiceCallResult = (VoiceCallResult) result;
                        if (voiceCallResult.getResult() != 0) {
                            tvTime.setText("剩余通话时长:00:00:00");
                            BuildUtils.setToast(getContext(), "获取数据失败");
                        } else {
                            // The callid field is parsed as an integer and formatted by
                            // TimeUtils.secToTime; a missing value shows zero.
                            if (voiceCallResult.getCallid() != null) {
                                tvTime.setText("剩余通话时长:"
                                        + TimeUtils.secToTime(Integer
                                        .valueOf(voiceCallResult.getCallid())));
                            } else {
                                tvTime.setText("剩余通话时长:00:00:00");
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_PHONE_TIME:
                    if (accountSerial != serial) {
                        break;
                    }
                    if (result instanceof PhoneTimeBean) {

                        PhoneTimeBean bean = (PhoneTimeBean) result;
                        if (bean != null) {
                            // Result 0 stores the remaining time and shows it in whole minutes, so
                            // 150 gives 2分钟. Result 1 sets the display to zero. Any other code
                            // leaves both the text and remindTime unchanged.
                            switch (bean.getResult()) { // 根据服务调用返回结果处理
                                case 0: // 成功
                                    remindTime = bean.getRemainingTime();
                                    if (remindTime > 0) {
                                        tvTime.setText("剩余通话时长:"
                                                + bean.getRemainingTime() / 60
                                                + "分钟");
                                    } else {
                                        tvTime.setText("剩余通话时长:0分钟");
                                    }
                                    break;
                                case 1: // 失败
                                    tvTime.setText("剩余通话时长:0分钟");
                                    Toast.makeText(getContext(), "暂无通话时长",
                                            Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT:
                    if (accountSerial != serial) {
                        break;
                    }
                    if (result instanceof GetUmsBindedAccountResult) {
                        GetUmsBindedAccountResult bean = (GetUmsBindedAccountResult) result;
                        if (bean != null) {
                            switch (bean.getResult()) { // 根据服务调用返回结果处理
                                case 0: // 成功

                                    // A bound set-top-box account supplies the GUID for both the
                                    // phone-time query and later calls; otherwise the user's own
                                    // GUID is queried and mStbUserId keeps its current value.
                                    if (bean.isHasBindedAccount()) {
                                        mStbUserId = bean.getSTBUserJson()
                                                .getGUID();
                                        getPhoneTime(mStbUserId);
                                    } else {
                                        getPhoneTime(AppConfig.getInstance(
                                                getContext()).getUserGUID());
                                    }

                                    break;
                                // Result codes other than 0 and UNKNOWN_ERROR are ignored without
                                // feedback.
                                case BaseResult.UNKNOWN_ERROR: // 失败
                                    Toast.makeText(getContext(),
                                            "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_Guest:
                    if (getGuest != serial) {
                        break;
                    }
                    if (result instanceof JsonRootBean) {
                        JsonRootBean serverResult = (JsonRootBean) result;
                        // The flag is stored before branching so the click handlers can use it; a
                        // value other than 1 shows the popup and ends the chain there.
                        checkFlag = serverResult.getCheckFlag();

                        if (checkFlag != 1) {
                            showPop();
                        } else {
                            getBindedAccount();
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ELog.i("test", "hide " + hidden);
        // Running the guest query again each time the fragment is shown refreshes the flag, the
        // user id and the remaining time.
        if (hidden == false) {
            getGuest();
        }
    }

    /**
     * Builds the key table and images for the 15 grid cells, and routes taps by position.
     */
    private void setView() {
        keyValueList = new ArrayList();
        // Labels for positions 0-11, in keypad order 1-9, *, 0, #; each key inserts its label at
        // the caret.
        strKey = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "*",
                "0", "#"};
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
        keyValueList.add(R.drawable.sc_icon_addresslist);
        keyValueList.add(R.drawable.sc_icon_callon);
        keyValueList.add(R.drawable.sc_icon_calllog);

        keyBoardView.setAdapter(adapter);
        keyBoardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == 12) {// 联系人
                    if (checkFlag != 1) {
                        showPop();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("userid", mStbUserId);
                        intent.putExtra("remindtime", remindTime);
                        intent.setClass(getActivity(), SCContactsActivity.class);
                        startActivity(intent);
                    }

                } else if (position == 13) {//呼叫
                    if (phoneNumEditText.getText().length() == 0) {
                        BuildUtils.setToast(getContext(), "请先输入手机号码");
                        return;
                    }

                    if (checkFlag != 1) {
                        showPop();
                    } else {
                        // Checks run in order: empty number, flag, remaining time, then the
                        // one-second debounce, so a blocked call never updates mLastClickTime.
                        if (remindTime <= 0) {
                            BuildUtils.setToast(getContext(), "暂无通话时长，无法拨打网络电话");
                            return;
                        }
                        long nowTime = System.currentTimeMillis();
                        // A tap within 1000 ms of the last accepted call is refused with a toast;
                        // for example, taps at t=0 and t=800 send one request, and a tap at t=1200
                        // sends another.
                        if (nowTime - mLastClickTime > 1000) {
                            mLastClickTime = nowTime;
                            // Both branches start the same call and differ only in the user id:
                            // the bound set-top-box GUID when known, otherwise the user's own
                            // GUID. The number is read from the field and trimmed when run
                            // executes.
                            if (mStbUserId.length() > 0) {
                                voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                                    @Override
                                    public BaseResult run() {
                                        return CPNSInteractive
                                                .getInstance()
                                                .startVoiceCall(
                                                        mAppConfig
                                                                .getUserTel(),
                                                        phoneNumEditText
                                                                .getText()
                                                                .toString()
                                                                .trim(),
                                                        mStbUserId);
                                    }
                                }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                            } else {
                                voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                                    @Override
                                    public BaseResult run() {
                                        return CPNSInteractive
                                                .getInstance()
                                                .startVoiceCall(
                                                        mAppConfig
                                                                .getUserTel(),
                                                        phoneNumEditText
                                                                .getText()
                                                                .toString()
                                                                .trim(),
                                                        AppConfig
                                                                .getInstance(
                                                                        getContext())
                                                                .getUserGUID());
                                    }
                                }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                            }
                        } else {
                            Toast.makeText(getContext(), "正在响应请求,请不要重复点击",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                } else if (position == 14) {//通话记录
                    if (checkFlag != 1) {
                        showPop();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("userid", mStbUserId);
                        intent.putExtra("remindtime", remindTime);
                        intent.setClass(getActivity(), SCReadCallActivity.class);
                        startActivity(intent);
                    }

                } else {
                    // Digit keys insert at the caret rather than appending, so a number can be
                    // corrected in the middle; once the builder holds 20 characters, further keys
                    // do nothing.
                    int selectionStart = phoneNumEditText
                            .getSelectionStart();
                    if (mStringBuilder.length() < 20) {
                        isDelEditCursor = false;
                        mStringBuilder.insert(selectionStart, strKey[position]);
                        phoneNumEditText.setText(mStringBuilder.toString());
                    }
                }
            }
        });
    }

    /**
     * Adapter over keyValueList, with each item id equal to its position.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                // Cells 12 and 14 use a separate item layout with fixed captions; cell 13 uses the
                // key layout with the caption 呼叫.
                if (position == 12 || position == 14) {
                    convertView = View.inflate(getContext(),
                            R.layout.item_voicecall_gride1, null);
                    holder.tv_tip = convertView.findViewById(R.id.tv_tip);
                    if (position == 12) {
                        holder.tv_tip.setText("通讯录");
                    } else if (position == 14) {
                        holder.tv_tip.setText("通话记录");
                    }

                } else {
                    convertView = View.inflate(getContext(),
                            R.layout.item_voicecall_gride, null);
                    holder.tv_tip = convertView.findViewById(R.id.tv_tip);
                    holder.tv_tip.setText(position < 12 ? strKey[position] : "呼叫");
                }
                holder.img_btn = convertView
                        .findViewById(R.id.img_btn);

                convertView.setTag(holder);
            } else {
                // A recycled cell reuses the holder stored as its tag, and the holder created
                // above is discarded.
                holder = (ViewHolder) convertView.getTag();
            }
            // The image is set on every bind, while captions are set only when a cell is inflated.
            holder.img_btn.setImageResource((Integer) keyValueList
                    .get(position));
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return keyValueList.get(position);
        }

        @Override
        public int getCount() {
            return keyValueList.size();
        }

    };

    public final class ViewHolder { // 保存ITEM里的控件
        public TextView tv_tip;
        public ImageView img_btn;
    }

    /**
     * Callback from CommonPopupWindow with the inflated popup layout. Only the call-tips layout is
     * wired: the first image dismisses the popup, and the second opens SCMyAreaActivity without
     * dismissing it.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        if (layoutResId == R.layout.sc_pop_call_tips) {
            ImageView img_1 = view.findViewById(R.id.img_1);
            img_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            ImageView img_2 = view.findViewById(R.id.img_2);
            img_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SCMyAreaActivity.class);
                    startActivity(intent);
                }
            });


        }
    }


    /**
     * Returns early while a popup is showing, so repeated gated taps do not stack windows.
     * Otherwise a new popup is built on each call, filling the parent and anchored at the bottom
     * of main_content.
     */
    private void showPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.sc_pop_call_tips, null);
        CommonUtil.measureWidthAndHeight(contentView);
        popupWindow = new CommonPopupWindow.Builder(getContext())
                .setView(R.layout.sc_pop_call_tips)
                .setWidthAndHeight(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                        // 添加点击事件回调接口
                .setViewOnclickListener(this)
                .create();
        popupWindow.showAtLocation(
                VoiceCallView.findViewById(R.id.main_content),
                Gravity.BOTTOM, 0, 0);

    }

    /**
     * Toast durations are fixed, so this shows the toast again every 3000 ms starting at once and
     * cancels both the toast and the repeating timer after time ms. With 6000, the toast shows at
     * 0 and 3000 ms, and possibly again near 6000.
     */
    public void showMyToast(final Toast toast, final int time) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        // One-shot timer that ends the display.
        Timer timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, time);
    }

}
