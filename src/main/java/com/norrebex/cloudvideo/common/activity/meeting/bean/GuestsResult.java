/*
 * Holds a list of member entries and a type string inside a BaseResult, and makes both the result
 * and each nested entry Parcelable so they can be passed in a Parcel. Each nested GuestsItem
 * writes itself and is rebuilt through its own CREATOR, which the outer class uses when it writes
 * and reads its list.
 */
package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * Carries the member list and a type string; the parcel holds the base-class fields, the list, then the type.
 */
public class GuestsResult extends BaseResult {
    /**
     * 成员集合
     */
    private List<GuestsItem> guestsItems;

    /**
     * Independent of the type held by each GuestsItem; the two are written to the parcel
     * separately and are never derived from one another.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public GuestsResult() {
    }

    public List<GuestsItem> getGuestsItems() {
        return guestsItems;
    }

    public void setGuestsItems(List<GuestsItem> guestsItems) {
        this.guestsItems = guestsItems;
    }


    protected GuestsResult(Parcel in) {
        super(in);
        // A list written as null comes back as null rather than empty, so callers of
        // getGuestsItems must check for null. An empty list comes back as an empty ArrayList.
        guestsItems = in.createTypedArrayList(GuestsItem.CREATOR);
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(guestsItems);
        parcel.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a GuestsResult from a parcel; newArray only allocates an array of nulls
     * for the framework to fill.
     */
    public static final Creator<GuestsResult> CREATOR = new Creator<GuestsResult>() {
        @Override
        public GuestsResult createFromParcel(Parcel in) {
            return new GuestsResult(in);
        }

        @Override
        public GuestsResult[] newArray(int size) {
            return new GuestsResult[size];
        }
    };

    /**
     * One member entry. Both sides handle the three strings in the order uid, uName, type, so a
     * field added on one side must go at the same place on the other.
     */
    public static class GuestsItem implements Parcelable {
        private String uid;
        private String uName;

        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public GuestsItem() {
        }

        protected GuestsItem(Parcel in) {
            uid = in.readString();
            uName = in.readString();
            type = in.readString();
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getuName() {
            return uName;
        }

        public void setuName(String uName) {
            this.uName = uName;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Any of the three strings may be null; writeString accepts null and readString gives
            // it back as null.
            parcel.writeString(uid);
            parcel.writeString(uName);
            parcel.writeString(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GuestsItem> CREATOR = new Creator<GuestsItem>() {
            @Override
            public GuestsItem createFromParcel(Parcel in) {
                return new GuestsItem(in);
            }

            @Override
            public GuestsItem[] newArray(int size) {
                return new GuestsItem[size];
            }
        };
    }
}
