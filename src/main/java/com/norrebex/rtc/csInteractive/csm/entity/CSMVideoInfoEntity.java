/*
 * Holds a video's play URL and cover URL as a Parcelable pair, so it can be passed between Android
 * components. The Parcel constructor reads the two strings in the order writeToParcel writes them,
 * and CREATOR is the hook the platform uses to rebuild instances.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CSMVideoInfoEntity implements Parcelable
{
    /**
     * 视频播放URL
     */
    private String playUrl;

    /**
     * 视频封面URL
     */
    private String posteUrl;

    public CSMVideoInfoEntity()
    {
    }

    public CSMVideoInfoEntity(String playUrl, String posteUrl)
    {
        this.playUrl = playUrl;
        this.posteUrl = posteUrl;
    }

    public String getPlayUrl()
    {
        return playUrl;
    }

    public void setPlayUrl(String playUrl)
    {
        this.playUrl = playUrl;
    }

    public String getPosteUrl()
    {
        return posteUrl;
    }

    public void setPosteUrl(String posteUrl)
    {
        this.posteUrl = posteUrl;
    }

    /**
     * Must read playUrl first and posteUrl second, as writeToParcel writes them. Swapping either
     * side alone would swap the two URLs in the rebuilt object.
     */
    protected CSMVideoInfoEntity(Parcel in)
    {
        playUrl = in.readString();
        posteUrl = in.readString();
    }

    public static final Creator<CSMVideoInfoEntity> CREATOR = new Creator<CSMVideoInfoEntity>()
    {
        @Override
        public CSMVideoInfoEntity createFromParcel(Parcel in)
        {
            return new CSMVideoInfoEntity(in);
        }

        @Override
        public CSMVideoInfoEntity[] newArray(int size)
        {
            return new CSMVideoInfoEntity[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(playUrl);
        dest.writeString(posteUrl);
    }
}
