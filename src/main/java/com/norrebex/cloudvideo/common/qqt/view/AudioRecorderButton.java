/*
 * Records voice from the microphone into an AAC .m4a file under the app cache while the button is
 * held. onTouchEvent drives the session: a press calls startRecord, each move updates the cancel
 * flag and the label, and a lift or a cancelled gesture calls finishRecord. finishRecord stops and
 * releases the MediaRecorder, then either hands the seconds and the path to the listener or
 * deletes the file. isRecording ties the two ends together, so a lift after a failed start does
 * nothing.
 */
package com.norrebex.cloudvideo.common.qqt.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Hold to record a voice message; release to finish, slide up out of the button to cancel.
 * The finished file and its length in seconds go to the AudioFinishRecorderListener.
 */
public class AudioRecorderButton extends Button {

    /**
     * Measured in pixels, compared directly with touch coordinates: the finger may stray this far
     * above or below the button before a lift cancels, but leaving its width cancels at once.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private boolean isRecording;
    private boolean isWantToCancel;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public interface AudioFinishRecorderListener {
        void onFinish(int seconds, String filePath);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    // Recomputed on every move, so sliding back inside before lifting restores
                    // sending.
                    isWantToCancel = wantToCancel((int) event.getX(), (int) event.getY());
                    setText(isWantToCancel ? "松开手指，取消发送" : "松开 结束");
                }
                break;
            case MotionEvent.ACTION_UP:
                // A normal lift sends unless the finger was last in the cancel area; a system
                // cancel always discards the take.
                finishRecord(!isWantToCancel);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(false);
                break;
            default:
                break;
        }
        // Consumes every event so the button keeps getting the moves and the lift of the same
        // gesture.
        return true;
    }

    private boolean wantToCancel(int x, int y) {
        return x < 0 || x > getWidth() || y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
    }

    private void startRecord() {
        File dir = new File(getContext().getCacheDir(), "audio_recorder");
        dir.mkdirs();
        // Named by the current time in milliseconds, so each press writes a new file.
        mFilePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // The half-built recorder is released and isRecording stays false, so the coming lift
            // is ignored.
            releaseRecorder();
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        isRecording = true;
        isWantToCancel = false;
        setText("松开 结束");
    }

    private void finishRecord(boolean send) {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        isWantToCancel = false;
        setText("按住 说话");
        // Rounded to the nearest second: 1400 ms gives 1, while 400 ms gives 0 and is rejected
        // below as too short.
        int seconds = Math.round((SystemClock.elapsedRealtime() - mStartTime) / 1000f);
        try {
            // stop() throws when no usable audio was captured; such a take is treated as cancelled
            // and its file removed.
            mRecorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        releaseRecorder();
        // Checked only while still sending, so a cancelled take gets no too-short message.
        if (send && seconds < 1) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (!send) {
            new File(mFilePath).delete();
            return;
        }
        if (mListener != null) {
            mListener.onFinish(seconds, mFilePath);
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
