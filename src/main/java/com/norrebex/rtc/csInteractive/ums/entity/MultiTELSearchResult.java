/*
 * Parcels a list of MultiTELSearchResult.User entries after BaseResult's fields. User extends
 * UMSUser and keeps its own TEL, userName and iconUrl fields, and its overriding getters and
 * setters read and write these, so a call through a UMSUser reference still reaches them. User
 * also adds a registration flag, a group GUID and an in-group flag. The list goes through
 * writeTypedList and is rebuilt with User.CREATOR, so each non-null entry is read back as a User.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class MultiTELSearchResult extends BaseResult implements Parcelable{
    /**
     * A null list comes back as null after parceling; otherwise it comes back as an ArrayList.
     */
    private List<User> list;

    public MultiTELSearchResult() {

    }

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    protected MultiTELSearchResult(Parcel in) {
        super(in);
        list = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<MultiTELSearchResult> CREATOR = new Creator<MultiTELSearchResult>() {
        @Override
        public MultiTELSearchResult createFromParcel(Parcel in) {
            return new MultiTELSearchResult(in);
        }

        @Override
        public MultiTELSearchResult[] newArray(int size) {
            return new MultiTELSearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    public static class User extends UMSUser {

        private String TEL;
        private boolean isRegist;
        private String groupGUID;
        private boolean inGroup;
        private String userName;
        private String iconUrl;

        @Override
        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        @Override
        public String getUserName() {
            return userName;
        }

        @Override
        public void setUserName(String userName) {
            this.userName = userName;
        }

        public User() {

        }

        /**
         * Also sets FirstPinYin, a field inherited from UMSUser, beyond the four values the
         * shorter constructor takes; groupGUID and inGroup keep their defaults.
         */
        public User(String TEL, String iconUrl, String userName, boolean isRegist, String firstPinYin) {
            this.TEL = TEL;
            this.isRegist = isRegist;
            this.userName = userName;
            this.iconUrl = iconUrl;
            this.FirstPinYin = firstPinYin;
        }

        public User(String TEL, String iconUrl, String userName, boolean isRegist) {
            this.TEL = TEL;
            this.isRegist = isRegist;
            this.userName = userName;
            this.iconUrl = iconUrl;
        }

        @Override
        public String getTEL() {
            return TEL;
        }

        @Override
        public void setTEL(String TEL) {
            this.TEL = TEL;
        }

        public boolean isRegist() {
            return isRegist;
        }

        public void setRegist(boolean regist) {
            isRegist = regist;
        }

        public String getGroupGUID() {
            return groupGUID;
        }

        public void setGroupGUID(String groupGUID) {
            this.groupGUID = groupGUID;
        }


        public boolean isInGroup() {
            return inGroup;
        }

        public void setInGroup(boolean inGroup) {
            this.inGroup = inGroup;
        }

        protected User(Parcel in) {
            // UMSUser's fields come first, matching writeToParcel, which calls super.writeToParcel
            // before adding TEL, isRegist, groupGUID and inGroup.
            super(in);
            TEL = in.readString();
            isRegist = in.readByte() != 0;
            groupGUID = in.readString();
            inGroup = in.readByte() != 0;
        }

        /**
         * Declared in User itself so that createTypedArrayList in the outer class builds User
         * objects rather than plain UMSUser ones.
         */
        public final static Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(TEL);
            // Both booleans take one byte each, 1 for true and 0 for false.
            dest.writeByte((byte) (isRegist ? 1 : 0));
            dest.writeString(groupGUID);
            dest.writeByte((byte) (inGroup ? 1 : 0));
        }
    }
}
