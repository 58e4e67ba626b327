/*
 * Holds a result made of a count and an array of Ipc device records, and flattens both into an
 * Android Parcel so the result can be passed between components or processes. writeToParcel and
 * the Parcel constructor must stay in lockstep. The BaseResult part goes first, then count, then
 * the typed array. Each element of that array goes through Ipc's own writeToParcel and Parcel
 * constructor by way of Ipc.CREATOR. Ipc is a plain bean of strings, flags, ints and longs, and
 * its booleans travel as single bytes.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class UMSGetIpcInfoResult extends BaseResult
{

    /**
     * Parceled right after the base fields and stored apart from ipc, so nothing in this class
     * ties its value to ipc.length.
     */
    private int count;
    /**
     * May be null: writeTypedArray records a null array as length -1, and createTypedArray turns
     * that back into null, so null survives a round trip.
     */
    private Ipc[] ipc;

    /**
     * Leaves count at 0 and ipc null until the setters run.
     */
    public UMSGetIpcInfoResult()
    {

    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public Ipc[] getIpc()
    {
        return ipc;
    }

    public void setIpc(Ipc[] ipc)
    {
        this.ipc = ipc;
    }

    @Override

    public void writeToParcel(Parcel dest, int flags)
    {
        // The base fields must be written first because the Parcel constructor calls super(in)
        // before it reads count and ipc; swapping the order would shift every later read.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.count);
        // Each non-null element is written through Ipc.writeToParcel with the same flags; a null
        // element is marked so that createTypedArray yields null at that index.
        dest.writeTypedArray(this.ipc, flags);
    }

    /**
     * Reached through CREATOR; the reads mirror writeToParcel exactly: the base part, then one
     * int, then the typed array.
     */
    protected UMSGetIpcInfoResult(Parcel in)
    {
        super(in);
        this.count = in.readInt();
        // Ipc.CREATOR builds each element, so Ipc's own write order and read order must also match
        // for this array to decode.
        this.ipc = in.createTypedArray(Ipc.CREATOR);
    }

    /**
     * Android looks up this public static field by name to rebuild the object from a Parcel, so it
     * must keep the name CREATOR.
     */
    public static final Parcelable.Creator<UMSGetIpcInfoResult> CREATOR = new Parcelable.Creator<UMSGetIpcInfoResult>()
    {
        @Override

        public UMSGetIpcInfoResult createFromParcel(Parcel source)
        {
            return new UMSGetIpcInfoResult(source);
        }

        @Override

        public UMSGetIpcInfoResult[] newArray(int size)
        {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new UMSGetIpcInfoResult[size];
        }
    };


    @Override

    public int describeContents()
    {
        // Zero means the parcel holds no file descriptors, and nothing here writes any.
        return 0;
    }

    /**
     * Device record nested in the result; it is parceled on its own and also as an element of the
     * outer ipc array.
     */
    public static class Ipc implements Parcelable
    {
        private String versionGUID;
        private String versionName;
        private String sn;
        private boolean controlPower;
        private boolean reviewPower;
        private String sipAddress;
        private String imageUrl;
        private String STBGUID;
        private String deviceGUID;
        private String deviceName;
        private int storageStatus;
        private int rotation;
        private int trackType;
        private String recordType;
        private String recordMode;
        private String recordStream;
        private boolean isShare;
        private long storageCapacity;
        private long storageUsedSize;
        private int sharePower;
        private String shareSequenceId;
        private int recordPower;
        private int startRecord;
        private long videoMainBitRate;
        private long videoSubBitRate;
        private boolean isResult;
        private boolean shoutPower;
        private boolean sdPower;

        public String getVersionGUID()
        {
            return versionGUID;
        }

        public void setVersionGUID(String versionGUID)
        {
            this.versionGUID = versionGUID;
        }

        public String getVersionName()
        {
            return versionName;
        }

        public void setVersionName(String versionName)
        {
            this.versionName = versionName;
        }


        @Override

        public void writeToParcel(Parcel dest, int flags)
        {
            // The order of these writes is the parcel layout. The Parcel constructor below reads
            // the same fields with the same types in the same order, so any added field goes at
            // the same position in both.
            dest.writeString(this.sn);
            // Booleans travel as one byte, 1 for true and 0 for false, because they are written
            // with writeByte.
            dest.writeByte(this.controlPower ? (byte) 1 : (byte) 0);
            dest.writeByte(this.reviewPower ? (byte) 1 : (byte) 0);
            dest.writeString(this.sipAddress);
            dest.writeString(this.imageUrl);
            dest.writeString(this.STBGUID);
            dest.writeString(this.deviceGUID);
            dest.writeString(this.deviceName);
            dest.writeInt(this.storageStatus);
            dest.writeInt(this.rotation);
            dest.writeInt(this.trackType);
            dest.writeString(this.recordType);
            dest.writeString(this.recordMode);
            dest.writeString(this.recordStream);
            dest.writeByte(this.isShare ? (byte) 1 : (byte) 0);
            // Longs take eight bytes in the parcel; reading one back with readInt would misalign
            // every field after it.
            dest.writeLong(this.storageCapacity);
            dest.writeLong(this.storageUsedSize);
            dest.writeInt(this.sharePower);
            dest.writeString(this.shareSequenceId);
            dest.writeInt(this.recordPower);
            dest.writeInt(this.startRecord);
            dest.writeLong(this.videoMainBitRate);
            dest.writeLong(this.videoSubBitRate);
            dest.writeByte(this.isResult ? (byte) 1 : (byte) 0);
            dest.writeByte(this.shoutPower ? (byte) 1 : (byte) 0);
            dest.writeByte(this.sdPower ? (byte) 1 : (byte) 0);

        }

        /**
         * Used when the record is filled through setters rather than read from a parcel.
         */
        public Ipc()
        {
        }

        protected Ipc(Parcel in)
        {
            this.sn = in.readString();
            // Any non-zero byte reads back as true, so the 1 and 0 written above map back to the
            // original flags.
            this.controlPower = in.readByte() != 0;
            this.reviewPower = in.readByte() != 0;
            this.sipAddress = in.readString();
            this.imageUrl = in.readString();
            this.STBGUID = in.readString();
            this.deviceGUID = in.readString();
            this.deviceName = in.readString();
            this.storageStatus = in.readInt();
            this.rotation = in.readInt();
            this.trackType = in.readInt();
            this.recordType = in.readString();
            this.recordMode = in.readString();
            this.recordStream = in.readString();
            this.isShare = in.readByte() != 0;
            this.storageCapacity = in.readLong();
            this.storageUsedSize = in.readLong();
            this.sharePower = in.readInt();
            this.shareSequenceId = in.readString();
            this.recordPower = in.readInt();
            this.startRecord = in.readInt();
            this.videoMainBitRate = in.readLong();
            this.videoSubBitRate = in.readLong();
            this.isResult = in.readByte() != 0;
            this.shoutPower = in.readByte() != 0;
            this.sdPower = in.readByte() != 0;
        }

        /**
         * Same role as the outer CREATOR; the outer Parcel constructor passes it to
         * createTypedArray to decode each array element.
         */
        public static final Parcelable.Creator<Ipc> CREATOR = new Parcelable.Creator<Ipc>()
        {
            @Override
            public Ipc createFromParcel(Parcel source)
            {
                return new Ipc(source);
            }

            @Override
            public Ipc[] newArray(int size)
            {
                return new Ipc[size];
            }
        };

        /**
         * Kept as a long like storageCapacity, and written right after it in the parcel.
         */
        public long getStorageUsedSize() {
            return storageUsedSize;
        }

        public void setStorageUsedSize(long storageUsedSize) {
            this.storageUsedSize = storageUsedSize;
        }

        public String getSn()
        {
            return sn;
        }

        public void setSn(String sn)
        {
            this.sn = sn;
        }

        public boolean isControlPower()
        {
            return controlPower;
        }

        public void setControlPower(boolean controlPower)
        {
            this.controlPower = controlPower;
        }

        public boolean isReviewPower()
        {
            return reviewPower;
        }

        public void setReviewPower(boolean reviewPower)
        {
            this.reviewPower = reviewPower;
        }

        public String getSipAddress()
        {
            return sipAddress;
        }

        public void setSipAddress(String sipAddress)
        {
            this.sipAddress = sipAddress;
        }

        public String getImageUrl()
        {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl)
        {
            this.imageUrl = imageUrl;
        }

        public String getSTBGUID()
        {
            return STBGUID;
        }

        public void setSTBGUID(String STBGUID)
        {
            this.STBGUID = STBGUID;
        }

        public String getDeviceGUID()
        {
            return deviceGUID;
        }

        public void setDeviceGUID(String deviceGUID)
        {
            this.deviceGUID = deviceGUID;
        }

        public String getDeviceName()
        {
            return deviceName;
        }

        public void setDeviceName(String deviceName)
        {
            this.deviceName = deviceName;
        }

        public int getStorageStatus()
        {
            return storageStatus;
        }

        public void setStorageStatus(int storageStatus)
        {
            this.storageStatus = storageStatus;
        }

        public int getRotation()
        {
            return rotation;
        }

        public void setRotation(int rotation)
        {
            this.rotation = rotation;
        }

        public int getTrackType()
        {
            return trackType;
        }

        public void setTrackType(int trackType)
        {
            this.trackType = trackType;
        }

        public String getRecordType()
        {
            return recordType;
        }

        public void setRecordType(String recordType)
        {
            this.recordType = recordType;
        }

        public String getRecordMode()
        {
            return recordMode;
        }

        public void setRecordMode(String recordMode)
        {
            this.recordMode = recordMode;
        }

        public String getRecordStream()
        {
            return recordStream;
        }

        public void setRecordStream(String recordStream)
        {
            this.recordStream = recordStream;
        }

        public boolean isShare()
        {
            return isShare;
        }

        public void setShare(boolean share)
        {
            isShare = share;
        }

        public long getStorageCapacity()
        {
            return storageCapacity;
        }

        public void setStorageCapacity(long storageCapacity)
        {
            this.storageCapacity = storageCapacity;
        }

        public int getSharePower()
        {
            return sharePower;
        }

        public void setSharePower(int sharePower)
        {
            this.sharePower = sharePower;
        }

        public String getShareSequenceId()
        {
            return shareSequenceId;
        }

        public void setShareSequenceId(String shareSequenceId)
        {
            this.shareSequenceId = shareSequenceId;
        }

        public int getRecordPower()
        {
            return recordPower;
        }

        public void setRecordPower(int recordPower)
        {
            this.recordPower = recordPower;
        }

        public int getStartRecord()
        {
            return startRecord;
        }

        public void setStartRecord(int startRecord)
        {
            this.startRecord = startRecord;
        }

        public long getVideoMainBitRate()
        {
            return videoMainBitRate;
        }

        public void setVideoMainBitRate(long videoMainBitRate)
        {
            this.videoMainBitRate = videoMainBitRate;
        }

        public long getVideoSubBitRate()
        {
            return videoSubBitRate;
        }

        public void setVideoSubBitRate(long videoSubBitRate)
        {
            this.videoSubBitRate = videoSubBitRate;
        }

        public boolean isResult()
        {
            return isResult;
        }

        public void setResult(boolean result)
        {
            isResult = result;
        }

        public boolean isShoutPower()
        {
            return shoutPower;
        }

        public void setShoutPower(boolean shoutPower)
        {
            this.shoutPower = shoutPower;
        }

        public boolean isSdPower()
        {
            return sdPower;
        }

        public void setSdPower(boolean sdPower)
        {
            this.sdPower = sdPower;
        }

        @Override
        public int describeContents()
        {
            // As in the outer class, zero because no file descriptors are written.
            return 0;
        }
    }
}
