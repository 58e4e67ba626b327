/*
 * Server reply listing cameras that other users share with this user, on top of BaseResult's
 * result code. KanJiaBaoCameraGroupActivity reads only getCameras. It adds its shared-monitoring
 * group when that list is non-null and non-empty.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 别人分享给本用户的摄像头（UMS getUserCameraShareDetail）
 */
public class UserCameraShareDetailEntity extends BaseResult {
    /**
     * May be null when the reply has no cameras. Callers check it for null and for size before
     * use.
     */
    private List<CamerasBean> cameras;

    public List<CamerasBean> getCameras() {
        return cameras;
    }

    public void setCameras(List<CamerasBean> cameras) {
        this.cameras = cameras;
    }

    /**
     * One shared camera as described in the reply. It has only fields with getters and setters and
     * no logic.
     */
    public static class CamerasBean {
        private String cameraGUID;
        private int controlPower;
        private String imageUrl;
        private String networkType;
        private String nickName;
        private String password;
        private int recordPower;
        private String serialNum;
        /**
         * Kept separate from userGUID below, and each has its own getter.
         */
        private String shareUserGUID;
        private String shareUserTel;
        private String shareUserName;
        private String tel;
        private String userGUID;
        private int type;
        private String sipAddress;
        private int reviewPower;

        public String getCameraGUID() {
            return cameraGUID;
        }

        public void setCameraGUID(String cameraGUID) {
            this.cameraGUID = cameraGUID;
        }

        public int getControlPower() {
            return controlPower;
        }

        public void setControlPower(int controlPower) {
            this.controlPower = controlPower;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setRecordPower(int recordPower) {
            this.recordPower = recordPower;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public String getShareUserGUID() {
            return shareUserGUID;
        }

        public void setShareUserGUID(String shareUserGUID) {
            this.shareUserGUID = shareUserGUID;
        }

        public void setShareUserTel(String shareUserTel) {
            this.shareUserTel = shareUserTel;
        }

        public String getShareUserName() {
            return shareUserName;
        }

        public void setShareUserName(String shareUserName) {
            this.shareUserName = shareUserName;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getUserGUID() {
            return userGUID;
        }

        public void setUserGUID(String userGUID) {
            this.userGUID = userGUID;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSipAddress(String sipAddress) {
            this.sipAddress = sipAddress;
        }

        public void setReviewPower(int reviewPower) {
            this.reviewPower = reviewPower;
        }
    }
}
