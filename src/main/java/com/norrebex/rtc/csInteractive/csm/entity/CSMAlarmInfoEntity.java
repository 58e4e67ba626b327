/*
 * Plain record for one alarm entry: device identifiers, time, type and record status, an image
 * reference, local and server file identifiers, and two UI flags for read state and selection
 * while deleting. Unlike most entities here it is not parcelable. The setters for deviceGuid, sn,
 * date, type and id return this, so they can be chained, for example new
 * CSMAlarmInfoEntity().setSn(sn).setDate(t). The remaining setters return void, so a chain must
 * end before them.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

public class CSMAlarmInfoEntity {

    private String alarmImg;

    private String deviceGuid;

    private String sn;

    private long date;

    private int type;

    private int recordStatus;

    private long id;

    private boolean isRead;//是否已读

    private String rawFilePath;//原始路径

    private String  serverId;//Server上文件标识

    public String getRawFilePath() {
        return rawFilePath;
    }

    public void setRawFilePath(String rawFilePath) {
        this.rawFilePath = rawFilePath;
    }
    /**
     * Declared among the methods. It defaults to false, as does isRead, so a new entry starts
     * unread and unselected.
     */
    private boolean isSelect;//是否删除状态下已经选中

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public CSMAlarmInfoEntity() {}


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

    /**
     * The id is a long here, while CSMFamilyCircleEntity keeps its id as an int.
     */
    public CSMAlarmInfoEntity setId(long id) {
        this.id = id;
        return this;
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
}
