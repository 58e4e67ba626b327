/*
 * Holds a bind-account reply: a GUID, an integer success code, a bound flag, one set-top-box user
 * and a list of client users. These are carried across a Parcel after BaseResult's own fields. Its
 * nested beans are Serializable rather than Parcelable, so the set-top-box user goes through
 * writeSerializable and the client list through writeList, whose elements are written as
 * serialized values. Reader and writer must list the fields in the same order.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.io.Serializable;
import java.util.List;

public class GetUmsBindedAccountResult extends BaseResult implements Parcelable{
    private boolean hasBindedAccount;
    private String GUID;
    /**
     * Stored and parcelled as a raw int; this class never interprets it.
     */
    private int isSuccess;
    /**
     * Parcelled as one Java-serialized object; a null value is written as a null marker and reads
     * back as null.
     */
    private STBUserJsonBean STBUserJson;
    /**
     * Each element is a ClientUserArrayBean sent by Java serialization, so the reader must pass
     * that class's loader to readArrayList to rebuild them.
     */
    private List<ClientUserArrayBean> ClientUserArray;

    public boolean isHasBindedAccount() {
        return hasBindedAccount;
    }

    public void setHasBindedAccount(boolean hasBindedAccount) {
        this.hasBindedAccount = hasBindedAccount;
    }

    /**
     * Reads must mirror writeToParcel exactly: first the BaseResult fields via super, then GUID,
     * then isSuccess, then hasBindedAccount, STBUserJson and ClientUserArray. Any reordering shifts
     * every later read.
     */
    protected GetUmsBindedAccountResult(Parcel in) {
        super(in);
        GUID = in.readString();
        isSuccess = in.readInt();
        hasBindedAccount = in.readByte() != 0;
        // The cast is needed because readSerializable returns a plain Serializable.
        STBUserJson = (STBUserJsonBean) in.readSerializable();
        ClientUserArray = in.readArrayList(ClientUserArrayBean.class.getClassLoader());
    }

    public static final Creator<GetUmsBindedAccountResult> CREATOR = new Creator<GetUmsBindedAccountResult>() {
        @Override
        public GetUmsBindedAccountResult createFromParcel(Parcel in) {
            return new GetUmsBindedAccountResult(in);
        }

        @Override
        public GetUmsBindedAccountResult[] newArray(int size) {
            return new GetUmsBindedAccountResult[size];
        }
    };

    public GetUmsBindedAccountResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads: superclass fields, GUID, isSuccess,
     * the flag byte, the serialized user, then the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(GUID);
        dest.writeInt(isSuccess);
        dest.writeByte((byte) (hasBindedAccount ? 1 : 0));
        dest.writeSerializable(STBUserJson);
        dest.writeList(ClientUserArray);
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public STBUserJsonBean getSTBUserJson() {
        return STBUserJson;
    }

    public void setSTBUserJson(STBUserJsonBean STBUserJson) {
        this.STBUserJson = STBUserJson;
    }

    public List<ClientUserArrayBean> getClientUserArray() {
        return ClientUserArray;
    }

    public void setClientUserArray(List<ClientUserArrayBean> ClientUserArray) {
        this.ClientUserArray = ClientUserArray;
    }

    /**
     * Set-top-box user holding a GUID, image URL and name. It crosses the parcel as a whole
     * through Java serialization, not field by field.
     */
    public static class STBUserJsonBean implements Serializable {
        private String GUID;
        private String imageUrl;
        private String name;

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Client user entry. Its fields, including the two int flags, travel through Java
     * serialization, so adding a field here needs no change to the outer parcel code.
     */
    public static class ClientUserArrayBean implements Serializable {
        private String GUID;
        private String imageUrl;
        private String TEL;
        private String name;

        private int isMainClient;
        private int receiveMessageWhenOffline;

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTEL() {
            return TEL;
        }

        public void setTEL(String TEL) {
            this.TEL = TEL;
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

        public int getReceiveMessageWhenOffline() {
            return receiveMessageWhenOffline;
        }

        public void setReceiveMessageWhenOffline(int receiveMessageWhenOffline) {
            this.receiveMessageWhenOffline = receiveMessageWhenOffline;
        }
    }
}
