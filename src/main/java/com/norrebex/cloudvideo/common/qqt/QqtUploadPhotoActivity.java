/*
 * Lets the user choose photos or a video, preview them in a grid, add a description and upload
 * them to a group in two asynchronous server steps. Selected paths arrive either through
 * onActivityResult or through an EventBus camera event. They are stored in pathResultList, and
 * showPhoto rebuilds the grid's dataList from them. On confirm, RequestUpload reads every file
 * into imageData on a worker thread, totals photoSize and asks the server for an upload slot.
 * asyncInvokeHandler then calls UploadPhoto or UploadVideo, and on success clears the selection
 * state, posts a refresh event and finishes. The EventBus registration made in initView is undone
 * in onDestroy.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.info.AdapterUploadGridView;
import com.norrebex.cloudvideo.common.qqt.customcamera.MyCameraActivity;
import com.norrebex.cloudvideo.common.qqt.util.SourcePickerManager;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.RequestUploadResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UploadResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CloudRows;
import com.norrebex.cloudvideo.util.GlideLoader;
import com.norrebex.cloudvideo.util.ImageUtil;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.manager.SelectionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the back and confirm views and as the item listener for the
 * photo grid.
 */
public class QqtUploadPhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout progressBarLarge;
    private TextView ivBack;
    private TextView tvTitle;
    private Button btnTitle;
    private GridView gvPhotoShow;

    private EditText etDescription;
    private String videoRotation = "0";
    /**
     * Each entry holds one key, "img", whose value is either a file path String or the Integer
     * drawable id of the add button. Entries follow the order of pathResultList, and the add
     * entry, when present, is always last.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Scratch map that showPhoto reassigns for every entry, so each entry in dataList gets its own
     * map.
     */
    Map<String, Object> mapPhoto = new HashMap<String, Object>();
    private AdapterUploadGridView adapter;
    private boolean landscape;
    private Bitmap[] videoCutImages; // 截帧图像
    private static final int MESSAGE_LOAD_PREVIEW_SUCCESS = 0;
    /**
     * pathResultList is null until the first selection arrives. After that, each new selection
     * clears and refills it rather than appending to it.
     */
    private ArrayList<String> pathResultList, pathResultListBuff;
    /**
     * Both values come from intent extras in initData. groupType must be numeric text, because
     * RequestUpload passes it to Integer.parseInt.
     */
    private String groupId, groupType;
    private final int ACTIVITY_REQUEST_SELECT_PHOTO = 161;
    /**
     * Used both by the PickerSourceActivity launch and by initPicker, so results from either one
     * reach the same branch in onActivityResult.
     */
    private int REQUEST_SELECT_IMAGES_CODE = 1;
    private int REQUEST_SELECT_IMAGES_CAMERA = 2;
    private int REQUEST_SELECT_IMAGES_VIDEO = 3;
    /**
     * Overwritten by every invoke call. Only a result carrying this serial is acted on in
     * asyncInvokeHandler.
     */
    private int asyncUploadSerial;
    /**
     * These tags are passed to AsyncInvokeAdapter.invoke and come back as "invokeType", so one
     * handler can route both steps.
     */
    private static final String ASYNC_INVOKE_TYPE_UPLOAD = "upload";
    private static final String ASYNC_INVOKE_TYPE_REQUEST_UPLOAD = "requestUpload";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qqt_qinqing_activity_upload_photo);
        // initView must run first, because showPhoto in initData needs gvPhotoShow to be set.
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initView, so a finished activity no longer receives
        // camera events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupid");
        groupType = getIntent().getStringExtra("grouptype");
        // With no paths, the grid shows only the add entry.
        showPhoto(null);

    }


    /**
     * Rebuilds dataList from listPath and installs a fresh adapter. For example, 3 paths give 4
     * entries, the 3 paths plus the add button, while 9 paths give 9 entries and no add button.
     */
    private void showPhoto(List<String> listPath) {
        dataList.clear();
        String[] from = {"img"};
        int[] to = {R.id.img};

        if (listPath != null) {
            for (int i = 0; i < (listPath.size()); i++) {
                mapPhoto = new HashMap<String, Object>();
                mapPhoto.put("img", listPath.get(i));
                dataList.add(mapPhoto);
            }
        }

        // 未满9张时追加“添加”按钮
        if (listPath == null || listPath.size() < 9) {
            mapPhoto = new HashMap<String, Object>();
            mapPhoto.put("img", R.drawable.qinqing_upload_add_1);
            dataList.add(mapPhoto);
        }

        // A new adapter is created on every call rather than updating the old one, so the grid
        // always reflects the current dataList.
        adapter = new AdapterUploadGridView(QqtUploadPhotoActivity.this, dataList, R.layout.upload_item_gridview, from, to);
        gvPhotoShow.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }


    private void initView() {
        // Registration happens once per onCreate, since initView is called only from there.
        EventBus.getDefault().register(this);
        ivBack = findViewById(R.id.iv_back);
        progressBarLarge = findViewById(R.id.progressBarLarge);
        // Stays hidden until RequestUpload shows it. The async handler hides it again on failure
        // or after an upload result.
        progressBarLarge.setVisibility(View.GONE);
        etDescription = findViewById(R.id.et_description);
        etDescription.setHint("这一刻的想法...");

        gvPhotoShow = (GridView) findViewById(R.id.gv_photo_show);
        gvPhotoShow.setOnItemClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_back) {

            // Clears both selection singletons, so the next time the screen opens, earlier picks
            // are not carried over.
            SourcePickerManager.getInstance().removeAll();
            SelectionManager.getInstance().removeAll();

            finish();
        } else if (id == R.id.tv_sure) {
            // Confirm does nothing but show a toast until at least one path has been selected.
            if (null == pathResultList || pathResultList.size() <= 0) {
                Toast.makeText(MainApp.getContext(), "请添加图片", Toast.LENGTH_SHORT).show();
            } else {
                RequestUpload();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored, which leaves the current selection and grid
        // unchanged.
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {

            if (null == pathResultList) {
                pathResultList = new ArrayList<String>();
            }
            pathResultList.clear();
            // The picker returns its selection as a serialized list of CloudRows, and getCloudFile
            // supplies each path in the order returned.
            List<CloudRows> dateList = (List<CloudRows>) data.getSerializableExtra("selectItems");
            for (int i = 0; i < dateList.size(); i++) {
                pathResultList.add(dateList.get(i).getCloudFile());
            }
            showPhoto(pathResultList);
        }
    }

    /**
     * Starts step one of the upload. It resets the byte total, loads every selected file off the
     * main thread, then requests an upload slot sized to the total.
     */
    private void RequestUpload() {
        progressBarLarge.setVisibility(View.VISIBLE);
        photoSize = 0;
        if (pathResultList == null || pathResultList.size() <= 0) return;
        try {
            imageData = new ArrayList<byte[]>();
            // 在后台线程读取所有文件并累计大小，再申请上传
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pathResultList.size(); i++) {
                        // If reading a file throws, this zero-length array is added instead.
                        // photoSize is unaffected, and imageData still has one entry per path.
                        byte[] imgData = new byte[0];
                        try {
                            imgData = PathDealUtil.getInstance().getFile(pathResultList.get(i));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // For example, files of 120000 and 80000 bytes leave photoSize at 200000
                        // when the request is sent.
                        photoSize = photoSize + imgData.length;
                        imageData.add(imgData);
                    }

                    // Invoked only after the loop finishes, so the size sent is the full total.
                    // The reply comes back through asyncInvokeHandler tagged as requestUpload.
                    asyncUploadSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {

                            return CSMInteractive.getInstance().RequestUpload(AppConfig.getInstance(QqtUploadPhotoActivity.this).getUserIDOrSTBID(),
                                    groupId, Integer.parseInt(groupType), photoSize);
                        }
                    }, ASYNC_INVOKE_TYPE_REQUEST_UPLOAD, asyncInvokeHandler);
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * imageData and photoSize are filled by the worker thread in RequestUpload and read by
     * UploadPhoto and UploadVideo after the server grants the request.
     */
    List<byte[]> imageData = null;
    long photoSize = 0;

    /**
     * Step two for photos. It sends every loaded file, together with the server address and uuid
     * from the grant and the description text, in one async call.
     */
    private void UploadPhoto(final RequestUploadResult rur) {

        final List<byte[]> finalImageData = imageData;
        if (finalImageData != null) {
            Log.i("devlog", "List<byte[]> finalImageData size=" + finalImageData.size());
            asyncUploadSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {

                    return CSMInteractive.getInstance().UploadPhoto(rur.getServerIp(), rur.getUuid(), AppConfig.getInstance(QqtUploadPhotoActivity.this).getUserIDOrSTBID(),
                            groupId, groupType, etDescription.getText().toString(), "1", finalImageData);

                }
            }, ASYNC_INVOKE_TYPE_UPLOAD, asyncInvokeHandler);
        }


    }

    /**
     * Step two for video. It appends one cover image to finalImageData, which is the same list
     * object as imageData, so the cover follows the file bytes and is not included in the
     * photoSize already sent.
     */
    private void UploadVideo(final RequestUploadResult rur) {
        final List<byte[]> finalImageData = imageData;
        if (finalImageData != null) {

            // 附带一张封面图
            if (pathResultList.get(0).endsWith(".ts")) {
                // A path ending in ".ts" gets the bundled banner_default drawable as its cover.
                Bitmap bitmap = null;
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner_default);
                finalImageData.add(ImageUtil.Bitmap2Bytes(bitmap));
                asyncUploadSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CSMInteractive.getInstance().UploadVideo(rur.getServerIp(), rur.getUuid(), AppConfig.getInstance(QqtUploadPhotoActivity.this).getUserIDOrSTBID(),
                                groupId, groupType, etDescription.getText().toString(), "1", finalImageData);
                    }
                }, ASYNC_INVOKE_TYPE_UPLOAD, asyncInvokeHandler);
            } else {
                // Any other video path gets its cover from a frame that
                // ImageUtil.getNetVideoBitmap loads for the first path.
                finalImageData.add(ImageUtil.Bitmap2Bytes(ImageUtil.getNetVideoBitmap(pathResultList.get(0))));
                asyncUploadSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CSMInteractive.getInstance().UploadVideo(rur.getServerIp(), rur.getUuid(), AppConfig.getInstance(QqtUploadPhotoActivity.this).getUserIDOrSTBID(),
                                groupId, groupType, etDescription.getText().toString(), "1", finalImageData);
                    }
                }, ASYNC_INVOKE_TYPE_UPLOAD, asyncInvokeHandler);

            }

        }

    }

    /**
     * Dispatches results of both async steps on the main thread. asyncUploadSerial holds the serial
     * of the most recent call, so a result from an older call is ignored.
     */
    private Handler asyncInvokeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_REQUEST_UPLOAD:
                    if (serial == asyncUploadSerial && result instanceof RequestUploadResult) {
                        RequestUploadResult requestUploadResult = (RequestUploadResult) result;
                        if (null == requestUploadResult) {
                            progressBarLarge.setVisibility(View.GONE);
                            Toast.makeText(QqtUploadPhotoActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // A result code of 0 means the server granted the upload. Any other
                            // code hides the progress bar and stops there.
                            if (requestUploadResult.getResult() != 0) {

                                progressBarLarge.setVisibility(View.GONE);
                                Toast.makeText(QqtUploadPhotoActivity.this, "失败！", Toast.LENGTH_SHORT).show();
                            } else {
                                // The kind of upload is chosen from the first grid entry: a path
                                // ending in ".ts" or ".mp4" means video, anything else means photos.
                                if (dataList.get(0).get("img").toString().endsWith(".ts") || dataList.get(0).get("img").toString().endsWith(".mp4")) {
                                    UploadVideo(requestUploadResult);
                                } else {
                                    UploadPhoto(requestUploadResult);
                                }

                            }
                        }
                    }

                    break;
                case ASYNC_INVOKE_TYPE_UPLOAD:

                    if (serial == asyncUploadSerial && result instanceof UploadResult) {
                        final UploadResult ur = (UploadResult) result;
                        if (null == ur) {
                            Toast.makeText(QqtUploadPhotoActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // A result code of 0 means the upload succeeded. Any other code only
                            // shows a toast, so the selection stays in place for another try.
                            if (ur.getResult() != 0) {

                                Toast.makeText(QqtUploadPhotoActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                            } else {
                                setResult(0);

                                // Selection state is cleared before finishing, just as the back
                                // button does.
                                SourcePickerManager.getInstance().removeAll();
                                SelectionManager.getInstance().removeAll();

                                // Announces the finished upload to other EventBus subscribers with
                                // message id REFRESE_QQT_FAMILYDATA and data 0.
                                EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_FAMILYDATA).setData(0));
                                finish();
                                Toast.makeText(QqtUploadPhotoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Runs for every upload-type message, whether or not the serial matched.
                    progressBarLarge.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_LOAD_PREVIEW_SUCCESS:
                    if (null != videoCutImages && videoCutImages.length != 0) {
                        for (int i = 0; i < videoCutImages.length; i++) {
                            Bitmap bitmap = videoCutImages[i];
                        }
                    }
                    break;
            }
        }

        ;
    };


    @Override

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a click on the last grid position opens the picker, with type "upload". Because
        // that position is chosen by index, it is the add entry when fewer than 9 paths are shown,
        // and the ninth photo otherwise.
        if (dataList.size() <= 9) {

            // 点击最后一项（添加按钮）时打开选择页
            if (position == dataList.size() - 1) {
                Intent intent = new Intent(this, PickerSourceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "upload");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_SELECT_IMAGES_CODE);
            }
        }
    }


    /**
     * Configures the shared ImagePicker to show both images and videos, capped at 9 items, with
     * thumbnails loaded through GlideLoader. Its result arrives under REQUEST_SELECT_IMAGES_CODE.
     */
    private void initPicker() {
        ImagePicker.getInstance()
                .setTitle("相册与视频")//设置标题
                .showImage(true)//是否展示图片
                .showVideo(true)//是否展示视频
                .setMaxCount(9)//最大选择图片, 视频数量
                .setImageLoader(new GlideLoader())//设置图片加载器
                .start(this, REQUEST_SELECT_IMAGES_CODE);
    }


    /**
     * Shows a bottom sheet with a camera option and an album option. The camera screen is started
     * with startActivity, so it never reports back through onActivityResult. The return value is
     * always 0.
     */
    public int showCaptureSourceDialog() {
        List<String> listItems = new ArrayList<>();
        listItems.add("手机拍照录制");
        listItems.add("从手机相册选择");
        DialogUIUtils.showBottomSheetAndCancel(this, listItems, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(QqtUploadPhotoActivity.this, MyCameraActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        initPicker();
                        break;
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
     * Delivered on the main thread, so it can update the grid directly. Only REFRESE_QQT_CAMERA
     * messages are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {

        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_CAMERA) {


            if (null == pathResultList) {
                pathResultList = new ArrayList<String>();
            }

            pathResultList.clear();
            // The event carries a single path, which replaces the whole selection. The grid then
            // shows that one item plus the add entry.
            pathResultList.add((String) msg.getData());
            showPhoto(pathResultList);

        }

    }
}
