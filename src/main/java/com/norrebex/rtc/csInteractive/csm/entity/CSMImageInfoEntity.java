/*
 * Pair of image URLs, one for the raw image and one for a smaller version. It is parcelable so it
 * can be nested in the typed list of CSMFamilyCircleEntity. The parcel form is just the two
 * strings, raw first and then the small one, and the reading constructor must keep that order.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CSMImageInfoEntity implements Parcelable {

    public CSMImageInfoEntity() {}

    private String rawImageUrl;

    private String minImageUrl;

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


    protected CSMImageInfoEntity(Parcel in) {
        rawImageUrl = in.readString();
        // Either string may be null; writeString and readString carry null through unchanged.
        minImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawImageUrl);
        dest.writeString(minImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CSMFamilyCircleEntity passes this to createTypedArrayList to build each image element.
     */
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
