/*
 * Runs a caller-supplied block on a new thread and posts its BaseResult to a Handler as a Message
 * whose Bundle holds the invoke type, the result and a serial number. invoke returns that serial
 * at once, so the caller can later match the arriving message to the call that produced it.
 */
package com.norrebex.cloudvideo.csInteractive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 该类将静态方法实现异步执行。屏蔽了线程的概念，使用了Handler的消息循环，将异步调用转换成消息回调方式
 */
public class AsyncInvokeAdapter {
    public static final String INVOKE_SERIAL_STRING = "serial";
    public static final String INVOKE_RESULT_STRING = "result";
    public static final String INVOKE_TYPE_STRING = "invokeType";

    /**
     * Read and incremented only inside the class lock, so concurrent calls get distinct serials
     * until the int wraps past Integer.MAX_VALUE to negative values.
     */
    private static int globalSerial = 0;

    public static interface CodeBlock {
        BaseResult run();
    }

    public static int invoke(final CodeBlock codeBlock, final String invokeType, final Handler handler) {
        synchronized (AsyncInvokeAdapter.class) {
            final int serial = globalSerial++;

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    BaseResult retResult = codeBlock.run();

                    // With a null handler the block still runs, but its result is dropped.
                    if (handler != null) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString(INVOKE_TYPE_STRING, invokeType);
                        data.putParcelable(INVOKE_RESULT_STRING, retResult);
                        data.putInt(INVOKE_SERIAL_STRING, serial);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            });
            thread.start();
            return serial;
        }
    }
}
