/*
 * Stand-in for the EPB framework's EpbSharedObjects: the session's organisation, location,
 * user, charset and application launch path. Not the maker's code.
 */
package com.solrolin.epbfrw;

import java.io.File;

public class EpbSharedObjects {

    private static String orgId;
    private static String locId;
    private static String userId;
    private static String charset;
    private static File applicationLaunchPath;

    private EpbSharedObjects() {
    }

    public static String getOrgId() {
        return orgId;
    }

    public static void setOrgId(String orgId) {
        EpbSharedObjects.orgId = orgId;
    }

    public static String getLocId() {
        return locId;
    }

    public static void setLocId(String locId) {
        EpbSharedObjects.locId = locId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        EpbSharedObjects.userId = userId;
    }

    public static String getCharset() {
        return charset;
    }

    public static void setCharset(String charset) {
        EpbSharedObjects.charset = charset;
    }

    public static void setApplicationLaunchPath(File applicationLaunchPath) {
        EpbSharedObjects.applicationLaunchPath = applicationLaunchPath;
    }
}
