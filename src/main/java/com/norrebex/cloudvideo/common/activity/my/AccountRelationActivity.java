/*
 * Shows the set-top-box accounts bound to the logged-in user and lets the user bind one by
 * scanning, unbind one, change a bound box's picture and switch receipt of bound-user messages.
 * Every server call goes through AsyncInvokeAdapter.invoke with a type string and the shared
 * AnsyUserMassageHander. The serial returned by each invoke is kept in a Return* field, and the
 * handler acts only on a result whose serial matches the latest one kept for its type. A
 * successful bind, unbind or picture change reloads the list through getBindedAccount. A picture
 * change runs in order: showAvatarSourceDialog stores the box guid, gallery or camera returns, a
 * crop is started, and the cropped image is uploaded by setImageToHeadView.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.STBAccountInfoAdapt;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.BindAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SetReceiveBindedUserMessageResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UnbindAccountResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.util.TextTypefaceUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号关联界面
 */
public class AccountRelationActivity extends BaseActivity {

    /**
     * The handler sets this switch back to its previous state unless the receive-message call
     * reports success.
     */
    private Switch mSwitch;
    private LinearLayout ll_you;
    private TextView txtStbUserType;
    private ListView STBInfoListView;
    private STBAccountInfoAdapt accountInfoAdapt;
    /**
     * Serials from AsyncInvokeAdapter.invoke, one per request type. Each new request overwrites
     * its field, so a late response to an older request of the same type no longer matches and is
     * dropped by the handler.
     */
    private int ReturnSetUserInfo;
    private int ReturnGetUserInfo;
    private int ReturnUnUserInfo;
    private int ReturnReceive;
    private int ReturnUserpicture;
    /**
     * 136 must differ from the 0xa0–0xa3 codes below (160–163), because onActivityResult tells the
     * flows apart only by request code.
     */
    private final int SCANERS_REQUEST_CODE = 136;


    /**
     * File name handed to the camera capture intent; the crop step then works on the captured
     * photo.
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg"; //头像名称
    /**
     * Gallery and camera results each lead to a crop started with CODE_RESULT_REQUEST, and only
     * that crop result uploads a picture.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;                 //拍照调取
    private static final int CODE_GALLERY_REQUEST = 0xa0;               //图库调取
    private static final int CODE_RESULT_REQUEST = 0xa2;                //设置头像显示
    /**
     * When an activity started with this code returns, onActivityResult reloads the bound list
     * whatever its result code.
     */
    public static final int REVISE_USER_NAME_REQUEST_CODE = 0xa3;
    /**
     * byteArray is filled just before the upload is invoked and is read inside the code block, so
     * it must be set first.
     */
    private Bitmap photo;
    private byte[] byteArray;
    /**
     * Guid of the box whose picture is being changed, stored by showAvatarSourceDialog and read at
     * upload time; it stays empty until the dialog has been shown.
     */
    private String STBGUID = "";
    private ImageView focusingView;
    private ImageView circleImageView;
    /**
     * Gallery image URI handed to the crop intent.
     */
    private Uri oldUri;

    /**
     * Passed to cropRawPhoto for gallery images; the camera path passes a literal true instead.
     */
    private boolean isSquare = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout depends on the package: the first layout is used when either PackageConfig check
        // is true, the "wasu" package gets its own layout without the status-bar spacer, and every
        // other package gets the default layout.
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion() || new PackageConfig(MainApp.mPackageNanme).isKanJiaBao()){
            setContentView(R.layout.sc_activity_account_relation);
            findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }else{
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
                setContentView(R.layout.activity_qqt_account_relation);
            } else {
                Window window = getWindow();
                // The status bar is made translucent so content draws under it; the ivStatusHeight
                // spacer set below to getStatusBarHeight() pushes the content back down by that
                // height.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup mContentView = (ViewGroup) window.getDecorView();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
                lp.gravity = Gravity.TOP;
                setContentView(R.layout.activity_account_relation);
                findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
            }
        }
        // The list request is sent after initView so that accountInfoAdapt, which the handler
        // fills, already exists.
        initView();
        getBindedAccount();

    }

    /**
     * Fetches the boxes bound to the current user, using the GUID and login password from
     * AppConfig. It runs on create, after a successful bind, unbind or picture change, and
     * whenever the scanner or rename activity returns.
     */
    private void getBindedAccount() {
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The BaseResult returned here reaches AnsyUserMassageHander under
                // ASYNC_INVOKE_TYPE_GET_USER_INFO together with the serial kept in
                // ReturnGetUserInfo.
                return UMSInteractive.getInstance().getBindSTBAccount(AppConfig.getInstance(AccountRelationActivity.this).getUserGUID(), AppConfig.getInstance(AccountRelationActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO, AnsyUserMassageHander);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("账号关联");
        //头像
        circleImageView = (ImageView) findViewById(R.id.main_stb_picture);

        //账号姓名
        txtStbUserType = (TextView) findViewById(R.id.txt_stb_user_type);

        mSwitch = (Switch) findViewById(R.id.switch_);

        ll_you = (LinearLayout) findViewById(R.id.ll_you);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        STBInfoListView = (ListView) findViewById(R.id.STBInfoListView);
        // The adapter starts with null data until the first list response calls setItem; the ll_wu
        // layout is handed to it as well.
        accountInfoAdapt = new STBAccountInfoAdapt(null, this, (RelativeLayout) findViewById(R.id.ll_wu));
        STBInfoListView.setAdapter(accountInfoAdapt);

        focusingView = (ImageView) findViewById(R.id.iv_right2);

        // Both this button and the optional iv_right2 icon start the scanner in bind mode under
        // SCANERS_REQUEST_CODE.
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountRelationActivity.this, ScanersActivity.class).putExtra(ScanersActivity.INTENT_BIND_KEY, true);
                startActivityForResult(intent, SCANERS_REQUEST_CODE);
            }
        });

        // iv_right2 is null-checked because not every layout chosen in onCreate need contain it.
        if (null != focusingView) {
            focusingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountRelationActivity.this, ScanersActivity.class).putExtra(ScanersActivity.INTENT_BIND_KEY, true);
                    startActivityForResult(intent, SCANERS_REQUEST_CODE);
                }
            });
        }

        // Applies the same typeface to the title, the labels and the unbind button.
        TextTypefaceUtil.TextTypeFZBIAOYSJW(findViewById(R.id.tv_title), txtStbUserType, findViewById(R.id.tv_add_hint), findViewById(R.id.tv_add), findViewById(R.id.AccountRelationIconNameId),findViewById(R.id.textView),findViewById(R.id.AccountRelationTypeTextViewID),findViewById(R.id.AccountRelationSwitchTextViewID),findViewById(R.id.btn_stb_break));
    }

    /*----------------------------------------------获取已经绑定的账号重要数据------------------------------------*/
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";     //获取已经绑定的账号
    /**
     * The handler dispatches on these string values, so the five values must stay distinct; only
     * the values matter, not the constant names.
     */
    private static final String ASYNC_INVOKE_TYPE_USER_PIVTURE = "returnUserPicture";//修改贴图
    private static final String ASYNC_INVOKE_TYPE_UN_USER_INFO = "unUserInfo";       //解除绑定
    private static final String ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO = "receiveUserInfo";       //接收绑定用户消息
    /*-----------------------------------------获取设置标识------------------------------------*/
    private static final String ASYNC_INVOKE_TYPE_SET_USER_INFO = "getUserInfo";     //绑定STB账号
    /**
     * Reads the invokeType, serial and result that arrive in the message bundle. Each case acts
     * only when the serial equals the latest one kept for that type and the result has the
     * expected class. In the case blocks, result code 0 means success and 1 means failure.
     */
    private Handler AnsyUserMassageHander = new Handler() {//用来接收底层数据
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String type = bundle.getString("invokeType");//接收标识
            int serial = bundle.getInt("serial");        //接收底层传递数据
            BaseResult result = bundle.getParcelable("result");
            switch (type) {
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:         //-----------------获取已绑定账号返回---------------
                    // Example: if getBindedAccount runs twice quickly, ReturnGetUserInfo holds the
                    // second serial, so the first response is ignored and only the newer list is
                    // shown.
                    if (ReturnGetUserInfo == serial && result instanceof GetUmsBindSTBAccountResult) {
                        GetUmsBindSTBAccountResult getSetUserInfoResult = (GetUmsBindSTBAccountResult) result;
                        if (getSetUserInfoResult != null) {
                            int mResult = getSetUserInfoResult.getResult();
                            // The adapter receives the whole result whatever its result code.
                            accountInfoAdapt.setItem(getSetUserInfoResult);
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_SET_USER_INFO:         //-----------------绑定账号返回---------------
                    if (ReturnSetUserInfo == serial && result instanceof BindAccountResult) {
                        BindAccountResult getSetUserInfoResult = (BindAccountResult) result;
                        if (getSetUserInfoResult != null) {
                            int mResult = getSetUserInfoResult.getResult();
                            switch (mResult) {
                                case 0:
                                    // On bind success, a REFRESE_QQT_BINGSTB event with data 0
                                    // tells subscribers to refresh before the list is reloaded
                                    // here. Result codes other than 0 and 1 show nothing.
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_BINGSTB).setData(0));
                                    Toast.makeText(AccountRelationActivity.this, "关联成功", Toast.LENGTH_SHORT).show();
                                    getBindedAccount();
                                    break;
                                case 1:
                                    Toast.makeText(AccountRelationActivity.this, "未知错误，关联失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_UN_USER_INFO:         //-----------------解除绑定返回---------------
                    if (ReturnUnUserInfo == serial && result instanceof UnbindAccountResult) {
                        UnbindAccountResult getSetUserInfoResult = (UnbindAccountResult) result;
                        if (getSetUserInfoResult != null) {
                            int mResult = getSetUserInfoResult.getResult();
                            switch (mResult) {
                                case 0:
                                    // Unbind success posts the same refresh event plus MODIFY_GUID
                                    // carrying the current user's GUID, then reloads the list.
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_BINGSTB).setData(0));
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_GUID).setData(AppConfig.getInstance(AccountRelationActivity.this).getUserGUID()));
                                    Toast.makeText(AccountRelationActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
                                    getBindedAccount();
                                    break;
                                case 1:
                                    Toast.makeText(AccountRelationActivity.this, "未知错误，解除失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO:         //-----------------接收绑定用户消息 设置开关-用户返回---------------
                    // isChecked defaults to the opposite of the switch's current state, and only
                    // result 0 keeps the current state. Any other outcome, including a wrong
                    // serial, another result class or codes 1, 2 and 3, flips the switch back.
                    // Example: the user turns it on, the server returns 1, isChecked is false and
                    // the switch goes off.
                    boolean isChecked = !mSwitch.isChecked();
                    if (ReturnReceive == serial && result instanceof SetReceiveBindedUserMessageResult) {
                        SetReceiveBindedUserMessageResult getSetUserInfoResult = (SetReceiveBindedUserMessageResult) result;
                        if (getSetUserInfoResult != null) {
                            int mResult = getSetUserInfoResult.getResult();
                            switch (mResult) {
                                case 0:
                                    Toast.makeText(AccountRelationActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    isChecked = mSwitch.isChecked();
                                    break;
                                case 1:
                                    Toast.makeText(AccountRelationActivity.this, "未知错误,选择失败", Toast.LENGTH_SHORT).show();
                                    break;
                                case 2:
                                    // Code 2 shows no message, but the switch is still set back.
                                    break;
                                case 3:
                                    Toast.makeText(AccountRelationActivity.this, "服务端返回数据格式错误,选择失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }
                    }
                    // This runs even when the serial or class check failed above, so such
                    // responses also set the switch back.
                    mSwitch.setChecked(isChecked);
                    break;
                case ASYNC_INVOKE_TYPE_USER_PIVTURE:         //-----------------修改用户图片返回---------------
                    // Only result 0 is handled; any other code leaves the picture unchanged with
                    // no message.
                    if (ReturnUserpicture == serial && result instanceof ChangeUserIconResult) {
                        ChangeUserIconResult getSetUserInfoResult = (ChangeUserIconResult) result;
                        if (getSetUserInfoResult != null) {
                            int mResult = getSetUserInfoResult.getResult();
                            switch (mResult) {
                                case 0:
                                    Toast.makeText(AccountRelationActivity.this, "图片修改成功", Toast.LENGTH_SHORT).show();
                                    getBindedAccount();
                                    break;
                            }

                        }
                    }
                    break;
            }


            super.handleMessage(msg);
        }
    };

    /**
     * Sends the new message setting; the ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO case then keeps or
     * reverts the switch depending on the result.
     */
    private void setReceiveBindedUserMessage(Boolean setting) {
        ReturnReceive = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().setReceiveBindedUserMessage(AppConfig.getInstance(AccountRelationActivity.this).getUserGUID(), AppConfig.getInstance(AccountRelationActivity.this).getUserLoginPassword(), setting);
            }
        }, ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO, AnsyUserMassageHander);
    }

    /*--------------------------------------------解除绑定-------------------------------*/
    public void unbindAccount(final String userGUID) {
        // Unbinds the given account from the current user's GUID. Unlike the other calls, the
        // login password is not sent.
        ReturnUnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().unbindAccount(AppConfig.getInstance(AccountRelationActivity.this).getUserGUID(), userGUID);
            }
        }, ASYNC_INVOKE_TYPE_UN_USER_INFO, AnsyUserMassageHander);
    }

    /**
     * Stores the box guid for the later upload and offers gallery (position 0) or camera (position
     * 1). The returned value is always 0, because result is never changed.
     */
    public int showAvatarSourceDialog(String guid) {
        int result = 0;
        STBGUID = guid;
        final List<String> lists = new ArrayList<String>();
        lists.add("相册");
        lists.add("拍摄");
        DialogUIUtils.showBottomSheetAndCancel(this, lists, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:
                        startActivityForResult(PathDealUtil.getInstance().choseHeadImageFromGallery(), CODE_GALLERY_REQUEST);   //相册调取
                        break;
                    case 1:
                        // The camera writes to IMAGE_FILE_NAME; when it returns, onActivityResult
                        // crops that capture.
                        Intent cameraIntent = PathDealUtil.getInstance().choseHeadImageFromCameraCapture(AccountRelationActivity.this, IMAGE_FILE_NAME);
                        startActivityForResult(cameraIntent, CODE_CAMERA_REQUEST);
                        break;
                }
            }
            @Override
            public void onBottomBtnClick() {
                // The cancel button only writes a log line.
                Log.i("asd", "asd");
            }
        }).show();
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner result is not read here: the scanner binds the box itself, and the list is
        // reloaded whatever the result code.
        switch (requestCode) {
            case SCANERS_REQUEST_CODE:
                getBindedAccount();
                break;
            // A cancelled gallery pick returns early. Otherwise the picked URI goes to a crop, and
            // the crop's result comes back as CODE_RESULT_REQUEST.
            case CODE_GALLERY_REQUEST:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                oldUri = data.getData();
                Intent cropIntent = PathDealUtil.getInstance().cropRawPhoto(oldUri, AccountRelationActivity.this, isSquare);
                startActivityForResult(cropIntent, CODE_RESULT_REQUEST);
                break;
            case CODE_CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                // The camera's result intent is not read here; PathDealUtil builds the crop from
                // the captured photo itself.
                Intent intent1 = PathDealUtil.getInstance().cropCapturedPhoto(AccountRelationActivity.this, true);
                startActivityForResult(intent1, CODE_RESULT_REQUEST);
                break;
            case REVISE_USER_NAME_REQUEST_CODE:
                getBindedAccount();
                break;
            // A cancelled crop, or one with no data, uploads nothing.
            case CODE_RESULT_REQUEST:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                if (data != null)
                    setImageToHeadView(data);//设置头像
                break;
        }
    }
    /**
     * Takes the cropped bitmap from the "data" extra if there is one, otherwise decodes the file
     * at PathDealUtil.CACHE_PATH. Without a bitmap nothing is uploaded.
     */
    private void setImageToHeadView(Intent intent) {        //设置图片
        Bundle extras = intent.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
        } else {
            try {
                photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (photo == null) {
            return;
        }
        // The bitmap is compressed to JPEG at quality 100 into byteArray, which is then uploaded
        // for the box stored in STBGUID.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byteArray = baos.toByteArray();
        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                    return UMSInteractive.getInstance().changeUserIcon(STBGUID, "", "png", byteArray);

            }
        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AnsyUserMassageHander);
    }

    /*--------------------------------------------绑定户号------------------------------------*/
    private void bindAccount(final String StbId) {

        // Binds StbId to the current user with the GUID and password from AppConfig. The result is
        // handled by the ASYNC_INVOKE_TYPE_SET_USER_INFO case, which posts a refresh event and
        // reloads the list on success.
        ReturnSetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().bindAccount(
                        AppConfig.getInstance(AccountRelationActivity.this).getUserGUID()
                        , AppConfig.getInstance(AccountRelationActivity.this).getUserLoginPassword()
                        , StbId);
            }
        }, ASYNC_INVOKE_TYPE_SET_USER_INFO, AnsyUserMassageHander);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {                     // 返回键 点击事件
        // Back finishes the activity. The method returns false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
