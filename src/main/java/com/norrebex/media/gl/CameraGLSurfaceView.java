/*
 * A GLSurfaceView that draws camera frames from an external OES SurfaceTexture, applies effects,
 * and sends the result to the screen, a picture callback and an H.264 encoder. Each
 * frame-available callback requests a render. The renderer then latches the frame and builds its
 * transform matrix, adding any extra rotation. CameraPreviewTextureLoader draws the frame into an
 * offscreen RGBA texture, applying an optional clip region and a glow shader. That texture passes
 * through each filter in the list, then is blitted to the screen, optionally read back, and
 * encoded. Encoder and resolution state is guarded by the view's monitor. A positive preview
 * resolution must be set before any frame is drawn.
 */
package com.norrebex.media.gl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import com.norrebex.media.MediaStream;

import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements OnFrameAvailableListener so that every new frame on the output SurfaceTexture
 * triggers one render pass, as the view renders only when dirty.
 */
public class CameraGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "CameraGLSurfaceView";

    private CameraGLRender mRender;

    /**
     * Assigned only on the GL thread through queueEvent. It is iterated while locked on the list
     * object itself. Each filter takes a texture id and returns the id the next stage should read.
     */
    private List<MediaStream.ICameraFilterInterface> mCameraFilterList;

    /**
     * When no patcher is set, the renderer creates its own texture and SurfaceTexture and uses the
     * same one for input and output.
     */
    private ICameraGLSurfaceTexturePatcher mCameraGLSurfaceTexturePatcher;
    private CameraGLSurfaceCallback mCameraGLSurfaceCallback;

    /**
     * Passed to the encoder only when it starts, from startEncode or from onSurfaceCreated, so a
     * change affects the next start only.
     */
    private boolean mEncodeNeedMirror = true;

    /**
     * Kept so that an encoder recreated in onSurfaceCreated can restart with the last requested
     * parameters.
     */
    private int mEncodeWidth, mEncodeHeight, mEncodeFps, mEncodeBitrate;
    /**
     * True between startEncode and stopEncode. onSurfaceCreated checks it to decide whether to
     * start the newly built encoder.
     */
    private boolean requestedEncode;
    /**
     * Rebuilt on the GL thread in every onSurfaceCreated with the EGL context current there. Reads
     * and writes happen under the view's monitor.
     */
    private GLAvcEncoder mGLAvcEncoder;
    private GLAvcEncoder.H264EncodeCallback mH264EncodeCallback;

    private ISavePicCb mSavePicCb;

    private long lastDrawTime = 0L;

    public interface ICameraGLSurfaceTexturePatcher {
        /**
         * Generate the SurfaceTexture used for camera input and gl buffer input.
         * If you just use the {@link SurfaceTexture} according to the textureId, then you needn't use
         * {@link CameraGLSurfaceView#setCameraGLSurfaceTexturePatcher(ICameraGLSurfaceTexturePatcher)} to set the patcher instance.
         *
         * surfaceTextures[0] : camera input SurfaceTexture
         * surfaceTextures[1] : gl buffer input SurfaceTexture
         *
         * textureIds[0] : camera input SurfaceTexture textureId
         * textureIds[1] : gl buffer input SurfaceTexture textureId
         *
         * @param surfaceTextures two SurfaceTexture
         * @param textureIds two textureId
         */
        void generateSurfaceTexture(SurfaceTexture[] surfaceTextures, int[] textureIds);

        /**
         * Called on the GL render thread whenever the camera preview texture loader is
         * (re)created for a new camera input resolution.
         *
         * @param cameraPreviewWidth camera preview callback frame width
         * @param cameraPreviewHeight camera preview callback frame height
         */
        void setupForDrawFrame(int cameraPreviewWidth, int cameraPreviewHeight);
    }

    /**
     * All three methods are called on the GL thread. getClipRegion is polled on every frame by
     * loadFromTexture, and a null return means the full texture is sampled.
     */
    public interface CameraGLSurfaceCallback {
        /**
         * called on GL Render thread
         * @param surfaceTexture : camera input texture. usually is {@code getSurfaceTexture()}
         */
        void onSurfaceCreated(SurfaceTexture surfaceTexture);
        /**
         * called on GL Render thread
         * @param surfaceWidth
         * @param surfaceHeight
         */
        void onSurfaceChanged(int surfaceWidth, int surfaceHeight);

        /**
         * @return [x, y, w, h, total width, total height]
         */
        int[] getClipRegion();
    }

    /**
     * Set a list of MediaStream.ICameraFilterInterface, the effect will show on the preview and the encoded stream
     * @param cameraFilter
     */
    public void setCameraFilter(final List<MediaStream.ICameraFilterInterface> cameraFilter) {
        // Running the assignment on the GL thread means the reference cannot change between
        // onDrawFrame's null check and the loop that uses it.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCameraFilterList = cameraFilter;
            }
        });
    }

    /**
     * Please refer to {@link CameraGLSurfaceCallback}
     * @param callback
     */
    public void setCameraGLSurfaceCallback(CameraGLSurfaceCallback callback) {
        // Not synchronized. It is read in onSurfaceCreated, onSurfaceChanged and on every frame in
        // loadFromTexture.
        mCameraGLSurfaceCallback = callback;
    }

    /**
     * Please refer to {@link ICameraGLSurfaceTexturePatcher}
     * @param patcher
     */
    public void setCameraGLSurfaceTexturePatcher(ICameraGLSurfaceTexturePatcher patcher) {
        // Only read in onSurfaceCreated and when the preview loader is rebuilt. Setting it after
        // the surface exists does not replace textures already generated.
        mCameraGLSurfaceTexturePatcher = patcher;
    }

    public void setH264EncodeCallback(GLAvcEncoder.H264EncodeCallback callback) {
        // Locked so it cannot interleave with onSurfaceCreated replacing the encoder. The stored
        // callback is also given to every encoder created later.
        synchronized (this) {
            mH264EncodeCallback = callback;
            if (mGLAvcEncoder != null) {
                mGLAvcEncoder.setH264Callback(callback);
            }
        }
    }

    public void setSavePicCallback(ISavePicCb cb) {
        // Polled once per drawn frame in onDrawFrame. Frames are read back only while its save
        // flag is true.
        mSavePicCb = cb;
    }

    //extra rotation (90, 180 or 270) applied to the camera texture
    private int extraRotation;

    /**
     * Only 90, 180 and 270 change the matrix. Any other value leaves the SurfaceTexture transform
     * as it is. The new value is read on the next frame.
     */
    public void setExtraRotation(int extraRotation) {
        this.extraRotation = extraRotation;
    }

    public void setEncodeNeedMirror(boolean isNeedMirror)
    {
        this.mEncodeNeedMirror = isNeedMirror;
        Log.i(TAG,"setmEncodeNeedMirror :" + isNeedMirror);
    }

    /**
     * Stores the parameters and the request flag first, so an encoder built later in
     * onSurfaceCreated starts with them. If an encoder already exists it starts now. An
     * IOException is only printed, and requestedEncode stays true.
     */
    public synchronized void startEncode(int width, int height, int fps, int bitrate) {
        mEncodeWidth = width;
        mEncodeHeight = height;
        mEncodeFps = fps;
        mEncodeBitrate = bitrate;
        this.requestedEncode = true;
        if (mGLAvcEncoder != null) {
            try {
                mGLAvcEncoder.setNeedMirror(mEncodeNeedMirror);
                mGLAvcEncoder.start(width, height, fps, bitrate);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing the flag also stops a future onSurfaceCreated from starting the encoder it creates.
     */
    public synchronized void stopEncode() {
        this.requestedEncode = false;
        if (mGLAvcEncoder != null) {
            mGLAvcEncoder.stop();
        }
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGL();
    }

    private void initGL() {
        //1.设置 OpenGL ES 的版本号
        setEGLContextClientVersion(2);
        // GLSurfaceView requires the client version to be set before setRenderer. The renderer
        // then draws only after requestRender, which onFrameAvailable and
        // setCameraPreviewResolution call.
        mRender = new CameraGLRender();
        //2.设置屏幕渲染器
        setRenderer(mRender);
        //3.设置渲染的模式(只有有数据传过来才开始进行渲染，提高效率)
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * GLSurfaceView allows requestRender from any thread. This callback is wired to the output
     * SurfaceTexture in onSurfaceCreated.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        //如果不设置GLSurfaceView.RENDERMODE_CONTINUOUSLY，要手动请求刷新
        requestRender();
    }

    /**
     * Null until onSurfaceCreated has run on the GL thread. It is read without a lock.
     */
    public SurfaceTexture getSurfaceTexture() {
        return mRender.mInputSurfaceTexture;
    }

    /**
     * Zero until onSurfaceChanged has run.
     */
    public int getSurfaceTextureWidth() {
        return mRender.mSurfaceWidth;
    }

    public int getSurfaceTextureHeight() {
        return mRender.mSurfaceHeight;
    }

    /**
     * The loader is not built until both values are positive, and a change to either one rebuilds
     * it on the next frame. For example, going from 1280x720 to 1920x1080 releases the loader and
     * creates a new one. requestRender makes that check run even if no camera frame arrives.
     */
    public synchronized void setCameraPreviewResolution(int width, int height) {
        mRender.mRequestCameraInputWidth = width;
        mRender.mRequestCameraInputHeight = height;
        requestRender();
    }

    /**
     * Read only when the loader is rebuilt, where it sets the FBO and viewport size. Changing it
     * alone has no effect until the input resolution changes or the surface is recreated.
     */
    public synchronized void setCameraOutResolution(int width, int height)
    {
        mRender.mCurrentCameraOutputWidth = width;
        mRender.mCurrentCameraOutputHeight = height;
        Log.i(TAG," setCameraOutResolution:" + width + " height:" + height);
    }

    /**
     * Target frames per second for throttling in onDrawFrame. Zero or less disables the sleep.
     */
    private int drawFps = 0;

    public synchronized void setDrawFps(int fps)
    {
        this.drawFps = fps;
    }

    /**
     * Every callback runs on the GL thread and takes the outer view's monitor, sharing that lock
     * with the synchronized setters.
     */
    private class CameraGLRender implements GLSurfaceView.Renderer {
        //1.输入流纹理和录屏输出纹理
        private int[] mInputTextureID = new int[]{-1};
        /**
         * -1 marks an id that has not been assigned yet. Each array has one slot, so glGenTextures
         * fills exactly one name.
         */
        private int[] mOutputTextureID = new int[]{-1};
        //2.输入对应的的SurfaceTexture
        private SurfaceTexture mInputSurfaceTexture;
        //3.输出纹理的的SurfaceTexture
        private SurfaceTexture mOutputSurfaceTexture;
        //4.变换矩阵
        private float[] mMatrix = new float[16];

        /**
         * Draws the final texture to the default framebuffer. It is rebuilt at the new size on
         * every surface change.
         */
        private SimpleGLBliter mScreenOutputBliter;
        /**
         * Owns the offscreen framebuffer sized to the camera output resolution. It is dropped on
         * surface creation and rebuilt by ensureCameraPreviewTextureLoader.
         */
        private CameraPreviewTextureLoader mCameraPreviewTextureLoader;

        private int mSurfaceWidth, mSurfaceHeight;

        //上一次的分辨率 记录，便于重新创建CameraPreviewTextureLoader
        private int mRequestCameraInputWidth, mRequestCameraInputHeight;
        /**
         * The input size the current loader was built for. The loader is rebuilt whenever this
         * differs from the requested size.
         */
        private int mCurrentCameraInputWidth, mCurrentCameraInputHeight;

        /**
         * Written by setCameraOutResolution and used as the loader's FBO size.
         */
        private int mCurrentCameraOutputWidth, mCurrentCameraOutputHeight;

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            Log.i(TAG, "onSurfaceCreated");
            synchronized (CameraGLSurfaceView.this) {
                //创建的 Surface 用来接收 Camera 解码后的数据。并通知GLSurfaceView不断请求刷新
                if (mCameraGLSurfaceTexturePatcher != null) {
                    //--- generateSurfaceTexture -->>
                    SurfaceTexture[] surfaceTextures = new SurfaceTexture[2];
                    int[] textureIds = new int[2];
                    // With a patcher, slot 0 is the camera-facing texture given to the callback,
                    // and slot 1 is the one latched and drawn each frame. They may differ.
                    mCameraGLSurfaceTexturePatcher.generateSurfaceTexture(surfaceTextures, textureIds);
                    mInputTextureID[0] = textureIds[0];
                    mOutputTextureID[0] = textureIds[1];
                    mInputSurfaceTexture = surfaceTextures[0];
                    mOutputSurfaceTexture = surfaceTextures[1];
                    requestRender();
                    //<<---
                } else {
                    // Without a patcher, one generated texture serves as both input and output, so
                    // the camera writes straight into the texture that is drawn.
                    GLES20.glGenTextures(mInputTextureID.length, mInputTextureID, 0);
                    //CameraInputTexture--->PatcherOutputSurfaceTexture
                    mOutputTextureID[0] = mInputTextureID[0];
                    mInputSurfaceTexture = new SurfaceTexture(mInputTextureID[0]);
                    mOutputSurfaceTexture = mInputSurfaceTexture;
                    mOutputSurfaceTexture.getTransformMatrix(mMatrix);
                }

                // The listener is set on the output texture, so render requests follow the frames
                // that are actually drawn.
                mOutputSurfaceTexture.setOnFrameAvailableListener(CameraGLSurfaceView.this);

                // The encoder is built with the EGL context current on this thread, so any encoder
                // from an earlier surface is stopped and released before a new one is made.
                if (mGLAvcEncoder != null) {
                    mGLAvcEncoder.stop();
                    mGLAvcEncoder.release();
                    mGLAvcEncoder = null;
                }

               //create encodec
                mGLAvcEncoder = new GLAvcEncoder(EGL14.eglGetCurrentContext());
                mGLAvcEncoder.setH264Callback(mH264EncodeCallback);

                // Restarts encoding after the surface is recreated if startEncode was called and
                // stopEncode has not been called since.
                if(requestedEncode)
                {
                    try {
                        mGLAvcEncoder.setNeedMirror(mEncodeNeedMirror);
                        mGLAvcEncoder.start(mEncodeWidth, mEncodeHeight, mEncodeFps, mEncodeBitrate);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Dropping the loader forces ensureCameraPreviewTextureLoader to rebuild it, with
                // a fresh FBO, in this context.
                if (mCameraPreviewTextureLoader != null) {
                    mCameraPreviewTextureLoader.release();
                    mCameraPreviewTextureLoader = null;
                }
            }

            // Runs outside the lock and hands over the input SurfaceTexture, which is the one the
            // camera should write to.
            if (mCameraGLSurfaceCallback != null) {
                mCameraGLSurfaceCallback.onSurfaceCreated(mInputSurfaceTexture);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int w, int h) {
            Log.i(TAG, "onSurfaceChanged " + w + " " + h);
            synchronized (CameraGLSurfaceView.this) {
                mSurfaceWidth = w;
                mSurfaceHeight = h;

                if (mScreenOutputBliter != null) {
                    mScreenOutputBliter.release();
                    mScreenOutputBliter = null;
                }

                // A new blitter is created for each size change and sized to the surface in
                // pixels.
                mScreenOutputBliter = new SimpleGLBliter();
                mScreenOutputBliter.updateSize(w, h);
            }

            if (mCameraGLSurfaceCallback != null) {
                mCameraGLSurfaceCallback.onSurfaceChanged(w, h);
            }

            // Builds the loader now if a preview resolution is already known, so the first frame
            // is not skipped.
            ensureCameraPreviewTextureLoader();
        }

        private void ensureCameraPreviewTextureLoader() {
            // Rebuild happens only when the requested size is positive and either no loader exists
            // or the size changed. For example, a request of 0x0 never builds one, and a repeated
            // 1280x720 keeps the existing loader.
            if (mRequestCameraInputWidth > 0 && mRequestCameraInputHeight > 0
                    && (mCameraPreviewTextureLoader == null
                    || (mCurrentCameraInputWidth != mRequestCameraInputWidth
                    || mCurrentCameraInputHeight != mRequestCameraInputHeight))) {

                mCurrentCameraInputWidth = mRequestCameraInputWidth;
                mCurrentCameraInputHeight = mRequestCameraInputHeight;

                //if brfore, release it
                if (mCameraPreviewTextureLoader != null) {
                    mCameraPreviewTextureLoader.release();
                    mCameraPreviewTextureLoader = null;
                }

                //create it
                mCameraPreviewTextureLoader = new CameraPreviewTextureLoader();
                // The input size only decides when to rebuild. The FBO and viewport are sized by
                // the camera output resolution.
                mCameraPreviewTextureLoader.updateSize(mCurrentCameraOutputWidth, mCurrentCameraOutputHeight);

                if (mCameraGLSurfaceTexturePatcher != null) {
                    // The patcher is told the camera input size each time the loader is rebuilt.
                    mCameraGLSurfaceTexturePatcher.setupForDrawFrame(mCurrentCameraInputWidth, mCurrentCameraInputHeight);
                }
            }
        }

        //绘制的整个流程，每帧都会被回调
        @Override
        public void onDrawFrame(GL10 gl10) {
            // The whole frame, including the optional fps sleep, holds the view's monitor.
            // Synchronized setters called from other threads wait until the frame ends.
            synchronized (CameraGLSurfaceView.this) {
                long start = System.currentTimeMillis();
                //利用 CameraPreviewTextureLoader 将 Camera Data 输出到纹理
                ensureCameraPreviewTextureLoader();

                // Skips the frame before updateTexImage, so an available camera frame is not
                // latched until all three objects exist.
                if (mOutputSurfaceTexture == null
                        || mScreenOutputBliter == null
                        || mCameraPreviewTextureLoader == null) {
                    return;
                }

                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                // updateTexImage latches the newest frame. The transform matrix is read after it
                // because the matrix belongs to the latched frame.
                mOutputSurfaceTexture.updateTexImage();
                mOutputSurfaceTexture.getTransformMatrix(mMatrix);
                // rotateM and translateM post-multiply, so a coordinate is first translated and
                // then rotated. For 90 degrees, (u,v) goes to (u,v-1) and then to (1-v,u), which
                // maps the unit square back onto itself. For 180 degrees it gives (1-u,1-v), and
                // for 270 degrees (v,1-u).
                if (extraRotation == 90) {
                    Matrix.rotateM(mMatrix, 0, 90, 0f, 0f, 1f);
                    Matrix.translateM(mMatrix, 0, 0f, -1.0f, 0f);
                } else if (extraRotation == 180) {
                    Matrix.rotateM(mMatrix, 0, 180, 0f, 0f, 1f);
                    Matrix.translateM(mMatrix, 0, -1.0f, -1.0f, 0f);
                } else if (extraRotation == 270) {
                    Matrix.rotateM(mMatrix, 0, 270, 0f, 0f, 1f);
                    Matrix.translateM(mMatrix, 0, -1.0f, 0f, 0f);
                }
                // The loader keeps a reference to this same array, which is rewritten each frame.
                mCameraPreviewTextureLoader.setMatrix(mMatrix);

                //渲染 外部纹理Camera 到绑定好的帧缓存
                int afterDrawTextureID = mCameraPreviewTextureLoader.loadFromTexture(mOutputTextureID[0]);
                //设置了滤镜
                if (mCameraFilterList != null) {
                    // Locked on the list object so code elsewhere can change the list safely by
                    // synchronizing on that same object.
                    synchronized (mCameraFilterList) {
                        //循环渲染，将当前要处理的纹理传进滤镜，返回的是下一个滤镜要渲染的纹理
                        for (MediaStream.ICameraFilterInterface filter : mCameraFilterList) {
                            // Chains the filters. The id left after the last one goes to the
                            // screen, the picture read-back and the encoder.
                            afterDrawTextureID = filter.onDrawFrame(afterDrawTextureID);
                        }
                    }
                }

                //进行屏幕渲染 将 afterDrawTextureID 渲染到 SimpleGLBliter 去
                mScreenOutputBliter.onDrawFrame(afterDrawTextureID);

                //---------------------------- save pic data-------------------------------------------------->>>
                // The save flag is checked every frame; onSave is called with true even if the
                // format is unsupported and picData is null.
                if (mSavePicCb != null) {
                    // Nothing in the shown code clears this flag, so a read-back happens on every
                    // frame while getSaveFlag returns true. onSave's return value is ignored.
                    boolean needSave = mSavePicCb.getSaveFlag();
                    if (needSave) {
                        byte[] picData = null;
                        int dataFormat = mSavePicCb.getDataFormat();
                        long t = System.currentTimeMillis();
                        if (dataFormat == ISavePicCb.PIC_JPEG) {
                            // Reads the final, post-filter texture, so saved pictures include
                            // every filter effect.
                            picData = mCameraPreviewTextureLoader.saveJpegData(afterDrawTextureID);
                        } else if (dataFormat == ISavePicCb.PIC_RGBA) {
                            picData = mCameraPreviewTextureLoader.saveRgbaDataToArgb(afterDrawTextureID);
                        } else {
                            Log.i(TAG, "unsupport saveFormat:" + dataFormat);
                        }
                        t = System.currentTimeMillis() - t;
                        Log.i(TAG, "save argb use time:" + t);
                        mSavePicCb.onSave(true, picData);
                    }
                }
                //<<<-------------------------- save pic data----------------------------------------------------


                //编码
                if (mGLAvcEncoder != null) {
                    // Passes the final texture with the SurfaceTexture timestamp of the latched
                    // frame, which is in nanoseconds.
                    mGLAvcEncoder.encodeFrame(afterDrawTextureID, mOutputSurfaceTexture.getTimestamp());
                }

                // Sleeps for the rest of the frame budget. For example, at drawFps 25 the budget
                // is 1000/25 = 40 ms, and a frame that took 15 ms sleeps 25 ms. Integer division
                // means fps above 1000 give a zero budget and no sleep.
                if (drawFps > 0) {
                    long t = System.currentTimeMillis() - start;
                    long sleepT = (1000 / drawFps) - t;
                    if (sleepT > 0) {
                        SystemClock.sleep(sleepT);
                        Log.i(TAG, String.format("wait %d ms for fps ", sleepT));
                    }
                }
            }
        }
    }

    /**
     * getDataFormat should return one of these two codes. Any other value makes onSave receive
     * null data.
     */
    public interface ISavePicCb {
        public static final int PIC_JPEG = 0;
        public static final int PIC_RGBA = 1;

        /**
         * @return saveformat
         */
        int getDataFormat();

        boolean onSave(boolean result, byte[] pictureData);

        boolean getSaveFlag();
    }

    /**
     * Renders the external camera texture into its own framebuffer-backed RGBA texture using the
     * glow-capable shader. It releases and reallocates that framebuffer on every resize.
     */
    private class CameraPreviewTextureLoader extends SimpleGLBliter {

        /**
         * Position passes through unchanged. The texture coordinate is multiplied by the
         * SurfaceTexture matrix, so clip coordinates are transformed along with the frame.
         */
        private static final String VERTEX_SHADER_SOURCE =
                        "//顶点坐标（确定画的形状）\n" +
                        "attribute vec4 vPosition;\n" +
                        "//纹理坐标（这里用vec4是为了下面和变换矩阵做运算，运算结束之后实际只取了两维，这也是BaseFilter中108行size为2的原因）\n" +
                        "attribute vec4 vCoord;\n" +
                        "//变化矩阵\n" +
                        "uniform mat4 vMatrix;\n" +
                        "//传给片元着色器\n" +
                        "varying vec2 aCoord;\n" +
                        "\n" +
                        "void main() {\n" +
                        "    gl_Position = vPosition; // gl_Position 内置变量\n" +
                        "    aCoord = (vMatrix * vCoord).xy; //矩阵运算（位置不能反！） 这里取两维\n" +
                        "}";

        private static final String FRAGMENT_SHADER_SOURCE =
                "//相机预览着色器，不能直接使用 Sampler2D, 而是 samplerExternalOES\n" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "//高等精度\n" +
                "precision highp float;\n" +
                "//从顶点着色器传过来的\n" +
                "varying vec2 aCoord;\n" +
                "//采样器\n" +
                "uniform samplerExternalOES vTexture;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(vTexture, aCoord);\n" +
                "\n" +
                "    //简单的滤镜，如果黑白相机效果（305911公式）\n" +
                "//    vec4 rgba = texture2D(vTexture, aCoord);\n" +
                "//    float gray = rgba.r * 0.30 + rgba.g * 0.59 + rgba.b * 0.11;\n" +
                "//    gl_FragColor = vec4(gray, gray, gray, 1.0);\n" +
                "}";

        /**
         * Converts aCoord to pixel units using totalWidth and totalHeight. Outside the glow rect
         * grown by glowFeatherSize, the texel is unchanged. Inside the rect shrunk by the feather,
         * gray runs linearly from glowStartGray at the top to glowEndGray at the bottom. In the
         * feather band, gray is a box average over (2f+1)^2 samples, with outside samples counting
         * as 128. For example, gray 255 turns a channel of 0.25 into 0.5, and gray 128 leaves it
         * unchanged. A non-positive glowW disables the effect.
         */
        private static final String FRAGMENT_SHADER_SOURCE_WITH_GLOW =
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision highp float;\n" +
                "precision highp int;\n" +
                "varying vec2 aCoord;\n" +
                "uniform samplerExternalOES vTexture;\n" +
                "uniform int totalWidth; \n" +
                "uniform int totalHeight; \n" +
                "uniform int glowX; \n" +
                "uniform int glowY; \n" +
                "uniform int glowW; \n" +
                "uniform int glowH; \n" +
                "uniform int glowFeatherSize; \n" +
                "uniform int glowStartGray; \n" +
                "uniform int glowEndGray; \n" +
                "\n" +
                "float glowBySingleChannel(float c, float gray) { \n" +
                "    if (gray < 128.0) { \n" +
                "        c *= 255.0; \n" +
                "        return (c + (2.0 * gray - 255.0) * (c - c * c / 255.0) / 255.0) / 255.0; \n" +
                "    } \n" +
                "    else if (gray > 128.0) { \n" +
                "        c *= 255.0; \n" +
                "        return (c + (2.0 * gray - 255.0) * (sqrt(c / 255.0) * 255.0 - c) / 255.0) / 255.0; \n" +
                "    } \n" +
                "    else return c; \n" +
                "} \n" +
                " \n" +
                "void main() {\n" +
                "        if (glowW <= 0) { \n" +
                "            gl_FragColor = texture2D(vTexture, aCoord); \n" +
                "        } \n" +
                "        else { \n" +
                "            int x = int(aCoord.x * float(totalWidth)); \n" +
                "            int y = int(aCoord.y * float(totalHeight)); \n" +
                "            float fGlowStartGray = float(glowStartGray); \n" +
                "            float fGlowEndGray = float(glowEndGray); \n" +
                "            float fy = float(y); \n" +
                "            float fGlowY = float(glowY); \n" +
                "            float fGlowH = float(glowH); \n" +
                "            float fGlowFeatherSize = float(glowFeatherSize); \n" +
                "            if (x < glowX - glowFeatherSize || x > (glowX + glowW + glowFeatherSize) || y < glowY - glowFeatherSize || y > (glowY + glowH + glowFeatherSize)) { \n" +
                "                gl_FragColor = texture2D(vTexture, aCoord); \n" +
                "            } \n" +
                "            else { \n" +
                "                float gray; \n" +
                "                if (x > glowX + glowFeatherSize && x < (glowX + glowW - glowFeatherSize) && y > glowY + glowFeatherSize && y < (glowY + glowH - glowFeatherSize)) {" +
                "                    gray = fGlowStartGray + (fGlowEndGray - fGlowStartGray) * (fy - fGlowY) / fGlowH; \n" +
                "                } \n" +
                "                else { \n" +
                "                    float grays = 0.0; \n" +
                "                    for (int j = 0; j < glowFeatherSize * 2 + 1; j++) { \n" +
                "                        for (int i = 0; i < glowFeatherSize * 2 + 1; i++) { \n" +
                "                            int px = x - glowFeatherSize + i; \n" +
                "                            int py = y - glowFeatherSize + j; \n" +
                "                            if (px >= glowX && px < glowX + glowW && py >= glowY && py < glowY + glowH) { \n" +
                "                                grays += fGlowStartGray + (fGlowEndGray - fGlowStartGray) * (fy - fGlowY) / fGlowH; \n" +
                "                            } \n" +
                "                            else \n" +
                "                                grays += 128.0; \n" +
                "                        } \n" +
                "                    } \n" +
                "                    gray = grays / ((fGlowFeatherSize * 2.0 + 1.0) * (fGlowFeatherSize * 2.0 + 1.0)); \n" +
                "                } \n" +
                "                 \n" +
                "                vec4 rgba = texture2D(vTexture, aCoord); \n" +
                "                gl_FragColor = vec4(glowBySingleChannel(rgba.r, gray), glowBySingleChannel(rgba.g, gray), glowBySingleChannel(rgba.b, gray), 1.0); \n" +
                "            } \n" +
                "        } \n" +
                "}";

        /**
         * Shared with the renderer's matrix array. It must be set before loadFromTexture, which
         * reads elements 0 and 5.
         */
        private float[] mMatrix;

        public CameraPreviewTextureLoader() {
            // Always uses the glow shader. When glow is off, -1 uniforms make it sample the
            // texture unchanged.
            super(VERTEX_SHADER_SOURCE, FRAGMENT_SHADER_SOURCE_WITH_GLOW);
        }

        @Override
        public void updateSize(int w, int h) {
            // The base size update runs first, and then the old FBO and texture are deleted before
            // new ones are allocated at the new size.
            super.updateSize(w, h);
            releaseFBO();
            allocateFBO();
        }

        public void setMatrix(float[] matrix) {
            mMatrix = matrix;
        }

        public int loadFromTexture(int texId) {
            // Layout is [x, y, w, h, totalWidth, totalHeight], in the same pixel units as the
            // total size.
            int[] clipRegion = null;
            if (mCameraGLSurfaceCallback != null) {
                clipRegion = mCameraGLSurfaceCallback.getClipRegion();
            }

            // Default to the loader's own size. These values also feed the shader's totalWidth and
            // totalHeight uniforms.
            int w = mWidth, h = mHeight;
            if (clipRegion == null) {
                mTextureBuffer = GLHelper.getFloatBuffer(GLHelper.DEFAULT_TEXTURE);
            } else {
                //total width/height of 0 means the loader's own size
                if (clipRegion[4] != 0) w = clipRegion[4];
                if (clipRegion[5] != 0) h = clipRegion[5];
                // Normalizes the clip to texture space. For example, [160, 90, 960, 540, 1280,
                // 720] gives left 0.125, right 0.875, top 0.125 and bottom 0.875.
                float left = ((float)clipRegion[0]) / w, right = ((float)clipRegion[0] + clipRegion[2]) / w;
                float top = ((float)clipRegion[1]) / h, bottom = ((float)clipRegion[1] + clipRegion[3]) / h;
                // Four (u,v) pairs, one per vertex of the four-vertex triangle strip. The first
                // two use the clip bottom and the last two the clip top.
                float[] tex = new float[] {left, bottom,
                                           right, bottom,
                                           left, top,
                                           right, top};
                // A -1 scale in the matrix mirrors that axis, so the clip is mirrored too to keep
                // it on the same region of the picture. For example, left 0 and right 0.5 become
                // 0.5 and 1.0.
                if (mMatrix[0] == -1.0f) {
                    tex[0] = tex[4] = 1.0f - right;
                    tex[2] = tex[6] = 1.0f - left;
                }
                if (mMatrix[5] == -1.0f) {
                    tex[1] = tex[3] = 1.0f - top;
                    tex[5] = tex[7] = 1.0f - bottom;
                }
                mTextureBuffer = GLHelper.getFloatBuffer(tex);
            }

            //glViewport() 方法用于指定一个像素渲染数据的空间
            //前面两个参数指定渲染空间在屏幕上的像素左下角的位置
            //后面两个参数制定渲染空间的宽高
            GLES20.glViewport(0, 0, mWidth, mHeight);

            //离屏渲染
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
            //使用 program
            GLES20.glUseProgram(mProgramId);

            //设置顶点着色器参数
            //先设置顶点坐标
            mVertexBuffer.position(0);
            // Two floats per vertex, tightly packed. The buffer's position is reset first because
            // GL reads from the buffer's current position.
            GLES20.glVertexAttribPointer(vPosition, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            //启动顶点坐标属性
            GLES20.glEnableVertexAttribArray(vPosition);
            //再设置纹理坐标
            mTextureBuffer.position(0);
            // Only u and v are supplied. GL fills the vec4 attribute's missing z and w with 0 and
            // 1, so the matrix's translation still applies.
            GLES20.glVertexAttribPointer(vCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            GLES20.glEnableVertexAttribArray(vCoord);

            //传递变换矩阵
            GLES20.glUniformMatrix4fv(vMatrix, 1, false, mMatrix, 0);
            //激活图层
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            //绑定外部纹理
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
            //更改纹理采样器的指向位置（默认跟纹理单元0绑定）
            GLES20.glUniform1i(vTexture, 0);

            //glowing beauty - 将相机画面高亮美白
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "totalWidth"), w);
            // When glow is disabled, each glow uniform is set to -1 so the shader takes its glowW
            // <= 0 pass-through branch. Uniform locations are looked up again on every frame.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "totalHeight"), h);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "glowX"), enableGlow ? glowRect.left : -1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "glowY"), enableGlow ? glowRect.top : -1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "glowW"), enableGlow ? glowRect.width() : -1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "glowH"), enableGlow ? glowRect.height() : -1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "glowFeatherSize"), enableGlow ? glowFeatherSize : -1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "glowStartGray"), enableGlow ? glowStartGray : -1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "glowEndGray"), enableGlow ? glowEndGray : -1);

            //通知GPU画画（GPU会从顶点着色器及流程开始执行）
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            //解绑纹理
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            //解绑缓存区
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Returns the FBO's color texture, a GL_TEXTURE_2D, which the next stage samples.
            return mFrameBufferTextures[0];
        }

        /**
         * Creates one framebuffer and one RGBA texture of mWidth by mHeight with no initial data,
         * and attaches the texture as color attachment 0. Both are unbound afterwards so later
         * drawing goes to the default framebuffer.
         */
        private void allocateFBO() {
            //OpenGLES2 中的 Frame Buffer Objects(FBO,帧缓冲对象),
            //OpenGL ES 中默认没有可用的 FBO, 有且只有一个默认提供的名字为 0 的 FBO
            mFrameBuffers = new int[1];
            //生成1个FBO

            GLES20.glGenFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBufferTextures = new int[1];
            //生成1个纹理
            GLHelper.genTextures(mFrameBufferTextures);
            //“使用”：这个名字的纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0]);
            //调整纹理大小
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWidth, mHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
            //将纹理绑定到 id 为 mFrameBuffers[0] 的 FBO 的颜色附着点
            /*
            glFramebufferTexture2D(target, attachment, textarget, texture, level)：
            1、target：帧缓存对象的目标，一般使用 GL_FRAMEBUFFER。
            2、attachment：一般情况下使用 GL_COLOR_ATTACHMENT0 即可。
            3、textarget：通常情况下绑定的就是 2D texture，所以使用 GL_TEXTURE_2D 即可。4、texture：输出纹理的 Texture ID。5、level：mipmap 的级别可以为0即可。
            */
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0], 0);
            //解绑纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            //解绑帧缓存区
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        /**
         * Null checks let this run before the first allocation or twice in a row without deleting
         * the same objects again.
         */
        private void releaseFBO() {
            if (mFrameBufferTextures != null) {
                //参数：纹理个数、纹理数组
                GLES20.glDeleteTextures(1, mFrameBufferTextures, 0);
                mFrameBufferTextures = null;
            }

            if (mFrameBuffers != null) {
                //参数：帧缓存个数、帧缓存数组
                GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
                mFrameBuffers = null;
            }
        }

        @Override
        public void release() {
            // Releases the base class's resources, then the FBO and its texture.
            super.release();
            releaseFBO();
        }

    }

    /**
     * Written without a lock and read on every frame, so a change shows up on a later frame.
     */
    private boolean enableGlow = false;
    private Rect glowRect;
    private int glowStartGray;
    private int glowEndGray;
    private int glowFeatherSize;

    /**
     * The rect is in the same pixel units as totalWidth and totalHeight: the clip's total size, or
     * the loader's size when there is no clip. A gray of 128 is neutral, higher values brighten
     * and lower values darken. The gray runs from the start value at the rect's top to the end
     * value at its bottom.
     */
    public void setGlowBeauty(boolean enable, Rect rect, int glowStartGray, int glowEndGray, int glowFeatherSize) {
        enableGlow = enable;
        glowRect = rect;
        this.glowStartGray = glowStartGray;
        this.glowEndGray = glowEndGray;
        this.glowFeatherSize = glowFeatherSize;
    }
}
