package com.epb.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.epb.pst.entity.EpApp;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The bean filling that every query of epbalp rests on. */
class LocalPersistenceTest {

    @Test
    void beansAreFilledByColumnLabelAndAFailingQueryGivesNull() {
        final List<Object> epApps = LocalPersistence.getResultList(EpApp.class,
                "SELECT APP_ID, REF_APP_ID, APP_TYPE, INTERNAL, APP_ENABLE, 'x' AS NO_SUCH_PROPERTY FROM EP_APP WHERE APP_ID = ?",
                new Object[]{"SAORD"});
        final EpApp epApp = (EpApp) epApps.get(0);
        assertEquals("060A", epApp.getRefAppId());
        assertEquals('J', epApp.getAppType());
        assertEquals('N', epApp.getInternal());
        assertNull(epApp.getAppCode());
        assertNull(LocalPersistence.getResultList(EpApp.class, "SELECT * FROM NO_SUCH_TABLE", new Object[0]));
    }
}
