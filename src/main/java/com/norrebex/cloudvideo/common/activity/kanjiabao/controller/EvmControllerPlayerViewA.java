/*
 * A video player view that inflates its own layout over a surface, shows placeholder images before
 * playback and when offline, and hosts a pluggable media controller. Touches on the view become
 * messages for timerHandler: two-finger pinches outside portrait step the zoom factor, one-finger
 * drags shift the video by 30 px, and a finger lift toggles the controller. initView must run
 * before setMediaController, onPrepared or setOutlineGoneBg, because they use the views it looks
 * up. Child views of the controller's root get touch listeners that call delayedShow, and these
 * are re-applied on each one-argument addView.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoTypeInter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.ScreenshotUtils;
import com.norrebex.cloudvideo.common.view.CircleViewByImage;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.ArithUtil;
import com.norrebex.util.view.EvmPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 基于sdk的 EvmPlayerView修改
 */

public class EvmControllerPlayerViewA extends EvmPlayerView {
    private String TAG = "EvmControllerPlayerViewA";
    private KanJiaBaoMediaControllerInterface mMediaController;
    private Activity context;
    /**
     * Width the controller view was last rebuilt for. updateControllerView compares against it so
     * the controller is rebuilt once per width change; 0 means no rebuild has happened yet.
     */
    private int CurrWidth = 0;
    public TextView tv_zoom;
    /**
     * Each zoom message adds or subtracts this step: pinching out from 1.0 goes 1.1, 1.2 and so
     * on, and new increase messages stop once the factor is no longer below 5.0.
     */
    private double zoomStep = 0.1;//缩放步长
    private double zoomFactor = 1;//缩放为1
    /**
     * Finger distance captured when the second finger lands. Every later two-finger move is
     * compared against this fixed value, so zoom keeps stepping on each move event while the
     * fingers stay farther apart, or closer, than at the start.
     */
    private double nLenStart;
    private double nLenEnd;
    private Drawable beforePlayDrawable;//播放前图片
    private Drawable offlineDrawable;//离线图片
    /**
     * Assigned in initView; onPrepared, setOutlineVisibleBg and setOutlineGoneBg toggle it.
     */
    public ImageView liveVideoOutlineViewID;
    public ImageView liveVideoErrorBgViewID;//加载以及播放失败

    public EvmControllerPlayerViewA(Context context) {
        this(context, null);
    }

    public EvmControllerPlayerViewA(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The context is cast to Activity, so this view can only be created from an Activity, which
     * the close button and setOutlineVisibleBg rely on. Drawables are read at positions 0 and 1 of
     * the R.styleable.EvmControllerPlayerViewA array.
     */
    public EvmControllerPlayerViewA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = (Activity) context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EvmControllerPlayerViewA, defStyleAttr, 0);
        beforePlayDrawable = typedArray.getDrawable(0);
        offlineDrawable = typedArray.getDrawable(1);
        // The images are applied only if the image views are already assigned at this point;
        // otherwise the layout's own images stay.
        if (liveVideoErrorBgViewID != null) {
            if (beforePlayDrawable != null) {
                liveVideoErrorBgViewID.setImageDrawable(beforePlayDrawable);
            } else {
                liveVideoErrorBgViewID.setVisibility(View.GONE);
            }
        }
        if(offlineDrawable!=null){
            if(liveVideoOutlineViewID!=null){
                liveVideoOutlineViewID.setImageDrawable(offlineDrawable);
            }
        }
    }

    /**
     * Delegates to ScreenshotUtils with this view's surfaceView, so initView must have run; the
     * two save flags are passed through unchanged.
     */
    public void setScreenShotBitmap(EvmControllerPlayerViewA evmPlayerView, Context context, String imgPath, ImageView liveScreenShotImageBannerId, boolean isSaveLocal, boolean isSaveServer) {
        ScreenshotUtils.startScreenshot(evmPlayerView, surfaceView, context, imgPath, liveScreenShotImageBannerId, isSaveLocal, isSaveServer);
    }

    /**
     * init
     */
    public void initView() {

        // Inflated with no parent and added through the one-argument addView, which also re-runs
        // the controller touch wiring. That wiring does nothing while no controller is set.
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(li.inflate(R.layout.kanjibao_live_play, null));

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        progressBar = findViewById(R.id.PlayViewProgressBar);
        View closeBtnView = findViewById(R.id.playIBCloseViewId);
        // The close button ends the hosting Activity, not just playback.
        closeBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    context.finish();
                }
            }
        });
        liveVideoOutlineViewID = (ImageView) findViewById(R.id.liveVideoOutlineViewID);
        liveVideoErrorBgViewID = (ImageView) findViewById(R.id.liveVideoErrorBgViewID);
        tv_zoom = (TextView) findViewById(R.id.tv_zoom);
        // The zoom label stays hidden until a two-finger press outside portrait, and bringToFront
        // keeps it drawn above the video surface.
        tv_zoom.setVisibility(View.INVISIBLE);
        tv_zoom.bringToFront();
        // Registers this view as the surface holder's callback, so the base player's surface
        // handling follows this surface.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Once the player is prepared, the offline and error placeholders are hidden. Both views
        // must exist, so initView has to have run.
        super.onPrepared(mp);

        liveVideoOutlineViewID.setVisibility(GONE);
        liveVideoErrorBgViewID.setVisibility(GONE);
    }

    /**
     * 设置离线显示
     */
    public void setOutlineVisibleBg() {
        // Posted to the Activity's UI thread, so this can be called from any thread; the null
        // check covers calls made before initView.
        context.runOnUiThread(new Runnable() {
            public void run() {
                if(liveVideoOutlineViewID!=null){
                    liveVideoOutlineViewID.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * 设置离线隐藏
     */
    public void setOutlineGoneBg() {
        // Unlike the visible variant, this runs on the caller's thread and has no null check, so
        // call it on the UI thread after initView.
        liveVideoOutlineViewID.setVisibility(GONE);
    }


    /**
     * 播放视图停止刷新
     */
    public void setProgressBarGone() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void updateControllerView() {
        // Returns early while the controller's root has not been laid out (height 0) or when the
        // width is unchanged. Otherwise the old root is removed, a fresh controller view is made
        // and added at this view's full size, and then it is hidden. Example: a width change from
        // 1080 to 1920 rebuilds once, and a later call at 1920 returns early.
        if (mMediaController != null) {
            if (mMediaController.getRootView().getHeight() == 0) {
                return;
            }
            if (CurrWidth == getWidth()) {
                return;
            }
            CurrWidth = getWidth();

            //接管消息
            removeView(mMediaController.getRootView());
            Log.i(TAG, "updateControllerView --width=" + getWidth() + "--height=" + getHeight());

            View controllerView = mMediaController.makeControllerView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWidth(), getHeight());
            addView(controllerView, layoutParams);
            mMediaController.hide();
        }
    }

    /**
     * 把原有控制器，接管核心控制器
     */
    private void setDelayedShowMotionEvent() {
        // Walks only the direct children of the controller root. Plain views get the listener only
        // if they are CircleViewByImage. Child groups get it unless their content description
        // contains NotOnTouchListener, which opts that group out.
        if (mMediaController != null && mMediaController.getRootView() != null) {
            if (mMediaController.getRootView() instanceof ViewGroup) {
                ViewGroup controllerView = ((ViewGroup) mMediaController.getRootView());
                for (int i = 0; i < controllerView.getChildCount(); i++) {
                    //如果不是ViewGroup
                    if (!(controllerView.getChildAt(i) instanceof ViewGroup)) {
                        //判断是不是 CircleViewByImage
                        if (controllerView.getChildAt(i) instanceof CircleViewByImage) {
                            delayedShowMotionEvent(controllerView.getChildAt(i));
                        }
                        continue;
                    }
                    ViewGroup childViewGroup = (ViewGroup) controllerView.getChildAt(i);
                    if (childViewGroup.getContentDescription() != null) {
                        String cd = childViewGroup.getContentDescription().toString();
                        Log.i(TAG, "cd==" + cd);
                        if (!cd.contains("NotOnTouchListener")) {
                            delayedShowMotionEvent(childViewGroup);
                            Log.i(TAG, "cd contains==" + cd);
                        }
                    } else {
                        delayedShowMotionEvent(childViewGroup);
                    }
                }
            }
        }
    }


    /**
     * Only this one-argument overload re-applies the controller listeners; the two-argument
     * addView calls in this class use a different overload and do not.
     */
    public void addView(View view) {
        super.addView(view);
        setDelayedShowMotionEvent();
    }

    private void delayedShowMotionEvent(View childViewGroup) {
        // Returning true consumes the touch on that child, so it does not reach this view's
        // onTouchEvent; each touch instead asks the controller for a delayed show.
        childViewGroup.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "mMediaController  ViewGroup==  MotionEvent" + event.toString());
                mMediaController.delayedShow();
                return true;
            }
        });
    }

    public void setMediaController(KanJiaBaoMediaControllerInterface controller) {
        // surfaceView is read here, so initView must run first. A controller view is built and
        // added, sized by the surface's layout params, only when the controller has no root yet;
        // an existing root is reused as is.
        Log.i(TAG, "1--width=" + getWidth() + "--height=" + getHeight() + " surfaceView width=" + surfaceView.getWidth() + "height=" + surfaceView.getHeight());

        if (controller.getRootView() == null) {
            addView(controller.makeControllerView(this), surfaceView.getLayoutParams());
        }
        mMediaController = controller;
    }

    /**
     * Anchor of a one-finger drag (x1, y1, set on ACTION_DOWN) and its latest point (x2, y2, set
     * on ACTION_MOVE).
     */
    float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "on touch MotionEvent mMediaController=" + (mMediaController != null));
        // The action is masked so that second-pointer down and up are recognised; pinch zoom works
        // only when the screen is not portrait.
        int pCount = event.getPointerCount();
        int eventNum = event.getAction();
        int eventNum2 = eventNum & MotionEvent.ACTION_MASK;
        if ((eventNum2 == MotionEvent.ACTION_POINTER_DOWN) && (pCount == 2)) {

            if (!AppManager.isScreenOrientationPortrait(context)) {
                int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
                int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
                tv_zoom.setVisibility(View.VISIBLE);
                // Euclidean distance between the two fingers: 300 px apart horizontally and 400 px
                // vertically gives 500.
                nLenStart = Math.sqrt((double) x * x + (double) y * y);

            }
        } else if ((eventNum2 == MotionEvent.ACTION_POINTER_UP) && (pCount == 2)) {
            if (!AppManager.isScreenOrientationPortrait(context)) {
                tv_zoom.setVisibility(View.GONE);
            }
        } else if (eventNum2 == MotionEvent.ACTION_MOVE && pCount == 2) {
            if (!AppManager.isScreenOrientationPortrait(context)) {  //手机非竖屏方向
                int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
                int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
                nLenEnd = Math.sqrt((double) x * x + (double) y * y);
                // Spreading past the start distance queues one increase per move event while the
                // factor is below 5.0, and pinching in queues a decrease while it is above 1.0.
                // The handler applies the step later, so each check sees the factor as it was when
                // the move arrived.
                if (nLenEnd > nLenStart) {
                    if (zoomFactor < 5.0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        timerHandler.sendEmptyMessage(KanJiaBaoTypeInter.MES_WHAT_INCREASE);
                        Log.i("fangda00", "move:111");
                    }

                } else if (nLenEnd < nLenStart) {
                    if (zoomFactor > 1) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        timerHandler.sendEmptyMessage(KanJiaBaoTypeInter.MES_WHAT_DECREASE);
                        Log.i("fangda00", "move:22");
                    }
                }
            }
        }
        // These single-finger checks compare the raw action, so they run after the pinch branch as
        // well; the anchor is set only on the first finger down.
        if (event.getAction() == MotionEvent.ACTION_DOWN && pCount == 1) {
            //当手指按下的时候
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && pCount == 1) {
            //当手指移动的时候
            x2 = event.getX();
            y2 = event.getY();
            // Offsets are measured from the down point, not from the previous move, so every move
            // event beyond 50 px queues another 30 px shift. Vertical is checked first: down at
            // (100,200) and a move to (180,190) gives a 10 px vertical difference, so it falls
            // through to right.
            if (y1 - y2 > 50) {
                timerHandler.sendEmptyMessage(KanJiaBaoTypeInter.MES_WHAT_UP);
                Log.i("fangda00", "move:up");
            } else if (y2 - y1 > 50) {
                timerHandler.sendEmptyMessage(KanJiaBaoTypeInter.MES_WHAT_DOWN);
                Log.i("fangda00", "move:down");
            } else if (x1 - x2 > 50) {
                timerHandler.sendEmptyMessage(KanJiaBaoTypeInter.MES_WHAT_LEFT);
                Log.i("fangda00", "move:left");
            } else if (x2 - x1 > 50) {
                timerHandler.sendEmptyMessage(KanJiaBaoTypeInter.MES_WHAT_RIGHT);
                Log.i("fangda00", "move:right");
            }
        }
        Log.i(TAG, "pCount==" + pCount);

        // Any finger lift toggles the controller when one is set. The method returns true for
        // every event, so this view consumes every touch it receives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isInPlaybackState() && mMediaController != null) {
                toggleMediaControlsVisible();
            }
        }
        return true;
    }

    private void toggleMediaControlsVisible() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
            Log.d(TAG, "on touch MotionEvent hide ");
        } else {
            mMediaController.show();
            Log.d(TAG, "on touch MotionEvent show width" + mMediaController.getRootView().getWidth() + " height=" + mMediaController.getRootView().getHeight());
        }
    }

    private boolean isInPlaybackState() {
        return true;
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the view
     * and runs the zoom and move steps there after onTouchEvent has returned.
     */
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MES_WHAT_INCREASE and MES_WHAT_DECREASE change zoom by one step and show the new
            // factor. MES_WHAT_UP to MES_WHAT_RIGHT shift the video 30 px up, down, left or right.
            switch (msg.what) {
                case KanJiaBaoTypeInter.MES_WHAT_INCREASE:
                    zoomFactor = ArithUtil.add(zoomFactor,zoomStep);
                    if (tv_zoom != null){
                        tv_zoom.setText(String.valueOf(zoomFactor));
                    }

                    // The label shows the double as text, such as 1.1, while the scaler receives
                    // it as a float.
                    setZoomScaler((float) zoomFactor);
                    break;
                case KanJiaBaoTypeInter.MES_WHAT_DECREASE:
                    zoomFactor = ArithUtil.sub(zoomFactor,zoomStep);
                    if (tv_zoom != null){
                        tv_zoom.setText(String.valueOf(zoomFactor));
                    }

                    setZoomScaler((float) zoomFactor);
                    break;
                case KanJiaBaoTypeInter.MES_WHAT_UP:
                    moveVideoSurface(0,-30);
                    break;
                case KanJiaBaoTypeInter.MES_WHAT_DOWN:
                    moveVideoSurface(0,30);
                    break;
                case  KanJiaBaoTypeInter.MES_WHAT_LEFT:
                    moveVideoSurface(-30,0);
                    break;
                case  KanJiaBaoTypeInter.MES_WHAT_RIGHT:
                    moveVideoSurface(30,0);
                    break;
            }
        }


    };

}
