/*
 * Builds a four-tab page of call records, friends, friend applications and collections, with a
 * badge count per tab, and handles the add-friend and scan buttons. onCreateView picks a layout by
 * package name, fills the fragment, title and badge lists in matching order, binds them to a
 * ViewPager and TabLayout, and then rebuilds each tab's custom view. A scan result comes back
 * through onActivityResult. It either opens a web page or asks to confirm a friend or group join
 * request, which runs through AsyncInvokeAdapter and is answered on asyncGroupInvokeHandler. While
 * the page is resumed and not hidden, a friendship-change monitor reloads all four child pages.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;
import com.norrebex.cloudvideo.common.activity.address.AddMainActivity;
import com.norrebex.cloudvideo.common.activity.info.StartCallActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.SimpleFragmentPagerAdapter;
import com.norrebex.cloudvideo.common.fragment.address.WeApplyFragment;
import com.norrebex.cloudvideo.common.fragment.address.WeFriendsFragment;
import com.norrebex.cloudvideo.common.sc.SCSecWebActivity;
import com.norrebex.cloudvideo.common.view.BadgeView;
import com.norrebex.cloudvideo.common.view.CommonPopupWindow;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.cloudvideo.util.CommonUtil;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.util.JsonManager;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 视频通主界面
 */
public class VideoTopMainFragment extends Fragment implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Root view from onCreateView; showPop looks up its anchor in it, so the popup can only be
     * shown after onCreateView has run.
     */
    private View FourthView;
    /**
     * Set in onAttach by casting the context, so the host must be an Activity or the cast throws.
     */
    private Activity mActivity;
    /**
     * Serial numbers returned by AsyncInvokeAdapter.invoke for the latest friend and group
     * requests; the handler drops replies whose serial differs, so only the newest request of each
     * kind can show a toast.
     */
    private int requestJoinUser;
    private int requestJoinGroup;
    /**
     * Invoke type keys that asyncGroupInvokeHandler switches on to route each reply.
     */
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    private static final String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";

    /**
     * One count per tab, indexed like fragments and mPageTitleList; getMsg overwrites index 2, the
     * friend-application tab, and then rebuilds the tab views.
     */
    private List<Integer> mBadgeCountList = new ArrayList<>();
    private SimpleFragmentPagerAdapter mPagerAdapter;
    /**
     * Created once per fragment instance by initBadgeViews, one per entry in fragments.
     */
    private List<BadgeView> mBadgeViews;
    /**
     * Cleared and refilled in onCreateView, so rebuilding the view does not add the four pages
     * twice.
     */
    List<Fragment> fragments = new ArrayList<>();
    private List<String> mPageTitleList = new ArrayList<>();
    private WeApplyFragment weApplyFragment;
    private WeFriendsFragment weFriendsFragment;
    private VideoMainFragment videoMainFragment;
    private VideoCollectFragment videoCollectFragment;
    TabLayout tabLayout;
    /**
     * Read from SharedPreferences with a default of false; it stays false until the user taps the
     * button in the tip popup.
     */
    private boolean isFirstOpenSPT;//是否首次进入视频通提示语
    /**
     * Last popup created; showPop checks isShowing so that tips do not stack, and the popup's
     * button dismisses it.
     */
    private CommonPopupWindow popupWindow;//提示框


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for intents, finish() and AppConfig lookups made later from click and dialog
        // callbacks.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

            // Three layout variants exist; the jilin layout uses a different tab id, so tabLayout
            // must be looked up per branch.
            if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    FourthView = inflater.inflate(R.layout.jilin_fragment_fourth, container, false);
                    tabLayout = (TabLayout) FourthView.findViewById(R.id.tabJiLinAddress);
                } else {
                    FourthView = inflater.inflate(R.layout.sc_fragment_fourth, container, false);
                    tabLayout = (TabLayout) FourthView.findViewById(R.id.tab_address);
                }
            } else {
                FourthView = inflater.inflate(R.layout.fragment_fourth, container, false);
                tabLayout = (TabLayout) FourthView.findViewById(R.id.tab_address);
            }

            // A missing key reads as false, so a fresh install schedules the tip.
            isFirstOpenSPT = SPUtils.getBoolean("FIRST_OPEN_SPT", false);
            FourthView.findViewById(R.id.add_friend).setOnClickListener(this);
            FourthView.findViewById(R.id.add_friend_scanning).setOnClickListener(this);
            // The scan button is hidden here for zhejiang2 and again below for both zhejiang
            // packages.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang2")) {
                FourthView.findViewById(R.id.add_friend_scanning).setVisibility(View.GONE);
            }
            FourthView.findViewById(R.id.iv_back).setOnClickListener(this);

            ViewPager viewPager = (ViewPager) FourthView.findViewById(R.id.viewpager);
            // With four pages the farthest page is three away, so a limit of 4 keeps every page
            // alive after it is created.
            viewPager.setOffscreenPageLimit(4);

            // Each later match overrides the title set before it; for example, the jilin package
            // ends with "视频通话" and the zhejiang packages end with their own string.
            TextView txt_title = (TextView) FourthView.findViewById(R.id.txt_title);
            txt_title.setText(getString(R.string.shipintong));
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw") ||
                    new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion() || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wujin")) {
                txt_title.setText(R.string.qinqingtongtext);
            }
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
                txt_title.setText("视频通话");
            }

            if ("com.norrebex.cloudvideo.zhejiang".equals(MainApp.mPackageNanme) || "com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)) {
                txt_title.setText(getString(R.string.zhengjiang_shipintong));
                FourthView.findViewById(R.id.add_friend_scanning).setVisibility(View.GONE);
            }
            TextTypefaceUtil.TextTypeFZBIAOYSJW(txt_title);

            //准备好fragments
            videoMainFragment = new VideoMainFragment();
            weFriendsFragment = new WeFriendsFragment();
            weApplyFragment = new WeApplyFragment();
            videoCollectFragment = new VideoCollectFragment();
            // All three lists are cleared together so their indices stay aligned with tab
            // positions 0 to 3.
            fragments.clear();
            mPageTitleList.clear();
            mBadgeCountList.clear();
            fragments.add(videoMainFragment);
            fragments.add(weFriendsFragment);
            fragments.add(weApplyFragment);
            fragments.add(videoCollectFragment);
            // Titles must follow the order in which the fragments were added, since tab i shows
            // title i over page i.
            mPageTitleList.add("通话记录");
            mPageTitleList.add("我的好友");
            mPageTitleList.add("好友申请");
            mPageTitleList.add("我的收藏");
            mBadgeCountList.add(0);
            mBadgeCountList.add(0);
            mBadgeCountList.add(0);
            mBadgeCountList.add(0);

            // The adapter receives the three lists; tab item views for each position come from its
            // getTabItemView.
            mPagerAdapter = new SimpleFragmentPagerAdapter(getContext(), getFragmentManager(), fragments, mPageTitleList, mBadgeCountList);
            viewPager.setAdapter(mPagerAdapter);
            // setupWithViewPager creates the tabs from the adapter, so it must run before
            // setUpTabBadge, which calls getTabAt on each position.
            tabLayout.setupWithViewPager(viewPager);
            initBadgeViews();
            setUpTabBadge();
            // 首次进入时延迟显示提示框
            if(!isFirstOpenSPT){
                // Shows the tip one second later through popupHandler with message code 0, after
                // the view is laid out.
                popupHandler.sendEmptyMessageDelayed(0,1000);
            }
            // Registering here is paired with unregistering in onDestroyView, so a rebuilt view
            // registers again without being registered twice.
            EventBus.getDefault().register(this);
            return FourthView;
        }

    // 通话
    public void call(String userGuid) {
        // A null guid does nothing; an empty login name opens the login screen and finishes the
        // host activity instead of calling.
        if (userGuid != null) {
            if (!AppConfig.getInstance(mActivity).getUserLoginName().isEmpty()) {
                // 发起呼叫
                if (null != videoMainFragment)
                    videoMainFragment.StartVideoCall(userGuid);
            } else {
                Intent intent = new Intent(mActivity, SCLoginActivity.class);
                startActivity(intent);
                mActivity.finish();
            }
        }
    }

    private void showPop() {
        // Returns early while a tip is already on screen.
        if(popupWindow != null && popupWindow.isShowing()) return;
        View upView = LayoutInflater.from(getContext()).inflate(R.layout.sc_pop_spt_first, null);
        //测量View的宽高
        CommonUtil.measureWidthAndHeight(upView);
        popupWindow = new CommonPopupWindow.Builder(getContext())
                .setView(R.layout.sc_pop_spt_first)
                //设置PopupWindow的View
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                //设置PopupWindow的宽高
                .setViewOnclickListener(this)
                //设置PopupWindow里的View的事件监听
                .create();

        // The tip fills the parent and is placed at the bottom, anchored to this view's window.
        View rootView = FourthView.findViewById(R.id.main_content);

        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The monitor is added on resume and removed on pause or when hidden, so reloads only
        // happen while the page is in use.
        StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super, matching the register call made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing through a fragment transaction does not call onPause or onResume, so
        // the monitor is toggled here as well.
        if (hidden) {
            StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
        } else {
            StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 136 is the request code used when the iv_back click starts ScanersActivity; only result
        // code 2 with data is acted on.
        if (requestCode == 136) {
            if (resultCode == 2 && data != null) {
                if (data != null) {
                    String jsonData = data.getStringExtra("result");
                    Log.i("videoTopMainFragment", "result jsonData=" + jsonData);
                    // A scan that is a web URL opens in SCSecWebActivity and stops here; anything
                    // else is parsed as JSON below.
                    if (jsonData != null && Patterns.WEB_URL.matcher(jsonData).matches()) {
                        Intent intent = new Intent(mActivity, SCSecWebActivity.class);
                        intent.putExtra("securl", jsonData);
                        startActivity(intent);
                        return;
                    }
                }
                // The JSON must carry type, GUID and name; type "account" asks to add a friend,
                // "customGroup" asks to join a group, and any other type shows an invalid-code
                // toast.
                if (data.getExtras().containsKey("result")) {
                    String result = data.getExtras().getString("result");
                    JsonManager jm = new JsonManager(result);
                    String type = jm.getJsonStr("type");
                    String guid = jm.getJsonStr("GUID");
                    String name = jm.getJsonStr("name");

                    if (type.equals("account")) {
                        showMultiDiaUser(name, guid);
                    } else if (type.equals("customGroup")) {
                        showMultiDiaGroup(name, guid);

                    } else {
                        Toast.makeText(getContext(), "无效的二维码", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        }
    }

    private void showMultiDiaGroup(String groupName, final String guid) {
        AlertDialog.Builder normalDia = new AlertDialog.Builder(getContext());
        normalDia.setTitle("温馨提示");
        normalDia.setIcon(R.drawable.me);
        normalDia.setMessage("你确认申请加入“" + groupName + "”组吗！");

        normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The serial is stored at once so the handler can match the reply to this request.
                requestJoinGroup = AsyncInvokeAdapter.invoke(
                        new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // Sends the user's GUID and password with the scanned group GUID,
                                // and passes 1 as the last argument.
                                return UMSInteractive.getInstance().requestJoinCustomGroup(AppConfig.getInstance(getContext()).getUserGUID(), guid,
                                        AppConfig.getInstance(getContext()).getUserLoginPassword(), 1);
                            }
                        },
                        ASYNC_INVOKE_TYPE_JOIN_GROUP, asyncGroupInvokeHandler);

            }
        });
        normalDia.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only logs; no request is sent.
                Log.i("alertdialog", " 请保存数据！");
            }
        });
        normalDia.show();
    }

    private void showMultiDiaUser(String userName, final String guid) {
        AlertDialog.Builder normalDia = new AlertDialog.Builder(getContext());
        normalDia.setTitle("温馨提示");
        normalDia.setIcon(R.drawable.me);
        normalDia.setMessage("你确认申请“" + userName + "”加好友吗！");

        normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same pattern as the group request, but it calls addFriend and tags the reply as
                // a user join.
                requestJoinUser = AsyncInvokeAdapter.invoke(
                        new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(getContext()).getUserGUID(), guid,
                                        AppConfig.getInstance(getContext()).getUserLoginPassword());
                            }
                        },
                        ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);

            }
        });
        normalDia.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("alertdialog", " 请保存数据！");
            }
        });
        normalDia.show();
    }

    /***
     * 申请加入状态回调
     */
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // AsyncInvokeAdapter puts the invoke type, serial and result into the message bundle.
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    // Only a result code of 0 shows a toast; other codes and stale serials are
                    // ignored silently.
                    if (serial == requestJoinUser && result instanceof AddFriendResult) {
                        if (((AddFriendResult) result).getResult() == 0) {
                            Toast.makeText(getContext(), "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_JOIN_GROUP:
                    if (serial == requestJoinGroup && result instanceof RequestJoinCustomGroupResult) {
                        if (((RequestJoinCustomGroupResult) result).getResult() == 0) {
                            Toast.makeText(getContext(), "加入分组申请已发出", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches the three clickable views wired in onCreateView; the popup's buttons are
        // wired separately in getChildView.
        switch (v.getId()) {
            case R.id.add_friend:
                Intent intent = new Intent(mActivity, AddMainActivity.class);
                startActivity(intent);
                break;

            case R.id.add_friend_scanning:
                // On jilin this button closes the host activity; elsewhere it opens
                // StartCallActivity.
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    mActivity.finish();
                } else {
                    Intent in = new Intent(mActivity, StartCallActivity.class);
                    startActivity(in);
                }
                break;

            case R.id.iv_back:
                // Starts the scanner for a result, which comes back to onActivityResult as request
                // 136.
                Intent intent2 = new Intent(getContext(), ScanersActivity.class);
                startActivityForResult(intent2, 136);
                break;
            default:
                break;
        }
    }

    @SuppressLint("ResourceType")
    private void initBadgeViews() {
        // Runs its loop only when the list is null, so later view rebuilds reuse the same badge
        // views.
        if (mBadgeViews == null) {
            mBadgeViews = new ArrayList<>();
            for (int i = 0; i < fragments.size(); i++) {
                BadgeView badgeView = new BadgeView(getContext());
                badgeView.setBadgeMargin(0, 6, 10, 0);
                badgeView.setTextSize(10);
                mBadgeViews.add(badgeView);
            }
        }
    }

    private void setUpTabBadge() {
        // A view that still has a parent cannot be added elsewhere, so any old custom view is
        // detached before the new one from the adapter is set.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab.getCustomView(); // 防止多次removeView
            if (customView != null) {
                ViewParent parent = customView.getParent();
                if (null != parent) {
                    ((ViewGroup) parent).removeView(customView);
                }
            }
            tab.setCustomView(mPagerAdapter.getTabItemView(i));
        }
        // Fresh custom views start unselected, so the current tab is marked selected again after
        // every rebuild.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        // Only the friend-application count message is handled; for example, data 3 turns the
        // counts into [0, 0, 3, 0] before the tabs are rebuilt.
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_FRIDENT_RED) {
            int num = (int) msg.getData();
            mBadgeCountList.set(2, num);
            setUpTabBadge();
        }
    }

    /**
     * Starts at -1 so the first change notice, whatever its timestamp, triggers a reload.
     */
    private long lastFriendShipModifyTime = -1;
    @SuppressLint("HandlerLeak")
    private Handler friendShipModifyHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            long longdata = bundle.getLong("data");
            //数据未改变
            if (lastFriendShipModifyTime == longdata) return;
            lastFriendShipModifyTime = longdata;
            //好友关系变更  重新load好友数据
            weFriendsFragment.reloadData();
            weApplyFragment.reloadData();
            videoMainFragment.reloadData();
            videoCollectFragment.reloadData();
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler popupHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only code 0, as sent from onCreateView, opens the tip.
            if (msg.what == 0) {
                showPop();
            }
        }
    };

    /**
     * Called by CommonPopupWindow with each view it builds; only the first-visit tip layout needs
     * its button wired.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.sc_pop_spt_first:
                view.findViewById(R.id.img_iknow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving true makes later onCreateView calls read the flag as set and skip
                        // scheduling the tip.
                        SPUtils.saveBoolean("FIRST_OPEN_SPT", true);
                        popupWindow.dismiss();
                    }
                });
                break;
        }
    }
}
