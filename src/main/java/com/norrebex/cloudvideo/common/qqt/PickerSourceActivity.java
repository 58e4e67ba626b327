/*
 * Shows the user's cloud storage items in a grid, images first and then videos. The "type" extra
 * picks the mode. In "upload" mode the user picks up to 9 items and they are returned to the
 * caller. Other modes delete the selected items, or upload new media from the camera or the
 * gallery. Loading is a chain: an image-list request, then a video-list request, then a delete or
 * upload restarts the chain. asyncRequestSerial makes sure only the newest request's response is
 * used. The selection lives in the SourcePickerManager singleton, so every exit path and every
 * successful delete clears it.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.qqt.adapter.SourcePickerAdapter;
import com.norrebex.cloudvideo.common.qqt.customcamera.MyCameraActivity;
import com.norrebex.cloudvideo.common.qqt.util.SourcePickerManager;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CloudRows;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserCloudListResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.GlideLoader;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.bean.MediaFile;
import com.xzh.imagepicker.manager.SelectionManager;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickerSourceActivity extends BaseActivity implements SourcePickerAdapter.OnItemClickListener {
    /**
     * Column count for the grid; with 4, positions 0 to 3 form the first row.
     */
    private int horizontalCount = 4;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Static, so it outlives the activity; it is overwritten with each image encoded in
     * onActivityResult and getMsg.
     */
    private static byte[] byteArray = null;//照片缓存
    /**
     * Public and static, reassigned on every decode; it always holds the most recently decoded
     * bitmap, not one per upload.
     */
    public static Bitmap photo = null;//拍照返回Bitmap信息
    private TextView txt_upload, txt_add;
    /**
     * Read once from the "type" extra. "upload" returns a selection; any other value means
     * delete/upload mode. "del" also raises the selection cap to the list size once the videos
     * load.
     */
    private String type;

    /**
     * These keys come back in the handler's message as "invokeType" and select the branch there.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_IMAGE_LIST = "upload_IMAGE";
    private static final String ASYNC_INVOKE_TYPE_GET_VIDEO_LIST = "upload_VIDEO";
    private static final String ASYNC_INVOKE_TYPE_DEL_CLOUD_FILES = "del_VIDEO";

    private RelativeLayout progressBarLarge;
    /**
     * Each invoke overwrites this, so the handler acts only on the response whose serial matches
     * the newest request and ignores older ones.
     */
    private int asyncRequestSerial;
    /**
     * The same instance is shared with the adapter; the handler edits it in place and then
     * notifies the adapter, so it must not be replaced.
     */
    private List<CloudRows> mMediaFileList;
    private SourcePickerAdapter sourcePickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_source_picker);
        // Registration lets getMsg receive REFRESE_QQT_CAMERA messages while this activity exists;
        // onDestroy unregisters before the base teardown.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        // initConfig must set type before initView reads it. initData can start a request before
        // initRecycle creates the list and adapter, because the handler runs on the main thread
        // and cannot see the response until onCreate returns.
        initConfig();
        initView();
        initData();
        initRecycle();
        initClick();
    }

    private void initClick(){

    }

    /**
     * 初始化配置选项
     */
    private void initConfig() {
        // The launching intent must carry extras with a "type" string, since initView and
        // onMediaCheck call type.equals on it.
        type = this.getIntent().getExtras().getString("type");
    }

    /**
     * Every full refresh starts here. The image branch of the handler replaces the list and then
     * requests videos.
     */
    private void initData() {
        asyncRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getUserCloudStorageList(AppConfig.getInstance( PickerSourceActivity.this).getUserIDOrSTBID(), "image");
            }
        }, ASYNC_INVOKE_TYPE_GET_IMAGE_LIST, asyncInvokeHandler);
    }

    /**
     * Called only from the handler after a successful image response; its rows are appended to the
     * images, not swapped in for them.
     */
    private void initDataVideo() {
        asyncRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getUserCloudStorageList(AppConfig.getInstance( PickerSourceActivity.this).getUserIDOrSTBID(), "video");
            }
        }, ASYNC_INVOKE_TYPE_GET_VIDEO_LIST, asyncInvokeHandler);
    }




    /**
     * Sends all selected ids as one comma-separated string, e.g. ids 12, 15 and 20 become
     * "12,15,20" once the trailing comma is removed.
     */
    private void DelData() {
        final StringBuffer buf = new StringBuffer();
        // Keeps deleteCharAt from running on an empty buffer, where length() - 1 would be -1.
        if (SourcePickerManager.getInstance().getSelects().size()>0){
            for (int i=0;i<SourcePickerManager.getInstance().getSelects().size();i++){
                buf.append(SourcePickerManager.getInstance().getSelects().get(i).getId());
                buf.append(",");
            }
            buf.deleteCharAt(buf.length() - 1);
        }

        asyncRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // buf is final so the anonymous block can read it, and it is complete before
                // invoke runs the block.
                return UMSInteractive.getInstance().cloudDel(AppConfig.getInstance( PickerSourceActivity.this).getUserIDOrSTBID(), buf.toString());
            }
        }, ASYNC_INVOKE_TYPE_DEL_CLOUD_FILES, asyncInvokeHandler);
    }



    /**
     * 初始化视图
     */
    private void initView() {
        progressBarLarge = (RelativeLayout) findViewById(R.id.progressBarLarge);
        progressBarLarge.setVisibility(View.GONE);

        // Upload mode fixes the cap at 9 before any load; the other modes set their cap later in
        // the handler.
        if (type.equals("upload")) {
            SourcePickerManager.getInstance().setMaxCount(9);

            // Upload mode never looks up or wires txt_upload, so the camera/gallery sheet is
            // reachable only in the other modes.
            findViewById(R.id.canel).setVisibility(View.INVISIBLE);
            txt_add = (TextView) findViewById(R.id.add);
            txt_add.setText("确定");
            txt_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commitSelectPic();
                }
            });
        } else {
            txt_upload = (TextView) findViewById(R.id.upload);
            findViewById(R.id.canel).setVisibility(View.VISIBLE);
            txt_add = (TextView) findViewById(R.id.add);
            txt_add.setText("删除");
            txt_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing selected only a toast appears, so DelData always runs with at
                    // least one id.
                    if (SourcePickerManager.getInstance().getSelects().size()==0){
                        BuildUtils.setToast(PickerSourceActivity.this, "请先选择需删除的内容");
                    }else{
                        DelData();
                    }


                }
            });
            findViewById(R.id.canel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuildUtils.setToast(PickerSourceActivity.this, "此功能暂未开放!");

                }
            });
            txt_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCaptureSourceDialog();
                }
            });

        }

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_images);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection lives in a singleton and would survive this screen, so it is
                // cleared before leaving; onKeyDown does the same for the hardware back key.
                SourcePickerManager.getInstance().removeAll();
                finish();
            }
        });
    }

    /**
     * 初始化recycleView
     */
    private void initRecycle() {


        mGridLayoutManager = new GridLayoutManager(this, horizontalCount);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        //recycleView缓存加载设置
        mRecyclerView.setItemViewCacheSize(50);//设置在内存中可以缓存更多的view，避免频繁滚动时重复加载

        mMediaFileList = new ArrayList<>();
        // The adapter gets the same list instance that the handler fills later.
        sourcePickerAdapter = new SourcePickerAdapter(this, mMediaFileList);
        mRecyclerView.setAdapter(sourcePickerAdapter);
        sourcePickerAdapter.setOnItemClickListener(this);

    }


    @Override
    public void onMediaClick(View v, int position) {

    }


    @Override
    public void onMediaCheck(View v, int position) {

        CloudRows cloudRow = sourcePickerAdapter.getCloudRows(position);
        // Only upload mode enforces type rules; other modes add any row, limited only by the
        // manager's cap.
        if (type.equals("upload")) {
            boolean isOk = false;
            if (cloudRow != null) {

                // Only the first selected row is checked. If it is a video, a different video is
                // refused and an image is refused, while a row that is neither is added. If it is
                // an image, videos are refused and anything else is added. With no selection, any
                // row is offered to the manager.
                if (SourcePickerManager.getInstance().getSelects().size()>0){
                    if (SourcePickerManager.getInstance().getSelects().get(0).getFileType().contains("video")){
                        if (cloudRow.getFileType().contains("video")){
                            // The only video passed to the manager here is the one already
                            // selected, matched by getCloudFile; what happens next is up to
                            // addImageToSelectList.
                            if (cloudRow.getCloudFile().equals(SourcePickerManager.getInstance().getSelects().get(0).getCloudFile())){
                                isOk = SourcePickerManager.getInstance().addImageToSelectList(cloudRow);
                            }else{
                                Toast.makeText(PickerSourceActivity.this, "只能选择一个视频文件", Toast.LENGTH_SHORT).show();
                            }
                        }else if (cloudRow.getFileType().contains("image")){
                            Toast.makeText(PickerSourceActivity.this, "图片和视频不能同时选择", Toast.LENGTH_SHORT).show();
                        }else{
                            isOk = SourcePickerManager.getInstance().addImageToSelectList(cloudRow);
                        }
                    }else if (SourcePickerManager.getInstance().getSelects().get(0).getFileType().contains("image")){
                        if (cloudRow.getFileType().contains("video")){
                            Toast.makeText(PickerSourceActivity.this, "图片和视频不能同时选择", Toast.LENGTH_SHORT).show();
                        }else{
                            isOk = SourcePickerManager.getInstance().addImageToSelectList(cloudRow);
                        }
                    }

                }else{
                    isOk = SourcePickerManager.getInstance().addImageToSelectList(cloudRow);
                }


                // Only a successful change redraws its cell. A refusal while exactly 9 rows are
                // selected is reported as hitting the cap; the type refusals above already showed
                // their own toast.
                if (isOk) {
                    sourcePickerAdapter.notifyItemChanged(position);
                } else {
                    if (SourcePickerManager.getInstance().getSelects().size() == 9 && type.equals("upload")) {
                        Toast.makeText(this, String.format(getString(R.string.select_image_max), 9), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else {
            // In "del" mode the cap equals the whole list size once videos load, so any row can be
            // added.
            if (SourcePickerManager.getInstance().addImageToSelectList(cloudRow)) {
                sourcePickerAdapter.notifyItemChanged(position);
            }

        }


    }


    /**
     * 选好照片确定回调
     */
    private void commitSelectPic() {


        // The selection is copied into a new ArrayList for the "selectItems" result; the singleton
        // selection is not cleared on this path.
        ArrayList<CloudRows> cloudRows = new ArrayList<CloudRows>(SourcePickerManager.getInstance().getSelects());//选择的照片集合
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectItems", cloudRows);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the selection and finishes; every key, back included, then returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SourcePickerManager.getInstance().removeAll();
            finish();
        }
        return false;
    }

    /**
     * Created without a Looper argument, it binds to the thread building the activity, the main
     * thread. So every branch can touch views and mMediaFileList directly.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeTypeKey = data.getString("invokeType");
            int asyncSerial = data.getInt("serial");
            // The result may be any BaseResult subtype; the list branches check its type with
            // instanceof before casting.
            BaseResult result = data.getParcelable("result");

            switch (invokeTypeKey) {

                case ASYNC_INVOKE_TYPE_GET_IMAGE_LIST://照片列表
                    // A stale response is dropped. For example, if initData ran twice, only the
                    // response carrying the second serial gets past this check.
                    if (asyncSerial == asyncRequestSerial && result instanceof GetUserCloudListResult) {
                        GetUserCloudListResult info = (GetUserCloudListResult) result;
                        if (info != null) {
                            if (info.getResult() == 0) {
                                // The list is cleared and refilled without a notify; the adapter
                                // is told only after the video response arrives.
                                mMediaFileList.clear();
                                mMediaFileList.addAll(info.getList());
                                // Calling initDataVideo overwrites asyncRequestSerial with the video
                                // request's serial, which is what lets the video branch below pass
                                // its serial check.
                                initDataVideo();
                            } else {
                                Toast.makeText(PickerSourceActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //请求响应失败
                            Toast.makeText(PickerSourceActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case ASYNC_INVOKE_TYPE_GET_VIDEO_LIST://视频列表
                    if (asyncSerial == asyncRequestSerial && result instanceof GetUserCloudListResult) {
                        GetUserCloudListResult info = (GetUserCloudListResult) result;
                        if (info != null) {
                            if (info.getResult() == 0) {
                                // Both paths notify, because the image branch changed the list
                                // without telling the adapter.
                                if (info.getList().size() > 0) {
                                    mMediaFileList.addAll(info.getList());
                                    sourcePickerAdapter.notifyDataSetChanged();

                                } else {
                                    sourcePickerAdapter.notifyDataSetChanged();
                                }

                                // In "del" mode the cap becomes the combined count; e.g. 5 images
                                // and 3 videos allow all 8 to be selected.
                                if (type.equals("del")) {
                                    SourcePickerManager.getInstance().setMaxCount(mMediaFileList.size());//设置选择最大值
                                }

                                // This count covers images and videos together, so the toast shows
                                // only when both lists came back empty.
                                if (mMediaFileList.size() == 0) {
                                    Toast.makeText(PickerSourceActivity.this, "暂无数据,请联系管理员!", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(PickerSourceActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //请求响应失败
                            Toast.makeText(PickerSourceActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The progress view is hidden for every video response, even one dropped by
                    // the serial check.
                    progressBarLarge.setVisibility(View.GONE);
                    break;
                case ASYNC_INVOKE_TYPE_DEL_CLOUD_FILES://删除返回
                    // A successful delete clears the selection and restarts the full
                    // image-then-video reload.
                    if (asyncSerial == asyncRequestSerial && result instanceof BaseResult) {

                        if (result != null) {
                            if (result.getResult() == 0) {
                                SourcePickerManager.getInstance().removeAll();
                                initData();//重新刷新列表数据
                            } else {
                                Toast.makeText(PickerSourceActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //请求响应失败
                            Toast.makeText(PickerSourceActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    List<byte[]> imageData = null;
    long photoSize = 0;

    /**
     * Always returns 0. Position 0 starts the camera screen without a request code; position 1
     * opens the gallery picker, whose result comes back through onActivityResult.
     */
    public int showCaptureSourceDialog() {


        List<String> lists = new ArrayList<>();
        lists.add("手机拍照录制");
        lists.add("从手机相册选择");

        DialogUIUtils.showBottomSheetAndCancel(PickerSourceActivity.this, lists, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    Intent mIntent = new Intent(PickerSourceActivity.this, MyCameraActivity.class);
                    PickerSourceActivity.this.startActivity(mIntent);
                } else if (position == 1) {
                    initPicker();
                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }
        }).show();

        return 0;
    }


    /**
     * onActivityResult matches this code so it handles only the gallery picker's result.
     */
    private int REQUEST_SELECT_IMAGES_CODE = 0x01;

    private void initPicker() {
        // Clears the picker library's own selection singleton before it opens.
        SelectionManager.getInstance().getSelects().clear();

        ImagePicker.getInstance()
                .setTitle("相册与视频")//设置标题
                .showImage(true)//是否展示图片
                .showVideo(true)//是否展示视频
                .setMaxCount(9)//最大选择图片数量
                .setImageLoader(new GlideLoader())//设置图片加载器
                .start(PickerSourceActivity.this, REQUEST_SELECT_IMAGES_CODE);

    }

    private ArrayList<String> pathResultList;

    /**
     * 相册选择回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {

            // A new list is made for each result, so bytes from an earlier upload are not sent
            // again.
            imageData = new ArrayList<byte[]>();

            // pathResultList is created once, then reused and cleared for each result.
            if (pathResultList == null)
                pathResultList = new ArrayList<>();

            pathResultList.clear();

            // The picker returns its chosen MediaFile items under "selectItems"; only their paths
            // are kept.
            List<MediaFile> list = (List<MediaFile>) data.getSerializableExtra("selectItems");

            for (int i = 0; i < list.size(); i++) {
                pathResultList.add(list.get(i).getPath());
            }

            // The first chosen path decides the branch: if it contains "jpg" or "png", or its
            // name is that of another image type (jpeg, gif, ...), every chosen file is treated
            // as an image; otherwise only the first file is uploaded as a video. The picker
            // allows up to 9 files.
            if (pathResultList.get(0).contains("jpg") ||
                    pathResultList.get(0).contains("png") ||
                    String.valueOf(URLConnection.guessContentTypeFromName(pathResultList.get(0))).startsWith("image/")) {
                for (int i = 0; i < pathResultList.size(); i++) {
                    byteArray = new byte[0];
                    try {
                        // Each path is decoded into the shared static photo, then re-encoded
                        // below.
                        photo = BitmapFactory.decodeFile(pathResultList.get(i).toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect; every image is
                    // re-encoded as PNG to match the "png" extension sent with the upload.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, output);//第一参数是格式，第二个参数是品质，第三个参数是流
                    byteArray = output.toByteArray();
                    imageData.add(byteArray);
                }
                // All images go up in one request through cloudUploadArray, not one request per
                // file.
                uploadCloudArray(PickerSourceActivity.this, imageData);
            }else{
                try{
                    // readStream loads the whole file at the first path into memory, and it is
                    // sent with the "mp4" extension whatever its real format.
                    uploadCloudVideo(PickerSourceActivity.this, PathDealUtil.getInstance().readStream(pathResultList.get(0)));
                }catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }
    }


    //接收消息，处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) throws Exception {
        // Only REFRESE_QQT_CAMERA messages are handled, and their data is a file path. Here an
        // image is recognised only by a "jpg" or "png" substring, with no name-based guess as in
        // onActivityResult; any other path is read and uploaded as a video.
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_CAMERA) {
            if (((String) msg.getData()).contains("jpg") ||
                    ((String) msg.getData()).contains("png")) {
                try {
                    photo = BitmapFactory.decodeFile((String) msg.getData());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, output);//第一参数是格式，第二个参数是品质，第三个参数是流
                byteArray = output.toByteArray();
                // A single camera image goes through uploadCloud, one request per capture.
                uploadCloud(PickerSourceActivity.this, byteArray);
            } else {
                uploadCloudVideo(PickerSourceActivity.this, PathDealUtil.getInstance().readStream((String) msg.getData()));

            }
        }
    }


    /**
     * 视频上传云盘
     */
    private void uploadCloudVideo(final Context mContext, final byte[] mByteArray) {
        // Each upload gets its own new Thread, so the call in run() happens off the main thread.
        // On success initData restarts the list load, and its response is handled by
        // asyncInvokeHandler.
        new Thread() {
            @Override
            public void run() {
                BaseResult result =
                        UMSInteractive.getInstance().cloudUpload(AppConfig.getInstance(mContext).getUserIDOrSTBID(),
                                "video", "mp4",mByteArray);
                if (result.getResult() == 0) {
                    ToastUtils.showShort("视频上传成功！");
                    initData();
                } else {
                    ToastUtils.showShort("视频上传失败！");
                }
            }
        }.start();
    }

    /**
     * 图片上传云盘
     */
    private void uploadCloud(final Context mContext, final byte[] mByteArray) {
        // Same flow as uploadCloudVideo, with "image" and "png" in place of the video type and
        // extension.
        new Thread() {
            @Override
            public void run() {
                BaseResult result =
                        UMSInteractive.getInstance().cloudUpload(AppConfig.getInstance(mContext).getUserIDOrSTBID(),
                                "image", "png", mByteArray);
                if (result.getResult() == 0) {
                    ToastUtils.showShort("截图上传成功！");
                    initData();
                } else {
                    ToastUtils.showShort("截图上传失败！");
                }
            }
        }.start();
    }


    /**
     * 图片列表上传云盘
     */
    private void uploadCloudArray(final Context mContext, final List<byte[]> mByteArray) {
        // The whole list goes in one cloudUploadArray call, so a single result decides one success
        // or failure toast for all the images.
        new Thread() {
            @Override
            public void run() {
                BaseResult result =
                        UMSInteractive.getInstance().cloudUploadArray(AppConfig.getInstance(mContext).getUserIDOrSTBID(),
                                "image", "png", mByteArray);
                if (result.getResult() == 0) {
                    ToastUtils.showShort("截图上传成功！");
                    initData();
                } else {
                    ToastUtils.showShort("截图上传失败！");
                }
            }
        }.start();
    }
}
