/*
 * Wraps a MediaCodec decoder. When the configure flags carry a nonzero index above their low 8
 * bits, the instance registers itself under that index in a static map. On output,
 * dequeueOutputBuffer records each BufferInfo by buffer index. releaseOutputBuffer with render
 * true copies that buffer's bytes into one of two alternating arrays, and
 * getCurrentDisplayVideoFrame reads those arrays by index. A RenderFrameListener is told of each
 * copied frame. Calls follow the MediaCodec order: configure, start, dequeue and release buffers,
 * then release.
 */
package com.norrebex.media;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class EVMMediaCodec {
    private static final String TAG = EVMMediaCodec.class.getName();

    /**
     * Shared by all instances and guarded by the class lock, the same lock generateDirectVDECIndex
     * uses.
     */
    private static HashMap<Integer, EVMMediaCodec> mediaCodecHashMap = new HashMap<Integer, EVMMediaCodec>();
    private static int globalDirectVDECIndex = 0;
    /**
     * Counts 1, 2, … up to 8388607, then wraps to 1, so it never returns 0 and configure can treat
     * any index above 0 as direct mode. 8388607 << 8 is 2147483392, so an index packed above 8
     * flag bits stays a positive int.
     */
    public static int generateDirectVDECIndex() {
        synchronized (EVMMediaCodec.class) {
            globalDirectVDECIndex++;
            if (globalDirectVDECIndex > 8388607)
                globalDirectVDECIndex = 1;
            return globalDirectVDECIndex;
        }
    }

    public static class VideoFrame {
        private int videoWidth;
        private int videoHeight;
        private int videoColorFormat;
        private long timestamp;
        private byte[] frameData;

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoColorFormat() {
            return videoColorFormat;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public byte[] getFrameData() {
            return frameData;
        }

        @Override
        public String toString() {
            return "VideoFrame{" +
                    "videoWidth=" + videoWidth +
                    ", videoHeight=" + videoHeight +
                    ", videoColorFormat=" + videoColorFormat +
                    ", timestamp=" + timestamp +
                    ", frameData=" + frameData +
                    '}';
        }
    }

    private static RenderFrameListener renderFrameListener;

    public static void setRenderFrameListener(RenderFrameListener listener) {
        renderFrameListener = listener;
    }

    /**
     * Returns null for an unregistered index. The frame holds a reference to the shared array, not
     * a copy. The bytes and timestamp are read under the instance lock that releaseOutputBuffer
     * holds while updating them, so both come from the same rendered frame.
     */
    public static VideoFrame getCurrentDisplayVideoFrame(int directVDECIndex) {
        EVMMediaCodec mediaCodec = null;
        synchronized (EVMMediaCodec.class) {
            mediaCodec = mediaCodecHashMap.get(directVDECIndex);
        }
        if (mediaCodec == null)
            return null;
        synchronized (mediaCodec) {
            VideoFrame frame = new VideoFrame();
            frame.frameData = mediaCodec.currentDisplayFrame;
            frame.timestamp = mediaCodec.currentDisplayTimestamp;
            frame.videoWidth = mediaCodec.videoWidth;
            frame.videoHeight = mediaCodec.videoHeight;
            frame.videoColorFormat = mediaCodec.videoColorFormat;
            return frame;
        }
    }

    private MediaCodec mMediaCodec;
    private int directVDECIndex = 0;
    private boolean isDirectVDEC = false;

    private EVMMediaCodec(MediaCodec mediaCodec) {
        this.mMediaCodec = mediaCodec;
    }

    public static EVMMediaCodec createByCodecName(String name) throws IOException {
        MediaCodec mediaCodec = MediaCodec.createByCodecName(name);
        return new EVMMediaCodec(mediaCodec);
    }

    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        // 高位携带直接解码索引，低8位才是真正的配置标志
        int vdecIndex = (flags >> 8);
        // An index of 0 leaves the instance unregistered and passes the flags through unchanged.
        if (vdecIndex > 0) {
            directVDECIndex = vdecIndex;
            isDirectVDEC = true;
            synchronized (EVMMediaCodec.class) {
                mediaCodecHashMap.put(directVDECIndex, this);
                flags = (flags & 0xFF);
            }
        }
        mMediaCodec.configure(format, surface, crypto, flags);
    }

    public final MediaFormat getOutputFormat() {
        return mMediaCodec.getOutputFormat();
    }

    @SuppressWarnings("deprecation")
    public ByteBuffer[] getInputBuffers() {
        return mMediaCodec.getInputBuffers();
    }

    public final int dequeueInputBuffer(long timeoutUs) {
        return mMediaCodec.dequeueInputBuffer(timeoutUs);
    }

    public final void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) throws MediaCodec.CryptoException {
        mMediaCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    private HashMap<Integer, MediaCodec.BufferInfo> outputBufferInfo = new HashMap<Integer, MediaCodec.BufferInfo>();

    private int videoWidth;
    private int videoHeight;
    private int videoColorFormat;

    public final int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        int ret = mMediaCodec.dequeueOutputBuffer(info, timeoutUs);
        // Outside direct mode this is a plain pass-through with no bookkeeping.
        if (isDirectVDEC) {
            if (ret >= 0) {
                synchronized (outputBufferInfo) {
                    // Stores the caller's BufferInfo object under the buffer index, so
                    // releaseOutputBuffer can find the size and timestamp later.
                    outputBufferInfo.put(ret, info);
                }
            } else if (ret == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Width, height and color format are refreshed only when the codec reports a
                // format change.
                videoWidth = mMediaCodec.getOutputFormat().getInteger("width");
                videoHeight = mMediaCodec.getOutputFormat().getInteger("height");
                videoColorFormat = mMediaCodec.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
            }
        }
        return ret;
    }

    private byte[] currentDisplayFrame;
    private byte[] currentDisplayFrame1;
    private byte[] currentDisplayFrame2;
    private long currentDisplayTimestamp;

    public final void releaseOutputBuffer(int index, boolean render) {
        // A frame is copied only when all three conditions hold; every other call goes straight to
        // the codec's release.
        if (isDirectVDEC && render && index >= 0) {
            ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
            MediaCodec.BufferInfo info;
            synchronized (outputBufferInfo) {
                info = outputBufferInfo.get(index);;
            }
            if (info != null) {
                synchronized (this) {
                    if (currentDisplayFrame1 == null)
                        currentDisplayFrame1 = new byte[info.size];
                    if (currentDisplayFrame2 == null)
                        currentDisplayFrame2 = new byte[info.size];
                    // The array that is not currently published is the one written, then
                    // published. For example, with none published, the first frame fills Frame1,
                    // the second fills Frame2, and the third fills Frame1 again.
                    if (currentDisplayFrame == currentDisplayFrame1) {
                        if (currentDisplayFrame2.length < info.size)
                            currentDisplayFrame2 = new byte[info.size];
                        ByteBuffer buffer = outputBuffers[index];
                        // get() copies only info.size bytes, so a buffer left larger by an earlier
                        // frame is filled only in part.
                        buffer.get(currentDisplayFrame2, 0, info.size);
                        currentDisplayFrame = currentDisplayFrame2;
                    } else {
                        if (currentDisplayFrame1.length < info.size)
                            currentDisplayFrame1 = new byte[info.size];
                        ByteBuffer buffer = outputBuffers[index];
                        buffer.get(currentDisplayFrame1, 0, info.size);
                        currentDisplayFrame = currentDisplayFrame1;
                    }

                    // The presentation time in microseconds is what the listener and the frame
                    // snapshot report.
                    currentDisplayTimestamp = info.presentationTimeUs;
                }

                // The listener is called outside the instance lock, with the timestamp read after
                // the lock was released.
                if (renderFrameListener != null)
                    renderFrameListener.onRender(directVDECIndex, currentDisplayTimestamp);
            } else {
                Log.w(TAG, "why info is null???");
            }
        }
        // The codec buffer is released only after its bytes have been copied, because the copy
        // reads the codec's own buffer.
        mMediaCodec.releaseOutputBuffer(index, render);
    }

    public final void start() {
        mMediaCodec.start();
    }

    public final void stop() {
        mMediaCodec.stop();
    }

    public final void flush() {
        mMediaCodec.flush();
    }

    public interface RenderFrameListener {
        void onRender(int directVDECIndex, long timestamp);
    }

    /**
     * Removes the map entry only when this instance is registered, and then releases the codec in
     * every case.
     */
    public final void release() {
        synchronized (EVMMediaCodec.class) {
            if (mediaCodecHashMap.containsValue(this)) {
                mediaCodecHashMap.remove(directVDECIndex);
            }
        }
        mMediaCodec.release();
    }
}
