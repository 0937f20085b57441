/*
 * Stand-in for the EPB framework's EP_APP_LANG entity: an application's name in one charset.
 * Not the maker's code: a plain bean that LocalPersistence fills by column label.
 */
package com.epb.pst.entity;

public class EpAppLang {

    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
