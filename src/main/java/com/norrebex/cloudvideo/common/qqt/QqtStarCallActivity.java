/*
 * Lists the current user's starred friends. A tap on a friend starts a video call, and a long
 * press unstars that friend after a confirmation dialog. getFriends requests the whole friend
 * list, and asyncInvokeHandler keeps only entries whose collected flag is 1. It fills users and a
 * parallel name list in the same order, so a row position indexes users. A confirmed unstar that
 * succeeds posts a COLLECT_FRIDENT message on the default EventBus and fetches the list again.
 * Each request stores the serial that AsyncInvokeAdapter.invoke returns, and a reply is handled
 * only when its serial matches the latest one of its kind.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CancleCollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 星标呼叫：列出已收藏的好友，点击发起视频通话，长按取消收藏。
 */
public class QqtStarCallActivity extends BaseActivity {
    private static final String ASYNC_INVOKE_TYPE_GET_FRIENDS = "getFriendList";
    private static final String ASYNC_INVOKE_TYPE_CANCEL_COLLECT = "canelcollectUser";

    private ListView listView;
    private TextView emptyView;
    /**
     * Rows of the list view map one to one onto this list, which is rebuilt on each successful
     * fetch.
     */
    private List<UMSUser> users = new ArrayList<UMSUser>();
    /**
     * These hold the serials of the latest fetch and the latest unstar request. A reply carrying
     * any other serial is dropped by the handler, so only the newest request of each kind updates
     * the screen.
     */
    private int getFriendsSerial;
    private int cancelCollectSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_star_call);
        ((TextView) findViewById(R.id.tv_title)).setText("星标联系人");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.star_call_empty);
        emptyView.setText("暂无星标联系人");
        listView = (ListView) findViewById(R.id.star_call_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The call screen is reached by action, resolved only within this app's own
                // package, with the chosen friend's GUID in guestUserId.
                Intent intent = new Intent(QqtVideoCallsActivity.ACTION_SEND_VIDEO_CALL);
                intent.putExtra("guestUserId", users.get(position).getUserGUID());
                intent.setPackage(getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showCancelCollectDialog(users.get(position));
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });
        getFriends();
    }

    private void getFriends() {
        // Each call overwrites getFriendsSerial, so the reply to an earlier fetch that is still in
        // flight is ignored.
        getFriendsSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(QqtStarCallActivity.this).getUserGUID(), "");
            }
        }, ASYNC_INVOKE_TYPE_GET_FRIENDS, asyncInvokeHandler);
    }

    private void showCancelCollectDialog(final UMSUser user) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示").setMessage("确认取消收藏【" + showName(user) + "】吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog captures the user, so the request uses that friend's GUID
                        // even if the list was refreshed before the user confirmed.
                        cancelCollectSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().cancelCollectUser(AppConfig.getInstance(QqtStarCallActivity.this).getUserGUID(), user.getUserGUID());
                            }
                        }, ASYNC_INVOKE_TYPE_CANCEL_COLLECT, asyncInvokeHandler);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A non-empty remark wins over the user name. A remark of "Mom" shows "Mom", while a null or
     * "" remark falls back to getUserName().
     */
    private static String showName(UMSUser user) {
        if (user.getRemark() != null && user.getRemark().length() > 0) {
            return user.getRemark();
        }
        return user.getUserName();
    }

    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            if (ASYNC_INVOKE_TYPE_GET_FRIENDS.equals(invokeType) && serial == getFriendsSerial) {
                // A failure, or a reply of another result type, only shows a toast and keeps the
                // previous rows on screen.
                if (result instanceof GetFriendListResult && result.getResult() == 0) {
                    users.clear();
                    List<String> names = new ArrayList<String>();
                    if (((GetFriendListResult) result).getList() != null) {
                        for (UMSUser user : ((GetFriendListResult) result).getList()) {
                            // Only friends flagged collected with 1 are listed. When none qualify,
                            // the list is empty and the empty text is shown.
                            if (user.getIsCollected() == 1) {
                                users.add(user);
                                names.add(showName(user));
                            }
                        }
                    }
                    // A new adapter is set on each fetch. Because names and users were filled in
                    // step, list positions stay aligned with users.
                    listView.setAdapter(new ArrayAdapter<String>(QqtStarCallActivity.this, android.R.layout.simple_list_item_1, names));
                    emptyView.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    BuildUtils.setToast(QqtStarCallActivity.this, "连接服务器失败");
                }
            } else if (ASYNC_INVOKE_TYPE_CANCEL_COLLECT.equals(invokeType) && serial == cancelCollectSerial) {
                // Success requires both the general result code and the unstar status to be 0.
                // Other screens are then told through EventBus, and the list is fetched again so
                // the unstarred friend disappears.
                if (result instanceof CancleCollectUserResult && result.getResult() == 0
                        && ((CancleCollectUserResult) result).getStatus() == 0) {
                    BuildUtils.setToast(QqtStarCallActivity.this, "已取消收藏");
                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.COLLECT_FRIDENT));
                    getFriends();
                } else {
                    BuildUtils.setToast(QqtStarCallActivity.this, "取消收藏失败,请重试.");
                }
            }
            super.handleMessage(msg);
        }
    };
}
