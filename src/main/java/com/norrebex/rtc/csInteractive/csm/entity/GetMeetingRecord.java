/*
 * Result that pairs a count with a map from string keys to meeting-record entries. Each entry
 * holds start and end times, an sn, a title, a host name and a share flag. Both the outer result
 * and the nested entry are Parcelable: BaseResult reads first, then the count, then the map, and
 * writeToParcel emits them in the same order. The count is stored separately, so nothing keeps it
 * equal to the map's size.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.Map;

public class GetMeetingRecord extends BaseResult
{
    private int count;

    private Map<String, MeetingRecordInfos> meetingRecordInfos;

    public GetMeetingRecord()
    {
    }

    /**
     * The base-class fields, the count and then the record info map are read here, matching writeToParcel.
     */
    protected GetMeetingRecord(Parcel in)
    {
        super(in);
        count = in.readInt();
        // readHashMap uses the class loader of MeetingRecordInfos to resolve the Parcelable values
        // that writeMap wrote. A map written as null is read back as null.
        meetingRecordInfos = in.readHashMap(MeetingRecordInfos.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        // writeMap writes each key and value through writeValue, so the MeetingRecordInfos values
        // travel as Parcelables and the String keys as strings.
        dest.writeMap(meetingRecordInfos);
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public Map<String, MeetingRecordInfos> getMeetingRecordInfos()
    {
        return meetingRecordInfos;
    }

    public void setMeetingRecordInfos(Map<String, MeetingRecordInfos> meetingRecordInfos)
    {
        this.meetingRecordInfos = meetingRecordInfos;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<GetMeetingRecord> CREATOR = new Creator<GetMeetingRecord>()
    {
        @Override
        public GetMeetingRecord createFromParcel(Parcel in)
        {
            return new GetMeetingRecord(in);
        }

        @Override
        public GetMeetingRecord[] newArray(int size)
        {
            return new GetMeetingRecord[size];
        }
    };

    /**
     * 录像信息
     */
    public static class MeetingRecordInfos implements Parcelable
    {
        /**
         * 起始时间
         */
        private String startTime;
        /**
         * 结束时间
         */
        private String endTime;
        /**
         * 已绑定的摄像头或终端sn
         */
        private String sn;
        /**
         * 当前正在进行的会议标题
         */
        private String meetingTitle;
        /**
         * 主持人名字
         */
        private String hostName;
        /**
         * 是否开启共享回放
         */
        private boolean isShare;

        public MeetingRecordInfos()
        {
        }

        /**
         * Reads the five strings and then the share byte, in the order writeToParcel uses. Any
         * nonzero byte becomes true.
         */
        protected MeetingRecordInfos(Parcel in)
        {
            startTime = in.readString();
            endTime = in.readString();
            sn = in.readString();
            meetingTitle = in.readString();
            hostName = in.readString();
            isShare = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(sn);
            dest.writeString(meetingTitle);
            dest.writeString(hostName);
            // The flag is packed as one byte, 1 for true and 0 for false, and the reading
            // constructor turns it back with != 0.
            dest.writeByte((byte) (isShare ? 1 : 0));
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * readHashMap finds this static CREATOR by name to rebuild each map value, so it must stay
         * public static final under this name.
         */
        public static final Creator<MeetingRecordInfos> CREATOR = new Creator<MeetingRecordInfos>()
        {
            @Override
            public MeetingRecordInfos createFromParcel(Parcel in)
            {
                return new MeetingRecordInfos(in);
            }

            @Override
            public MeetingRecordInfos[] newArray(int size)
            {
                return new MeetingRecordInfos[size];
            }
        };

        public String getStartTime()
        {
            return startTime;
        }

        public void setStartTime(String startTime)
        {
            this.startTime = startTime;
        }

        public String getEndTime()
        {
            return endTime;
        }

        public void setEndTime(String endTime)
        {
            this.endTime = endTime;
        }

        public String getSn()
        {
            return sn;
        }

        public void setSn(String sn)
        {
            this.sn = sn;
        }

        public String getMeetingTitle()
        {
            return meetingTitle;
        }

        public void setMeetingTitle(String meetingTitle)
        {
            this.meetingTitle = meetingTitle;
        }

        public String getHostName()
        {
            return hostName;
        }

        public void setHostName(String hostName)
        {
            this.hostName = hostName;
        }

        public boolean isShare()
        {
            return isShare;
        }

        public void setShare(boolean share)
        {
            isShare = share;
        }
    }
}
