/*
 * Turns OpenGL textures into H.264 bytes. start builds a "video/avc" MediaCodec encoder with a
 * Surface input and a dedicated HandlerThread, whose first task creates an EGL context shared with
 * the caller's, binds a window surface over the codec input and starts the codec. encodeFrame
 * posts each texture to that thread, where SimpleGLBliter draws it, the frame is time-stamped and
 * swapped into the codec, and _encode drains one output buffer for H264EncodeCallback. Codec
 * config bytes are kept and prepended to key frames. The object's monitor guards shared state, and
 * stop posts teardown behind frames already queued.
 */
package com.norrebex.media.gl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.norrebex.media.H264Parser;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 本类完成从 纹理--> frame --> h264 数据 的整个过程
 * h264 数据通过 H264EncodeCallback 回调
 */
public class GLAvcEncoder {
    private static final String TAG = "GLAvcEncoder";
    private H264EncodeCallback mH264EncodeCallback;

    private EGLDisplay mEglDisplay;
    private EGLContext mEGLContext;
    private EGLSurface mEGLSurface;
    /**
     * Passed to eglCreateContext so that textures made in the caller's context can be drawn in the
     * encoder's context.
     */
    private EGLContext mSharedEglContext;
    private EGLConfig mEGLConfig;
    /**
     * Non-null while an encoder thread exists; start, encodeFrame and stop use it as the "running"
     * marker.
     */
    private Handler mHandler;

    private SimpleGLBliter mSimpleGLBliter;
    /**
     * First codec-config output that begins with a 4-byte start code; _stop clears it.
     */
    private byte[] spsppsBuffer;
    private MediaCodec mMediaCodec;
    private Surface mInputSurface;

    private int mWidth;
    private int mHeight;

    // 编码是否处于启动状态
    private boolean bEncodeStart = false;

    /**
     * Read only in _start, so a change takes effect at the next full start.
     */
    private boolean mNeedMirror = true; // default we need mirror

    public GLAvcEncoder(EGLContext sharedEglContext){
        mSharedEglContext = sharedEglContext;
    }


    public void setH264Callback(H264EncodeCallback callback){
        mH264EncodeCallback = callback;
    }

    /**
     * If a thread already exists with the same size, only the flag is set, and new fps and bitrate
     * are ignored: start(1280,720,30,2M) then start(1280,720,30,4M) keeps 2M. A different size
     * tears down and rebuilds.
     */
    public  synchronized void start(int w, int h, int fps, int bitrate) throws IOException {
        Log.i(TAG,"start encode w:"+w+" height:"+h+" fps:"+fps+" bitrate:"+bitrate);

        if(mHandler != null)
        {
            if(mWidth == w && mHeight == h)
            {
                bEncodeStart = true;
                Log.i(TAG,"same param mediaCodec as before ,only need set encode start flag ..");
                return;
            }
            else {
                bEncodeStart = false;
                // Runs on the calling thread while the monitor is held (re-entered by the
                // synchronized _stop), and does its work only because the flag was just cleared.
                _stop();
            }
        }


        bEncodeStart = true;

        mWidth = w;
        mHeight = h;
        mMediaCodec = MediaCodec.createEncoderByType("video/avc");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // One key frame per second, and low-latency output is requested.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_LATENCY, 1);

        // A failed configure is only logged, and execution continues to createInputSurface.
        try {
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        catch (IllegalArgumentException i)
        {
            i.printStackTrace();
        }
        catch (IllegalStateException i)
        {
            i.printStackTrace();
        }
        catch (MediaCodec.CryptoException i)
        {
            i.printStackTrace();
        }
        catch (Exception i)
        {
            i.printStackTrace();
        }
        mInputSurface = mMediaCodec.createInputSurface();//必须在 start() 之前调用
        // EGL contexts are bound per thread, so all GL drawing and output draining happen on this
        // one thread.
        final HandlerThread thread = new HandlerThread(TAG);
        thread.start(); // start thread first

        Log.i(TAG, "run handler thread");
        // getLooper waits until the started thread has prepared its looper.
        Looper looper = thread.getLooper();
        mHandler = new Handler(looper);

        // Deferred so that the EGL context becomes current on the same thread that later runs
        // _encodeFrame.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _start();
            }
        });

    }

    public void setNeedMirror(boolean isNeed)
    {
        mNeedMirror = isNeed;
        Log.i(TAG,"setNeedMirror mNeedMirror:" + mNeedMirror);
    }

    /**
     * Order matters: the context must be current before SimpleGLBliter creates GL objects, and the
     * codec starts only after its input Surface is wrapped.
     */
    private synchronized void _start() {
        Log.i(TAG,"_start encode");
        createEGL();
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        // Each eglSwapBuffers on this surface submits one frame to the encoder.
        mEGLSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEGLConfig, mInputSurface, surfaceAttribs, 0);

        EGL14.eglMakeCurrent(mEglDisplay, mEGLSurface, mEGLSurface, mEGLContext);

        mSimpleGLBliter = new SimpleGLBliter();
        mSimpleGLBliter.setNeedMirrorY(mNeedMirror);
        mSimpleGLBliter.updateSize(mWidth, mHeight);

        mMediaCodec.start();
    }

    /**
     * Silently drops the frame when no thread exists. Queued frames run in post order, and the
     * lock covers only the handler read and the post.
     */
    public synchronized void encodeFrame(final int textureId, final long timestampNs){
        if(mHandler == null)
        {
            return ;
        }
        mHandler.post(new Runnable() {
            public void run(){
                _encodeFrame(textureId, timestampNs);
            }
        });

    }

    /**
     * Drawing and draining hold the monitor so _stop cannot release resources in between. The
     * callback runs outside it so a slow consumer does not block start or stop.
     */
    private  void _encodeFrame(int textureId, long timestampNs){
        byte[] ret =null;
        synchronized (GLAvcEncoder.this) {
            //执行的过程中，有可能被 异步stop释放了资源。
            if(mSimpleGLBliter != null) {
                mSimpleGLBliter.onDrawFrame(textureId);
                EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEGLSurface, timestampNs);
                EGL14.eglSwapBuffers(mEglDisplay, mEGLSurface);

                ret = _encode();
            }
        }
        if( ret != null && mH264EncodeCallback != null )
        {
            mH264EncodeCallback.onFrameAvail(ret, timestampNs);
        }
    }

    /**
     * Returns at most one output per call. Format and buffer changes loop again, and a timeout
     * returns null, so that frame's data may come out on a later call.
     */
    private byte[] _encode(){

        // 40000 microseconds, that is up to 40 ms waiting per dequeue.
        int TIMEOUT_USEC = 40000;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while(true) {
            int index = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.i(TAG, "why tell me try again later?");
                return null;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.i(TAG, "output format changed");
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.i(TAG, "output buffer changed");
                continue;
            }

            ByteBuffer buffer = mMediaCodec.getOutputBuffers()[index];

            if (buffer == null) {
                Log.w(TAG,"output buffer is null");
                return null;
            }

            byte[] outData = new byte[bufferInfo.size];
            buffer.get(outData);
            ByteBuffer bb = ByteBuffer.wrap(outData);
            // Config data is captured only once and only if it starts with 00 00 00 01. Either way
            // the buffer is released and the loop continues toward a real frame.
            if (spsppsBuffer == null && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG)!= 0) {
                int startCode = bb.getInt();
                if (startCode == 0x00000001) // 起始码 0x00 0x00 0x00 0x01
                {
                    spsppsBuffer = outData;
                }
                String tmp = "";
                for (int i = 0, len = outData.length; i < len; i++) {
                    tmp += String.format("0x%02x ", outData[i]);
                }
                Log.i(TAG, "got sps pps " + tmp);

                mMediaCodec.releaseOutputBuffer(index, false);
                continue;
            }

            // Byte 4 is the NAL header after a 4-byte start code, and its low 5 bits give the unit
            // type: 0x65 & 0x1F = 5 (IDR slice), 0x41 & 0x1F = 1 (non-IDR slice).
            if ((outData[4] & 0x1F) == 5) {

                // The result is config bytes followed by the frame, so a receiver can decode from
                // any key frame.
                byte[] keyframe = new byte[spsppsBuffer.length + outData.length];
                System.arraycopy(spsppsBuffer, 0, keyframe, 0, spsppsBuffer.length);
                System.arraycopy(outData, 0, keyframe, spsppsBuffer.length, outData.length);

                mMediaCodec.releaseOutputBuffer(index, false);
                return keyframe;
            } else if ((outData[4] & 0x1F) == 1) {
                String sEncData = " " + Integer.toHexString(outData[4 + 1] & 0xff) + "  " + Integer.toHexString(outData[4 + 2] & 0xff) + "  " + Integer.toHexString(outData[4 + 3] & 0xff);
                if (H264Parser.isH264IFrame(outData, 5, outData.length)) {
                    byte[] keyframe = new byte[spsppsBuffer.length + outData.length];
                    System.arraycopy(spsppsBuffer, 0, keyframe, 0, spsppsBuffer.length);
                    System.arraycopy(outData, 0, keyframe, spsppsBuffer.length, outData.length);

                    mMediaCodec.releaseOutputBuffer(index, false);
                    return keyframe;
                } else {
                    byte[] frame = new byte[outData.length];
                    System.arraycopy(outData, 0, frame, 0, outData.length);
                    mMediaCodec.releaseOutputBuffer(index, false);
                    return frame;
                }
            } else {
                byte[] b = new byte[outData.length];
                System.arraycopy(outData, 0, b, 0, outData.length);
                mMediaCodec.releaseOutputBuffer(index, false);
                return b;
            }
        }
    }

    /**
     * The flag is cleared right away, but teardown waits on the thread. A same-size start arriving
     * before it runs sets the flag back, and the posted _stop then does nothing.
     */
    public synchronized  void stop(){
        Log.i(TAG,"stop encode");

        bEncodeStart = false;
        if(mHandler == null)
        {
            Log.i(TAG, "had already stop encode");
            return; // means had already stop
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _stop();
            }
        });

    }

    /**
     * Teardown order is codec, input surface, blitter, EGL, then the looper. An _encodeFrame that
     * still runs afterwards finds mSimpleGLBliter null and skips.
     */
    private synchronized void _stop(){
        Log.i(TAG,"_stop encode bEncodeStart:" +bEncodeStart);

        if(!bEncodeStart) {
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();

                mMediaCodec = null;
            }

            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }

            if (mSimpleGLBliter != null) {
                mSimpleGLBliter.release();
                mSimpleGLBliter = null;
            }

            releaseEGL();

            if (mHandler != null && mHandler.getLooper() != null) {
                mHandler.getLooper().quitSafely();
            }

            mHandler = null;
            spsppsBuffer = null;
        }
    }

    /**
     * EGL_RECORDABLE_ANDROID asks for a config that can render into a codec surface, and only the
     * first matching config is used.
     */
    private void createEGL() {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        EGL14.eglInitialize(mEglDisplay, version, 0, version, 1);

        int[] attribArray = new int[]{
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig [] eglConfigs = new EGLConfig[1];
        int[] configNums = new int[1];
        EGL14.eglChooseConfig(mEglDisplay, attribArray, 0, eglConfigs, 0, eglConfigs.length,
                configNums, 0);
        mEGLConfig = eglConfigs[0];

        int[] ctxAttribs = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        mEGLContext = EGL14.eglCreateContext(mEglDisplay, mEGLConfig,
                mSharedEglContext, ctxAttribs, 0);
    }

    /**
     * Unbinds before destroying. mEglDisplay set to null marks completion, so a second call does
     * nothing.
     */
    private void releaseEGL() {
        if (mEglDisplay != null) {
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEglDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEglDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEglDisplay);
            mEglDisplay = null;
        }
    }

    // 异步停止编码并释放资源
    public synchronized void release(){
        // Because start rebuilds everything when mHandler is null, the encoder can be started
        // again after this teardown.
        stop();
    }

    /**
     * Called on the encoder thread. data is config bytes plus the frame for key frames, otherwise
     * one output buffer. timeStamp is the nanosecond value given to encodeFrame.
     */
    public interface H264EncodeCallback {
        void onFrameAvail(byte[] data, long timeStamp);
    }
}
