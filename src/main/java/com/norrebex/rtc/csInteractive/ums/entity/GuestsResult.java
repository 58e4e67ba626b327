/*
 * Holds a list of guest entries plus a type string on top of BaseResult, and parcels both. The
 * outer type and each GuestsItem's own type are separate fields with no link between them in this
 * code. GuestsItem is Parcelable, so the list is written and read as a typed list through
 * GuestsItem.CREATOR, each entry carrying uid, uName and type.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class GuestsResult extends BaseResult implements Parcelable{
    /**
     * Rebuilt as an ArrayList by createTypedArrayList, whatever list type was set before
     * parceling.
     */
    private List<GuestsItem> guestsItems;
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

    /**
     * Reads the base-class fields, the typed list, then type. A null list written by writeTypedList comes back as
     * null.
     */
    protected GuestsResult(Parcel in) {
        super(in);
        guestsItems = in.createTypedArrayList(GuestsItem.CREATOR);
        type = in.readString();
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order must match the parcel constructor: base-class fields, the list, then type.
        dest.writeTypedList(guestsItems);
        dest.writeString(type);
    }

    /**
     * One guest as three strings; its Parcel constructor and writeToParcel both use the order uid,
     * uName, type, and any of the strings may be null.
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

        public GuestsItem() {}

        protected GuestsItem(Parcel in) {
            uid = in.readString();
            uName = in.readString();
            type = in.readString();
        }

        /**
         * Passed to createTypedArrayList by the outer class, which calls it once for each non-null
         * list entry.
         */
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
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes no length or marker of its own; writeTypedList in the outer class records the
            // entry count and which entries are null.
            dest.writeString(uid);
            dest.writeString(uName);
            dest.writeString(type);
        }
    }
}
