/*
 * Extends BaseResult with a list of DataBean server entries. Each entry holds a host, a host name,
 * three path strings and an enable flag.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 中心 UMS 下发的各服务器地址
 */
public class ServerAddressEntity extends BaseResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * All six fields are setter-only, so their values can be filled in but not read back through
     * this class; enable defaults to false.
     */
    public static class DataBean {
        private String hostName;
        private boolean enable;
        private String cpnspath;
        private String host;
        private String csmpath;
        private String umspath;

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setCpnspath(String cpnspath) {
            this.cpnspath = cpnspath;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setCsmpath(String csmpath) {
            this.csmpath = csmpath;
        }

        public void setUmspath(String umspath) {
            this.umspath = umspath;
        }
    }
}
