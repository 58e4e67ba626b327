/*
 * Shows the user agreement and privacy policy screen; the agree button returns a result code to
 * the caller, and the back arrow returns without one.
 */
package com.norrebex.cloudvideo.common.activity;

import android.os.Bundle;
import android.view.View;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;

/**
 * 用户协议与隐私政策：同意后以 ReadPrivacyProtocolToUserRegisterResultCode 返回注册界面。
 */
public class ReadPrivacyProtocolActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_privacy_protocol);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.privacy_protocol_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.privacy_protocol_agree:
                // The caller tells agreement from back by this code; finishing through the back
                // arrow keeps the default canceled result.
                setResult(UserRegisterActivity.ReadPrivacyProtocolToUserRegisterResultCode);
                finish();
                break;
        }
    }
}
