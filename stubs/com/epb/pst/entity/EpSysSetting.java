/*
 * Stand-in for the EPB framework's EP_SYS_SETTING entity (one system setting).
 * Not the maker's code: a plain bean that LocalPersistence fills by column label.
 */
package com.epb.pst.entity;

public class EpSysSetting {

    private String setString;

    public String getSetString() {
        return setString;
    }

    public void setSetString(String setString) {
        this.setString = setString;
    }
}
