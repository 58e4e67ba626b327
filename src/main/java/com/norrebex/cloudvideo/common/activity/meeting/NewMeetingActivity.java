/*
 * Lets the user tick contacts from a merged phone and set-top-box guest list and either create a
 * new meeting with them or, in dialog theme, invite them into an existing meeting. onStart asks
 * for both guest types, and the shared handler's Success callback turns each guest-type reply into
 * a user-info request, then merges the replies into the list that backs the adapter. The right
 * title button reads the ListView's checked positions against that same list, so list order and
 * checked state must stay in step. The static isDialogTheme flag picks the theme, the button icon
 * and which of the two actions the button runs.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseAppCompatActivity;
import com.norrebex.cloudvideo.common.activity.meeting.bean.GuestsResult;
import com.norrebex.cloudvideo.common.activity.meeting.bean.SpeechBean;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.rtc.ERTCCommand;
import com.githang.android.snippet.adapter.ChoiceListAdapter;
import com.githang.android.snippet.adapter.ItemCreator;

import java.util.ArrayList;
import java.util.List;

public class NewMeetingActivity extends BaseAppCompatActivity
{
    private static final String TAG = "NewMeetingActivity";
    public static final String newMeetingAction = "com.norrebex.cloudvideo.ACTION_NEW_MEETING";
    public static final String showMeetingAction = "com.norrebex.cloudvideo.ACTION_HOW_ADDRESS";
    /**
     * Static and read in onCreate, initView and the button click, so it must be set before the
     * activity starts; true switches the screen into invite mode.
     */
    public static Boolean isDialogTheme = false;
    private AsyncInvokeHandler asyncInvokeHandler;
    private ChoiceListAdapter<GuestsResult.GuestsItem, ChoiceListAdapter.DefaultChoiceView> adapter;
    /**
     * Last user-info replies per guest type; data is rebuilt from both, phone entries first and
     * then set-top-box entries, every time either reply arrives.
     */
    private List<GuestsResult.GuestsItem> phoneGuests = new ArrayList<>();
    private List<GuestsResult.GuestsItem> tvGuests = new ArrayList<>();
    private List<GuestsResult.GuestsItem> data = new ArrayList<>();
    private List<SpeechBean> speechBeanList;
    private String meetingPass = "123456";
    /**
     * Kept in a field so the dialog's own buttons can dismiss it; each showJoinMeetingDialog call
     * replaces it with a new dialog.
     */
    private AlertDialog showJoinMeeting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // it up.
        setTheme(isDialogTheme ? R.style.share_dialog_styles : R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_new_meeting);
        initView();
        initHandler();
        try {
            // A bad or missing extra only logs here instead of ending onCreate.
            speechBeanList = getIntent().getParcelableArrayListExtra("data");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }


    /**
     * Builds the single handler that every HttpFunction request in this screen reports back to.
     */
    private void initHandler() {
        asyncInvokeHandler = new AsyncInvokeHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String invokeType = bundle.getString("invokeType");
                BaseResult result = bundle.getParcelable("result");
                // A failed meeting-creation reply (non-zero result) only shows a toast; every
                // other message goes on to the base handler.
                if ("new Meeting".equals(invokeType) && result.getResult() != 0) {
                    Toast.makeText(NewMeetingActivity.this, "组会失败", Toast.LENGTH_SHORT).show();
                } else
                    super.handleMessage(msg);
            }

            @Override
            public void Success(String invokeType, int serial, BaseResult baseResult) {
                // Maps the invokeType string to an int so the second switch can choose the branch;
                // unknown types keep -1 and fall through without action.
                int caseFlag = -1;
                switch (invokeType) {
                    case "getGuests":
                        caseFlag = 0;
                        break;
                    case "getMultipleUserInfo":
                        caseFlag = 1;
                        break;
                    case "getMultipleUserInfoBySTBNum":
                        caseFlag = 2;
                        break;
                    case "new Meeting":
                        caseFlag = 3;
                        break;
                    case "join meeting":
                        caseFlag = 4;
                        break;
                }
                switch (caseFlag) {
                    case 0:
                        if (baseResult instanceof GuestsResult) {
                            GuestsResult mresult = (GuestsResult) baseResult;
                            List<GuestsResult.GuestsItem> list = mresult.getGuestsItems();
                            StringBuffer userids = null;
                            // Joins the uids with commas, for example uids 7, 9 and 12 give
                            // "7,9,12"; an empty list leaves userids null and the early return
                            // sends no follow-up request.
                            for (int i = 0; i < list.size(); i++) {
                                if (userids == null) {
                                    userids = new StringBuffer();
                                    userids.append(list.get(i).getUid());
                                } else
                                    userids.append("," + list.get(i).getUid());
                            }
                            if (userids == null) {
                                return;
                            } else if (mresult.getType().equals("2")) {
                                HttpFunction.getInstance().getMultipleUserInfo(asyncInvokeHandler, userids.toString());
                            } else if (mresult.getType().equals("6")) {
                                HttpFunction.getInstance().getMultipleUserInfoBySTBNum(asyncInvokeHandler, userids.toString());
                            }
                        }
                        break;
                    case 1:
                        if (baseResult instanceof GuestsResult) {
                            Log.i("GuestsResult", "");
                            // data is rebuilt rather than appended to, so whichever of the two
                            // replies lands last still yields one list with phone guests ahead of
                            // TV guests and no duplicates from earlier replies.
                            data.clear();
                            phoneGuests = ((GuestsResult) baseResult).getGuestsItems();
                            data.addAll(phoneGuests);
                            if (tvGuests != null)
                                data.addAll(tvGuests);
                            // Drops the logged-in user before the adapter sees the list, so row
                            // positions match what isItemChecked reports later.
                            data = FilterData(data);
                            adapter.updateData(data);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (baseResult instanceof GuestsResult) {
                            data.clear();
                            tvGuests = ((GuestsResult) baseResult).getGuestsItems();
                            if (phoneGuests != null)
                                data.addAll(phoneGuests);
                            data.addAll(tvGuests);
                            data = FilterData(data);
                            adapter.updateData(data);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both guest types are requested on every onStart, so the list refreshes each time the
        // screen comes back; the two replies may return in either order.
        HttpFunction.getInstance().getGuestTypes(asyncInvokeHandler, AppConfig.getInstance(this).getAreaId(), "2");
        HttpFunction.getInstance().getGuestTypes(asyncInvokeHandler, AppConfig.getInstance(this).getAreaId(), "6");
    }

    private void initView() {
        // The status bar is translucent, so the full-screen layout fills that space with a spacer
        // view of the status bar's height; the dialog theme skips it.
        if (!isDialogTheme) {
            View ivStatusHeight = findViewById(R.id.ivStatusHeight);
            ivStatusHeight.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        final ListView listView = (ListView) findViewById(R.id.lv_info);
        // Only the build whose package name matches gets the alternate title background colour.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin"))
            findViewById(R.id.ScTitleLLBackgroundViewId).
                    setBackgroundColor(getResources().getColor(R.color.title_background));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("选择通讯录");
        ImageButton rightButton = (ImageButton) findViewById(R.id.ib_right);
        if (isDialogTheme)
            rightButton.setImageResource(R.drawable.bt_invite);
        else
            rightButton.setImageResource(R.drawable.bt_sconference);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In dialog mode the ticked guests are invited into the running meeting.
                if (isDialogTheme) {
                    // Collects the uids of the ticked rows as a comma list, for example rows 0 and
                    // 2 give "uidA,uidC".
                    final StringBuffer guests = new StringBuffer();
                    for (int i = 0; i < data.size(); i++) {
                        if (listView.isItemChecked(i)) {
                            guests.append(guests.length() > 0 ? "," : "").append(data.get(i).getUid());
                        }
                    }
                    final String meetingSn = getIntent().getStringExtra("meetingSn");
                    // inviteMeeting runs on a worker thread to stay off the UI thread, and its
                    // outcome goes back through runOnUiThread because a toast needs the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean invited = ERTCCommand.getInstance().mobile.meetingCall
                                    .inviteMeeting(guests.toString(), meetingSn).getResult() == 0;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(NewMeetingActivity.this, invited ? "邀请了" : "邀请失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).start();
                    // Return here so invite mode never reaches the create-meeting path below.
                    return;
                }
                // Builds two parallel comma lists: the uids of the ticked rows and their 1-based
                // row positions, for example ticked rows 0 and 2 give "uidA,uidC" and "1,3".
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer SbGuestOrder = new StringBuffer();
                for (int i = 0; i < data.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        Log.i("newMeetingActivity", "creat meet+" + data.get(i).getuName());
                        if (stringBuffer.length() > 0)
                            stringBuffer.append(",");
                        if (SbGuestOrder.length() > 0)
                            SbGuestOrder.append(",");
                        stringBuffer.append(data.get(i).getUid());
                        SbGuestOrder.append(i + 1);
                    }
                }
                Log.i("newMeetingActivity", "SbGuestOrder=" + SbGuestOrder.toString() + "  stringBuffer=" + stringBuffer.toString());
                showJoinMeetingDialog(NewMeetingActivity.this, stringBuffer, SbGuestOrder);
            }
        });
        // Multiple-choice mode lets the ListView keep one checked flag per row, which the button
        // handlers read through isItemChecked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter starts with no data; rows appear once a user-info reply calls updateData.
        adapter = new ChoiceListAdapter<>(null, new ItemCreator<GuestsResult.GuestsItem, ChoiceListAdapter.DefaultChoiceView>() {
            @Override
            public ChoiceListAdapter.DefaultChoiceView createHolder(int i, ViewGroup viewGroup) {
                View root = View.inflate(NewMeetingActivity.this, R.layout.item_new_meeting, null);
                ChoiceListAdapter.DefaultChoiceView holder = new ChoiceListAdapter.DefaultChoiceView(NewMeetingActivity.this, root);
                holder.hold(R.id.text);
                holder.hold(R.id.iv_image);
                holder.hold(R.id.checkedView);
                // Marks the checkbox as the view that reflects the row's choice state.
                holder.setChoiceId(R.id.checkedView);
                return holder;
            }

            @Override
            public void bindData(final int position, ChoiceListAdapter.DefaultChoiceView holder, GuestsResult.GuestsItem item) {
                ((TextView) holder.get(R.id.text)).setText(item.getuName());
                // Type "2" entries get the phone icon; any other type gets the TV icon.
                if (item.getType().equals("2")) {
                    ((ImageView) holder.get(R.id.iv_image)).setImageDrawable(getResources().getDrawable(R.drawable.contact_phone));
                } else
                    ((ImageView) holder.get(R.id.iv_image)).setImageDrawable(getResources().getDrawable(R.drawable.contact_tv));
                ((CheckBox) holder.get(R.id.checkedView)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        listView.setItemChecked(position, b);
                    }
                });

            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Shows the name-and-passwords dialog; its submit button checks the input, saves the meeting
     * details in AppConfig and sends the create-meeting request with the uid list and position
     * list built by the button handler.
     */
    public void showJoinMeetingDialog(Activity activity, StringBuffer stringBuffer, StringBuffer guestOrder) {
        showJoinMeeting = new AlertDialog.Builder(activity).create();
        View view = View.inflate(activity, R.layout.dialog_join_meeting_config, null);
        final EditText meetingNameEdit = (EditText) view.findViewById(R.id.editMeetingName);
        final EditText password1 = (EditText) view.findViewById(R.id.editMeetPassword1);
        final EditText password2 = (EditText) view.findViewById(R.id.editMeetPassword2);
        showJoinMeeting.setView(view, 0, 0, 0, 0);
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and stop at the first failure: network,
                // non-empty name, both passwords filled, then the two passwords must differ.
                if (!MainApp.getInstance().isNetworkConnected(NewMeetingActivity.this)) {
                    Toast.makeText(NewMeetingActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                String meetingName = meetingNameEdit.getText().toString();
                String Pass1 = password1.getText().toString();
                String Pass2 = password2.getText().toString();

                if (meetingName.isEmpty()) {
                    Toast.makeText(activity, "会议名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Pass1.isEmpty() || Pass2.isEmpty()) {
                    Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Pass1.equals(Pass2)) {
                    Toast.makeText(activity, "围观密码和交互密码不能一样", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The user's GUID is passed as both of the first two newMeeting arguments.
                String meetingInitiatorNumber = AppConfig.getInstance(NewMeetingActivity.this).getUserGUID();
                String GuestIds = stringBuffer.toString();
                String SbGuestIdsOrder = guestOrder.toString();
                Log.i("newMeetingActivity", "guestOrder=" + SbGuestIdsOrder);
                AppConfig.getInstance(NewMeetingActivity.this).setMeetingTitle(meetingName);
                // Both passwords are stored as one comma-joined string, for example "1111" and
                // "2222" become "1111,2222".
                AppConfig.getInstance(NewMeetingActivity.this).setMeetingPass(Pass1 + "," + Pass2);
                AppConfig.getInstance(NewMeetingActivity.this).setMeetingStartTime(System.currentTimeMillis());
                Toast.makeText(activity, "正在组会...", Toast.LENGTH_SHORT).show();
                // The request is asynchronous and the dialog closes at once; a failed creation
                // shows up only as the toast in handleMessage.
                HttpFunction.getInstance().newMeeting(asyncInvokeHandler,
                        meetingInitiatorNumber, meetingInitiatorNumber, "singleSpeaker", "1", "3", "5000",
                        meetingName, GuestIds, SbGuestIdsOrder, Pass1, Pass2, "", "");
                showJoinMeeting.dismiss();
            }
        });
        view.findViewById(R.id.btn_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showJoinMeeting.dismiss();
            }
        });
        showJoinMeeting.show();
    }

    // Removes the current user from the guest list.
    private List<GuestsResult.GuestsItem> FilterData(List<GuestsResult.GuestsItem> data) {
        // Removes only the first entry whose uid equals the user's GUID and returns straight away,
        // changing the given list in place and returning that same list; for example [u1, me, u3]
        // becomes [u1, u3], while a null list is returned as null.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getUid().equals(AppConfig.getInstance(this).getUserGUID())
                        ) {
                    data.remove(i);
                    return data;
                }
            }
        }
        return data;
    }
}
