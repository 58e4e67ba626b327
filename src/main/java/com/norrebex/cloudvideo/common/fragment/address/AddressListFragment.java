/*
 * Hosts a two-tab address book, with friends in one tab and friend applications in the other, plus
 * add-friend, scan and back buttons. While the fragment is visible, it registers a handler with
 * StateMachine for friendship changes. It reloads both tabs whenever the reported modification
 * time differs from the last one seen. A scan returns JSON through onActivityResult, and its type
 * selects a confirmation dialog for either a user or a custom group. Confirming sends an
 * asynchronous request, and the outcome reaches asyncGroupInvokeHandler, which matches it by
 * invoke type and serial.
 */
package com.norrebex.cloudvideo.common.fragment.address;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.address.AddFriendsActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.TitleFragmentPagerAdapter;
import com.norrebex.cloudvideo.common.fragment.info.VideoMainFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.JsonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class AddressListFragment extends Fragment implements View.OnClickListener {

    /**
     * These invoke-type tags are the case labels in asyncGroupInvokeHandler, so the two values
     * must differ.
     */
    private static final String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";

    private Activity mActivity;
    private View rootView;

    /**
     * Serial of the latest group-join request; results that carry an older serial are dropped.
     */
    private int requestJoinGroup;
    /**
     * Serial of the latest friend request, checked the same way as requestJoinGroup.
     */
    private int requestJoinUser;

    private VideoMainFragment videoMainFragment;

    public AddressListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_fourth, container, false);

        // These three ids are the only ones onClick handles.
        rootView.findViewById(R.id.add_friend).setOnClickListener(this);
        rootView.findViewById(R.id.add_friend_scanning).setOnClickListener(this);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);

        TabLayout mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_address);
        ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<>();
        // Kept in fields so friendShipModifyHandler can reload them. Registration happens in
        // onResume, which runs after this view exists.
        weFriendsFragment = new WeFriendsFragment();
        weApplyFragment = new WeApplyFragment();
        fragments.add(weFriendsFragment);
        fragments.add(weApplyFragment);

        //适配器参数：Fragment管理器、装Fragment的集合、标签标题
        String tabTitles[] = new String[]{"我的朋友", "好友申请"};
        // Titles are matched to fragments by index, so the tab order follows the order of the
        // fragments list.
        mViewPager.setAdapter(new TitleFragmentPagerAdapter(getFragmentManager(), fragments, tabTitles));
        //TabLayout绑定ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
        // When getPackageInVersion is false, the back icon shows img_back and the scan icon shows
        // my_sweep. When it is true, the images swap, and onClick swaps the actions too, so each
        // image keeps its matching action.
        if (!new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            ((ImageView) rootView.findViewById(R.id.iv_back)).setImageResource(R.drawable.img_back);
            ((ImageView) rootView.findViewById(R.id.add_friend_scanning)).setImageResource(R.drawable.my_sweep);
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_back)).setImageResource(R.drawable.my_sweep);
            ((ImageView) rootView.findViewById(R.id.add_friend_scanning)).setImageResource(R.drawable.img_back);
        }
        return rootView;
    }

    //////////////////////////////////////////////////////////////////////////// 扫一扫请求服务端
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String type = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (type) {
                case ASYNC_INVOKE_TYPE_JOIN_GROUP:
                    // A late reply to an earlier confirmation has a stale serial and shows
                    // nothing.
                    if (serial == requestJoinGroup) {
                        if (result instanceof RequestJoinCustomGroupResult) {
                            RequestJoinCustomGroupResult requestJoinGroupResult = (RequestJoinCustomGroupResult) result;
                            // Only success is reported; a nonzero group result shows no message.
                            if (requestJoinGroupResult.getResult() == 0) {
                                Toast.makeText(getContext(), "加入分组申请已发出", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    if (serial == requestJoinUser) {
                        if (result instanceof AddFriendResult) {
                            AddFriendResult addFriendResult = (AddFriendResult) result;
                            // Code 0 confirms the request was sent, code 5 shows the server's
                            // error message, and any other code is silent.
                            switch (addFriendResult.getResult()) {
                                case 0:
                                    Toast.makeText(getContext(), "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                                    break;
                                case 5:
                                    Toast.makeText(mActivity, addFriendResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
            }

        }
    };

    //////////////////////////////////////////////////////////////////////////// 注册好友关系变更监听

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the handler receives changes only while the
        // fragment is resumed.
        StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing a fragment through a transaction does not call onPause or onResume, so
        // the monitor is toggled here to follow visibility.
        if (hidden) {
            StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
        } else {
            StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
        }
    }

    /**
     * Starts at -1 so the first reported time normally triggers a reload. For example, times 100,
     * 100, 250 cause reloads on the first and third messages only.
     */
    private long lastFriendShipModifyTime = -1;
    private WeFriendsFragment weFriendsFragment;
    private WeApplyFragment weApplyFragment;

    private Handler friendShipModifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the "data" long from the message; getLong returns 0 if the key is missing.
            long friendShipModifyTime = msg.getData().getLong("data");
            if (lastFriendShipModifyTime != friendShipModifyTime) {
                lastFriendShipModifyTime = friendShipModifyTime;
                weFriendsFragment.reloadData();
                weApplyFragment.reloadData();
            }
        }
    };
    //////////////////////////////////////////////////////////////////////////// 扫一扫

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to request code 136, which onClick uses for ScanersActivity, that also come
        // back with result code 2 are processed.
        if (requestCode == 136 && resultCode == 2) {
            // The "result" extra is a JSON string carrying type, GUID and name fields.
            if (data != null && data.getExtras().containsKey("result")) {
                String result = data.getExtras().getString("result");
                JsonManager jsonManager = new JsonManager(result);
                String type = jsonManager.getJsonStr("type");
                String GUID = jsonManager.getJsonStr("GUID");
                String name = jsonManager.getJsonStr("name");
                // "account" opens the friend dialog, "customGroup" opens the group dialog, and any
                // other type shows an invalid-QR-code toast.
                if (type.equals("account")) {
                    showMultiDiaUser(name, GUID);
                } else if (type.equals("customGroup")) {
                    showMultiDiaGroup(name, GUID);
                } else {
                    Toast.makeText(getContext(), "无效的二维码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showMultiDiaGroup(String name, final String guid) {
        new AlertDialog.Builder(getContext()).setTitle("温馨提示").setIcon(
                R.drawable.me).setMessage("你确认申请加入“" + name + "”组吗！").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        //请求添加组；
                        requestJoinGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().requestJoinCustomGroup(
                                        AppConfig.getInstance(getContext()).getUserGUID(),
                                        guid,
                                        AppConfig.getInstance(getContext()).getUserLoginPassword(),
                                        1);
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_GROUP, asyncGroupInvokeHandler);
                    }

                }).setNegativeButton("返回",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Cancelling only logs; no request is sent.
                        Log.i("alertdialog", " 请保存数据！");
                    }

                }).show();
    }

    private void showMultiDiaUser(String name, final String guid) {
        new AlertDialog.Builder(getContext()).setTitle("温馨提示").setIcon(
                R.drawable.me).setMessage("你确认申请“" + name + "”加好友吗！").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        //请求添加好友；
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().addFriend(
                                        AppConfig.getInstance(getContext()).getUserGUID(),
                                        guid,
                                        AppConfig.getInstance(getContext()).getUserLoginPassword());
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);
                    }

                }).setNegativeButton("返回",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Cancelling only logs; no request is sent.
                        Log.i("alertdialog", " 请保存数据！");
                    }

                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_friend: //添加好友
                startActivity(new Intent(mActivity, AddFriendsActivity.class));
                break;
            case R.id.add_friend_scanning:
                // When getPackageInVersion is false, this button opens the scanner. When it is
                // true, it finishes the host activity, matching the back image it shows.
                if (!new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    startActivityForResult(new Intent(getContext(), ScanersActivity.class), 136);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.iv_back:
                // This mirrors the scan button: it finishes the activity when getPackageInVersion
                // is false and opens the scanner when it is true.
                if (!new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    mActivity.finish();
                } else {
                    startActivityForResult(new Intent(getContext(), ScanersActivity.class), 136);
                }
                break;
        }
    }
}
