/*
 * Holds the rawImageUrl and minImageUrl of one picture and carries them across Parcels as two
 * strings, raw first. The Parcel constructor reads them in that order, and CSMFamilyCircleEntity
 * rebuilds its image lists through CREATOR.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CSMImageInfoEntity implements Parcelable {
    private String rawImageUrl;
    private String minImageUrl;

    public CSMImageInfoEntity() {
    }

    public CSMImageInfoEntity(String rawImageUrl, String minImageUrl) {
        this.rawImageUrl = rawImageUrl;
        this.minImageUrl = minImageUrl;
    }

    public String getRawImageUrl() {
        return rawImageUrl;
    }

    public void setRawImageUrl(String rawImageUrl) {
        this.rawImageUrl = rawImageUrl;
    }

    public String getMinImageUrl() {
        return minImageUrl;
    }

    public void setMinImageUrl(String minImageUrl) {
        this.minImageUrl = minImageUrl;
    }

    /**
     * Order must match writeToParcel; both values are strings, so swapping the reads would
     * exchange the two URLs without any error.
     */
    protected CSMImageInfoEntity(Parcel in) {
        this.rawImageUrl = in.readString();
        this.minImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rawImageUrl);
        dest.writeString(this.minImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CSMImageInfoEntity> CREATOR = new Creator<CSMImageInfoEntity>() {
        @Override
        public CSMImageInfoEntity createFromParcel(Parcel in) {
            return new CSMImageInfoEntity(in);
        }

        @Override
        public CSMImageInfoEntity[] newArray(int size) {
            return new CSMImageInfoEntity[size];
        }
    };
}
