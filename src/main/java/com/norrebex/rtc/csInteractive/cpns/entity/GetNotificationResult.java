/*
 * Carries the result of the business notification query: a custom-group hash string, a friendship
 * change time, a list of custom group changes, and optional meeting and video call states, all
 * moved across Android Parcels. Each of the five types writes its fields in writeToParcel and
 * reads them back in a protected Parcel constructor in the same order, and its static CREATOR
 * calls that constructor. The outer result writes its superclass part first, then its own fields,
 * nesting the two call states with writeParcelable and the group changes as a typed list.
 * MeetingCallStatus in turn nests UserStatus entries, both as a list and as one single entry.
 * Nullable Booleans travel as one byte, with 0 for null, 1 for true and 2 for false, except
 * UserStatus.speeching.
 */
package com.norrebex.rtc.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;
import java.util.Objects;

/**
 * 获取业务通知接口返回
 */
public class GetNotificationResult extends BaseResult {
    /** 用户状态-空，表示用户无状态 */
    public static final String USER_STATUS_EMPTY        = "empty";
    /** 用户状态-正在被呼叫 */
    public static final String USER_STATUS_CALLING      = "calling";
    /** 用户状态-拒绝呼叫 */
    public static final String USER_STATUS_REJECT       = "reject";
    /** 用户状态-主动接通呼叫 */
    public static final String USER_STATUS_ACCEPT       = "accept";
    /** 用户状态-接通状态后离开 */
    public static final String USER_STATUS_LEFT         = "left";
    /** 用户状态-已经被踢出去了 */
    public static final String USER_STATUS_KICK_OFF     = "kickOff";
    /** 用户状态-被断开 */
    public static final String USER_STATUS_DISCONNECT   = "disconnect";
    /** 用户状态-忙音 */
    public static final String USER_STATUS_BUSY         = "busy";
    /** 用户状态-入会状态 */
    public static final String USER_STATUS_JOINED       = "joined";
    /** 用户状态-没有开始会议时，用户预约的状态 */
    public static final String USER_STATUS_SCHEDULED    = "scheduled";
    /** 作为远程摄像机 */
    public static final String USER_STATUS_AS_CAMERA    = "asCamera";
    /** 在另外地方登录账号 */
    public static final int ACCOUNT_LOGIN_OTHER_PLACE = 9;

    /**
     * Android's parcel machinery looks up this static CREATOR by name to rebuild the object;
     * createFromParcel hands the parcel to the protected constructor, which must consume the bytes
     * in exactly the order writeToParcel produced them.
     */
    public static final Creator<GetNotificationResult> CREATOR = new Creator<GetNotificationResult>() {
        @Override
        public GetNotificationResult createFromParcel(Parcel in) {
            return new GetNotificationResult(in);
        }

        @Override
        public GetNotificationResult[] newArray(int size) {
            // Only allocates the array; every slot starts out null.
            return new GetNotificationResult[size];
        }
    };
    /**
     * A String field that shares its name with the hashCode() method; getHashCode returns this
     * field, while hashCode() is not overridden in this class and has nothing to do with the
     * field's value.
     */
    private String hashCode;                //自定义群组变化的hash值
    /**
     * A primitive long, so there is no null state; a value that was never set reads as 0.
     */
    private long lastFriendshipModifyTime;  //朋友关系变化时间
    /**
     * Both call states start null, and null survives a parcel round trip because writeParcelable
     * writes a null marker that readParcelable turns back into null, so callers must check for
     * null before use.
     */
    private MeetingCallStatus meetingCallStatus = null; //会议呼叫状态
    private VideoCallStatus videoCallStatus = null;    //视频呼叫状态

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this result.
     */
    public List<CustomGroupModification> getCustomGroupModifications() {
        return customGroupModifications;
    }

    /**
     * Keeps the caller's list by reference; later edits to that list change this result too.
     */
    public void setCustomGroupModifications(List<CustomGroupModification> customGroupModifications) {
        this.customGroupModifications = customGroupModifications;
    }

    /**
     * May be null; writeTypedList and createTypedArrayList keep a null list distinct from an empty
     * one across a parcel.
     */
    private List<CustomGroupModification> customGroupModifications; //自定义群组变化数组

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public long getLastFriendshipModifyTime() {
        return lastFriendshipModifyTime;
    }

    public void setLastFriendshipModifyTime(long lastFriendshipModifyTime) {
        this.lastFriendshipModifyTime = lastFriendshipModifyTime;
    }

    /**
     * Leaves every field at its default so the object can be filled through the setters.
     */
    public GetNotificationResult() {
    }

    public MeetingCallStatus getMeetingCallStatus() {
        return meetingCallStatus;
    }

    public void setMeetingCallStatus(MeetingCallStatus meetingCallStatus) {
        this.meetingCallStatus = meetingCallStatus;
    }

    public VideoCallStatus getVideoCallStatus() {
        return videoCallStatus;
    }

    public void setVideoCallStatus(VideoCallStatus videoCallStatus) {
        this.videoCallStatus = videoCallStatus;
    }

    /**
     * Must read in exactly the order writeToParcel writes: the superclass part first, then
     * hashCode, the friendship time, the meeting state, the video state and the group list.
     * Reading one item out of turn shifts every later read onto the wrong bytes.
     */
    protected GetNotificationResult(Parcel in) {
        super(in);
        hashCode = in.readString();
        lastFriendshipModifyTime = in.readLong();
        // The class loader lets the parcel resolve the nested class name it recorded; without an
        // app class loader the lookup of app classes can fail.
        meetingCallStatus = in.readParcelable(MeetingCallStatus.class.getClassLoader());
        videoCallStatus = in.readParcelable(VideoCallStatus.class.getClassLoader());
        customGroupModifications = in.createTypedArrayList(CustomGroupModification.CREATOR);
    }

    /**
     * Calls super first so the superclass part sits at the front of the parcel, where the
     * constructor's super(in) expects to find it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(hashCode);
        dest.writeLong(lastFriendshipModifyTime);
        // flags is passed on so the nested objects see the same write context as this one.
        dest.writeParcelable(meetingCallStatus, flags);
        dest.writeParcelable(videoCallStatus, flags);
        // writeTypedList writes a count (-1 for null) followed by each element's own writeToParcel
        // output without class names, which is why the reader must supply
        // CustomGroupModification.CREATOR.
        dest.writeTypedList(customGroupModifications);
    }

    /**
     * 0 declares that the contents hold no file descriptors; each nested type returns 0 as well.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     *  自定义群组变化
     */
    public static class CustomGroupModification implements Parcelable {
        /** 群成员申请 */
        public static final String CUSTOM_GROUP_MODIFICATION_MEMBER_REQUEST = "customGroupModificationMemberRequest";
        /** 群信息 */
        public static final String CUSTOM_GROUP_MODIFICATION_INFO = "customGroupModificationInfo";

        /** 自定义群组类型 */
        private String groupType;
        /** 群组id */
        private String groupId;
        /** 变化字段 */
        private String modifiedField;
        /** 变化时间 */
        private long modifyTime;

        /**
         * Leaves groupType, groupId and modifiedField null and modifyTime 0 until they are set.
         */
        public CustomGroupModification() {
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getModifiedField() {
            return modifiedField;
        }

        public void setModifiedField(String modifiedField) {
            this.modifiedField = modifiedField;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        /**
         * Two changes are equal only when they have the same concrete class and all four fields
         * match; a null string matches only another null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass rather than using instanceof means a subclass instance never
            // equals a base instance, which keeps equality symmetric.
            if (o == null || getClass() != o.getClass()) return false;

            CustomGroupModification that = (CustomGroupModification) o;

            // The primitive time is checked first because it is the cheapest comparison.
            if (modifyTime != that.modifyTime) return false;
            if (groupType != null ? !groupType.equals(that.groupType) : that.groupType != null)
                return false;
            if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null)
                return false;
            return modifiedField != null ? modifiedField.equals(that.modifiedField) : that.modifiedField == null;
        }

        /**
         * Mixes the same four fields that equals compares, so equal objects hash alike; each step
         * multiplies the running value by 31 and adds the next field's hash, with null counting as
         * 0.
         */
        @Override
        public int hashCode() {
            int result = groupType != null ? groupType.hashCode() : 0;
            result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
            result = 31 * result + (modifiedField != null ? modifiedField.hashCode() : 0);
            // Folds the 64-bit time into 32 bits by XOR-ing its high half into its low half, as
            // Long.hashCode does; for example 4294967298 (high half 1, low half 2) contributes 1
            // XOR 2 = 3.
            result = 31 * result + (int) (modifyTime ^ (modifyTime >>> 32));
            return result;
        }

        /**
         * Reads groupType, groupId, modifiedField and then modifyTime, mirroring writeToParcel;
         * changing one side alone breaks the round trip.
         */
        protected CustomGroupModification(Parcel in) {
            groupType = in.readString();
            groupId = in.readString();
            modifiedField = in.readString();
            modifyTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupType);
            dest.writeString(groupId);
            dest.writeString(modifiedField);
            dest.writeLong(modifyTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer constructor's createTypedArrayList to rebuild each element that
         * writeTypedList wrote.
         */
        public static final Creator<CustomGroupModification> CREATOR = new Creator<CustomGroupModification>() {
            @Override
            public CustomGroupModification createFromParcel(Parcel in) {
                return new CustomGroupModification(in);
            }

            @Override
            public CustomGroupModification[] newArray(int size) {
                return new CustomGroupModification[size];
            }
        };
    }

    /**
     * 视频通话状态
     */
    public static class VideoCallStatus implements Parcelable {
        /** 主呼用户id */
        private String hostId;
        /** 主呼用户昵称 */
        private String hostName;
        /** 被呼用户id */
        private String guestId;
        /** 被呼用户昵称 */
        private String guestName;
        /** 开始时间 */
        private String startTime;
        /** 结束时间 */
        private String endTime;
        /** 当前时间 */
        private String currentTime;
        /** 主呼状态 */
        private String hostStatus;
        /** 被呼状态 */
        private String guestStatus;
        /** 是否是主呼方:true-是，false-否 */
        private boolean isHost;
        /** 是否为音频通话 */
        private boolean audio;
        /** 推流地址 */
        private String uploadUrl;
        /** 远程观看地址 */
        private String playUrl;
        /** 当前设备类型 */
        private int currentTerminalType;
        private String videoCallSerialNumber;
        private int guestTerminalType;
        private boolean multiScreenForClient;

        public int getGuestTerminalType() {
            return guestTerminalType;
        }

        public void setGuestTerminalType(int guestTerminalType) {
            this.guestTerminalType = guestTerminalType;
        }

        public boolean isAudio() {
            return audio;
        }

        public void setAudio(boolean audio) {
            this.audio = audio;
        }

        /**
         * Leaves the strings null, the booleans false and the ints 0.
         */
        public VideoCallStatus() {
        }

        public String getHostId() {
            return hostId;
        }

        public void setHostId(String hostId) {
            this.hostId = hostId;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getGuestId() {
            return guestId;
        }

        public void setGuestId(String guestId) {
            this.guestId = guestId;
        }

        public String getGuestName() {
            return guestName;
        }

        public void setGuestName(String guestName) {
            this.guestName = guestName;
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

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getHostStatus() {
            return hostStatus;
        }

        public void setHostStatus(String hostStatus) {
            this.hostStatus = hostStatus;
        }

        public String getGuestStatus() {
            return guestStatus;
        }

        public void setGuestStatus(String guestStatus) {
            this.guestStatus = guestStatus;
        }

        /**
         * The boolean field is named isHost, so its accessors are isHost and setHost.
         */
        public boolean isHost() {
            return isHost;
        }

        public void setHost(boolean host) {
            isHost = host;
        }

        public String getVideoCallSerialNumber() {
            return videoCallSerialNumber;
        }

        public void setVideoCallSerialNumber(String videoCallSerialNumber) {
            this.videoCallSerialNumber = videoCallSerialNumber;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public int getCurrentTerminalType() {
            return currentTerminalType;
        }

        public void setCurrentTerminalType(int currentTerminalType) {
            this.currentTerminalType = currentTerminalType;
        }

        public String getUploadUrl() {
            return this.uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public boolean isMultiScreenForClient() {
            return this.multiScreenForClient;
        }

        public void setMultiScreenForClient(boolean multiScreenForClient) {
            this.multiScreenForClient = multiScreenForClient;
        }

        /**
         * Compares the four primitive fields first, then the twelve strings null-aware; the first
         * mismatch returns false at once.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            VideoCallStatus that = (VideoCallStatus) o;

            if (isHost != that.isHost) return false;
            // isAudio() on this side and the raw field on the other side read the same value,
            // since the getter returns the field unchanged.
            if (isAudio() != that.audio) return false;
            if (currentTerminalType != that.currentTerminalType) return false;
            if (multiScreenForClient != that.multiScreenForClient) return false;
            if (hostId != null ? !hostId.equals(that.hostId) : that.hostId != null) return false;
            if (hostName != null ? !hostName.equals(that.hostName) : that.hostName != null)
                return false;
            if (guestId != null ? !guestId.equals(that.guestId) : that.guestId != null)
                return false;
            if (guestName != null ? !guestName.equals(that.guestName) : that.guestName != null)
                return false;
            if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
                return false;
            if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null)
                return false;
            if (currentTime != null ? !currentTime.equals(that.currentTime) : that.currentTime != null)
                return false;
            if (hostStatus != null ? !hostStatus.equals(that.hostStatus) : that.hostStatus != null)
                return false;
            if (guestStatus != null ? !guestStatus.equals(that.guestStatus) : that.guestStatus != null)
                return false;
            if (videoCallSerialNumber != null ? !videoCallSerialNumber.equals(that.videoCallSerialNumber) : that.videoCallSerialNumber != null)
                return false;
            if (playUrl != null ? !playUrl.equals(that.playUrl) : that.playUrl != null)
                return false;
            return uploadUrl != null ? uploadUrl.equals(that.uploadUrl) : that.uploadUrl == null;
        }

        /**
         * Hashes the same sixteen fields that equals compares, in its own order; each boolean adds
         * 1 or 0 and the int terminal type is added as it is.
         */
        @Override
        public int hashCode() {
            int result = hostId != null ? hostId.hashCode() : 0;
            result = 31 * result + (hostName != null ? hostName.hashCode() : 0);
            result = 31 * result + (guestId != null ? guestId.hashCode() : 0);
            result = 31 * result + (guestName != null ? guestName.hashCode() : 0);
            result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
            result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
            result = 31 * result + (currentTime != null ? currentTime.hashCode() : 0);
            result = 31 * result + (hostStatus != null ? hostStatus.hashCode() : 0);
            result = 31 * result + (guestStatus != null ? guestStatus.hashCode() : 0);
            result = 31 * result + (isHost ? 1 : 0);
            result = 31 * result + (audio ? 1 : 0);
            result = 31 * result + (videoCallSerialNumber != null ? videoCallSerialNumber.hashCode() : 0);
            result = 31 * result + (playUrl != null ? playUrl.hashCode() : 0);
            result = 31 * result + currentTerminalType;
            result = 31 * result + (uploadUrl != null ? uploadUrl.hashCode() : 0);
            result = 31 * result + (multiScreenForClient ? 1 : 0);
            return result;
        }

        /**
         * Reads nine strings, two boolean bytes, two more strings, the int, one string and a final
         * boolean byte, exactly as writeToParcel emits them. This is not the field declaration
         * order, so a new field must be added at the same position in both methods.
         */
        protected VideoCallStatus(Parcel in) {
            hostId = in.readString();
            hostName = in.readString();
            guestId = in.readString();
            guestName = in.readString();
            startTime = in.readString();
            endTime = in.readString();
            currentTime = in.readString();
            hostStatus = in.readString();
            guestStatus = in.readString();
            // Booleans travel as one byte each; any non-zero byte reads back as true.
            isHost = in.readByte() != 0;
            audio = in.readByte() != 0;
            videoCallSerialNumber = in.readString();
            playUrl = in.readString();
            currentTerminalType = in.readInt();
            uploadUrl = in.readString();
            multiScreenForClient = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(hostId);
            dest.writeString(hostName);
            dest.writeString(guestId);
            dest.writeString(guestName);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(currentTime);
            dest.writeString(hostStatus);
            dest.writeString(guestStatus);
            // Writes 1 or 0, the byte form that the reader tests against zero.
            dest.writeByte((byte) (isHost ? 1 : 0));
            dest.writeByte((byte) (audio ? 1 : 0));
            dest.writeString(videoCallSerialNumber);
            dest.writeString(playUrl);
            dest.writeInt(currentTerminalType);
            dest.writeString(uploadUrl);
            dest.writeByte((byte) (multiScreenForClient ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds the nested video state for the outer constructor's readParcelable call.
         */
        public static final Creator<VideoCallStatus> CREATOR = new Creator<VideoCallStatus>() {
            @Override
            public VideoCallStatus createFromParcel(Parcel in) {
                return new VideoCallStatus(in);
            }

            @Override
            public VideoCallStatus[] newArray(int size) {
                return new VideoCallStatus[size];
            }
        };
    }

    /**
     * 会议呼叫状态
     */
    public static class MeetingCallStatus implements Parcelable {
        /** 会议id */
        private String meetingSerialNumber;
        /** 主持人id */
        private String hostId;
        /** 主持人昵称 */
        private String hostName;
        /** 会议主题 */
        private String meetingTitle;
        /**
         * 会议状态：空，该用户没有参与任何会议；scheduled：预约状态；calling：正在被呼叫状态；joined：已经入会状态；
         */
        private String mainStatus;
        /** 群组id */
        private String groupId;
        /** 会议通知标识 */
        private String identify;
        /** 推流地址 */
        private String uploadUrl;
        /** 播放地址 */
        private String playUrl;
        /** 会议记事数量 */
        private String eventsSize;
        /** 录像开始时间 */
        private String recordStartTime;
        /** 开始时间 */
        private String startTime;
        /** 结束时间 */
        private String endTime;
        /** 当前时间 */
        private String currentTime;
        /** 当前设备类型 */
        private int currentTerminalType;
        /** 该用户是否是发言者 */
        private boolean speeching;
        /** 请求发言者 */
        private boolean speechRequest;
        /** 是否是监看模式 */
        private boolean watchMode;
        /** 互动模式的密码 */
        private String interactModePasword;
        /** 远程观看的密码 */
        private String watchModePasword;
        private boolean interactUser;
        private String speakerMode; //发言模式

        private List<UserStatus> userStatusArr;
        private UserStatus userStatus;
        /**
         * A nullable Boolean: null means no end flag is set, which meetingIsFinish treats as not
         * finished.
         */
        private Boolean meetingIsEnd;

        public String getSpeakerMode() {
            return speakerMode;
        }

        public void setSpeakerMode(String speakerMode) {
            this.speakerMode = speakerMode;
        }

        /**
         * Mirrors writeToParcel field by field. The stream order (eventsSize and recordStartTime
         * before the times, identify after the terminal type) differs from the declaration order,
         * so edits must follow writeToParcel rather than the field list.
         */
        protected MeetingCallStatus(Parcel in) {
            meetingSerialNumber = in.readString();
            hostId = in.readString();
            hostName = in.readString();
            meetingTitle = in.readString();
            mainStatus = in.readString();
            groupId = in.readString();
            eventsSize = in.readString();
            recordStartTime = in.readString();
            startTime = in.readString();
            endTime = in.readString();
            currentTime = in.readString();
            uploadUrl = in.readString();
            playUrl = in.readString();
            currentTerminalType = in.readInt();
            identify = in.readString();
            speeching = in.readByte() != 0;
            speechRequest = in.readByte() != 0;
            watchMode = in.readByte() != 0;
            interactModePasword = in.readString();
            watchModePasword = in.readString();
            // Returns null when a null list was written, so getUserStatusArr can be null after a
            // round trip.
            userStatusArr = in.createTypedArrayList(UserStatus.CREATOR);
            // The single entry is nested with writeParcelable, so it can also come back null.
            userStatus = in.readParcelable(UserStatus.class.getClassLoader());
            // Decodes the three-state byte from writeToParcel: 0 gives null, 1 gives true, and any
            // other value (2 is written for false) gives false.
            byte tmpMeetingIsEnd = in.readByte();
            meetingIsEnd = tmpMeetingIsEnd == 0 ? null : tmpMeetingIsEnd == 1;
        }

        /**
         * Each write here has a matching read at the same position in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(meetingSerialNumber);
            dest.writeString(hostId);
            dest.writeString(hostName);
            dest.writeString(meetingTitle);
            dest.writeString(mainStatus);
            dest.writeString(groupId);
            dest.writeString(eventsSize);
            dest.writeString(recordStartTime);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(currentTime);
            dest.writeString(uploadUrl);
            dest.writeString(playUrl);
            dest.writeInt(currentTerminalType);
            dest.writeString(identify);
            dest.writeByte((byte) (speeching ? 1 : 0));
            dest.writeByte((byte) (speechRequest ? 1 : 0));
            dest.writeByte((byte) (watchMode ? 1 : 0));
            dest.writeString(interactModePasword);
            dest.writeString(watchModePasword);
            dest.writeTypedList(userStatusArr);
            dest.writeParcelable(userStatus, flags);
            // Encodes the nullable Boolean in one byte: null as 0, true as 1, false as 2. For
            // example meetingIsEnd = false writes 2, which the reader maps to false because 2 is
            // neither 0 nor 1.
            dest.writeByte((byte) (meetingIsEnd == null ? 0 : meetingIsEnd ? 1 : 2));
        }

        /**
         * Returns true for both a false and a null meetingIsEnd, so an object that never received
         * the flag still counts as having a meeting call; only an explicit true makes it return
         * false.
         */
        public boolean hasMeetingCall() {
            return !meetingIsFinish();
        }

        public boolean isInteractUser() {
            return interactUser;
        }

        public void setInteractUser(boolean interactUser) {
            this.interactUser = interactUser;
        }

        /**
         * This turns the Boolean meetingIsEnd into a primitive result; only a reported true counts as finished.
         */
        public boolean meetingIsFinish() {
            // Boolean.TRUE.equals avoids the NullPointerException that unboxing a null
            // meetingIsEnd would throw.
            return Boolean.TRUE.equals(meetingIsEnd);
        }

        public Boolean getMeetingIsEnd() {
            return meetingIsEnd;
        }

        public void setMeetingIsEnd(Boolean meetingIsEnd) {
            this.meetingIsEnd = meetingIsEnd;
        }

        /**
         * Compares twenty-three fields through Objects.equals, which treats two nulls as equal.
         * The lists compare element by element with UserStatus.equals, which UserStatus does not
         * override, so entries match only when they are the very same instances.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass means a subclass instance never equals a base instance.
            if (o == null || getClass() != o.getClass()) return false;
            MeetingCallStatus that = (MeetingCallStatus) o;
            return currentTerminalType == that.currentTerminalType &&
                    speeching == that.speeching &&
                    speechRequest == that.speechRequest &&
                    watchMode == that.watchMode &&
                    Objects.equals(meetingSerialNumber, that.meetingSerialNumber) &&
                    Objects.equals(hostId, that.hostId) &&
                    Objects.equals(hostName, that.hostName) &&
                    Objects.equals(meetingTitle, that.meetingTitle) &&
                    Objects.equals(mainStatus, that.mainStatus) &&
                    Objects.equals(groupId, that.groupId) &&
                    Objects.equals(eventsSize, that.eventsSize) &&
                    Objects.equals(recordStartTime, that.recordStartTime) &&
                    Objects.equals(startTime, that.startTime) &&
                    Objects.equals(endTime, that.endTime) &&
                    Objects.equals(currentTime, that.currentTime) &&
                    Objects.equals(uploadUrl, that.uploadUrl) &&
                    Objects.equals(playUrl, that.playUrl) &&
                    Objects.equals(identify, that.identify) &&
                    Objects.equals(interactModePasword, that.interactModePasword) &&
                    Objects.equals(watchModePasword, that.watchModePasword) &&
                    Objects.equals(userStatusArr, that.userStatusArr) &&
                    Objects.equals(userStatus, that.userStatus) &&
                    Objects.equals(meetingIsEnd, that.meetingIsEnd);
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes the primitives into an array and combines them with the same
            // multiply-by-31 scheme. It covers the same twenty-three fields as equals, so equal
            // objects hash alike.
            return Objects.hash(meetingSerialNumber, hostId, hostName, meetingTitle, mainStatus, groupId, eventsSize, recordStartTime,
                    startTime, endTime, currentTime, uploadUrl, playUrl, currentTerminalType, identify, speeching, speechRequest, watchMode,
                    interactModePasword, watchModePasword, userStatusArr, userStatus, meetingIsEnd);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds the nested meeting state for the outer constructor's readParcelable call.
         */
        public static final Creator<MeetingCallStatus> CREATOR = new Creator<MeetingCallStatus>() {
            @Override
            public MeetingCallStatus createFromParcel(Parcel in) {
                return new MeetingCallStatus(in);
            }

            @Override
            public MeetingCallStatus[] newArray(int size) {
                return new MeetingCallStatus[size];
            }
        };

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<UserStatus> getUserStatusArr() {
            return userStatusArr;
        }

        /**
         * Keeps the caller's list by reference.
         */
        public void setUserStatusArr(List<UserStatus> userStatusArr) {
            this.userStatusArr = userStatusArr;
        }

        public UserStatus getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(UserStatus userStatus) {
            this.userStatus = userStatus;
        }

        public String getInteractModePasword() {
            return interactModePasword;
        }

        public void setInteractModePasword(String interactModePasword) {
            this.interactModePasword = interactModePasword;
        }

        public String getWatchModePasword() {
            return watchModePasword;
        }

        public void setWatchModePasword(String watchModePasword) {
            this.watchModePasword = watchModePasword;
        }

        public String getMeetingSerialNumber() {
            return meetingSerialNumber;
        }

        public void setMeetingSerialNumber(String meetingSerialNumber) {
            this.meetingSerialNumber = meetingSerialNumber;
        }

        public String getHostId() {
            return hostId;
        }

        public void setHostId(String hostId) {
            this.hostId = hostId;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getMeetingTitle() {
            return meetingTitle;
        }

        public void setMeetingTitle(String meetingTitle) {
            this.meetingTitle = meetingTitle;
        }

        public String getMainStatus() {
            return mainStatus;
        }

        public void setMainStatus(String mainStatus) {
            this.mainStatus = mainStatus;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getEventsSize() {
            return eventsSize;
        }

        public void setEventsSize(String eventsSize) {
            this.eventsSize = eventsSize;
        }

        public String getRecordStartTime() {
            return recordStartTime;
        }

        public void setRecordStartTime(String recordStartTime) {
            this.recordStartTime = recordStartTime;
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

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public int getCurrentTerminalType() {
            return currentTerminalType;
        }

        public void setCurrentTerminalType(int currentTerminalType) {
            this.currentTerminalType = currentTerminalType;
        }

        public String getIdentify() {
            return identify;
        }

        public void setIdentify(String identify) {
            this.identify = identify;
        }

        public boolean isSpeeching() {
            return speeching;
        }

        public void setSpeeching(boolean speeching) {
            this.speeching = speeching;
        }

        public boolean isSpeechRequest() {
            return speechRequest;
        }

        public void setSpeechRequest(boolean speechRequest) {
            this.speechRequest = speechRequest;
        }

        public boolean isWatchMode() {
            return watchMode;
        }

        public void setWatchMode(boolean watchMode) {
            this.watchMode = watchMode;
        }

        /**
         * Leaves every field at its default, including a null meetingIsEnd, so hasMeetingCall
         * returns true until the flag is set.
         */
        public MeetingCallStatus() {
        }
    }

    /**
     * Per-user entry in a meeting state: MeetingCallStatus holds a list of these plus one single
     * entry, and both are parcelled through this class's CREATOR and writeToParcel.
     */
    public static class UserStatus implements Parcelable {
        /**
         * Used by MeetingCallStatus for the list through createTypedArrayList and for the single
         * entry through readParcelable.
         */
        public static final Creator<UserStatus> CREATOR = new Creator<UserStatus>() {
            @Override
            public UserStatus createFromParcel(Parcel in) {
                return new UserStatus(in);
            }

            @Override
            public UserStatus[] newArray(int size) {
                return new UserStatus[size];
            }
        };
        private boolean speechRequest;
        private boolean interactUser;
        private int order;
        private Boolean speeching;
        private String attendanceStatus;
        private String userId;
        private String userName;
        /**
         * Nullable; it travels as the same three-state byte as meetingIsEnd.
         */
        private Boolean hasExternalDisplayDevice;

        public UserStatus() {
        }

        public boolean isSpeechRequest() {
            return speechRequest;
        }

        public void setSpeechRequest(boolean speechRequest) {
            this.speechRequest = speechRequest;
        }

        public boolean isInteractUser() {
            return interactUser;
        }

        public void setInteractUser(boolean interactUser) {
            this.interactUser = interactUser;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public Boolean getSpeeching() {
            return speeching;
        }

        public void setSpeeching(Boolean speeching) {
            this.speeching = speeching;
        }

        public String getAttendanceStatus() {
            return attendanceStatus;
        }

        public void setAttendanceStatus(String attendanceStatus) {
            this.attendanceStatus = attendanceStatus;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public Boolean getHasExternalDisplayDevice() {
            return hasExternalDisplayDevice;
        }

        public void setHasExternalDisplayDevice(Boolean hasExternalDisplayDevice) {
            this.hasExternalDisplayDevice = hasExternalDisplayDevice;
        }

        /**
         * Reads the two boolean bytes, the int order, the speeching byte, three strings and the
         * three-state byte, in writeToParcel's order.
         */
        protected UserStatus(Parcel in) {
            speechRequest = in.readByte() != 0;
            interactUser = in.readByte() != 0;
            order = in.readInt();
            // A plain non-zero test, so this Boolean field is never null after reading.
            speeching = in.readByte() != 0;
            attendanceStatus = in.readString();
            userId = in.readString();
            userName = in.readString();
            // 0 gives null, 1 gives true, and 2 (written for false) gives false.
            byte tmpHasExternalDisplayDevice = in.readByte();
            hasExternalDisplayDevice = tmpHasExternalDisplayDevice == 0 ? null : tmpHasExternalDisplayDevice == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (speechRequest ? 1 : 0));
            dest.writeByte((byte) (interactUser ? 1 : 0));
            dest.writeInt(order);
            // speeching is written as 1 only when it is non-null and true; null and false both
            // write 0, so a null value comes back as false.
            dest.writeByte((byte) (speeching != null && speeching ? 1 : 0));
            dest.writeString(attendanceStatus);
            dest.writeString(userId);
            dest.writeString(userName);
            // The same null, true, false to 0, 1, 2 encoding that the reading constructor decodes.
            dest.writeByte((byte) (hasExternalDisplayDevice == null ? 0 : hasExternalDisplayDevice ? 1 : 2));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
