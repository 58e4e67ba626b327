/*
 * Hosts an IjkMediaPlayer inside a RelativeLayout and draws its video into an inflated
 * SurfaceView, which it sizes, zooms and pans by setting that surface's layout margins.
 * Construction inflates the layout, builds and configures the player, then creates a handler on
 * the constructing thread. Each visible change (the loading spinner, surface visibility, starting
 * playback, recomputing the surface layout) is posted to that handler as a message. startPlay only
 * prepares asynchronously; the onPrepared callback posts the message that calls start(), while
 * error and completion callbacks go to an optional EvmPlayerEventListener. The codec index field
 * decides whether the player draws into the surface holder (index 0) or gets no display, and every
 * place that attaches a display checks it.
 */
package com.norrebex.util.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrebex.ertcsdk.R;
import com.norrebex.media.EVMMediaCodec;
import com.norrebex.util.OsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registers itself as the surface callback and as the player's prepared, completion, error and
 * size listener, so all of those callbacks arrive in this one instance.
 */
public class EvmPlayerView extends RelativeLayout implements SurfaceHolder.Callback, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = EvmPlayerView.class.getName();

    public Context mContext;
    public IjkMediaPlayer player = null;

    public Handler mediaHandler = null;

    public RelativeLayout rootLayout;

    public SurfaceView surfaceView = null;

    public View progressBar = null;

    /**
     * Message codes handled by MainHandler; the code of the last handled message is also copied
     * into mCurrentState.
     */
    private static final int START_PLAY_MESSAGE = 1;
    private static final int START_PLAY_SUCCESS_MESSAGE = 2;
    private static final int START_PLAY_FAIL_MESSAGE = 3;
    private static final int UPDATE_VIDEO_SURFACE_LAYOUT_MESSAGE = 4;
    private static final int STOP_PLAY_MESSAGE = 5;
    /**
     * Holds the what code of the most recently handled message, for example 2 once preparation has
     * succeeded; nothing here clears it.
     */
    public int mCurrentState;

    /**
     * Last size reported by onVideoSizeChanged; it stays 0 until the first report, so with
     * keepVideoRatio on the layout message skips resizing until then.
     */
    private int videoWidth;
    private int videoHeight;

    private boolean enableLoadingIcon = true;
    private boolean keepVideoRatio = false;

    /**
     * When false, offsets are dropped whenever the scaled surface fits inside the root, and drags
     * are clamped to the root edges.
     */
    private boolean allowVideoExceed = false;
    /**
     * zoomScaler is kept within 1 and maxZoomScaler by setZoomScaler; the two offsets are pixel
     * shifts added to the centred margins.
     */
    private float zoomScaler = 1.0f;
    private float maxZoomScaler = 4.0f;
    private int horizontalOffset = 0;
    private int verticalOffset = 0;

    /**
     * 0 means the player renders into the surface holder; a nonzero value comes from
     * EVMMediaCodec.generateDirectVDECIndex and the player is given a null display.
     * resetPlayerOptions sets it back to 0.
     */
    private int mEVMMediaCodecIndex = 0;
    /**
     * Read only by initProxy while a player is being created, so values set after construction
     * take effect from the next reset().
     */
    private boolean mUseHTTPProxy;
    private String mHTTPProxyAddress;
    private int mHTTPProxyPort;

    public EvmPlayerEventListener eventListener;

    public EvmPlayerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EvmPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public EvmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so the view must
     * be built on a thread that has one, normally the main thread.
     */
    private void init() {
        Log.d(TAG, "init: ");
        initView();
        initPlayer();
        mediaHandler = new MainHandler();
    }

    public void initView() {
        Log.d(TAG, "initView: ");
        // Inflated with no parent and added as the only child, so the findViewById calls below
        // search this subtree.
        View view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.player, null);
        addView(view);

        rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        progressBar = findViewById(R.id.progress_bar);
        surfaceView.getHolder().addCallback(this);
        Log.d(TAG, "initView: end");
    }

    public void setHTTPProxy(boolean enableProxy, String address, int port) {
        Log.d(TAG, "setHTTPProxy: ");
        mUseHTTPProxy = enableProxy;
        mHTTPProxyAddress = address;
        mHTTPProxyPort = port;
    }

    public void setEvmEventListener(EvmPlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Builds a player only when the field is null; reset() clears the field first so that this
     * rebuilds it. The proxy is applied first, then the option defaults, then the fixed options.
     */
    private void initPlayer() {
        Log.d(TAG, "initPlayer: ");
        if(player == null) {
            // 初始化 播放库
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libevmijkplayer.so");

            player = new IjkMediaPlayer();

            // 设置代理
            initProxy();
            Log.d(TAG, "initProxy:end");
            // 初始化evm所需参数，
            resetPlayerOptions();

            Log.d(TAG, "resetPlayerOptions:end");
            IjkMediaPlayer.native_setLogLevel(4);

            // 控制是否使用 OpenSL ES 输出音频，0表示禁用
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);

            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // With start-on-prepared at 0 the player stays idle after preparing, and the
            // START_PLAY_SUCCESS_MESSAGE case calls start().
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

            //添加 rtsp 支持
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");

            //rtsp 超时（10秒）
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "stimeout", "10000000");

            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", "evm");

            // 检测 http 是否支持 range 请求
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 1);

            Log.d(TAG, "initPlayer: 111end");

            //返回视频旋转角度信息到应用
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", (long) 1);

            // Listeners are registered on every new player, so a player rebuilt by reset() still
            // reports to this view.
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnVideoSizeChangedListener(this);
        }
        Log.d(TAG, "initPlayer: end");
    }

    /**
     * Maps the config to the value sent as "videoDecodeAccelerate": 1 follows the chip type (HISI
     * gives 1, AMLOGIC gives 2, any other gives 0), 2 gives 1, 3 gives 2, and any other value
     * gives 0. For example, config 1 on an Amlogic box yields 2.
     */
    private int getVideoDecodeAccelerateConfig(){
        int decodeAccelerateCfg = EvmPlayerConfig.getInstance().getVideoDecodeAccelerateConfig();
        switch (decodeAccelerateCfg){
            case 1:{
                // 按机顶盒芯片类型选择
                int stbType = OsUtils.getStbChipType();
                switch (stbType){
                    case OsUtils.STB_CHIP_TYPE_HISI:
                        return 1;
                    case OsUtils.STB_CHIP_TYPE_AMLOGIC:
                        return 2;
                    default:
                        return 0;
                }
            }
            case 2:
                return 1;
            case 3:
                return 2;
        }

        return 0;
    }

    /**
     * Decode type 2 turns "mediacodec" off, 3 also turns it off and sets skip_loop_filter to 48,
     * and 1 or any unmatched value keeps it on with the filter at 0. It also zeroes the direct
     * VDEC index and turns looping off, so both must be set again after a reset.
     */
    private void resetPlayerOptions(){
        Log.d(TAG, "resetPlayerOptions:");
        // 控制是否使用视频硬解码
        int openCodec = 1;
        // 跳过环路滤波
        int skipLoopFilter = 0;
        int videoDecodeConfig = EvmPlayerConfig.getInstance().getVideoDecodeTypeConfig();
        switch (videoDecodeConfig){
            case 1:
                openCodec = 1;
                skipLoopFilter = 0;
                break;
            case 2:
                openCodec = 0;
                skipLoopFilter = 0;
                break;

            case 3:
                openCodec = 0;
                skipLoopFilter = 48;
                break;
        }
        // Yields 1 only when openCodec is exactly 1.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", openCodec ==1 ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "videoDecodeAccelerate", getVideoDecodeAccelerateConfig());

        //默认非低延迟
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "lowLatency", 0);

        //低延迟时间值，默认100ms
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "latencyValue", 100);

        //默认不录制
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enableRecord", 0);

        //码流数据Index重置
        mEVMMediaCodecIndex = 0;
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "directVDECIndex", mEVMMediaCodecIndex);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", skipLoopFilter);

        //返回视频旋转角度信息到应用
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", (long) 1);

        // 设置是否循环播放
        player.setLooping(false);
    }

    /**
     * Frees the current native player and builds a new one with the proxy and option defaults,
     * then returns zoom and offsets to identity. The surface layout is not reposted here; it
     * updates on the next layout, size or zoom event.
     */
    public void reset(){
        Log.d(TAG, "reset:");
        player.release();
        player = null;
        initPlayer();

        resetPlayerOptions();

        // 设置布局的初始状态
        zoomScaler = 1.0f;
        horizontalOffset = 0;
        verticalOffset = 0;
        Log.d(TAG, "reset:end");
    }

    private void initProxy(){
        Log.d(TAG, "initProxy: ");
        if (mUseHTTPProxy) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http_proxy", "http://"+mHTTPProxyAddress+":"+mHTTPProxyPort);
        }
    }

    /**
     * The start message is queued before setDataSource, so if a call below throws, the handler
     * runs START (spinner and surface shown) and then FAIL (spinner hidden) in that order. On
     * success the flow resumes in onPrepared.
     */
    public void startPlay(String path) {
        Log.d(TAG, "startPlay():");
        try {
            Message msg = new Message();
            msg.what = START_PLAY_MESSAGE;
            mediaHandler.sendMessage(msg);

            player.setScreenOnWhilePlaying(true);

            if (mEVMMediaCodecIndex == 0) {
                /*软解码才设置*/
                player.setDisplay(surfaceView.getHolder());
            } else {
                /*硬解码设置为空*/
                player.setDisplay(null);
            }

            player.setDataSource(path);
            player.prepareAsync();


            Log.d(TAG, "startPlay():end");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            notifyStartPlayFail();
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyStartPlayFail();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyStartPlayFail();
        } catch (IOException e) {
            e.printStackTrace();
            notifyStartPlayFail();
        }
    }

    /**
     * The listener is called directly on the caller's thread, so it hears START_ERROR before the
     * queued fail message hides the spinner.
     */
    private void notifyStartPlayFail() {
        Message msg = new Message();
        msg.what = START_PLAY_FAIL_MESSAGE;
        mediaHandler.sendMessage(msg);
        notifyPlayEvent(EvmPlayerEventListener.START_ERROR);
    }

    /**
     * Exceptions from stop() are swallowed so the stop message is always posted, hiding the
     * spinner and the surface.
     */
    public void stopPlay() {
        try {
            Log.d(TAG, "stopPlay():");
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = STOP_PLAY_MESSAGE;
        mediaHandler.sendMessage(msg);
    }

    /**
     * Guarded by isPlaying, so pausing an idle player and resuming a playing one both do nothing.
     */
    public void pause()
    {
        Log.d(TAG, "pause():");
        if(player.isPlaying() == true) {
            player.pause();
        }
    }

    public void resume()
    {
        Log.d(TAG, "resume():");
        if(player.isPlaying() == false) {
            player.start();
        }
    }

    public void release()
    {
        try {
            Log.d(TAG, "release():");
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaySpeed(float speed)
    {
        player.setSpeed(speed);
    }

    public float getPlaySpeed()
    {
        return player.getSpeed(1);
    }

    /**
     * The player's long value is narrowed to int.
     */
    public int getDuration()
    {
        return (int)player.getDuration();
    }

    public boolean isPlaying()
    {
        return player.isPlaying();
    }

    public int getCurrentPosition()
    {
        return (int)player.getCurrentPosition();
    }

    /*开启低延迟模式*/
    public void enableLowLatency(boolean enable){
        // Only sets the flag on the player; resetPlayerOptions restores lowLatency 0 and
        // latencyValue 100.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "lowLatency", (enable) ? 1 : 0);
    }

    public void setLatencyValue(int latency){
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "latencyValue", latency);
    }

    /*enable & disable direct VDEC*/
    public int enableDirectVDEC(boolean enable){
        if(enable){
            if(mEVMMediaCodecIndex == 0){
                mEVMMediaCodecIndex = EVMMediaCodec.generateDirectVDECIndex();
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "directVDECIndex", (long) mEVMMediaCodecIndex);
            }
        }else{
            mEVMMediaCodecIndex = 0;
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "directVDECIndex", (long) mEVMMediaCodecIndex);
        }
        if(player != null) {
            if (mEVMMediaCodecIndex == 0) {
                /*软解码才设置*/
                player.setDisplay(surfaceView.getHolder());
            } else {
                /*硬解码设置为空*/
                player.setDisplay(null);
            }
        }
        return mEVMMediaCodecIndex;
    }

    public int getEVMMediaCodecIndex(){
        return mEVMMediaCodecIndex;
    }

    public int getNetworkSpeed(){
        return (int)player.getTcpSpeed();
    }

    public void seekTo(int skipMilSecs)
    {
        player.seekTo(skipMilSecs);
    }

    public void setLooping(boolean loop)
    {
        player.setLooping(loop);
    }

    public int getVideoWidth()
    {
        return player.getVideoWidth();
    }

    public int getVideoHeight()
    {
        return player.getVideoHeight();
    }

    public void enableLoadingIcon(boolean enable)
    {
        enableLoadingIcon = enable;
    }

    public void enableKeepVideoRatio(boolean enable)
    {
        keepVideoRatio = enable;
    }

    public void enableVideoExceed(boolean exceed)
    {
        allowVideoExceed = exceed;
    }

    public void enableRecord(boolean enable){
        // resetPlayerOptions sets this back to 0 on each reset.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enableRecord", enable ? 1 : 0);
    }

    // 原始码流录制
    public void startRawRecord(final String outpath) {
        player.setOption(255, "startRawRecord", outpath);
    }

    public void stopRawRecord(){
        // Sends the stop command under the same option category as startRawRecord, with a null
        // value.
        player.setOption(255, "stopRawRecord", null);
    }

    /**
     * Below Android N the snapshot is taken by the player, so this turns mediacodec off and the
     * loop filter to 0 there; on N and above it does nothing, because takeSnapshot copies pixels
     * from the surface instead.
     */
    public void enableTakeSnapshot(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            // 不跳过loop filter
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        }
    }

    /**
     * Below N the path is handed to the player as a takeSnapshot option. From N the SurfaceView is
     * copied into a bitmap of its current size, which Bitmap.createBitmap rejects when the width
     * or height is 0, so the view must be laid out first.
     */
    public void takeSnapshot(final String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            player.setOption(255, "takeSnapshot", path);
        }else {
            final Bitmap snapShotBitMap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(surfaceView, snapShotBitMap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    File file = new File(path);
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 100 has no effect.
                        snapShotBitMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        snapShotBitMap.recycle();
                        //保存图片后发送广播通知更新数据库
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.i(TAG, "fileImage:file://" + file.getPath());
                        // The media scanner broadcast makes the new file visible to media queries.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: arg0= "+holder+",arg1="+format+",arg2="+width+",arg3="+height);
        if(player != null) {
            if (mEVMMediaCodecIndex == 0) {
                /*软解码才设置*/
                player.setDisplay(surfaceView.getHolder());
            } else {
                /*硬解码设置为空*/
                player.setDisplay(null);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated: "+holder);
        if(player != null) {
            if (mEVMMediaCodecIndex == 0) {
                /*软解码才设置*/
                player.setDisplay(surfaceView.getHolder());
            } else {
                /*硬解码设置为空*/
                player.setDisplay(null);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed: "+holder);
        Log.d(TAG, "player: "+player);
        if(player != null) {
            // The surface is going away, so the player is detached in both decode modes.
            player.setDisplay(null);
        }
    }

    /**
     * 控件在界面的位置改变时触发
     * */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            updateVideoSurface();
        }
    }

    /**
     * Calls the listener on the caller's thread with null data; with no listener set the event is
     * dropped.
     */
    private void notifyPlayEvent(int eventId) {
        if (eventListener != null) {
            eventListener.eventListener(eventId, null);
        }
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message, including unknown codes, overwrites mCurrentState before dispatch.
            mCurrentState = msg.what;
            switch (msg.what) {
                case START_PLAY_MESSAGE:
                    Log.d(TAG, "START_PLAY_MESSAGE():");
                    surfaceView.setVisibility(View.VISIBLE);
                    if(enableLoadingIcon)
                    {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case START_PLAY_SUCCESS_MESSAGE:
                    // Has no break, so after start() it falls through and hides the spinner as the
                    // fail case does.
                    player.start();
                    Log.d(TAG, "START_PLAY_SUCCESS_MESSAGE:start ");
                case START_PLAY_FAIL_MESSAGE:
                    Log.d(TAG, "START_PLAY_FAIL_MESSAGE():");
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case STOP_PLAY_MESSAGE:
                    Log.d(TAG, "STOP_PLAY_MESSAGE():");
                    progressBar.setVisibility(View.INVISIBLE);
                    surfaceView.setVisibility(View.INVISIBLE);
                    break;
                // Fits the video aspect into the root, multiplies by zoom, centres the result with
                // margins and then shifts it by the offsets.
                case UPDATE_VIDEO_SURFACE_LAYOUT_MESSAGE:
                {
                    Log.d(TAG, "UPDATE_VIDEO_SURFACE_LAYOUT_MESSAGE():" + "videoWidth:" + videoWidth + " videoHeight:" + videoHeight);
                    int screenWidth = rootLayout.getWidth();
                    int screenHeight = rootLayout.getHeight();
                    int videoWidthForGen = videoWidth;
                    int videoHeightForGen = videoHeight;

                    // Using the root size as the video size makes the ratios equal, so the surface
                    // fills the root.
                    if (!keepVideoRatio) {
                        // 全屏拉伸
                        videoWidthForGen = screenWidth;
                        videoHeightForGen = screenHeight;
                    }

                    // Skips until the root has been measured and, with ratio kept, until a video
                    // size is known, which also avoids division by zero.
                    if(screenWidth <= 0 || screenHeight <=0 || videoWidthForGen <= 0 || videoHeightForGen <= 0) {
                        break;
                    }

                    float fScreenWidth = screenWidth;
                    float fScreenHeight = screenHeight;
                    float fVideoRatio = (float)videoWidthForGen/(float)videoHeightForGen;

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                    // A root wider than the video aspect is height-bound. Example: root 1920x1080
                    // and video 640x480 give ratio 1.333 < 1.778, so width 1440 and height 1080.
                    if(fScreenWidth/fScreenHeight > fVideoRatio)
                    {
                        params.width = (int) (fVideoRatio*fScreenHeight);
                        params.height = (int) fScreenHeight;

                    }
                    else
                    {
                        params.width = (int) fScreenWidth;
                        params.height = (int) (fScreenWidth/fVideoRatio);
                    }

                    // Only enlarges; with zoom 2 the 1440x1080 surface becomes 2880x2160, larger
                    // than the root.
                    if(zoomScaler > 1.0f) {
                        params.width = (int)(params.width * zoomScaler);
                        params.height = (int)(params.height * zoomScaler);
                    }

                    // A surface that fits the root in a direction stays centred there unless
                    // exceeding is allowed.
                    if(horizontalOffset != 0) {
                        if(params.width <= screenWidth) {
                            if(allowVideoExceed == false) {
                                Log.i(TAG, "reset horizontalOffset for width not enough");
                                horizontalOffset = 0;
                            }
                        }
                    }

                    if(verticalOffset != 0)
                    {
                        if(params.height <= screenHeight) {
                            if(allowVideoExceed == false) {
                                Log.i(TAG, "reset verticalOffset for height not enough");
                                verticalOffset = 0;
                            }
                        }
                    }

                    // Left and right margins always sum to screenWidth minus width, so an offset
                    // moves the surface without resizing it. Example: width 2880 in a 1920 root
                    // gives -480 each; an offset of 100 gives left -380 and right -580. Odd
                    // differences lose a pixel to integer division.
                    params.leftMargin = (screenWidth - params.width)/2 + horizontalOffset;
                    params.rightMargin = (screenWidth - params.width)/2 - horizontalOffset;
                    params.topMargin = (screenHeight - params.height)/2 + verticalOffset;
                    params.bottomMargin = (screenHeight - params.height)/2 - verticalOffset;

                    Log.i(TAG, String.format("change surface video layout width %d height %d, margin %d %d %d %d",
                            params.width, params.height, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
                    // The params object is the surface's own, changed in place, so requestLayout
                    // is what applies the new size and margins.
                    surfaceView.requestLayout();
                    Log.d(TAG, "requestLayout():");
                    updateControllerView();

                }
                break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Empty here; it is called after each surface layout update.
     */
    public void updateControllerView()
    {
    }

    @Override
    public void onCompletion(IMediaPlayer p) {
        notifyPlayEvent(EvmPlayerEventListener.PLAY_END);
    }

    @Override
    public void onPrepared(IMediaPlayer p) {
        // The listener hears success at once, possibly before the queued message has called
        // start().
        Log.d(TAG, "START_PLAY_SUCCESS_MESSAGE: ");
        Message msg = new Message();
        msg.what = START_PLAY_SUCCESS_MESSAGE;
        mediaHandler.sendMessage(msg);
        notifyPlayEvent(EvmPlayerEventListener.START_PLAY_SUCCESS);
    }

    @Override
    public boolean onError(IMediaPlayer p, int what, int extra) {
        // Any player error goes down the start-failure path: spinner hidden and START_ERROR
        // reported.
        Message msg = new Message();
        msg.what = START_PLAY_FAIL_MESSAGE;
        mediaHandler.sendMessage(msg);
        notifyPlayEvent(EvmPlayerEventListener.START_ERROR);
        return false;
    }

    private void updateVideoSurface() {
        // Every layout recalculation goes through the handler, so the field changes made by
        // callers are read on the handler's thread.
        Message msg1 = new Message();
        msg1.what = UPDATE_VIDEO_SURFACE_LAYOUT_MESSAGE;
        mediaHandler.sendMessage(msg1);
    }

    /*相关事件回调*/
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int w, int h, int sarNum, int sarDen) {
        Log.i(TAG, String.format("onVideoSizeChanged width %d height %d", w, h));
        // Reposts only when a dimension changes; the sample aspect ratio arguments are not used.
        if(videoWidth != w || h != videoHeight )
        {
            videoWidth = w;
            videoHeight = h;
            updateVideoSurface();
        }

    }

    public float getZoomScaler() {
        return zoomScaler;
    }

    /**
     * Values below 1, above maxZoomScaler or equal to the current zoom are ignored. Offsets scale
     * with the zoom so the same point stays in view: offset 40 at zoom 2 becomes 60 at zoom 3,
     * truncated to int.
     */
    public void setZoomScaler(float zoomF) {
        if(zoomF < 1.0f) {
            return;
        }

        if(zoomF > maxZoomScaler) {
            return;
        }

        if(zoomScaler == zoomF) {
            return;
        }

        horizontalOffset =(int)(horizontalOffset*zoomF/zoomScaler);

        verticalOffset =(int)(verticalOffset*zoomF/zoomScaler);

        zoomScaler = zoomF;

        updateVideoSurface();
    }

    public void CloseVolume() {
        // Acts only while playing, whereas setAudioMute also works on a paused player.
        if (player != null && player.isPlaying() == true) {
            player.setVolume(0, 0);
        }
    }

    public void OpenVolume() {
        if (player != null && player.isPlaying() == true) {
            // Switches the output to the system stream before restoring volume.
            player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            player.setVolume(100, 100);
        }
    }

    /**
     * Returns false only when no player exists.
     */
    public boolean setAudioMute(boolean isMute) {
        if(player == null) {
            Log.e(TAG,"player not open ..");
            return false;
        }

        if (isMute){
            player.setVolume(0, 0);
        }else{
            player.setVolume(100, 100);
        }

        return true;
    }

    public float getMaxZoomScaler() {
        return maxZoomScaler;
    }

    /**
     * Not checked against the current zoom, which is left unchanged if it now exceeds the new
     * maximum.
     */
    public void setMaxZoomScaler(float maxZoomScaler) {
        this.maxZoomScaler = maxZoomScaler;
    }

    /**
     * Clamping is on exactly when exceeding the root is off.
     */
    public void moveVideoSurface(int x, int y) {
        if(allowVideoExceed == true) {
            moveVideoSurface(x, y, false);
        }
        else {
            moveVideoSurface(x, y, true);
        }
    }

    /**
     * Clamps the requested move so a surface larger than the root cannot leave a gap at its edge.
     * Example: leftMargin -480 and x 600 give -480 + 600 > 0, so x becomes 480 and the left edge
     * stops at the root's left edge.
     */
    public void moveVideoSurface(int x, int y, boolean limitInScreen) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        Log.i(TAG, String.format("x:%d y:%d leftMargin %d %d %d %d ",x, y,
                params.leftMargin, params.rightMargin, params.topMargin, params.topMargin));

        if(limitInScreen) {

            // A positive x moves right; if the left edge is already inside the root, no horizontal
            // move is allowed.
            if(x > 0) {
                if(params.leftMargin > 0) {
                    x = 0;
                }
                else {
                    if(params.leftMargin + x > 0) {
                        x = 0 - params.leftMargin;
                    }
                }
            }
            else {
                // Zero and negative x mirror the rule with rightMargin; x becomes rightMargin,
                // which is 0 or less here.
                if(params.rightMargin > 0) {
                    x = 0;
                }
                else {
                    if(params.rightMargin - x > 0) {
                        x = params.rightMargin;
                    }
                }
            }

            // The same rules apply vertically, with top margin for downward moves and bottom
            // margin for upward ones.
            if(y > 0)
            {
                if(params.topMargin > 0) {
                    y = 0;
                }
                else {
                    if(params.topMargin + y > 0) {
                        y = 0 - params.topMargin;
                    }
                }
            }
            else{
                if(params.bottomMargin > 0) {
                    y = 0;
                }
                else {
                    if(params.bottomMargin - y > 0) {
                        y = params.bottomMargin;
                    }
                }
            }
        }

        Log.i(TAG, String.format("finally move %d height %d", x, y));

        // A move clamped to zero in both directions posts nothing.
        if(x != 0 || y != 0)
        {
            horizontalOffset += x;
            verticalOffset += y;
            updateVideoSurface();
        }
    }

    /**
     * A nonzero start position turns on allowVideoExceed so the layout message keeps the offsets
     * even when the surface fits; both zero turn it off.
     */
    public void setVideoPositionStartXY(int startX, int startY) {
        horizontalOffset = startX;
        verticalOffset = startY;
        if(horizontalOffset == 0 && verticalOffset == 0) {
            allowVideoExceed = false;
        }
        else {
            allowVideoExceed = true;
        }

        Log.i(TAG, String.format(" StartX %d StartY %d", startX, startY));
        updateVideoSurface();
    }

    /**
     * Recentres the surface; zoom and allowVideoExceed are left as they are.
     */
    public void resetVideoSurfacePosition() {
        horizontalOffset = 0;
        verticalOffset = 0;
        updateVideoSurface();
    }
}
