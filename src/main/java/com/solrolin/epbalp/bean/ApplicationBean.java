/*
 * Holds one application's record as seven mutable string fields, filled through setters with no
 * validation, so any field may be null until set; toString joins the id, code and name into one
 * space-separated line.
 */
package com.solrolin.epbalp.bean;

public class ApplicationBean {

    private String appId;
    private String appCode;
    private String appType;
    private String refAppId;
    private String appName;
    private String appUrl;
    private String imgUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getRefAppId() {
        return refAppId;
    }

    public void setRefAppId(String refAppId) {
        this.refAppId = refAppId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** The text that the launch panel's search matches: id, code and name. */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text "null", so appId "A1", an unset
        // appCode and appName "Sales" give "A1 null Sales", and a search for "null" would match
        // it.
        return appId + " " + appCode + " " + appName;
    }
}
