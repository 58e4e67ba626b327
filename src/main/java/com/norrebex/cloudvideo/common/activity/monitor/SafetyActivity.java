/*
 * Shows the accounts bound to the same set-top box as the logged-in user. It first asks which box
 * that user is bound to, then asks for every account bound to that box's GUID, and lists them with
 * the main client first. Each async call goes through AsyncInvokeAdapter, which returns a serial;
 * the reply comes back to asyncInvokeHandler as a Message carrying invokeType, serial and result.
 * The handler is also given to the list adapter, and it handles unbind and change-main-number
 * replies as well. The title button opens a dialog with a QR code built from the "bn" intent
 * extra.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterSafetyItem;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.CodeUtils;
import com.google.zxing.WriterException;

import java.util.List;

public class SafetyActivity extends BaseActivity implements View.OnClickListener {


    private Button codeView;
    private ListView lv_content;


    /**
     * 二维码生成的图片
     */
    private ImageView imageViewQRCode;
    private ImageView ImgCodeView;

    private AdapterSafetyItem adapterSafetyItem;

    public static final String BIND_DMS_ACCOUNT_INVOKE_TYPE = "bindDMSAccount";
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV = "setUserInfoByTV";
    public static final String UN_BIND_DMS_ACCOUNT_INVOKE_TYPE = "unBindDMSAccount";
    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";
    /**
     * Created in onCreate and removed from the handler and set to null in onPause; onPause does
     * not recreate it.
     */
    private Runnable bindPollRunnable;
    /**
     * Stays -1 until loadBoundAccounts stores the serial of its request, so no reply can match
     * before that.
     */
    private int getBindedDMSAccountSerial = -1;
    private String mStbUserId;
    /**
     * Serial of the latest getBindedAccountByTV request, used by handler case 1.
     */
    private int ReturnGetUserInfo;
    /**
     * These two serials are public static and are never assigned in this class; handler cases 2
     * and 3 compare replies against whatever value they hold.
     */
    public static int unBindDMSAccountSerial = -1;
    public static int bindDMSAccountSerial = -1;
    /**
     * The "bn" intent extra, passed to the list adapter and put into the QR payload.
     */
    private String bn;

    /**
     * Reloads the bound accounts and then posts itself again 2000 ms later on the same handler. It
     * repeats until removed with removeCallbacks.
     */
    private class BindPollRunnable implements Runnable {

        @Override
        public void run() {
            loadBoundAccounts();
            asyncInvokeHandler.postDelayed(this, 2000);
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * replies are handled on the UI thread, where the Toasts and adapter updates can run.
     */
    private Handler asyncInvokeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String msgInvokeType = data.getString("invokeType");
            int msgSerial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            // A message without an invokeType is ignored.
            if (null == msgInvokeType) {
                return;
            }
            // Maps the invoke type to a tag. An unknown type keeps -1 and matches no case in the
            // second switch, so nothing happens.
            int tag = -1;
            switch (msgInvokeType) {
                case GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    tag = 0;
                    break;
                case ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV:
                    tag = 1;
                    break;
                case UN_BIND_DMS_ACCOUNT_INVOKE_TYPE:
                    tag = 2;
                    break;
                case BIND_DMS_ACCOUNT_INVOKE_TYPE:
                    tag = 3;
                    break;

            }


            switch (tag) {

                case 0:
                    // The serial check drops replies from any request other than the latest one.
                    // instanceof is false for null, so the null check below always passes.
                    if (getBindedDMSAccountSerial == msgSerial && result instanceof GetUmsBindedAccountResult) {
                        GetUmsBindedAccountResult getMainBindedDMSAccountResult = (GetUmsBindedAccountResult) result;
                        if (getMainBindedDMSAccountResult != null) {
                            if (getMainBindedDMSAccountResult.getResult() == 0) {
                                // When the user is bound, the box GUID is stored and the second
                                // request is sent. Otherwise the user is told no box is bound and
                                // the screen closes.
                                if (getMainBindedDMSAccountResult.isHasBindedAccount()) {
                                    mStbUserId = getMainBindedDMSAccountResult.getSTBUserJson().getGUID();
                                    getBindedAccountByTV(getMainBindedDMSAccountResult.getSTBUserJson().getGUID());
                                } else {
                                    Toast.makeText(SafetyActivity.this, "未绑定机顶盒", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }

                        }
                    }
                    break;
                case 1:
                    if (ReturnGetUserInfo == msgSerial && result instanceof GetBindedAccountResultTV) {
                        GetBindedAccountResultTV getBindedAccountResultTV = (GetBindedAccountResultTV) result;
                        if (getBindedAccountResultTV != null) {
                            switch (getBindedAccountResultTV.getResult()) {
                                case 0:
                                    List<UMSUser> mBrfUMSList = getBindedAccountResultTV.getList();
                                    // Moves the first entry with isMainClient == 1 to the front,
                                    // for example [A, B(main), C] becomes [B, A, C], then hands
                                    // the list to the adapter. If no entry has the flag, the loop
                                    // ends and the adapter is left unchanged.
                                    for (int j = 0; j < mBrfUMSList.size(); j++) {
                                        if (mBrfUMSList.get(j).getIsMainClient() == 1) {
                                            UMSUser mBrfUMSUser = mBrfUMSList.get(j);
                                            mBrfUMSList.remove(j);
                                            mBrfUMSList.add(0, mBrfUMSUser);
                                            adapterSafetyItem.setItems(mBrfUMSList);
                                            return;
                                        }
                                    }


                                    break;
                                // Result 1 shows an error toast; any other result code is ignored.
                                case 1:
                                    Toast.makeText(SafetyActivity.this, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }
                    }
                    break;
                case 2:
                    if (unBindDMSAccountSerial == msgSerial && result instanceof UnBindDMSAccountResult) {
                        UnBindDMSAccountResult unBindDMSAccountResult = (UnBindDMSAccountResult) result;
                        if (unBindDMSAccountResult != null) {
                            if (unBindDMSAccountResult.getResult() == 0) {
                                Toast.makeText(SafetyActivity.this, "解除关联成功", Toast.LENGTH_SHORT).show();
                                // A successful unbind restarts the two-step load so the list shows
                                // the new bindings.
                                loadBoundAccounts();

                            } else {

                                Toast.makeText(SafetyActivity.this, "解除关联失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    break;
                case 3:
                    if (bindDMSAccountSerial == msgSerial && result instanceof GetMainBindedDMSAccountResult) {
                        GetMainBindedDMSAccountResult getMainBindedDMSAccountResult = (GetMainBindedDMSAccountResult) result;
                        if (getMainBindedDMSAccountResult != null) {
                            // On success the screen closes. On failure the server's error message
                            // is shown.
                            if (getMainBindedDMSAccountResult.getResult() == 0) {
                                Toast.makeText(SafetyActivity.this, "更换主号码成功", Toast.LENGTH_SHORT).show();
                                finish();

                            } else {
                                Toast.makeText(SafetyActivity.this, getMainBindedDMSAccountResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        bindPollRunnable = new BindPollRunnable();
        initView();
        // Starts the two-step load once at creation.
        loadBoundAccounts();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bindPollRunnable != null) {
            asyncInvokeHandler.removeCallbacks(bindPollRunnable);
            bindPollRunnable = null;
        }
    }

    private void initView() {
        // Read before the adapter is built, because the adapter takes bn.
        bn = getIntent().getStringExtra("bn");
        ((TextView) findViewById(R.id.tv_title)).setText("绑定用户");


        ImgCodeView = (ImageView) findViewById(R.id.iv_btn_title);
        // The text title button is hidden and the image button gets the add icon. onClick sends
        // both ids to showBindDialog.
        findViewById(R.id.btn_title).setVisibility(View.GONE);
        ImgCodeView.setVisibility(View.VISIBLE);
        ImgCodeView.setImageResource(R.drawable.safety_add);
        ImgCodeView.setOnClickListener(this);
        lv_content = (ListView) findViewById(R.id.lv_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The adapter starts with null items; handler case 1 fills it.
        adapterSafetyItem = new AdapterSafetyItem(null, this, asyncInvokeHandler, bn);
        lv_content.setAdapter(adapterSafetyItem);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_btn_title || id == R.id.btn_title) {
            showBindDialog();
        }
    }

    public void showBindDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.dialog).create();
        // A new ImageView is made for each dialog and stored in the field before writeQRCode runs,
        // because QRCode draws into that field.
        imageViewQRCode = new ImageView(SafetyActivity.this);
        imageViewQRCode.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        writeQRCode("{\"type\":\"account\",\"GUID\":" + bn + "}");
        dlg.setView(imageViewQRCode);
        // The second setView replaces the first and sets zero spacing around the image.
        dlg.setView(imageViewQRCode, 0, 0, 0, 0);
        dlg.show();
    }

    /**
     * Decodes the rounded frame drawable and combines it with par through modifyLogo, then encodes
     * data with that logo. The bitmap is set directly on imageViewQRCode and null is returned in
     * every path. If the encoder throws WriterException, the view stays empty and a toast is
     * shown.
     */
    private Bitmap QRCode(Bitmap par, String data) {

        Bitmap logo = BitmapFactory.decodeResource(getResources(),
                R.drawable.setting_code_fillet);
        Bitmap de = CodeUtils.getInstance().modifyLogo(logo, par);
        Bitmap qrCode = null;


        try {

            qrCode = CodeUtils.getInstance().createCode(data, de);
        } catch (WriterException e) {
            Log.e("error", e.getMessage());
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }

        if (qrCode != null) {
            imageViewQRCode.setImageBitmap(qrCode);
        }
        return null;
    }

    private Bitmap writeQRCode(String data) {


        // The app drawable used here is the logo source passed to QRCode.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_video_);

        return QRCode(bitmap, data);
    }

    private void getBindedAccountByTV(final String userId) {
        // The returned serial is stored before the reply can arrive, so handler case 1 can match
        // it.
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccountByTV("", userId);
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV, asyncInvokeHandler);

    }

    /**
     * First step of the load chain. It is called from onCreate, after a successful unbind, and by
     * BindPollRunnable.
     */
    private void loadBoundAccounts() {

        // This only queries which box the logged-in user is bound to, with the stored GUID and
        // password.
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(AppConfig.getInstance(SafetyActivity.this).getUserGUID(), AppConfig.getInstance(SafetyActivity.this).getUserLoginPassword());
            }
        }, GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

}
