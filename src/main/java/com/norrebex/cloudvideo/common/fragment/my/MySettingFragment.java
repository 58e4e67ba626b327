/*
 * Runs the account settings screen. It shows the avatar, name and version, opens the settings
 * screens, logs the user out, uploads a new avatar, and uses the set-top-box binding to open a
 * regional camera app. Every server call goes through AsyncInvokeAdapter.invoke, whose returned
 * serial is kept in a field. Each reply reaches AsyncUserMassageHandler as a Bundle of invokeType,
 * serial and result, and is acted on only when its serial matches the stored one. Binding data
 * flows from loadBindAccount through getBindedAccountByTV into mStbUserId, which the
 * regional-camera row needs before it chains the region and URL lookups.
 */
package com.norrebex.cloudvideo.common.fragment.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;
import com.norrebex.cloudvideo.common.activity.my.AccountRelationActivity;
import com.norrebex.cloudvideo.common.activity.my.AddressListActivity;
import com.norrebex.cloudvideo.common.activity.my.MyDimensionActivity;
import com.norrebex.cloudvideo.common.activity.my.RevisePassword;
import com.norrebex.cloudvideo.common.activity.my.ReviseUserNameView;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.sc.SCSecWebActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetUrlInfoByAreaResult;
import com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.STBRegionInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CheckApkExist;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.rtc.ERTCCommand;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields fall into three groups: view references bound in inCreateView, the latest serial of each
 * request kind, and user data cached from replies. Click listeners read the cached data without
 * waiting, so it holds whatever the last matching reply stored, or null or empty before any reply.
 */
public class MySettingFragment extends Fragment {
    private TextView txt_group_name;
    private TextView tv_five_version;
    public TextView tv_title;
    private RelativeLayout relat_rstPassword;
    private Button btn_out_login;
    private RelativeLayout reOption60;
    private RelativeLayout dimension_address_list;
    private RelativeLayout fuwuhao_address_list;
    private RelativeLayout update_version;
    private RelativeLayout re_contact;
    private LinearLayout line_rule;
    private TextView tvRule;
    private TextView tvHide;
    private RelativeLayout relat_revise_family_name;
    private View view;
    /**
     * Log tag for most Log calls in this class; the Glide catch and the bottom-button callback use
     * their own tags.
     */
    private String TAG = "FiveFragment";
    /**
     * Request codes for the crop flow handled in onActivityResult. Gallery and camera results lead
     * to a crop request, and the crop result is uploaded. The name code only refreshes the
     * profile. Each code picks one case of that switch, so the codes must stay distinct.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private static final int CODE_RESULT_CHANGE_NAME = 0xb0;
    /**
     * File name passed to PathDealUtil when a granted camera permission starts a capture intent.
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    /**
     * Last decoded avatar bitmap, shared by both ImagePicker crop callbacks and
     * setImageToHeadView. The camera callback recycles it right after compressing, so it can hold
     * a recycled bitmap.
     */
    private Bitmap photo;
    private Activity mActivity;
    private ImageView main_picture = null;
    private RelativeLayout dimension_picture = null;
    /**
     * Serial of the newest main-bound-account request; -1 until the first one is sent.
     */
    private int getMainBindedDMSAccountSerial = -1;
    /**
     * Invoke-type keys used as case labels in the handler. A String switch needs constant
     * expressions, so these must stay final with literal values. ASYNC_INVOKE_TYPE_GET_USER_INFO
     * is the type loadBindAccount sends, not loadUserInfo.
     */
    private final String GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getMainBindedDMSAccount";
    private final String ASYNC_INVOKE_TYPE_GET_USER_INFO ="getMainBindedDMSAccount1";
    /**
     * Newest serials for three request kinds: loadUserInfo, the avatar upload, and the binding,
     * region and URL chain. ReturnGetUserInfo is shared by getBindedAccountByTV,
     * getSTBRegionInfoSichuan and the URL lookup. Sending any one of them makes a pending reply to
     * the others fail its serial check.
     */
    private int ReturnUserInfo;
    private int ReturnUserpicture;
    private int ReturnGetUserInfo;

    /**
     * Last binding reply stored by the handler; unBindDMSAccount reads the box GUID from it.
     */
    private GetUmsBindedAccountResult getUserInfo;
    /**
     * GUID of the bound set-top box. It stays empty until a binding reply reports one, and the
     * regional-camera row refuses to start while it is empty. Only a reply that has a bound
     * account writes it, so other replies leave the previous value in place.
     */
    private String mStbUserId="";
    /**
     * Further invoke-type keys; each names one request kind and the handler case that receives its
     * reply.
     */
    private final static String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";
    private final static String ASYNC_INVOKE_TYPE_USER_PIVTURE = "returnUserPicture";
    private final static String ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV = "setUserInfoByTV";
    private final static String ASYNC_INVOKE_TYPE_GET_STB_REGION_INFO = "getSTBRegionInfoSichuan";
    private final static String ASYNC_INVOKE_TYPE_GET_URL_INFO = "GetUrlInfoByArea";

    private UMSUser Data;
    /**
     * UserName, UserGUID, IconUrl and isFriend are filled only by the user-info reply. Before that
     * reply they are null, and the name and QR-code rows pass those nulls on.
     */
    private String UserName;
    private String UserGUID;
    private String IconUrl;
    private Boolean isFriend;
    private Uri oldUri;
    /**
     * JPEG bytes of the latest avatar. The upload block reads this field when it runs, so a newer
     * compression started before then replaces what gets sent.
     */
    private byte[] byteArray;
    private File cropFile = null;
    /**
     * Created fresh on each showAvatarSourceDialog call; permission and activity results are
     * forwarded to it.
     */
    ImagePicker imagePicker;
    private String[] getmDynamicPermissions = new String[]{"android.permission.CAMERA"};
    /**
     * Only a permission result with this request code goes on to start the camera capture in
     * onRequestPermissionsResult.
     */
    private int CAMERA_PERMISSION_REQUEST_CODE = 166;
    /**
     * Passed to cropRawPhoto for gallery crops; no code in this class reassigns it.
     */
    private boolean isSquare = true;
    private final String[] mDynamicPermissions = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS"};


    /**
     * Casts the context to Activity, so attaching to a context that is not an Activity throws
     * ClassCastException. mActivity is then used for toasts, AppConfig lookups and starting
     * activities.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity)context;
    }

    /**
     * Inflates the layout and binds views and listeners, then sends the user-info request. Binding
     * comes first because that reply writes into main_picture and txt_group_name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_five, container,false);
        inCreateView();
        loadUserInfo();
        return view;
    }

    /**
     * Dispatches every async reply by invokeType. Each case first compares the reply's serial with
     * the field saved when the request was sent, which drops replies to superseded requests. It
     * then checks the result class and branches on getResult(), where 0 means success. A Bundle
     * without invokeType would hand null to the String switch, and that throws
     * NullPointerException.
     */
    private Handler AsyncUserMassageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult baseResult = bundle.getParcelable("result");
            switch (invokeType) {
                // Binding-query reply. When it succeeds and the bound account starts with "BN", it
                // chains a main-bound-account query keyed by the user's phone number.
                case GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    if (getBindedDMSAccountSerial == serial) {
                        GetBindedDMSAccountResult getBindedDMSAccountResult;

                        // Cleared for every reply whose serial matches, whatever its content.
                        loadingBindAccount = false;

                        if (baseResult instanceof GetBindedAccountResult) {
                            getBindedDMSAccountResult = (GetBindedDMSAccountResult) baseResult;
                            MySettingFragment.this.getBindedDMSAccountResult = getBindedDMSAccountResult;

                            if (getBindedDMSAccountResult != null) {
                                if (getBindedDMSAccountResult.getResult() == 0) {//0:加载成功；1:未定义错误
                                    if (getBindedDMSAccountResult.getResult() == 0) {
                                        if(getBindedDMSAccountResult.getBindedAccount().startsWith("BN")){
                                            // The new serial replaces
                                            // getMainBindedDMSAccountSerial, so only the newest
                                            // main-account reply is handled.
                                            getMainBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {//获取DMS绑定帐号信息
                                                        @Override
                                                        public BaseResult run() {


                                                            return DMSInteractive.getInstance().getMainBindedDMSAccount(AppConfig.getInstance(MySettingFragment.this.getContext()).getUserTel());
                                                        }
                                                    }, GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE, AsyncUserMassageHandler);
                                        }



                                    }
                                }
                            }
                        }
                    }
                    break;
                // Compares the main account's phone number with the logged-in user's stored
                // number, to tell whether this device is the main client.
                case GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                        if (MySettingFragment.this.getMainBindedDMSAccountSerial == serial) {
                            if (baseResult instanceof GetMainBindedDMSAccountResult) {
                                GetMainBindedDMSAccountResult getMainBindedDMSAccountResult = (GetMainBindedDMSAccountResult) baseResult;

                                if (getMainBindedDMSAccountResult != null) {
                                    if (getMainBindedDMSAccountResult.getResult() == 0) {
                                        boolean isMainClient;

                                        if (getMainBindedDMSAccountResult.getResult() == 0) {
                                            String mainUserTel = getMainBindedDMSAccountResult.getMainUserTel();
                                            String userTel = AppConfig.getInstance(mActivity).getUserTel();
                                            isMainClient = userTel.equals(mainUserTel);
                                        }

                                    }
                                }
                            }
                        }
                    break;
                // Reply to loadBindAccount, matched on getBindedDMSAccountSerial. Success with a
                // bound account stores the box GUID in mStbUserId and asks for the accounts bound
                // to that box. Result 1 shows a failure toast, and other codes are ignored.
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:

                    if (MySettingFragment.this.getBindedDMSAccountSerial == serial) {


                        if (baseResult instanceof GetUmsBindedAccountResult) {
                            getUserInfo = (GetUmsBindedAccountResult) baseResult;


                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        if (getUserInfo.isHasBindedAccount()) {
                                            mStbUserId = getUserInfo.getSTBUserJson().getGUID();
                                            // Chains the next step; its reply comes back under
                                            // ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV.
                                            getBindedAccountByTV(getUserInfo.getSTBUserJson().getGUID());
                                        }


                                        break;
                                    case 1:
                                        Toast.makeText(mActivity, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case UN_BIND_DMS_ACCOUNT_INVOKE_TYPE:

                    if (MySettingFragment.this.unBindDMSAccountSerial == serial) {


                        if (baseResult instanceof UnBindDMSAccountResult) {
                            UnBindDMSAccountResult unBindDMSAccountResult = (UnBindDMSAccountResult) baseResult;

                            // A null result and a non-zero result both show the failure toast.
                            if (unBindDMSAccountResult != null && unBindDMSAccountResult.getResult() == 0) {
                                Toast.makeText(MySettingFragment.this.getContext(), "解除与机顶盒的关联成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MySettingFragment.this.getContext(), "解除绑定机顶盒的关联失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    break;
                // The reply to loadUserInfo refreshes the cached name, GUID, icon URL and
                // friend flag. Later clicks read those fields, for example to pass the name to
                // ReviseUserNameView and to MyDimensionActivity.
                case ASYNC_INVOKE_TYPE_USER_INFO:

                    if (ReturnUserInfo == serial) {

                        if (baseResult instanceof GetUserInfoResult) {
                            GetUserInfoResult getUserInfoResult = (GetUserInfoResult) baseResult;
                            if (getUserInfoResult != null) {
                                switch (getUserInfoResult.getResult()) {
                                    case 0:
                                        if (getUserInfoResult.getUser() != null) {
                                            Log.d(TAG, "getUserInfo.getUser!=null");
                                            //显示获取到数据
                                            UMSUser user = getUserInfoResult.getUser();
                                            IconUrl = user.getIconUrl();          //获取用户头像
                                            UserName = user.getUserName();        //获取用户名称
                                            UserGUID = user.getUserGUID();
                                            isFriend = user.isFriend();
                                            //把获取的用户信息显示出来
                                            try {
                                                // A NullPointerException from the Glide call is only
                                                // logged, so the user name below is still shown.
                                                Glide.with(getActivity())
                                                        .load(IconUrl)
                                                        .placeholder(R.drawable.default_people)
                                                        .transform(new GlideCircleTransform(getContext()))
                                                        .into(main_picture);
                                            } catch (NullPointerException e) {
                                                Log.i("devtag","--"+e.getMessage());
                                            }

                                            txt_group_name.setText(UserName);
                                        } else {
                                            Log.d(TAG, "userInfo is null");
                                        }
                                        break;
                                    // Result 1 is ignored; result 2 only logs a communication
                                    // failure.
                                    case 1:
                                        break;
                                    case 2:
                                        Log.d(TAG, "和服务端通讯失败 CS_INTERACTIVE_ERROR");
                                        break;
                                }
                            }
                        }
                    }
                    break;
                // Reply listing the accounts bound to the box. The loop keeps the TEL of the last
                // entry whose isMainClient is 1. For example, with entries (A,0), (B,1) and (C,1)
                // it picks C.
                case ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV:

                    if (ReturnGetUserInfo == serial) {

                        if (baseResult instanceof GetBindedAccountResultTV) {
                            GetBindedAccountResultTV getUserInfo = (GetBindedAccountResultTV) baseResult;

                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:

                                        String strMainAcct="";

                                        for(int iCycleIndex=0;iCycleIndex<getUserInfo.getList().size();iCycleIndex++){
                                            if(getUserInfo.getList().get(iCycleIndex).getIsMainClient()==1){
                                                strMainAcct=getUserInfo.getList().get(iCycleIndex).getTEL();
                                            }
                                        }

                                        // An empty strMainAcct means no entry was marked main, so
                                        // the comparison with the logged-in number is skipped.
                                        if(strMainAcct != null && strMainAcct.length() > 0){
                                            String userAcct =  AppConfig.getInstance(mActivity).getUserTel();
                                            boolean isMainClient = userAcct.equals(strMainAcct);//是主终端
                                        }

                                        break;
                                    case 1:
                                        Toast.makeText(mActivity, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
                // Avatar upload reply. Result 0 shows a success toast and calls loadUserInfo, so
                // the new icon URL is fetched and redrawn. Other results are silent.
                case ASYNC_INVOKE_TYPE_USER_PIVTURE:

                    if (ReturnUserpicture == serial) {

                        if (baseResult instanceof ChangeUserIconResult) {
                            ChangeUserIconResult changeUserIconResult = (ChangeUserIconResult) baseResult;
                            Log.d(TAG, "changeUserIconResult.getResult()=" + changeUserIconResult.getResult());

                            if (changeUserIconResult != null) {
                                switch (changeUserIconResult.getResult()) {
                                    case 0:
                                        Toast.makeText(MySettingFragment.this.getContext(), "头像修改成功", Toast.LENGTH_SHORT).show();
                                        loadUserInfo();
                                        break;
                                    case 1:
                                    case 2:
                                    default:
                                        break;
                                }
                            } else {
                                Log.d(TAG, "changeUserIconResult==null");
                            }
                        }
                    }
                    break;
                // Region reply for the regional-camera row. Result 0 starts the URL lookup and
                // stores its serial in the same ReturnGetUserInfo field, so the URL reply passes
                // the check below. Other results do nothing.
                case ASYNC_INVOKE_TYPE_GET_STB_REGION_INFO:

                    if (ReturnGetUserInfo == serial) {

                        if (baseResult instanceof STBRegionInfoResult) {
                            STBRegionInfoResult stbRegionInfoResult = (STBRegionInfoResult) baseResult;
                            Log.d(TAG, "stbRegionInfoResult.getResult()=" + stbRegionInfoResult.getResult());

                            if (stbRegionInfoResult != null) {
                                switch (stbRegionInfoResult.getResult()) {
                                    case 0:
                                        // Reusing ReturnGetUserInfo here is what links the two
                                        // steps; a separate field would need a matching change in
                                        // the URL case.
                                        ReturnGetUserInfo  = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return CPNSInteractive.getInstance().GetUrlInfoByArea();
                                            }
                                        }, ASYNC_INVOKE_TYPE_GET_URL_INFO, AsyncUserMassageHandler);
                                        break;


                                    case 1:
                                    case 2:
                                    default:
                                        break;
                                }
                            } else {
                                BuildUtils.setToast(getContext(),"该地区暂无公共摄像头开放.");
                                Log.d(TAG, "stbRegionInfoResult==null");
                            }
                        }
                    }
                    break;

                // On result 0, checks whether the package named in the reply is installed. If it
                // is, that app is opened. If not, a non-empty download URL opens
                // CheckApkExist.PkgURL_xueliang through an ACTION_VIEW intent, and an empty one
                // shows a toast. Any non-zero result shows the no-public-camera toast.
                case ASYNC_INVOKE_TYPE_GET_URL_INFO:

                    if (ReturnGetUserInfo == serial) {

                        if (baseResult instanceof GetUrlInfoByAreaResult) {
                            GetUrlInfoByAreaResult urlInfoResult = (GetUrlInfoByAreaResult) baseResult;
                            Log.d(TAG, "urlInfoResult.getResult()=" + urlInfoResult.getResult());

                            if (urlInfoResult != null) {
                                switch (urlInfoResult.getResult()) {
                                    case 0:
                                        boolean isInstall = CheckApkExist.checkJinerTVExist(MySettingFragment.this.getActivity(), urlInfoResult.getPackageName());
                                        if (isInstall) {
                                            CheckApkExist.openApp(MySettingFragment.this.getActivity(), CheckApkExist.fPkgName_xueliang);
                                        }
                                        else{
                                            if (urlInfoResult.getDownloadUrl().length() > 0)
                                            {
                                                Uri uri = Uri.parse(CheckApkExist.PkgURL_xueliang);
                                                Intent intent = new Intent("android.intent.action.VIEW",uri);
                                                startActivity(intent);
                                            }
                                            else
                                            {
                                                BuildUtils.setToast(getContext(),"程序未安装，下载地址无效..");

                                            }
                                        }

                                        break;


                                    case 1:
                                    case 2:
                                    default:
                                        BuildUtils.setToast(getContext(),"该地区暂无公共摄像头开放.");
                                        break;
                                }
                            } else {
                                BuildUtils.setToast(getContext(),"该地区暂无公共摄像头开放.");
                                Log.d(TAG, "urlInfoResult==null");
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            // After the switch, the message also goes to Handler's own handling.
            super.handleMessage(msg);
        }
    };

    /**
     * Asks UMS for the accounts bound to the given box GUID, with an empty first argument. The
     * serial goes into the shared ReturnGetUserInfo field.
     */
    private void getBindedAccountByTV(final String strValue) {
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {


                return UMSInteractive.getInstance().getBindedAccountByTV("",strValue);
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV, AsyncUserMassageHandler);
    }

    /**
     * Region lookup for a box GUID, started by the regional-camera row. It overwrites
     * ReturnGetUserInfo, so a by-TV reply still pending is dropped.
     */
    private void getSTBRegionInfoSichuan(final String strValue) {
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {


                return UMSInteractive.getInstance().getSTBRegionInfoSichuan(strValue);
            }
        }, ASYNC_INVOKE_TYPE_GET_STB_REGION_INFO, AsyncUserMassageHandler);
    }

    /**
     * Finds every view, wires the shared click listener to the rows, and shows the version name.
     * Row visibility is set by MainApp.mPackageNanme: the rule row shows only for the sicuang
     * package. The address-list row is hidden for three package variants, and the service row only
     * for sicuang. onCreateView ignores the returned view.
     */
    private View inCreateView() {// 绑定控件
        main_picture = (ImageView)view.findViewById(R.id.main_picture);
        re_contact = (RelativeLayout)view.findViewById(R.id.re_contact);
        update_version = (RelativeLayout)view.findViewById(R.id.update_version);
        update_version.setOnClickListener(click);
        re_contact.setOnClickListener(click);
        main_picture.setOnClickListener(click);
        dimension_picture = (RelativeLayout)view.findViewById(R.id.dimension_picture);
        dimension_address_list = (RelativeLayout)view.findViewById(R.id.dimension_address_list);
        fuwuhao_address_list = (RelativeLayout)view.findViewById(R.id.fuwuhao_address_list);
        dimension_picture.setOnClickListener(click);
        dimension_address_list.setOnClickListener(click);
        fuwuhao_address_list.setOnClickListener(click);
        btn_out_login = (Button)view.findViewById(R.id.btn_out_login);
        btn_out_login.setOnClickListener(click);
        relat_rstPassword = (RelativeLayout) view.findViewById(R.id.relat_rstPassword);
        relat_rstPassword.setOnClickListener(click);
        relat_revise_family_name = (RelativeLayout)view.findViewById(R.id.relat_revise_family_name);
        relat_revise_family_name.setOnClickListener(click);
        txt_group_name = (TextView)view.findViewById(R.id.txt_group_name);
        tv_five_version = (TextView)view.findViewById(R.id.tv_five_version);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_five_version.setText("版本号："+AppManager.getAppManager().getVersionName(mActivity));
        line_rule = (LinearLayout) view.findViewById(R.id.line_rule);


        // Set both ways, so the row's default visibility in the layout does not matter.
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")){//四川
            line_rule.setVisibility(View.VISIBLE);
        } else {
        line_rule.setVisibility(View.GONE);
        }

        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")
           || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.common")
           || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
            dimension_address_list.setVisibility(View.GONE);
        }


        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")){//四川
            fuwuhao_address_list.setVisibility(View.GONE);
        }

        tvRule = (TextView) view.findViewById(R.id.text_user_rule);
        tvHide = (TextView) view.findViewById(R.id.text_hide_rule);
        // Each text link opens SCSecWebActivity with a page address in the "securl" extra, one for
        // the user agreement and one for the privacy page.
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SCSecWebActivity.class);//用户协议
                intent.putExtra("securl","http://203.0.113.10:19005/portal/service_xlaj.html");
                startActivity(intent);
            }
        });
        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SCSecWebActivity.class);//隐私
                intent.putExtra("securl","http://203.0.113.10:19005/portal/privacy.html");
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Requests the profile using the stored GUID and login password. AppConfig is read inside the
     * block, so the values sent are those stored when it runs. The reply is handled under
     * ASYNC_INVOKE_TYPE_USER_INFO. Called on view creation, after an avatar upload succeeds, when
     * the name screen returns, and from reloadData.
     */
    private void loadUserInfo(){
        Log.d(TAG, "userGUID="+AppConfig.getInstance(getContext()).getUserGUID());
        ReturnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getUserInfo(AppConfig.getInstance(getContext()).getUserGUID(),AppConfig.getInstance(getContext()).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, AsyncUserMassageHandler);
    }

    /**
     * One listener for every row, dispatching on the clicked view's id.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.main_picture:
                                showAvatarSourceDialog();
                    break;
                case R.id.update_version://版本升级
                    ((AppMainActivity)mActivity).checkForUpdate(true);
                    break;
                case R.id.btn_out_login:
                    //退出登录
                    final String userGUID = AppConfig.getInstance(null).getUserGUID();
                    final String password = AppConfig.getInstance(null).getUserLoginPassword();
                    AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public com.norrebex.cloudvideo.csInteractive.BaseResult run() {
                            return UMSInteractive.getInstance().saveDeviceTokenResult(userGUID, password, "");
                        }
                    }, null, null);
                    // Clears the stored login, stops notifications, empties the saved area lists
                    // and area id, resets StateMachine and CachedData, and logs out of the RTC
                    // server. Only then does it show the login screen.
                    AppConfig.getInstance(mActivity).setUserLoginName("");
                    AppConfig.getInstance(mActivity).setUserLoginPassword("");
                    StateMachine.getInstance().stopNotificationMonitor(getContext());
                    // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing login screen,
                    // and the finish() below ends the host.
                    Intent intent = new Intent(mActivity, SCLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    //清空用户的登录信息展示
                    AppConfig.getInstance(mActivity).cleanLastCheckCodeTime();
                    SPUtils.saveString("storage_user_area_list", "");
                    SPUtils.saveString("storage_current_user_area", "");
                    AppConfig.getInstance(mActivity).setAreaId("");
                    StateMachine.getInstance().stopNotificationMonitor(mActivity);
                    StateMachine.getInstance().reset();
                    CachedData.getInstance().reset();

                    //向rtcserver退出
                    ERTCCommand.getInstance().mobile.common.logout();
                    mActivity.startActivity(intent);
                    mActivity.finish();
                    break;
                case R.id.relat_rstPassword:
                    Intent intent2 = new Intent(getContext(), RevisePassword.class);
                    startActivity(intent2);
                    break;
                case R.id.dimension_address_list:
                    startActivity(new Intent(mActivity,AddressListActivity.class));
                    break;
                case R.id.re_contact:
                        Intent intent3 = new Intent(mActivity, AccountRelationActivity.class);
                        startActivity(intent3);
                    break;
                case R.id.relat_revise_family_name:
                    // Opens the name editor with the cached UserName. Returning under
                    // CODE_RESULT_CHANGE_NAME makes onActivityResult reload the profile.
                    Intent intent4 = new Intent(getContext(),ReviseUserNameView.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("UserName",UserName);
                    intent4.putExtras(bundle1);
                    startActivityForResult(intent4, CODE_RESULT_CHANGE_NAME);
                    break;
                case R.id.fuwuhao_address_list:

                    // mStbUserId is filled only by a binding reply with a bound account. Without
                    // one this shows a toast and stops; otherwise it starts the region and URL
                    // chain in the handler.
                    if(mStbUserId.length()==0){
                        BuildUtils.setToast(getContext(), "暂无绑定信息,请先确认是否绑定机顶盒.");
                        return;
                    } else {
                        getSTBRegionInfoSichuan(mStbUserId);
                    }

                    break;
                case R.id.dimension_picture:
                    // Passes the profile fields cached by the user-info reply; they are null if
                    // that reply has not arrived.
                    Intent intent5 = new Intent(getContext(), MyDimensionActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type","account");
                    bundle2.putString("GUID",UserGUID);
                    bundle2.putString("name",UserName);
                    bundle2.putString("iconurl",IconUrl);
                    intent5.putExtras(bundle2);
                    startActivity(intent5);
                    break;
                default:
                    break;
            }
        }
    };

    //==========================  获取用户信息  ======================================================

    // 取消绑定的结果
    private int unBindDMSAccountSerial = -1;

    private final String UN_BIND_DMS_ACCOUNT_INVOKE_TYPE = "unBindDMSAccount";

    private int getBindedDMSAccountSerial = -1;

    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";

    boolean loadingBindAccount = false;

    /**
     * Last DMS binding reply, stored by the handler's binding case.
     */
    private GetBindedDMSAccountResult getBindedDMSAccountResult = null;


    /**
     * Re-queries the binding on every start, so mStbUserId reflects the server's answer when the
     * screen comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadBindAccount();
        Log.d(TAG, "onStart  onStart  onStart");


    }

    /**
     * Fragments switched with show and hide get no onStart, so becoming visible also re-queries
     * the binding.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadBindAccount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume  onResume  onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause  onPause  onPause");
    }

    /**
     * Sends the binding query under ASYNC_INVOKE_TYPE_GET_USER_INFO and stores the serial in
     * getBindedDMSAccountSerial, which that handler case checks.
     */
    private void loadBindAccount() {
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {//获取DMS绑定帐号信息
                    @Override
                    public BaseResult run() {


                        return UMSInteractive.getInstance().getBindedAccount(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(mActivity).getUserLoginPassword());
                    }
                }, ASYNC_INVOKE_TYPE_GET_USER_INFO, AsyncUserMassageHandler
        );


    }


    /**
     * Needs a binding reply first: the block reads the box GUID from getUserInfo when it runs. The
     * UN_BIND case shows a toast for success or failure.
     */
    private void unBindDMSAccount() {



        unBindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {//解除机顶盒绑定

                        return UMSInteractive.getInstance().unBindUMSAccount(AppConfig.getInstance(getContext()).getUserGUID(),
                                getUserInfo.getSTBUserJson().getGUID());

                    }
                }, UN_BIND_DMS_ACCOUNT_INVOKE_TYPE, AsyncUserMassageHandler
        );

    }
    /**
     * Shows a bottom sheet offering gallery (position 0) and camera (position 1), plus cancel, and
     * hands the choice to a fresh ImagePicker with cropping on. Both paths crop a 3:2 rectangle at
     * a requested 300×200. They decode the cropped URI, compress it to JPEG at quality 100, and
     * upload the bytes with changeUserIcon. The reply arrives under
     * ASYNC_INVOKE_TYPE_USER_PIVTURE. Always returns 0.
     */
    public int showAvatarSourceDialog(){
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        imagePicker.setCropImage(true);

        List<String> normalList = new ArrayList<>();
        normalList.add("相册");
        normalList.add("拍摄");

        DialogUIUtils.showBottomSheetAndCancel(mActivity, normalList, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:
                        // Gallery path. Unlike the camera path, its bitmap is not recycled after
                        // compressing.
                        imagePicker.startChooser(MySettingFragment.this, new ImagePicker.Callback() {

                            @Override
                            public void onPickImage(Uri imageUri) {
                                Log.d(TAG, "imageUri=" + imageUri);
                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                Log.d(TAG, "imageUri=" + imageUri);
                                // A null crop URI skips the upload, and an IOException from
                                // decoding is only printed.
                                if (imageUri != null) {
                                    try {
                                        // 获取相册图片
                                        photo = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), imageUri);
                                        // 压缩图片
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byteArray = baos.toByteArray();
                                        Log.d(TAG, "byteArray="+byteArray);
                                        Log.d(TAG, "UserGUID="+UserGUID);
                                        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().changeUserIcon(UserGUID,"",
                                                        "png",byteArray);
                                            }
                                        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AsyncUserMassageHandler);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

                            }

                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {
                                builder
                                        .setMultiTouchEnabled(false)
                                        .setGuidelines(CropImageView.Guidelines.OFF)
                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3, 2);
                            }
                        });
                        break;
                    case 1:
                        // Camera path; it shares the crop settings and upload steps with the
                        // gallery path.
                        imagePicker.startCamera(MySettingFragment.this, new ImagePicker.Callback() {

                            @Override
                            public void onPickImage(Uri imageUri) {

                            }

                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {
                                builder
                                        .setMultiTouchEnabled(false)
                                        .setGuidelines(CropImageView.Guidelines.OFF)
                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3, 2);
                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                Log.d(TAG, "imageUri=" + imageUri);
                                if (imageUri != null) {
                                    try {
                                        photo = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), imageUri);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byteArray = baos.toByteArray();
                                        // Recycled once the bytes exist. The isRecycled check in
                                        // setImageToHeadView keeps a later call from compressing
                                        // this bitmap again.
                                        photo.recycle();
                                        Log.d(TAG, "byteArray="+byteArray);
                                        Log.d(TAG, "UserGUID="+UserGUID);
                                        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().changeUserIcon(UserGUID,AppConfig.getInstance(getContext()).getUserLoginPassword(),
                                                        "png",byteArray);
                                            }
                                        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AsyncUserMassageHandler);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

                            }
                        });
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }

        }).show();
        return 0;
    }

    /**
     * Forwards the result to ImagePicker first, then logs each permission's grant state, reading
     * grantResults in step with permissions. Only CAMERA_PERMISSION_REQUEST_CODE goes further. If
     * every permission was granted, it starts a capture through PathDealUtil under
     * CODE_CAMERA_REQUEST; otherwise it shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // imagePicker is created only by showAvatarSourceDialog. This line expects that dialog to
        // have run before any permission result arrives.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        boolean isAllGranted = true;
        for (int i = 0; i < permissions.length; i++){
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                isAllGranted = false;
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }
        if (requestCode != CAMERA_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (isAllGranted) {
            Intent intent = PathDealUtil.getInstance().choseHeadImageFromCameraCapture(mActivity,IMAGE_FILE_NAME);
            startActivityForResult(intent,CODE_CAMERA_REQUEST);
        } else {
            //权限没有获取到  处理
            Toast.makeText(mActivity, "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Canceled results return early on every system except "sys_miui", and that early return also
     * skips forwarding to ImagePicker. Otherwise the crop flow runs: a gallery or camera result
     * opens a crop screen under CODE_RESULT_REQUEST, and setImageToHeadView uploads its result. A
     * name-change result reloads the profile. Every result that reaches the end is then passed to
     * ImagePicker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent intent) {
        if (resultCode == Activity.RESULT_CANCELED && !PermissionUtil.getSystem().equals("sys_miui")) {
            return;
        }

        switch (requestCode) {
            case CODE_GALLERY_REQUEST://相册
                // Without result data, it falls back to the camera-capture URI kept by
                // PathDealUtil.
                if (intent != null) {
                    oldUri = intent.getData();
                } else {
                    oldUri = PathDealUtil.getInstance().getCameraCaptureUri();
                }
                //裁剪图片请求
                if (oldUri != null)
                    Log.i(TAG, "oldUri.getPath()= " + oldUri.getPath());

                Intent intent2 = PathDealUtil.getInstance().cropRawPhoto(oldUri, mActivity, isSquare);
                startActivityForResult(intent2, CODE_RESULT_REQUEST);

                break;
            case CODE_CAMERA_REQUEST://拍照
                Intent intent3 = PathDealUtil.getInstance().cropCapturedPhoto(mActivity,true);
                startActivityForResult(intent3, CODE_RESULT_REQUEST);
                break;
            case CODE_RESULT_REQUEST:
                if (intent != null) {

                    setImageToHeadView(intent);
                }
                break;
            case CODE_RESULT_CHANGE_NAME:
                loadUserInfo();
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // Null until showAvatarSourceDialog has run at least once.
        if (imagePicker != null)
            imagePicker.onActivityResult(this, requestCode, resultCode, intent);
    }

    /**
     * 提取裁剪之后的图片数据，并上传为用户头像
     *
     * @param intent 裁剪结果
     */
    private void setImageToHeadView(Intent intent) {
        Bundle extras = intent.getExtras();
        // The bitmap comes from the "data" extra. On "sys_miui" with no extras, it is decoded from
        // PathDealUtil.CACHE_PATH instead.
        if (extras != null) {
            photo = extras.getParcelable("data");
        } else if (PermissionUtil.getSystem().equals("sys_miui")) {
            try {
                photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Stops on a missing bitmap and on a recycled one, such as the bitmap the camera callback
        // leaves in photo.
        if (photo == null || photo.isRecycled()) {
            return;
        }
        //头像图片传到服务器上
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // photo still holds the previous bitmap when neither source above produced a new one.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byteArray = baos.toByteArray();
        Log.d(TAG, "byteArray="+byteArray);
        Log.d(TAG, "UserGUID="+UserGUID);
        // Same upload as the ImagePicker camera path, sending the stored login password; the reply
        // goes to the ASYNC_INVOKE_TYPE_USER_PIVTURE case.
        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().changeUserIcon(UserGUID,AppConfig.getInstance(getContext()).getUserLoginPassword(),
                        "png",byteArray);
            }
        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AsyncUserMassageHandler);
    }

    /**
     * 数据重新加载
     */
    public void reloadData(){
        //刷新显示头像和名字
        loadUserInfo();
    }



}
