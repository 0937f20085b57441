/*
 * Stand-in for the EPB framework's EP_APP entity: one application or group of applications.
 * Not the maker's code: a plain bean that LocalPersistence fills by column label.
 */
package com.epb.pst.entity;

public class EpApp {

    private String appId;
    private String refAppId;
    private String appCode;
    private String appName;
    private Character appType;
    private String appUrl;
    private String imgUrl;
    private Character internal;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRefAppId() {
        return refAppId;
    }

    public void setRefAppId(String refAppId) {
        this.refAppId = refAppId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Character getAppType() {
        return appType;
    }

    public void setAppType(Character appType) {
        this.appType = appType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Character getInternal() {
        return internal;
    }

    public void setInternal(Character internal) {
        this.internal = internal;
    }
}
