/*
 * Models a camera query result as a list of named groups, each holding cameras with a name, GUID,
 * play URL and icon URL, and makes the whole tree Parcelable. Writing starts with the BaseResult
 * fields through super, then the group list; each group writes its name and then its camera list,
 * and each camera writes its four strings. Reading walks the same tree through the nested CREATOR
 * objects in the same order, so every read sequence must mirror its write sequence.
 */
package com.norrebex.cloudvideo.csInteractive.dms.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.ArrayList;

/**
 * 摄像头列表查询结果
 */

public class GetDMSCamerasResult extends BaseResult {
    public static class DMSCamera implements Parcelable {
        /**
         * 摄像头名称
         */
        private String name;

        /**
         * 摄像头GUID
         */
        private String GUID;
        /**
         * 摄像头 视频播放地址
         */
        private String playUrl;

        /**
         * 摄像头 图标URL
         */
        private String iconUrl;

        public String getGUID() {
            return GUID;
        }

        /**
         * Returns this so the GUID can be set in a chained call; the other setters return void.
         */
        public DMSCamera setGUID(String GUID) {
            this.GUID = GUID;
            return this;
        }

        public DMSCamera() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        /**
         * Fields are read as name, playUrl, iconUrl, GUID, which matches writeToParcel below
         * rather than the order in which the fields are declared.
         */
        protected DMSCamera(Parcel in) {
            name = in.readString();
            playUrl = in.readString();
            iconUrl = in.readString();
            GUID = in.readString();
        }

        public static final Creator<DMSCamera> CREATOR = new Creator<DMSCamera>() {
            @Override
            public DMSCamera createFromParcel(Parcel in) {
                return new DMSCamera(in);
            }

            @Override
            public DMSCamera[] newArray(int size) {
                return new DMSCamera[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(playUrl);
            dest.writeString(iconUrl);
            dest.writeString(GUID);
        }
    }

    public static class DMSCameraGroup implements Parcelable {
        /**
         * 分组名称
         */
        private String groupName;

        /**
         * 分组下摄像头集合
         */
        private ArrayList<DMSCamera> cameras;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public ArrayList<DMSCamera> getCameras() {
            return cameras;
        }

        public void setCameras(ArrayList<DMSCamera> cameras) {
            this.cameras = cameras;
        }

        public DMSCameraGroup() {
        }

        protected DMSCameraGroup(Parcel in) {
            groupName = in.readString();
            // createTypedArrayList rebuilds each camera through DMSCamera.CREATOR. A null list
            // written by writeTypedList comes back as null, not as an empty list.
            cameras = in.createTypedArrayList(DMSCamera.CREATOR);
        }

        public static final Creator<DMSCameraGroup> CREATOR = new Creator<DMSCameraGroup>() {
            @Override
            public DMSCameraGroup createFromParcel(Parcel in) {
                return new DMSCameraGroup(in);
            }

            @Override
            public DMSCameraGroup[] newArray(int size) {
                return new DMSCameraGroup[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupName);
            // Counterpart of createTypedArrayList in the Parcel constructor; the group name must
            // stay written before the list.
            dest.writeTypedList(cameras);
        }
    }

    /**
     * Top-level camera groups. This stays null unless setList is called, and a null value survives
     * a parcel round trip unchanged.
     */
    private ArrayList<DMSCameraGroup> list;

    public ArrayList<DMSCameraGroup> getList() {
        return list;
    }

    public void setList(ArrayList<DMSCameraGroup> list) {
        this.list = list;
    }

    public GetDMSCamerasResult() {
    }

    /**
     * super(in) must run first because the BaseResult fields come before the group list in the
     * parcel, as writeToParcel lays them out.
     */
    protected GetDMSCamerasResult(Parcel in) {
        super(in);
        list = in.createTypedArrayList(DMSCameraGroup.CREATOR);
    }

    public static final Parcelable.Creator<GetDMSCamerasResult> CREATOR = new Parcelable.Creator<GetDMSCamerasResult>() {
        @Override
        public GetDMSCamerasResult createFromParcel(Parcel in) {
            return new GetDMSCamerasResult(in);
        }

        @Override
        public GetDMSCamerasResult[] newArray(int size) {
            return new GetDMSCamerasResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written before the list to match the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }
}
