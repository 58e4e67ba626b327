/*
 * Response holder for the users a camera is shared with: BaseResult plus a total and a user list.
 * Each UsersBean has setters for all its fields but getters only for GUID, TEL and name.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 摄像头已分享的用户（UMS getCameraShareUser）
 */
public class CameraShareUserEntity extends BaseResult {
    /**
     * Stored apart from users; nothing here ties it to the list's size.
     */
    private int total;
    private List<UsersBean> users;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * One user the camera is shared with; the power, type, region, district, short GUID and
     * meeting fields are stored but have no getter here.
     */
    public static class UsersBean {
        private int callPower;
        private int customerType;
        private String districtCode;
        private int type;
        private int monitorPower;
        private String regionGUID;
        private String GUID;
        private String shortGUID;
        private int startMeeting;
        private String TEL;
        private String name;

        public void setCallPower(int callPower) {
            this.callPower = callPower;
        }

        public void setCustomerType(int customerType) {
            this.customerType = customerType;
        }

        public void setDistrictCode(String districtCode) {
            this.districtCode = districtCode;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMonitorPower(int monitorPower) {
            this.monitorPower = monitorPower;
        }

        public void setRegionGUID(String regionGUID) {
            this.regionGUID = regionGUID;
        }

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public void setShortGUID(String shortGUID) {
            this.shortGUID = shortGUID;
        }

        public void setStartMeeting(int startMeeting) {
            this.startMeeting = startMeeting;
        }

        public String getTEL() {
            return TEL;
        }

        public void setTEL(String TEL) {
            this.TEL = TEL;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
