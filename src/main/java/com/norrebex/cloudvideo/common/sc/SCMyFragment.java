/*
 * Builds the account screen. onCreateView inflates the layout, registers with EventBus, shows or
 * hides rows and sets labels according to the running package, wires one shared click listener to
 * most rows, and starts an asynchronous user-info request. The serial number of that request is
 * kept in ReturnUserInfo, so userInfoHandler applies only the matching reply, filling the name,
 * the card label and the avatar loaded through Glide. EventBus messages handled by getMsg later
 * update the name, the avatar and the badge, and onStart refreshes the manager icon. The register
 * call in onCreateView is paired with unregister in onDestroyView, and mActivity is held only
 * between onAttach and onDetach.
 */
package com.norrebex.cloudvideo.common.sc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;
import com.norrebex.cloudvideo.common.activity.my.MyDimensionActivity;
import com.norrebex.cloudvideo.common.activity.my.AccountRelationActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialog2;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.AgentWebActivity;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.download.UpdateFunGO;
import com.norrebex.download.config.DownloadKey;
import com.norrebex.rtc.ERTCCommand;
import com.norrebex.util.TextTypefaceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SCMyFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached. The
     * handler checks it before loading the avatar, and the logout, scanner and manager actions
     * start activities through it.
     */
    private Activity mActivity;
    private ImageView main_picture = null;
    private TextView tvName, tvCard, tv_modify, tv_five_version;
    private View view;
    private ImageView iv_ewm, iv_gl;
    private TextView text_ewm;
    private RelativeLayout rel_gsd, rel_app;
    private RelativeLayout rel_bbxx, rel_sc, rel_glzh, rel_xx, rel_czsm, rel_sz;
    private RelativeLayout rel_wem;
    private RelativeLayout rel_tc;
    private RelativeLayout relGL;
    private View relQRCode;

    private TextView tvRule;
    private TextView tvHide;
    private Button btn_title;
    private CountDownTimer timer;
    //用户信息
    private String IconUrl;//头像
    private String UserName;//用户名称
    private String UserGUID;//用户GUID
    private Boolean isFriend;//是否已加为好友
    private LinearLayout line_rule;

    /**
     * Serial returned by AsyncInvokeAdapter.invoke for the latest user-info request.
     * userInfoHandler drops replies that carry any other serial, so only the most recent request
     * updates the view.
     */
    private int ReturnUserInfo;
    /**
     * Badge on the manager row. getMsg either shows the unread count in it or hides it.
     */
    private TextView DotRedGLViewId;
    /**
     * Tag passed with the user-info request and read back as invokeType in userInfoHandler to
     * route the reply.
     */
    private final static String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment. It receives AsyncInvokeAdapter results as a Bundle holding invokeType, serial
     * and the parcelable result.
     */
    private Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            // Only the user-info type has a case; any other type goes straight to the superclass
            // call.
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_USER_INFO:
                    // Example: if requestUserInfo stored serial 7 last, a late reply carrying
                    // serial 6 is ignored here.
                    if (serial != ReturnUserInfo) {
                        break;
                    }
                    if (result instanceof GetUserInfoResult) {
                        GetUserInfoResult getUserInfoResult = (GetUserInfoResult) result;
                        // A result code of 0 with a non-null user counts as success. Any other
                        // reply leaves the previous name, card text and avatar in place.
                        if (getUserInfoResult != null && getUserInfoResult.getResult() == 0 && getUserInfoResult.getUser() != null) {
                            UMSUser user = getUserInfoResult.getUser();
                            IconUrl = user.getIconUrl();
                            UserName = user.getUserName();
                            UserGUID = user.getUserGUID();
                            isFriend = user.isFriend();
                            tvName.setText(UserName);
                            tvCard.setText("卡号:" + UserGUID);
                            // The text views are already updated at this point. A detached
                            // fragment returns here, which skips saving the icon to AppConfig, the
                            // Glide load and the superclass call.
                            if (mActivity == null){
                                return;
                            }

                            AppConfig.getInstance(MainApp.getContext()).setUserIcon(IconUrl);
                            // Glide needs the attached activity here. It shows sc_img_header until
                            // the image arrives and applies GlideCircleTransform to it.
                            Glide.with(mActivity)
                                    .load(IconUrl)
                                    .placeholder(R.drawable.sc_img_header)// ph 默认的占位图
                                    .transform(new GlideCircleTransform(getContext()))
                                    .into(main_picture);// 显示组件
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * One listener shared by the rows wired in onCreateView. It dispatches on the view id, and an
     * id without a case does nothing.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rel_wem://我的二维码
                    Intent betweenIntent = new Intent(getContext(), SCMyAreaActivity.class);
                    startActivity(betweenIntent);
                    break;
                case R.id.rel_gsd:
                    //跳转到 我的电视
                    Intent gsdIntent = new Intent(getContext(), MyDimensionActivity.class);//管理设备
                    // Passes the current name, GUID and icon URL. These stay null until
                    // userInfoHandler has processed a successful reply.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "account");
                    bundle.putString("GUID", UserGUID);
                    bundle.putString("name", UserName);
                    bundle.putString("iconurl", IconUrl);
                    gsdIntent.putExtras(bundle);
                    startActivity(gsdIntent);
                    break;
                case R.id.rel_app:
                    // In the getZhongyuanVersion variant this row opens a web page whose query
                    // carries the stored user GUID, and the row's own label is reused as the page
                    // title. Other variants open SCAppZxingActivity instead.
                    if (new PackageConfig(MainApp.mPackageNanme).getZhongyuanVersion()) {
                        Intent intent_s = new Intent(getContext(), AgentWebActivity.class);
                        intent_s.putExtra("url", "http://qrcode.example:9554/aums/popularize/popularizeQrCode?userType=2&userId=" + AppConfig.getInstance(getContext()).getUserGUID() + "&imgFormat=jpg&height=200&width=200");
                        intent_s.putExtra("isShowTitle", true);
                        intent_s.putExtra("title", ((TextView) (SCMyFragment.this.view.findViewById(R.id.tv_app))).getText());
                        startActivity(intent_s);
                    } else {
                        Intent appIntent = new Intent(getContext(), SCAppZxingActivity.class);//下载邀请好友
                        startActivity(appIntent);
                    }


                    break;
                case R.id.rel_bbxx:
                    //版本更新
                    DownloadKey.ISManual = true;
                    UpdateFunGO.init(getActivity());
                    break;
                case R.id.rel_glzh://账号关联
                    Intent glzhIntent = new Intent(getContext(), AccountRelationActivity.class);
                    startActivity(glzhIntent);
                    break;
                case R.id.rel_sc://收藏
                    // These four rows only show the same notice toast and open nothing.
                    BuildUtils.setToast(getContext(), "该栏目即将开放，敬请期待。");
                    break;
                case R.id.rel_xx://消息
                    BuildUtils.setToast(getContext(), "该栏目即将开放，敬请期待。");
                    break;
                case R.id.rel_czsm://操作说明
                    BuildUtils.setToast(getContext(), "该栏目即将开放，敬请期待。");
                    break;
                case R.id.rel_sz://设置
                    BuildUtils.setToast(getContext(), "该栏目即将开放，敬请期待。");
                    break;
                case R.id.rel_tc://退出
                    // Logout runs only from the confirm button. The cancel listener has an empty
                    // body, so no state changes on that path.
                    ConfirmDialog2 exitDialog = new ConfirmDialog2(mActivity, "您是否确定退出程序",
                            "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The credentials are read into final locals before AppConfig is
                            // cleared below. The asynchronous block may run later and would
                            // otherwise read the emptied values.
                            final String userGUID = AppConfig.getInstance(null).getUserGUID();
                            final String userPassword = AppConfig.getInstance(null).getUserLoginPassword();
                            // Sends an empty device token for this user. No tag or handler is
                            // passed, so its result is never reported back to this fragment.
                            AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return UMSInteractive.getInstance().saveDeviceTokenResult(userGUID, userPassword, "");
                                }
                            }, null, null);
                            // Clears the stored login name, password, GUID, check-code time and
                            // area id, so no signed-in user remains in AppConfig.
                            AppConfig.getInstance(mActivity).setUserLoginName("");
                            AppConfig.getInstance(mActivity).setUserLoginPassword("");
                            AppConfig.getInstance(mActivity).setUserGUID("");
                            AppConfig.getInstance(mActivity).cleanLastCheckCodeTime();
                            AppConfig.getInstance(mActivity).setAreaId("");
                            // Stops notification monitoring, then resets the StateMachine and
                            // CachedData singletons.
                            StateMachine.getInstance().stopNotificationMonitor(getContext());
                            StateMachine.getInstance().reset();
                            CachedData.getInstance().reset();

                            // With FLAG_ACTIVITY_CLEAR_TOP, if an SCLoginActivity already exists
                            // in the task, the activities above it are closed and it is brought
                            // forward instead of stacking a new copy.
                            Intent relIntent = new Intent(mActivity, SCLoginActivity.class);
                            relIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // Empties the saved area list and the current area under these two
                            // SPUtils keys.
                            SPUtils.saveString("storage_user_area_list", "");
                            SPUtils.saveString("storage_current_user_area", "");

                            StateMachine.getInstance().stopNotificationMonitor(mActivity);
                            AppConfig.getInstance(mActivity).cleanLastCheckCodeTime();
                            // The steps run in this order: the login screen is started, the RTC
                            // logout command runs, and then the host activity finishes.
                            mActivity.startActivity(relIntent);
                            ERTCCommand.getInstance().mobile.common.logout();
                            mActivity.finish();
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    exitDialog.show();
                    break;
                case R.id.tv_modify://修改
                    // Passes the same four values as the device row, so the profile screen also
                    // receives nulls before user info has loaded.
                    Intent personIntent = new Intent(getContext(), SCPersonInfoActivity.class);
                    Bundle perBundle = new Bundle();
                    perBundle.putString("type", "account");
                    perBundle.putString("GUID", UserGUID);
                    perBundle.putString("name", UserName);
                    perBundle.putString("iconurl", IconUrl);
                    personIntent.putExtras(perBundle);
                    startActivity(personIntent);
                    break;

                case R.id.relQRCode:
                    // Started through the host activity with request code 1001, so the result goes
                    // to the activity's onActivityResult and not to this fragment's.
                    Intent intent = new Intent(mActivity,
                            ScanersActivity.class);
                    mActivity.startActivityForResult(intent,
                            1001);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the context is an Activity. Any other context makes this cast throw
        // ClassCastException.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so each created view registers once and
        // each destroyed view unregisters once.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An OutOfMemoryError during inflation or binding is caught and printed. The code after
        // the try block then runs with whatever fields had been set by that point.
        try {
            view = inflater.inflate(R.layout.sc_myfragment, container, false);
            // Registered here, so getMsg receives messages only while this view exists.
            EventBus.getDefault().register(this);
            main_picture = (ImageView) view.findViewById(R.id.main_picture);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvCard = (TextView) view.findViewById(R.id.tv_card);
            tv_modify = (TextView) view.findViewById(R.id.tv_modify);
            iv_ewm = (ImageView) view.findViewById(R.id.iv_ewm);
            iv_gl = (ImageView) view.findViewById(R.id.iv_gl);
            DotRedGLViewId = (TextView) view.findViewById(R.id.myDotRedGLViewId);
            tv_five_version = (TextView) view.findViewById(R.id.tv_five_version);
            rel_wem = (RelativeLayout) view.findViewById(R.id.rel_wem);
            rel_tc = (RelativeLayout) view.findViewById(R.id.rel_tc);
            relQRCode = view.findViewById(R.id.relQRCode);
            // The scanner row starts hidden and is shown and wired only for the jilin package
            // name.
            relQRCode.setVisibility(View.GONE);
            line_rule = (LinearLayout) view.findViewById(R.id.line_rule);
            if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                relQRCode.setVisibility(View.VISIBLE);
                relQRCode.setOnClickListener(click);
            }
            // The terms and privacy row is shown only in the two variants for which the tvRule and
            // tvHide listeners below have pages.
            if (new PackageConfig(MainApp.mPackageNanme).getXinCunVersion() || new PackageConfig(MainApp.mPackageNanme).getZhongyuanVersion()) {
                line_rule.setVisibility(View.VISIBLE);
            } else {
                line_rule.setVisibility(View.GONE);
            }
            if (new PackageConfig(MainApp.mPackageNanme).getZhongyuanVersion()) {
                TextView tv_app = (TextView) view.findViewById(R.id.tv_app);
                tv_app.setText("分享二维码");
            }
            rel_bbxx = (RelativeLayout) view.findViewById(R.id.rel_bbxx);
            rel_gsd = (RelativeLayout) view.findViewById(R.id.rel_gsd);
            rel_app = (RelativeLayout) view.findViewById(R.id.rel_app);
            rel_glzh = (RelativeLayout) view.findViewById(R.id.rel_glzh);
            text_ewm = (TextView) view.findViewById(R.id.text_ewm);
            rel_sc = (RelativeLayout) view.findViewById(R.id.rel_sc);
            rel_xx = (RelativeLayout) view.findViewById(R.id.rel_xx);
            rel_czsm = (RelativeLayout) view.findViewById(R.id.rel_czsm);
            rel_sz = (RelativeLayout) view.findViewById(R.id.rel_sz);
            tvRule = (TextView) view.findViewById(R.id.text_user_rule);
            tvHide = (TextView) view.findViewById(R.id.text_hide_rule);
            // For these two packages three rows are hidden. Their listeners are still set below,
            // but a view with GONE visibility cannot be tapped.
            if ("com.norrebex.cloudvideo.yibin".equals(MainApp.mPackageNanme) || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.scpro")) {
                rel_glzh.setVisibility(View.GONE);
                rel_czsm.setVisibility(View.GONE);
                rel_gsd.setVisibility(View.GONE);
            }
            // A null or empty stored GUID means no user is signed in, so the exit row's label is
            // changed to a register-and-login prompt.
            if (AppConfig.getInstance(getActivity()).getUserGUID() == null || AppConfig.getInstance(getActivity()).getUserGUID().length() <= 0) {
                TextView tv_tc = (TextView) view.findViewById(R.id.tv_tc);
                tv_tc.setText("注册登陆");
            }
            // Chooses the verification label. The getYoueryuanVersion variant gets one text. The
            // other variants covered by getZhongYuanOrYoueryuanVersion, plus jilin, get a second
            // text. Every remaining package gets a third.
            if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion() || "com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                if (new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion()) {
                    text_ewm.setText("身份认证");
                } else {
                    text_ewm.setText("居民认证");
                }
            } else {
                text_ewm.setText("村民认证");
            }
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
                rel_czsm.setVisibility(View.GONE);
                rel_sz.setVisibility(View.GONE);
            }
            rel_tc.setOnClickListener(click);
            rel_wem.setOnClickListener(click);
            tv_modify.setOnClickListener(click);
            rel_bbxx.setOnClickListener(click);
            rel_gsd.setOnClickListener(click);
            rel_app.setOnClickListener(click);
            rel_glzh.setOnClickListener(click);
            rel_sc.setOnClickListener(click);
            rel_xx.setOnClickListener(click);
            rel_czsm.setOnClickListener(click);
            rel_sz.setOnClickListener(click);


            // The manager row gets its own listener instead of the shared one.
            relGL = (RelativeLayout) view.findViewById(R.id.rel_gl);
            relGL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In these variants, opening the manager screen also clears the static red
                    // flag, posts RED_POINT_GONE and restores the plain icon. Other variants only
                    // open the screen.
                    if (new PackageConfig(MainApp.mPackageNanme).getXinCunVersion() || "com.norrebex.cloudvideo.dayi".equals(MainApp.mPackageNanme)) {
                        AppConfig.APP_IS_RED = false;
                        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_GONE));
                        iv_gl.setBackgroundResource(R.drawable.sc_my_gl);
                        Intent glzhIntent = new Intent(mActivity, ManagerCenterActivity.class);
                        mActivity.startActivity(glzhIntent);
                    } else {
                        Intent glzhIntent = new Intent(mActivity, ManagerCenterActivity.class);
                        mActivity.startActivity(glzhIntent);
                    }
                }
            });

            // The version name comes from AppManager using the attached activity.
            tv_five_version.setText("版本号：" + AppManager.getAppManager().getVersionName(mActivity));
            // Starts loading the user info. Its reply is applied later by userInfoHandler.
            requestUserInfo();//刷新用户信息
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Applies one typeface helper to the listed views. This runs outside the try block, after
        // the view has been built.
        TextTypefaceUtil.TextTypeFZBIAOYSJW(tvName, tvCard, tv_modify, tv_five_version, text_ewm, DotRedGLViewId, btn_title, view.findViewById(R.id.text_sc), view.findViewById(R.id.text_gl), view.findViewById(R.id.text_xx), view.findViewById(R.id.text_ewm), view.findViewById(R.id.tv1), view.findViewById(R.id.tv_bbxx), view.findViewById(R.id.tv_czsm), view.findViewById(R.id.tv_glzh), view.findViewById(R.id.tv_sz), view.findViewById(R.id.tv_sz), view.findViewById(R.id.tv_gsd), view.findViewById(R.id.tv_app), view.findViewById(R.id.tv_tc));
        // Opens the terms page for the XinCun or Zhongyuan variant. In any other variant the tap
        // does nothing, which matches the rule row being hidden there.
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new PackageConfig(MainApp.mPackageNanme).getXinCunVersion()) {
                    Intent relIntent = new Intent(getContext(), SCSecWebActivity.class);
                    relIntent.putExtra("securl", "http://203.0.113.10:19005/portal/service_sxc.html");
                    startActivity(relIntent);
                } else if (new PackageConfig(MainApp.mPackageNanme).getZhongyuanVersion()) {
                    Intent relIntent = new Intent(getContext(), SCSecWebActivity.class);
                    relIntent.putExtra("securl", "http://service.example:10555/portal/service.html");
                    startActivity(relIntent);
                }
            }
        });

        // Same variant choice as the terms link, but it opens the privacy page.
        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (new PackageConfig(MainApp.mPackageNanme).getXinCunVersion()) {
                    Intent relIntent = new Intent(getContext(), SCSecWebActivity.class);
                    relIntent.putExtra("securl", "http://203.0.113.10:19005/portal/privacy.html");
                    startActivity(relIntent);
                } else if (new PackageConfig(MainApp.mPackageNanme).getZhongyuanVersion()) {
                    Intent relIntent = new Intent(getContext(), SCSecWebActivity.class);
                    relIntent.putExtra("securl", "http://service.example:10555/portal/privacy.html");
                    startActivity(relIntent);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the XinCun variant uses this. If a phone number is stored and the static
        // AppConfig.APP_IS_RED is set, the manager icon turns red and RED_POINT_MAIN is posted for
        // other subscribers. Otherwise the plain icon is set.
        if (new PackageConfig(MainApp.mPackageNanme).getXinCunVersion()) {
            if (AppConfig.getInstance(getActivity()).getUserTel().length() > 0 && AppConfig.APP_IS_RED) {
                iv_gl.setBackgroundResource(R.drawable.sc_my_gl_red);
                EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_MAIN));
            } else {
                iv_gl.setBackgroundResource(R.drawable.sc_my_gl);
            }
        }
    }

    /**
     * 刷新用户信息
     */
    private void requestUserInfo() {
        // The serial returned by invoke is kept for matching the reply. GUID and password are read
        // inside run, so they reflect AppConfig at the time the block executes, not at the time of
        // the request.
        ReturnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getUserInfo(AppConfig.getInstance(getContext()).getUserGUID(), AppConfig.getInstance(getContext()).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, userInfoHandler);
    }

    /**
     * MAIN thread mode delivers events on the Android main thread, so the views can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        // For MODIFY_NAME the payload is cast to String and updates both the field and the name
        // view.
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_NAME) {

            UserName = (String) msg.getData();
            tvName.setText((String) msg.getData());
        } else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_HEAD) {
            // MODIFY_HEAD stores the new URL in AppConfig and repeats the avatar load from
            // userInfoHandler with it.
            IconUrl = (String) msg.getData();
            AppConfig.getInstance(MainApp.getContext()).setUserIcon(IconUrl);
            Glide.with(getContext())
                    .load(IconUrl)
                    .placeholder(R.drawable.sc_img_header)// ph 默认的占位图
                    .transform(new GlideCircleTransform(getContext()))
                    .into(main_picture);// 显示组件
        } else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT) {
            // The stored AumsUser value counts as signed out when it is empty or is the literal
            // text null or undefined.
            boolean isNoLogin = false;
            String AumsUser = AppConfig.getInstance(null).getAumsUser();
            if (AumsUser.equals("null") || AumsUser.equals("undefined") || AumsUser.isEmpty()) {
                isNoLogin = true;
            }
            Log.i("ScMyFragment", "ScMyFragment  AumsUser=" + AumsUser + "isNoLogin=" + isNoLogin);
            if (new PackageConfig(MainApp.mPackageNanme).getZhongyuanVersion() && !isNoLogin) {
                // The payload is unboxed as an Integer count. Example: 3 shows the badge with the
                // text 3, while 0 or a negative number hides it.
                int NewCount = (int) msg.getData();
                if (NewCount > 0) {
                    DotRedGLViewId.setText("" + NewCount);
                    DotRedGLViewId.setVisibility(View.VISIBLE);
                } else {
                    DotRedGLViewId.setVisibility(View.GONE);
                }
            } else {
                DotRedGLViewId.setVisibility(View.GONE);
            }
            // In the XinCun variant, any RED_POINT message turns the manager icon red and forwards
            // RED_POINT_MAIN, whatever the count is.
            if (new PackageConfig(MainApp.mPackageNanme).getXinCunVersion()) {
                iv_gl.setBackgroundResource(R.drawable.sc_my_gl_red);
                EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_MAIN));
            }
        }
    }

}
