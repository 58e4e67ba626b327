/*
 * Carries one page of alarm records, with a result flag, a total count and a pageByLastTime
 * string, across Parcels. The BaseResult part is written first, then result as a byte, totalSize,
 * the list and pageByLastTime; the Parcel constructor reads them in that same order.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class CSMAlarmListResult extends BaseResult {
    private boolean result;
    private int totalSize;
    private List<CSMAlarmInfoEntity> alarmList;
    private String pageByLastTime;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<CSMAlarmInfoEntity> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<CSMAlarmInfoEntity> alarmList) {
        this.alarmList = alarmList;
    }

    public String getPageByLastTime() {
        return pageByLastTime;
    }

    public void setPageByLastTime(String pageByLastTime) {
        this.pageByLastTime = pageByLastTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.result ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalSize);
        // writeTypedList stores the count and then each record through its own writeToParcel; a
        // null list is written as a marker and comes back null, not empty.
        dest.writeTypedList(this.alarmList);
        dest.writeString(this.pageByLastTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CSMAlarmListResult() {
    }

    protected CSMAlarmListResult(Parcel in) {
        super(in);
        this.result = in.readByte() != 0;
        this.totalSize = in.readInt();
        // Each element is rebuilt through CSMAlarmInfoEntity.CREATOR, so that class's read and
        // write order must stay in step for this list to decode.
        this.alarmList = in.createTypedArrayList(CSMAlarmInfoEntity.CREATOR);
        this.pageByLastTime = in.readString();
    }

    public static final Parcelable.Creator<CSMAlarmListResult> CREATOR = new Parcelable.Creator<CSMAlarmListResult>() {
        @Override
        public CSMAlarmListResult createFromParcel(Parcel source) {
            return new CSMAlarmListResult(source);
        }

        @Override
        public CSMAlarmListResult[] newArray(int size) {
            return new CSMAlarmListResult[size];
        }
    };
}
