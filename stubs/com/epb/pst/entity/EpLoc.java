/*
 * Stand-in for the EPB framework's EP_LOC entity (a location).
 * Not the maker's code: a plain bean that LocalPersistence fills by column label.
 */
package com.epb.pst.entity;

public class EpLoc {

    private String packId;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }
}
