/*
 * Describes one video call, with start and end times, caller and callee names and ids, an sn and
 * an STB id, and parcels all ten fields in one fixed order.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCallRecord implements Parcelable {
    public String startTime;// 开始时间
    public int guestFinalStatus; //  呼叫最终状态：0-未接通 1-已接通
    public int hostTerminalType; // 被叫终端类型，0-STB 1-PC 2-Mobile
    public String guestName; // 被叫名称
    public String guestId; // 被叫ID
    public String hostId; // 呼叫ID
    public String hostName; // 主叫成员名称
    public String endTime; // 呼叫结束时间
    public String sn;
    public String stbId;//STB ID

    /**
     * Only startTime, guestName and the two int codes get values here; the other six strings stay
     * null until assigned.
     */
    public VideoCallRecord() {
        startTime = "";
        guestFinalStatus = 0;
        hostTerminalType = 0;
        guestName = "";
    }

    /**
     * Reads in exactly the order writeToParcel writes: startTime, the two ints, guestName, then sn
     * before guestId, hostId, hostName, endTime and stbId; sn sits fifth in the parcel although it
     * is declared ninth.
     */
    protected VideoCallRecord(Parcel in) {
        startTime = in.readString();
        guestFinalStatus = in.readInt();
        hostTerminalType = in.readInt();
        guestName = in.readString();
        sn = in.readString();
        guestId = in.readString();
        hostId = in.readString();
        hostName = in.readString();
        endTime = in.readString();
        stbId = in.readString();
    }

    public static final Creator<VideoCallRecord> CREATOR = new Creator<VideoCallRecord>() {
        @Override
        public VideoCallRecord createFromParcel(Parcel in) {
            return new VideoCallRecord(in);
        }

        @Override
        public VideoCallRecord[] newArray(int size) {
            return new VideoCallRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeInt(guestFinalStatus);
        dest.writeInt(hostTerminalType);
        dest.writeString(guestName);
        dest.writeString(sn);
        dest.writeString(guestId);
        dest.writeString(hostId);
        dest.writeString(hostName);
        dest.writeString(endTime);
        dest.writeString(stbId);
    }
}
