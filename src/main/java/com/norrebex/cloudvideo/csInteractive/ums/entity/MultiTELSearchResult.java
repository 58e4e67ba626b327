/*
 * Result of a lookup that returns a list of nested User entries. Each User is a UMSUser extended
 * with phone, registration and group-membership data. Parcelling works at two levels: the outer
 * result writes its BaseResult part and then the list, and each element writes its UMSUser part
 * followed by its own fields. Both levels must keep their read and write orders in step.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class MultiTELSearchResult extends BaseResult {

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    private List<User> list;

    public static final Parcelable.Creator<MultiTELSearchResult> CREATOR = new Parcelable.Creator<MultiTELSearchResult>() {
        @Override
        public MultiTELSearchResult createFromParcel(Parcel in) {
            return new MultiTELSearchResult(in);
        }

        @Override
        public MultiTELSearchResult[] newArray(int size) {
            return new MultiTELSearchResult[size];
        }
    };

    protected MultiTELSearchResult(Parcel in) {
        super(in);
        // This uses User.CREATOR so each element is rebuilt as a User together with its extra
        // fields. The UMSUser creator would not read the six subclass fields that each element
        // writes.
        list = in.createTypedArrayList(User.CREATOR);
    }

    public MultiTELSearchResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList calls each element's own writeToParcel, so the subclass fields are
        // written along with the UMSUser part.
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Extends UMSUser; its parcel layout is the UMSUser fields followed by TEL, isRegist,
     * groupGUID, inGroup, iconUrl and userName.
     */
    public static class User extends UMSUser {
        /**
         * Rebuilds a User through the protected Parcel constructor; the outer result's
         * createTypedArrayList relies on it.
         */
        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        /**
         * These accessors act on the iconUrl declared in this class. Code calling them through a
         * UMSUser reference therefore gets the User value.
         */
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

        /**
         * The private TEL, iconUrl and userName fields hide any same-named state in UMSUser, so
         * this class parcels them itself.
         */
        private String TEL;
        /**
         * Set by both convenience constructors, and parcelled as a single byte right after TEL.
         */
        private boolean isRegist;
        private String iconUrl;
        private String userName;

        public String getGroupGUID() {
            return groupGUID;
        }

        public void setGroupGUID(String groupGUID) {
            this.groupGUID = groupGUID;
        }

        /**
         * Filled only through setGroupGUID or the Parcel constructor; neither convenience
         * constructor sets it.
         */
        private String groupGUID;

        public boolean isInGroup() {
            return inGroup;
        }

        public void setInGroup(boolean inGroup) {
            this.inGroup = inGroup;
        }

        /**
         * Stays false unless set, and is parcelled as one byte right after groupGUID.
         */
        private boolean inGroup;


        public User() {
        }

        /**
         * Fills the four subclass fields plus the inherited FirstPinYin. groupGUID and inGroup
         * keep their defaults, null and false.
         */
        public User(String TEL, String iconUrl, String userName, boolean isRegist, String FirstPinYin) {
            this.TEL = TEL;
            this.isRegist = isRegist;
            this.userName = userName;
            this.iconUrl = iconUrl;
            this.FirstPinYin = FirstPinYin;
        }

        /**
         * Same as the five-argument form, except that it leaves FirstPinYin untouched.
         */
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

        /**
         * Reads the UMSUser part first, then the six subclass fields in the order writeToParcel
         * writes them.
         */
        protected User(Parcel in) {
            super(in);
            TEL = in.readString();
            isRegist = in.readByte() != 0;
            groupGUID = in.readString();
            inGroup = in.readByte() != 0;
            iconUrl = in.readString();
            userName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The UMSUser fields go first so that super(in) in the Parcel constructor consumes
            // them before the subclass reads begin.
            super.writeToParcel(dest, flags);
            dest.writeString(TEL);
            dest.writeByte((byte) (isRegist ? 1 : 0));
            dest.writeString(groupGUID);
            dest.writeByte((byte) (inGroup ? 1 : 0));
            dest.writeString(iconUrl);
            dest.writeString(userName);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
