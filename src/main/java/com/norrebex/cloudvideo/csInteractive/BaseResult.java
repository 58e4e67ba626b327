/*
 * Holds a numeric result code and an error message, and travels as a Parcelable inside the Bundle
 * that AsyncInvokeAdapter sends to AsyncInvokeHandler. The handler switches on the code to pick
 * its callback. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order.
 */
package com.norrebex.cloudvideo.csInteractive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于返回值以及错误码的解析。
 * <p>
 * 在{@link AsyncInvokeHandler} 中有关错误码的解析执行流程
 */
public class BaseResult implements Parcelable {
    public static final int SUCCESS = 0;    //请求成功
    public static final int UNKNOWN_ERROR = 1;
    public static final int CS_INTERACTIVE_ERROR = 2;
    public static final int SERVER_RESPONSE_FORMAT_ERROR = 3;

    public static final int PARAMETER_ERROR = 4;
    public static final int PASSWORD_ERROR = 5;
    public static final int BUTT_ERROR = 6; //对接错误
    public static final int UPLOAD_FAIL = 7; //上传失败，同 UploadResult.UPLOAD_ERROR
    public static final int DATA_BASE_ERROR = 8; //服务器返回 result 为 false
    public static final int SUCCESS_JOINED = 9;
    private int result;
    private String errorMessage;

    /**
     * A new result counts as a failure (UNKNOWN_ERROR) with an empty message, so a block that
     * never sets the code reaches UnknownError.
     */
    public BaseResult() {
        result = UNKNOWN_ERROR;
        errorMessage = "";
    }

    /**
     * Reads the int and then the string, mirroring the write order in writeToParcel; changing one
     * side alone would misread the parcel.
     */
    protected BaseResult(Parcel in) {
        result = in.readInt();
        errorMessage = in.readString();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
