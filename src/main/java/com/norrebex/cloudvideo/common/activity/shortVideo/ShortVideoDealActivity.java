/*
 * Lets the user pick a cover frame from a short video, then transcodes the video twice before
 * handing off to the commit screen. onCreate reads the intent, fixes the orientation, builds the
 * layout and calls loadFile, whose background thread reads duration and rotation metadata and
 * extracts ten scaled frames. The loader thread and the transcoder callbacks report only by
 * posting messages to the main-thread handler, which fills the thumbnail strip, shows progress and
 * drives the next step. Tapping next saves the selected frame as a JPEG and runs
 * doTranscode(true); that pass's success message triggers doTranscode(false), and the second
 * pass's success launches ShortVideoCommitActivity with both output paths. The transcodingMobile
 * flag is the shared state that tells the handler which pass is running.
 */
package com.norrebex.cloudvideo.common.activity.shortVideo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.media.AVTranscoder;
import com.norrebex.util.ELog;
import com.norrebex.util.EWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 短视频处理页面
 *
 */

public class ShortVideoDealActivity extends BaseActivity implements View.OnClickListener, AVTranscoder.EventListener {
    /**
     * Extra keys read by getIntentInfo; callers must supply values under these names, and the
     * forward intent to the commit screen repeats most of the same names as literal strings.
     */
    public static final String INTENT_USER_ID_KEY = "userId";
    public static final String INTENT_USER_TYPE_KEY = "userType";
    public static final String INTENT_USER_PASSWORD_KEY = "userPassword";
    public static final String INTENT_VIDEO_PATH_KEY = "videoPath";
    public static final String INTENT_LANDSCAPE = "landscape";
    public static final String INTENT_VIDEOTYPE_KEY = "videoUseType";
    public static final String INTENT_WEBSITEID_KEY = "websiteid";
    public static final String INTENT_PUBLISHPOWER_KEY = "publishpower";
    public static final String INTENT_COLUMNID_KEY = "columnId";
    public static final String INTENT_ADDRCONFIG_KEY = "addrConfig";
    public static final String INTENT_AREAID_KEY = "areaId";
    public static final String INTENT_SERVICE_TYPE_KEY = "serviceType";
    public static final String INTENT_SUB_SERVICE_TYPE_KEY = "subServiceType";

    /**
     * Request code passed to startActivityForResult for the commit screen and checked again in
     * onActivityResult.
     */
    public static final int ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT = 1;
    /**
     * Boolean extra key; a true value in the returned data makes this screen set its own result
     * and finish.
     */
    public static final String ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT_EXTRA_KEY_RESULT = "result";

    private static final String TAG = "ShortVideoDealActivity";

    /**
     * Message codes posted to the handler by the loader thread and by the transcoder callbacks.
     */
    private static final int MESSAGE_LOAD_PREVIEW_SUCCESS = 0;
    private static final int MESSAGE_LOAD_PREVIEW_FAIL = 1;
    private static final int MESSAGE_TRANSCODE_FAIL = 2;
    private static final int MESSAGE_TRANSCODE_SUCCESS = 3;
    private static final int MESSAGE_TRANSCODE_INTERRUPT = 4;
    private static final int MESSAGE_TRANSCODE_PROGRESS_UPDATE = 5;
    /**
     * Bundle key that carries the raw progress value the transcoder reports for the pass now
     * running.
     */
    private static final String MESSAGE_TRANSCODE_PROGRESS_KEY = "progress";

    /**
     * Number of frames sampled and of thumbnail views created; the loops in onDestroy and
     * selectPreviewImage assume the thumbnail array holds exactly this many views.
     */
    private static final int MAX_VIDEO_CUT_IMAGE_COUNT = 10;

    //预览图
    private ImageView previewImageView;
    //短视频裁剪的图片预览
    private ImageView[] shortCutImageViews;
    //取消按钮
    private ImageButton cancelImageButton;
    //下一步按钮
    private ImageButton nextImageButton;
    //读取的进度动画
    private ProgressBar loadingProgress;
    //显示裁剪图片的linearLayout
    private LinearLayout videoCutLinearLayout;
    //读取视频文件显示的文字
    private TextView loadingText;

    //横屏还是竖屏，true：横屏，false：竖屏
    private boolean landscape;
    /**
     * Video length in milliseconds, copied from the metadata by the loader thread only when it is
     * positive, and forwarded to the commit screen.
     */
    private int duration;
    private String userId;
    private String userType;
    private String userPassword;
    /**
     * The source is given either by videoPath or by videoUri; videoUri is read only when the path
     * extra is missing or empty.
     */
    private String videoPath = "";
    private Uri videoUri = null;


    /**
     * Pass-through values, forwarded unchanged to ShortVideoCommitActivity.
     */
    private String columnId;
    private String websiteid;
    private String publishpower;
    private String addrConfig;
    private String areaId;
    private String serviceType;
    private String subServiceType;

    //视频转码相关
    private AVTranscoder transcoder;

    //转码进度
    private int progress;

    //缩略图片数组
    private Bitmap[] videoCutImages;

    //选中的当前index
    private int videoCutImageSelectIndex;

    //转码后的视频在本地的路径
    private String mobileVideoPath;
    /**
     * Output path of the second pass, the .ts file, set by doTranscode(false).
     */
    private String stbVideoPath;

    //正常情况下VideoCutImage的宽度和高度
    private int normalVideoCutWidth;
    /**
     * Full strip height; selectPreviewImage shrinks the unselected thumbnails to 90% of this
     * value.
     */
    private int normalVideoCutHeight;

    /**
     * Path of the saved JPEG cover; it is null until next is tapped for the first time.
     */
    private String videoCutImageSavePath;

    //视频旋转方向，取值为元数据中的角度
    private String videoRotation = "0";
    /**
     * Read from the intent and forwarded to the commit screen unchanged.
     */
    private String videoUseType;
    MediaMetadataRetriever mmr;
    /**
     * Created while the activity is constructed on the main thread, so every message from the
     * loader thread or the transcoder runs on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOAD_PREVIEW_SUCCESS:
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    // Thumbnails are enabled only at this point, so a tap before loading finishes
                    // cannot reach selectPreviewImage while the bitmaps are still missing.
                    int length = videoCutImages == null ? 0 : videoCutImages.length;
                    for (int index = 0; index < length; index++) {
                        shortCutImageViews[index].setImageBitmap(videoCutImages[index]);
                        shortCutImageViews[index].setEnabled(true);
                    }

                    // Selecting index 0 shows the first frame in the preview and enlarges its
                    // thumbnail as the default cover.
                    if (length != 0) {
                        selectPreviewImage(0);
                    }
                    Toast.makeText(ShortVideoDealActivity.this, "请选择视频封面",
                            Toast.LENGTH_SHORT).show();

                    // initView hides both buttons; they return only when loading ends. On failure
                    // only cancel comes back, so next cannot run without frames.
                    cancelImageButton.setVisibility(View.VISIBLE);
                    nextImageButton.setVisibility(View.VISIBLE);

                    break;
                case MESSAGE_LOAD_PREVIEW_FAIL:
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    Toast.makeText(ShortVideoDealActivity.this, "加载视频文件失败",
                            Toast.LENGTH_SHORT).show();
                    cancelImageButton.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_TRANSCODE_FAIL:
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    nextImageButton.setVisibility(View.VISIBLE);

                    // Releasing and nulling the transcoder here lets the next doTranscode start
                    // fresh and keeps onDestroy from releasing it a second time.
                    if (transcoder != null) {
                        try {
                            transcoder.release();
                        } catch (AVTranscoder.TranscodeNativeException e) {
                            e.printStackTrace();
                        }
                        transcoder = null;
                    }

                    Toast.makeText(ShortVideoDealActivity.this, "转码失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_TRANSCODE_SUCCESS:
                    // The first pass, which writes the .mp4, has finished, so the second pass
                    // starts at once. The loading views stay up and the progress display continues
                    // from about 50%.
                    if (transcodingMobile) {
                        try {
                            doTranscode(false);
                        } catch (AVTranscoder.TranscodeNativeException e) {
                            Toast.makeText(ShortVideoDealActivity.this, "转码失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        loadingProgress.setVisibility(View.GONE);
                        loadingText.setVisibility(View.GONE);
                        nextImageButton.setVisibility(View.VISIBLE);

                        if (transcoder != null) {
                            try {
                                transcoder.release();
                            } catch (AVTranscoder.TranscodeNativeException e) {
                                e.printStackTrace();
                            }
                            transcoder = null;
                        }

                        // The commit screen receives both output paths, the cover path and the
                        // pass-through values under these literal keys.
                        Intent intent = new Intent(ShortVideoDealActivity.this, ShortVideoCommitActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userType", userType);
                        intent.putExtra("userPassword", userPassword);
                        intent.putExtra("mobileVideoPath", mobileVideoPath);
                        intent.putExtra("stbVideoPath", stbVideoPath);
                        intent.putExtra("videoCutPath", videoCutImageSavePath);
                        intent.putExtra("landscape", landscape);
                        intent.putExtra("duration", duration);
                        intent.putExtra("videoUseType", videoUseType);
                        intent.putExtra("columnId", columnId);
                        intent.putExtra("websiteid", websiteid);
                        intent.putExtra("publishpower", publishpower);
                        intent.putExtra("addrConfig", addrConfig);
                        intent.putExtra("areaId", areaId);
                        intent.putExtra("serviceType", serviceType);
                        intent.putExtra("subServiceType", subServiceType);
                        // The commit screen's answer comes back through onActivityResult.
                        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT);
                    }
                    break;
                // Brings the next button back after cancel interrupts a pass, so the user can
                // start again.
                case MESSAGE_TRANSCODE_INTERRUPT:
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    nextImageButton.setVisibility(View.VISIBLE);

                    break;
                case MESSAGE_TRANSCODE_PROGRESS_UPDATE:
                    Bundle bundle = msg.getData();

                    // Each pass reports its own progress. Halving it maps each pass onto half of
                    // the shown total, and the second pass adds 50. For example, a raw 40 shows
                    // 20% in the first pass and 70% in the second; a raw 99 shows 49% because of
                    // integer division.
                    progress = bundle.getInt(MESSAGE_TRANSCODE_PROGRESS_KEY);
                    progress = progress / 2;
                    if (!transcodingMobile) {
                        progress = progress + 50;
                    }
                    loadingText.setText("正在处理"+progress+"%");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True while the first pass runs. doTranscode sets it before starting, and the handler reads
     * it to decide what a success or progress message means.
     */
    private boolean transcodingMobile;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during frame loading and the long transcode passes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_short_video_deal);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // landscape must be read before the orientation check below, because it alone decides
        // which orientation is requested.
        getIntentInfo();
        int orientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // When the requested orientation differs and the current configuration does not match,
        // only the orientation is requested. Views are built and loading starts only once the
        // configuration already matches or the request is already in place, which avoids loading
        // twice around the orientation change.
        if(orientation != getRequestedOrientation()
                && getResources().getConfiguration().orientation != (landscape ?
                Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT)){
            setRequestedOrientation(orientation);
        }else{
            setRequestedOrientation(orientation);
            initView();
            loadFile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A pass still running is interrupted and then released with the screen; each exception is
        // caught, so the cleanup below always runs.
        if (transcoder != null) {
            try {
                transcoder.interruptTranscode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                transcoder.release();
            } catch (AVTranscoder.TranscodeNativeException e) {
                e.printStackTrace();
            }
            transcoder = null;
        }
        // Drops queued messages so the handler does not touch views or start activities after
        // destroy.
        handler.removeCallbacksAndMessages(null);

        // Detaches the bitmaps from the views before they are recycled below, so no view keeps a
        // recycled bitmap.
        if (shortCutImageViews != null) {
            for (int index = 0; index < MAX_VIDEO_CUT_IMAGE_COUNT; index++) {
                shortCutImageViews[index].setImageBitmap(null);
            }
        }

        if (previewImageView != null) {
            previewImageView.setImageBitmap(null);
        }

        if (videoCutImages != null) {
            for (int index = 0; index < videoCutImages.length; index++) {
                if (videoCutImages[index] != null) {
                    videoCutImages[index].recycle();
                    videoCutImages[index] = null;
                }
            }
        }
    }
    /**
     * 获取Intent数据，GBid、GB密码、本地视频文件path
     */
    private void getIntentInfo () {
        // Credentials are only stored here and passed on to the commit screen.
        userId = getIntent().getStringExtra(INTENT_USER_ID_KEY);
        userType = getIntent().getStringExtra(INTENT_USER_TYPE_KEY);
        userPassword = getIntent().getStringExtra(INTENT_USER_PASSWORD_KEY);

        videoPath = getIntent().getStringExtra(INTENT_VIDEO_PATH_KEY);
        // Falls back to the intent's data Uri when no file path was given.
        if(videoPath==null || videoPath.length()<=0) {
            videoUri = getIntent().getData();
        }
        // With no extra, the screen is treated as landscape.
        landscape = getIntent().getBooleanExtra(INTENT_LANDSCAPE, true);
        videoUseType = getIntent().getStringExtra(INTENT_VIDEOTYPE_KEY);

        columnId = getIntent().getStringExtra(INTENT_COLUMNID_KEY);
        websiteid= getIntent().getStringExtra(INTENT_WEBSITEID_KEY);
        publishpower = getIntent().getStringExtra(INTENT_PUBLISHPOWER_KEY);
        addrConfig = getIntent().getStringExtra(INTENT_ADDRCONFIG_KEY);
        areaId = getIntent().getStringExtra(INTENT_AREAID_KEY);
        serviceType = getIntent().getStringExtra(INTENT_SERVICE_TYPE_KEY);
        subServiceType = getIntent().getStringExtra(INTENT_SUB_SERVICE_TYPE_KEY);

        // Only a non-null path is checked for existence, and an empty path also fails this check.
        // A Uri source is not checked here, and an unreadable one ends in the load-failure message
        // from loadFile.
        if(videoPath!=null && !(new File(videoPath).exists())) {
            Toast.makeText(this, "参数错误",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Sizes the thumbnail strip and the preview from the screen size, assuming 16:9 frames, and
     * creates the disabled thumbnail views.
     */
    private void initView () {
        cancelImageButton = (ImageButton) findViewById(R.id.shortVideoDealCancelImageButton);
        nextImageButton = (ImageButton) findViewById(R.id.shortVideoDealNextImageButton);

        previewImageView = (ImageView) findViewById(R.id.shortVideoDealReviewImageView);
        videoCutLinearLayout = (LinearLayout) findViewById(R.id.shortVideoDealVideoCutLinearLayout);

        loadingProgress = (ProgressBar) findViewById(R.id.shortVideoDealLoadingProgress);
        loadingText = (TextView) findViewById(R.id.shortVideoDealLoadingTextView);

        cancelImageButton.setOnClickListener(this);
        nextImageButton.setOnClickListener(this);

        cancelImageButton.setVisibility(View.GONE);
        nextImageButton.setVisibility(View.GONE);

        //显示的View竖屏时长宽反过来
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int windowWidth = displayMetrics.widthPixels;
        int windowHeight = displayMetrics.heightPixels;
        int linearLayoutHeight;
        if (landscape) {
            // The strip height is one tenth of the height a full-width frame would have. For
            // example, a landscape width of 1920 gives 1920*9/16=1080, divided by 10 = 108; a
            // portrait width of 1080 gives 1080*16/9=1920, divided by 10 = 192.
            linearLayoutHeight = windowWidth * 9 / 16 / 10;
        } else {
            linearLayoutHeight = windowWidth * 16 / 9 / 10;
        }

        ELog.i(TAG, "linearLayoutHeight " + linearLayoutHeight);

        ConstraintLayout.LayoutParams videoCutLinearLayoutParams
                = (ConstraintLayout.LayoutParams) videoCutLinearLayout.getLayoutParams();

        videoCutLinearLayoutParams.height = linearLayoutHeight;
        videoCutLinearLayout.setLayoutParams(videoCutLinearLayoutParams);

        //预览图的大小，高度需要减去底部显示的裁剪图高度
        int preViewImageHeight = windowHeight - linearLayoutHeight;
        // The preview takes the height left over and keeps the frame's aspect ratio. On a
        // 1920x1080 landscape screen with a 108-pixel strip, the height is 972, the width
        // 972*16/9=1728, and the side margins (1920-1728)/2=96 each.
        int preViewImageWidth;
        if (landscape) {
            preViewImageWidth = preViewImageHeight * 16 / 9;
        } else {
            preViewImageWidth = preViewImageHeight * 9 / 16;
        }

        ConstraintLayout.LayoutParams previewImageViewParams
                = (ConstraintLayout.LayoutParams) previewImageView.getLayoutParams();

        ELog.i(TAG, "preViewImageWidth " + preViewImageWidth + " preViewImageHeight " + preViewImageHeight);
        previewImageViewParams.leftMargin = (windowWidth - preViewImageWidth) / 2;
        previewImageViewParams.rightMargin = (windowWidth - preViewImageWidth) / 2;
        previewImageViewParams.width = preViewImageWidth;
        previewImageViewParams.height = preViewImageHeight;
        previewImageView.setLayoutParams(previewImageViewParams);

        shortCutImageViews = new ImageView[MAX_VIDEO_CUT_IMAGE_COUNT];

        // Every thumbnail uses this activity as its click listener; onClick finds which one was
        // tapped by comparing view identity.
        for (int index = 0; index < MAX_VIDEO_CUT_IMAGE_COUNT; index++) {
            final ImageView tmpImageView = new ImageView(this);

            if (landscape) {
                tmpImageView.setBackgroundResource(R.mipmap.short_video_deal_preview_background_landscape1);
            } else {
                tmpImageView.setBackgroundResource(R.mipmap.short_video_deal_preview_background_portrait1);
            }
            tmpImageView.setOnClickListener(this);
            tmpImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            tmpImageView.setEnabled(false);

            // Ten equal slots fill the screen width; on a 1920-pixel screen each one is 192 by the
            // strip height.
            normalVideoCutWidth = windowWidth / MAX_VIDEO_CUT_IMAGE_COUNT;
            normalVideoCutHeight = linearLayoutHeight;
            LinearLayout.LayoutParams tmpImageViewParams =
                    new LinearLayout.LayoutParams(normalVideoCutWidth, normalVideoCutHeight);
            tmpImageViewParams.gravity = Gravity.CENTER_VERTICAL;
            videoCutLinearLayout.addView(tmpImageView, tmpImageViewParams);
            shortCutImageViews[index] = tmpImageView;
        }


        // The package-name check alone chooses a plain black preview background instead of the
        // orientation-specific image.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            if (landscape){
                previewImageView.setBackgroundResource(R.color.black);
            }else{
                previewImageView.setBackgroundResource(R.color.black);
            }
        }else{
            if (landscape) {
                previewImageView.setBackgroundResource(R.mipmap.short_video_deal_preview_background_landscape1);
            } else {
                previewImageView.setBackgroundResource(R.mipmap.short_video_deal_preview_background_portrait1);
            }
        }
    }

    /**
     * 选择当前的封面图片显示
     * @param selectIndex 选择的index
     */
    private void selectPreviewImage (int selectIndex) {
        // Requires videoCutImages to be loaded; this holds because thumbnails are enabled only in
        // the load-success branch.
        previewImageView.setImageBitmap(videoCutImages[selectIndex]);

        for (int index = 0; index < MAX_VIDEO_CUT_IMAGE_COUNT; index++) {
            ViewGroup.LayoutParams layoutParams = shortCutImageViews[index].getLayoutParams();
            // All thumbnails shrink to 90% and the selected one returns to full height. With a
            // 108-pixel strip the others become 108*9/10=97.
            layoutParams.height = normalVideoCutHeight * 9 / 10;
            shortCutImageViews[index].setLayoutParams(layoutParams);
        }

        ViewGroup.LayoutParams layoutParams = shortCutImageViews[selectIndex].getLayoutParams();
        layoutParams.height = normalVideoCutHeight;
        shortCutImageViews[selectIndex].setLayoutParams(layoutParams);

        // The next button reads this index to choose which frame to save as the cover.
        videoCutImageSelectIndex = selectIndex;
    }

    private void loadFile () {
        // Metadata reading and frame extraction run off the UI thread; results reach the views
        // only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // The array is created before extraction and set back to null on every failure
                // path, so the handler sees either a full array or null.
                videoCutImages = new Bitmap[MAX_VIDEO_CUT_IMAGE_COUNT];
                try {
                    // Normally only one of these applies, since videoUri is read only when no path
                    // was given.
                    if (videoPath != null && videoPath.length() > 0) {
                        mmr.setDataSource(videoPath);
                    }
                    if(videoUri != null) {
                        mmr.setDataSource(ShortVideoDealActivity.this, videoUri);
                    }

                    //获取视频时长
                    String durationStr = mmr.extractMetadata
                            (MediaMetadataRetriever.METADATA_KEY_DURATION);

                    //获取视频旋转方向
                    videoRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                    // A missing or non-numeric duration is left at 0 and so takes the failure path
                    // below.
                    int duration = 0;
                    try {
                        duration = Integer.parseInt(durationStr);
                    } catch (Exception e) {
                        //时长无法解析时按0处理
                    }
                    // Without a positive duration there is nothing to sample, so no frames are
                    // produced and the UI shows the load failure.
                    if (duration <= 0) {

                        ELog.w(TAG, "duration is " + duration);
                        videoCutImages = null;
                        handler.sendEmptyMessage(MESSAGE_LOAD_PREVIEW_FAIL);
                        return;
                    }
                    ShortVideoDealActivity.this.duration = duration;
                    // Frames are evenly spaced from the start: index*duration/10 in milliseconds,
                    // multiplied by 1000 because getFrameAtTime takes microseconds. For a 30000 ms
                    // video, index 3 gives 9000 ms, or 9,000,000 µs.
                    for (int index = 0; index < MAX_VIDEO_CUT_IMAGE_COUNT; index++) {
                        //获取视频帧
                        Bitmap bm = mmr.getFrameAtTime(
                                duration * index / MAX_VIDEO_CUT_IMAGE_COUNT * 1000);
                        // A frame that cannot be decoded is replaced by a bundled drawable, so
                        // every slot still holds a bitmap.
                        if(null == bm){
                            ELog.w(TAG, "get bm is null");
                            bm= BitmapFactory.decodeResource(getResources(),
                                    R.drawable.video_call_backaground, null);
                        }
                        Log.i(TAG, "getFrameAtTime==="+index);
                        //等比例缩小
                        int bmHeight = bm.getHeight();
                        int bmWidth = bm.getWidth();
                        // Frames are scaled down to fit 1280x720 (720x1280 in portrait) and are
                        // never enlarged. For example, a 960x960 landscape frame keeps ratio 1 for
                        // width, but 960 > 720 gives ratio 0.75, so it becomes 720x720.
                        int finalBmWidth = landscape ? 1280 : 720;
                        int finalBmHeight = landscape ? 720 : 1280;
                        //减少比例
                        float ratio = 1.0F;
                        if(bmWidth>finalBmWidth){
                            ratio = ((float)finalBmWidth)/bmWidth;
                        }
                        if(ratio*bmHeight>finalBmHeight){
                            ratio = ((float)finalBmHeight)/bmHeight;
                        }
                        //获取缩略的bitmap对象
                        finalBmWidth = (int)(bmWidth*ratio);
                        finalBmHeight = (int)(bmHeight*ratio);
                        // With OPTIONS_RECYCLE_INPUT the full-size frame is recycled unless it is
                        // itself returned, which keeps only the scaled copies in memory.
                        Bitmap videoCutImage = ThumbnailUtils.extractThumbnail(bm, finalBmWidth, finalBmHeight,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        videoCutImages[index] = videoCutImage;
                    }

                    handler.sendEmptyMessage(MESSAGE_LOAD_PREVIEW_SUCCESS);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    videoCutImages = null;
                    handler.sendEmptyMessage(MESSAGE_LOAD_PREVIEW_FAIL);
                } finally {
                    try {
                        // The retriever is released on success, on early return and on failure
                        // alike.
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    //接收Activity返回的结果并继续向上传递
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs on a matching request code or a result code equal to that constant. A true result
        // extra is passed up with result code 2, and this screen closes.
        if (requestCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT ||
                resultCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT) {

            if (data != null && data.getBooleanExtra(
                    ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT_EXTRA_KEY_RESULT,
                    false)) {
                ELog.i(TAG, "commit success, finish recorder ");
                Intent intent = new Intent();
                intent.putExtra(ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT_EXTRA_KEY_RESULT, true);
                setResult(2, intent);
                finish();
            }

        }
    }

    /**
     * Configures and starts one transcode pass: isMobile true writes the .mp4 output, false the
     * .ts output. A native exception goes to the caller, which shows a toast.
     */
    private void doTranscode (boolean isMobile) throws AVTranscoder.TranscodeNativeException {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        // Shows the last stored progress, so the second pass starts from the value the first left
        // rather than 0.
        loadingText.setText("正在处理"+progress+"%");
        nextImageButton.setVisibility(View.GONE);

        // After a successful first pass the old instance is still held and is released here before
        // the second pass creates a new one.
        if (transcoder != null ){ //非正常状态，清释放资源
            try {
                transcoder.release();
            } catch (AVTranscoder.TranscodeNativeException e) {
                e.printStackTrace();
            }
            transcoder = null;
        }

        transcoder = AVTranscoder.create();

        //视频信息设置
        int videoCodecType;
        int frameWdith;
        int frameHeight;
        int bitRate;
        int rotateAngle;

        // The first pass uses codec 0 at 960x540 (swapped in portrait) and 10,000,000 bit/s. The
        // second uses codec 1 at a fixed 1280x720 and 2,000,000 bit/s in either orientation.
        if (isMobile) {
            videoCodecType = 0;
            frameWdith = landscape ? 960 : 540;
            frameHeight = landscape ? 540 : 960;
            bitRate = 10000000;
        } else {
            videoCodecType = 1;
            frameWdith = 1280;
            frameHeight = 720;
            bitRate = 2000000;
        }

        // Only a metadata rotation of exactly "90" is passed on; null or any other angle is sent
        // as 0.
        rotateAngle = (videoRotation != null && videoRotation.equalsIgnoreCase("90")) ?
                90 : 0;

        transcoder.setVideoInfo(videoCodecType, frameWdith, frameHeight, bitRate, rotateAngle);

        //音频信息设置
        if (isMobile) {
            int audioCodecType = 0;
            int channels = 1;
            transcoder.setAudioInfo(audioCodecType, channels);
        } else {
            int audioCodecType = 0;
            int channels = 1;
            transcoder.setAudioInfo(audioCodecType, channels);
        }

        //输出信息设置
        String videoOutName = getFilesDir().getAbsolutePath() + "/evmShortVideoRecord";
        // Outputs use fixed file names under getFilesDir(), so each run replaces the previous one.
        String videoOutPath;
        if (isMobile) {
            mobileVideoPath =  videoOutName + "_mobile.mp4";
            videoOutPath = mobileVideoPath;
        } else {
            stbVideoPath =  videoOutName + "_stb.ts";
            videoOutPath = stbVideoPath;
        }

        int videoOutType;
        if (isMobile) {
            videoOutType = 1;
            transcoder.setOutputInfo(videoOutType, videoOutPath);
        } else {
            videoOutType = 0;
            transcoder.setOutputInfo(videoOutType, videoOutPath);
        }

        //设置监听
        transcoder.setEventListener(this);

        // Any earlier output at this path is deleted before the pass writes a new one.
        File file = new File(videoOutPath);
        if (file.exists()) {
            file.delete();
        }
        // Set before startTranscode, so callbacks from this pass read the correct flag.
        transcodingMobile = isMobile;
        // A Uri source is turned into a file path on first use, and the result is kept in
        // videoPath for the second pass.
        if(videoPath==null) {//videoPath为空时从Uri解析路径
            videoPath = EWebView.getPath(getApplicationContext(),videoUri);
        }
        transcoder.startTranscode(videoPath);
    }

    @Override
    public void onClick(View v) {
        // A tap is routed by view id to cancel or next; anything else is matched against the
        // thumbnails.
        int id = v.getId();
        if (id == R.id.shortVideoDealCancelImageButton) {
            // Cancel during a pass interrupts it and drops the reference but keeps the screen
            // open, and the interrupt callback restores next. With no transcoder, cancel closes
            // the screen.
            if (transcoder != null) {
                try {
                    transcoder.interruptTranscode();
                    transcoder = null;
                } catch (AVTranscoder.TranscodeNativeException e) {
                    transcoder = null;
                    Toast.makeText(ShortVideoDealActivity.this, "停止转码失败",
                            Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                    finish();
                }
            } else {
                finish();
            }
        } else if (id == R.id.shortVideoDealNextImageButton) {
            //保存封面图
            videoCutImageSavePath = getFilesDir().getAbsolutePath() + "/evmShortVideoCut.jpg";
            // The chosen frame is saved as a JPEG at quality 100 to a fixed path, replacing any
            // earlier cover.
            File saveFile = new File(videoCutImageSavePath);
            if (saveFile.exists()){
                saveFile.delete();
            }
            FileOutputStream outputStream = null;
            try {
                // A NullPointerException here only shows a toast and still goes on to transcode,
                // while an IOException stops before transcoding.
                Bitmap configuredBitmap = videoCutImages[videoCutImageSelectIndex];
                ELog.i(TAG, "save path " + videoCutImageSavePath);
                outputStream = new FileOutputStream(saveFile);
                configuredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(ShortVideoDealActivity.this, "保存缩略图失败",
                        Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(ShortVideoDealActivity.this, "保存缩略图失败",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // 下一步动作
            try {
                // Starts the first pass; its success message in the handler starts the second.
                doTranscode(true);
            } catch (AVTranscoder.TranscodeNativeException e) {
                e.printStackTrace();
                Toast.makeText(ShortVideoDealActivity.this, "转码失败",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Only the thumbnails are left as click sources, so the tapped view is found by
            // identity and becomes the cover.
            for (int index = 0; index < shortCutImageViews.length; index++) {
                if (v == shortCutImageViews[index]) {
                    selectPreviewImage(index);
                    break;
                }
            }
        }
    }

    /**
     * The callbacks only post messages, so releasing the transcoder and any UI work happen in the
     * handler on the main thread.
     */
    @Override
    public void onTranscodeFinish(boolean isSuccess) {
        ELog.i(TAG, "transcode finish " + isSuccess);
        handler.sendEmptyMessage(isSuccess ? MESSAGE_TRANSCODE_SUCCESS : MESSAGE_TRANSCODE_FAIL);
    }

    @Override
    public void onTranscodeInterrupt() {
        ELog.i(TAG, "transcode interrupted");
        handler.sendEmptyMessage(MESSAGE_TRANSCODE_INTERRUPT);
    }

    /**
     * Progress travels in a Bundle, because the handler rescales it according to which pass is
     * running.
     */
    @Override
    public void onProgressUpdate(int progress) {
        ELog.i(TAG, "transcode progress update " + progress);
        Message message = new Message();
        message.what = MESSAGE_TRANSCODE_PROGRESS_UPDATE;
        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_TRANSCODE_PROGRESS_KEY, progress);
        message.setData(bundle);
        handler.sendMessage(message);

    }
}
