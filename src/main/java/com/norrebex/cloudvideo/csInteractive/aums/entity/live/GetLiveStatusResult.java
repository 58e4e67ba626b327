/*
 * Reports a guest count and whether the host is online, on top of BaseResult, and can be passed
 * through a Parcel. writeToParcel writes the base part, then the count, then the flag, and the
 * Parcel constructor reads them back in the same order.
 */
package com.norrebex.cloudvideo.csInteractive.aums.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class GetLiveStatusResult extends BaseResult {
    private int guestCount;
    private boolean isHostOnline;

    public GetLiveStatusResult() {

    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public boolean isHostOnline() {
        return isHostOnline;
    }

    public void setHostOnline(boolean hostOnline) {
        isHostOnline = hostOnline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.guestCount);
        // The boolean is stored as an int: 1 for true and 0 for false.
        dest.writeInt(this.isHostOnline ? 1 : 0);
    }

    protected GetLiveStatusResult(Parcel in) {
        super(in);
        this.guestCount = in.readInt();
        // Only exactly 1 reads back as true; any other int, such as 2 or -1, gives false.
        this.isHostOnline = in.readInt() == 1 ? true : false;
    }

    public static final Parcelable.Creator<GetLiveStatusResult> CREATOR = new Parcelable.Creator<GetLiveStatusResult>() {
        @Override
        public GetLiveStatusResult createFromParcel(Parcel source) {
            return new GetLiveStatusResult(source);
        }

        @Override
        public GetLiveStatusResult[] newArray(int size) {
            return new GetLiveStatusResult[size];
        }
    };
}
