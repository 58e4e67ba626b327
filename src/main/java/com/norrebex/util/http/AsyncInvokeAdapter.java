/*
 * Runs a CodeBlock on a new thread and hands its BaseResult back in one of two ways. It either
 * sends a Handler Message whose Bundle holds the type, the result and a serial, or it posts a
 * UIAction that receives the result. Every call starts its own thread. Only the Message form
 * numbers its calls, using a class-wide counter.
 */
package com.norrebex.util.http;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norrebex.rtc.BaseResult;

public class AsyncInvokeAdapter {
    /**
     * Source of the serials; it is read and incremented only under the class lock, in the Message
     * form of invoke.
     */
    private static int globalSerial;

    public static final String INVOKE_TYPE_STRING = "invokeType";
    public static final String INVOKE_RESULT_STRING = "result";
    public static final String INVOKE_SERIAL_STRING = "serial";

    public interface CodeBlock {
        public BaseResult run();
    }

    public static abstract class UIAction implements Runnable {
        /**
         * Set by the worker thread just before the action is posted, so run() passes on whichever
         * result was stored last.
         */
        private BaseResult invokeResult;

        @Override
        public void run() {
            run(invokeResult);
        }

        public abstract void run(BaseResult invokeResult);
    }

    public static int invoke(final CodeBlock codeBlock, final String invokeType, final int extra, final Handler handler) {
        synchronized (AsyncInvokeAdapter.class) {
            // The serial is taken under the lock and returned at once, before the worker finishes,
            // so callers can match a later Message by its serial field.
            final int serial = globalSerial++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BaseResult result = codeBlock.run();
                    // With a null handler, the block still runs, but its result is dropped.
                    if (handler != null) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString(INVOKE_TYPE_STRING, invokeType);
                        bundle.putParcelable(INVOKE_RESULT_STRING, result);
                        bundle.putInt(INVOKE_SERIAL_STRING, serial);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }).start();
            return serial;
        }
    }

    public static void invoke(final CodeBlock codeBlock, final Handler handler, final UIAction action){
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResult result = codeBlock.run();
                // The action runs on the handler's thread; a null handler or a null action
                // discards the result.
                if (handler != null && action != null) {
                    action.invokeResult = result;
                    handler.post(action);
                }
            }
        }).start();
    }

    public static void invoke(final CodeBlock codeBlock, final Activity activity, final UIAction action){
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResult result = codeBlock.run();
                if (activity != null && action != null) {
                    action.invokeResult = result;
                    // Because this runs on the worker thread, runOnUiThread queues the action for
                    // the activity's UI thread.
                    activity.runOnUiThread(action);
                }
            }
        }).start();
    }
}
