/*
 * Shows a grid of avatar images fetched from the server and lets the user pick one and set it as
 * their user icon. onCreate builds the grid around an empty list and then requests the image list
 * through AsyncInvokeAdapter. Replies come back on userInfoHandler, which sorts them by invoke
 * type and serial. Checking an item stores its index in changeImgPosition. Save uploads that
 * image's bytes together with the user GUID and the image GUID. On success it posts an EventBus
 * MODIFY_HEAD event and closes. Both requests share the ReturnUserpicture serial, so only the
 * reply to the latest request of either kind is acted on.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.qqt.adapter.ChangeImageAdapter;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetImageListBean;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetImageListResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QqtChangeImgActivity extends BaseActivity implements ChangeImageAdapter.OnItemClickListener, View.OnClickListener {


    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private ChangeImageAdapter mImagePickerAdapter;

    /**
     * Number of grid columns handed to the GridLayoutManager in initRecycle.
     */
    private int horizontalCount = 4;

    private static final String ASYNC_INVOKE_TYPE_USER_PICTURE = "returnUserPicture";
    private static final String ASYNC_INVOKE_TYPE_USER_HEAD = "returnHEADPicture";
    /**
     * Serial returned by the latest AsyncInvokeAdapter.invoke; getImageList and uploadHeadImg both
     * overwrite it, so a list reply that arrives after an upload has started no longer matches and
     * is dropped.
     */
    private int ReturnUserpicture;
    /**
     * Reads the invoke type, serial and result from the message bundle and acts by type; a reply
     * whose serial differs from ReturnUserpicture, or whose result is of another class, is dropped
     * with no message.
     */
    private Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int serial = b.getInt("serial");

            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_USER_PICTURE:
                    if (ReturnUserpicture == serial && (result instanceof GetImageListResult)) {
                        GetImageListResult r = (GetImageListResult) result;
                        if (r != null) {
                            // Only a result of 0 is handled; any other code leaves the grid as it
                            // was and shows nothing.
                            switch (r.getResult()) {
                                case 0:
                                    if (r.getImageListBeanList().size() > 0) {
                                        // The field is replaced by the reply's list, and this is
                                        // the list later indexed by changeImgPosition in
                                        // uploadHeadImg, getImageByte and the success event; -1 is
                                        // passed as the checked position, the same value this
                                        // class uses for no selection.
                                        listBeanList = r.getImageListBeanList();
                                        mImagePickerAdapter.notifyDataSetChanged(listBeanList,-1);
                                    } else {
                                        BuildUtils.setToast(QqtChangeImgActivity.this, "云端暂无头像数据.");
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_USER_HEAD:
                    if (ReturnUserpicture == serial && (result instanceof ChangeUserIconResult)) {
                        ChangeUserIconResult r = (ChangeUserIconResult) result;
                        if (r != null) {
                            // 0 posts the event and closes, 2 shows a retry toast, and any other
                            // code is ignored, leaving the screen open.
                            switch (r.getResult()) {
                                case 0:
                                    // Posts the chosen image URL as a MODIFY_HEAD event before
                                    // closing, so subscribers can update the shown avatar. The URL
                                    // is read from the entry at changeImgPosition in the current
                                    // listBeanList.
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_HEAD).setData(listBeanList.get(changeImgPosition).getImageUrl()));
                                    finish();
                                    break;
                                case 2:
                                    BuildUtils.setToast(QqtChangeImgActivity.this, "修改头像失败, 请重试.");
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
     * Backing data for the grid; it starts as an empty list, so indexes into it are valid only
     * after a successful image list reply.
     */
    private List<GetImageListBean> listBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_change_img);
        initView();
        // initRecycle must follow initView, which assigns mRecyclerView, and come before
        // getImageList so the adapter exists when the reply handler notifies it.
        initRecycle();
        getImageList();

    }


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_images);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }


    private void initRecycle() {
        mGridLayoutManager = new GridLayoutManager(this, horizontalCount);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(50);
        listBeanList =new ArrayList<>();
        mImagePickerAdapter = new ChangeImageAdapter(this,listBeanList);
        mRecyclerView.setAdapter(mImagePickerAdapter);
        mImagePickerAdapter.setOnItemClickListener(this);
    }

    /**
     * Starts the list fetch; its result reaches userInfoHandler under
     * ASYNC_INVOKE_TYPE_USER_PICTURE with the serial stored here.
     */
    private void getImageList() {
        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getImageList();
            }
        }, ASYNC_INVOKE_TYPE_USER_PICTURE, userInfoHandler);
    }

    @Override
    public void onMediaClick(View view, int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // changeImgPosition stays -1 until an item is checked, which blocks uploading with
                // nothing selected.
                if (changeImgPosition != -1) {
                    uploadHeadImg();
                } else {
                    BuildUtils.setToast(QqtChangeImgActivity.this, "请先选择需修改的头像!");
                }


                break;
        }
    }


    /**
     * 上传头像到云端
     */
    private void uploadHeadImg() {
        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // Runs on the background block and reads changeImgPosition at that moment, not at
                // the click.
                return UMSInteractive.getInstance().changeUserIcon(AppConfig.getInstance(QqtChangeImgActivity.this).getUserGUID(), listBeanList.get(changeImgPosition).getGUID(), "png", getImageByte());
            }
        }, ASYNC_INVOKE_TYPE_USER_HEAD, userInfoHandler);
    }


    /**
     * Records the checked index and refreshes the adapter with it; a later check replaces the
     * earlier one, so one image is chosen at a time.
     */
    @Override
    public void onMediaCheck(View view, int changeImgPosition) {
        this.changeImgPosition = changeImgPosition;
        mImagePickerAdapter.notifyDataSetChanged(listBeanList, this.changeImgPosition);
    }

    /**
     * Index into listBeanList of the checked image, -1 while none is checked.
     */
    private int changeImgPosition = -1;

    /**
     * 获取文件字节流,以便上传
     */
    private byte[] getImageByte() {
        return ImageUtil.getFileStream(listBeanList.get(changeImgPosition).getImageUrl());
    }


    /**
     * Back finishes the activity; false is returned for every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }
}
