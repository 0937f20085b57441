/*
 * Stand-in for the EPB framework's EpbCommonQueryUtility. Not the maker's code.
 */
package com.solrolin.epbett.util;

import com.epb.pst.entity.EpSysSetting;
import com.solrolin.epbtls.EpbApplicationUtility;

import java.util.Arrays;

public class EpbCommonQueryUtility {

    private EpbCommonQueryUtility() {
    }

    /** EP_SYS_SETTING.SET_STRING of that SET_ID, or null. */
    public static String getSetting(String setId) {
        final EpSysSetting epSysSetting = (EpSysSetting) EpbApplicationUtility.getSingleEntityBeanResult(EpSysSetting.class,
                "SELECT SET_STRING FROM EP_SYS_SETTING WHERE SET_ID = ?", Arrays.asList(setId));
        return epSysSetting == null ? null : epSysSetting.getSetString();
    }
}
