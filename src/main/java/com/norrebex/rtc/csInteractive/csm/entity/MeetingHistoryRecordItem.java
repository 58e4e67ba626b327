/*
 * One meeting history item as a Parcelable. It holds an sn, two mode passwords, a host id and
 * name, start and end times, a group id, a title, and the strings sbGUID and sbGuestOrder. The
 * nine public fields can be read directly or through getters, while the two sb fields are private
 * and reachable only through their accessors. All eleven strings cross the parcel in one fixed
 * sequence, shared by the Parcel constructor and writeToParcel.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingHistoryRecordItem implements Parcelable
{
    /**
     * 已绑定的摄像头或终端sn
     */
    public String sn;
    /**
     * 观察模式 密码
     */
    public String watchModePassword;
    /**
     * 互动模式密码
     */
    public String interactModePassword;
    /**
     * 房间（会议）主持人id
     */
    public String hostId;
    /**
     * 结束时间戳
     */
    public String endTime;
    /**
     * 开始时间戳
     */
    public String startTime;
    /**
     * 会议房间id
     */
    public String groupId;
    /**
     * 主持人名字
     */
    public String hostName;
    /**
     * 房间（会议）名称
     */
    public String meetingTitle;

    /**
     * 擅白活机编码
     */
    private String sbGUID;

    /**
     * sbGuestOrder is declared below these accessors. Where a field sits in the source does not
     * affect the parcel layout, which only writeToParcel and the Parcel constructor define.
     */
    public String getSbGuestOrder() {
        return sbGuestOrder;
    }

    public void setSbGuestOrder(String sbGuestOrder) {
        this.sbGuestOrder = sbGuestOrder;
    }

    public String getSbGUID() {
        return sbGUID;
    }

    public void setSbGUID(String sbGUID) {
        this.sbGUID = sbGUID;
    }

    /**
     * 擅白活机互动指令
     */
    private String sbGuestOrder;
    /**
     * Every field stays null until it is assigned directly or through a setter.
     */
    public MeetingHistoryRecordItem()
    {
    }

    public String getSn()
    {
        return sn;
    }

    public void setSn(String sn)
    {
        this.sn = sn;
    }

    public String getWatchModePassword()
    {
        return watchModePassword;
    }

    public void setWatchModePassword(String watchModePassword)
    {
        this.watchModePassword = watchModePassword;
    }

    public String getInteractModePassword()
    {
        return interactModePassword;
    }

    public void setInteractModePassword(String interactModePassword)
    {
        this.interactModePassword = interactModePassword;
    }

    public String getHostId()
    {
        return hostId;
    }

    public void setHostId(String hostId)
    {
        this.hostId = hostId;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public String getMeetingTitle()
    {
        return meetingTitle;
    }

    public void setMeetingTitle(String meetingTitle)
    {
        this.meetingTitle = meetingTitle;
    }

    /**
     * Reads the nine public string fields, then sbGUID and sbGuestOrder, in the same order
     * writeToParcel writes them, with endTime before startTime.
     */
    protected MeetingHistoryRecordItem(Parcel in)
    {
        sn = in.readString();
        watchModePassword = in.readString();
        interactModePassword = in.readString();
        hostId = in.readString();
        endTime = in.readString();
        startTime = in.readString();
        groupId = in.readString();
        hostName = in.readString();
        meetingTitle = in.readString();
        sbGUID = in.readString();
        sbGuestOrder = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild instances, for example from
     * lists or Intent extras.
     */
    public static final Creator<MeetingHistoryRecordItem> CREATOR = new Creator<MeetingHistoryRecordItem>()
    {
        @Override
        public MeetingHistoryRecordItem createFromParcel(Parcel in)
        {
            return new MeetingHistoryRecordItem(in);
        }

        @Override
        public MeetingHistoryRecordItem[] newArray(int size)
        {
            return new MeetingHistoryRecordItem[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Any reordering here must be made the same way in the Parcel constructor, since the
        // strings carry no field tags. Swapping startTime and endTime in this method alone would
        // silently exchange the two times on the receiving side.
        dest.writeString(sn);
        dest.writeString(watchModePassword);
        dest.writeString(interactModePassword);
        dest.writeString(hostId);
        dest.writeString(endTime);
        dest.writeString(startTime);
        dest.writeString(groupId);
        dest.writeString(hostName);
        dest.writeString(meetingTitle);
        // sbGUID and sbGuestOrder are private but are still parceled, so they survive the trip
        // just as the public fields do.
        dest.writeString(sbGUID);
        dest.writeString(sbGuestOrder);
    }
}
