/*
 * Shows the signed-in user's profile page. It inflates the layout and wires clicks for profile
 * editing, the set-top-box page, the QR page, the update check and logout, then fetches the user's
 * info in the background. The serial of that fetch is kept in ReturnUserInfo, and userInfoHandler
 * applies only a reply with the same serial, filling in the name, the family number, a badge and
 * the round avatar. While the view exists, EventBus messages for name, avatar and GUID changes
 * update the same views. Logout clears the stored login data and returns to the login screen.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.my.AccountRelationActivity;
import com.norrebex.cloudvideo.common.qqt.PickerSourceActivity;
import com.norrebex.cloudvideo.common.qqt.QqtLoginActivity;
import com.norrebex.cloudvideo.common.activity.my.MyDimensionActivity;
import com.norrebex.cloudvideo.common.sc.SCPersonInfoActivity;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialogOut;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.download.UpdateFunGO;
import com.norrebex.download.config.DownloadKey;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QqtMyFragment extends Fragment implements View.OnClickListener {

    private View mainview;
    private Activity mActivity;
    private View rel_stb, rel_app, rel_tc, rel_update, rel_myscan;
    private TextView tvName, tvCard, tv_modify, tv_five_version;
    private ImageView img_table, main_picture = null;

    /**
     * Serial returned by AsyncInvokeAdapter.invoke in requestUserInfo; the handler compares it
     * with each message's serial, so a reply carrying any other serial is ignored.
     */
    private int ReturnUserInfo;  //获取用户信息返回结果
    private String IconUrl;
    private String UserName;
    private String UserGUID;
    /**
     * Boxed, so it stays null until the first successful user-info reply sets it.
     */
    private Boolean isFriend;
    private static final String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment, and its view updates run there. Each message's bundle carries
     * invokeType, serial and the parcelable result.
     */
    private Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult baseResult = bundle.getParcelable("result");

            // Only the user-info type is handled here; any other type just falls through to
            // super.handleMessage.
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_USER_INFO://获取用户基本信息
                    if (ReturnUserInfo == serial) {
                        if (baseResult instanceof GetUserInfoResult) {
                            GetUserInfoResult getUserInfoResult = (GetUserInfoResult) baseResult;
                            if (getUserInfoResult != null) {
                                // Only a result code of 0 with a non-null user is applied; any
                                // other reply leaves the screen as it was.
                                if (getUserInfoResult.getResult() == 0) {
                                    if (getUserInfoResult.getUser() != null) {
                                        UMSUser user = getUserInfoResult.getUser();
                                        IconUrl = user.getIconUrl();
                                        UserName = user.getUserName();
                                        UserGUID = user.getUserGUID();
                                        isFriend = user.isFriend();

                                        tvName.setText(UserName);
                                        // The GUID only decides whether the line is written. The
                                        // text comes from AppConfig's user ID or STB ID, shortened
                                        // by cutUserID. An empty GUID leaves the previous text.
                                        if (UserGUID.length() > 0) {
                                            tvCard.setText("亲情号:" + AppConfig.getInstance(mActivity).cutUserID(AppConfig.getInstance(mActivity).getUserIDOrSTBID()));
                                        }
                                        // A user type of 0 hides img_table; any other value shows
                                        // it.
                                        if (user.getUserType() == 0) {
                                            img_table.setVisibility(View.GONE);
                                        } else {
                                            img_table.setVisibility(View.VISIBLE);
                                        }
                                        // onDetach clears mActivity, so a reply that arrives after
                                        // detaching stops here, before the icon is saved and
                                        // before Glide is given a null activity.
                                        if (mActivity == null) {
                                            return;
                                        }

                                        // Saved through the application context, so the icon URL
                                        // stays in AppConfig after this fragment is gone.
                                        AppConfig.getInstance(MainApp.getContext()).setUserIcon(IconUrl);
                                        Glide.with(mActivity)
                                                .load(IconUrl)
                                                .placeholder(R.drawable.default_people)
                                                .transform(new GlideCircleTransform(getContext()))
                                                .into(main_picture);
                                    }

                                }
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast expects the host to be an Activity; any other Context throws
        // ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the handler can tell the fragment is detached when a late reply comes
        // in.
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainview = inflater.inflate(R.layout.activity_qqt_my, container, false);
        // Registered once per created view and paired with unregister in onDestroyView. EventBus
        // rejects registering the same subscriber twice, so the two must stay paired.
        EventBus.getDefault().register(this);
        initView();
        return mainview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on every view creation, so each time the view is rebuilt the listeners are wired again
     * and a new user-info request starts. rel_app keeps its listener but is hidden, so it cannot
     * be tapped.
     */
    private void initView() {

        img_table = (ImageView) mainview.findViewById(R.id.img_table);
        main_picture = (ImageView) mainview.findViewById(R.id.main_picture);
        tv_five_version = (TextView) mainview.findViewById(R.id.tv_five_version);
        tvName = (TextView) mainview.findViewById(R.id.tv_name);
        tvCard = (TextView) mainview.findViewById(R.id.tv_card);
        tv_modify = (TextView) mainview.findViewById(R.id.tv_modify);
        rel_update = mainview.findViewById(R.id.rel_update);
        rel_stb = mainview.findViewById(R.id.rel_stb);
        rel_myscan = mainview.findViewById(R.id.rel_myscan);
        rel_app = mainview.findViewById(R.id.rel_app);
        rel_app.setVisibility(View.GONE);
        rel_tc = mainview.findViewById(R.id.rel_tc);

        tv_five_version.setText("版本号：" + AppManager.getAppManager().getVersionName(mActivity));

        tv_modify.setOnClickListener(this);
        rel_update.setOnClickListener(this);
        rel_stb.setOnClickListener(this);
        rel_myscan.setOnClickListener(this);
        rel_app.setOnClickListener(this);
        rel_tc.setOnClickListener(this);

        // The reply comes back later through userInfoHandler, which matches it against the serial
        // stored by requestUserInfo.
        requestUserInfo();//请求用户信息
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Passes the cached GUID, name and icon URL. Before the first reply arrives, or before
            // an EventBus update, these are null.
            case R.id.tv_modify:  //个人信息界面
                Intent intent = new Intent(getContext(), SCPersonInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "account");
                bundle.putString("GUID", UserGUID);
                bundle.putString("name", UserName);
                bundle.putString("iconurl", IconUrl);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rel_stb://机顶盒
                startActivity(new Intent(getContext(), AccountRelationActivity.class));
                break;
            case R.id.rel_update: //检查更新
                DownloadKey.ISManual = true;
                UpdateFunGO.init(mActivity);
                break;
            case R.id.rel_tc:
                showLogoutDialog();
                break;
            case R.id.rel_app://查看应用包册
                Intent intent1 = new Intent(getContext(), PickerSourceActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "del");
                intent1.putExtras(bundle1);
                startActivity(intent1);

                break;
            case R.id.rel_myscan:
                // Same extras as the profile screen, but with type "add".
                Intent intent2 = new Intent(getContext(), MyDimensionActivity.class);

                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "add");
                bundle2.putString("GUID", UserGUID);
                bundle2.putString("name", UserName);
                bundle2.putString("iconurl", IconUrl);
                intent2.putExtras(bundle2);
                startActivity(intent2);


                break;
        }
    }


    /**
     * 弹出退出登录确认框
     */
    private void showLogoutDialog() {
        // Only the "是" button does any work; the "否" listener is empty.
        new ConfirmDialogOut(getContext(), "您是否确定退出系统？", "是", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The GUID and password are read before the setters below blank them, so the
                // background call still sends the real values.
                final String userGUID = AppConfig.getInstance(null).getUserGUID();
                final String userLoginPassword = AppConfig.getInstance(null).getUserLoginPassword();
                // Called with no invoke type and no handler, so this fragment never sees the
                // result. The local logout goes on at once without waiting for it.
                AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        // Sends an empty string as the device token for this user.
                        return UMSInteractive.getInstance().saveDeviceTokenResult(userGUID, userLoginPassword, "");
                    }
                }, null, null);
                AppConfig.getInstance(mActivity).setUserLoginName("");
                AppConfig.getInstance(mActivity).setUserLoginPassword("");
                AppConfig.getInstance(mActivity).setUserGUID("");
                AppConfig.getInstance(mActivity).cleanLastCheckCodeTime();
                AppConfig.getInstance(mActivity).setAreaId("");
                Intent intent = new Intent(mActivity, QqtLoginActivity.class);
                // With CLEAR_TOP, if the login activity is already in the task, the activities
                // above it are closed and it is brought to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SPUtils.saveString("storage_user_area_list", "");
                SPUtils.saveString("storage_current_user_area", "");
                mActivity.startActivity(intent);
                // The host activity is finished after login is started, so going back does not
                // return to the signed-out page.
                mActivity.finish();
            }
        }, "否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * 异步请求用户信息
     */

    private void requestUserInfo() {
        // The serial is stored before any reply can be handled, because the handler compares each
        // message's serial with this field.
        ReturnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The GUID and password are read from AppConfig when the block runs in the
                // background, not when it is queued.
                return UMSInteractive.getInstance().getUserInfo(AppConfig.getInstance(getContext()).getUserGUID()
                        , AppConfig.getInstance(getContext()).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, userInfoHandler);
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the view updates below are made
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        // Each branch casts the payload to String; any other type throws ClassCastException.
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_NAME) {
            UserName = (String) msg.getData();
            tvName.setText((String) msg.getData());
        } else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_HEAD) {
            IconUrl = (String) msg.getData();
            AppConfig.getInstance(MainApp.getContext()).setUserIcon(IconUrl);
            Glide.with(getContext())
                    .load(IconUrl)
                    .placeholder(R.drawable.default_people)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(main_picture);
        } else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_GUID) {
            // Unlike the handler, this shortens the ID carried in the message rather than the
            // stored one. A null payload leaves tvCard unchanged.
            if ((String) msg.getData() != null) {
                tvCard.setText("亲情号:" + AppConfig.getInstance(mActivity).cutUserID((String) msg.getData()));
            }
        }
    }
}
