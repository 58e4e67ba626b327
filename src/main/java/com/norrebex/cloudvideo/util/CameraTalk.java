/*
 * Streams microphone audio to a TCP server as G.711 A-law frames. start spawns one worker thread,
 * which connects, writes a text header carrying the session id, then records 8 kHz mono 16-bit
 * PCM. It cuts the PCM into 160-sample frames, encodes each one, and writes it behind a 3-byte
 * prefix until stop interrupts the thread or a write fails. StatusListener callbacks run on the
 * worker: onStartFail for connect or setup errors, onStartSuccess once the stream is open, and
 * onTransportFail for header, recording or send errors. mute swaps frames for silence without
 * closing the stream, and the worker clears workThread when it exits, so start can run again.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CameraTalk {
    private final String TAG = getClass().getName();
    private static final int AUDIO_STREAM_TYPE_G711A = 0;
    private String serverHost;
    private int serverPort;
    private int audioType;
    private String sessionId;
    private Context context;
    /**
     * Read by the worker for every frame. While it is true, each frame is replaced by zeros.
     */
    private boolean mute; //标识是否静音
    private StatusListener listener;
    /**
     * Non-null while a worker runs; start does nothing in that state, and the worker resets the
     * field when it ends.
     */
    private Thread workThread = null; //工作线程（发送音频）
    /**
     * Assigned by the worker, and set to null when connect fails, so isSocketConnected then
     * reports false.
     */
    private Socket socket = null;

    public CameraTalk(String serverHost, int serverPort, int audioType, String sessionId, Context context) {
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.audioType = audioType;
        this.sessionId = sessionId;
        this.context = context;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Only one worker runs at a time; a second call while one is running is ignored.
     */
    public void start() {
        if (workThread == null) {
            workThread = new Thread(new AudioWorkTask());
            workThread.start();
        }
    }

    //停止此次发送请求
    public void stop() {
        // interrupt only sets a flag. The worker sees it at the next check of its read loop, then
        // releases the recorder and the socket.
        synchronized (this) {
            if (workThread != null) {
                workThread.interrupt();
            }
        }
    }

    //静音开关
    public void mute(boolean mute) {
        this.mute = mute;
    }

    public boolean isSocketConnected() {
        if (socket != null) {
            // Socket.isConnected reports whether the socket ever connected, and it stays true
            // after close.
            return socket.isConnected();
        }
        return false;
    }

    //发送音频流任务
    private class AudioWorkTask implements Runnable {
        @Override
        public void run() {
            Thread t = Thread.currentThread();

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // 设置为通话模式
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // 打开扬声器
            audioManager.setSpeakerphoneOn(true);
            //获得最小的缓冲区
            int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize is in bytes, while this array is in shorts, so each read asks for
            // up to minBufferSize samples.
            short[] buffer = new short[minBufferSize];
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(serverHost, serverPort);
            Log.i(TAG, "start connect to server " + serverHost + ":" + serverPort);
            OutputStream outputStream = null;
            // The do/while(false) block lets each failure break straight to the cleanup code after
            // it.
            do {
                //连接服务器
                try {
                    // Waits at most 5 s for the connection.
                    socket.connect(socketAddress, 5000);
                } catch (IOException e) {
                    Log.e(TAG, "connect to server " + serverHost + ":" + serverPort + " fail");
                    socket = null;
                    if (listener != null) {
                        listener.onStartFail(CameraTalk.this);
                    }
                    break;
                }
                //设置socket读超时 5s
                try {
                    socket.setSoTimeout(5000);
                } catch (SocketException e) {
                    Log.e(TAG, "set socket timeout fail");
                    if (listener != null) {
                        listener.onStartFail(CameraTalk.this);
                    }
                    break;
                }
                //获取输出流
                try {
                    outputStream = socket.getOutputStream();
                } catch (IOException e) {
                    Log.e(TAG, "get output stream fail");
                    if (listener != null) {
                        listener.onStartFail(CameraTalk.this);
                    }
                    break;
                }
                if (listener != null) {
                    listener.onStartSuccess(CameraTalk.this);
                }
                // This header, ending with a blank line, is written once before any audio.
                String head = "evmTcp:EG" + sessionId + "\r\n\r\n";

                try {
                    // 首先发送头部数据
                    outputStream.write(head.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    Log.e(TAG, "send head data fail");
                    if (listener != null) {
                        listener.onTransportFail(CameraTalk.this);
                    }
                    break;
                }

                //开始录音
                try {
                    audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "start recording fail");
                    if (listener != null) {
                        listener.onTransportFail(CameraTalk.this);
                    }
                    break;
                }
                //缓冲区为2倍的size
                short[] shortBuf = new short[minBufferSize * 2];
                // 160 samples at 8000 Hz is 20 ms of audio per frame.
                byte[] g711buf = new byte[160];
                short[] data = new short[160];
                // Each write is 3 prefix bytes followed by 160 A-law bytes, 163 bytes in all.
                byte[] sendBuf = new byte[g711buf.length + 3];
                //缓冲区中未发送的pcm数据长度
                int pcmLen = 0;
                while (!t.isInterrupted()) {
                    // read returns the number of shorts read, or a negative error code. Negative
                    // results skip the framing step.
                    int len = audioRecord.read(buffer, 0, minBufferSize);
                    if (len >= 0) {
                        //拷贝到之前剩下的buffer尾部，len为此次读取到的长度，在这个长度基础上累加前面遗留的长度（不超过数组长度）
                        System.arraycopy(buffer, 0, shortBuf, pcmLen, len);
                        pcmLen += len;
                        int cur = 0;
                        // Example: 100 leftover samples plus a 640-sample read give pcmLen 740.
                        // Frames go out at cur 0, 160, 320 and 480, and the loop stops at 640
                        // because 640+160 exceeds 740. The remaining 100 samples are moved to the
                        // front.
                        while (cur + data.length <= pcmLen) {
                            //发送数据
                            try {
                                // Prefix bytes: '$', then 0, then 0xA0.
                                sendBuf[0] = "$".getBytes(StandardCharsets.UTF_8)[0];
                                sendBuf[1] = 0;
                                sendBuf[2] = (byte) (0x80 | 0x20); //标记，二进制1000 0000|0010 0000
                                if (mute) {
                                    Arrays.fill(data, (short) 0);//静音时发送全零数据
                                } else {
                                    //直接将shortBuf的内容 赋值给data
                                    System.arraycopy(shortBuf, cur, data, 0, data.length);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "send audio data fail");
                                if (listener != null) {
                                    listener.onTransportFail(CameraTalk.this);
                                }
                                // Setting the interrupt flag and breaking ends the frame loop, and
                                // the outer while check then ends the session.
                                t.interrupt();
                                break;
                            }
                            try {
                                // Encodes exactly one 160-sample frame.
                                G711Code.G711aEncoder(data, g711buf, g711buf.length);
                                System.arraycopy(g711buf, 0, sendBuf, 3, g711buf.length);

                                outputStream.write(sendBuf);
                            } catch (Exception e) {
                                Log.e(TAG, "send audio data fail");
                                if (listener != null) {
                                    listener.onTransportFail(CameraTalk.this);
                                }
                                t.interrupt();
                                break;
                            }
                            cur += data.length;
                        }
                        //去除发送的数据
                        pcmLen = pcmLen - cur;
                        //将缓冲区尾部剩下的移动到开头位置，用于下次继续累加
                        if (pcmLen >= 0) System.arraycopy(shortBuf, cur, shortBuf, 0, pcmLen);
                    }
                }
            } while (false);

            Log.e(TAG, "end of send task " + serverHost + ":" + serverPort);
            //释放资源
            try {
                // stop throws if recording never started; the exception is swallowed so that
                // release still runs.
                audioRecord.stop();
            } catch (IllegalStateException e) {
            }
            audioRecord.release();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
            // Cleared under the same lock that stop takes, so stop sees either the live thread or
            // null.
            synchronized (CameraTalk.this) {
                workThread = null;
            }
        }
    }

    /**
     * Called on the worker thread, not on the thread that called start.
     */
    public interface StatusListener {
        void onStartFail(CameraTalk cameraTalk);

        void onStartSuccess(CameraTalk cameraTalk);

        void onTransportFail(CameraTalk cameraTalk);
    }

    //PCM数据编码为G711的标准码
    public static class G711Code {
        private static final int QUANT_MASK = 0xf;    /* Quantization field mask. */
        private static final int SIGN_BIT = 0x80;       /* Sign bit for a A-law byte. */
        private static final int SEG_SHIFT = 4;        /* Left shift for segment number. */
        private static final int SEG_MASK = 0x70;     /* Segment field mask. */

        /**
         * Upper bounds of the eight A-law segments. search returns the index of the first bound
         * that is at least the value, or size if the value is above them all.
         */
        static short seg_end[] = {0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF};

        static short search(short val, short[] table, short size) {
            short i;

            for (i = 0; i < size; i++) {
                if (val <= table[i])
                    return (i);
            }
            return (size);
        }

        //Linear2alaw()-----PCM数据编码为G711的A律
        static byte linear2alaw(short pcm_val) {
            int mask;
            short seg;
            char aval;
            // Non-negative samples are XORed with 0xD5 and negative ones with 0x55. This sets the
            // sign bit for non-negative values and inverts alternate bits. A negative x is folded
            // to -x-1, so -1 becomes 0 and -32768 becomes 32767.
            if (pcm_val >= 0) {
                mask = 0xD5;
            } else {
                mask = 0x55;
                pcm_val = (short) (-pcm_val - 1);
                if (pcm_val < 0) {
                    pcm_val = 32767;
                }
            }
            // Worked example: 1000 lies above 255 and 511 but not above 1023, so seg is 2. aval =
            // 0x20 | ((1000>>5)&0xF) = 0x2F, and 0x2F^0xD5 = 0xFA.
            seg = search(pcm_val, seg_end, (short) 8);
            // Returns the largest code for the sign when the value is past the last segment.
            if (seg >= 8)
                return (byte) ((0x7F) ^ mask);
            else {
                aval = (char) (seg << SEG_SHIFT);
                if (seg < 2)
                    aval |= (pcm_val >> 4) & QUANT_MASK;
                else
                    aval |= (pcm_val >> (seg + 3)) & QUANT_MASK;
                return (byte) ((aval) ^ mask);
            }
        }

        //G711Encoder()--PCM数据-G711A
        public static void G711aEncoder(short[] linear, byte[] alaw, int len) {
            for (int i = 0; i < len; i++) {
                alaw[i] = linear2alaw(linear[i]);
            }
        }

        /**
         * Decodes len A-law bytes into linear samples, the reverse of G711aEncoder.
         */
        public static void G711aDecoder(short[] linear, byte[] alaw, int len) {
            for (int i = 0; i < len; i++) {
                linear[i] = alaw2linear(alaw[i]);
            }

        }

        /**
         * Undoes the XOR and rebuilds the quantized bits in bits 4–7, adding a half-step bias.
         * Segments 1 and up also add the implied leading bit and shift by seg-1, and a set sign
         * bit means positive. Example: 0xFA^0x55 = 0xAF, so t = 0xF0 and seg = 2; then t = 0x1F8 =
         * 504, shifted left once gives 1008.
         */
        static short alaw2linear(byte a_val) {
            short t;
            short seg;

            a_val ^= 0x55;
            t = (short) ((a_val & QUANT_MASK) << SEG_SHIFT);
            seg = (short) ((a_val & SEG_MASK) >> SEG_SHIFT);
            switch (seg) {
                case 0:
                    t += 8;
                    break;
                case 1:
                    t += 0x108;
                    break;
                default:
                    t += 0x108;
                    t <<= seg - 1;
            }
            return (a_val & SIGN_BIT) != 0 ? t : (short) -t;
        }
    }
}
