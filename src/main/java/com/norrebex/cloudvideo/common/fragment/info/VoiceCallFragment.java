/*
 * Shows a twelve-key dial pad, a number field and a call button, and asks the server for the
 * user's remaining call time each time the fragment starts. Grid presses and the field's
 * right-hand delete icon edit mStringBuilder, which is then copied whole into the EditText with
 * setText. A TextWatcher then puts the cursor back next to the edited spot, using editCursor and
 * isDelEditCursor recorded before the change. Both server requests run through AsyncInvokeAdapter
 * and report to asyncInvokeHandler, which acts only on the reply whose serial equals voiceofCall,
 * the latest request of either kind.
 */
package com.norrebex.cloudvideo.common.fragment.info;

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

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VoiceCallFragment extends Fragment {
    private AppConfig mAppConfig;

    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private static final String ASYNC_INVOKE_TYPE_REMIND = "voiceremind";
    private View VoiceCallView;
    private EditText phoneNumEditText;
    private Button btnCall;
    private TextView tvTime;
    private GridView keyBoardView;
    /**
     * Holds the dialled number; the field's text is always rebuilt from it, so every edit must
     * change this first and then call setText.
     */
    private StringBuilder mStringBuilder = new StringBuilder();

    /**
     * Key labels, index-aligned with the image ids in keyValueList.
     */
    private String[] strKey;
    private List keyValueList;
    /**
     * Tells afterTextChanged which way to move the cursor: true after a delete-icon tap, false
     * after a grid press.
     */
    private boolean isDelEditCursor;
    /**
     * Cursor position captured in beforeTextChanged, before setText moves the selection.
     */
    private int editCursor = 0;
    /**
     * Shared by both request types, so whichever request was started last decides which reply is
     * handled.
     */
    private int voiceofCall; //异步任务序列号

    /**
     * Reads the invokeType, serial and result keys from each message's data bundle and handles the
     * two request types separately.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives while the fragment is detached is dropped, since there is no
            // context to toast with or to start an activity from.
            if (getContext() == null) {
                return;
            }
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int serial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_VOICE:
                    // Because onStart and the call button both overwrite voiceofCall, a reply to
                    // an older request fails this check; for example, a remaining-time reply
                    // arriving after the call button was pressed is ignored.
                    if (voiceofCall == serial && result instanceof VoiceCallResult) {
                        VoiceCallResult call = (VoiceCallResult) result;
                        // A non-zero result code means failure and only shows a toast; zero opens
                        // VoiceWaitActivity.
                        if (call.getResult() != 0) {
                            BuildUtils.setToast(getContext(), "语音拨号失败");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), VoiceWaitActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REMIND:
                    if (voiceofCall == serial && result instanceof VoiceCallResult) {
                        VoiceCallResult call = (VoiceCallResult) result;
                        if (call.getResult() != 0) {//没拿到剩余时间给个默认值
                            tvTime.setText("剩余通话时长:" + "00:00:00");
                            BuildUtils.setToast(getContext(), "获取数据失败");
                        } else if (call.getCallid() != null) {
                            // On success the callid field is parsed as an integer and passed to
                            // TimeUtils.secToTime for display; a missing value falls back to
                            // 00:00:00 below.
                            tvTime.setText("剩余通话时长:" + TimeUtils.secToTime(Integer.valueOf(call.getCallid())));
                        } else {
                            tvTime.setText("剩余通话时长:" + "00:00:00");
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VoiceCallView = inflater.inflate(R.layout.fragment_voice_call, container, false);
        keyBoardView = (GridView) VoiceCallView.findViewById(R.id.input_sms_keybord);
        phoneNumEditText = (EditText) VoiceCallView.findViewById(R.id.phone_edt);
        tvTime = (TextView) VoiceCallView.findViewById(R.id.tv_time);

        btnCall = (Button) VoiceCallView.findViewById(R.id.btn_call);

        mAppConfig = AppConfig.getInstance(getContext());

        // Input must come only from the on-screen grid. On API 10 and lower, TYPE_NULL stops the
        // system keyboard; on newer versions the window hides it and
        // setShowSoftInputOnFocus(false) is called by reflection. A failure there is only printed,
        // which leaves just the window-level hiding in place.
        if (Build.VERSION.SDK_INT <= 10) {
            phoneNumEditText.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(phoneNumEditText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // setView fills strKey and keyValueList before giving the grid its adapter, which reads
        // both.
        setView();

        phoneNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Example: with "123" and the cursor at 1, pressing 9 makes the builder "1923";
                // this records 1, and afterTextChanged then moves the cursor to 2, just after the
                // 9.
                editCursor = phoneNumEditText.getSelectionStart();
                //超过20位时删去末位
                if (mStringBuilder.length() > 20) {
                    mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
                    phoneNumEditText.setText(mStringBuilder.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No advance when the cursor was at 20, the most the field holds. A delete moves
                // the cursor back by one, so with "123" and the cursor at 3 the result is "12"
                // with the cursor at 2. At 0 the cursor stays put.
                if (!isDelEditCursor && editCursor != 20) {
                    phoneNumEditText.setSelection(editCursor + 1);
                } else if (isDelEditCursor && editCursor != 0) {
                    phoneNumEditText.setSelection(editCursor - 1);
                }
            }
        });

        phoneNumEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Index 2 of the compound drawables is the right-hand one; without it the field
                // has no delete icon and touches pass through.
                Drawable right = phoneNumEditText.getCompoundDrawables()[2];
                if (null == right){
                    return false;
                }

                // Acts only when the finger lifts, so one tap deletes once.
                if (e.getAction() != MotionEvent.ACTION_UP){
                    return false;
                }

                //点击右侧删除图标时删去光标前一位
                if (e.getX() > phoneNumEditText.getWidth() - phoneNumEditText.getPaddingRight() - right.getIntrinsicWidth()) {
                    // Hit test: x must exceed width minus paddingRight minus the icon width. For
                    // example, with width 600, padding 20 and a 48-pixel icon, taps past x = 532
                    // delete.
                    isDelEditCursor = true;
                    int cursor = phoneNumEditText.getSelectionStart();
                    // With the cursor at 0 there is nothing before it to delete; setText still
                    // runs, and the watcher leaves the cursor at 0.
                    if (cursor > 0 && mStringBuilder.length() > 0) {
                        mStringBuilder.deleteCharAt(cursor - 1);
                    }
                    phoneNumEditText.setText(mStringBuilder.toString());
                }

                // Always false, so the EditText still handles the touch itself, for example to
                // place the cursor.
                return false;
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // An empty number shows a prompt; a number is dialled
                                           // and the reply opens the waiting screen.
                                           if (phoneNumEditText.getText().length() == 0) {
                                               BuildUtils.setToast(getContext(), "请先输入手机号码");
                                           } else {
                                               // The emptiness check above uses the untrimmed text,
                                               // while the trimmed number is what gets dialled,
                                               // from the user's phone and GUID in AppConfig.
                                               final String number = phoneNumEditText.getText().toString().trim();
                                               voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                   @Override
                                                   public BaseResult run() {
                                                       return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), number, mAppConfig.getUserGUID());
                                                   }
                                               }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                                           }
                                       }

                                   }

        );


        return VoiceCallView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment refreshes the remaining time and
        // replaces any pending call serial.
        voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CPNSInteractive.getInstance().getRemain(mAppConfig.getUserTel());//获取剩余通话时间
            }
        }, ASYNC_INVOKE_TYPE_REMIND, asyncInvokeHandler);
    }


    /**
     * Caches a grid cell's image so recycled cells skip findViewById.
     */
    public final class ViewHolder {
        public ImageView img_btn;
    }

    /**
     * Serves the twelve dial keys; keyValueList must be filled before this adapter is attached.
     */
    BaseAdapter adapter = new BaseAdapter() {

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

            ViewHolder holder;

            // A new cell is inflated and labelled from strKey; a recycled one is found through its
            // tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_voicecall_gride, null);

                holder = new ViewHolder();
                holder.img_btn = (ImageView) convertView.findViewById(R.id.img_btn);
                ((TextView) convertView.findViewById(R.id.tv_tip)).setText(strKey[position]);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The list stores boxed resource ids, so the cast unboxes the image for this position.
            holder.img_btn.setImageResource((int) keyValueList.get(position));

            return convertView;
        }


    };

    private void setView() {

        keyValueList = new ArrayList();
        // Order matters: position 9 ("*") pairs with voice_10, position 10 ("0") with voice_0, and
        // position 11 ("#") with voice_11.
        strKey = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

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

        keyBoardView.setAdapter(adapter);
        keyBoardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserts the key at the cursor, not at the end, and ignores presses once 20
                // characters are entered; clearing the delete flag makes the watcher advance the
                // cursor.
                int index = phoneNumEditText.getSelectionStart();
                if (mStringBuilder.length() < 20) {
                    isDelEditCursor = false;
                    mStringBuilder.insert(index, strKey[position]);
                    phoneNumEditText.setText(mStringBuilder.toString());
                }
            }
        });
    }
}
