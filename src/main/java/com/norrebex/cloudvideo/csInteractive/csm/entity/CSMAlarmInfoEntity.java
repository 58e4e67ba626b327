/*
 * Holds one alarm record: server, box and device ids, serial number, time, type, id, recording
 * status, image path, and the list's selection and read flags. It moves this record across Android
 * Parcels. writeToParcel lets BaseResult write its part first, then writes the twelve own fields
 * in a fixed order. The Parcel constructor reads them back in exactly that order, and CREATOR
 * sends incoming parcels to that constructor. Several setters return this so they can be chained,
 * and equals looks at id alone.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class CSMAlarmInfoEntity extends BaseResult {
    private String rawFilePath;
    private String serverId;    //报警服务器ID
    private String STBGUID;     //云信箱的STBGUID
    private String deviceGuid;  //调试盒的MAC
    private String sn;          //设备序列号
    private long date;          //报警时间
    private int type;           //报警类型
    private long id;            //报警记录主键
    /**
     * Starts at 0, which falls under the "other" case of the note, so a record whose status is
     * never set reads as a failed recording.
     */
    private int recordStatus = 0;           //录制状态  2:录像中  4:录像成功 其他：录像失败
    private String alarmImg;    //报警图片路径

    /**
     * isSelect and isRead are list-screen state kept on the entity itself, and both still travel
     * through the parcel as one byte each.
     */
    private boolean isSelect;   //长按后，是否选中 item
    private boolean isRead;     //是否已读  为 true 已读

    public String getRawFilePath() {
        return rawFilePath;
    }

    public void setRawFilePath(String rawFilePath) {
        this.rawFilePath = rawFilePath;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public CSMAlarmInfoEntity setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public CSMAlarmInfoEntity setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public long getDate() {
        return date;
    }

    public CSMAlarmInfoEntity setDate(long date) {
        this.date = date;
        return this;
    }

    public int getType() {
        return type;
    }

    public CSMAlarmInfoEntity setType(int type) {
        this.type = type;
        return this;
    }

    public long getId() {
        return id;
    }

    public CSMAlarmInfoEntity setId(long id) {
        this.id = id;
        return this;
    }

    public String getSTBGUID() {
        return STBGUID;
    }

    public void setSTBGUID(String STBGUID) {
        this.STBGUID = STBGUID;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getAlarmImg() {
        return alarmImg;
    }

    public void setAlarmImg(String alarmImg) {
        this.alarmImg = alarmImg;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseResult's part must come first because the Parcel constructor calls super(in) before
        // reading any field here; reordering one side without the other shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.rawFilePath);
        dest.writeString(this.serverId);
        dest.writeString(this.STBGUID);
        dest.writeString(this.deviceGuid);
        dest.writeString(this.sn);
        dest.writeLong(this.date);
        dest.writeInt(this.type);
        dest.writeLong(this.id);
        dest.writeInt(this.recordStatus);
        dest.writeString(this.alarmImg);
        // Each flag is stored as a single byte, 1 for true and 0 for false; the constructor turns
        // any non-zero byte back into true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null; otherwise only the ids are compared, so two records both with id
        // 5 count as equal even when their dates or images differ.
        if (obj == null) {
            return false;
        } else if (this.id == ((CSMAlarmInfoEntity)obj).getId()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0, meaning the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public CSMAlarmInfoEntity() {
    }

    /**
     * Must read the same types in the same order as writeToParcel: five strings, then date as a
     * long, type as an int, id as a long, recordStatus as an int, alarmImg, and the two flag
     * bytes.
     */
    protected CSMAlarmInfoEntity(Parcel in) {
        super(in);
        this.rawFilePath = in.readString();
        this.serverId = in.readString();
        this.STBGUID = in.readString();
        this.deviceGuid = in.readString();
        this.sn = in.readString();
        this.date = in.readLong();
        this.type = in.readInt();
        this.id = in.readLong();
        this.recordStatus = in.readInt();
        this.alarmImg = in.readString();
        this.isSelect = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
    }

    /**
     * Used by readers such as createTypedArrayList to rebuild entries; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<CSMAlarmInfoEntity> CREATOR = new Parcelable.Creator<CSMAlarmInfoEntity>() {
        @Override
        public CSMAlarmInfoEntity createFromParcel(Parcel source) {
            return new CSMAlarmInfoEntity(source);
        }

        @Override
        public CSMAlarmInfoEntity[] newArray(int size) {
            return new CSMAlarmInfoEntity[size];
        }
    };
}
