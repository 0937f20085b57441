/*
 * Stand-in for the EPB framework's EP_APP_PACK entity: an application or group in a pack.
 * Not the maker's code: a plain bean that LocalPersistence fills by column label.
 */
package com.epb.pst.entity;

public class EpAppPack {

    private String appId;
    private String refAppId;
    private String appCode;
    private String appName;
    private Character favFlg;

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

    public Character getFavFlg() {
        return favFlg;
    }

    public void setFavFlg(Character favFlg) {
        this.favFlg = favFlg;
    }
}
