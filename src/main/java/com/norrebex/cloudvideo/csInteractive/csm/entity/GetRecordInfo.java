/*
 * Carries a list of meeting recordings together with a separate count. Each entry is a nested
 * Parcelable with an int id and nine strings covering times, serial number, path, extension,
 * address, token, status and length. The outer Parcel layout is count followed by the list, and
 * each entry's layout is its id followed by the nine strings. The reading and writing sides must
 * keep the same order, or every following value is misread.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 会议录像
 *
 *            id   int  唯一标识
 *            startTime   String  启动时间
 *            endTime     String  结束时间
 *            meetingSn   String  会议sn号
 *            recordPath  String 录像地址
 *            vssExtension String 拓展号
 *            vssAddress  String 视频地址
 *            vssToken    String
 *            trickStatus String
 *            recordLength String 会议总时长
 */

public class GetRecordInfo extends BaseResult {
    /**
     * Set independently of the list; nothing here keeps it equal to the list's size.
     */
    private int count;
    private List<MeetingRecordInfos> meetingRecordInfos;

    public GetRecordInfo() {
    }


    /**
     * Mirrors writeToParcel: one int, then the typed list, rebuilt through the nested CREATOR.
     */
    protected GetRecordInfo(Parcel in) {
        count = in.readInt();
        meetingRecordInfos = in.createTypedArrayList(MeetingRecordInfos.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        // A null list comes back as null after the round trip.
        dest.writeTypedList(meetingRecordInfos);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the held list itself, so edits the caller makes to it change this object.
     */
    public List<MeetingRecordInfos> getMeetingRecordInfos() {
        return meetingRecordInfos;
    }

    public void setMeetingRecordInfos(List<MeetingRecordInfos> meetingRecordInfos) {
        this.meetingRecordInfos = meetingRecordInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shares its simple name with GetMeetingRecord.MeetingRecordInfos but has different fields and
     * a different Parcel layout. Callers must therefore refer to it through GetRecordInfo to get
     * this one.
     */
    public static class MeetingRecordInfos implements Parcelable{
        private int id;
        private String startTime;
        private String endTime;
        private String meetingSn;
        private String recordPath;
        private String vssExtension;
        private String vssAddress;
        private String vssToken;
        private String trickStatus;
        private String recordLength;

        public MeetingRecordInfos() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getMeetingSn() {
            return meetingSn;
        }

        public void setMeetingSn(String meetingSn) {
            this.meetingSn = meetingSn;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }

        public String getVssExtension() {
            return vssExtension;
        }

        public void setVssExtension(String vssExtension) {
            this.vssExtension = vssExtension;
        }

        public String getVssAddress() {
            return vssAddress;
        }

        public void setVssAddress(String vssAddress) {
            this.vssAddress = vssAddress;
        }

        public String getVssToken() {
            return vssToken;
        }

        public void setVssToken(String vssToken) {
            this.vssToken = vssToken;
        }

        public String getTrickStatus() {
            return trickStatus;
        }

        public void setTrickStatus(String trickStatus) {
            this.trickStatus = trickStatus;
        }

        public String getRecordLength() {
            return recordLength;
        }

        public void setRecordLength(String recordLength) {
            this.recordLength = recordLength;
        }

        /**
         * Reads the id first, then the nine strings in the order writeToParcel writes them. Adding
         * a field means adding it at the same position in both methods.
         */
        protected MeetingRecordInfos(Parcel in) {
            id=in.readInt();
            startTime=in.readString();
            endTime=in.readString();
            meetingSn=in.readString();
            recordPath=in.readString();
            vssExtension=in.readString();
            vssAddress=in.readString();
            vssToken=in.readString();
            trickStatus=in.readString();
            recordLength=in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            // Any of these strings may be null; writeString records the null and readString
            // returns it as null.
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
        public int describeContents() {
            return 0;
        }
        /**
         * createTypedArrayList in the outer constructor uses this to rebuild each entry.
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
    }

    /**
     * Parcel and Intent code rebuild the outer result through this, and it calls the protected
     * constructor.
     */
    public static final Creator<GetRecordInfo> CREATOR = new Creator<GetRecordInfo>() {
        @Override
        public GetRecordInfo createFromParcel(Parcel in) {
            return new GetRecordInfo(in);
        }

        @Override
        public GetRecordInfo[] newArray(int size) {
            return new GetRecordInfo[size];
        }
    };
}
