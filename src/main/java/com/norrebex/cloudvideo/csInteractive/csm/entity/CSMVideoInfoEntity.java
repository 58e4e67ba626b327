/*
 * Holds the playUrl and posteUrl of one video and carries them across Parcels as two strings,
 * playUrl first. CSMFamilyCircleEntity rebuilds its video lists through this class's CREATOR.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CSMVideoInfoEntity implements Parcelable {
    private String playUrl;
    private String posteUrl;

    public CSMVideoInfoEntity() {
    }

    public CSMVideoInfoEntity(String playUrl, String posteUrl) {
        this.playUrl = playUrl;
        this.posteUrl = posteUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPosteUrl() {
        return posteUrl;
    }

    public void setPosteUrl(String posteUrl) {
        this.posteUrl = posteUrl;
    }

    /**
     * Order must match writeToParcel; both values are strings, so swapped reads would exchange the
     * URLs silently.
     */
    protected CSMVideoInfoEntity(Parcel in) {
        this.playUrl = in.readString();
        this.posteUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.playUrl);
        dest.writeString(this.posteUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CSMVideoInfoEntity> CREATOR = new Creator<CSMVideoInfoEntity>() {
        @Override
        public CSMVideoInfoEntity createFromParcel(Parcel in) {
            return new CSMVideoInfoEntity(in);
        }

        @Override
        public CSMVideoInfoEntity[] newArray(int size) {
            return new CSMVideoInfoEntity[size];
        }
    };
}
