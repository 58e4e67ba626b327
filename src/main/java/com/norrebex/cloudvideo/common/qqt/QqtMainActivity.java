/*
 * Hosts five tab pages and two badge counters for the family-call home screen, and keeps the user
 * reachable for incoming calls. onCreate registers on EventBus, wires the tabs, shows tab 0 and
 * requests the badge counts. It then starts the notification monitor and logs in to the ERTC SDK
 * on a new thread when the SDK reports offline. Tab pages are created on first use and afterwards
 * only hidden or shown. Badge replies arrive through asyncInvokeHandler, matched by invoke type
 * and serial, and EventBus messages can trigger reloads or set the contact badge directly.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtCallFragment;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtContactFragment;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtFamilyFragment;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtHistoryMainFragment;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtMyFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadListResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;

import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.rtc.ERTCCommand;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 亲情通主页：呼叫、通讯录、亲情圈、记录、我的五个页签。
 */
public class QqtMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String ASYNC_INVOKE_TYPE_NEW_FRIENDS = "getNewFriendList";
    private static final String ASYNC_INVOKE_TYPE_MESSAGE_THREADS = "getCallMessageThreads";

    private FragmentManager fragmentManager;
    /**
     * Slot i matches tabs[i], the case numbers in newFragment and the onClick mapping. The array
     * length of 5 bounds the loop in setChoiceItem.
     */
    private Fragment[] fragments = new Fragment[5];
    private TextView[] tabs = new TextView[5];
    private TextView contactRed;
    private TextView historyRed;
    /**
     * -1 means no tab is selected yet, so the first setChoiceItem(0) is not skipped by the
     * equality check.
     */
    private int currentSelectIndex = -1;
    /**
     * Serials of the latest badge requests; older replies with other serials are ignored.
     */
    private int newFriendsSerial;
    private int messageThreadsSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_main);
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        tabs[0] = (TextView) findViewById(R.id.qqt_tab_call);
        tabs[1] = (TextView) findViewById(R.id.qqt_tab_contact);
        tabs[2] = (TextView) findViewById(R.id.qqt_tab_family);
        tabs[3] = (TextView) findViewById(R.id.qqt_tab_history);
        tabs[4] = (TextView) findViewById(R.id.qqt_tab_my);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        contactRed = (TextView) findViewById(R.id.qqt_tab_contact_red);
        historyRed = (TextView) findViewById(R.id.qqt_tab_history_red);
        // Must run after tabs is filled, because setChoiceItem colours every tab.
        setChoiceItem(0);
        loadRedTips();
        StateMachine.getInstance().startNotificationMonitor(this);
        // The SDK status check and login run on a separate thread rather than inside onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 未登录状态时登录ERTC SDK，登录后即可收到来电
                if (ERTCCommand.getInstance() != null && ERTCCommand.getInstance().mobile.common.getUserGlobalStatus() == ERTCCommand.UserGlobalStatus.OFFLINE) {
                    ERTCCommand.getInstance().mobile.common.login(AppConfig.getInstance(QqtMainActivity.this).getUserLoginName(),
                            AppConfig.getInstance(QqtMainActivity.this).getUserLoginPassword(), AppConfig.getInstance(QqtMainActivity.this).getDeviceToken());
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qqt_tab_call:
                setChoiceItem(0);
                break;
            case R.id.qqt_tab_contact:
                setChoiceItem(1);
                break;
            case R.id.qqt_tab_family:
                setChoiceItem(2);
                break;
            case R.id.qqt_tab_history:
                setChoiceItem(3);
                break;
            case R.id.qqt_tab_my:
                setChoiceItem(4);
                break;
        }
    }

    public int getCurrentSelectIndex() {
        return currentSelectIndex;
    }

    /**
     * 选中页签：页面首次选中时加入，之后只在显示与隐藏之间切换。
     */
    private void setChoiceItem(int index) {
        // Re-tapping the current tab does nothing, which avoids an empty transaction.
        if (index == currentSelectIndex) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Walks all five slots: it colours each tab as selected or unselected, and hides every
        // existing page except the target. Pages never created are skipped.
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setTextColor(i == index ? 0xFF12BD00 : 0xFF6D6C6F);
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        // Example: starting on tab 0 and tapping tab 3 hides page 0 and adds a new page 3. Tapping
        // tab 0 later hides page 3 and shows page 0 again, so page 0 keeps its state.
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            transaction.add(R.id.qqt_main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        currentSelectIndex = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new QqtCallFragment();
            case 1:
                return new QqtContactFragment();
            case 2:
                return new QqtFamilyFragment();
            case 3:
                return new QqtHistoryMainFragment();
            // Any index other than 0 to 3 yields the "my" page; callers here pass only 0 to 4.
            default:
                return new QqtMyFragment();
        }
    }

    /**
     * 加载主页数据：好友申请数与未读留言数，用于页签红点。
     */
    private void loadRedTips() {
        newFriendsSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getNewFriendList(AppConfig.getInstance(QqtMainActivity.this).getUserIDOrSTBID(), AppConfig.getInstance(QqtMainActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_NEW_FRIENDS, asyncInvokeHandler);
        // Both counts are requested together, and each reply updates only its own badge.
        loadUnreadMessages();
    }

    private void loadUnreadMessages() {
        messageThreadsSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getCallMessageThreads(AppConfig.getInstance(QqtMainActivity.this).getUserIDOrSTBID(), 30, 1);
            }
        }, ASYNC_INVOKE_TYPE_MESSAGE_THREADS, asyncInvokeHandler);
    }

    /**
     * A positive count shows the number; zero or a negative count hides the badge.
     */
    private void showRed(TextView red, int count) {
        if (count > 0) {
            red.setText(String.valueOf(count));
            red.setVisibility(View.VISIBLE);
        } else {
            red.setVisibility(View.GONE);
        }
    }

    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            if (ASYNC_INVOKE_TYPE_NEW_FRIENDS.equals(invokeType)) {
                // A reply that is stale or failed leaves the badge unchanged.
                if (serial == newFriendsSerial && result instanceof GetFriendListResult && result.getResult() == 0) {
                    GetFriendListResult friendListResult = (GetFriendListResult) result;
                    // The contact badge shows the number of returned entries, with a null list
                    // counted as 0.
                    showRed(contactRed, friendListResult.getList() == null ? 0 : friendListResult.getList().size());
                }
            } else if (ASYNC_INVOKE_TYPE_MESSAGE_THREADS.equals(invokeType)) {
                if (serial == messageThreadsSerial && result instanceof MessageThreadListResult && result.getResult() == 0) {
                    int unread = 0;
                    if (((MessageThreadListResult) result).getCsmMessageEntityList() != null) {
                        // Sums unread counts across all returned threads; for example, threads
                        // with 2, 0 and 3 unread give a badge of 5.
                        for (MessageThreadEntity entity : ((MessageThreadListResult) result).getCsmMessageEntityList()) {
                            unread += entity.getUnreadCount();
                        }
                    }
                    showRed(historyRed, unread);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        // LOAD_QQT_MAINAPP reloads both badges and MODIFY_REDTIPS reloads only the unread-message
        // badge. REFRESH_FRIDENT_RED sets the contact badge from the message's Integer data
        // without calling the server.
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.LOAD_QQT_MAINAPP) {
            loadRedTips();
        } else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_REDTIPS) {
            loadUnreadMessages();
        } else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_FRIDENT_RED) {
            showRed(contactRed, (Integer) msg.getData());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键不关闭主页，退到后台以便继续接听来电
            moveTaskToBack(true);
            // Returning true consumes the key, so the default back handling, which would finish
            // the activity, does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
