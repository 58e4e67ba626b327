/*
 * Lets the user pick up to nine photos, add a text note and publish them in two server steps. The
 * grid shows the chosen paths plus an add tile, and tapping the last cell opens the album picker.
 * The picker's result comes back through onActivityResult, which merges the paths and redraws the
 * grid. Publishing first reads every file into memory and sends the total byte count in a
 * request-upload call. When that reply succeeds, its server address and id drive a second call
 * that sends the bytes and the note, and both calls report through one handler that matches
 * replies by serial number and finishes the screen on success.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.album.Album;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.RequestUploadResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UploadResult;
import com.norrebex.cloudvideo.util.PathDealUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView ivBack;
    private Button btnTitle;
    private TextView tvTitle;
    private EditText etDescription;
    private GridView gvPhotoShow;
    /**
     * Selected image paths in display order. It stays null until the picker first returns, and
     * publishing is refused while it is null or empty.
     */
    private ArrayList<String> pathResultList;
    /**
     * Paths from the most recent camera result. They are appended to pathResultList whenever a
     * picker result arrives.
     */
    private ArrayList<String> pathResultListBuff;
    /**
     * Backing rows for the grid adapter, one map per cell under the key "img". The value is either
     * a path string or, for the add tile, a drawable resource id.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private AdapterUploadGridView adapter;
    Map<String, Object> mapPhoto = new HashMap<>();
    /**
     * Request code that marks album picker results in onActivityResult.
     */
    private final int ACTIVITY_REQUEST_SELECT_PHOTO = 161;
    /**
     * Serial returned by the latest AsyncInvokeAdapter call. Each step overwrites it, so once the
     * upload starts, a late request-upload reply no longer matches.
     */
    private int uploadSerial;
    private static final String ASYNC_INVOKE_TYPE_REQUEST_UPLOAD = "requestUpload";
    private static final String ASYNC_INVOKE_TYPE_UPLOAD = "upload";
    /**
     * Progress overlay shown from the publish tap until a failure or the upload reply arrives.
     */
    private RelativeLayout progressBarLarge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qinqing_activity_upload_photo);
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData() {
        showPhoto(null);
    }

    /**
     * Rebuilds dataList from scratch and sets a new adapter, with each path in its own map. An add
     * tile is appended while fewer than nine photos are shown: three paths give four cells with
     * the tile last, nine paths give nine cells and no tile, and null gives just the tile.
     */
    private void showPhoto(List<String> pathList) {
        dataList.clear();
        String[] from = {"img"};
        int[] to = {R.id.img};
        if (pathList != null) {
            for (int i = 0; i < pathList.size(); i++) {
                mapPhoto = new HashMap<>();
                mapPhoto.put("img", pathList.get(i));
                dataList.add(mapPhoto);
            }
        }
        if (pathList == null || pathList.size() < 9) {
            mapPhoto = new HashMap<>();
            mapPhoto.put("img", R.drawable.qinqing_upload_add_1);
            dataList.add(mapPhoto);
        }
        adapter = new AdapterUploadGridView(this, dataList, R.layout.upload_item_gridview, from, to);
        gvPhotoShow.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        RelativeLayout titleImage = findViewById(R.id.title_image);

        btnTitle = findViewById(R.id.btn_title);
        tvTitle = findViewById(R.id.tv_title);
        progressBarLarge = findViewById(R.id.progressBarLarge);
        progressBarLarge.setVisibility(View.GONE);
        etDescription = findViewById(R.id.et_description);
        etDescription.setHint("这一刻的想法...");
        gvPhotoShow = findViewById(R.id.gv_photo_show);
        gvPhotoShow.setOnItemClickListener(this);

        tvTitle.setVisibility(View.GONE);
        btnTitle.setText("发表");
        btnTitle.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Publishing needs at least one selected path; otherwise a toast asks the user to add
        // pictures and no request is sent.
        if (id == R.id.btn_title) {
            if (pathResultList != null && pathResultList.size() > 0) {
                RequestUpload();
            } else {
                Toast.makeText(MainApp.getContext(), "请添加图片", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results go to the buffer, and album results replace the main list; the buffer is
        // then appended. For example, an album pick of [a, b] followed by a camera shot c yields
        // [a, b, c].
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_REQUEST_SELECT_PHOTO) {
                String type = data.getStringExtra("type");
                if (type != null && type.equals("CAMERA")) {
                    pathResultListBuff = (ArrayList<String>) Album.parseResult(data);
                } else {
                    pathResultList = (ArrayList<String>) Album.parseResult(data);
                }
                // A camera result can arrive before any album pick, so the list is created here
                // before the buffer is appended.
                if (pathResultList == null) {
                    pathResultList = new ArrayList<>();
                }
                if (pathResultListBuff != null) {
                    pathResultList.addAll(pathResultListBuff);
                }
                showPhoto(pathResultList);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with no looper argument, so it binds to the thread that builds the activity and
     * handles replies there. Each message's bundle carries the call type, its serial and a
     * parcelable result.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_REQUEST_UPLOAD:
                    // uploadSerial holds the serial of the latest call only, so replies to an
                    // earlier call are ignored here.
                    if (serial == uploadSerial) {
                        if (result instanceof RequestUploadResult) {
                            RequestUploadResult requestUploadResult = (RequestUploadResult) result;
                            if (requestUploadResult != null) {
                                // A non-zero result code ends the attempt and hides the overlay.
                                // Zero moves on to sending the bytes with the server details from
                                // this reply, leaving the overlay visible.
                                if (requestUploadResult.getResult() != 0) {
                                    progressBarLarge.setVisibility(View.GONE);
                                    Toast.makeText(UploadPhotoActivity.this, "失败！", Toast.LENGTH_SHORT).show();
                                } else {
                                    UploadPhoto(requestUploadResult);
                                }
                            } else {
                                progressBarLarge.setVisibility(View.GONE);
                                Toast.makeText(UploadPhotoActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // Only a matching upload reply acts: success sets RESULT_CANCELED and finishes,
                // and failure shows a toast. The overlay is hidden below in every case.
                case ASYNC_INVOKE_TYPE_UPLOAD:
                    if (serial == uploadSerial) {
                        if (result instanceof UploadResult) {
                            UploadResult uploadResult = (UploadResult) result;
                            if (uploadResult != null) {
                                if (uploadResult.getResult() != 0) {
                                    Toast.makeText(UploadPhotoActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                                } else {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                    Toast.makeText(UploadPhotoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(UploadPhotoActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    progressBarLarge.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Image bytes and their summed length from the last publish tap. RequestUpload fills both, and
     * the later upload step sends imageData.
     */
    List<byte[]> imageData = null;
    long photoSize = 0;

    /**
     * Reads each selected file in order into imageData and adds its length to photoSize. A file
     * whose read throws is skipped and counts toward neither, so files of 120000 and 80000 bytes
     * make the request ask for 200000 bytes.
     */
    private void RequestUpload() {
        progressBarLarge.setVisibility(View.VISIBLE);
        photoSize = 0;
        if (pathResultList != null && pathResultList.size() > 0) {
            imageData = new ArrayList<>();
            for (int i = 0; i < pathResultList.size(); i++) {
                byte[] data;
                try {
                    data = PathDealUtil.getInstance().readStream(pathResultList.get(i));
                    photoSize += data.length;
                    imageData.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The block reads the user and group ids from AppConfig when it runs. Integer.parseInt
            // throws NumberFormatException if the stored group type is not a decimal integer.
            uploadSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    AppConfig appConfig = AppConfig.getInstance(UploadPhotoActivity.this);
                    String userGUID = appConfig.getUserGUID();
                    String grpGUID = appConfig.getGrpGUID();
                    int grpType = Integer.parseInt(appConfig.getGroupType());
                    return CSMInteractive.getInstance().RequestUpload(userGUID, grpGUID, grpType, photoSize);
                }
            }, ASYNC_INVOKE_TYPE_REQUEST_UPLOAD, asyncInvokeHandler);
        }
    }

    /**
     * Sends the bytes gathered by RequestUpload to the server address and id from the
     * request-upload reply, with the description text read when the block runs. Nothing is sent if
     * imageData is null, and the new serial replaces the request-upload one.
     */
    private void UploadPhoto(RequestUploadResult requestUploadResult) {
        final List<byte[]> finalImageData = imageData;
        if (finalImageData != null) {
            Log.i("litao", "List<byte[]> finalImageData size=" + finalImageData.size());
            uploadSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    AppConfig appConfig = AppConfig.getInstance(UploadPhotoActivity.this);

                    String serverAddress = requestUploadResult.getServerIp();
                    String UUID = requestUploadResult.getUuid();
                    String userGUID = appConfig.getUserGUID();
                    String tagGUID = appConfig.getGrpGUID();
                    String groupType = appConfig.getGroupType();
                    String msgContent = etDescription.getText().toString();
                    return CSMInteractive.getInstance().UploadPhoto(serverAddress,
                            UUID,
                            userGUID,
                            tagGUID,
                            groupType,
                            msgContent,
                            "1",
                            finalImageData);
                }
            }, ASYNC_INVOKE_TYPE_UPLOAD, asyncInvokeHandler);
        }
    }

    /**
     * Only the last cell opens the picker, which is limited to nine images and given the current
     * selection; other cells do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dataList.size() <= 9) {
            if (position == dataList.size() - 1) {
                Album.startAlbum(this, ACTIVITY_REQUEST_SELECT_PHOTO, 9, pathResultList);
            }
        }
    }
}
