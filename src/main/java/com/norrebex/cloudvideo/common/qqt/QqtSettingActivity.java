/*
 * Shows one contact's name, avatar and remark, taken from the launching intent's extras, and lets
 * the user edit the remark and put the contact on or off the whitelist and blacklist. onCreate
 * starts two asynchronous list reads. Their replies reach asyncInvokeHandler, which ticks a box
 * when the contact's guid is in that list. Ticking a box later sends an add or remove request
 * through setList, and the same handler either toasts the outcome or reverts the box. The list
 * kind travels as the last character of the invoke type, where "1" maps to the whitelist box and
 * anything else to the blacklist box.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

/**
 * 联系人设置：extras guid、name、iconurl、remark；设置备注（QqtRemarkActivity）、加入白名单或黑名单。
 */
public class QqtSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_REMARK = 1;
    /**
     * Each invoke type gets the list kind appended, so "getWhiteBlackList" plus "1" becomes
     * "getWhiteBlackList1". The handler reads the action from the prefix and the kind from the
     * last character.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_LIST = "getWhiteBlackList";
    private static final String ASYNC_INVOKE_TYPE_SET_LIST = "setWhiteBlackList";

    private String guid;
    private String remark;
    private TextView tvRemark;
    private CheckBox cbWhite;
    private CheckBox cbBlack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_setting);
        guid = getIntent().getStringExtra("guid");
        String name = getIntent().getStringExtra("name");
        String iconUrl = getIntent().getStringExtra("iconurl");
        remark = getIntent().getStringExtra("remark");
        // A missing remark becomes "" so that both the text view and the remark extra sent on to
        // QqtRemarkActivity start from a non-null value.
        if (remark == null) {
            remark = "";
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.setting_remark_row).setOnClickListener(this);
        ((TextView) findViewById(R.id.setting_name)).setText(name);
        tvRemark = (TextView) findViewById(R.id.setting_remark);
        tvRemark.setText(remark);
        Glide.with(this).load(iconUrl).placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(this)).into((ImageView) findViewById(R.id.setting_head));
        cbWhite = (CheckBox) findViewById(R.id.setting_white);
        cbBlack = (CheckBox) findViewById(R.id.setting_black);
        // Both lists are read at start. Each box gets its listener only when its own reply
        // arrives, because setChecked is the only place the listener is attached, so a tap before
        // then sends no request.
        getList("1");
        getList("0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.setting_remark_row:
                Intent intent = new Intent(this, QqtRemarkActivity.class);
                intent.putExtra("userbguid", guid);
                intent.putExtra("remark", remark);
                // The edited remark comes back in onActivityResult under REQUEST_CODE_REMARK.
                startActivityForResult(intent, REQUEST_CODE_REMARK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to the remark request that carries result code 3 and an intent is used. The
        // new remark is read from the "result" extra, shown, and becomes the value the next remark
        // edit starts from.
        if (requestCode == REQUEST_CODE_REMARK && resultCode == 3 && data != null) {
            remark = data.getStringExtra("result");
            tvRemark.setText(remark);
        }
    }

    /**
     * The call runs through AsyncInvokeAdapter for the current user or set-top-box ID. Its result
     * reaches asyncInvokeHandler under "getWhiteBlackList" plus type.
     */
    private void getList(final String type) {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getWhiteBlackList(AppConfig.getInstance(QqtSettingActivity.this).getUserIDOrSTBID(), type);
            }
        }, ASYNC_INVOKE_TYPE_GET_LIST + type, asyncInvokeHandler);
    }

    /**
     * The add flag chooses between the add call and the remove call for the current user and this
     * contact, and type picks the list the same way it does for reads.
     */
    private void setList(final String type, final boolean add) {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                String userId = AppConfig.getInstance(QqtSettingActivity.this).getUserIDOrSTBID();
                if (add) {
                    return UMSInteractive.getInstance().addWhiteBlackList(userId, guid, type);
                }
                return UMSInteractive.getInstance().removeWhiteBlackList(userId, guid, type);
            }
        }, ASYNC_INVOKE_TYPE_SET_LIST + type, asyncInvokeHandler);
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any box other than cbWhite is treated as the blacklist, and the new checked state
            // decides between add and remove.
            setList(buttonView == cbWhite ? "1" : "0", isChecked);
        }
    };

    /**
     * Detaching the listener around setChecked keeps a change made from a server reply from being
     * sent back to the server as if the user had toggled it.
     */
    private void setChecked(CheckBox checkBox, boolean checked) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            BaseResult result = bundle.getParcelable("result");
            // Example: "setWhiteBlackList0" gives "0", so cbBlack and the blacklist label are
            // used.
            String type = invokeType.substring(invokeType.length() - 1);
            CheckBox checkBox = "1".equals(type) ? cbWhite : cbBlack;
            String listName = "1".equals(type) ? "白名单" : "黑名单";
            if (invokeType.startsWith(ASYNC_INVOKE_TYPE_GET_LIST)) {
                boolean inList = false;
                // Any reply that is not a GetFriendListResult with a list, a failed one included,
                // leaves inList false and so unticks the box.
                if (result instanceof GetFriendListResult && ((GetFriendListResult) result).getList() != null) {
                    for (UMSUser user : ((GetFriendListResult) result).getList()) {
                        if (user.getUserGUID().equals(guid)) {
                            inList = true;
                        }
                    }
                }
                setChecked(checkBox, inList);
            } else if (invokeType.startsWith(ASYNC_INVOKE_TYPE_SET_LIST)) {
                if (result != null && result.getResult() == 0) {
                    // On success the box already shows the new state, so its checked state picks
                    // between the "joined" and "removed" message for that list.
                    BuildUtils.setToast(QqtSettingActivity.this, checkBox.isChecked() ? "已加入" + listName : "已移出" + listName);
                } else {
                    BuildUtils.setToast(QqtSettingActivity.this, "设置失败,请重试.");
                    // On failure the box is flipped back with no listener attached, which undoes
                    // the user's tap without sending a second request.
                    setChecked(checkBox, !checkBox.isChecked());
                }
            }
            super.handleMessage(msg);
        }
    };
}
