/*
 * Scans QR codes from the camera or from a gallery image. The decoded text either goes back to a
 * calling activity or drives one of several JSON-typed actions: binding a set-top box account,
 * logging in by token, adding a friend, or opening the photo-upload or voice-message screens.
 * Camera scans arrive through the QRCodeView delegate, while gallery images are decoded on a
 * worker thread and reach the same onScanQRCodeSuccess through mHandler. Server calls go through
 * AsyncInvokeAdapter, and asyncGroupInvokeHandler acts on a reply only when its invoke type and
 * serial match the last stored request. In the wasu package an account code is a three-step chain
 * (user lookup, box lookup, bind), with each step started from the previous reply and all steps
 * sharing the scanned guid field.
 */
package com.norrebex.cloudvideo.common.activity.utils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.cores.QRCodeView;
import cn.bingoogolapple.qrcode.zxings.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxings.ZXingView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.qqt.QqtAudioRecorderActivity;
import com.norrebex.cloudvideo.common.qqt.QqtAuthLoginActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUploadPhotoActivity;
import com.norrebex.cloudvideo.common.sc.SCSecWebActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.BindAccountResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.JsonManager;
import com.norrebex.util.TextTypefaceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

public class ScanersActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    /**
     * These keys are passed to AsyncInvokeAdapter and read back from the reply bundle's
     * "invokeType" entry. handleMessage matches on the string values, not on the constant names.
     */
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    private static final String ASYNC_INVOKE_TYPE_SET_USER_INFO = "getUserInfo";
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
    private static final String ASYNC_INVOKE_TYPE_GET_BIND_INFO = "getBindInfo";
    private static final String ASYNC_INVOKE_TYPE_GET_BIND_STB_INFO = "getBindSTBInfo";
    private final int REQUEST_CODE_PATH = 10000007;
    private final int REQUEST_CODE_INFO = 10000008;
    private static final String TAG = "ScanersActivity";
    /**
     * Serial of the latest add-friend request. A reply carrying any other serial is ignored.
     */
    private int requestJoinUser;
    private QRCodeView mQRCodeView;
    public static final String INTENT_RESULT_KEY = "result";
    public static final String INTENT_BIND_KEY = "bind";
    /**
     * Set by the first login code that starts QqtAuthLoginActivity. Later login codes fall through
     * bindSTB unhandled, so scanning resumes instead of launching the login screen again.
     */
    private boolean isGotoLoginAct;
    private String tag;
    /**
     * Serial of the latest bind-chain request. getBindedAccount, getBindedSTBAccount and setBind
     * all overwrite it, so only the reply to the most recent step is acted on.
     */
    private int ReturnSetUserInfo;
    /**
     * The handler is created when the activity is instantiated on the main thread, so replies run
     * there and can touch views and show toasts.
     */
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    // Code 0 closes the screen. Code 5 shows the server's message and resumes
                    // scanning, and any other code resumes scanning silently.
                    if (serial == requestJoinUser && result instanceof AddFriendResult) {
                        AddFriendResult joinUserResult = (AddFriendResult) result;
                        int res = joinUserResult.getResult();
                        switch (res) {
                            case 0: //申请成功
                                Toast.makeText(ScanersActivity.this, "申请成功,请等待对方确认.", Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                            case 5:
                                Toast.makeText(ScanersActivity.this, joinUserResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                mQRCodeView.startSpot();
                                break;
                            default:
                                mQRCodeView.startSpot();
                                break;
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_SET_USER_INFO:
                    // Any BindAccountResult that gets here closes the screen, whatever its code.
                    // Only code 0 also broadcasts the refresh message, and code 1 shows the
                    // server's error first.
                    if (serial == ReturnSetUserInfo) {
                        if (result instanceof BindAccountResult) {
                            BindAccountResult res = (BindAccountResult) result;
                            if (res != null) {
                                switch (res.getResult()) {
                                    case 0:
                                        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>()
                                                .setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_BINGSTB)
                                                .setData(0));
                                        Toast.makeText(ScanersActivity.this, "关联成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                        break;
                                    case 1:
                                        Toast.makeText(ScanersActivity.this, "关联失败:" + res.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            finish();
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:
                    // Only code 1 has an effect here, a prompt to bind a box first. Scanning is
                    // not resumed in this branch.
                    if (serial == ReturnSetUserInfo) {
                        if (result instanceof GetUmsBindedAccountResult) {
                            GetUmsBindedAccountResult res = (GetUmsBindedAccountResult) result;
                            if (res != null) {
                                switch (res.getResult()) {
                                    case 0:
                                        break;
                                    case 1:
                                        BuildUtils.setToast(ScanersActivity.this, "请先绑定机顶盒.");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_BIND_STB_INFO:
                    // This is the second wasu step, the box's own binding status. An unbound box
                    // goes on to setBind; a bound box, a network failure or any other code resumes
                    // scanning.
                    if (serial == ReturnSetUserInfo) {
                        if (result instanceof GetUmsBindSTBAccountResult) {
                            GetUmsBindSTBAccountResult res = (GetUmsBindSTBAccountResult) result;
                            if (res != null) {
                                switch (res.getResult()) {
                                    case 0:
                                        boolean hasBindedAccount = res.isHasBindedAccount();
                                        if (hasBindedAccount) {
                                            BuildUtils.setToast(ScanersActivity.this, "该机顶盒已经被绑定.");
                                            mQRCodeView.startSpot();
                                        } else {
                                            setBind();
                                        }
                                        break;
                                    case 1:
                                        BuildUtils.setToast(ScanersActivity.this, "网络异常");
                                        mQRCodeView.startSpot();
                                        break;
                                    default:
                                        mQRCodeView.startSpot();
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_BIND_INFO:
                    // This is the first wasu step, the user's current bindings. Only a bound flag
                    // together with a non-empty bind list stops the chain. A bound flag with an
                    // empty list is treated like no binding and goes on to getBindedSTBAccount.
                    if (serial == ReturnSetUserInfo) {
                        if (result instanceof GetUmsBindSTBAccountResult) {
                            GetUmsBindSTBAccountResult res = (GetUmsBindSTBAccountResult) result;
                            if (res != null) {
                                switch (res.getResult()) {
                                    case 0:
                                        boolean hasBindedAccount = res.isHasBindedAccount();
                                        if (hasBindedAccount) {
                                            if (res.getBindUserArray().size() > 0) {
                                                BuildUtils.setToast(ScanersActivity.this, "用户只能绑定一个机顶盒,请先进行解绑.");
                                                mQRCodeView.startSpot();
                                            } else {
                                                getBindedSTBAccount();
                                            }
                                        } else {
                                            getBindedSTBAccount();
                                        }
                                        break;
                                    case 1:
                                        BuildUtils.setToast(ScanersActivity.this, "网络异常");
                                        mQRCodeView.startSpot();
                                        break;
                                    default:
                                        mQRCodeView.startSpot();
                                        break;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are three layout choices. The PackageConfig flag gets a translucent status bar
        // with a coloured overlay view and the sc layout. The wasu package gets its own layout
        // with the status spacer hidden, and every other package uses the default layout.
        boolean packageInVersion = new PackageConfig(MainApp.mPackageNanme).getPackageInVersion();
        if (packageInVersion) {
            Window window = getWindow();
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The decor view is a FrameLayout, so FrameLayout params with TOP gravity pin the
            // overlay to the top, over the content that the translucent flag lets extend under the
            // status bar.
            ViewGroup mContentView = (ViewGroup) window.getDecorView();
            View statusBarView = new View(window.getContext());
            // The overlay height is a fixed value here, unlike the spacer below, which is sized
            // from getStatusBarHeight().
            int statusBarHeight = 60;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            mContentView.addView(statusBarView);
            statusBarView.setBackground(getResources().getDrawable(R.color.title_background));
            setContentView(R.layout.sc_activity_zxing_scan);
        } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
            setContentView(R.layout.activity_qqt_zaxing_scan);
            findViewById(R.id.ivStatusHeight).setVisibility(View.GONE);
        } else {
            setContentView(R.layout.activity_zxing_scan);
        }
        // This runs for all three layouts, so each of them must contain ivStatusHeight. In the
        // wasu layout the view is resized but stays GONE.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        init();
    }

    @SuppressWarnings("ConstantConditions")
    private void init() {
        findViewById(R.id.iv_scaner_back).setOnClickListener(this);
        findViewById(R.id.add_friend).setOnClickListener(this);
        // Every layout's zxingview must be a ZXingView for this cast to succeed.
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        TextTypefaceUtil.TextTypeFZBIAOYSJW(findViewById(R.id.ZxingScanTitleViewID), findViewById(R.id.ZxingScanHindTextViewID));
    }

    /**
     * The camera is released in onStop and reopened in onStart, so leaving for the gallery picker
     * and coming back restarts preview, scan rectangle and spotting.
     */
    @Override
    protected void onStop() {
        // 关闭摄像头预览
        mQRCodeView.stopCamera();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 销毁二维码扫描控件
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    /**
     * Gives a 200 ms buzz as feedback for each scan that is not sent back to a calling activity.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Holds the JSON "GUID" of the last scan parsed by bindSTB. The bind-chain requests read it
     * only when they run, so it must keep the scanned value until the chain ends.
     */
    String guid;

    /**
     * Runs for camera scans and for decoded gallery images. Spotting restarts at once only after a
     * result that was not handled; after a handled code it restarts when the dialog or request ends
     * with the screen still open. isGotoLoginAct stops repeated login launches.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i("ScanersActivity", "result00:" + result);
        // When the screen was started for a result and the bind extra is not true, the raw text
        // goes back with result code 2. No JSON handling, vibration or server request happens in
        // that case.
        if (getCallingActivity() != null && !getIntent().getBooleanExtra(INTENT_BIND_KEY, false)) {
            setResult(2, new Intent().putExtra(INTENT_RESULT_KEY, result));
            finish();
            return;
        }
        // Vibration comes after bindSTB, so it fires even when bindSTB has already called
        // finish().
        boolean handled = bindSTB(result);
        Log.i("ScanersActivity", "result11:" + result);
        vibrate();
        if (!handled) {
            mQRCodeView.startSpot();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The error only shows a toast and writes a log entry; opening the camera is not retried.
        Toast.makeText(getApplicationContext(), "打开相机出错", Toast.LENGTH_SHORT).show();
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View v) {
        // add_friend opens the gallery picker, and the chosen image is then decoded like a camera
        // scan.
        switch (v.getId()) {
            case R.id.iv_scaner_back:
                finish();
                break;
            case R.id.add_friend:
                pickQrImageFromGallery();
                break;
        }
    }

    private void pickQrImageFromGallery() {
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_PICK);
        intentFromGallery.setType("image/*");
        startActivityForResult(intentFromGallery, 17);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picturePath = "";
        // Cancelled picks and any other result code do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17:
                    Uri uri = data.getData();
                    // A URI with an authority is resolved through the content resolver's DATA
                    // column, and one without an authority is taken as a plain file path. A
                    // missing row or column sets picturePath to null, which leads to the
                    // invalid-path toast.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(
                                uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null, null, null);
                        //返回 没找到选择图片
                        if (null == cursor) {
                            Toast.makeText(ScanersActivity.this, "图片没找到",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //光标移动至开头 获取图片路径
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (cursor.moveToFirst() && columnIndex > -1) {
                            picturePath = cursor.getString(columnIndex);
                        } else {
                            picturePath = null;
                        }
                        cursor.close();
                    } else {
                        picturePath = uri.getPath();
                    }
                    final String photoPath = picturePath;
                    if (photoPath != null) {
                        //将获取到的图片路径传入 进行识别解析
                        codeDiscriminate(photoPath);
                    } else
                        Toast.makeText(this, "图片路径无效", Toast.LENGTH_SHORT).show();
                    break;
                // REQUEST_CODE_INFO results are accepted and ignored.
                case REQUEST_CODE_INFO:
                    break;

            }
        }
    }

    //识别二维码图片内容
    private void codeDiscriminate(final String path) {
        // Decoding a file can be slow, so it runs on a new thread. The thread posts what 1 to
        // mHandler with the decoded text, which may be null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                String result = QRCodeDecoder.syncDecodeQRCode(path);
                Log.i("zbar_result", Build.VERSION.SDK_INT + "--->" + result);
                Message message = mHandler.obtainMessage();
                message.what = 1;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * mHandler is bound to the main thread, where the result re-enters onScanQRCodeSuccess.
     * stopSpot first keeps the live camera from delivering a second code meanwhile. A null result
     * becomes the fixed failure text, which a calling activity receives as the scan text and which
     * otherwise goes through bindSTB.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                if (msg.obj != null) {
                    mQRCodeView.stopSpot();
                    onScanQRCodeSuccess(msg.obj.toString());
                } else {
                    onScanQRCodeSuccess("无法识别");
                }
            }

        }
    };

    //根据uri获取图片路径
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Asks before sending a friend request, and a null name prints as null. Only the positive
     * button stores a new requestJoinUser serial. The negative button and cancelling both resume
     * scanning, because bindSTB reported the add code as handled and did not restart it.
     */
    private void showMultiDiaUser(String userName, final String guid) {
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("搜索到“" + userName + "”,是否添加为好友?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestJoinUser = AsyncInvokeAdapter
                                .invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().addFriend(
                                                        AppConfig.getInstance(ScanersActivity.this).getUserGUID(), guid,
                                                        AppConfig.getInstance(ScanersActivity.this).getUserLoginPassword());
                                            }
                                        },
                                        ASYNC_INVOKE_TYPE_JOIN_USER,
                                        asyncGroupInvokeHandler);
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("alertdialog", " 请保存数据！");
                mQRCodeView.startSpot();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mQRCodeView.startSpot();
            }
        }).show();
    }

    private void getBindedAccount() {
        // Looks up the bindings for the logged-in user's GUID and password. The reply is handled
        // in the ASYNC_INVOKE_TYPE_GET_BIND_INFO branch.
        ReturnSetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindSTBAccount(
                        AppConfig.getInstance(ScanersActivity.this).getUserGUID(),
                        AppConfig.getInstance(ScanersActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GET_BIND_INFO, asyncGroupInvokeHandler);
    }

    private void getBindedSTBAccount() {
        // Looks up the box named by the scanned guid field. The reply goes to the
        // ASYNC_INVOKE_TYPE_GET_BIND_STB_INFO branch.
        ReturnSetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindSTBAccount(
                        "", guid);
            }
        }, ASYNC_INVOKE_TYPE_GET_BIND_STB_INFO, asyncGroupInvokeHandler);
    }

    private void setBind() {
        // Binds the logged-in user to the scanned guid. The reply goes to the
        // ASYNC_INVOKE_TYPE_SET_USER_INFO branch, which closes the screen.
        ReturnSetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().bindAccount(
                        AppConfig.getInstance(ScanersActivity.this).getUserGUID(),
                        AppConfig.getInstance(ScanersActivity.this).getUserLoginPassword(),
                        guid);
            }
        }, ASYNC_INVOKE_TYPE_SET_USER_INFO, asyncGroupInvokeHandler);
    }

    /**
     * 根据二维码类型处理扫描结果
     *
     * @param result 扫描到的二维码内容
     */
    private boolean bindSTB(String result) {
        // Returns true when the code's type was acted on, so the caller leaves spotting stopped. A
        // null or empty result, an unknown type or a repeated login code returns false. guid is
        // overwritten on every non-empty scan, even for types that never use it.
        if (result != null && result.length() > 0) {
            JsonManager jsonManager = new JsonManager(result);
            String idType = jsonManager.getJsonStr("type");
            guid = jsonManager.getJsonStr("GUID");
            String userName = jsonManager.getJsonStr("name");
            // A code without a "type" field matches no branch.
            if (idType.equals("account")) {
                // In the wasu package an account code goes through both lookups before binding; in
                // every other package it binds straight away.
                if ("com.norrebex.cloudvideo.wasu".equals(MainApp.mPackageNanme)) {
                    getBindedAccount();
                } else {
                    setBind();
                }
                return true;

            } else if (idType.equals("login")) {//扫描到登录二维码
                if (!isGotoLoginAct) {
                    isGotoLoginAct = true;
                    String token = jsonManager.getJsonStr("token");
                    Intent intent = new Intent();
                    intent.setClass(ScanersActivity.this, QqtAuthLoginActivity.class);
                    //设置FLAG_ACTIVITY_SINGLE_TOP标志
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("token", token);
                    startActivity(intent);
                    finish();
                    return true;
                }
            } else if (idType.equals("add")) {
                String GUID = jsonManager.getJsonStr("GUID");
                String name = null;
                try {
                    // The name is URL-decoded as UTF-8. If decoding throws, name stays null and
                    // the dialog is still shown.
                    name = URLDecoder.decode(jsonManager.getJsonStr("name"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                showMultiDiaUser(name, GUID);
                return true;
            } else if (idType.equals("home")) {//扫描到上传相册二维码
                // Both home and note codes need a stored box GUID. Without one, this branch shows
                // the prompt and restarts spotting itself, then still returns true so the caller
                // does not restart it a second time.
                if (AppConfig.getInstance(this).getStbGUID() == null || AppConfig.getInstance(this).getStbGUID().length() <= 0) {
                    BuildUtils.setToast(this, "使用该功能,请先绑定机顶盒.");
                    mQRCodeView.startSpot();
                } else {
                    Intent intent = new Intent(this, QqtUploadPhotoActivity.class);
                    // The code's "id" becomes the upload group, and the group type is always 1.
                    intent.putExtra("groupid", jsonManager.getJsonStr("id"));
                    intent.putExtra("grouptype", "1");
                    startActivity(intent);
                    finish();
                }
                return true;
            } else if (idType.equals("note")) {//扫描语音二维码
                if (AppConfig.getInstance(this).getStbGUID() == null || AppConfig.getInstance(this).getStbGUID().length() <= 0) {
                    BuildUtils.setToast(this, "使用该功能,请先绑定机顶盒.");
                    mQRCodeView.startSpot();
                } else {
                    Intent intent = new Intent(this, QqtAudioRecorderActivity.class);
                    //语音留言
                    String userId = jsonManager.getJsonStr("GUID");
                    String userName_toUser = jsonManager.getJsonStr("name");
                    String userIcon = jsonManager.getJsonStr("icon");
                    intent.putExtra("toUserId", userId);
                    intent.putExtra("toUserName", userName_toUser);
                    intent.putExtra("toUserIcon", userIcon);
                    startActivity(intent);
                    finish();
                }
                return true;
            }


        }
        return false;
    }

    /**
     * Opens any text matching Android's WEB_URL pattern in SCSecWebActivity and reports whether it
     * did so. The scanner screen stays open either way.
     */
    private boolean OpenWEB(String data) {
        if (Patterns.WEB_URL.matcher(data).matches()) {
            Intent intent = new Intent(this, SCSecWebActivity.class);
            intent.putExtra("securl", data);
            startActivity(intent);
            return true;
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly. super.onKeyDown is never called and false is returned
        // for every key, so the activity's default key handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
