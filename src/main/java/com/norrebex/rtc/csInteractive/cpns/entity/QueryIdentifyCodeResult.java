/*
 * Verification-code request result: the BaseResult fields plus a uuid string, parcelable through
 * CREATOR, with REQUEST_TO_FREQUENT giving the code value 9 for the blocked case its comment
 * names.
 */
package com.norrebex.rtc.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

/**
 * 查询验证码请求结果
 */
public class QueryIdentifyCodeResult extends BaseResult {
    /**
     * 由于手机频繁获取验证码被阻塞接口
     */
    public static final int REQUEST_TO_FREQUENT = 9;
    private String uuid;

    public QueryIdentifyCodeResult() {
        super();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    protected QueryIdentifyCodeResult(Parcel in) {
        super(in);
        // Must stay after super(in): writeToParcel emits the base fields first and then uuid, and
        // Parcel reads are positional, so swapping the order would hand base-field bytes to uuid.
        this.uuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QueryIdentifyCodeResult> CREATOR = new Parcelable.Creator<QueryIdentifyCodeResult>() {
        @Override
        public QueryIdentifyCodeResult createFromParcel(Parcel source) {
            return new QueryIdentifyCodeResult(source);
        }

        @Override
        public QueryIdentifyCodeResult[] newArray(int size) {
            return new QueryIdentifyCodeResult[size];
        }
    };
}
