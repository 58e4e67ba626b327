/*
 * Lists the phone's call log, newest first, and lets a tapped number be dialled as a network call
 * through CPNSInteractive. onCreate reads the extras and then either reads the log or asks for
 * READ_CALL_LOG; a granted request leads to the same readCallLog. Tapping a row opens a confirm
 * dialog whose positive button starts an asynchronous voice call through AsyncInvokeAdapter.
 * asyncInvokeHandler receives the reply and opens VoiceWaitActivity on success. The numbers list
 * and the adapter rows are filled together, so a list position maps to its number.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通话记录：读取手机通话记录，点击号码拨打网络电话；extras "userid"（机顶盒用户，空则用本人）与 "remindtime"（剩余通话秒数）。
 */
public class SCReadCallActivity extends BaseActivity {
    /**
     * Type tag sent with the call request and checked again in the handler to pick out its reply.
     */
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";

    private ListView listView;
    private TextView emptyView;
    private String mStbUserId;
    private int remindTime;
    /**
     * Serial returned by the last invoke; replies carrying another serial are ignored.
     */
    private int voiceofCall;
    /**
     * Parallel to the shown rows: index i holds the number of row i.
     */
    private List<String> numbers = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_read_call);
        mStbUserId = getIntent().getStringExtra("userid");
        if (mStbUserId == null) {
            // Set to empty rather than null so the length test in the call block can fall back to
            // the user's own id.
            mStbUserId = "";
        }
        // Seconds of call time left. The label below shows whole minutes by integer division, so
        // 150 shows 2, and zero or less shows 0.
        remindTime = getIntent().getIntExtra("remindtime", 0);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.sc_read_call_time)).setText("剩余通话时长:" + (remindTime > 0 ? remindTime / 60 : 0) + "分钟");
        emptyView = (TextView) findViewById(R.id.sc_read_call_empty);
        emptyView.setText("暂无通话记录");
        listView = (ListView) findViewById(R.id.sc_read_call_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCallDialog(numbers.get(position));
            }
        });
        // Before Android 6 the permission is granted at install, so the log is read at once;
        // otherwise the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, 1);
        } else {
            readCallLog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested; a denial
        // shows a toast and reads nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readCallLog();
        } else {
            Toast.makeText(this, "没有获取到权限，无法读取通话记录", Toast.LENGTH_SHORT).show();
        }
    }

    private void readCallLog() {
        // Clearing first makes a repeated call replace the numbers behind the rows rather than
        // append to them.
        numbers.clear();
        List<String> rows = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE},
                    null, null, CallLog.Calls.DATE + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                // Rows without a number are skipped in both lists, which keeps their indices
                // aligned.
                if (number == null || number.length() == 0) {
                    continue;
                }
                String name = cursor.getString(1);
                numbers.add(number);
                // Shows "name  number" when the log has a cached name, otherwise the number alone,
                // then month-day and time on a second line.
                rows.add((name == null || name.length() == 0 ? number : name + "  " + number)
                        + "\n" + format.format(new Date(cursor.getLong(2))));
            }
        } catch (Exception e) {
            // If the query fails, the rows read up to that point are still shown.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        // The empty hint appears only when no row was read, including after a failed query.
        emptyView.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showCallDialog(final String number) {
        new AlertDialog.Builder(this)
                .setTitle("网络电话").setMessage("确认拨打 " + number + " 吗？")
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no call time left, the call is refused before any request is sent.
                        if (remindTime == 0) {
                            BuildUtils.setToast(SCReadCallActivity.this, "暂无通话时长，无法拨打网络电话");
                            return;
                        }
                        voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // The call is placed for the set-top-box user when one was passed,
                                // otherwise for the logged-in user, with the logged-in user's
                                // phone as the caller.
                                String userId = mStbUserId.length() > 0 ? mStbUserId : AppConfig.getInstance(SCReadCallActivity.this).getUserGUID();
                                return CPNSInteractive.getInstance().startVoiceCall(AppConfig.getInstance(SCReadCallActivity.this).getUserTel(), number, userId);
                            }
                        }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Created with the activity on the main thread, so replies are handled there; a reply counts
     * only when both its invoke type and its serial match the last call.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            BaseResult result = bundle.getParcelable("result");
            if (ASYNC_INVOKE_TYPE_VOICE.equals(bundle.getString("invokeType")) && bundle.getInt("serial") == voiceofCall) {
                // Success needs both a VoiceCallResult and result code 0; anything else, including
                // a missing result, shows a failure toast.
                if (result instanceof VoiceCallResult && result.getResult() == 0) {
                    startActivity(new Intent(SCReadCallActivity.this, VoiceWaitActivity.class));
                } else {
                    BuildUtils.setToast(SCReadCallActivity.this, "语音拨号失败");
                }
            }
            super.handleMessage(msg);
        }
    };
}
