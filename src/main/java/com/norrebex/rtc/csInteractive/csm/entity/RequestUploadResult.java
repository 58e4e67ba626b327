/*
 * Adds a server address and a uuid to the BaseResult state and carries both through a Parcel.
 * writeToParcel writes the superclass data, then serverIp, then uuid, and the Parcel constructor
 * reads in the same order, so the two methods must change together.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.rtc.BaseResult;

/**
 * 获取录像 上传ip
 */
public class RequestUploadResult extends BaseResult {
    /**
     * 服务器地址
     */
    private String serverIp;

    /**
     * Left null until set by setUuid or read from a Parcel.
     */
    private String uuid;

    public RequestUploadResult() {
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    protected RequestUploadResult(Parcel in) {
        super(in);
        serverIp = in.readString();
        // Must be read after serverIp, since both are plain strings and a swapped order would
        // silently exchange their values.
        uuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(serverIp);
        dest.writeString(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RequestUploadResult> CREATOR = new Creator<RequestUploadResult>() {
        @Override
        public RequestUploadResult createFromParcel(Parcel in) {
            return new RequestUploadResult(in);
        }

        @Override
        public RequestUploadResult[] newArray(int size) {
            return new RequestUploadResult[size];
        }
    };
}
