/*
 * Shows and edits the signed-in user's profile: a round avatar loaded with Glide from the iconurl
 * extra, the user name, and rows that open the rename and password screens, plus an
 * account-deletion row in the wasu package. Every server call goes through
 * AsyncInvokeAdapter.invoke, which returns a serial kept in ReturnUserInfo or ReturnUserpicture;
 * replies arrive on userInfoHandler, which keys on the invokeType string and drops any reply whose
 * serial does not match the stored one. A new avatar can come from the Album picker, the
 * ImagePicker chooser or camera, or the system crop flow. Each of those paths compresses a Bitmap
 * to JPEG bytes in byteArray and calls changeUserIcon, and a successful change runs
 * requestUserInfo to refresh the page. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy, so name and avatar messages, including the MODIFY_HEAD post from its
 * own handler, reach getMsg.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.my.RevisePassword;
import com.norrebex.cloudvideo.common.activity.my.ReviseUserNameView;
import com.norrebex.cloudvideo.common.qqt.QqtChangeImgActivity;
import com.norrebex.cloudvideo.common.qqt.QqtLoginActivity;
import com.norrebex.cloudvideo.common.view.album.Album;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialog2;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UnbindAccountResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.rtc.ERTCCommand;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 个人信息页面
public class SCPersonInfoActivity extends BaseActivity {
    /**
     * Tags that name each async request; userInfoHandler maps them to the codes 0 to 3 it switches
     * on, so a new tag also needs a case there.
     */
    private static final String ASYNC_INVOKE_TYPE_USER_DEL = "userDel";
    private static final String ASYNC_INVOKE_TYPE_UNBIND_ACCOUNT = "unUserInfo";
    /**
     * Created in onCreate on the main thread with no explicit Looper, so replies are handled on
     * the main thread and may touch views directly.
     */
    private Handler userInfoHandler;
    private static final String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";
    private static final String ASYNC_INVOKE_TYPE_USER_PICTURE = "returnUserPicture";
    /**
     * Serial of the latest user-info, delete or unbind request; the three share this field, so
     * starting one of them makes the handler ignore a still-pending reply from another.
     */
    private int ReturnUserInfo;
    private String UserName;
    private RelativeLayout rel_name;
    private RelativeLayout rel_pass;
    private ImageView main_picture;
    private  TextView tv_name;
    private  Bitmap photo;
    /**
     * Paths chosen through Album; the list is also handed back to Album.startAlbum, and showPhoto
     * uploads only its first entry.
     */
    private  ArrayList<String> pathResultList;
    /**
     * Album results marked as camera shots land here and are appended to pathResultList in
     * onActivityResult.
     */
    private  ArrayList<String> pathResultListBuff;
    /**
     * Request codes 160 to 163 and 166 are distinct so onActivityResult and
     * onRequestPermissionsResult can tell which flow a result belongs to.
     */
    private  final int ACTIVITY_REQUEST_SELECT_PHOTO = 163;
    private  boolean isSquare = true; // true 以正方形截图，false以长方形截图
    private  final static int CODE_GALLERY_REQUEST = 160;
    private  final static int CODE_CAMERA_REQUEST = 161;
    private  final static int CODE_RESULT_REQUEST = 162;
    private  final static int CAMERA_PERMISSION_REQUEST_CODE = 166;
    /**
     * File name handed to PathDealUtil when camera capture starts after the camera permission is
     * granted.
     */
    private  final static String IMAGE_FILE_NAME = "temp_head_image.jpg";
    /**
     * Source image for the crop step; set from the gallery result, or from PathDealUtil's camera
     * capture Uri when the result carries no data.
     */
    private  Uri oldUri;
    /**
     * Created only in showAvatarSourceDialog and reused for the permission and activity results it
     * needs forwarded.
     */
    ImagePicker imagePicker;
    private  TextView tv_title;
    private  ImageView iv_back;
    private String iconUrl ;
    private String UserGUID;
    /**
     * Serial of the latest avatar upload, kept apart from ReturnUserInfo so an upload reply is
     * still matched while a user-info request is pending.
     */
    private int ReturnUserpicture;
    /**
     * JPEG bytes of the last bitmap to upload; the request closures read this field when they run,
     * not when they are created.
     */
    private byte[] byteArray;
    private final String[] mDynamicPermissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };
    private View titleLLViewID;
    /**
     * Spacer in the sc layout whose height is set to the status bar height so the content starts
     * below it.
     */
    private View ivStatusHeight;


    /**
     * Both branches read GUID, name and iconurl from the starting intent's extras, so the intent
     * must carry extras or getExtras returns null and the lookup throws. Whichever layout is
     * chosen must also provide tv_title and iv_back, looked up after the branch.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Only the package com.norrebex.cloudvideo.wasu uses the qqt layout and the delete-account
        // row. Every other package uses the sc layout, which has the status bar spacer.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
            // The wasu layout uses the qqt_wasu_head placeholder; the reload in the user-info
            // reply and in getMsg uses the sc placeholder in both packages.
            setContentView(R.layout.activity_qqt_personinfo);
            tv_name = (TextView) findViewById(R.id.tv_name);
            main_picture = (ImageView) findViewById(R.id.main_picture);
            rel_name = (RelativeLayout) findViewById(R.id.rel_name);
            rel_pass = (RelativeLayout) findViewById(R.id.rel_pass);
            Bundle bundle1 = this.getIntent().getExtras();
            bundle1.getString("type");
            UserGUID = bundle1.getString("GUID");
            UserName = bundle1.getString("name");
            iconUrl = bundle1.getString("iconurl");
            tv_name.setText(UserName);
            Glide.with(this)
                    .load(iconUrl)
                    .placeholder(R.mipmap.qqt_wasu_head)
                    .transform(new GlideCircleTransform(this))
                    .into(main_picture);
            // Deletion needs confirmation in a dialog; the Cancel button only closes it.
            findViewById(R.id.rel_del).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new ConfirmDialog2(SCPersonInfoActivity.this, "您是否确定注销账号", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A non-empty set-top box GUID in AppConfig blocks deletion with a
                            // toast; only an empty one sends deleteUserByAPP, whose reply is
                            // handled as code 1.
                            if(AppConfig.getInstance(SCPersonInfoActivity.this).getStbGUID().length()>0){
                                Toast.makeText(SCPersonInfoActivity.this, "请先解绑机顶盒，再注销账号.", Toast.LENGTH_SHORT).show();
                            }else{
                                deleteUserByAPP();
                            }
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            });
        } else {
            setContentView(R.layout.sc_activity_personinfo);
            ivStatusHeight=findViewById(R.id.ivStatusHeight);
            // Width fills the parent and height equals getStatusBarHeight(), so the spacer
            // reserves exactly the status bar area.
            ivStatusHeight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight()));

            tv_name = (TextView) findViewById(R.id.tv_name);
            main_picture = (ImageView) findViewById(R.id.main_picture);
            rel_name = (RelativeLayout) findViewById(R.id.rel_name);
            rel_pass = (RelativeLayout) findViewById(R.id.rel_pass);
            Bundle bundle1 = this.getIntent().getExtras();
            bundle1.getString("type");
            UserGUID = bundle1.getString("GUID");
            UserName = bundle1.getString("name");
            iconUrl = bundle1.getString("iconurl");
            tv_name.setText(UserName);
            Glide.with(this)
                    .load(iconUrl)
                    .placeholder(R.drawable.sc_img_header)
                    .transform(new GlideCircleTransform(this))
                    .into(main_picture);
        }
        // Pairs with the unregister in onDestroy, so getMsg receives messages only while this
        // activity exists.
        EventBus.getDefault().register(this);
        //设置标头
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.sc_person_info_title);
        //设置返回键
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SCPersonInfoActivity.this.finish();
            }
        });
        // Passes the UserName field, which the user-info reply updates but a MODIFY_NAME message
        // does not.
        rel_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SCPersonInfoActivity.this, ReviseUserNameView.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("UserName", UserName);
                intent.putExtras(bundle1);
                startActivity(intent);

            }
        });
        rel_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SCPersonInfoActivity.this, RevisePassword.class);
                startActivity(intent);
            }
        });
        //头像监听
        main_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In wasu the avatar opens QqtChangeImgActivity; other packages open Album with
                // request code 163, whose result onActivityResult merges and showPhoto uploads.
                if("com.norrebex.cloudvideo.wasu".equals(MainApp.mPackageNanme)){

                    Intent intent = new Intent(SCPersonInfoActivity.this, QqtChangeImgActivity.class);
                    startActivity(intent);
                }else{
                    Album.startAlbum(SCPersonInfoActivity.this, ACTIVITY_REQUEST_SELECT_PHOTO, 1, pathResultList);
                }
            }
        });


        userInfoHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Message data must carry invokeType, serial and result; a missing invokeType is
                // null, and a switch on a null String throws NullPointerException.
                String invokeType = data.getString("invokeType");
                int serial = data.getInt("serial");
                int invokeResult;
                BaseResult result = data.getParcelable("result");
                // Tag to code: user info 0, delete 1, avatar 2, unbind 3; an unknown tag gives -1,
                // which matches no case below and is ignored.
                switch(invokeType) {
                    case ASYNC_INVOKE_TYPE_USER_INFO:
                        invokeResult = 0;
                        break;
                    case ASYNC_INVOKE_TYPE_UNBIND_ACCOUNT:
                        invokeResult = 3;
                        break;
                    case ASYNC_INVOKE_TYPE_USER_PICTURE:
                        invokeResult = 2;
                        break;
                    case ASYNC_INVOKE_TYPE_USER_DEL:
                        invokeResult = 1;
                        break;
                    default:
                        invokeResult = -1;
                }

                switch (invokeResult){
                    // Accepted only when serial equals ReturnUserInfo and the result is a
                    // GetUserInfoResult; result 0 with a user refreshes fields and views,
                    // CS_INTERACTIVE_ERROR only logs, and other codes do nothing.
                    case 0: {
                        //用户信息请求返回
                        if (SCPersonInfoActivity.this.ReturnUserInfo == serial && result instanceof GetUserInfoResult) {
                            GetUserInfoResult getUserInfo = (GetUserInfoResult) result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        if (getUserInfo.getUser() != null) {
                                            Log.d("ContentValues", "getUserInfo.getUser!=null");
                                            UMSUser user = getUserInfo.getUser();
                                            // The returned values replace the fields, so later
                                            // rename intents and camera uploads use them.
                                            iconUrl = user.getIconUrl();
                                            UserName = user.getUserName();
                                            UserGUID =user.getUserGUID();
                                            Glide.with(SCPersonInfoActivity.this)
                                                    .load(iconUrl)
                                                    .placeholder(R.drawable.sc_img_header)
                                                    .transform(new GlideCircleTransform(SCPersonInfoActivity.this))
                                                    .into(main_picture);

                                            tv_name.setText(UserName);
                                            // Posts MODIFY_HEAD with the new icon URL; this
                                            // activity is registered, so getMsg also receives it
                                            // and loads the same URL again.
                                            EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_HEAD).setData(iconUrl));
                                        } else {
                                            Log.d("ContentValues", "userInfo is null");
                                        }

                                        break;
                                    case BaseResult.CS_INTERACTIVE_ERROR:
                                        //此处需要编写服务端通讯失败时的处理逻辑
                                        Log.d("ContentValues", "和服务端通讯失败 CS_INTERACTIVE_ERROR");
                                        break;
                                }
                            }
                        }
                        break;
                    }
                    // Delete reply, matched against ReturnUserInfo because deleteUserByAPP stores
                    // its serial there; only result 0 acts, and other results are dropped.
                    case 1: {
                        //用户注销信息请求返回
                        if (SCPersonInfoActivity.this.ReturnUserInfo == serial && result instanceof BaseResult) {
                            Log.d("ContentValues", "mUpdateCustomGroupInfoResult.getResult()=" + result.getResult());
                            if (result != null) {
                                switch (result.getResult()) {
                                    case 0:
                                        Toast.makeText(SCPersonInfoActivity.this, "账号注销成功", Toast.LENGTH_SHORT).show();
                                        // Login name, password, GUID, check-code time and area are
                                        // cleared and the state machine and cache reset before the
                                        // login screen starts, so it opens without the deleted
                                        // account's data.
                                        AppConfig.getInstance(SCPersonInfoActivity.this).setUserLoginName("");
                                        AppConfig.getInstance(SCPersonInfoActivity.this).setUserLoginPassword("");
                                        AppConfig.getInstance(SCPersonInfoActivity.this).setUserGUID("");
                                        AppConfig.getInstance(SCPersonInfoActivity.this).cleanLastCheckCodeTime();
                                        AppConfig.getInstance(SCPersonInfoActivity.this).setAreaId("");
                                        StateMachine.getInstance().stopNotificationMonitor(SCPersonInfoActivity.this);
                                        StateMachine.getInstance().reset();
                                        CachedData.getInstance().reset();
                                        Intent intent = new Intent(SCPersonInfoActivity.this, QqtLoginActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an
                                        // existing login activity in the task instead of stacking
                                        // a new one on top.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        SPUtils.saveString("storage_user_area_list", "");
                                        SPUtils.saveString("storage_current_user_area", "");
                                        StateMachine.getInstance().stopNotificationMonitor(SCPersonInfoActivity.this);
                                        AppConfig.getInstance(SCPersonInfoActivity.this).cleanLastCheckCodeTime();
                                        startActivity(intent);
                                        // The RTC session is logged out and this page finished
                                        // only after the login screen has been started.
                                        ERTCCommand.getInstance().mobile.common.logout();
                                        finish();


                                }
                            } else {
                                Log.d("ContentValues", "mUpdateCustomGroupInfoResult==null");
                            }
                        }
                        break;
                    }
                    // Avatar reply, matched against ReturnUserpicture; result 0 shows a toast and
                    // calls requestUserInfo, whose code 0 reply reloads the avatar from the
                    // server's icon URL.
                    case 2: {
                        //用户头像修改信息请求返回
                        if (SCPersonInfoActivity.this.ReturnUserpicture == serial && result instanceof ChangeUserIconResult) {
                            ChangeUserIconResult changeUserIcon = (ChangeUserIconResult) result;
                            Log.d("ContentValues", "mUpdateCustomGroupInfoResult.getResult()=" + changeUserIcon.getResult());
                            if (changeUserIcon != null) {
                                switch (changeUserIcon.getResult()) {
                                    case 0:
                                        Toast.makeText(SCPersonInfoActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                                        requestUserInfo();

                                }
                            } else {
                                Log.d("ContentValues", "mUpdateCustomGroupInfoResult==null");
                            }
                        }

                        break;
                    }
                    // Unbind reply: success chains straight into deleteUserByAPP, so a successful
                    // unbindAccount call leads to account deletion; UNKNOWN_ERROR shows a toast
                    // and other codes do nothing.
                    case 3: {
                        //  解绑用户请求返回
                        if (SCPersonInfoActivity.this.ReturnUserInfo == serial && result instanceof UnbindAccountResult) {
                            UnbindAccountResult unbindAccountResult = (UnbindAccountResult) result;
                            if (unbindAccountResult != null) {
                                switch (unbindAccountResult.getResult()) {
                                    case 0:

                                        deleteUserByAPP();
                                        break;
                                    case BaseResult.UNKNOWN_ERROR:
                                        Toast.makeText(SCPersonInfoActivity.this, "未知错误，解除失败", Toast.LENGTH_SHORT).show();
                                        break;

                                }
                            }
                        }
                        break;
                    }

                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. MODIFY_NAME sets only the label from the
     * payload, MODIFY_HEAD reloads the avatar from the payload URL, and other ids are ignored; the
     * payload must be a String or the cast throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN  )
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message message) {
        if(message.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_NAME){
            tv_name.setText((String)message.getData());
        }else if(message.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_HEAD){
            String data = (String)message.getData();
            Glide.with(SCPersonInfoActivity.this)
                    .load(data)
                    .placeholder(R.drawable.sc_img_header)
                    .transform(new GlideCircleTransform(this))
                    .into(main_picture);
        }
    }

    /**
     * Shows a bottom sheet with an album item at position 0 and a camera item at position 1; each
     * starts ImagePicker with a callback that uploads the cropped image. The method returns 0 in
     * every case.
     */
    public int showAvatarSourceDialog() {
        // Each call replaces the previous picker; setCropImage(true) turns on the crop step whose
        // settings come from cropConfig.
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");           // 设置标题

        imagePicker.setCropImage(true);

        List listMenuItems = new ArrayList<>();
        listMenuItems.add("相册");
        listMenuItems.add("拍摄");
        DialogUIUtils.showBottomSheetAndCancel(SCPersonInfoActivity.this, listMenuItems, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if(position == 0){
                    imagePicker.startChooser(SCPersonInfoActivity.this, new ImagePicker.Callback() {
                        // 显示选择器对话框

                        @Override
                        public void onPickImage(Uri imageUri) {
                            // 选择图片后回调

                            Log.d("ContentValues", "imageUri=" + imageUri);

                        }

                        @Override
                        public void onCropImage(Uri imageUri) {
                            // 裁剪图片后回调
                            Log.d("ContentValues", "imageUri=" + imageUri);
                            if(imageUri!=null) {
                                try {
                                    // The cropped image is read back as a Bitmap, compressed to
                                    // JPEG at quality 100 and uploaded; an IOException from the
                                    // read is only printed and nothing is sent.
                                    photo = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    byteArray = baos.toByteArray();
                                    Log.d("ContentValues", "byteArray=" + byteArray);
                                    Log.d("ContentValues", "UserGUID=" + UserGUID);
                                    // This album path takes the GUID from AppConfig while the
                                    // camera path below uses the UserGUID field; both use the
                                    // stored login password.
                                    ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return UMSInteractive.getInstance().changeUserIcon(AppConfig.getInstance(SCPersonInfoActivity.this).getUserGUID(), AppConfig.getInstance(SCPersonInfoActivity.this).getUserLoginPassword(), "png", byteArray);
                                        }
                                    }, ASYNC_INVOKE_TYPE_USER_PICTURE, userInfoHandler);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void cropConfig(CropImage.ActivityBuilder builder) {

                                // Crop box is single-touch, without guidelines and rectangular,
                                // with a 3:2 aspect and a requested output of 300 by 200 pixels,
                                // which is also 3:2.
                                builder
                                        .setMultiTouchEnabled(false)
                                        .setGuidelines(CropImageView.Guidelines.OFF)

                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3,2);

                        }

                        @Override
                        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                            // 权限申请被拒绝
                        }
                    });
                }
                else if(position == 1){
                    imagePicker.startCamera(SCPersonInfoActivity.this, new ImagePicker.Callback() {

                        // 显示选择器对话框


                        @Override
                        public void onPickImage(Uri imageUri) {
                                                // 选择图片后回调

                        }

                        @Override
                        public void onCropImage(Uri imageUri) {
                            // 裁剪图片后回调
                            Log.d("ContentValues", "imageUri=" + imageUri);
                            if(imageUri!=null) {
                                try {
                                    photo = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    byteArray = baos.toByteArray();
                                    // The bitmap is recycled only after its bytes are copied into
                                    // byteArray, so the upload does not depend on it.
                                    photo.recycle();
                                    Log.d("ContentValues", "byteArray=" + byteArray);
                                    Log.d("ContentValues", "UserGUID=" + UserGUID);
                                    ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return UMSInteractive.getInstance().changeUserIcon(UserGUID, AppConfig.getInstance(SCPersonInfoActivity.this).getUserLoginPassword(), "png", byteArray);
                                        }
                                    }, ASYNC_INVOKE_TYPE_USER_PICTURE, userInfoHandler);

                                } catch (IOException e) {

                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void cropConfig(CropImage.ActivityBuilder builder) {

                                builder
                                        .setMultiTouchEnabled(false)
                                        .setGuidelines(CropImageView.Guidelines.OFF)

                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3,2);

                        }

                        @Override
                        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                            // 权限申请被拒绝
                        }
                    });

                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd","asd");
            }
        }).show();
        return 0;

    }

    /**
     * Forwards to imagePicker first, then records in flag whether every requested permission was
     * granted; a single denial makes it false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // The result is passed to imagePicker so its own permission requests can go on. This is
        // reached only after showAvatarSourceDialog has created imagePicker.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 使用EasyImagePicker后需要添加如下
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);


        // 可以根据是否授权处理分别进行处理
        boolean flag = true;

        // Example: two permissions with results {GRANTED, DENIED} log one grant and one failure
        // and leave flag false.
        for(int i = 0; i < permissions.length; i++){
            String permission = permissions[i];

            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                Log.e("ContentValues", "onRequestPermissionsResult permissions["+i+"] = " + permission + " granted failed!!!");
                flag = false;
            }else {
                Log.d("ContentValues", "onRequestPermissionsResult permissions["+i+"] = " + permission + " granted.");
            }
        }

        // Only code 166 goes on from here; any other code stops after forwarding and logging.
        if (requestCode != CAMERA_PERMISSION_REQUEST_CODE) {
            return;
        }
        // With all permissions granted, camera capture starts with code 161, which
        // onActivityResult turns into a crop request.
        if(flag){

            //打开相机选择
            startActivityForResult(PathDealUtil.getInstance()
                    .choseHeadImageFromCameraCapture(SCPersonInfoActivity.this,IMAGE_FILE_NAME) ,CODE_CAMERA_REQUEST);
        }else {
            Toast.makeText(SCPersonInfoActivity.this,"没有获取到权限，重新请求，或者关闭app",Toast.LENGTH_SHORT).show();
        }

    }




    /**
     * A cancelled result exits early except on MIUI, an Album result is merged and uploaded, the
     * crop chain (160 or 161, then 162) advances, and finally the result goes to super and to
     * imagePicker if it exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns at once on a cancel unless PermissionUtil reports sys_miui; there it falls
        // through so the steps below can use PathDealUtil's capture Uri or cache file.
        if (resultCode == RESULT_CANCELED) {
            //针对小米返回数据处理
            if(!PermissionUtil.getSystem().equals("sys_miui")){
                return;
            }

        }
        //选择单张相片或者拍摄获取to do
        if (resultCode == RESULT_OK && requestCode == ACTIVITY_REQUEST_SELECT_PHOTO){

            String flag = data.getStringExtra("type");
            // Album marks camera shots with type "CAMERA"; those go into the buffer, while any
            // other result replaces pathResultList. data must be non-null on this path.
            if(flag!=null && flag.equals("CAMERA")){
                pathResultListBuff = (ArrayList<String>) Album.parseResult(data);
            }else{
                pathResultList = (ArrayList<String>) Album.parseResult(data);
            }

            //null react to camera
            if(pathResultList==null){
                // A camera-only result leaves pathResultList unset, so it starts empty before the
                // merge.
                pathResultList=new ArrayList<String>();
            }
            //merge react to camera
            if(pathResultListBuff!=null){
                // The buffer is not cleared after merging. Example: a camera result [b] then a
                // gallery result [a] gives [a, b], and showPhoto uploads a.
                pathResultList.addAll(pathResultListBuff);
            }

            showPhoto(pathResultList);
        }

        switch (requestCode) {
            case CODE_GALLERY_REQUEST:

                    // A gallery result normally carries the image Uri; with no data the camera
                    // capture Uri from PathDealUtil is used instead.
                    if(data!=null) {
                        oldUri = data.getData();
                    }else{
                        oldUri = PathDealUtil.getInstance().getCameraCaptureUri();
                    }

                    if(oldUri!=null) {
                        Log.i("ContentValues", "oldUri.getPath()= " + oldUri.getPath());
                    }
                    // isSquare, true here, is passed to the crop intent, whose result returns as
                    // 162.
                    Intent intent = PathDealUtil.getInstance().cropRawPhoto(oldUri,
                            SCPersonInfoActivity.this, isSquare);
                    startActivityForResult(intent, CODE_RESULT_REQUEST);
                break;
            case CODE_CAMERA_REQUEST:

                    // The captured photo is cropped with TRUE as the same flag, and the result
                    // returns as 162.
                    Intent cameraCaptureIntent = PathDealUtil.getInstance().cropCapturedPhoto(SCPersonInfoActivity.this ,Boolean.TRUE);
                    startActivityForResult(cameraCaptureIntent, CODE_RESULT_REQUEST);

                break;
            case CODE_RESULT_REQUEST:
                // Code 162 with data ends the crop chain in setImageToHeadView; without data
                // nothing is uploaded.
                if (data != null) {
                    setImageToHeadView(data);
                }
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);

        // 使用EasyImagePicker后需要添加如下
        if(imagePicker!=null) {
            // Forwarding every result lets an active ImagePicker finish its own chooser, camera
            // and crop steps, which end in the callbacks set in showAvatarSourceDialog.
            imagePicker.onActivityResult(SCPersonInfoActivity.this, requestCode, resultCode, data);
        }
    }

    /**
     * Decodes only the first path, shows it at once without the circle transform and uploads it;
     * the server's image replaces it when the user-info reply arrives. The list must be non-empty
     * or get(0) throws, and a path that cannot be decoded gives a null bitmap.
     */
    private void showPhoto(List<String> pathResultList) {

        photo = BitmapFactory.decodeFile(pathResultList.get(0).toString());
        main_picture.setImageBitmap(photo);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byteArray = baos.toByteArray();
        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().changeUserIcon(AppConfig.getInstance(SCPersonInfoActivity.this).getUserGUID(),AppConfig.getInstance(SCPersonInfoActivity.this).getUserLoginPassword(),"png",byteArray);
            }
        }, ASYNC_INVOKE_TYPE_USER_PICTURE, userInfoHandler);
    }

    /**
     * The crop result carries the bitmap under the "data" extra; without extras only MIUI reads
     * PathDealUtil.CACHE_PATH, and a null bitmap ends the method with no upload.
     */
    private void setImageToHeadView(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
        }
        else {
            // MIUI 没有返回数据时从缓存文件读取
            if(PermissionUtil.getSystem().equals("sys_miui")) {
                try{
                    photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }




        if (photo == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byteArray = baos.toByteArray();
        Log.d("ContentValues", "byteArray=" + byteArray);
        Log.d("ContentValues", "UserGUID=" + UserGUID);
        // Uses the UserGUID field, which starts as the GUID extra and is replaced by each
        // user-info reply.
        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().changeUserIcon(UserGUID,AppConfig.getInstance(SCPersonInfoActivity.this).getUserLoginPassword(),"png",byteArray);
            }
        }, ASYNC_INVOKE_TYPE_USER_PICTURE, userInfoHandler);

    }

    /**
     * Asks for the saved user's info with the stored GUID and password; the reply, code 0,
     * refreshes the name, avatar and fields.
     */
    private void requestUserInfo() {

        Log.d("ContentValues", "userGUID=" + AppConfig.getInstance(SCPersonInfoActivity.this).getUserGUID());
        ReturnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getUserInfo(AppConfig.getInstance(SCPersonInfoActivity.this).getUserGUID(), AppConfig.getInstance(SCPersonInfoActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, userInfoHandler);

    }
    /**
     * Sends the delete request for the saved GUID; the reply is code 1, where success clears local
     * login data and opens the login screen.
     */
    private void deleteUserByAPP() {


        ReturnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().deleteUserByAPP(AppConfig.getInstance(SCPersonInfoActivity.this).getUserGUID());
            }
        }, ASYNC_INVOKE_TYPE_USER_DEL, userInfoHandler);

    }
    /**
     * Sends an unbind of the given set-top box GUID from the saved user; the reply is code 3, and
     * success goes on to deleteUserByAPP.
     */
    public void unbindAccount(String STBGUID) {
        ReturnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().unbindAccount(AppConfig.getInstance(SCPersonInfoActivity.this).getUserGUID(), STBGUID);
            }
        }, ASYNC_INVOKE_TYPE_UNBIND_ACCOUNT, userInfoHandler);

    }



    @Override
    protected void onDestroy() {
        // Undoes the register in onCreate before teardown, so the bus keeps no reference to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Back finishes the page; returning false for every key reports it as not consumed, so the
     * system's own handling still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }


}
