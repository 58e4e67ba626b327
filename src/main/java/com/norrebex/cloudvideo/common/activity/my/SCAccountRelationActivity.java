/*
 * Shows and edits the link between the logged-in account and one other account: loading it,
 * binding a new account from the scanner screen's result, unbinding, toggling a message setting
 * and changing the linked account's picture. Each server call runs through AsyncInvokeAdapter with
 * the stored user GUID and login password, and its returned serial is kept in a per-operation
 * field. All replies reach AnsyUserMassageHander, which maps the invoke-type string to a branch
 * and acts only when the serial matches the latest request of that kind and the result has the
 * expected class. Child screens report back through onActivityResult, which chains gallery or
 * camera into cropping and cropping into an icon upload. Successful bind, rename and icon changes
 * re-run getBindedAccount so the panels are redrawn from server state.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter.CodeBlock;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.BindAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SetReceiveBindedUserMessageResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UnbindAccountResult;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.util.JsonManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SCAccountRelationActivity extends BaseActivity {

    /**
     * Request code for the scanner screen; it and the other request codes below must stay distinct
     * because onActivityResult picks its branch by code alone.
     */
    private final int SCANERS_REQUEST_CODE = 0x88;
    private Switch mSwitch;
    /**
     * Each Return field holds the serial of the latest request of one kind; the handler drops
     * replies with any other serial, so a newer request of the same kind supersedes an older one
     * still in flight.
     */
    private int ReturnGetUserInfo;
    private int ReturnSetUserInfo;
    private int ReturnReceive;
    private int ReturnUnUserInfo;
    private int ReturnUserpicture;
    private ImageView circleImageView;
    private TextView txt_stb_name;
    private TextView tv_tsb_id;
    /**
     * ll_you is the panel for an existing binding and ll_wu the panel for none; the handler
     * switches them as a pair, one VISIBLE and the other GONE.
     */
    private LinearLayout ll_you;
    private RelativeLayout ll_wu;
    /**
     * Gallery pick, camera capture and crop result codes, matched in onActivityResult.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Tag strings sent with each request and echoed back as invokeType; the handler's first switch
     * compares against these values, so they must stay unique.
     */
    private static final String ASYNC_INVOKE_TYPE_SET_USER_INFO = "getUserInfo"; //返回绑定结果
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo"; //返回获取接口
    private static final String ASYNC_INVOKE_TYPE_UN_USER_INFO = "unUserInfo"; //返回解绑定结果
    private static final String ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO = "receiveUserInfo"; //返回message
    private static final String ASYNC_INVOKE_TYPE_USER_PIVTURE = "returnUserPicture"; //返回图片处理接口
    /**
     * Name handed to PathDealUtil when building the camera capture intent.
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    private Uri oldUri;
    /**
     * Filled on the UI thread just before the icon upload is queued and read later inside the
     * background block.
     */
    private byte[] byteArray;
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // With a translucent status bar the content can draw under it, so a 50-pixel view is added
        // at the top of the decor view.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        View statusBarView = new View(window.getContext());
        int statusBarHeight = 50;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        lp.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(lp);
        decorView.addView(statusBarView);

        setContentView(R.layout.activity_account_relation);


        // The spacer gets the height from getStatusBarHeight so the layout's own content starts
        // below the status bar.
        View ivStatusHeight = findViewById(R.id.ivStatusHeight);
        ivStatusHeight.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        // Views are looked up before the first request, since the reply handler writes into them.
        initView();
        getBindedAccount();
    }

    /**
     * Loads the current binding; the reply drives which panel is shown, the switch state, the
     * name, the GUID and the picture.
     */
    private void getBindedAccount() {
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new CodeBlock() {
            @Override
            public BaseResult run() {
                // Credentials are read from AppConfig inside run, so each request uses whatever is
                // stored at the time it executes.
                return UMSInteractive.getInstance().getBindedAccount(
                        AppConfig.getInstance(SCAccountRelationActivity.this).getUserGUID(),
                        AppConfig.getInstance(SCAccountRelationActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO, AnsyUserMassageHander);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("账号关联");
        circleImageView = (ImageView) findViewById(R.id.main_stb_picture);
        txt_stb_name = (TextView) findViewById(R.id.txt_stb_name);
        tv_tsb_id = (TextView) findViewById(R.id.tv_tsb_id);
        mSwitch = (Switch) findViewById(R.id.switch_);
        ll_you = (LinearLayout) findViewById(R.id.ll_you);
        ll_wu = (RelativeLayout) findViewById(R.id.ll_wu);
    }

    /**
     * Sends the new state of the message switch; the handler later confirms it or flips the switch
     * back.
     */
    private void setReceiveBindedUserMessage(final Boolean receive) {
        ReturnReceive = AsyncInvokeAdapter.invoke(new CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().setReceiveBindedUserMessage(
                        AppConfig.getInstance(SCAccountRelationActivity.this).getUserGUID(),
                        AppConfig.getInstance(SCAccountRelationActivity.this).getUserLoginPassword(), receive);
            }
        }, ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO, AnsyUserMassageHander);
    }

    /**
     * Requests removal of the binding for the logged-in account; on success the handler shows the
     * empty panel without reloading.
     */
    private void unbindAccount() {
        ReturnUnUserInfo = AsyncInvokeAdapter.invoke(new CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().unbindAccount(
                        AppConfig.getInstance(SCAccountRelationActivity.this).getUserGUID(),
                        AppConfig.getInstance(SCAccountRelationActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_UN_USER_INFO, AnsyUserMassageHander);
    }

    /**
     * Click callback for the screen's views, dispatched by view id; ids not listed do nothing.
     */
    public void MyOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent = new Intent(this, ScanersActivity.class);
                // The scanner's answer arrives in onActivityResult under SCANERS_REQUEST_CODE.
                startActivityForResult(intent, SCANERS_REQUEST_CODE);
                break;
            case R.id.main_stb_picture:
                showAvatarSourceDialog();
                break;
            case R.id.btn_stb_break:
                unbindAccount();
                break;
            case R.id.switch_:
                // By the time the click arrives the switch has already toggled, so isChecked is
                // the state the user asked for.
                setReceiveBindedUserMessage(mSwitch.isChecked());
                break;
            case R.id.relat_revise_family_name:
                /**
                 * 需要修改名称
                 */
                Intent intentOne = new Intent(SCAccountRelationActivity.this ,ReviseUserNameView.class);
                // The rename screen receives the displayed name and GUID under the keys UserName
                // and UserID.
                Bundle bundle = new Bundle();
                bundle.putString("UserName" ,txt_stb_name.getText().toString());
                bundle.putString("UserID" ,tv_tsb_id.getText().toString());
                intentOne.putExtras(bundle);
                // When it returns with any result other than RESULT_CANCELED the binding is
                // reloaded to show the new name.
                startActivityForResult(intentOne ,REVISE_USER_NAME_REQUEST_CODE);//最后一个参数是请求码
                break;
            default:
                break;

        }
    }

    /**
     * Offers gallery or camera as the picture source; it always returns 0.
     */
    public int showAvatarSourceDialog() {
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        DialogUIUtils.showBottomSheetAndCancel(SCAccountRelationActivity.this, list, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Positions follow the list order: 0 is the first entry (gallery), 1 the second
                // (camera); anything else is ignored.
                switch (position) {
                    case 0:
                        startActivityForResult(PathDealUtil.getInstance().choseHeadImageFromGallery(),CODE_GALLERY_REQUEST);
                        break;
                    case 1:
                        startActivityForResult(PathDealUtil.getInstance().choseHeadImageFromCameraCapture(SCAccountRelationActivity.this ,IMAGE_FILE_NAME),CODE_CAMERA_REQUEST);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                // The cancel button only writes a log line; the sheet itself is dismissed by the
                // dialog library.
                Log.i("asd", "asd");
            }
        }).show();
        return 0;
    }


    private final int REVISE_USER_NAME_REQUEST_CODE =0xa3;//修改设备名称请求码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A RESULT_CANCELED from any child screen ends here, so a cancelled scan, capture, crop or
        // rename changes nothing.
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case SCANERS_REQUEST_CODE:
                // If the returned intent is null, getStringExtra throws and the catch leaves
                // result null, which the next check skips.
                String result = null;
                try {
                    result = intent.getStringExtra("result");
                } catch (Exception e) {
                }
                if ((result != null) && (result.length() > 0)) {
                    // The scan result is parsed as JSON with the keys type, GUID and name.
                    JsonManager jsonmanager = new JsonManager(result);
                    String type = jsonmanager.getJsonStr("type");
                    String guid = jsonmanager.getJsonStr("GUID");
                    // The GUID is displayed before the type is checked, so it shows even when the
                    // scan is rejected.
                    tv_tsb_id.setText(guid);
                    String name = jsonmanager.getJsonStr("name");
                    // Only type "account" triggers a bind; any other type only shows an error
                    // toast.
                    if (type.equals("account"))
                        bindAccount(guid);
                    else
                        Toast.makeText(getApplicationContext(), "信息错误", Toast.LENGTH_SHORT).show();

                }
                break;
            case CODE_CAMERA_REQUEST:
                //调用系统相机拍照，获取返回的图片，并开始裁剪
                startActivityForResult(PathDealUtil.getInstance().cropCapturedPhoto(this ,true ),CODE_RESULT_REQUEST);
                break;
            case CODE_GALLERY_REQUEST:
                //调用系统图库获取返回的图片 ， 并开始裁剪
                oldUri = intent.getData();
                startActivityForResult(PathDealUtil.getInstance().cropRawPhoto(oldUri ,this, isSquare), CODE_RESULT_REQUEST);
                break;

            case CODE_RESULT_REQUEST:
                // A null intent from the crop step is ignored, leaving the current picture in
                // place.
                if (intent != null) setImageToHeadView(intent);
                break;

            case REVISE_USER_NAME_REQUEST_CODE:
                // Reloading pulls the new name from the server into the panel.
                getBindedAccount();
                break;
        }
    }

    /**
     * 提取保存裁剪后的图片数据，并设置头像部分的View
     */
    private void setImageToHeadView(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // With extras present the cropped bitmap is taken from the data entry; if that entry
            // is missing, photo becomes null and the method returns below.
            photo = extras.getParcelable("data");
        }else{
            try {
                // Without extras the crop output is read from the file at PathDealUtil.CACHE_PATH.
                photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Nothing is uploaded when neither source yields a bitmap.
        if (photo == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the full JPEG quality; the bytes are stored in byteArray for the
        // background block.
        photo.compress(Bitmap.CompressFormat.JPEG,100, baos);
        byteArray = baos.toByteArray();
        ReturnUserpicture = AsyncInvokeAdapter.invoke(new CodeBlock() {
            @Override
            public BaseResult run() {
                // The upload targets the GUID currently shown in tv_tsb_id, that is, the linked
                // account rather than the logged-in user.
                return UMSInteractive.getInstance().changeUserIcon(  tv_tsb_id.getText().toString(),
                        "" ,
                        "png",
                        byteArray);
            }
        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AnsyUserMassageHander);
    }
    /**
     * Binds the scanned GUID to the logged-in account; OtherUserGUID is final so the background
     * block can capture it.
     */
    private void bindAccount(final String OtherUserGUID) {
        ReturnSetUserInfo = AsyncInvokeAdapter.invoke(new CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().bindAccount(
                        AppConfig.getInstance(SCAccountRelationActivity.this).getUserGUID(),
                        AppConfig.getInstance(SCAccountRelationActivity.this).getUserLoginPassword(), OtherUserGUID);
            }
        }, ASYNC_INVOKE_TYPE_SET_USER_INFO, AnsyUserMassageHander);
    }

    private boolean isSquare =true;
    /**
     * Created from the activity's field initialiser, so with the no-argument constructor it runs
     * on the main thread and can touch views directly.
     */
    private Handler AnsyUserMassageHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Each reply bundle carries invokeType, the request serial and the parcelled result.
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult baseResult = data.getParcelable("result");

            // fun stays -1 for an unknown invokeType, which matches no branch below, so the
            // message is ignored.
            int fun = -1;
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:
                    fun = 0;
                    break;
                case ASYNC_INVOKE_TYPE_SET_USER_INFO:
                    fun = 1;
                    break;
                case ASYNC_INVOKE_TYPE_UN_USER_INFO:
                    fun = 2;
                    break;
                case ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO:
                    fun = 3;
                    break;
                case ASYNC_INVOKE_TYPE_USER_PIVTURE:
                    fun = 4;
                    break;
            }
            switch (fun) {
                case 1:
                    if ((ReturnSetUserInfo == serial) && (baseResult instanceof BindAccountResult)) {
                        BindAccountResult mea = (BindAccountResult) baseResult;
                        if (mea != null) {
                            // Result 0 means success and reloads the binding; 1 shows a failure
                            // toast; other codes are ignored.
                            switch (mea.getResult()) {
                                case 0:
                                    Toast.makeText(SCAccountRelationActivity.this, "关联成功", Toast.LENGTH_SHORT).show();
                                    getBindedAccount();
                                    break;
                                case 1:
                                    Toast.makeText(SCAccountRelationActivity.this, "未知错误，关联失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case 0:
                    if ((ReturnGetUserInfo == serial) && (baseResult instanceof GetUmsBindedAccountResult)) {
                        GetUmsBindedAccountResult mea = (GetUmsBindedAccountResult) baseResult;
                        if (mea != null) {
                            switch (mea.getResult()) {
                                case 0:
                                    // When the server reports no binding, the empty panel is
                                    // shown.
                                    if ((!mea.isHasBindedAccount())) {
                                        ll_wu.setVisibility(View.VISIBLE);
                                        ll_you.setVisibility(View.GONE);
                                    } else {
                                        if (mea.getClientUserArray() != null) {
                                            boolean has = false;
                                            List<GetUmsBindedAccountResult.ClientUserArrayBean> clientarray = mea.getClientUserArray();
                                            // Only the first entry of the client array is used for
                                            // the switch.
                                            int num = clientarray.get(0).getReceiveMessageWhenOffline();
                                            // A ReceiveMessageWhenOffline value of 0 checks the
                                            // switch and any other value unchecks it, for example
                                            // 1 gives an unchecked switch.
                                            if (num == 0)
                                                has = true;
                                            else
                                                has = false;
                                            mSwitch.setChecked(has);
                                            GetUmsBindedAccountResult.STBUserJsonBean STBJson = mea.getSTBUserJson();
                                            // Without STB user data the panels keep their current
                                            // visibility, though the switch was already updated
                                            // above.
                                            if (STBJson != null) {
                                                ll_you.setVisibility(View.VISIBLE);
                                                ll_wu.setVisibility(View.GONE);
                                                txt_stb_name.setText(STBJson.getName());
                                                tv_tsb_id.setText(STBJson.getGUID());
                                                // Glide shows video_view_background until the image
                                                // at the returned URL loads into the picture view.
                                                Glide.with(SCAccountRelationActivity.this).load(STBJson.getImageUrl()).placeholder(R.drawable.video_view_background).into(circleImageView);
                                            }
                                        }else{
                                            ll_wu.setVisibility(View.VISIBLE);
                                            ll_you.setVisibility(View.GONE);
                                        }
                                    }
                                    break;
                                case 1:
                                    Toast.makeText(SCAccountRelationActivity.this, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case 2:
                    if ((ReturnUnUserInfo == serial) && (baseResult instanceof UnbindAccountResult)) {
                        UnbindAccountResult mea = (UnbindAccountResult) baseResult;
                        if (mea != null) {
                            switch (mea.getResult()) {
                                case 0:
                                    Toast.makeText(SCAccountRelationActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
                                    // After a successful unbind the empty panel is shown directly,
                                    // without asking the server again.
                                    ll_wu.setVisibility(View.VISIBLE);
                                    ll_you.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    Toast.makeText(SCAccountRelationActivity.this, "未知错误，解除失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case 3:
                    boolean receiveMessageState = false;
                    // The default reverts the switch: any reply that is stale, of the wrong class
                    // or not a success flips it back to the opposite of its current state.
                    receiveMessageState = (!mSwitch.isChecked());
                    if ((ReturnReceive == serial) && (baseResult instanceof SetReceiveBindedUserMessageResult)) {
                        SetReceiveBindedUserMessageResult mea = (SetReceiveBindedUserMessageResult) baseResult;
                        if (mea != null) {
                            switch (mea.getResult()) {

                                case 0:
                                    // Only result 0 keeps the switch as the user set it; for
                                    // example, turning it on and receiving 1 leaves it off.
                                    receiveMessageState = (mSwitch.isChecked());
                                    Toast.makeText(SCAccountRelationActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    Toast.makeText(SCAccountRelationActivity.this, "未知错误,选择失败", Toast.LENGTH_SHORT).show();
                                    break;
                                // Code 2 shows no toast but still reverts the switch.
                                case 2:
                                    break;
                                case 3:
                                    Toast.makeText(SCAccountRelationActivity.this, "服务端返回数据格式错误,选择失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    // Applied even for stale or mismatched replies, so every reply of this type
                    // either confirms or undoes the toggle.
                    mSwitch.setChecked(receiveMessageState);
                    break;
                case 4:
                    if ((ReturnUserpicture == serial) && (baseResult instanceof ChangeUserIconResult)) {
                        ChangeUserIconResult mea = (ChangeUserIconResult) baseResult;
                        if (mea != null) {
                            switch (mea.getResult()) {
                                case 0:
                                    Toast.makeText(SCAccountRelationActivity.this, "图片修改成功", Toast.LENGTH_SHORT).show();
                                    // After a successful upload the binding is reloaded so Glide
                                    // fetches the new picture; other result codes are silent.
                                    getBindedAccount();
                                    break;
                            }
                        }
                    }
                    break;
            }
            // Passes the message to the base Handler after the reply has been processed.
            super.handleMessage(msg);
        }
    };
}
