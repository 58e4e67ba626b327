/*
 * Carries a count and an array of Ipc entries on top of BaseResult, and parcels both after
 * BaseResult's fields. count is stored and parceled apart from the array, and nothing here checks
 * that it equals ipc.length. Each Ipc holds sn, two boolean flags, a SIP address, a device GUID
 * and a device name, written and read in one fixed order.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

public class UMSGetIpcInfoResult extends BaseResult implements Parcelable {

    private int count;
    /**
     * Parceled with writeTypedArray and rebuilt with createTypedArray; a null array comes back as
     * null.
     */
    private Ipc[] ipc;

    public UMSGetIpcInfoResult() {

    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Ipc[] getIpc() {
        return ipc;
    }

    public void setIpc(Ipc[] ipc) {
        this.ipc = ipc;
    }

    protected UMSGetIpcInfoResult(Parcel in) {
        super(in);
        // count is read before the array because writeToParcel writes it first; reversing only one
        // side would misread both.
        count = in.readInt();
        ipc = in.createTypedArray(Ipc.CREATOR);
    }

    public static final Creator<UMSGetIpcInfoResult> CREATOR = new Creator<UMSGetIpcInfoResult>() {
        @Override
        public UMSGetIpcInfoResult createFromParcel(Parcel in) {
            return new UMSGetIpcInfoResult(in);
        }

        @Override
        public UMSGetIpcInfoResult[] newArray(int size) {
            return new UMSGetIpcInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        // Passes flags on to each Ipc's writeToParcel, which does not use them.
        dest.writeTypedArray(ipc, flags);
    }

    public static class Ipc implements Parcelable {

        private String sn;
        private boolean controlPower;
        private boolean reviewPower;
        private String sipAddress;
        private String deviceGUID;
        private String deviceName;

        public String getDeviceName() {
            return deviceName;
        }

        /**
         * Unlike the other setters, this one and setDeviceGUID return this, so the two can be
         * chained, for example new Ipc().setDeviceName(n).setDeviceGUID(g).
         */
        public Ipc setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public String getDeviceGUID() {
            return deviceGUID;
        }

        public Ipc setDeviceGUID(String deviceGUID) {
            this.deviceGUID = deviceGUID;
            return this;
        }

        public Ipc() {

        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public boolean isControlPower() {
            return controlPower;
        }

        public void setControlPower(boolean controlPower) {
            this.controlPower = controlPower;
        }

        public boolean isReviewPower() {
            return reviewPower;
        }

        public void setReviewPower(boolean reviewPower) {
            this.reviewPower = reviewPower;
        }

        public String getSipAddress() {
            return sipAddress;
        }

        public void setSipAddress(String sipAddress) {
            this.sipAddress = sipAddress;
        }

        /**
         * Reads sn, controlPower, reviewPower, sipAddress, deviceGUID and deviceName in the same
         * order writeToParcel writes them.
         */
        protected Ipc(Parcel in) {
            sn = in.readString();
            controlPower = in.readByte() != 0;
            reviewPower = in.readByte() != 0;
            sipAddress = in.readString();
            deviceGUID = in.readString();
            deviceName = in.readString();
        }

        /**
         * Used by createTypedArray in the outer class to build each array element.
         */
        public static final Creator<Ipc> CREATOR = new Creator<Ipc>() {
            @Override
            public Ipc createFromParcel(Parcel in) {
                return new Ipc(in);
            }

            @Override
            public Ipc[] newArray(int size) {
                return new Ipc[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sn);
            // Both flags take one byte each, 1 for true and 0 for false, and any non-zero byte
            // reads back as true.
            dest.writeByte((byte) (controlPower ? 1 : 0));
            dest.writeByte((byte) (reviewPower ? 1 : 0));
            dest.writeString(sipAddress);
            dest.writeString(deviceGUID);
            dest.writeString(deviceName);
        }
    }
}
