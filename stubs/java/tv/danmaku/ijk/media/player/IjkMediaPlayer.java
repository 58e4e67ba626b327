// Stand-in for the ijkplayer engine: keeps the data source and options, reports prepared (or an error for an empty source) on the main Looper, reports the video size that an http stream's answer names, counts the play position; decodes and draws nothing.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IjkMediaPlayer implements IMediaPlayer {

    private static final String TAG = "IjkMediaPlayer";

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** The error reported when there is no source to play. */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public interface IjkLibLoader {
        void loadLibrary(String libName);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private String dataSource;
    private SurfaceHolder display;
    private boolean screenOnWhilePlaying;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private float speed = 1.0f;
    private long positionMs;
    private long startedAt;
    private boolean released;
    private int videoWidth;
    private int videoHeight;

    /** Nothing to load: the stand-in has no native part. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /**
     * Does nothing here, as does native_setLogLevel, while in ijkplayer both call into the native
     * library.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Only stored under "category:name" and written to the log at prepare, whereas ijkplayer hands
     * each option to its native engine.
     */
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * Keeps the path and never throws, whereas ijkplayer passes it to the native engine.
     */
    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (display != null) {
            display.setKeepScreenOn(screenOnWhilePlaying);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        if (display != null) {
            display.setKeepScreenOn(screenOn);
        }
    }

    public void setAudioStreamType(int streamType) {
    }

    /**
     * Ignored here, whereas ijkplayer sets the output volume natively.
     */
    public void setVolume(float left, float right) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Reports prepared on the main Looper, or an error when no source was set. */
    public void prepareAsync() {
        final String source = dataSource;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (source == null || source.isEmpty()) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                Log.i(TAG, "prepared " + source + " options " + options);
                prepared = true;
                positionMs = 0;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        if (source != null && source.startsWith("http")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readVideoSize(source);
                }
            }).start();
        }
    }

    /** Opens the stream and reports the size its answer names, as the engine does from the first picture. */
    private void readVideoSize(final String source) {
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            InputStream in = connection.getInputStream();
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            body = scanner.hasNext() ? scanner.next() : "";
            in.close();
        } catch (IOException e) {
            Log.i(TAG, "stream " + source + " not opened: " + e);
            return;
        }
        Matcher width = Pattern.compile("\"width\":(\\d+)").matcher(body);
        Matcher height = Pattern.compile("\"height\":(\\d+)").matcher(body);
        if (!width.find() || !height.find()) {
            return;
        }
        final int w = Integer.parseInt(width.group(1));
        final int h = Integer.parseInt(height.group(1));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released || !source.equals(dataSource)) {
                    return;
                }
                videoWidth = w;
                videoHeight = h;
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, w, h, 1, 1);
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    /** Stops playback and reports completion. */
    public void stop() {
        boolean wasPrepared = prepared;
        pause();
        prepared = false;
        if (wasPrepared && onCompletionListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && onCompletionListener != null) {
                        onCompletionListener.onCompletion(IjkMediaPlayer.this);
                    }
                }
            });
        }
    }

    public void release() {
        released = true;
        playing = false;
        prepared = false;
        mainHandler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onVideoSizeChangedListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        positionMs = msec;
        if (playing) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Counts wall-clock time scaled by speed instead of asking a decoder: starting from 1000 ms,
     * 2000 ms elapsed at speed 1.5 gives 4000 ms.
     */
    public long getCurrentPosition() {
        if (!playing) {
            return positionMs;
        }
        return positionMs + (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
    }

    /** 0: the length of a stream is not known. */
    public long getDuration() {
        return 0;
    }

    public void setSpeed(float speed) {
        positionMs = getCurrentPosition();
        startedAt = SystemClock.elapsedRealtime();
        this.speed = speed;
    }

    public float getSpeed(float defaultSpeed) {
        return prepared ? speed : defaultSpeed;
    }

    /**
     * Always 0 here, whereas ijkplayer reports the measured network speed.
     */
    public long getTcpSpeed() {
        return 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
