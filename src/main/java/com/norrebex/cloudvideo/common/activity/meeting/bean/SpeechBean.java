/*
 * Describes one participant's speaking state and makes it Parcelable. The state is an id, a name,
 * whether they are speaking, whether they asked to speak, and an attendance string. The speaking
 * flag is a nullable Boolean, so it is stored as a three-valued byte, while the request flag is a
 * plain boolean stored as 0 or 1. The constructor reads the five values in the same order that
 * writeToParcel writes them.
 */
package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechBean implements Parcelable {
    /**
     * 发言用户ID
     */
    private String id;
    /**
     * 发言用户名字
     */
    private String name;
    /**
     * 发言状态--true 发言
     */
    private Boolean isSpeech;

    /**
     * 是否申请发言
     */
    private boolean isRequestSpeech;

    /**
     * 签到状态
     */
    private String attendanceStatus;

    protected SpeechBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        // 0 表示 null，1 表示 true，其他表示 false
        byte tmpIsSpeech = in.readByte();
        isSpeech = tmpIsSpeech == 0 ? null : tmpIsSpeech == 1;
        // Any nonzero byte reads as true, although writeToParcel only writes 1 or 0.
        isRequestSpeech = in.readByte() != 0;
        attendanceStatus = in.readString();
    }

    final public static Creator<SpeechBean> CREATOR = new Creator<SpeechBean>() {
        @Override
        public SpeechBean createFromParcel(Parcel in) {
            return new SpeechBean(in);
        }

        @Override
        public SpeechBean[] newArray(int size) {
            return new SpeechBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        // Example: false writes 2, which the reader maps to false because it is neither 0 nor 1;
        // true writes 1 and null writes 0.
        parcel.writeByte((byte) (isSpeech == null ? 0 : isSpeech ? 1 : 2));
        parcel.writeByte((byte) (isRequestSpeech ? 1 : 0));
        parcel.writeString(attendanceStatus);
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public boolean isRequestSpeech() {
        return isRequestSpeech;
    }

    public void setRequestSpeech(boolean requestSpeech) {
        isRequestSpeech = requestSpeech;
    }

    /**
     * This can return null after either constructor, and after reading a parcel written with null.
     * Unboxing the result directly into a boolean then throws NullPointerException.
     */
    public Boolean getSpeech() {
        return isSpeech;
    }

    public void setSpeech(Boolean speech) {
        isSpeech = speech;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This constructor leaves the speaking flag null, the request flag false and the attendance
     * status null.
     */
    public SpeechBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public SpeechBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
