/*
 * Holds an upload-request reply on top of the base result: the server IP and the upload UUID. Its
 * Parcel layout is base fields, then serverIp, then uuid, and the constructor and writeToParcel
 * must keep that order.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 请求上传
 *
 *            serverIp String 服务器IP
 *            uuid String 上传的UUID,文件ID
 *
 */
public class RequestUploadResult extends BaseResult {

    private String serverIp;//服务器IP
    private String uuid;//上传的UUID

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

    /**
     * Both fields are strings, so reading uuid before serverIp would swap them without any error.
     */
    protected RequestUploadResult(Parcel in) {
        super(in);
        serverIp = in.readString();
        uuid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(serverIp);
        dest.writeString(uuid);
    }

    /**
     * Rebuilds instances for Parcel and Intent code.
     */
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
