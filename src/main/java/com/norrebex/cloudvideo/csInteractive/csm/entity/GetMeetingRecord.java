/*
 * Carries a meeting-recording reply: a count plus a map from String keys to recording entries.
 * Each entry is a nested Parcelable with times, an sn, a title, a host name and a share flag. The
 * outer object parcels base fields, then count, then the map; each map value is flattened by its
 * own writeToParcel and rebuilt by its CREATOR. count is stored on its own and is not derived from
 * the map's size.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.Map;

/**
 * 获取服务器的会议录像
 */

public class GetMeetingRecord extends BaseResult {
    /**
     * count and then meetingRecordInfos cross a Parcel, in that order.
     */
    private int count;
    /**
     * After a round trip through a Parcel this comes back as a HashMap, so any insertion order
     * kept by the caller's map type is lost.
     */
    private Map<String, MeetingRecordInfos> meetingRecordInfos;

    public GetMeetingRecord() {
    }

    /**
     * Reads the base-class fields, then count and the record map. The layout must stay in step with writeToParcel
     * below.
     */
    protected GetMeetingRecord(Parcel in) {
        super(in);
        count=in.readInt();
        // The class loader lets the Parcel resolve the value type by name; without it the
        // Parcelable values could not be rebuilt. A null map written by writeMap reads back as
        // null.
        meetingRecordInfos = in.readHashMap(MeetingRecordInfos.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        // writeMap writes each key and value as a tagged value, so every value must be Parcelable
        // or another type that Parcel can write.
        dest.writeMap(meetingRecordInfos);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A single recording entry whose six fields cross a Parcel in declaration order, with the five
     * strings first and the flag last.
     */
    public static class MeetingRecordInfos implements Parcelable{
        private String startTime;
        private String endTime;
        private String sn;
        private String meetingTitle;
        private String hostName;
        private boolean isShare;

        public MeetingRecordInfos() {
        }

        protected MeetingRecordInfos(Parcel in) {
            startTime = in.readString();
            endTime = in.readString();
            sn = in.readString();
            meetingTitle = in.readString();
            hostName = in.readString();
            // Any nonzero byte reads as true.
            isShare = in.readByte()!=0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(sn);
            dest.writeString(meetingTitle);
            dest.writeString(hostName);
            // The flag is written as 1 or 0 so that the constructor above can decode it with a
            // nonzero test.
            dest.writeByte((byte) (isShare?1:0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Parcel looks this field up by name when it rebuilds map values, so it must stay public,
         * static and named CREATOR.
         */
        public static final Creator<MeetingRecordInfos> CREATOR = new Creator<MeetingRecordInfos>() {
            @Override
            public MeetingRecordInfos createFromParcel(Parcel in) {
                return new MeetingRecordInfos(in);
            }

            @Override
            public MeetingRecordInfos[] newArray(int size) {
                return new MeetingRecordInfos[size];
            }
        };

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getMeetingTitle() {
            return meetingTitle;
        }

        public void setMeetingTitle(String meetingTitle) {
            this.meetingTitle = meetingTitle;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public boolean isShare() {
            return isShare;
        }

        public void setShare(boolean share) {
            isShare = share;
        }
    }

    /**
     * Returns the held map itself, not a copy.
     */
    public Map<String, MeetingRecordInfos> getMeetingRecordInfos() {
        return meetingRecordInfos;
    }

    public void setMeetingRecordInfos(Map<String, MeetingRecordInfos> meetingRecordInfos) {
        this.meetingRecordInfos = meetingRecordInfos;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Rebuilds a GetMeetingRecord from a Parcel by delegating to the protected constructor.
     */
    public static final Creator<GetMeetingRecord> CREATOR = new Creator<GetMeetingRecord>() {
        @Override
        public GetMeetingRecord createFromParcel(Parcel in) {
            return new GetMeetingRecord(in);
        }

        @Override
        public GetMeetingRecord[] newArray(int size) {
            return new GetMeetingRecord[size];
        }
    };
}
