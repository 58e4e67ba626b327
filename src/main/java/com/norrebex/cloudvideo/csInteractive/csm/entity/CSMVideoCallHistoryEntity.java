/*
 * Records one video call and moves it across Parcels. It holds the caller's and callee's ids and
 * names, start and end times and final outcome. It also holds the device serial number, head icon
 * and terminal types, a status code, a remark, an image URL and a recording flag. writeToParcel
 * writes the fifteen fields in declaration order, and the Parcel constructor reads them back the
 * same way. Some setters return this for chaining, while the rest return void.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CSMVideoCallHistoryEntity implements Parcelable {
    public final static int FINAL_STATUS_RECEIVED_CALL = 1;//接听的呼叫
    public final static int FINAL_STATUS_MISSED_CALL = 1;//未接听的呼叫
    public final static int FINAL_STATUS_BUSY_CALL = 1;//正在呼叫中的呼叫

    private String hostId;
    private String hostName;
    private String guestId;
    private String guestName;
    private long startTime;
    private long endTime;
    private int finalStatus;

    /**
     * These fields are sent through the parcel after finalStatus.
     */
    private String sn;                  // 设备sn码
    private String iconHead;            // 通话用户头像
    private String hostTerminalType;    // 主叫终端类型(ipc)
    private String guestTerminalType;   // 被叫终端类型(ipc)
    /**
     * Starts at 0, the default state in its note, so an entry whose status is never set reads as
     * that state rather than as any call stage.
     */
    private int status = 0;                 // 通话状态 0:默认状态（无意义）  1:猫脸(无意义)  2:呼叫 3:通话中 4:通话结束 5:通话失败

    private String remark;
    private String imgUrl;      //	string	云抓拍图片地址
    private boolean hasRecord;  //	boolean	是否正在录像,true,录像中,false,所有录像已完成

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Returns this, so calls such as setSn(a).setIconHead(b).setStatus(3) can be chained.
     */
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

    public CSMVideoCallHistoryEntity() {
    }

    /**
     * Reads all fields in the same order that writeToParcel writes them.
     */
    protected CSMVideoCallHistoryEntity(Parcel in) {
        this.hostId = in.readString();
        this.hostName = in.readString();
        this.guestId = in.readString();
        this.guestName = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.finalStatus = in.readInt();
        this.sn = in.readString();
        this.iconHead = in.readString();
        this.hostTerminalType = in.readString();
        this.guestTerminalType = in.readString();
        this.status = in.readInt();
        this.remark = in.readString();
        this.imgUrl = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel stores for
        // hasRecord.
        this.hasRecord = in.readByte() != 0;
    }

    /**
     * 主叫ID
     * @return
     */
    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * 主叫昵称
     * @return
     */
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * 被叫ID
     * @return
     */
    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    /**
     * 被叫昵称
     * @return
     */
    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    /**
     * 开始时间
     * @return
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 结束时间
     * @return
     */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 呼叫最终状态（接听、 未接听、 正在呼叫）
     * @return
     */
    public int getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(int finalStatus) {
        this.finalStatus = finalStatus;
    }

    /**
     * Types must keep their positions: startTime and endTime are longs and finalStatus and status
     * are ints, so reading a long where an int was written would shift every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hostId);
        dest.writeString(this.hostName);
        dest.writeString(this.guestId);
        dest.writeString(this.guestName);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.finalStatus);
        dest.writeString(this.sn);
        dest.writeString(this.iconHead);
        dest.writeString(this.hostTerminalType);
        dest.writeString(this.guestTerminalType);
        dest.writeInt(this.status);
        dest.writeString(this.remark);
        dest.writeString(this.imgUrl);
        // hasRecord is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.hasRecord ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by readers to rebuild call entries; newArray only allocates an array of nulls.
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
