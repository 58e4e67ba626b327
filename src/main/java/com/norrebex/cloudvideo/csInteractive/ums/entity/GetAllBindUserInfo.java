/*
 * Holds the result that lists the terminals and cameras bound to a user, along with an isSuccess
 * int. The whole result can be passed as an Android Parcel. writeToParcel and the Parcel
 * constructor mirror each other: first the base result's fields, then isSuccess, then the terminal
 * list, then the camera list. Each list element is written by its own nested bean's writeToParcel
 * and rebuilt through that bean's CREATOR, so the outer class and both beans must keep their field
 * orders in step. The nested beans are plain getter/setter holders that check nothing.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetAllBindUserInfo extends BaseResult {

    /**
     * Kept as an int rather than a boolean and parceled with writeInt, so whatever value the
     * setter stored comes back unchanged after a round trip.
     */
    private int isSuccess;

    /**
     * Either list may be null. writeTypedList records a null list as a length of -1, and
     * createTypedArrayList turns that back into null, so a null list stays null after a round trip
     * rather than becoming empty.
     */
    private List<TerminalsBean> terminals;
    private List<CamerasBean> cameras;

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * Returns the stored list reference itself, as the setters store the caller's reference, so a
     * caller's changes to the list show in this object.
     */
    public List<TerminalsBean> getTerminals() {
        return terminals;
    }

    public void setTerminals(List<TerminalsBean> terminals) {
        this.terminals = terminals;
    }

    public List<CamerasBean> getCameras() {
        return cameras;
    }

    public void setCameras(List<CamerasBean> cameras) {
        this.cameras = cameras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class's fields must go first because the Parcel constructor calls super(in)
        // before reading anything of its own. Writing isSuccess first would shift every later read
        // by one value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isSuccess);
        // Terminals must come before cameras to match the reads in the Parcel constructor. Each
        // element is written by TerminalsBean.writeToParcel.
        dest.writeTypedList(this.terminals);
        dest.writeTypedList(this.cameras);
    }

    /**
     * Used when building a result in code. isSuccess starts at 0 and both lists start as null.
     */
    public GetAllBindUserInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: base fields, isSuccess, terminals, cameras.
     * A new field has to be added at the same position on both sides.
     */
    protected GetAllBindUserInfo(Parcel in) {
        super(in);
        this.isSuccess = in.readInt();
        // Each element is rebuilt by TerminalsBean.CREATOR, which calls the protected
        // TerminalsBean Parcel constructor.
        this.terminals = in.createTypedArrayList(TerminalsBean.CREATOR);
        this.cameras = in.createTypedArrayList(CamerasBean.CREATOR);
    }

    /**
     * Android finds this public static field by its name to recreate the object. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of the given size
     * filled with nulls.
     */
    public static final Parcelable.Creator<GetAllBindUserInfo> CREATOR = new Parcelable.Creator<GetAllBindUserInfo>() {
        @Override
        public GetAllBindUserInfo createFromParcel(Parcel source) {
            return new GetAllBindUserInfo(source);
        }

        @Override
        public GetAllBindUserInfo[] newArray(int size) {
            return new GetAllBindUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the written fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Holds one terminal's data: six strings and an int type, parceled one field after another in
     * declaration order.
     */
    public static class TerminalsBean implements Parcelable {

        private String protocol;
        private String userGUID;
        private String GUID;
        private String nickName;
        private int type;
        private String serialNum;
        private String version;

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getUserGUID() {
            return userGUID;
        }

        public void setUserGUID(String userGUID) {
            this.userGUID = userGUID;
        }

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public TerminalsBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.protocol);
            dest.writeString(this.userGUID);
            dest.writeString(this.GUID);
            dest.writeString(this.nickName);
            dest.writeInt(this.type);
            dest.writeString(this.serialNum);
            dest.writeString(this.version);
        }

        /**
         * Mirrors writeToParcel field for field. If only one side were reordered, values would
         * land in the wrong fields; for example, protocol would receive the userGUID string.
         */
        protected TerminalsBean(Parcel in) {
            this.protocol = in.readString();
            this.userGUID = in.readString();
            this.GUID = in.readString();
            this.nickName = in.readString();
            this.type = in.readInt();
            this.serialNum = in.readString();
            this.version = in.readString();
        }

        /**
         * The outer class's Parcel constructor passes this to createTypedArrayList to rebuild
         * every terminal in the list.
         */
        public static final Parcelable.Creator<TerminalsBean> CREATOR = new Parcelable.Creator<TerminalsBean>() {
            @Override
            public TerminalsBean createFromParcel(Parcel source) {
                return new TerminalsBean(source);
            }

            @Override
            public TerminalsBean[] newArray(int size) {
                return new TerminalsBean[size];
            }
        };
    }

    /**
     * Holds one camera's data in sixteen fields: fifteen strings and the int type. sip_heartbeat,
     * sip_device_port and sipPort are kept as strings, so no number parsing happens in this class.
     */
    public static class CamerasBean implements Parcelable {

        private String sip_heartbeat;
        private String networkType;
        private String sip_domain;
        private String GUID;
        private String userGUID;
        private int type;
        private String password;
        private String url;
        private String sip_device_port;
        private String sip_server_id;
        private String sipPort;
        private String sipIP;
        private String nickName;
        private String userName;
        private String serialNum;
        private String sip_server_password;

        public String getSip_heartbeat() {
            return sip_heartbeat;
        }

        public void setSip_heartbeat(String sip_heartbeat) {
            this.sip_heartbeat = sip_heartbeat;
        }

        public String getNetworkType() {
            return networkType;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public String getSip_domain() {
            return sip_domain;
        }

        public void setSip_domain(String sip_domain) {
            this.sip_domain = sip_domain;
        }

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public String getUserGUID() {
            return userGUID;
        }

        public void setUserGUID(String userGUID) {
            this.userGUID = userGUID;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSip_device_port() {
            return sip_device_port;
        }

        public void setSip_device_port(String sip_device_port) {
            this.sip_device_port = sip_device_port;
        }

        public String getSip_server_id() {
            return sip_server_id;
        }

        public void setSip_server_id(String sip_server_id) {
            this.sip_server_id = sip_server_id;
        }

        public String getSipPort() {
            return sipPort;
        }

        public void setSipPort(String sipPort) {
            this.sipPort = sipPort;
        }

        public String getSipIP() {
            return sipIP;
        }

        public void setSipIP(String sipIP) {
            this.sipIP = sipIP;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public String getSip_server_password() {
            return sip_server_password;
        }

        public void setSip_server_password(String sip_server_password) {
            this.sip_server_password = sip_server_password;
        }

        public CamerasBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order follows the field declarations. type is the sixth value and the only
            // one written with writeInt; every other field goes through writeString.
            dest.writeString(this.sip_heartbeat);
            dest.writeString(this.networkType);
            dest.writeString(this.sip_domain);
            dest.writeString(this.GUID);
            dest.writeString(this.userGUID);
            dest.writeInt(this.type);
            dest.writeString(this.password);
            dest.writeString(this.url);
            dest.writeString(this.sip_device_port);
            dest.writeString(this.sip_server_id);
            dest.writeString(this.sipPort);
            dest.writeString(this.sipIP);
            dest.writeString(this.nickName);
            dest.writeString(this.userName);
            dest.writeString(this.serialNum);
            dest.writeString(this.sip_server_password);
        }

        /**
         * Reads in the same order that writeToParcel writes. If the readInt for type moved from
         * sixth place, every string after it would be read from the wrong slot.
         */
        protected CamerasBean(Parcel in) {
            this.sip_heartbeat = in.readString();
            this.networkType = in.readString();
            this.sip_domain = in.readString();
            this.GUID = in.readString();
            this.userGUID = in.readString();
            this.type = in.readInt();
            this.password = in.readString();
            this.url = in.readString();
            this.sip_device_port = in.readString();
            this.sip_server_id = in.readString();
            this.sipPort = in.readString();
            this.sipIP = in.readString();
            this.nickName = in.readString();
            this.userName = in.readString();
            this.serialNum = in.readString();
            this.sip_server_password = in.readString();
        }

        /**
         * The outer class's Parcel constructor passes this to createTypedArrayList to rebuild each
         * camera.
         */
        public static final Parcelable.Creator<CamerasBean> CREATOR = new Parcelable.Creator<CamerasBean>() {
            @Override
            public CamerasBean createFromParcel(Parcel source) {
                return new CamerasBean(source);
            }

            @Override
            public CamerasBean[] newArray(int size) {
                return new CamerasBean[size];
            }
        };
    }
}
