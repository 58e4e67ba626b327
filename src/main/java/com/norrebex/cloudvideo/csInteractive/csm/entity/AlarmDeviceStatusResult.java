/*
 * Extends BaseResult with a per-camera list of DeviceListBean entries and a separate totalSize.
 * The two are set independently, and nothing here checks that totalSize matches the list length.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 用户各摄像头的告警开关状态
 */
public class AlarmDeviceStatusResult extends BaseResult {
    private int totalSize;
    private List<DeviceListBean> deviceList;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<DeviceListBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceListBean> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * One camera entry. alarm is kept as a raw int with no range check, and devcieGuid can be set
     * but not read back through this class.
     */
    public static class DeviceListBean {
        private String devcieGuid;
        private int alarm;
        private String sn;

        public void setDevcieGuid(String devcieGuid) {
            this.devcieGuid = devcieGuid;
        }

        public int getAlarm() {
            return alarm;
        }

        public void setAlarm(int alarm) {
            this.alarm = alarm;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
