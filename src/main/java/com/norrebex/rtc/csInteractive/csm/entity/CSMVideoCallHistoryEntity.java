/*
 * One video-call history record. It holds the caller and callee IDs and names, start and end
 * times, a final result code and a separate status code. It also holds the device sn, an avatar
 * reference, the terminal type of each side, and whether a recording exists. Only the setters for
 * sn, iconHead, the two terminal types and status return this for chaining; the others return
 * void. It is parcelable, and the two serialization methods alone fix the field order on the wire.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

//视频通话记录
public class CSMVideoCallHistoryEntity implements Parcelable {

    public static final int FINAL_STATUS_RECEIVED_CALL =  1 ;//已接电话
    public static final int FINAL_STATUS_MISSED_CALL =  1;//未接电话
    public static final int FINAL_STATUS_BUSY_CALL = 1;//占线

    private String hostId;
    private String hostName;

    private String guestId;
    private String guestName;

    /**
     * Kept as plain longs and copied through the parcel as they are; nothing here converts units
     * or checks that endTime is not before startTime.
     */
    private long startTime;//开始时间
    private long endTime;//结束时间


    /**
     * 通讯状态
     */
    private int status = 0;

    //设备Sn
    private String sn;

    //设备头像
    private String iconHead;

    //主叫终端类型
    private String hostTerminalType;

    //被呼叫设备类型
    private String guestTerminalType;

    //该条记录是否有录像
    private boolean hasRecord;

    /**
     * Kept apart from status, and each goes through the parcel as its own int: finalStatus right
     * after endTime, status just before hasRecord.
     */
    private int finalStatus;//通话结果

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public String getSn() {
        return sn;
    }

    public CSMVideoCallHistoryEntity setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getIconHead() {
        return iconHead;
    }

    public CSMVideoCallHistoryEntity setIconHead(String iconHead) {
        this.iconHead = iconHead;
        return this;
    }

    public String getHostTerminalType() {
        return hostTerminalType;
    }

    public CSMVideoCallHistoryEntity setHostTerminalType(String hostTerminalType) {
        this.hostTerminalType = hostTerminalType;
        return this;
    }

    public String getGuestTerminalType() {
        return guestTerminalType;
    }

    public CSMVideoCallHistoryEntity setGuestTerminalType(String guestTerminalType) {
        this.guestTerminalType = guestTerminalType;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public CSMVideoCallHistoryEntity setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Leaves every string null, both times and both codes at 0, and hasRecord false; the explicit
     * status = 0 matches the int default.
     */
    public CSMVideoCallHistoryEntity() {

    }

    /**
     * Reads eight strings, two longs, two ints and one byte, in the same order writeToParcel writes them. A
     * change on one side must be repeated on the other.
     */
    protected CSMVideoCallHistoryEntity(Parcel in) {
        hostId = in.readString();
        hostName = in.readString();
        guestId = in.readString();
        guestName = in.readString();
        startTime= in.readLong();
        endTime = in.readLong();
        finalStatus = in.readInt();
        sn = in.readString();
        iconHead = in.readString();
        hostTerminalType = in.readString();
        guestTerminalType = in.readString();
        status = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0, so the flag
        // round-trips exactly.
        hasRecord = in.readByte() != 0;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(int finalStatus) {
        this.finalStatus = finalStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostId);
        dest.writeString(hostName);
        dest.writeString(guestId);
        dest.writeString(guestName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        // Written between the two longs and the four strings that follow; the reading constructor
        // must read it at the same point or every later field shifts.
        dest.writeInt(finalStatus);
        dest.writeString(sn);
        dest.writeString(iconHead);
        dest.writeString(hostTerminalType);
        dest.writeString(guestTerminalType);
        dest.writeInt(status);
        dest.writeByte((byte) (hasRecord ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds a record from a parcel, including
     * records held inside lists or arrays.
     */
    public static final Creator<CSMVideoCallHistoryEntity> CREATOR = new Creator<CSMVideoCallHistoryEntity>() {
        @Override
        public CSMVideoCallHistoryEntity createFromParcel(Parcel in) {
            return new CSMVideoCallHistoryEntity(in);
        }

        @Override
        public CSMVideoCallHistoryEntity[] newArray(int size) {
            return new CSMVideoCallHistoryEntity[size];
        }
    };
}
