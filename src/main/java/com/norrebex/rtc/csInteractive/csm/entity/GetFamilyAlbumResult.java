/*
 * A page of family-circle items with paging counters and two timestamps, added to BaseResult and
 * made Parcelable. The Parcel constructor lets BaseResult read first, then reads two longs, three
 * ints and the typed item list, and writeToParcel writes the same sequence. The counters are
 * stored as given. Nothing here checks that currentStartIndex plus currentCount fits within
 * totalCount, or that currentCount equals the list size.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class GetFamilyAlbumResult extends BaseResult
{
    /**
     * 刷新资源的时间戳
     */
    private long lastFreshGroupUploadTime;
    /**
     * 最新资源的时间戳
     */
    private long lastGroupUploadTime;
    /**
     * 家圈表里总所有数据行数
     */
    private int totalCount;
    /**
     * 当前页码的开始行
     */
    private int currentStartIndex;
    /**
     * 当前页码返回的总条数
     */
    private int currentCount;
    /**
     * 最新资源 图片，视频
     */
    private List<CSMFamilyCircleEntity> familyCircleInfo;

    public GetFamilyAlbumResult()
    {
    }

    /**
     * Stores every argument as given, including the list reference, so later changes to that list
     * show through getFamilyCircleInfo.
     */
    public GetFamilyAlbumResult(long lastFreshGroupUploadTime, long lastGroupUploadTime, int totalCount, int currentStartIndex, int currentCount, List<CSMFamilyCircleEntity> familyCircleInfo)
    {
        this.lastFreshGroupUploadTime = lastFreshGroupUploadTime;
        this.lastGroupUploadTime = lastGroupUploadTime;
        this.totalCount = totalCount;
        this.currentStartIndex = currentStartIndex;
        this.currentCount = currentCount;
        this.familyCircleInfo = familyCircleInfo;
    }

    public long getLastFreshGroupUploadTime()
    {
        return lastFreshGroupUploadTime;
    }

    public void setLastFreshGroupUploadTime(long lastFreshGroupUploadTime)
    {
        this.lastFreshGroupUploadTime = lastFreshGroupUploadTime;
    }

    public long getLastGroupUploadTime()
    {
        return lastGroupUploadTime;
    }

    public void setLastGroupUploadTime(long lastGroupUploadTime)
    {
        this.lastGroupUploadTime = lastGroupUploadTime;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public int getCurrentStartIndex()
    {
        return currentStartIndex;
    }

    public void setCurrentStartIndex(int currentStartIndex)
    {
        this.currentStartIndex = currentStartIndex;
    }

    public int getCurrentCount()
    {
        return currentCount;
    }

    public void setCurrentCount(int currentCount)
    {
        this.currentCount = currentCount;
    }

    public List<CSMFamilyCircleEntity> getFamilyCircleInfo()
    {
        return familyCircleInfo;
    }

    public void setFamilyCircleInfo(List<CSMFamilyCircleEntity> familyCircleInfo)
    {
        this.familyCircleInfo = familyCircleInfo;
    }

    /**
     * Field order must match writeToParcel exactly: two longs, then three ints, then the list.
     * Reading totalCount before the longs, for example, would misalign the parcel and corrupt
     * every later field.
     */
    protected GetFamilyAlbumResult(Parcel in)
    {
        super(in);
        lastFreshGroupUploadTime = in.readLong();
        lastGroupUploadTime = in.readLong();
        totalCount = in.readInt();
        currentStartIndex = in.readInt();
        currentCount = in.readInt();
        // Each element is rebuilt through CSMFamilyCircleEntity.CREATOR, and a list written as
        // null comes back as null.
        familyCircleInfo = in.createTypedArrayList(CSMFamilyCircleEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields go first because the reading constructor calls super(in) before anything
        // else.
        super.writeToParcel(dest, flags);
        dest.writeLong(lastFreshGroupUploadTime);
        dest.writeLong(lastGroupUploadTime);
        dest.writeInt(totalCount);
        dest.writeInt(currentStartIndex);
        dest.writeInt(currentCount);
        dest.writeTypedList(familyCircleInfo);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<GetFamilyAlbumResult> CREATOR = new Creator<GetFamilyAlbumResult>()
    {
        @Override
        public GetFamilyAlbumResult createFromParcel(Parcel in)
        {
            return new GetFamilyAlbumResult(in);
        }

        @Override
        public GetFamilyAlbumResult[] newArray(int size)
        {
            return new GetFamilyAlbumResult[size];
        }
    };
}
