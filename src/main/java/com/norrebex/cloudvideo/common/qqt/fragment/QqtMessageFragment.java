/*
 * Shows the current user's voice-message threads as a swipeable list titled "语音信箱". Server calls
 * go through AsyncInvokeAdapter; each one stores its serial in requestSerial and is tagged with an
 * invoke type, and asyncGroupInvokeHandler uses that tag to route the reply. Tapping a row checks
 * the message permission, then loads the blacklist, and only if the other user is not on it
 * fetches their profile and opens QqtAudioRecorderActivity. Swiping a row offers pin/unpin, which
 * reloads the whole list on success, and delete, which removes the row locally. An EventBus
 * refresh message also reloads the list, and the add icon opens a popup while the window dims.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.NameListActivity;
import com.norrebex.cloudvideo.common.qqt.QqtAudioRecorderActivity;
import com.norrebex.cloudvideo.common.qqt.adapter.BaseAdapter;
import com.norrebex.cloudvideo.common.qqt.adapter.MessageAdapter;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadListResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.AnimUtil;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment - 消息列表
 *
 */
public class QqtMessageFragment extends Fragment implements OnItemClickListener, View.OnClickListener {
    /**
     * Tags passed to AsyncInvokeAdapter and read back as "invokeType" from the reply Bundle to
     * pick a branch in asyncGroupInvokeHandler; they only need to be distinct from one another.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_MESSAGE_DATA = "getmessage";
    private static final String ASYNC_INVOKE_TYPE_DEL_DATA = "delmessage";
    private static final String ASYNC_INVOKE_TYPE_GET_USERINFO = "getUserInfo";
    private static final String ASYNC_INVOKE_TYPE_GET_BLACK_BLACK_LIST = "getBlackList";
    private static final String ASYNC_INVOKE_TYPE_GET_TOP_TRUE = "GETTOPTRUE";
    private static final String ASYNC_INVOKE_TYPE_GET_TOP_FALSE = "GETTOPFALSE";
    private TextView VideoMainNoDataTextViewID, tv_title, tv_1, tv_3;
    /**
     * Rows currently shown, indexed by the positions the click and swipe-menu callbacks receive;
     * it is null until the first non-empty thread list arrives and is left unchanged when an empty
     * one arrives.
     */
    private List<MessageThreadEntity> mDataList;
    private BaseAdapter messageAdapter;
    /**
     * Row last acted on through the swipe menu; read later by the delete reply and inside
     * setTopMessage's background block, so it must be set before those requests start.
     */
    private int mPos;
    private View rl_no;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    private ImageView iv_add;
    private PopupWindow mPopupWindow;
    /**
     * Current window alpha written by toggleBright; bright selects the animation direction and is
     * flipped when each run ends.
     */
    private float bgAlpha = 1f;
    private boolean bright = false;
    private static final long DURATION = 500;
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    private AnimUtil animUtil;
    protected SwipeRecyclerView mRecyclerView;
    /**
     * Serial of the most recent request of any type; because all types share it, starting one
     * request makes a still-pending reply of another type be ignored as well.
     */
    private int requestSerial;
    private MessageThreadEntity messageThreadEntity;
    private List<MessageThreadEntity> messageThreadEntityList;
    private View mainview;
    /**
     * Position and other-user id captured at click time, because the blacklist reply that needs
     * them arrives later.
     */
    private int itemPosition;
    private String onItemClickGuid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainview = inflater.inflate(R.layout.activity_qqt_calllog, container, false);
        // Starts the first thread load; its reply is consumed in asyncGroupInvokeHandler, which
        // fills the list and placeholder views looked up by initView.
        getMessageData();
        initView();
        messageThreadEntityList = new ArrayList();
        return mainview;
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in initView, which runs on every onCreateView, so getMsg is
        // only delivered while this view exists.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initView() {
        // Registration happens before the post, so this fragment's own getMsg also receives the
        // MODIFY_REDTIPS message and ignores it; the message carries 0 and is posted each time the
        // view is built.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message()
                .setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_REDTIPS).setData(0));
        mainview.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        VideoMainNoDataTextViewID = (TextView) mainview.findViewById(R.id.VideoMainNoDataTextViewID);
        iv_add = (ImageView) mainview.findViewById(R.id.add);
        tv_title = (TextView) mainview.findViewById(R.id.tv_title);
        tv_title.setText("语音信箱");
        // One PopupWindow is reused for the view's lifetime; showPop replaces its content on every
        // show.
        mPopupWindow = new PopupWindow(getContext());
        animUtil = new AnimUtil();
        iv_add.setOnClickListener(this);
        rl_no = mainview.findViewById(R.id.rl_no);
        mRecyclerView = (SwipeRecyclerView) mainview.findViewById(R.id.recyclerview);
        // 创建LayoutManager、Item分割线装饰器和Adapter
        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();
        // The adapter is created here but attached to mRecyclerView only when the first non-empty
        // thread list arrives.
        messageAdapter = createAdapter();
        // 设置创建好的LayoutManager给RecyclerView
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setOnItemClickListener(this);
        // Both listeners are field initializers, so they already exist when assigned here.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
    }

    /**
     * 初始化LayoutManager 你可以通过创建不同的LayoutManager，从而实现ListView、GridView、瀑布流等效果。
     *
     * @return 通过成员变量mLayoutManager获得创建的LayoutManager
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Overridable factory; the default gives a vertical list.
        return new LinearLayoutManager(getContext());
    }

    /**
     * 初始化ItemDecoration 你可以通过创成不同的ItemDecoration创建出不同效果的分割线。
     *
     * @return 通过成员变量mItemDecoration获得创建的ItemDecoration
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Overridable factory; dividers use the whitesmoke color resource.
        return new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.whitesmoke));
    }

    /**
     * 初始化Adapter，此时尚未设置给RecyclerView，数据加载成功后再设置。
     *
     * @return 通过成员变量messageAdapter获得创建的Adapter
     */
    protected BaseAdapter createAdapter() {
        // Overridable factory; the handler later feeds it through notifyDataSetChanged(BaseModel).
        return new MessageAdapter(getContext());
    }

    /**
     * 列表项点击：检查权限后查询黑名单
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // A message power of "0" blocks the action; any other value, including an empty string,
        // passes.
        if (!AppConfig.getInstance(getContext()).getMessagePower().equals("0")) {
            this.itemPosition = position;
            // Both the id and the position are kept because the decision waits for the
            // asynchronous blacklist reply.
            onItemClickGuid = mDataList.get(position).getOtherUserId();
            getBlackListData();
        } else {
            BuildUtils.setToast(getContext(), "未开通相关权限.");
        }
    }

    /**
     * 创建RecyclerView上每一项需要显示的列表数据，这里仅仅做演示使用
     *
     * @return 模拟的列表数据
     */
    protected List<String> createDataList() {
        // Builds 100 labels for i from 0 to 99, e.g. i = 5 gives "第5个Item".
        List<String> dataList = new ArrayList<>();

        for (int i = 0; i < 100; ++i) {
            dataList.add("第" + i + "个Item");
        }

        return dataList;
    }

    /**
     * 获取用户信息后进入语音留言界面
     */
    private void getUserInfo(final String userId) {
        // Runs on a plain Thread instead of AsyncInvokeAdapter, so it neither changes
        // requestSerial nor reports back through asyncGroupInvokeHandler; a non-zero result simply
        // opens nothing.
        new Thread() {
            @Override
            public void run() {
                GetUserInfoResult getUserInfoResult = UMSInteractive.getInstance().getCallUserInfoByMessage(userId, AppConfig.getInstance(getContext()).getUserIDOrSTBID());
                if (getUserInfoResult.getResult() == 0) {
                    Intent intent = new Intent(getContext(), QqtAudioRecorderActivity.class);
                    // The remark is preferred when non-empty; with an empty remark the account's
                    // user name is passed as "toUserName".
                    if (getUserInfoResult.getUser().getRemark().length() > 0) {
                        intent.putExtra("toUserName", getUserInfoResult.getUser().getRemark());
                    } else {
                        intent.putExtra("toUserName", getUserInfoResult.getUser().getUserName());
                    }
                    intent.putExtra("toUserIcon", getUserInfoResult.getUser().getIconUrl());
                    intent.putExtra("toUserId", getUserInfoResult.getUser().getUserGUID());
                    startActivity(intent);
                }
            }
        }.start();
    }

    /**
     * 获取黑名单数据
     */
    private void getBlackListData() {
        // The reply is checked in the GET_BLACK_BLACK_LIST branch, which continues to getUserInfo
        // unless onItemClickGuid is found.
        this.requestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getWhiteBlackList(AppConfig.getInstance(getContext()).getUserIDOrSTBID(), "0");
            }
        }, ASYNC_INVOKE_TYPE_GET_BLACK_BLACK_LIST, asyncGroupInvokeHandler);
    }

    /**
     * 获取会话列表
     */
    public void getMessageData() {
        // Called on view creation, after a successful pin change, and on an EventBus refresh; each
        // call replaces requestSerial.
        this.requestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getCallMessageThreads(AppConfig.getInstance(getContext()).getUserIDOrSTBID(), 30, 1);
            }
        }, ASYNC_INVOKE_TYPE_GET_MESSAGE_DATA, asyncGroupInvokeHandler);
    }

    /**
     * 标记并删除会话
     */
    private void getMarkThread(final String _userId) {
        this.requestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                AppConfig dc = AppConfig.getInstance(getContext());
                // On a zero result the DEL_DATA branch removes row mPos locally instead of
                // reloading the list.
                return CSMInteractive.getInstance().markThread(dc.getUserIDOrSTBID(), _userId, true, true);
            }
        }, ASYNC_INVOKE_TYPE_DEL_DATA, asyncGroupInvokeHandler);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Showing the popup starts the dimming run; its dismiss listener calls toggleBright again,
        // which reverses it.
        if (id == R.id.add) {
            showPop();
            toggleBright();
        } else if (id == R.id.tv_1) {
            // Dismissing first also triggers the brightening run through the dismiss listener.
            mPopupWindow.dismiss();
            startActivity(new Intent(getContext(), NameListActivity.class));
        } else if (id == R.id.tv_3) {
            mPopupWindow.dismiss();
            Toast.makeText(getContext(), tv_3.getText(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置（取消）置顶Message
     *
     * @param isTop
     */
    private void setTopMessage(final String isTop) {
        // The thread id is read from mDataList at mPos when the block runs, not when it is queued;
        // pin and unpin both use the GET_TOP_TRUE tag, and success reloads the list so the order
        // and top flags come from the server.
        this.requestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().updateThreadsTop(AppConfig.getInstance(getContext()).getUserIDOrSTBID(), isTop, mDataList.get(mPos).getOtherUserId());
            }
        }, ASYNC_INVOKE_TYPE_GET_TOP_TRUE, asyncGroupInvokeHandler);
    }

    /**
     * 呼出 添加和通话记录 pop
     */
    private void showPop() {
        // The layout is inflated again on each show, so tv_1 and tv_3 are looked up and wired
        // again below against the new views.
        mPopupWindow.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.pop_add, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a transparent background together with outside-touchable lets a tap outside the
        // popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored under the add icon and shifted 100 pixels to the left.
        mPopupWindow.showAsDropDown(iv_add, -100, 0);
        mPopupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        toggleBright();
                    }
                });
        tv_1 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_1);
        tv_3 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_3);
        tv_1.setOnClickListener(this);
        tv_3.setOnClickListener(this);
    }

    /**
     * 背景变暗 和变亮
     */
    private void toggleBright() {
        // 三个参数分别为：起始值 结束值 时长
        // 那么整个动画回调过来的值就是从0.7f--1f的
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        // The animator runs from START_ALPHA to END_ALPHA (0.7 to 1) over 500 ms; when bright is
        // false the value is mirrored, so the window goes from 1 down to 0.7.
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // 此处系统会根据上述三个值，计算每次回调的值是多少，我们根据这个值来改变透明度
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);
                // Worked values: with bright false, a progress of 0.8 gives 0.7 + 1 - 0.8 = 0.9,
                // ending at 0.7; with bright true, the progress itself is used and the run ends at
                // 1.
                backgroundAlpha(bgAlpha);
            }
        });

        animUtil.addEndListener(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // 关灯和开灯的效果正好相反
                bright = !bright;
            }
        });
        // The end listener flips bright, so the next call runs the opposite way; a show followed
        // by a dismiss returns the window to full alpha.
        animUtil.startAnimator();
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not of a single view behind the popup.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
        // Flags are OR-ed into the window, so adding FLAG_DIM_BEHIND on every frame leaves it set,
        // and nothing here clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 界面处理后台传来的数据
     */
    private Handler asyncGroupInvokeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Expects the message data to carry "invokeType", "serial" and a Parcelable "result".
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult baseResult = bundle.getParcelable("result");
            // Every async call writes its id into requestSerial, so a reply is handled only if
            // it belongs to the most recent request; an older reply that arrives after a newer
            // request has been started is dropped.
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_GET_MESSAGE_DATA:
                    // 获取会话列表数据
                    if (serial != requestSerial || !(baseResult instanceof MessageThreadListResult)) {
                        break;
                    }
                    MessageThreadListResult messageThreadListResult = (MessageThreadListResult) baseResult;
                    if (messageThreadListResult != null) {
                        if (messageThreadListResult.getResult() == 0 && messageThreadListResult.getCsmMessageEntityList() != null) {
                            List<MessageThreadEntity> messageThreadEntity = messageThreadListResult.getCsmMessageEntityList();
                            // An empty list shows the rl_no placeholder and hides the list, while
                            // mDataList keeps its previous rows.
                            if (messageThreadEntity.size() != 0) {
                                mDataList = messageThreadEntity;
                                // The adapter is attached on each successful load; the rows reach
                                // it wrapped in a BaseModel.
                                mRecyclerView.setAdapter(messageAdapter);
                                BaseModel baseModel = new BaseModel();
                                baseModel.setArr(mDataList);
                                messageAdapter.notifyDataSetChanged(baseModel);
                                rl_no.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                rl_no.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_DEL_DATA:
                    //清除会话列表数据
                    if (serial != requestSerial || !(baseResult instanceof BaseResult)) {
                        break;
                    }
                    if (baseResult != null) {
                        if (baseResult.getResult() == 0) {
                            // The local removal uses mPos, the row swiped when the delete was
                            // requested.
                            mDataList.remove(mPos);
                            messageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_USERINFO:
                    //获取用户信息
                    if (serial != requestSerial || !(baseResult instanceof GetUserInfoResult)) {
                        break;
                    }
                    GetUserInfoResult getUserInfoResult = (GetUserInfoResult) baseResult;
                    if (getUserInfoResult != null) {
                        if (getUserInfoResult.getResult() == 0) {
                        }
                    } else {
                        Toast.makeText(getContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_BLACK_BLACK_LIST:
                    // Scans the returned users by GUID; a match shows the blacklist toast and
                    // returns before getUserInfo. A non-zero result shows the connection toast but
                    // still continues to getUserInfo.
                    if (serial == requestSerial && baseResult instanceof GetFriendListResult) {
                        GetFriendListResult getFriendListResult = (GetFriendListResult) baseResult;
                        if (getFriendListResult.getResult() == 0) {
                            if (getFriendListResult != null) {
                                List<UMSUser> blacklistUserList = new ArrayList<>();
                                blacklistUserList = getFriendListResult.getList();
                                for (int i = 0; i < blacklistUserList.size(); i++) {
                                    if (onItemClickGuid.equals(blacklistUserList.get(i).getUserGUID())) {
                                        BuildUtils.setToast(getContext(), "该用户已被拉入黑名单,无法进行视频通话.");
                                        return;
                                    }
                                }
                            }
                        } else {
                            BuildUtils.setToast(getContext(), "连接服务器失败");
                        }
                        // Uses the row at the stored itemPosition in the current mDataList.
                        getUserInfo(mDataList.get(itemPosition).getOtherUserId());
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_TOP_TRUE:
                    // Pin and unpin replies both arrive under this tag; a zero result reloads the
                    // thread list.
                    if (serial == requestSerial && baseResult instanceof BaseResult) {
                        if (baseResult != null) {
                            if (baseResult.getResult() == 0) {
                                getMessageData();
                            }
                        } else {
                            Toast.makeText(getContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 置顶和删除item弹出菜单
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            // One width from a dimension resource is shared by all three items.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            // Right-menu index 0 is "置顶聊天" or "取消置顶" depending on getIsTop, and index 1 is always
            // delete; mMenuItemClickListener relies on this order. No items are added to the left
            // menu.
            if (mDataList.get(position).getIsTop() == 0) {
                SwipeMenuItem top = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_gray)
                        .setText("置顶聊天")
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(top); // 添加菜单到右侧。
            } else {
                SwipeMenuItem addStr1 = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_gray)
                        .setText("取消置顶")
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(addStr1); // 添加菜单到右侧。
            }

            SwipeMenuItem delete = new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.selector_red) // 点击的背景。
                    .setImage(R.mipmap.ic_action_delete) // 图标。
                    .setText("删除") // 文字。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(delete); // 添加菜单到右侧。
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     **/
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed before acting, so the row slides back whatever the request
            // outcome.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // -1：右侧菜单，1：左侧菜单
            if (direction == -1) {
                // Stored before either request because the delete reply and setTopMessage read
                // mPos later. Example: tapping index 0 on a row whose getIsTop is 0 sends "1" to
                // pin it, and a non-zero flag sends "0".
                mPos = position;
                if (menuPosition == 1) {
                    getMarkThread(mDataList.get(mPos).getOtherUserId());
                } else if (menuPosition == 0) {
                    if (mDataList.get(position).getIsTop() == 0) {
                        setTopMessage("1");
                    } else {
                        setTopMessage("0");
                    }
                }
            } else if (direction == 1) {
                // The creator never adds left items, so this branch only shows a diagnostic toast.
                Toast.makeText(getContext(), "list第" + position + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Message code that makes mHandler remove row mPos locally, the same update the delete reply
     * performs.
     */
    private final int MSG_WHAT_DELETE = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_WHAT_DELETE) {
               mDataList.remove(mPos);
               messageAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Delivered on the main thread; only REFRESE_QQT_MESSAGELIST triggers a reload, and every
     * other id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message message) {
        if (message.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_MESSAGELIST) {
            getMessageData();
        }
    }
}
