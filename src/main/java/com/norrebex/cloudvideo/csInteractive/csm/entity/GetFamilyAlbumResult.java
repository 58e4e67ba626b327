/*
 * Holds one page of a family-album reply on top of the base result: two upload timestamps, a total
 * count, the page's start index and size, and the list of circle entries. Instances are filled by
 * setters or by the all-field constructor, or rebuilt from a Parcel through CREATOR. The Parcel
 * constructor and writeToParcel share one field order, with base fields first, so the two must
 * always change together.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetFamilyAlbumResult extends BaseResult{


    private long lastFreshGroupUploadTime;
    private long lastGroupUploadTime;
    private int totalCount;
    private int currentStartIndex;
    private int currentCount;
    private List<CSMFamilyCircleEntity> familyCircleInfo;

    public GetFamilyAlbumResult() {
    }

    /**
     * Sets only this class's fields, so base-class fields keep their defaults. The list reference
     * is stored as given, so later changes the caller makes to that list show here too.
     */
    public GetFamilyAlbumResult(long lastFreshGroupUploadTime, long lastGroupUploadTime, int totalCount, int currentStartIndex, int currentCount, List<CSMFamilyCircleEntity> familyCircleInfo) {
        this.lastFreshGroupUploadTime = lastFreshGroupUploadTime;
        this.lastGroupUploadTime = lastGroupUploadTime;
        this.totalCount = totalCount;
        this.currentStartIndex = currentStartIndex;
        this.currentCount = currentCount;
        this.familyCircleInfo = familyCircleInfo;
    }

    public long getLastFreshGroupUploadTime() {
        return lastFreshGroupUploadTime;
    }

    public void setLastFreshGroupUploadTime(long lastFreshGroupUploadTime) {
        this.lastFreshGroupUploadTime = lastFreshGroupUploadTime;
    }

    public long getLastGroupUploadTime() {
        return lastGroupUploadTime;
    }

    public void setLastGroupUploadTime(long lastGroupUploadTime) {
        this.lastGroupUploadTime = lastGroupUploadTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentStartIndex() {
        return currentStartIndex;
    }

    public void setCurrentStartIndex(int currentStartIndex) {
        this.currentStartIndex = currentStartIndex;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public List<CSMFamilyCircleEntity> getFamilyCircleInfo() {
        return familyCircleInfo;
    }

    public void setFamilyCircleInfo(List<CSMFamilyCircleEntity> familyCircleInfo) {
        this.familyCircleInfo = familyCircleInfo;
    }

    /**
     * Parcel and Intent code use this to rebuild instances; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<GetFamilyAlbumResult> CREATOR = new Creator<GetFamilyAlbumResult>() {
        @Override
        public GetFamilyAlbumResult createFromParcel(Parcel in) {
            return new GetFamilyAlbumResult(in);
        }

        @Override
        public GetFamilyAlbumResult[] newArray(int size) {
            return new GetFamilyAlbumResult[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes: base fields, two longs, three ints, then the
     * typed list. Reading any field out of place would shift every value after it.
     */
    protected GetFamilyAlbumResult(Parcel in) {
        super(in);
        lastFreshGroupUploadTime = in.readLong();
        lastGroupUploadTime = in.readLong();
        totalCount = in.readInt();
        currentStartIndex = in.readInt();
        currentCount = in.readInt();
        // A null list written by writeTypedList comes back as null, not as an empty list.
        familyCircleInfo = in.createTypedArrayList(CSMFamilyCircleEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(lastFreshGroupUploadTime);
        dest.writeLong(lastGroupUploadTime);
        dest.writeInt(totalCount);
        dest.writeInt(currentStartIndex);
        dest.writeInt(currentCount);

        // The list goes last, and writeTypedList flattens each element with its own writeToParcel,
        // so CSMFamilyCircleEntity's CREATOR must stay in step with it.
        dest.writeTypedList(familyCircleInfo);
    }
}
