/*
 * Shows names and phone numbers for two fixed user IDs and starts video calls to them.
 * onCreateView wires the two entry views as click targets and starts one asynchronous user-info
 * lookup per ID. Both lookups report to the same Handler, which picks the row to fill from the
 * GUID in the returned user. Clicking the first entry starts the call at once. Clicking the second
 * shows a bottom sheet whose single item starts the call. A call is an intent with a custom
 * action, limited to the app's own package.
 */
package com.norrebex.cloudvideo.common.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

public class ZJPublicAddressFragment extends Fragment implements View.OnClickListener {

    private String TAG = "ZJPublicAddressFragment";

    /**
     * Set in onAttach and used as the context for the toast and the bottom sheet.
     */
    private Activity mActivity;

    private TextView zjPublicAddressTel1TextViewID;
    private TextView zjPublicAddress1TextViewID;
    private TextView zjPublicAddressTel2TextViewID;
    private TextView zjPublicAddress2TextViewID;

    private GetBindedDMSAccountResult getBindedDMSAccountResult = null;

    private static final String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";

    final private String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    /**
     * The serial a start-video-call result must carry before its failure toast is shown.
     */
    private int startVideoCallInvokeSerial;

    //用户信息提交回调
    private int userInfoSerial;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_zjpublic_address, container, false);
        zjPublicAddress1TextViewID = (TextView) view.findViewById(R.id.ZJPublicAddress1TextViewID);
        zjPublicAddressTel1TextViewID = (TextView) view.findViewById(R.id.ZJPublicAddressTel1TextViewID);
        zjPublicAddress2TextViewID = (TextView) view.findViewById(R.id.ZJPublicAddress2TextViewID);
        zjPublicAddressTel2TextViewID = (TextView) view.findViewById(R.id.ZJPublicAddressTel2TextViewID);
        view.findViewById(R.id.ZJpublicAddress2ViewID).setOnClickListener(this);
        view.findViewById(R.id.ZJpublicAddress1ViewID).setOnClickListener(this);


        // The two lookups complete independently and may arrive in either order; the handler
        // routes each one by the GUID it carries.
        getUserInfo("51000000004138");
        getUserInfo("51000000004143");
        return view;
    }

    //从服务端获取通话用户的信息
    public void getUserInfo(final String userID) {
        // invoke returns a serial and later delivers a Message whose data bundle holds invokeType,
        // serial and result, which the handler below reads.
        userInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getCallUserInfo(userID);

            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, AsyncUserMassageHandler);
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the fragment.
     */
    private Handler AsyncUserMassageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String type = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            // invokeType must be present: a switch on a null String throws NullPointerException.
            switch (type) {
                case ASYNC_INVOKE_TYPE_USER_INFO:
                    // instanceof is false for null, so a missing result or one of another type is
                    // skipped.
                    if (result instanceof GetUserInfoResult) {
                        GetUserInfoResult getUserInfo = (GetUserInfoResult) result;
                        if (getUserInfo != null) {
                            // Code 0 fills a row, code 2 is logged as a failure to reach the
                            // server, and any other code is ignored.
                            switch (getUserInfo.getResult()) {
                                case 0:
                                    if (getUserInfo.getUser() != null) {
                                        Log.d(TAG, "getUserInfo.getUser!=null");
                                        final UMSUser userData = getUserInfo.getUser();
                                        // Posting to the view's queue runs the text updates on the
                                        // thread that owns the views.
                                        zjPublicAddress1TextViewID.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A user whose GUID matches neither hard-coded ID
                                                // changes no row.
                                                if (userData.getUserGUID().equals("51000000004138")) {
                                                    zjPublicAddress1TextViewID.setText(userData.getUserName());
                                                    zjPublicAddressTel1TextViewID.setText(userData.getTEL());

                                                } else if (userData.getUserGUID().equals("51000000004143")) {
                                                    zjPublicAddress2TextViewID.setText(userData.getUserName());
                                                    zjPublicAddressTel2TextViewID.setText(userData.getTEL());
                                                }
                                            }
                                        });
                                    } else {
                                        Log.d(TAG, "userInfo is null");
                                    }
                                    break;
                                case 2:
                                    Log.d(TAG, "和服务端通讯失败 CS_INTERACTIVE_ERROR");
                                    break;
                            }
                        }
                    }
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    // Both the serial and the result type must match before the outcome is
                    // checked.
                    if (serial == startVideoCallInvokeSerial && result instanceof StartVideoCallToken) {
                        StartVideoCallToken startVideoCallToken = (StartVideoCallToken) result;
                        // Any nonzero result code shows a "callee is busy" toast; success shows
                        // nothing here.
                        if (startVideoCallToken == null || startVideoCallToken.getResult() != 0) {
                            ELog.i(TAG, "start video call failed");
                            Toast.makeText(mActivity, "对方正在通话中，请稍后再拨", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };

    public void StartVideoCall(String GuestUserId) {
        // The action string is resolved implicitly, but setPackage restricts matching to
        // components in this app's package. FLAG_ACTIVITY_NEW_TASK starts the target in a new
        // task.
        Intent callingIntent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
        callingIntent.putExtra("guestUserId", GuestUserId);
        callingIntent.setPackage(MainApp.mPackageNanme);
        callingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callingIntent);
    }

    @Override
    public void onClick(View v) {
        // Entry 2 asks for confirmation through a bottom sheet first, while entry 1 calls
        // directly.
        switch (v.getId()) {
            case R.id.ZJpublicAddress2ViewID:
                startVideoDialog("51000000004143");
                break;
            case R.id.ZJpublicAddress1ViewID:
                StartVideoCall("51000000004138");
                break;
            default:
                break;
        }
    }

    public void startVideoDialog(final String GuestId) {

        // This item is position 0 in the sheet, which onItemClick maps to the call.
        List data = new ArrayList<String>();
        data.add(getString(R.string.dialog_video_call));
        DialogUIUtils.showBottomSheetAndCancel(mActivity, data, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Only position 0 acts; any other position is ignored.
                switch (position) {
                    case 0:   //视频通话
                        StartVideoCall(GuestId);
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                // The cancel button only logs; the sheet dismissal is left to DialogUIUtils.
                Log.i("asd", "asd");
            }
        }).show();
    }

}
