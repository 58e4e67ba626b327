/*
 * Lets the four account strings cross process or Bundle boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor move the fields in one fixed order, and CREATOR is what the Android
 * framework uses to rebuild an instance or an array from a Parcel. The rest is plain getters and
 * setters, plus a one-line toString for logs.
 */
package com.norrebex.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个应用登记到 XMPP 守护服务的推送账号：应用包名、服务器地址、端口和账号
 */
public class IEvmXmppInfo implements Parcelable {
    private String applicationId;
    private String xmppIp;
    /**
     * The port is kept as text, so nothing here checks that it is a number or in range.
     */
    private String xmppPort;
    private String xmppAccount;

    public IEvmXmppInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other shifts
     * each value into the wrong field.
     */
    protected IEvmXmppInfo(Parcel in) {
        applicationId = in.readString();
        xmppIp = in.readString();
        xmppPort = in.readString();
        xmppAccount = in.readString();
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getXmppIp() {
        return xmppIp;
    }

    public void setXmppIp(String xmppIp) {
        this.xmppIp = xmppIp;
    }

    public String getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(String xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getXmppAccount() {
        return xmppAccount;
    }

    public void setXmppAccount(String xmppAccount) {
        this.xmppAccount = xmppAccount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString gives it back, so unset fields survive
        // the trip.
        dest.writeString(applicationId);
        dest.writeString(xmppIp);
        dest.writeString(xmppPort);
        dest.writeString(xmppAccount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static field; the framework looks it up by name when
     * unparcelling.
     */
    public static final Creator<IEvmXmppInfo> CREATOR = new Creator<IEvmXmppInfo>() {
        @Override
        public IEvmXmppInfo createFromParcel(Parcel in) {
            return new IEvmXmppInfo(in);
        }

        @Override
        public IEvmXmppInfo[] newArray(int size) {
            return new IEvmXmppInfo[size];
        }
    };

    @Override
    public String toString() {
        // Reads as "application account@address:port"; unset fields print as "null".
        return applicationId + " " + xmppAccount + "@" + xmppIp + ":" + xmppPort;
    }
}
