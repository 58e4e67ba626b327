/*
 * Carries an operation's outcome code, its error text and the raw JSON reply, and flattens all
 * three into a Parcel so a result can be passed between Android components. writeToParcel writes
 * the int and then the two strings, and the Parcel constructor reads them back in that same order,
 * so the two must always be changed together.
 */
package com.norrebex.rtc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用调用结果，所有操作返回此结果
 *
 */
public class BaseResult implements Parcelable {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERROR = 1;
    /**
     * 服务器端处理接口失败
     */
    public static final int CS_INTERACTIVE_ERROR = 1 << 1;
    /**
     * 服务器端返回的数据格式不正确
     */
    public static final int SERVER_RESPONSE_FORMAT_ERROR = 1 << 1 | 1;
    /**
     * 传入参数错误
     */
    public static final int PARAMETER_ERROR = 1 << 2;
    /**
     * 密码错误
     */
    public static final int PASSWORD_ERROR = 1 << 2 | 1;
    /**
     * 校验信息错误
     */
    public static final int SECRET_SIG_ERROR = 1 << 2 | (1 << 1);
    /**
     * 用户不存在
     */
    public static final int USER_NOT_EXIST_ERROR = 1 << 2 | (1 << 1) | 1;
    /**
     * 没有匹配的业务
     */
    public static final int BUTT_ERROR = 1 << 3;

    /**
     * Parcel uses this to rebuild results and typed arrays; rebuilding goes through the protected
     * Parcel constructor below.
     */
    public static final Creator<BaseResult> CREATOR = new Creator<BaseResult>() {
        @Override
        public BaseResult createFromParcel(Parcel source) {
            return new BaseResult(source);
        }

        @Override
        public BaseResult[] newArray(int size) {
            return new BaseResult[size];
        }
    };
    /**
     * 调用结果的编号
     */
    private int result = UNKNOWN_ERROR;
    /**
     * 调用错误的错误信息
     */
    private String errorMessage = "";
    /**
     * 执行结果的原始JSON
     */
    private String resultJson = "";

    /**
     * A fresh result reports UNKNOWN_ERROR with empty strings, so a caller must set SUCCESS
     * explicitly.
     */
    public BaseResult() {
    }

    /**
     * Reads result, errorMessage and resultJson in exactly the order writeToParcel writes them;
     * changing one order without the other shifts every field.
     */
    protected BaseResult(Parcel in) {
        result = in.readInt();
        errorMessage = in.readString();
        resultJson = in.readString();
    }

    /**
     * 取得执行结果的原始JSON
     */
    public String getResultJson() {
        return resultJson;
    }

    /**
     * 设置执行结果的原始JSON
     *
     * @param resultJson 执行结果的原始JSON
     */
    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    /**
     * 取得错误信息
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 设置错误信息
     *
     * @param errorMessage 错误信息
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The codes are written as shifts ORed together but form the consecutive values 0 through 8
     * (PASSWORD_ERROR is 4|1 = 5, USER_NOT_EXIST_ERROR is 4|2|1 = 7), so they are distinct values,
     * not combinable bit flags.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeString(this.errorMessage);
        dest.writeString(this.resultJson);
    }
}
