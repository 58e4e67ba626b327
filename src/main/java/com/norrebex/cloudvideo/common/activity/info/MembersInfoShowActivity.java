/*
 * Shows one member's profile from intent extras and lets the viewer send that member a friend
 * request. initView reads the name, nickname, icon URL, GUID and friend flag, hides the add button
 * for existing friends, and loads the icon twice with Glide: blurred as the large header and
 * circular as the small avatar. Tapping the add button starts addFriend asynchronously with the
 * logged-in user's GUID and password. asyncGroupInvokeHandler then shows a toast for the matching
 * reply.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.util.BlurTransformation;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

public class MembersInfoShowActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back,iv_head_big,iv_head_small;
    private String iconUrl;
    private TextView tv_title,tv_username,tv_nickname,tv_tel,tv_is_friend;
    private Button btn_add_friend;
    private String userGUID;
    /**
     * Holds the serial of the latest add-friend call. Replies with any other serial are ignored,
     * so tapping twice before a reply means only the second reply is handled.
     */
    private int requestJoinUser;
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_info_show);
        initView();
    }

    private void initView() {
        iv_back =(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title =(TextView)findViewById(R.id.tv_title);
        iv_head_big =(ImageView) findViewById(R.id.iv_head_big);
        iv_head_small =(ImageView) findViewById(R.id.iv_head_small);
        tv_username =(TextView) findViewById(R.id.tv_username);
        tv_nickname =(TextView) findViewById(R.id.tv_nickname);
        tv_is_friend =(TextView) findViewById(R.id.tv_is_friend);
        btn_add_friend =(Button) findViewById(R.id.btn_add_friend);
        btn_add_friend.setOnClickListener(this);
        tv_title.setText("成员信息");
        Intent intents = getIntent();
        if(intents!=null){
            String userName = intents.getStringExtra("userName");
            String nickName = intents.getStringExtra("nickName");
            iconUrl = intents.getStringExtra("iconUrl");
            userGUID = intents.getStringExtra("userGUID");
            // A missing isFriend extra counts as false, so the add button shows by default.
            Boolean isFriend = intents.getBooleanExtra("isFriend",false);
            tv_username.setText(userName);
            tv_nickname.setText(nickName);
            if(isFriend){
                tv_is_friend.setText("通讯好友");
                btn_add_friend.setVisibility(View.GONE);
            }else{
                tv_is_friend.setText("陌生人");
                btn_add_friend.setVisibility(View.VISIBLE);
            }
        }
        // Both loads use the same iconUrl. The large view gets BlurTransformation with 100 as its
        // second argument over a background placeholder, and the small one gets a circle crop over
        // the default person image.
        Glide.with(this)
                .load(iconUrl)
                .transform(new BlurTransformation(this,100))
                .placeholder(R.drawable.call_tig_background).into(iv_head_big);
        Glide.with(this).load(iconUrl).transform(new GlideCircleTransform(this)).placeholder(R.drawable.default_people).into(iv_head_small);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_add_friend) {
            // The returned serial replaces any earlier one before a reply can arrive, so the
            // handler matches only this call.
            requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    // Sends a request from the stored login user to the userGUID read from the
                    // intent; if no userGUID extra was given, null is passed.
                    return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(MembersInfoShowActivity.this).getUserGUID(),userGUID,AppConfig.getInstance(MembersInfoShowActivity.this).getUserLoginPassword());
                }
            },ASYNC_INVOKE_TYPE_JOIN_USER,asyncGroupInvokeHandler);
        }
    }
    private Handler asyncGroupInvokeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType)
            {
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    // Only a reply that matches requestJoinUser and is an AddFriendResult is
                    // handled.
                    if(serial == requestJoinUser) {
                        if (result instanceof AddFriendResult) {
                            AddFriendResult ret = (AddFriendResult) result;
                            // Code 0 confirms the request was sent and code 5 shows the message
                            // carried by the result. Every other code is dropped without any
                            // feedback.
                            switch (ret
                                    .getResult()) {
                                case 0:
                                    Toast.makeText(MembersInfoShowActivity.this,"加入好友申请已发出",Toast.LENGTH_SHORT).show();
                                    break;
                                case 5:
                                    Toast.makeText(MembersInfoShowActivity.this,ret
                                            .getErrorMessage(),Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
            }

        }
    };
}
