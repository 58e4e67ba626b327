/*
 * Shows the video call history of one group and lets the user call the other party of any entry.
 * onCreateView reads the group id and type from the host activity's intent and starts an
 * asynchronous history load. asyncGroupDataHandler accepts only the reply whose serial matches the
 * latest request and builds the list adapter with the parent fragment's members. Between onAppear
 * and onDisappear, call status updates from StateMachine reload the history when a call's end time
 * changes. The isFirst flag gates the call menu item and is set back to true on resume and when a
 * call fails to start.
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

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.adapter.AdapterCallHistory;
import com.norrebex.cloudvideo.common.view.CustomDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryFragment extends Fragment implements View.OnClickListener {

    private String                       TAG     = "CallHistoryFragment";
    private View                         CallView;
    private ListView                     list_history;


    private AdapterCallHistory adapterHistory;

    private String            groupGUID;
    private String groupGroupType;
    /**
     * Serial of the latest history request. Replies that carry another serial are ignored.
     */
    private int getVideoCallHistory;
    private static final String ASYNC_INVOKE_TYPE_CALL_HISTORY  = "callHistory";
    private String            userGuid;
    private Activity          mActivity;
    private int startVideoCallInvokeSerial;
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    /**
     * While true, choosing the call item starts the call screen. It is set back to true in
     * onResume and when a start-call reply reports failure.
     */
    private boolean isFirst  = true;
    /**
     * Handles start-call replies. A reply whose serial matches and whose result is missing or
     * non-zero is logged, shows a long toast and enables calling again.
     */
    private Handler asyncGroupMassageHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");

            switch (invokeType) {
                case START_VIDEO_CALL_INVOKE_TYPE:
                    if (startVideoCallInvokeSerial == serial) {
                        if (result instanceof StartVideoCallResult) {
                            StartVideoCallResult r = (StartVideoCallResult) result;
                            if (r == null || r.getResult() != 0) {
                                ELog.i(TAG, "start video call failed");
                                Toast.makeText(mActivity, "对方占线", Toast.LENGTH_LONG).show();
                                isFirst = true;
                            }
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };
    private List<CSMVideoCallHistoryEntity> getHistory;
    /**
     * Must be set through setFamilyCallFragment before the history reply arrives, or no adapter is
     * built.
     */
    private FamilyCallFragment parentFragment;

    public void setFamilyCallFragment(FamilyCallFragment parent) {
        parentFragment = parent;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView and the handlers. onAttach runs before onCreateView, so it is set
        // by then.
        mActivity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CallView = inflater.inflate(R.layout.fragment_video_call, container, false);

        // The group comes from the host activity's launch extras, not from fragment arguments.
        // loadData does nothing if either value is missing.
        Bundle args = mActivity.getIntent().getExtras();

        groupGUID = args.getString("groupGUID");
        groupGroupType = args.getString("groupGroupType");
        list_history = (ListView) CallView.findViewById(R.id.list_history);

        userGuid = AppConfig.getInstance(getContext()).getUserGUID();

        inCreateView();
        loadData();
        return CallView;
    }


    private void inCreateView() {
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdapterCallHistory.ViewHolder holder = (AdapterCallHistory.ViewHolder) view.getTag();

                CSMVideoCallHistoryEntity entity = (CSMVideoCallHistoryEntity)adapterHistory.getItem(position);
                Log.d(TAG, "HostName=" + entity.getHostName());
                Log.d(TAG, "EndTime=" + entity.getEndTime());

                String myUserId = AppConfig.getInstance(mActivity).getUserGUID();
                // The other party is the host when the current user was the guest, and the guest
                // otherwise.
                String callUserId = myUserId.equals(entity.getGuestId()) ? entity.getHostId() : entity.getGuestId();

                showContactMenu(callUserId);
            }
        });
    }

    /**
     * The bottom sheet has one item, so position 0 is the only choice. That item sends an intent
     * by action name, limited to this app's package. The method always returns 0.
     */
    public int        showContactMenu(final String guestId) {
        List<String> dialogList = new ArrayList<>();
        dialogList.add(getString(R.string.dialog_video_call));

        DialogUIUtils.showBottomSheetAndCancel(mActivity,dialogList,"取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {

                if (position == 0) {
                    if (isFirst) {
                        Intent intentCall = new Intent();
                        intentCall.setAction("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                        intentCall.putExtra("guestUserId",guestId);

                        intentCall.setPackage(mActivity.getPackageName());
                        intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentCall);
                    }
                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd","asd");
            }
        }).show();
        return 0;
    }

    private boolean loadingData = false;
    /**
     * Returns early while a load is in flight or the group is unknown. loadingData is cleared only
     * when a matching history reply arrives.
     */
    private void        loadData() {
        if (loadingData) {
            return;
        }

        if ((groupGroupType == null) || (groupGUID == null)) {
            return;
        }

        loadingData = true;

        // Fetched through CachedData off the main thread. The reply is posted to
        // asyncGroupDataHandler, tagged with the type and this serial.
        getVideoCallHistory = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CachedData.getInstance().getCachedVideoCallHistory(userGuid, groupGroupType, groupGUID, null, true);
            }
        }, ASYNC_INVOKE_TYPE_CALL_HISTORY, asyncGroupDataHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment enables the call menu item again.
        isFirst = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the custom dialog. The agree, cancel and refuse buttons each only dismiss it.
     */
    public void clickDialogIos() {

        final CustomDialog mCustomDialog = new CustomDialog(getContext(), R.style.customDialog, R.layout.dialog);
        mCustomDialog.show();
        mCustomDialog.setCanceledOnTouchOutside(true);
        TextView mTvCancel = (TextView)mCustomDialog.findViewById(R.id.cancel);
        TextView mTvAgree = (TextView)mCustomDialog.findViewById(R.id.agree);
        TextView mTvRefuse = (TextView)mCustomDialog.findViewById(R.id.refuse);
        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomDialog.dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
            }
        });
        mTvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomDialog.dismiss();
            }
        });

    }

    private Handler asyncGroupDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CALL_HISTORY:
                    // Only the reply to the latest request is used, so an earlier, slower reply
                    // cannot overwrite the list.
                    if (serial == getVideoCallHistory) {
                        if (result instanceof GetVideoCallHistoryResult) {
                            GetVideoCallHistoryResult r = (GetVideoCallHistoryResult) result;

                            // Cleared before the result is checked, so a failed load does not
                            // block the next one.
                            loadingData = false;
                            if (r != null) {
                                if (r.getResult() != 0) {
                                    Log.d(TAG, "defauly fatal");
                                } else {
                                    if (r.getList() != null) {
                                        getHistory = r.getList();
                                        // The adapter needs the parent's member list. Without a
                                        // parent, the fetched list is kept in getHistory but not
                                        // shown.
                                        if (parentFragment != null) {
                                            adapterHistory = new AdapterCallHistory(getHistory, mActivity, parentFragment.getMembers());
                                            list_history.setAdapter(adapterHistory);
                                        }
                                    }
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



    /**
     * The last status that caused a reload. Its end time is compared with new statuses so repeats
     * are skipped.
     */
    private GetNotificationResult.VideoCallStatus lastVideoCallHistory = null;
    private Handler videoCallStatusHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            GetNotificationResult.VideoCallStatus videoCallResultEntity = bundle.getParcelable("data");
            // Reloads only for a status whose end time is non-empty and differs from the last one
            // seen. For example, the first finished call reloads, and a later call with a new end
            // time reloads again, but more notices with the same end time do nothing.
            if ((videoCallResultEntity != null) &&
                    (videoCallResultEntity.getEndTime() != null) &&
                    !videoCallResultEntity.getEndTime().isEmpty() &&
                    ((lastVideoCallHistory == null) || (lastVideoCallHistory.getEndTime() == null) || !lastVideoCallHistory.getEndTime().equals(videoCallResultEntity.getEndTime()))) {
                // modified
                ELog.i(TAG, "video call modified");
                lastVideoCallHistory = videoCallResultEntity;
                loadData();
            }
        }
    };

    public void onAppear() {
        ELog.i(TAG, "fragment appear");

        // Registers the status handler with StateMachine. onDisappear removes the same handler, so
        // reloads happen only while the fragment is shown.
        StateMachine.getInstance().addMonitorOfVideoCallStatus(videoCallStatusHandler, 0, false);
    }

    public void onDisappear() {
        ELog.i(TAG, "fragment disappear");

        StateMachine.getInstance().removeMonitorOfVideoCallStatus(videoCallStatusHandler);
    }

}
