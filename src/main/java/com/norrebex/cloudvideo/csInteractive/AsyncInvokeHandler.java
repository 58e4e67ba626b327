/*
 * Receives the messages that AsyncInvokeAdapter posts and runs on the thread of this handler's
 * looper. It reads back the type, serial and BaseResult from the Bundle, then dispatches on the
 * result code to one method per code. Subclasses override these callbacks; the base versions do
 * nothing, except PassWordError and ButtError, which show a short toast.
 */
package com.norrebex.cloudvideo.csInteractive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 该类为异步执行的回调方法，将会在UI线程中执行
 * <p>
 * 也使用activity对象hold住，防止发生错误
 */
public class AsyncInvokeHandler extends Handler {

    /**
     * Used only as the Context for the toasts.
     */
    private Activity mActivity;

    public AsyncInvokeHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        String invokeType = data.getString(AsyncInvokeAdapter.INVOKE_TYPE_STRING);
        int serial = data.getInt(AsyncInvokeAdapter.INVOKE_SERIAL_STRING);
        BaseResult result = data.getParcelable(AsyncInvokeAdapter.INVOKE_RESULT_STRING);

        // A message whose Bundle has no result entry is ignored, so no callback runs.
        if (result != null) {
            switch (result.getResult()) {
                case BaseResult.SUCCESS:
                    Success(invokeType, serial, result);
                    break;
                case BaseResult.UNKNOWN_ERROR:
                    UnknownError(invokeType, serial, result);
                    break;
                case BaseResult.CS_INTERACTIVE_ERROR:
                    CsInteractiveError(invokeType, serial, result);
                    break;
                case BaseResult.SERVER_RESPONSE_FORMAT_ERROR:
                    ServerResponseFormatError(invokeType, serial, result);
                    break;
                case BaseResult.PASSWORD_ERROR:
                    PassWordError(invokeType, serial, result);
                    break;
                case BaseResult.BUTT_ERROR:
                    ButtError(invokeType, serial, result);
                    break;
                // Codes without their own case land here, e.g. PARAMETER_ERROR (4), UPLOAD_FAIL
                // (7), DATA_BASE_ERROR (8) and SUCCESS_JOINED (9).
                default:
                    DefaultType(invokeType, serial, result);
                    break;
            }
        }
    }

    public void Success(String invokeType, int serial, BaseResult result) {
    }

    public void UnknownError(String invokeType, int serial, BaseResult result) {

    }

    public void CsInteractiveError(String invokeType, int serial, BaseResult result) {
        // invokeType must be non-null here, since equals is called on it; a message built without
        // the type entry would throw NullPointerException.
        if (invokeType.equals("get Notification")) {

        } else if (invokeType.equals("AllRunningMeeting")) {

        }
    }

    public void ServerResponseFormatError(String invokeType, int serial, BaseResult result) {

    }

    public void PassWordError(String invokeType, int serial, BaseResult result) {

        // Shown for every PASSWORD_ERROR result, whatever the invokeType, unless a subclass
        // overrides this method.
        Toast.makeText(mActivity, "用户名不存在或密码错误", Toast.LENGTH_SHORT).show();
    }

    public void ButtError(String invokeType, int serial, BaseResult result) {

        Toast.makeText(mActivity, "对接错误", Toast.LENGTH_SHORT).show();
    }

    public void DefaultType(String invokeType, int serial, BaseResult result) {

    }
}
