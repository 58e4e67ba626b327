/*
 * Carries the set-top-box accounts bound to a phone user across a Parcel: a bound flag, one user
 * record and a list of bound users. The outer class writes BaseResult's fields through super and
 * then its own three fields. The two nested beans write their own fields, and the outer class
 * hands them over through writeParcelable and writeTypedList. Each Parcel constructor must read in
 * exactly the order its writeToParcel writes, or every later field is misread.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 手机用户绑定的机顶盒账号（UMS getBindedUserInfo）
 */
public class GetUmsBindSTBAccountResult extends BaseResult {
    /**
     * Defaults to false unless set, and is parcelled as a single byte, 1 or 0.
     */
    private boolean hasBindedAccount;
    /**
     * Has only a setter here, yet it is still written to and read from the parcel.
     */
    private UserJsonBean userJson;
    /**
     * Written with writeTypedList, so every element must be a BindUserArrayBean and is rebuilt
     * through its CREATOR. A null list is written as a null marker and reads back as null rather
     * than empty.
     */
    private List<BindUserArrayBean> bindUserArray;

    public boolean isHasBindedAccount() {
        return hasBindedAccount;
    }

    public void setHasBindedAccount(boolean hasBindedAccount) {
        this.hasBindedAccount = hasBindedAccount;
    }

    public void setUserJson(UserJsonBean userJson) {
        this.userJson = userJson;
    }

    public List<BindUserArrayBean> getBindUserArray() {
        return bindUserArray;
    }

    public void setBindUserArray(List<BindUserArrayBean> bindUserArray) {
        this.bindUserArray = bindUserArray;
    }

    public GetUmsBindSTBAccountResult() {
    }

    /**
     * Reads the superclass fields, then the flag byte, then the nested user, then the list,
     * matching writeToParcel. Any flag byte other than 0 reads as true.
     */
    protected GetUmsBindSTBAccountResult(Parcel in) {
        super(in);
        hasBindedAccount = in.readByte() != 0;
        // readParcelable needs a class loader that can load UserJsonBean, because writeParcelable
        // records the class name before the bean's own fields.
        userJson = in.readParcelable(UserJsonBean.class.getClassLoader());
        bindUserArray = in.createTypedArrayList(BindUserArrayBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(hasBindedAccount ? (byte) 1 : (byte) 0);
        dest.writeParcelable(userJson, flags);
        dest.writeTypedList(bindUserArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetUmsBindSTBAccountResult> CREATOR = new Creator<GetUmsBindSTBAccountResult>() {
        @Override
        public GetUmsBindSTBAccountResult createFromParcel(Parcel in) {
            return new GetUmsBindSTBAccountResult(in);
        }

        @Override
        public GetUmsBindSTBAccountResult[] newArray(int size) {
            return new GetUmsBindSTBAccountResult[size];
        }
    };

    /**
     * User record with three strings, GUID, name and imageUrl, which are written and read in that
     * order. Only setters are defined.
     */
    public static class UserJsonBean implements Parcelable {
        private String GUID;
        private String name;
        private String imageUrl;

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public UserJsonBean() {
        }

        /**
         * Order must stay GUID, name, imageUrl to match writeToParcel below.
         */
        protected UserJsonBean(Parcel in) {
            GUID = in.readString();
            name = in.readString();
            imageUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(GUID);
            dest.writeString(name);
            dest.writeString(imageUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UserJsonBean> CREATOR = new Creator<UserJsonBean>() {
            @Override
            public UserJsonBean createFromParcel(Parcel in) {
                return new UserJsonBean(in);
            }

            @Override
            public UserJsonBean[] newArray(int size) {
                return new UserJsonBean[size];
            }
        };
    }

    /**
     * One bound user. isMainClient and receiveMessageWhenOffline are plain ints passed through
     * unchanged; nothing in this class interprets their values.
     */
    public static class BindUserArrayBean implements Parcelable {
        private String GUID;
        private String name;
        private int isMainClient;
        private String imageUrl;
        private int receiveMessageWhenOffline;

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsMainClient() {
            return isMainClient;
        }

        public void setIsMainClient(int isMainClient) {
            this.isMainClient = isMainClient;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getReceiveMessageWhenOffline() {
            return receiveMessageWhenOffline;
        }

        public void setReceiveMessageWhenOffline(int receiveMessageWhenOffline) {
            this.receiveMessageWhenOffline = receiveMessageWhenOffline;
        }

        public BindUserArrayBean() {
        }

        /**
         * Reads must follow writeToParcel exactly: string, string, int, string, int. Swapping two
         * lines would feed an int slot into a string read, or the reverse.
         */
        protected BindUserArrayBean(Parcel in) {
            GUID = in.readString();
            name = in.readString();
            isMainClient = in.readInt();
            imageUrl = in.readString();
            receiveMessageWhenOffline = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(GUID);
            dest.writeString(name);
            dest.writeInt(isMainClient);
            dest.writeString(imageUrl);
            dest.writeInt(receiveMessageWhenOffline);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by createTypedArrayList in the outer Parcel constructor to rebuild each list
         * element.
         */
        public static final Creator<BindUserArrayBean> CREATOR = new Creator<BindUserArrayBean>() {
            @Override
            public BindUserArrayBean createFromParcel(Parcel in) {
                return new BindUserArrayBean(in);
            }

            @Override
            public BindUserArrayBean[] newArray(int size) {
                return new BindUserArrayBean[size];
            }
        };
    }
}
