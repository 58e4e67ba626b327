/*
 * Holds the data of a notification result and lets Android pass it between components as a
 * Parcelable. On top of what BaseResult carries, it has a hash string, a friendship modify time, a
 * meeting call status, a video call status and a list of custom group modifications. The outer
 * class and its four nested classes each write their fields to a Parcel in a fixed order and read
 * them back in that same order, through a protected Parcel constructor reached from a static
 * CREATOR. MeetingCallStatus embeds UserStatus objects, so its parcel layout depends on the
 * UserStatus layout.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;
import java.util.Objects;

/**
 * Relies on BaseResult's Parcel constructor and writeToParcel for the inherited fields, so the
 * base part of the parcel always comes before hashCode and a change in BaseResult's layout shifts
 * everything read here.
 */
public class GetNotificationResult extends BaseResult {

    /**
     * These status values are plain Strings and no member of this file reads them, so code
     * comparing a status field against them must use equals rather than ==.
     */
    public static final String USER_STATUS_EMPTY = "empty";
    public static final String USER_STATUS_SCHEDULED = "scheduled";
    public static final String USER_STATUS_JOINED = "joined";
    public static final String USER_STATUS_LEFT = "left";
    public static final String USER_STATUS_KICK_OFF = "kickOff";
    public static final String USER_STATUS_AS_CAMERA = "asCamera";
    public static final String USER_STATUS_CALLING = "calling";
    public static final String USER_STATUS_ACCEPT = "accept";
    public static final String USER_STATUS_REJECT = "reject";
    public static final String USER_STATUS_BUSY = "busy";
    public static final String USER_STATUS_DISCONNECT = "disconnect";
    /**
     * 账号异地登录。
     */
    public static final int ACCOUNT_LOGIN_OTHER_PLACE = 7;

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel.
     * createFromParcel delegates to the protected Parcel constructor, while newArray only
     * allocates an array whose slots are all null.
     */
    public final static Parcelable.Creator<GetNotificationResult> CREATOR = new Parcelable.Creator<GetNotificationResult>() {
        @Override
        public GetNotificationResult createFromParcel(Parcel in) {
            return new GetNotificationResult(in);
        }

        @Override
        public GetNotificationResult[] newArray(int size) {
            return new GetNotificationResult[size];
        }
    };
    /**
     * A String field, separate from the hashCode() method. This outer class overrides neither
     * equals nor hashCode, so two GetNotificationResult objects are equal only when they are the
     * same instance.
     */
    private String hashCode;
    /**
     * 最后一次通讯录变更时间。
     */
    private long lastFriendshipModifyTime;
    /**
     * 会议通知。
     */
    private MeetingCallStatus meetingCallStatus;
    /**
     * 视频呼叫通知。
     */
    private VideoCallStatus videoCallStatus;
    /**
     * 自定义组变化。
     */
    private List<CustomGroupModification> customGroupModifications;

    /**
     * Leaves every field at its Java default: the strings, nested objects and list stay null and
     * lastFriendshipModifyTime stays 0.
     */
    public GetNotificationResult() {
    }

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
     * Returns the stored list itself, so a caller's edits show up in this object. It is null until
     * a list is set, and also after reading a parcel into which a null list was written.
     */
    public List<CustomGroupModification> getCustomGroupModifications() {
        return customGroupModifications;
    }

    public void setCustomGroupModifications(List<CustomGroupModification> customGroupModifications) {
        this.customGroupModifications = customGroupModifications;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. super(in) must come first
     * because the base class wrote its fields first; any field added or moved on one side must be
     * mirrored on the other, or every later read picks up the wrong bytes.
     */
    protected GetNotificationResult(Parcel in) {
        super(in);
        hashCode = in.readString();
        lastFriendshipModifyTime = in.readLong();
        // writeParcelable stores the concrete class name, and the class loader passed here is used
        // to resolve it; a null written on the other side reads back as null.
        meetingCallStatus = in.readParcelable(MeetingCallStatus.class.getClassLoader());
        videoCallStatus = in.readParcelable(VideoCallStatus.class.getClassLoader());
        // Pairs with writeTypedList: a null list reads back as null, an empty list as an empty
        // ArrayList, and each element is rebuilt through CustomGroupModification.CREATOR.
        this.customGroupModifications = in.createTypedArrayList(CustomGroupModification.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so they line up with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.hashCode);
        dest.writeLong(this.lastFriendshipModifyTime);
        dest.writeParcelable(this.meetingCallStatus, flags);
        dest.writeParcelable(this.videoCallStatus, flags);
        // Writes the element count and then each element's own fields, without class names, which
        // is why the reader must be given CustomGroupModification.CREATOR.
        dest.writeTypedList(this.customGroupModifications);
    }

    @Override
    public int describeContents() {
        // Zero because none of the written values carries a file descriptor.
        return 0;
    }

    /**
     * MeetingCallStatus is compared by value over all 23 of its fields. It nests a list of
     * UserStatus and one UserStatus, which do not override equals, so those two fields match only
     * when they hold the same instances or are both null.
     */
    public static class MeetingCallStatus implements Parcelable {
        /**
         * 会议ID。
         */
        private String meetingSerialNumber;
        /**
         * 主持人(拥有者)ID。
         */
        private String hostId;
        /**
         * 主持人(拥有者)姓名。
         */
        private String hostName;
        /**
         * 会议标题。
         */
        private String meetingTitle;
        /**
         * 会议状态。
         */
        private String mainStatus;
        /**
         * 关联自定义组ID。
         */
        private String groupId;
        /**
         * 事件数量。
         */
        private String eventsSize;
        /**
         * 录制开始时间。
         */
        private String recordStartTime;
        /**
         * 会议开始时间。
         */
        private String startTime;
        /**
         * 会议结束时间。
         */
        private String endTime;
        /**
         * 当前时间。
         */
        private String currentTime;
        /**
         * 推流地址。
         */
        private String uploadUrl;
        /**
         * 拉流地址。
         */
        private String playUrl;
        /**
         * 当前终端类型。
         */
        private int currentTerminalType;
        /**
         * 会议身份。
         */
        private String identify;
        /**
         * 代表是否当前处于发言状态。true处于发言, false无发言
         */
        private boolean speeching;
        /**
         * 是否当前正在申请发言。
         */
        private boolean speechRequest;
        /**
         * 是否当前处于仅观看模式。
         */
        private boolean watchMode;
        /**
         * 交互模式授权码。
         */
        private String interactModePasword;
        /**
         * 仅观看模式授权码。
         */
        private String watchModePasword;
        /**
         * 会议内的用户状态列表。
         */
        private List<UserStatus> userStatusArr;
        /**
         * 登录用户的会议状态。
         */
        private UserStatus userStatus;
        /**
         * 当前会议是否已结束。
         */
        private Boolean meetingIsEnd;

        /**
         * The no-argument constructor leaves meetingIsEnd null.
         */
        public MeetingCallStatus() {
        }

        /**
         * This is simply the negation of meetingIsFinish.
         */
        public boolean hasMeetingCall(){
            // A freshly constructed status, whose meetingIsEnd is null, therefore reports a
            // meeting call, as does one whose meetingIsEnd is false.
            return !meetingIsFinish();
        }

        /**
         * Only a reported true counts as finished; an unset meetingIsEnd gives false.
         */
        public boolean meetingIsFinish(){
            // Calling equals on Boolean.TRUE avoids unboxing a null meetingIsEnd, which would
            // throw NullPointerException.
            return Boolean.TRUE.equals(meetingIsEnd);
        }

        public Boolean getMeetingIsEnd() {
            return meetingIsEnd;
        }

        public void setMeetingIsEnd(Boolean meetingIsEnd) {
            // Null is a distinct value here: the parcel encoding keeps null apart from false, and
            // equals treats them as different.
            this.meetingIsEnd = meetingIsEnd;
        }

        public List<UserStatus> getUserStatusArr() {
            // Returns the stored list itself, not a copy; it may be null.
            return userStatusArr;
        }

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

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // getClass rather than instanceof, so an instance of a subclass never equals a plain
            // MeetingCallStatus.
            if (o == null || getClass() != o.getClass()) return false;
            MeetingCallStatus status = (MeetingCallStatus) o;
            // Primitive fields are compared first with ==, then the references through
            // Objects.equals, which treats two nulls as equal.
            return currentTerminalType == status.currentTerminalType &&
                    speeching == status.speeching &&
                    speechRequest == status.speechRequest &&
                    watchMode == status.watchMode &&
                    Objects.equals(meetingSerialNumber, status.meetingSerialNumber) &&
                    Objects.equals(hostId, status.hostId) &&
                    Objects.equals(hostName, status.hostName) &&
                    Objects.equals(meetingTitle, status.meetingTitle) &&
                    Objects.equals(mainStatus, status.mainStatus) &&
                    Objects.equals(groupId, status.groupId) &&
                    Objects.equals(eventsSize, status.eventsSize) &&
                    Objects.equals(recordStartTime, status.recordStartTime) &&
                    Objects.equals(startTime, status.startTime) &&
                    Objects.equals(endTime, status.endTime) &&
                    Objects.equals(currentTime, status.currentTime) &&
                    Objects.equals(uploadUrl, status.uploadUrl) &&
                    Objects.equals(playUrl, status.playUrl) &&
                    Objects.equals(identify, status.identify) &&
                    Objects.equals(interactModePasword, status.interactModePasword) &&
                    Objects.equals(watchModePasword, status.watchModePasword) &&
                    Objects.equals(userStatusArr, status.userStatusArr) &&
                    Objects.equals(userStatus, status.userStatus) &&
                    Objects.equals(meetingIsEnd, status.meetingIsEnd);
        }

        @Override
        public int hashCode() {
            // Hashes the same 23 fields that equals compares, so equal objects get equal hash
            // codes. Objects.hash boxes the int and boolean values before hashing.
            return Objects.hash(meetingSerialNumber, hostId, hostName, meetingTitle, mainStatus, groupId, eventsSize, recordStartTime, startTime, endTime, currentTime, uploadUrl, playUrl, currentTerminalType, identify, speeching, speechRequest, watchMode, interactModePasword, watchModePasword, userStatusArr, userStatus, meetingIsEnd);
        }

        /**
         * Reads in exactly the order writeToParcel writes: thirteen strings, the terminal type
         * int, identify, three boolean bytes, the two mode strings, the user list, the single
         * user, and finally the three-state byte.
         */
        protected MeetingCallStatus(Parcel in) {
            this.meetingSerialNumber = in.readString();
            this.hostId = in.readString();
            this.hostName = in.readString();
            this.meetingTitle = in.readString();
            this.mainStatus = in.readString();
            this.groupId = in.readString();
            this.eventsSize = in.readString();
            this.recordStartTime = in.readString();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.currentTime = in.readString();
            this.uploadUrl = in.readString();
            this.playUrl = in.readString();
            this.currentTerminalType = in.readInt();
            this.identify = in.readString();
            // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes for
            // these three flags.
            this.speeching = in.readByte() != 0;
            this.speechRequest = in.readByte() != 0;
            this.watchMode = in.readByte() != 0;
            this.interactModePasword = in.readString();
            this.watchModePasword = in.readString();
            // Rebuilt through UserStatus.CREATOR, so the UserStatus parcel layout must stay in
            // step with this read.
            userStatusArr = in.createTypedArrayList(UserStatus.CREATOR);
            // The UserStatus class loader resolves the class name that writeParcelable stored; a
            // null written reads back as null.
            userStatus = in.readParcelable(UserStatus.class.getClassLoader());
            byte tmpMeetingIsEnd = in.readByte();
            // Worked decode: a byte of 0 gives null, 1 gives true, and 2 gives false. Any byte
            // other than 0 or 1 also decodes as false.
            this.meetingIsEnd = tmpMeetingIsEnd == 0 ? null : tmpMeetingIsEnd == 1;
        }

        /**
         * Used by Android to rebuild instances, and by the enclosing class's Parcel constructor
         * when it reads this type back.
         */
        public static final Parcelable.Creator<MeetingCallStatus> CREATOR = new Parcelable.Creator<MeetingCallStatus>() {
            @Override
            public MeetingCallStatus createFromParcel(Parcel source) {
                return new MeetingCallStatus(source);
            }

            @Override
            public MeetingCallStatus[] newArray(int size) {
                return new MeetingCallStatus[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of the writes below is the wire format, and the Parcel constructor must
            // read in the same order.
            dest.writeString(this.meetingSerialNumber);
            dest.writeString(this.hostId);
            dest.writeString(this.hostName);
            dest.writeString(this.meetingTitle);
            dest.writeString(this.mainStatus);
            dest.writeString(this.groupId);
            dest.writeString(this.eventsSize);
            dest.writeString(this.recordStartTime);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeString(this.currentTime);
            dest.writeString(this.uploadUrl);
            dest.writeString(this.playUrl);
            dest.writeInt(this.currentTerminalType);
            dest.writeString(this.identify);
            // Plain booleans are written as one byte each, 1 or 0, because they can never be null.
            dest.writeByte(this.speeching ? (byte) 1 : (byte) 0);
            dest.writeByte(this.speechRequest ? (byte) 1 : (byte) 0);
            dest.writeByte(this.watchMode ? (byte) 1 : (byte) 0);
            dest.writeString(this.interactModePasword);
            dest.writeString(this.watchModePasword);
            // Writes a count and then each UserStatus's fields without a class name, to pair with
            // createTypedArrayList on the read side.
            dest.writeTypedList(this.userStatusArr);
            // Unlike the list above, writeParcelable stores the class name before the contents,
            // and writes only a null marker when userStatus is null.
            dest.writeParcelable(this.userStatus, flags);
            // 0 表示 null，1 表示 true，2 表示 false
            dest.writeByte((byte) (this.meetingIsEnd == null ? 0 : this.meetingIsEnd ? 1 : 2));
        }
    }

    /**
     * Holds the state of a one-to-one video call. It is compared by value over all 15 fields and
     * written to a Parcel in the order its Parcel constructor reads.
     */
    public static class VideoCallStatus implements Parcelable {
        /**
         * 主持人(呼出者)ID。
         */
        private String hostId;
        /**
         * 主持人(呼出者)姓名。
         */
        private String hostName;
        /**
         * 被呼叫者ID。
         */
        private String guestId;
        /**
         * 被呼叫者姓名。
         */
        private String guestName;
        /**
         * 呼叫开始时间。
         */
        private String startTime;
        /**
         * 呼叫结束时间。
         */
        private String endTime;
        /**
         * 当前时间。
         */
        private String currentTime;
        /**
         * 主持人状态。
         */
        private String hostStatus;
        /**
         * 被叫状态。
         */
        private String guestStatus;
        /**
         * 呼叫身份，true主持人/false被呼叫者。
         */
        private boolean isHost;
        /**
         * 视频呼叫编号。
         */
        private String videoCallSerialNumber;
        /**
         * 拉流地址。
         */
        private String playUrl;
        /**
         * 当前终端类型。
         */
        private int currentTerminalType;
        /**
         * 推流地址。
         */
        private String uploadUrl;
        /**
         * 是否为客户端多屏。
         */
        private boolean multiScreenForClient;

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

        public boolean isHost() {
            return isHost;
        }

        /**
         * Sets the field that isHost() returns; the setter drops the "is" prefix of the field
         * name.
         */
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
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public boolean isMultiScreenForClient() {
            return multiScreenForClient;
        }

        public void setMultiScreenForClient(boolean multiScreenForClient) {
            this.multiScreenForClient = multiScreenForClient;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // getClass is used, so only objects of exactly this class can be equal.
            if (o == null || getClass() != o.getClass()) return false;
            VideoCallStatus status = (VideoCallStatus) o;
            // Compares the three primitive fields with == first, then the twelve string fields
            // through Objects.equals, which treats two nulls as equal.
            return isHost == status.isHost &&
                    currentTerminalType == status.currentTerminalType &&
                    multiScreenForClient == status.multiScreenForClient &&
                    Objects.equals(hostId, status.hostId) &&
                    Objects.equals(hostName, status.hostName) &&
                    Objects.equals(guestId, status.guestId) &&
                    Objects.equals(guestName, status.guestName) &&
                    Objects.equals(startTime, status.startTime) &&
                    Objects.equals(endTime, status.endTime) &&
                    Objects.equals(currentTime, status.currentTime) &&
                    Objects.equals(hostStatus, status.hostStatus) &&
                    Objects.equals(guestStatus, status.guestStatus) &&
                    Objects.equals(videoCallSerialNumber, status.videoCallSerialNumber) &&
                    Objects.equals(playUrl, status.playUrl) &&
                    Objects.equals(uploadUrl, status.uploadUrl);
        }

        @Override
        public int hashCode() {
            // Uses the usual multiply-by-31 chain over the same 15 fields that equals compares,
            // with nulls contributing 0 and booleans 1 or 0. Worked case: with every string null,
            // isHost true, currentTerminalType 2 and multiScreenForClient false, the result stays
            // 0 through guestStatus, becomes 1 at isHost, then 31, 961, 29793 after the terminal
            // type, 923583, and finally 28631073.
            int result = hostId != null ? hostId.hashCode() : 0;
            // With real strings the int products overflow and wrap, which only scrambles bits and
            // is fine for a hash value.
            result = 31 * result + (hostName != null ? hostName.hashCode() : 0);
            result = 31 * result + (guestId != null ? guestId.hashCode() : 0);
            result = 31 * result + (guestName != null ? guestName.hashCode() : 0);
            result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
            result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
            result = 31 * result + (currentTime != null ? currentTime.hashCode() : 0);
            result = 31 * result + (hostStatus != null ? hostStatus.hashCode() : 0);
            result = 31 * result + (guestStatus != null ? guestStatus.hashCode() : 0);
            result = 31 * result + (isHost ? 1 : 0);
            result = 31 * result + (videoCallSerialNumber != null ? videoCallSerialNumber.hashCode() : 0);
            result = 31 * result + (playUrl != null ? playUrl.hashCode() : 0);
            result = 31 * result + currentTerminalType;
            result = 31 * result + (uploadUrl != null ? uploadUrl.hashCode() : 0);
            result = 31 * result + (multiScreenForClient ? 1 : 0);
            return result;
        }

        /**
         * Field order here must match writeToParcel below exactly: nine strings, the isHost byte,
         * two strings, the terminal type int, uploadUrl, and the multi-screen byte.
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
            // Any non-zero byte reads as true.
            isHost = in.readByte() != 0;
            videoCallSerialNumber = in.readString();
            playUrl = in.readString();
            currentTerminalType = in.readInt();
            uploadUrl = in.readString();
            multiScreenForClient = in.readByte() != 0;
        }

        public final static Parcelable.Creator<VideoCallStatus> CREATOR = new Parcelable.Creator<VideoCallStatus>() {
            public VideoCallStatus createFromParcel(Parcel source) {
                return new VideoCallStatus(source);
            }

            public VideoCallStatus[] newArray(int size) {
                return new VideoCallStatus[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        /**
         * Writes in the exact order the Parcel constructor reads. Booleans become 1 or 0 bytes,
         * and strings may be null because writeString handles null.
         */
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
            dest.writeByte((byte) (isHost ? 1 : 0));
            dest.writeString(videoCallSerialNumber);
            dest.writeString(playUrl);
            dest.writeInt(currentTerminalType);
            dest.writeString(uploadUrl);
            dest.writeByte((byte) (multiScreenForClient ? 1 : 0));
        }
    }

    /**
     * A single change to a custom group, compared by value over its four fields and parcelled as
     * three strings followed by one long.
     */
    public static class CustomGroupModification implements Parcelable {

        /**
         * 组类型。
         */
        private String groupType;
        /**
         * 组ID。
         */
        private String groupId;
        /**
         * 变更字段名
         */
        private String modifiedField;
        /**
         * 修改时间。
         */
        private long modifyTime;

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

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CustomGroupModification that = (CustomGroupModification) o;

            // The long modifyTime is compared first because it is cheapest. Each string check
            // treats two nulls as equal and a null against a non-null value as different.
            if (modifyTime != that.modifyTime) return false;
            if (groupType != null ? !groupType.equals(that.groupType) : that.groupType != null)
                return false;
            if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null)
                return false;
            return modifiedField != null ? modifiedField.equals(that.modifiedField) : that.modifiedField == null;
        }

        @Override
        public int hashCode() {
            int result = groupType != null ? groupType.hashCode() : 0;
            result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
            result = 31 * result + (modifiedField != null ? modifiedField.hashCode() : 0);
            // Folds the 64-bit modifyTime into an int by XOR-ing its high and low halves, the same
            // result as Long.hashCode. Worked case: modifyTime 4294967296 (1 shifted left 32)
            // gives a high half of 1 and a low half of 0, so the term added is 1.
            result = 31 * result + (int) (modifyTime ^ (modifyTime >>> 32));
            return result;
        }

        /**
         * Reads the three strings and then the long, in the same order writeToParcel writes them.
         */
        protected CustomGroupModification(Parcel in) {
            this.groupType = in.readString();
            this.groupId = in.readString();
            this.modifiedField = in.readString();
            this.modifyTime = in.readLong();
        }

        /**
         * Used by createTypedArrayList in the enclosing class to rebuild each list element.
         */
        public static final Parcelable.Creator<CustomGroupModification> CREATOR = new Parcelable.Creator<CustomGroupModification>() {
            @Override
            public CustomGroupModification createFromParcel(Parcel source) {
                return new CustomGroupModification(source);
            }

            @Override
            public CustomGroupModification[] newArray(int size) {
                return new CustomGroupModification[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.groupType);
            dest.writeString(this.groupId);
            dest.writeString(this.modifiedField);
            dest.writeLong(this.modifyTime);
        }
    }

    /**
     * A single user's state inside a meeting. This class does not override equals or hashCode, so
     * instances compare and hash by identity, and the comparisons MeetingCallStatus makes on its
     * user fields inherit that.
     */
    public static class UserStatus implements Parcelable {
        /**
         * 是否是申请发言状态。true申请发言
         */
        private boolean speechRequest;
        /**
         * 是否互动用户，true为是
         */
        private boolean interactUser;
        /**
         * 序号。
         */
        private int order;
        /**
         * 是否是发言状态。true发言状态
         */
        private Boolean speeching;
        /**
         * 会议出席状态。
         */
        private String attendanceStatus;
        /**
         * 用户ID。
         */
        private String userId;
        /**
         * 用户名称。
         */
        private String userName;
        /**
         * 是否带有外接显示设备。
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
         * Reads in the order writeToParcel writes: two boolean bytes, order, the speeching byte,
         * three strings, then the three-state display byte.
         */
        protected UserStatus(Parcel in) {
            this.speechRequest = in.readByte() != 0;
            this.interactUser = in.readByte() != 0;
            this.order = in.readInt();
            // speeching is a Boolean but is read back as a two-state byte, so after a parcel round
            // trip it is never null: a null written as 0 returns as false.
            this.speeching = in.readByte() != 0;
            this.attendanceStatus = in.readString();
            this.userId = in.readString();
            this.userName = in.readString();
            byte tmpHasExternalDisplayDevice = in.readByte();
            // A byte of 0 gives null, 1 gives true, and 2 gives false; any other byte also decodes
            // as false.
            this.hasExternalDisplayDevice = tmpHasExternalDisplayDevice == 0 ? null : tmpHasExternalDisplayDevice == 1;
        }

        /**
         * Referenced by MeetingCallStatus when it reads its user list and its single user, so this
         * layout is part of that class's parcel format.
         */
        public static final Creator<UserStatus> CREATOR = new Creator<UserStatus>() {
            @Override
            public UserStatus createFromParcel(Parcel source) {
                return new UserStatus(source);
            }

            @Override
            public UserStatus[] newArray(int size) {
                return new UserStatus[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Two plain booleans, each written as one byte of 1 or 0.
            dest.writeByte(this.speechRequest ? (byte) 1 : (byte) 0);
            dest.writeByte(this.interactUser ? (byte) 1 : (byte) 0);
            dest.writeInt(this.order);
            // Both null and false write 0 here, so the reader cannot tell them apart; only a
            // non-null true writes 1.
            dest.writeByte(this.speeching != null && this.speeching ? (byte) 1 : (byte) 0);
            dest.writeString(this.attendanceStatus);
            dest.writeString(this.userId);
            dest.writeString(this.userName);
            // 0 表示 null，1 表示 true，2 表示 false
            dest.writeByte((byte) (this.hasExternalDisplayDevice == null ? 0 : this.hasExternalDisplayDevice ? 1 : 2));
        }
    }
}
