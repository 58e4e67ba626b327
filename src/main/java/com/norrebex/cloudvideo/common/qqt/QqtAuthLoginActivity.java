/*
 * Gets one-step approval for a third-party login passed in as a "token" extra. Tapping login first
 * asks UMSInteractive whether the configured user GUID has a bound account. Only if one exists
 * does it send the token to CPNSInteractive with the stored login name and password. Both requests
 * go through AsyncInvokeAdapter, and their replies arrive on asyncGroupInvokeHandler, which tells
 * them apart by invoke type. A successful login shows a toast and closes the screen. Cancel just
 * closes it.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.util.BuildUtils;

public class QqtAuthLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serial of the latest AsyncInvokeAdapter request. A binding-lookup reply whose serial differs
     * is dropped, so only the newest lookup counts. Auth-login replies are not checked against it.
     */
    private int requestSerial;
    /**
     * Tags the handler switches on. The two values must stay distinct, or a reply would be routed
     * to the wrong branch.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT = "setUserInfo";
    private static final String ASYNC_INVOKE_TYPE_AUTH_LOGIN = "authlogin";
    private ImageView iv_back;
    private View rel_phone;
    private View rel_scan;
    private View rel_search;
    /**
     * Null if the intent has no "token" extra. It is passed unchanged to the login notification.
     */
    private String mToken;
    /**
     * GUID of the bound account, set only when the lookup reports a binding.
     */
    private String mStbUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_authlogin);
        initView();
    }

    private void initView() {
        mToken = getIntent().getStringExtra("token");
        // Logs only whether a token arrived, never its value.
        Log.i("mToken:", String.valueOf(mToken != null));

        findViewById(R.id.tv_canel).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_canel:
                finish();
                break;
            case R.id.btn_login:
                // Each tap starts a new lookup and replaces requestSerial, so replies to earlier
                // taps are ignored.
                getBindedAccount(AppConfig.getInstance(this).getUserGUID());
                break;
        }
    }

    /**
     * Starts the binding lookup in the background. The result comes back on
     * asyncGroupInvokeHandler tagged with ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT.
     */
    private void getBindedAccount(final String userId) {
        requestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                          @Override
                                                          public BaseResult run() {
                                                              return UMSInteractive.getInstance().getBindedAccount(userId, "");
                                                          }
                                                      },
                ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT,
                asyncGroupInvokeHandler);
    }

    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper;
     * toasts and finish() run there. Each message carries invokeType, serial and result in its
     * data bundle.
     */
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_GET_BINDED_ACCOUNT:
                    if (serial == requestSerial) {
                        // A null or differently typed result fails this check, so nothing happens
                        // and no toast is shown.
                        if (result instanceof GetUmsBindedAccountResult) {
                            GetUmsBindedAccountResult getBindedAccountResult = (GetUmsBindedAccountResult) result;
                            if (getBindedAccountResult != null) {
                                int resultCode = getBindedAccountResult.getResult();
                                // Code 0 with a binding goes on to AuthLogin. Code 0 without a
                                // binding and code 1 show the same toast. Any other code is
                                // ignored silently.
                                switch (resultCode) {
                                    case 0:
                                        if (getBindedAccountResult.isHasBindedAccount()) {
                                            mStbUserId = getBindedAccountResult.getSTBUserJson().getGUID();
                                            AuthLogin();
                                        } else {
                                            BuildUtils.setToast(QqtAuthLoginActivity.this, "请先绑定机顶盒.");
                                        }
                                        break;
                                    case 1:
                                        BuildUtils.setToast(QqtAuthLoginActivity.this, "请先绑定机顶盒.");
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_AUTH_LOGIN:
                    // The serial is not compared here. Any non-null auth-login reply is acted on.
                    // Result 0 closes the screen; any other value leaves it open for another try.
                    if (result instanceof BaseResult) {
                        if (result.getResult() == 0) {
                            BuildUtils.setToast(QqtAuthLoginActivity.this, "授权登录成功.");
                            QqtAuthLoginActivity.this.finish();
                        } else {
                            BuildUtils.setToast(QqtAuthLoginActivity.this, "授权登录失败,请重试.");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sends the token together with the stored user login name and password. It overwrites
     * requestSerial with this call's serial.
     */
    public void AuthLogin() {
        // Login name and password are read from AppConfig on the worker thread when the block
        // runs, not when AuthLogin is called.
        requestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                          @Override
                                                          public BaseResult run() {
                                                              return CPNSInteractive.getInstance().notifyTerminalThirdPartLogin(mToken, AppConfig.getInstance(QqtAuthLoginActivity.this).getUserLoginName(), AppConfig.getInstance(QqtAuthLoginActivity.this).getUserLoginPassword());
                                                          }
                                                      },
                ASYNC_INVOKE_TYPE_AUTH_LOGIN,
                asyncGroupInvokeHandler);
    }
}
