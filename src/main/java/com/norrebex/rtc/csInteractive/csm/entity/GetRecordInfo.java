/*
 * Result that pairs a count with a list of recording entries. Each entry has an id, start and end
 * times, an sn, a storage path, vss prefix, address and token strings, a trickStatus string and a
 * total length. Both levels are Parcelable: BaseResult reads first, then the count, then the list
 * rebuilt entry by entry through MeetingRecordInfos.CREATOR, and writeToParcel mirrors that
 * sequence. The count and the list are set separately, so the count need not equal the list size.
 * This nested MeetingRecordInfos is a separate class from the one inside GetMeetingRecord, with
 * its own fields and parcel layout.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class GetRecordInfo extends BaseResult
{
    private int count;

    private List<MeetingRecordInfos> meetingRecordInfos;

    public GetRecordInfo()
    {
    }

    /**
     * Reads the base-class fields, the count and then the typed list, in the order writeToParcel writes them.
     */
    protected GetRecordInfo(Parcel in)
    {
        super(in);
        count = in.readInt();
        // A null list written by writeTypedList comes back as null, not empty, so callers of
        // getMeetingRecordInfos may see null.
        meetingRecordInfos = in.createTypedArrayList(MeetingRecordInfos.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        // Written last and after count, as the constructor expects. If it moved ahead of writeInt,
        // the reader would take the list's size prefix as count.
        dest.writeTypedList(meetingRecordInfos);
    }

    public static final Creator<GetRecordInfo> CREATOR = new Creator<GetRecordInfo>()
    {
        @Override
        public GetRecordInfo createFromParcel(Parcel in)
        {
            return new GetRecordInfo(in);
        }

        @Override
        public GetRecordInfo[] newArray(int size)
        {
            return new GetRecordInfo[size];
        }
    };

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public List<MeetingRecordInfos> getMeetingRecordInfos()
    {
        return meetingRecordInfos;
    }

    public void setMeetingRecordInfos(List<MeetingRecordInfos> meetingRecordInfos)
    {
        this.meetingRecordInfos = meetingRecordInfos;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * One recording entry: an int id followed by nine strings. Times, length and trickStatus are
     * kept as the strings received, and nothing here parses or checks them.
     */
    public static class MeetingRecordInfos implements Parcelable
    {
        /**
         * The only numeric field in the entry. It is zero when never set.
         */
        private int id;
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
        private String meetingSn;

        /**
         * 录制存储路径
         */
        private String recordPath;
        /**
         * vss前缀
         */
        private String vssExtension;
        /**
         * vss服务器地址
         */
        private String vssAddress;
        /**
         * vss会话Token
         */
        private String vssToken;
        /**
         * 录像信息是否已修改
         */
        private String trickStatus;
        /**
         * 录制总时长
         */
        private String recordLength;

        public MeetingRecordInfos()
        {
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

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

        public String getMeetingSn()
        {
            return meetingSn;
        }

        public void setMeetingSn(String meetingSn)
        {
            this.meetingSn = meetingSn;
        }

        public String getRecordPath()
        {
            return recordPath;
        }

        public void setRecordPath(String recordPath)
        {
            this.recordPath = recordPath;
        }

        public String getVssExtension()
        {
            return vssExtension;
        }

        public void setVssExtension(String vssExtension)
        {
            this.vssExtension = vssExtension;
        }

        public String getVssAddress()
        {
            return vssAddress;
        }

        public void setVssAddress(String vssAddress)
        {
            this.vssAddress = vssAddress;
        }

        public String getVssToken()
        {
            return vssToken;
        }

        public void setVssToken(String vssToken)
        {
            this.vssToken = vssToken;
        }

        public String getTrickStatus()
        {
            return trickStatus;
        }

        public void setTrickStatus(String trickStatus)
        {
            this.trickStatus = trickStatus;
        }

        public String getRecordLength()
        {
            return recordLength;
        }

        public void setRecordLength(String recordLength)
        {
            this.recordLength = recordLength;
        }

        /**
         * Reads the int id first and then the nine strings, in writeToParcel's order. A new field
         * must go in at the same position on both sides, or every later string shifts.
         */
        protected MeetingRecordInfos(Parcel in)
        {
            id = in.readInt();
            startTime = in.readString();
            endTime = in.readString();
            meetingSn = in.readString();
            recordPath = in.readString();
            vssExtension = in.readString();
            vssAddress = in.readString();
            vssToken = in.readString();
            trickStatus = in.readString();
            recordLength = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(id);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(meetingSn);
            dest.writeString(recordPath);
            dest.writeString(vssExtension);
            dest.writeString(vssAddress);
            dest.writeString(vssToken);
            dest.writeString(trickStatus);
            dest.writeString(recordLength);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * The outer createTypedArrayList calls this CREATOR once for each non-null element it
         * reads.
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
    }
}
