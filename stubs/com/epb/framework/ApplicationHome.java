/*
 * Stand-in for the EPB client framework's ApplicationHome: who runs an application, and which one.
 * Not the maker's code.
 */
package com.epb.framework;

public class ApplicationHome {

    private final String appCode;
    private final String charset;
    private final String locId;
    private final String orgId;
    private final String userId;

    public ApplicationHome(String appCode, String charset, String locId, String orgId, String userId) {
        this.appCode = appCode;
        this.charset = charset;
        this.locId = locId;
        this.orgId = orgId;
        this.userId = userId;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getCharset() {
        return charset;
    }

    public String getLocId() {
        return locId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getUserId() {
        return userId;
    }
}
