/*
 * Shows one white or black list for the current user, fetched from UMS, and removes an entry after
 * the user confirms. onCreate picks the list from the "type" extra and calls getList. getList and
 * the confirm button each start an async call through AsyncInvokeAdapter and store its serial.
 * asyncInvokeHandler applies a reply only when its invoke type and serial match the latest call of
 * that kind. A successful removal triggers a fresh getList, so the list is rebuilt from a new
 * server reply rather than edited locally.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑白名单：extra "type" 为 "1" 显示白名单，"0" 显示黑名单；点击一项可移出名单。
 */
public class NameListActivity extends BaseActivity {
    /**
     * Invoke types come back in the reply bundle and tell the handler which request a reply
     * answers.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_LIST = "getWhiteBlackList";
    private static final String ASYNC_INVOKE_TYPE_REMOVE = "removeWhiteBlackList";

    private String type;
    private String listName;
    private ListView listView;
    private TextView emptyView;
    /**
     * Kept in the same order as the adapter's names, so a clicked position maps straight to its
     * user.
     */
    private List<UMSUser> users = new ArrayList<UMSUser>();
    /**
     * Serials of the latest list and removal calls; the handler drops any reply whose serial
     * differs from the stored one.
     */
    private int getListSerial;
    private int removeSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_name_list);
        type = getIntent().getStringExtra("type");
        // A missing extra falls back to the white list. Any value other than "1" gets the
        // black-list title, while the raw type string is still sent to the server.
        if (type == null) {
            type = "1";
        }
        listName = "1".equals(type) ? "白名单" : "黑名单";
        ((TextView) findViewById(R.id.tv_title)).setText(listName);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.name_list_empty);
        emptyView.setText("暂无" + listName);
        listView = (ListView) findViewById(R.id.name_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes users directly because the adapter was built from users in
                // the same order.
                showRemoveDialog(users.get(position));
            }
        });
        getList();
    }

    private void getList() {
        getListSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getWhiteBlackList(AppConfig.getInstance(NameListActivity.this).getUserIDOrSTBID(), type);
            }
        }, ASYNC_INVOKE_TYPE_GET_LIST, asyncInvokeHandler);
    }

    private void showRemoveDialog(final UMSUser user) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示").setMessage("确认将【" + showName(user) + "】移出" + listName + "吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Overwrites removeSerial, so if the user confirms twice, only the reply
                        // to the later removal is handled.
                        removeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // user is the final reference captured from the clicked row, so
                                // the removal targets the entry named in the dialog even if the
                                // list reloads meanwhile.
                                return UMSInteractive.getInstance().removeWhiteBlackList(AppConfig.getInstance(NameListActivity.this).getUserIDOrSTBID(), user.getUserGUID(), type);
                            }
                        }, ASYNC_INVOKE_TYPE_REMOVE, asyncInvokeHandler);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Prefers a non-empty remark; a null or empty remark falls back to the user name.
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
            // May be null. The instanceof test covers that for the list reply, and an explicit
            // null check covers the removal reply.
            BaseResult result = bundle.getParcelable("result");
            if (ASYNC_INVOKE_TYPE_GET_LIST.equals(invokeType) && serial == getListSerial) {
                if (result instanceof GetFriendListResult && result.getResult() == 0) {
                    // The old entries are replaced only on success; on failure, users and the
                    // current adapter stay as they were.
                    users.clear();
                    if (((GetFriendListResult) result).getList() != null) {
                        users.addAll(((GetFriendListResult) result).getList());
                    }
                    List<String> names = new ArrayList<String>();
                    for (UMSUser user : users) {
                        names.add(showName(user));
                    }
                    listView.setAdapter(new ArrayAdapter<String>(NameListActivity.this, android.R.layout.simple_list_item_1, names));
                    // The empty view shows whenever the reply holds no entries, including when its
                    // list is null.
                    emptyView.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    BuildUtils.setToast(NameListActivity.this, "获取" + listName + "失败");
                }
            } else if (ASYNC_INVOKE_TYPE_REMOVE.equals(invokeType) && serial == removeSerial) {
                if (result != null && result.getResult() == 0) {
                    BuildUtils.setToast(NameListActivity.this, "已移出" + listName);
                    // Reloads from the server instead of deleting the row locally, so the screen
                    // reflects the server's list.
                    getList();
                } else {
                    BuildUtils.setToast(NameListActivity.this, "移出" + listName + "失败,请重试.");
                }
            }
            super.handleMessage(msg);
        }
    };
}
