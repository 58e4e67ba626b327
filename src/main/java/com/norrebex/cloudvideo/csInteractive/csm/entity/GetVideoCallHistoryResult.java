/*
 * Holds a page of call-history entries on top of the base result, together with a group GUID and
 * type, three timestamps, a total count and a local selection flag. The Parcel constructor and
 * writeToParcel share one order: base fields, two strings, three longs, one int, then the typed
 * list. The selection flag is not part of that layout.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 通话记录
 *
 */

public class GetVideoCallHistoryResult extends BaseResult {


    /**
     * 选择选项
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Returns this so the flag can be set inside a chained expression.
     */
    public GetVideoCallHistoryResult setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    private String customGroupGUID;
    private String customGroupType;
    private long lastCallTime;
    private long lastMissedCallTime;
    private long lastValidRequestTime;
    /**
     * Arrives separately from the list, and nothing here ties it to list.size().
     */
    private int totalCount;
    private List<CSMVideoCallHistoryEntity> list;


    public GetVideoCallHistoryResult() {
    }


    /**
     * isChecked is not read here, so a rebuilt copy always starts unchecked; the other fields
     * follow the order that writeToParcel uses.
     */
    protected GetVideoCallHistoryResult(Parcel in) {
        super(in);
        customGroupGUID = in.readString();
        customGroupType = in.readString();
        lastCallTime = in.readLong();
        lastMissedCallTime = in.readLong();
        lastValidRequestTime = in.readLong();
        totalCount = in.readInt();
        // Entries are rebuilt with CSMVideoCallHistoryEntity.CREATOR, and a null list stays null.
        list = in.createTypedArrayList(CSMVideoCallHistoryEntity.CREATOR);
    }

    public String getCustomGroupGUID() {
        return customGroupGUID;
    }

    public void setCustomGroupGUID(String customGroupGUID) {
        this.customGroupGUID = customGroupGUID;
    }

    public String getCustomGroupType() {
        return customGroupType;
    }

    public void setCustomGroupType(String customGroupType) {
        this.customGroupType = customGroupType;
    }

    public long getLastCallTime() {
        return lastCallTime;
    }

    public void setLastCallTime(long lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    public long getLastMissedCallTime() {
        return lastMissedCallTime;
    }

    public void setLastMissedCallTime(long lastMissedCallTime) {
        this.lastMissedCallTime = lastMissedCallTime;
    }

    public long getLastValidRequestTime() {
        return lastValidRequestTime;
    }

    public void setLastValidRequestTime(long lastValidRequestTime) {
        this.lastValidRequestTime = lastValidRequestTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CSMVideoCallHistoryEntity> getList() {
        return list;
    }

    public void setList(List<CSMVideoCallHistoryEntity> list) {
        this.list = list;
    }

    /**
     * Rebuilds instances for Parcel and Intent code through the protected constructor.
     */
    public static final Creator<GetVideoCallHistoryResult> CREATOR = new Creator<GetVideoCallHistoryResult>() {
        @Override
        public GetVideoCallHistoryResult createFromParcel(Parcel in) {
            return new GetVideoCallHistoryResult(in);
        }

        @Override
        public GetVideoCallHistoryResult[] newArray(int size) {
            return new GetVideoCallHistoryResult[size];
        }
    };

    /**
     * Writes in the same order the constructor reads, so a change on one side must also be made on
     * the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(customGroupGUID);
        dest.writeString(customGroupType);
        dest.writeLong(lastCallTime);
        dest.writeLong(lastMissedCallTime);
        dest.writeLong(lastValidRequestTime);
        dest.writeInt(totalCount);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
