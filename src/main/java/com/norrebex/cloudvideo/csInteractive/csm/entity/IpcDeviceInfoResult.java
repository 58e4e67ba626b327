/*
 * Extends BaseResult with three device strings: firmware, model and manufacturer. manufacturer has
 * only a setter, so callers can read back just firmware and model.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 摄像头设备信息
 */
public class IpcDeviceInfoResult extends BaseResult {
    private String firmware;
    private String model;
    private String manufacturer;

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
