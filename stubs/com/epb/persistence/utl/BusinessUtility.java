/*
 * Stand-in for the EPB framework's BusinessUtility. Not the maker's code.
 */
package com.epb.persistence.utl;

import com.epb.framework.ApplicationHome;
import com.epb.persistence.LocalPersistence;

import java.util.List;
import java.util.Vector;

public class BusinessUtility {

    private static final String PACK_ID_SQL =
            "SELECT COALESCE("
            + "(SELECT MAX(NULLIF(PACK_ID, '')) FROM EP_USER WHERE USER_ID = ?), "
            + "(SELECT MAX(NULLIF(PACK_ID, '')) FROM EP_LOC WHERE LOC_ID = ?), "
            + "(SELECT MAX(NULLIF(PACK_ID, '')) FROM EP_ORG WHERE ORG_ID = ?), "
            + "(SELECT MAX(NULLIF(SET_STRING, '')) FROM EP_SYS_SETTING WHERE SET_ID = 'SYS_PACKAGE'))";

    private BusinessUtility() {
    }

    /**
     * The pack of the home's user, else of its location, else of its organisation,
     * else system setting SYS_PACKAGE; null when none is set.
     */
    public static String getPackId(ApplicationHome applicationHome) {
        final List<Object> rows = LocalPersistence.getResultList(Vector.class, PACK_ID_SQL,
                new Object[]{applicationHome.getUserId(), applicationHome.getLocId(), applicationHome.getOrgId()});
        return rows == null || rows.isEmpty() ? null : (String) ((Vector<?>) rows.get(0)).get(0);
    }
}
