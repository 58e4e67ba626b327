/*
 * Implements the settings screen of one family circle: it shows the circle's icon and name, opens
 * the sub-screens for the name, description, QR code, applications and invitations, and lets the
 * user dissolve or leave the circle or upload a new icon. onAttach keeps the host Activity,
 * onCreateView reads the circle's details from that Activity's intent extras, and onStart starts a
 * group-info load plus a one-second poll of pending applicants. Every server call goes through
 * AsyncInvokeAdapter, and every reply returns to asyncGroupMassageHandler. That handler tells
 * replies apart by invoke type and by the serial saved when the call was made. Group-modification
 * notifications reach customGroupModifyHandler, which triggers a fresh loadData.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.Manifest;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.FamilyDescribeView;
import com.norrebex.cloudvideo.common.activity.info.FamilyDimensionCodeView;
import com.norrebex.cloudvideo.common.activity.info.InplayForInformationActivity;
import com.norrebex.cloudvideo.common.activity.info.InvitedNumberActivity;
import com.norrebex.cloudvideo.common.activity.info.ReviseCircleFrendNameView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedMemberOfCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateCustomGroupInfoResult;
import com.norrebex.cloudvideo.common.view.BadgeView;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.util.ELog;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every click on this screen itself, so onClick dispatches by view id; the host Activity's
 * extras must carry the group keys read in inCreateView.
 */
public class MyFamilyCircleFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout relat_revise_family_name;
    private RelativeLayout relat_describ_family;
    private RelativeLayout relat_family_dimension_code;
    private RelativeLayout relat_apply_for_information;
    private RelativeLayout relat_invite_numbber;
    private RelativeLayout rl_circle_setting_dissolution;
    private ImageView main_picture;
    View view;
    private static final String TAG = "MyFamilyCircleFragment";
    private TextView txt_group_name;
    /**
     * The fields from GrpGUID to AdminGUID start as copies of the launching intent's extras;
     * GrpName and Description are later replaced from group-info replies.
     */
    private String GrpGUID;
    private String GrpName;
    private String IconUrl;
    private Long UpdateTime;
    private String GroupType;
    private String Description;
    private Long MemberRequestTime;
    private String AdminGUID;
    /**
     * Unboxed wherever it is tested; Bundle.getBoolean yields false for a missing key, so a
     * missing extra makes the user a non-admin.
     */
    private Boolean isAdmin;
    private ProgressBar pb_time;
    /**
     * Value 1 blocks a non-admin from leaving in onClick.
     */
    private int memBind;

    /**
     * Replaced with a fresh instance in onStart and set to null in onStop; the runnable re-posts
     * whatever this field holds.
     */
    private TimeRunnable timeRunnable =new TimeRunnable();
    /**
     * Serial of the latest call whose reply is checked against it in handler case 2; the
     * dissolve/exit calls also overwrite it.
     */
    private int CustomGroupInfo;
    /**
     * Guard against overlapping group-info loads; set in loadData and cleared when a group-info
     * reply arrives.
     */
    private boolean loadingData = false;
    /**
     * Filled only by loadData, and read by the dissolve and icon-upload blocks, so those depend on
     * onStart having run loadData first.
     */
    private String userGuid;
    private BadgeView badge_view_with_text;
    /**
     * Serial of the newest applicant poll, so the badge ignores older poll replies.
     */
    private int asyncRequestMemberOfCustomGroup;
    /**
     * Each invoke type tags its reply message, and asyncGroupMassageHandler maps it to a case
     * number: applicants 0, icon 1, group info 2, dissolve/exit 3.
     */
    private static final String ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP = "getRequestCustemGroup";
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "customGroupMassage";
    private static final String ASYNC_INVOKE_TYPE_DISSOLVE_CUSTOM_GROUP = "dissolveCustomGroup";
    private static final String ASYNC_INVOKE_TYPE_CHANGE_ICON= "changeGroupIcon";

    /**
     * Serial of the newest icon upload; only a reply with this serial shows the success toast.
     */
    private int changeGroupPicture;
    /**
     * Shared between the picking code and the upload block, which reads this field when it runs
     * rather than when it is created.
     */
    private byte[] byteArray;
    private Bitmap photo;
    /**
     * Passed to the PathDealUtil crop helpers for the gallery and camera results.
     */
    private boolean isSquare = false;
    /**
     * Icon URL from the latest group-info reply, forwarded to the QR-code screen; it stays null
     * until the first reply arrives.
     */
    private String iconUrl;
    /**
     * Request codes tie each result in onActivityResult to its step: gallery pick, camera capture,
     * then crop result.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * 照片名称
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    /**
     * Set in onAttach and used for the intent extras, content resolver, dialogs and toasts.
     */
    private Activity mActivity;

    // 裁剪输出的宽高
    private static int output_X = 240;
    /**
     * 240 by 160 keeps the 3:2 ratio that cropRawPhoto requests.
     */
    private static int output_Y = 160;
    /**
     * Created in ImageReviseDialog and reused by onActivityResult and onRequestPermissionsResult
     * to forward results.
     */
    ImagePicker imagePicker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so inCreateView can read the intent extras through
        // this field.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks one of two layouts by package configuration; both must hold every id that
        // inCreateView looks up, or the casts and listener calls there fail.
        PackageConfig packageConfig= new PackageConfig(MainApp.mPackageNanme);
        if(packageConfig.getPackageInVersion()){
            view = inflater.inflate(R.layout.sc_fragment_myfamily_circle, container, false);
        }else{
            view  = inflater.inflate(R.layout.fragment_myfamily_circle, container, false);
        }
        // Wires the views and loads the circle's data from the extras before the view is returned.
        inCreateView(view);
        return view;
    }

    private View inCreateView(View view) {
        // Looks up each view, sets this fragment as its click listener, hides the progress bar and
        // copies the group details from the host Activity's extras.
        main_picture = (ImageView)view.findViewById(R.id.main_picture);
        badge_view_with_text=(BadgeView)view.findViewById(R.id.badge_view_with_text);
        main_picture.setOnClickListener(this);
        relat_revise_family_name=(RelativeLayout)view.findViewById(R.id.relat_revise_family_name);
        relat_revise_family_name.setOnClickListener(this);
        relat_describ_family=(RelativeLayout)view.findViewById(R.id.relat_describ_family);
        relat_describ_family.setOnClickListener(this);
        relat_family_dimension_code=(RelativeLayout)view.findViewById(R.id.relat_family_dimension_code);
        relat_family_dimension_code.setOnClickListener(this);
        txt_group_name=(TextView)view.findViewById(R.id.txt_group_name);
        relat_apply_for_information=(RelativeLayout)view.findViewById(R.id.relat_apply_for_information);
        relat_apply_for_information.setOnClickListener(this);
        relat_invite_numbber=(RelativeLayout)view.findViewById(R.id.relat_invite_numbber);
        relat_invite_numbber.setOnClickListener(this);
        //解散亲情圈布局
        rl_circle_setting_dissolution=(RelativeLayout)view.findViewById(R.id.rl_circle_setting_dissolution);
        Button tv_exit_circle = (Button) view.findViewById(R.id.tv_exit_circle);
        pb_time = (ProgressBar)view.findViewById(R.id.pb_time);
        pb_time.setVisibility(View.GONE);
        rl_circle_setting_dissolution.setOnClickListener(this);
        // The extras must be present, since the bundle is dereferenced with no null check.
        Bundle bundle=mActivity.getIntent().getExtras();
        GrpGUID=bundle.getString("groupGUID");
        GrpName=bundle.getString("groupName");
        IconUrl=bundle.getString("groupIconUrl");
        // Bundle.getLong returns 0 when the key is missing, so both time fields default to 0.
        UpdateTime=bundle.getLong("groupUpdateTime");
        GroupType=bundle.getString("groupGroupType");
        Description=bundle.getString("groupGroupDescription");
        MemberRequestTime=bundle.getLong("groupMemberRequestTime");
        // memBind is copied from the field of a newly constructed MembersListFragment instance,
        // not from a fragment that is shown.
        MembersListFragment membersListFragment =new MembersListFragment();
        memBind = membersListFragment.memBind;
        // Admins get the dissolve label and other members get the leave label; both buttons lead
        // to the same branch of onClick.
        isAdmin=bundle.getBoolean("groupAdmin");
        if(isAdmin) {
            tv_exit_circle.setText("解散亲情圈");//管理员为解散亲情圈
        }else{
            tv_exit_circle.setText("退出亲情圈");//非管理员为退出亲情圈
        }
        tv_exit_circle.setOnClickListener(this);
        AdminGUID=bundle.getString("groupAdminGUID");
        return view;
    }
    /**
     * Polls the pending applicants every second on the main handler; each run makes one request
     * and then schedules the next run.
     */
    private final class TimeRunnable implements Runnable {

        @Override
        public void run() {
            // The reply comes back as a message to asyncGroupMassageHandler and updates the badge
            // there.
            getRequestData();
            // 1秒
            asyncGroupMassageHandler.postDelayed(timeRunnable, 1000);
        }
    }
    /**
     * Starts the group-info load, registers for modification notifications of this group, and
     * starts the applicant poll at once.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs before the monitor is registered, so the first screen fill does not wait for a
        // notification.
        loadData();
        timeRunnable =new TimeRunnable();
        // The monitor is registered here and on unhide, and removed in onStop and on hide.
        StateMachine.getInstance().addMonitorOfCustomGroupStatus(GroupType,GrpGUID, customGroupModifyHandler,0,false);
        // Posts without delay; the runnable then keeps a one-second period until onStop removes
        // it.
        asyncGroupMassageHandler.post(timeRunnable);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending run and drops the instance, so the one-second chain stops while the
        // screen is not visible.
        if(timeRunnable!=null){
            asyncGroupMassageHandler.removeCallbacks(timeRunnable);
            timeRunnable=null;
        }
        // Stops modification notifications so a stopped fragment does not start reloads.
        StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stops listening, and showing it again registers the same handler with
        // the same arguments as onStart.
        if (hidden) {
            StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
        } else
            StateMachine.getInstance().addMonitorOfCustomGroupStatus(GroupType,GrpGUID, customGroupModifyHandler,0,false);
    }
    private void loadData() {
        // A second call while a reply is pending is ignored; handler case 2 clears the flag.
        if (loadingData) {
            return;
        }
        loadingData = true;
       // The user GUID is cached here for the dissolve and icon-upload blocks.
       userGuid=AppConfig.getInstance(getContext()).getUserGUID();
       // The returned serial is stored, and handler case 2 applies a group-info reply only if its
       // serial equals the stored one.
       CustomGroupInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getCustomGroupInfo(userGuid, GrpGUID, true,
                        AppConfig.getInstance(getContext()).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupMassageHandler);
    }



    /**
     * 获取申请人信息
     */
    private void getRequestData() {
        // Each poll replaces the stored serial, so a slow reply from an older poll is not applied
        // to the badge.
        asyncRequestMemberOfCustomGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getRequestedMemberOfCustomGroup(
                        AppConfig.getInstance(mActivity).getUserGUID(),
                        GrpGUID,
                        AppConfig.getInstance(mActivity).getUserLoginPassword()
                );
            }
        }, ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP, asyncGroupMassageHandler);
    }

    @Override
    public void onClick(View view) {
        // Admin-only actions show a toast for non-admins; the description and QR-code screens open
        // for everyone.
        switch (view.getId()){
            case R.id.main_picture:
                // Only admins may change the icon; for them the picker dialog opens.
                if(isAdmin) {
                    ImageReviseDialog();
                }else{
                    BuildUtils.setToast(getContext(),"不是管理员权限无法修改");
                }
                break;
            case R.id.relat_revise_family_name://修改亲情圈名称
                if(isAdmin) {
                    Intent intent = new Intent(getContext(), ReviseCircleFrendNameView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("grpName",GrpName);
                    bundle.putString("GrpGUID",GrpGUID);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    BuildUtils.setToast(getContext(),"不是管理员权限无法修改名称");
                }
                break;
            case R.id.relat_describ_family://简介亲情圈
                // Passes isAdmin so the description screen can decide for itself whether editing
                // is allowed.
                Intent intent =new Intent(getContext(), FamilyDescribeView.class);
                Bundle bundle =new Bundle();
                bundle.putString("Description",Description);
                bundle.putString("GrpGUID",GrpGUID);
                bundle.putBoolean("isAdmin",isAdmin);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.relat_family_dimension_code://二维码家庭圈
                Intent intent1 =new Intent(getContext(),FamilyDimensionCodeView.class);
                Bundle bundle1 =new Bundle();
                bundle1.putString("GrpGUID",GrpGUID);
                bundle1.putString("GrpName",GrpName);
                bundle1.putString("GroupType",GroupType);
                // iconUrl comes from the latest group-info reply, not from the launch extras.
                bundle1.putString("iconUrl",iconUrl);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.relat_apply_for_information://申请信息
                if(isAdmin) {
                    Intent intent2 = new Intent(getContext(), InplayForInformationActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("GrpGUID", GrpGUID);
                    bundle2.putString("AdminGUID",AdminGUID);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }else{
                    BuildUtils.setToast(getContext(),"不是管理员权限无法查看申请信息");
                }
                break;
            case R.id.relat_invite_numbber://邀请号码
                if(isAdmin) {
                    Intent intent3 = new Intent(getContext(), InvitedNumberActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("GrpGUID", GrpGUID);
                    intent3.putExtras(bundle3);
                    startActivity(intent3);
                }else {
                    BuildUtils.setToast(getContext(),"不是管理员权限无法邀请成员");
                }
                break;
            case R.id.rl_circle_setting_dissolution://解散亲情圈
            // Both the layout row and the button end here; the admin check chooses between
            // dissolving and leaving.
            case R.id.tv_exit_circle://退出亲情圈

                if(isAdmin){
                    pb_time.setVisibility(View.VISIBLE);
                    // Reuses the CustomGroupInfo serial, so a group-info reply still pending
                    // afterwards no longer matches in case 2 and is dropped.
                    CustomGroupInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().dissolveCustomGroup(userGuid,GrpGUID);

                        }
                    }, ASYNC_INVOKE_TYPE_DISSOLVE_CUSTOM_GROUP, asyncGroupMassageHandler);
                }else{
                    // A member with memBind equal to 1 only gets a toast, and no request is sent.
                    if(memBind==1){
                        BuildUtils.setToast(getContext(),"请先解绑机顶盒的关联关系");
                        break;
                    }
                    pb_time.setVisibility(View.VISIBLE);
                    // The leave request is tagged with the dissolve invoke type, so handler case 3
                    // reports both outcomes.
                    CustomGroupInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            //退出亲情圈
                            return UMSInteractive.getInstance().requestJoinCustomGroup(AppConfig.getInstance(getContext()).getUserGUID(), GrpGUID, AppConfig.getInstance(getContext()).getUserLoginPassword(),2);
                        }
                    }, ASYNC_INVOKE_TYPE_DISSOLVE_CUSTOM_GROUP, asyncGroupMassageHandler);
                }
                break;
        }
    }
    /**
     * Starts the system crop action on the given image with a 3:2 aspect and a 240 by 160 output;
     * with return-data set, the bitmap comes back in the extras under CODE_RESULT_REQUEST.
     */
    public void cropRawPhoto(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "false");
        // aspectX aspectY
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // outputX outputY
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        // setImageToHeadView reads the cropped bitmap from the data extra.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }
    /**
     * Sends a gallery pick or camera capture on to cropping, and uploads a crop result; on cancel
     * it returns early, except when PermissionUtil reports sys_miui, and that early return also
     * skips super and the picker.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户没有进行有效的设置操作，返回
        if (resultCode == getActivity().RESULT_CANCELED
                && !PermissionUtil.getSystem().equals("sys_miui"))
            return;

        switch (requestCode) {
            case CODE_GALLERY_REQUEST:
                // A gallery result without a URI is ignored, and no crop is started.
                if (data != null && data.getData() != null)
                    startActivityForResult(PathDealUtil.getInstance().cropRawPhoto(data.getData(), mActivity, isSquare), CODE_RESULT_REQUEST);
                break;
            case CODE_CAMERA_REQUEST:
                // The camera photo is read back by PathDealUtil; a null intent means there is
                // nothing to crop.
                Intent intent = PathDealUtil.getInstance().cropCapturedPhoto(mActivity, isSquare);
                if (intent != null)
                    startActivityForResult(intent, CODE_RESULT_REQUEST);
                break;
            case CODE_RESULT_REQUEST:
                // Only a crop result with data leads to an upload.
                if (data != null)
                    setImageToHeadView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // imagePicker is created only in ImageReviseDialog; a result that comes before it, as
        // after the screen was rebuilt, is not forwarded.
        if (imagePicker != null)
            imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    //Dialog
    public int ImageReviseDialog(){
        // A new picker is made for each dialog, replacing the one the result forwarding used
        // before.
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        // With cropping on, the picker calls onCropImage instead of returning the raw pick.
        imagePicker.setCropImage(true);
        List<String> datas = new ArrayList<>();
        datas.add("相册");
        datas.add("拍摄");
        // Bottom sheet with two choices: position 0 picks from the album and position 1 takes a
        // photo; cancel only logs.
        DialogUIUtils.showBottomSheetAndCancel(mActivity, datas,"取消" , new DialogUIItemListener() {

            @Override
            public void onItemClick(CharSequence text,int position) {
                // Both branches use the same crop settings and upload path; only the image source
                // differs.
                if(position==0){
                    imagePicker.startChooser(MyFamilyCircleFragment.this, new ImagePicker.Callback() {
                        //设置裁剪参数
                        @Override
                        public void cropConfig(CropImage.ActivityBuilder builder) {
                            // Fixes a 3:2 rectangle with a requested size of 300 by 200, so
                            // uploaded icons keep the proportions of cropRawPhoto.
                            builder
                                    .setMultiTouchEnabled(false)
                                    .setGuidelines(CropImageView.Guidelines.OFF)
                                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                                    .setRequestedSize(300, 200)
                                    .setAspectRatio(3, 2);
                        }

                        @Override
                        public void onPickImage(Uri imageUri) {

                            Log.d(TAG, "imageUri=" + imageUri);
                        }

                        //图片裁剪回调
                        @Override
                        public void onCropImage(Uri imageUri) {
                            Log.d(TAG, "imageUri=" + imageUri);
                            //上传图片
                            if (imageUri != null) {
                                try {
                                    // Reads the cropped image into a Bitmap; an IOException here
                                    // is only printed, and no upload is made.
                                    photo = MediaStore.Images.Media.getBitmap(
                                            mActivity.getContentResolver(), imageUri);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // Quality 100 makes the JPEG as large as the encoder allows;
                                    // the bytes are kept in byteArray for the async block.
                                    photo.compress(Bitmap.CompressFormat.JPEG, 100,
                                            baos);
                                    byteArray = baos.toByteArray();
                                    // Frees the bitmap's pixels once the bytes are taken; photo
                                    // must not be drawn afterwards.
                                    photo.recycle();
                                    Log.d(TAG, "byteArray=" + byteArray);
                                    //执行更换图片的算法
                                    Log.d("tracer24", "GrpGUID=" + GrpGUID);
                                    Log.d("tracer24", "byteArray="+byteArray.toString());
                                    // The reply returns under the icon invoke type; case 1 shows a
                                    // toast only when the serial matches and the result is 0.
                                    changeGroupPicture = AsyncInvokeAdapter.invoke(
                                            new AsyncInvokeAdapter.CodeBlock() {
                                                @Override
                                                public BaseResult run() {
                                                    return UMSInteractive.getInstance().updateCustomGroupInfo(userGuid, GrpGUID,"","","png", byteArray,
                                                            AppConfig.getInstance(getContext()).getUserLoginPassword());
                                                }
                                            }, ASYNC_INVOKE_TYPE_CHANGE_ICON, asyncGroupMassageHandler);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onPermissionDenied(int requestCode,
                                                       String[] permissions, int[] grantResults) {
                        }

                    });
                }else if(position==1){
                    // Same crop and upload flow as the album branch, with the photo coming from
                    // the camera.
                    imagePicker.startCamera(MyFamilyCircleFragment.this, new ImagePicker.Callback() {
                        //设置裁剪参数
                        @Override
                        public void cropConfig(CropImage.ActivityBuilder builder) {
                            // Same 3:2 crop settings as the album branch, so both sources give the
                            // same icon shape.
                            builder
                                    .setMultiTouchEnabled(false)
                                    .setGuidelines(CropImageView.Guidelines.OFF)
                                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                                    .setRequestedSize(300, 200)
                                    .setAspectRatio(3, 2);
                        }

                        @Override
                        public void onPickImage(Uri imageUri) {
                        }

                        //图片裁剪回调
                        @Override
                        public void onCropImage(Uri imageUri) {
                            Log.d(TAG, "imageUri=" + imageUri);
                            //上传图片
                            if (imageUri != null) {
                                try {
                                    // The camera branch reads, compresses and frees the bitmap
                                    // just like the album branch.
                                    photo = MediaStore.Images.Media.getBitmap(
                                            mActivity.getContentResolver(), imageUri);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    photo.compress(Bitmap.CompressFormat.JPEG, 100,
                                            baos);
                                    byteArray = baos.toByteArray();
                                    photo.recycle();
                                    Log.d(TAG, "byteArray=" + byteArray);
                                    //执行更换图片的算法
                                    Log.d("tracer24", "GrpGUID=" + GrpGUID);
                                    Log.d("tracer24", "byteArray="+byteArray.toString());
                                    // Stores the serial of this upload, so a reply from an earlier
                                    // upload shows no toast.
                                    changeGroupPicture = AsyncInvokeAdapter.invoke(
                                            new AsyncInvokeAdapter.CodeBlock() {
                                                @Override
                                                public BaseResult run() {
                                                    return UMSInteractive.getInstance().updateCustomGroupInfo(userGuid, GrpGUID,"","","png", byteArray,
                                                            AppConfig.getInstance(getContext()).getUserLoginPassword());
                                                }
                                            }, ASYNC_INVOKE_TYPE_CHANGE_ICON, asyncGroupMassageHandler);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onPermissionDenied(int requestCode,
                                                       String[] permissions, int[] grantResults) {
                        }
                    });
                }
            }

            @Override
            public void onBottomBtnClick() {
                //点击了头像选择的取消按钮

                Log.i("asd","asd");

            }
        }).show();
        // Always returns 0; the choice is handled in the dialog callbacks.
        return 0;
    }
    /**
     * Lists the camera permission used by this screen.
     */
    private String[] getmDynamicPermissions = new String[]{
            Manifest.permission.CAMERA,//获取拍照权限
    };
    /**
     * Only results with this request code start the camera capture below; other codes return after
     * forwarding.
     */
    private int CAMERA_PERMISSION_REQUEST_CODE = 0xa6;
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded first so that the picker's own camera permission request can continue, when
        // the picker exists.
        if (imagePicker != null)
            imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Results for other request codes end here, after the picker has seen them.
        if (requestCode != CAMERA_PERMISSION_REQUEST_CODE) {
            return;
        }
        // Every requested permission must be granted; a single denial gives the toast instead of
        // the camera.
        boolean permissionGot = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                permissionGot = false;
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }
        // The capture result returns as CODE_CAMERA_REQUEST, which onActivityResult sends on to
        // cropping.
        if (permissionGot) {
            startActivityForResult(PathDealUtil.getInstance().choseHeadImageFromCameraCapture(mActivity,IMAGE_FILE_NAME), CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(mActivity, "没有获取到权限，重新请求，或者关闭app",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 获取头像地址转化为二进制
     */
    private void setImageToHeadView(Intent intent) {
        // Prefers the bitmap in the data extra; without extras it decodes the file at
        // PathDealUtil.CACHE_PATH.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
        } else {
            try {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, which the
                // null check below catches.
                photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no bitmap from either source, no upload is made.
        if (photo == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Same JPEG encoding at quality 100 as the picker callbacks, so all upload paths send the
        // same kind of bytes.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byteArray = baos.toByteArray();
        photo.recycle();
        //执行更换图片的算法
        Log.d("tracer24", "GrpGUID=" + GrpGUID);
        Log.d("tracer24", "byteArray="+byteArray.toString());
        // The upload is tagged with the icon invoke type and its serial is stored for handler case
        // 1.
        changeGroupPicture = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance().
                                updateCustomGroupInfo(userGuid,
                                        GrpGUID,"","","png",
                                        byteArray,
                                        AppConfig.getInstance(getContext()).
                                                getUserLoginPassword());
                    }
                }, ASYNC_INVOKE_TYPE_CHANGE_ICON, asyncGroupMassageHandler);
    }
    /**
     * Receives every AsyncInvokeAdapter reply of this fragment on the Looper of the thread that
     * created the fragment; each message carries invokeType, serial and result in its data bundle.
     */
    private Handler asyncGroupMassageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // The string type is mapped to a case number first; an unknown type maps to -1, which
            // no case handles.
            String invokeType= data.getString("invokeType");
            int serial= data.getInt("serial");
            BaseResult result= data.getParcelable("result");

            int typeInt=-1;
            switch (invokeType){
                case  ASYNC_INVOKE_TYPE_CUSTOM_GROUP:
                    typeInt =2;
                    break;
                case ASYNC_INVOKE_TYPE_CHANGE_ICON:
                    typeInt =1;
                    break;
                case  ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP:
                    typeInt =0;
                    break;
                case ASYNC_INVOKE_TYPE_DISSOLVE_CUSTOM_GROUP:
                    typeInt =3;
                    break;
                default:
                    typeInt=-1;
                    break;
            }
            // Each case applies a reply only if it still fits the current state, by checking the
            // serial or the shown view.
            switch (typeInt){
                case 3:
                    pb_time.setVisibility(View.GONE);
                    // Builds the toast from three parts; for example, an admin with result 0 gets
                    // 解散亲情圈成功, and a non-admin with a nonzero result gets 退出亲情圈失败.
                    boolean DissolveCustomGroup = true;
                    StringBuffer DissolveCustomGroupBuffer = new StringBuffer();
                    if (isAdmin) {
                        DissolveCustomGroupBuffer.append("解散");
                    }else {
                        DissolveCustomGroupBuffer.append("退出");
                    }
                    DissolveCustomGroupBuffer.append("亲情圈");
                    // Result 0 counts as success; any other value counts as failure.
                    if (result.getResult() == 0) {
                        DissolveCustomGroupBuffer.append("成功");
                        DissolveCustomGroup = true;
                    } else {
                        DissolveCustomGroupBuffer.append("失败");
                        DissolveCustomGroup = false;
                    }
                    // Both outcomes refresh notifications and show the toast, but only success
                    // closes the host Activity.
                    if (DissolveCustomGroup) {
                        mActivity.finish();
                        //刷新通知
                        StateMachine.getInstance().updateNotification(null);
                        Toast.makeText(mActivity, DissolveCustomGroupBuffer.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    }else{
                        //刷新通知
                        StateMachine.getInstance().updateNotification(null);
                        Toast.makeText(mActivity, DissolveCustomGroupBuffer.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                case 2:
                    // loadingData is cleared when any group-info reply arrives, whatever its outcome.
                    // Until then, further loadData calls, including those from modification
                    // notifications, return immediately.
                    loadingData = false;
                    // Both the serial and the result type must match; a reply from a superseded
                    // load changes nothing except the flag.
                    if(serial == CustomGroupInfo && result instanceof GetCustomGroupInfoResult){
                        GetCustomGroupInfoResult  getCustomGroupInfoResult  = (GetCustomGroupInfoResult )result;
                        loadingData = false;
                        if (getCustomGroupInfoResult != null){
                            if( getCustomGroupInfoResult.getResult()==0 && getCustomGroupInfoResult.getGroup()!=null) {
                                UMSCustomGroup group =  getCustomGroupInfoResult.getGroup();
                                Log.d("tracer23","22getGroupName="+group.getGroupName());
                                iconUrl =group.getIconUrl();
                                // Glide shows default_photo until the icon URL has loaded.
                                Glide.with(mActivity).load(group.getIconUrl()).placeholder(R.drawable.default_photo).into(main_picture);
                                txt_group_name.setText(group.getGroupName());
                                GrpName=group.getGroupName();
                                Description=group.getGroupDescription();
                            }
                        }
                    }
                    break;
                case 1:
                    // A stale upload reply, or one of another type, shows nothing; a failure is
                    // only logged.
                    if(serial == changeGroupPicture && result instanceof UpdateCustomGroupInfoResult){
                        UpdateCustomGroupInfoResult updateCustomGroupInfoResult=(UpdateCustomGroupInfoResult)result;
                       if(updateCustomGroupInfoResult!=null){
                           if(updateCustomGroupInfoResult.getResult() == 0){//成功
                               Toast.makeText(getContext(),"图像更换成功",Toast.LENGTH_SHORT).show();
                           }else{
                               Log.d("TRACER24","default fatal");
                           }
                       }
                    }
                    break;
                case 0:
                    // The badge number is the size of the members list in a successful applicant
                    // reply; three pending applicants show 3.
                    if(serial == asyncRequestMemberOfCustomGroup && result instanceof GetRequestedMemberOfCustomGroupResult) {
                        GetRequestedMemberOfCustomGroupResult getRequestedMemberOfCustomGroupResult = (GetRequestedMemberOfCustomGroupResult) result;
                        if (getRequestedMemberOfCustomGroupResult != null && getRequestedMemberOfCustomGroupResult.getResult() == 0) {
                            if (getRequestedMemberOfCustomGroupResult.getMembers() != null){
                                badge_view_with_text .setShowNum(true);
                                badge_view_with_text.setBadgeNum(getRequestedMemberOfCustomGroupResult.getMembers().size());
                                badge_view_with_text.redraw();
                                break;
                            }
                        }
                    }
                    // Reached on a stale serial, an error result or a null members list; the
                    // number is hidden rather than left at an old count.
                    badge_view_with_text .setShowNum(false);
                    badge_view_with_text .redraw();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The last modification that triggered a reload; an equal notification arriving again causes
     * no second load.
     */
    GetNotificationResult.CustomGroupModification lastCustomGroupModification ;
    /**
     * Receives modification lists from StateMachine for this group while the fragment is started
     * and visible.
     */
    private Handler customGroupModifyHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // The list is read from the data key; a missing list is ignored.
            ArrayList<GetNotificationResult.CustomGroupModification> customGroupModifications = data.getParcelableArrayList("data");
            if (customGroupModifications != null) {
                for (GetNotificationResult.CustomGroupModification customGroupModification : customGroupModifications) {
                    // Only modifications of customGroupModificationInfo that differ from the last
                    // one handled count; the first such entry triggers loadData, which does
                    // nothing while a load is still pending.
                    if (customGroupModification.getModifiedField().equals("customGroupModificationInfo")&&
                            (lastCustomGroupModification == null
                                    || !lastCustomGroupModification.equals(customGroupModification))) {
                        ELog.i(TAG, "custom group modified");
                        lastCustomGroupModification=customGroupModification;
                        //此处去查找新的，更新放在后续
                        loadData();
                        // Stops after the first matching entry, so one message starts at most one
                        // reload.
                        break;
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
}
