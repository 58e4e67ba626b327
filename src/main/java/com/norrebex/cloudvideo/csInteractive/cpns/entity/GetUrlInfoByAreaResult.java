/*
 * Holds strings on top of BaseResult: a download URL, a package name, a module name, a bundle id,
 * and two set-top-box values. Each field is a plain String with a void setter and a getter, and
 * nothing checks or converts the values.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * Function: 通过areaid获取地址
 */
public class GetUrlInfoByAreaResult extends BaseResult {
    private String downloadUrl;
    private String packageName;
    private String ModuleName;
    private String bundleId;
    private String stbUrl; //机顶盒路径
    private String recvStr; //机顶盒地址

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }


    /**
     * The parameter name differs from the field only in case, so the assignment needs no this.
     */
    public void setModuleName(String moduleName) {
        ModuleName = moduleName;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setStbUrl(String stbUrl) {
        this.stbUrl = stbUrl;
    }

    public String getStbUrl() {
        return stbUrl;
    }

    public void setRecvStr(String recvStr) {
        this.recvStr = recvStr;
    }

    public String getRecvStr() {
        return recvStr;
    }
}
