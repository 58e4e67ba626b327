/*
 * Entry screen for sharing one device with friends or publicly. The back button returns the
 * current shareSequenceId with result code 19, and the friends row opens
 * KanJiaBaoShareFriendsActivity with the device GUID and user GUID list. The public-share row asks
 * the server for the share state on a worker thread. If a share is active, it offers to cancel it
 * or to reopen its share page. Otherwise it offers a duration, starts a share with that expiry,
 * then fetches the new share page. Worker threads send their outcome to the handler as a message,
 * which either passes a share page URL to ShareUtils.sharePic or shows an error toast.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.ControlShareEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.SharePageEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.utils.ShareUtils;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.VxShareStateResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KanJiaBaoShareMainActivity extends BaseActivity {
    /**
     * Values of Message.what used between the worker threads and the handler; any other value
     * falls to the default branch and is ignored.
     */
    private static final int ERROR_INFO_TYPE = 0X1001;
    private static final int SHARE_TYPE = 0X1002;

    /**
     * Starts as the id passed in by the caller, is replaced after a new share gets its page, and
     * is returned to the caller on back.
     */
    private String shareSequenceId;
    private ArrayList<String> userGuids;

    /**
     * Created while the activity is being built on the main thread, so it runs there; worker
     * threads send messages here so that toasts and the share call happen on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR_INFO_TYPE:
                    // For errors, obj holds the server's error message, which is shown and logged.
                    ToastUtils.showLong(msg.obj.toString());
                    Log.i(getClass().getName(), msg.obj.toString());
                    break;
                case SHARE_TYPE:
                    Log.d("ums", "handleMessage: " + msg.obj.toString());
                    // Any exception from sharing the page URL is caught and reported with a "share
                    // failed" toast.
                    try {
                        ShareUtils.sharePic(KanJiaBaoShareMainActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        ToastUtils.showShort("分享失败！");
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_jia_bao_share_main);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        // Declared final so the click listeners and threads below can capture them.
        final String deviceGUID = getIntent().getStringExtra("DeviceGUID");
        final String sn = getIntent().getStringExtra("DeviceSN");
        shareSequenceId = getIntent().getStringExtra("shareSequenceId");
        userGuids = getIntent().getStringArrayListExtra(getString(R.string.kanJiaBaoSTBUserGUIDsType));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("shareSequenceId", shareSequenceId);
                // Hands the possibly updated sequence id back to the caller with result code 19
                // before closing.
                setResult(19, resultIntent);
                finish();
            }
        });

        findViewById(R.id.shareFriendsViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KanJiaBaoShareMainActivity.this, KanJiaBaoShareFriendsActivity.class);
                intent.putExtra("DeviceGUID", deviceGUID);
                // Uses the same extra keys that the friends screen reads.
                intent.putExtra(getString(R.string.kanJiaBaoSTBUserGUIDsType), userGuids);
                startActivity(intent);
            }
        });

        findViewById(R.id.sharePublicViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state query is a network call, so it runs on a new thread and comes back to
                // the UI thread only to show dialogs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("test", "run: " + shareSequenceId);
                        VxShareStateResult vxShareStateResult = UMSInteractive.getInstance().getVxShareState(sn, shareSequenceId);

                        // The code treats result 0 as success; any other result gives a "failed to
                        // get status" toast and no dialog.
                        if (vxShareStateResult.getResult() == 0) {
                            if (vxShareStateResult.isShare) {
                                KanJiaBaoShareMainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Options are "cancel sharing" and "continue sharing"; the
                                        // listener switches on these exact strings, so the labels
                                        // here and the case labels below must change together.
                                        List<String> saveSetting = new ArrayList<>();
                                        saveSetting.add("取消分享");
                                        saveSetting.add("继续分享");
                                        DialogUIUtils.showBottomSheetAndCancel(KanJiaBaoShareMainActivity.this, saveSetting, "取消", new DialogUIItemListener() {
                                            @Override
                                            public void onItemClick(CharSequence text, int position) {
                                                // Created before the switch but filled and sent only
                                                // by the continue branch; the cancel branch reports
                                                // with toasts instead.
                                                final Message message = new Message();
                                                switch (text.toString()) {
                                                    case "取消分享":
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Passes action 0 with no expiry string; the toast
                                                                // reports success only when the result is 0.
                                                                ControlShareEntity controlShareEntity = UMSInteractive.getInstance().controlShare(sn, 0, null);
                                                                if (controlShareEntity.getResult() == 0) {
                                                                    ToastUtils.showShort("取消成功！");
                                                                } else {
                                                                    ToastUtils.showShort("取消失败！");
                                                                }
                                                            }
                                                        }).start();
                                                        break;

                                                    case "继续分享":
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Log.d("ums", "继续分享 run: " + shareSequenceId);
                                                                // Reopens the page for the existing shareSequenceId
                                                                // rather than creating a new share.
                                                                SharePageEntity sharePageEntity = UMSInteractive.getInstance().getSharePage(sn, shareSequenceId);
                                                                if (sharePageEntity.getResult() == 0) {
                                                                    message.obj = sharePageEntity.getSharePageUrl();
                                                                    message.what = SHARE_TYPE;
                                                                } else {
                                                                    message.what = ERROR_INFO_TYPE;
                                                                    message.obj = sharePageEntity.getErrorMessage();
                                                                }
                                                                handler.sendMessage(message);
                                                            }
                                                        }).start();

                                                        break;

                                                }

                                            }
                                        }).show();

                                    }
                                });
                            } else {
                                KanJiaBaoShareMainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first entry, "share period", serves as a title row;
                                        // the listener maps it to 0 so tapping it starts nothing.
                                        List<String> saveSetting = new ArrayList<>();
                                        saveSetting.add("分享期限");
                                        saveSetting.add("1天");
                                        saveSetting.add("10天");
                                        saveSetting.add("30天");
                                        saveSetting.add("100天");
                                        DialogUIUtils.showBottomSheetAndCancel(KanJiaBaoShareMainActivity.this, saveSetting, "取消", new DialogUIItemListener() {
                                            @Override
                                            public void onItemClick(CharSequence text, int position) {
                                                final int time;
                                                // Maps the tapped label to a day count. For example,
                                                // "30天" gives time 30, which becomes setDate(30)
                                                // below, and an unknown label falls back to 1.
                                                switch (text.toString()) {
                                                    case "1天":
                                                        time = 1;
                                                        break;
                                                    case "10天":
                                                        time = 10;
                                                        break;
                                                    case "30天":
                                                        time = 30;
                                                        break;
                                                    case "100天":
                                                        time = 100;
                                                        break;
                                                    case "分享期限":
                                                        // the title item starts no share
                                                        time = 0;
                                                        break;
                                                    default:
                                                        time = 1;
                                                        break;
                                                }
                                                // A count of 0, from the title row, skips the
                                                // request.
                                                if (time != 0) {
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Message message = new Message();
                                                            ControlShareEntity controlShareEntity = UMSInteractive.getInstance().
                                                                    controlShare(sn, 1, setDate(time));
                                                            if (controlShareEntity.getResult() == 0) {
                                                                // When the sequence id is null or empty, the message
                                                                // keeps what 0 and is still sent, so the handler's
                                                                // default branch ignores it and nothing is shown.
                                                                if (controlShareEntity.getSequenceId() != null && controlShareEntity.getSequenceId().length() > 0) {
                                                                    SharePageEntity sharePageEntity = UMSInteractive.getInstance().getSharePage(sn, controlShareEntity.getSequenceId());
                                                                    if (sharePageEntity.getResult() == 0) {
                                                                        message.obj = sharePageEntity.getSharePageUrl();
                                                                        message.what = SHARE_TYPE;
                                                                        // The new id is stored only after its share page was
                                                                        // fetched, so a failed page fetch leaves the
                                                                        // previous id in place.
                                                                        shareSequenceId = controlShareEntity.getSequenceId();
                                                                    } else {
                                                                        message.what = ERROR_INFO_TYPE;
                                                                        message.obj = sharePageEntity.getErrorMessage();
                                                                    }
                                                                }
                                                            } else {
                                                                // A failed control request sends the server's error
                                                                // message, to be shown as a toast.
                                                                message.what = ERROR_INFO_TYPE;
                                                                message.obj = controlShareEntity.getErrorMessage();
                                                            }
                                                            handler.sendMessage(message);
                                                        }
                                                    }).start();
                                                }


                                            }
                                        }).show();
                                    }
                                });
                            }
                        } else {
                            ToastUtils.showShort("获取状态失败！");
                        }
                    }
                }).start();
            }
        });
    }


    /**
     * Builds the share expiry as local time plus time days. Calendar.add rolls over month and year
     * ends, so adding 30 days late in a month lands in the next month.
     */
    private String setDate(int time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        calendar.add(Calendar.DAY_OF_MONTH, time);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String newStr = format.format(calendar.getTime());
        // The pattern gives "yyyy-MM-dd HH:mm:ss" and the space becomes "T", producing an ISO 8601
        // style local timestamp with no zone offset.
        return newStr.replace(" ", "T");
    }
}
