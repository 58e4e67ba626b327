/*
 * Holds a list of time slices, an error code and a storage status, and moves them across Parcels.
 * Slice is a nested Parcelable holding start and end times as two strings. The outer class writes
 * its BaseResult part, then errorCode, sliceCount, the slice array and storageStatus, and its
 * Parcel constructor reads them in that same order.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class CSMIpcGetReviewRangeResult extends BaseResult {
    private int errorCode;
    /**
     * Set separately from slices; nothing here checks that it equals slices.length.
     */
    private int sliceCount;
    private Slice[] slices;
    /**
     * storageStatus is written to the parcel after the slices and read back in the same order.
     */
    private int storageStatus; //  存储状态 0：存储在SD卡中   1：存储在hdd中

    public int getStorageStatus() {
        return storageStatus;
    }

    public void setStorageStatus(int storageStatus) {
        this.storageStatus = storageStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public CSMIpcGetReviewRangeResult() {
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public void setSliceCount(int sliceCount) {
        this.sliceCount = sliceCount;
    }

    public Slice[] getSlices() {
        return slices;
    }

    public void setSlices(Slice[] slices) {
        this.slices = slices;
    }

    /**
     * One span given by start and end strings; the class never parses them, so whatever format the
     * sender uses passes through unchanged.
     */
    public static class Slice implements Parcelable{
        private String  startTime;
        private String  endTime;

        public Slice() {
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        // ------- 实现Parcelable接口 ---------
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
        }

        /**
         * A slice written with a null startTime or endTime is read back with that field null.
         */
        protected Slice(Parcel in) {
            String tempStartStr = in.readString();
            // new String copies the value read into a fresh object, and the null check is needed
            // because new String(null) would throw; a null read stays null.
            this.startTime = tempStartStr != null ? new String(tempStartStr) : null;
            String tempEndStr = in.readString();
            this.endTime = tempEndStr != null ? new String(tempEndStr) : null;
        }

        public static final Creator<Slice> CREATOR = new Creator<Slice>() {
            @Override
            public Slice createFromParcel(Parcel source) {
                return new Slice(source);
            }

            @Override
            public Slice[] newArray(int size) {
                return new Slice[size];
            }
        };
    }

    // ------- 实现Parcelable接口 ---------
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.sliceCount);
        // writeTypedArray writes the length and then each slice with the given flags; a null array
        // is written as a marker and comes back null from createTypedArray.
        dest.writeTypedArray(this.slices, flags);
        dest.writeInt(this.storageStatus);
    }

    /**
     * The slice array gets its size from the count that writeTypedArray stored, not from
     * sliceCount, so the two match after a round trip only if they matched before it.
     */
    protected CSMIpcGetReviewRangeResult(Parcel in) {
        super(in);
        this.errorCode = in.readInt();
        this.sliceCount = in.readInt();
        // Reads the BaseResult part, then errorCode, then sliceCount, then the slices, then
        // storageStatus, matching the write order.
        this.slices = in.createTypedArray(Slice.CREATOR);
        this.storageStatus = in.readInt();
    }

    /**
     * Used to rebuild results from a parcel; newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Creator<CSMIpcGetReviewRangeResult> CREATOR = new Creator<CSMIpcGetReviewRangeResult>() {
        @Override
        public CSMIpcGetReviewRangeResult createFromParcel(Parcel source) {
            return new CSMIpcGetReviewRangeResult(source);
        }

        @Override
        public CSMIpcGetReviewRangeResult[] newArray(int size) {
            return new CSMIpcGetReviewRangeResult[size];
        }
    };
}
