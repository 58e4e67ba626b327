/*
 * Result of a review-range request for an Ipc: an error code, a slice count and an array of Slice
 * start/end time strings, on top of BaseResult. The whole object travels in a Parcel. Base fields
 * go first, then errorCode, sliceCount and the typed array, whose elements Slice writes and reads
 * as two strings each. sliceCount is stored apart from slices, and the shown code never checks one
 * against the other.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

public class CSMIpcGetReviewRangeResult extends BaseResult {
    private int errorCode;
    private int sliceCount;
    /**
     * Null until set or read from a parcel; the getter returns this array itself rather than a
     * copy.
     */
    private Slice[] slices;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public CSMIpcGetReviewRangeResult() {
        super();
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public void setSliceCount(int sliceCount) {
        this.sliceCount = sliceCount;
    }

    public Slice[]  getSlices() {
        return slices;
    }

    public void setSlices(Slice[] slices) {
        this.slices = slices;
    }

    /**
     * One playback range held as two strings. The shown code never parses them, so their format is
     * whatever the producer sends. It parcels as startTime, then endTime.
     */
    public static class Slice implements Parcelable {
        //回放的起止时间
        private String startTime;
        private String endTime;

        public Slice(){}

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

        protected Slice(Parcel in) {
            this.startTime = in.readString();
            this.endTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
        }

        @Override
        public int describeContents() {
            return 0;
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

    protected CSMIpcGetReviewRangeResult(Parcel in) {
        super(in);
        this.errorCode = in.readInt();
        this.sliceCount = in.readInt();
        // createTypedArray gives null when writeTypedArray wrote a null array, so slices can be
        // null after the round trip while sliceCount still holds a number.
        this.slices = in.createTypedArray(Slice.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.sliceCount);
        // Passes flags on to the writeToParcel of each Slice, which does not use them.
        dest.writeTypedArray(this.slices, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CSMIpcGetReviewRangeResult> CREATOR = new Parcelable.Creator<CSMIpcGetReviewRangeResult>() {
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
