/*
 * Checks ApplicationReader against the local database: which pack a user resolves to, and which
 * applications, names, codes and types read returns for a user and charset. The reader takes its
 * user, location, organisation and charset from EpbSharedObjects, so each check sets those first.
 * The pack test changes the database and the shared ids step by step, then puts the rows back.
 */
package com.solrolin.epbalp.io;

import static com.solrolin.epbalp.TestSupport.capture;
import static com.solrolin.epbalp.TestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrolin.epbalp.bean.ApplicationBean;
import com.solrolin.epbfrw.EpbSharedObjects;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ApplicationReaderTest {

    /**
     * Sets the shared context the reader uses, then keys the beans by app id. toMap throws on a
     * duplicate id, so an app read twice fails the check here.
     */
    private static Map<String, ApplicationBean> read(String userId, String charset) {
        EpbSharedObjects.setOrgId("01");
        EpbSharedObjects.setLocId("01");
        EpbSharedObjects.setUserId(userId);
        EpbSharedObjects.setCharset(charset);
        return ApplicationReader.getInstance().read().stream()
                .collect(Collectors.toMap(ApplicationBean::getAppId, applicationBean -> applicationBean));
    }

    private static String printedPackId() throws Throwable {
        // The pack id is the last line main prints; \R splits on any kind of line break.
        final String[] lines = capture(false, () -> ApplicationReader.main(new String[0])).trim().split("\\R");
        return lines[lines.length - 1];
    }

    @Test
    void mainPrintsThePackOfTheUserElseLocationElseOrganisationElseSystem() throws Throwable {
        EpbSharedObjects.setUserId(null);
        EpbSharedObjects.setLocId(null);
        EpbSharedObjects.setOrgId(null);
        // With no user, location, organisation or system setting, main prints the string null.
        assertEquals("null", printedPackId());
        sql("INSERT INTO EP_SYS_SETTING (SET_ID, SET_STRING) VALUES ('SYS_PACKAGE', 'SYS')");
        assertEquals("SYS", printedPackId());
        EpbSharedObjects.setUserId("DEMO");
        EpbSharedObjects.setLocId("01");
        EpbSharedObjects.setOrgId("01");
        assertEquals("DEMO", printedPackId());
        EpbSharedObjects.setUserId("Admin");
        // Admin has no pack, and location 01 and organisation 01 have none yet, so the system pack
        // is used.
        assertEquals("SYS", printedPackId());
        sql("UPDATE EP_ORG SET PACK_ID = 'ORG'");
        assertEquals("ORG", printedPackId());
        sql("UPDATE EP_LOC SET PACK_ID = 'LOC'");
        assertEquals("LOC", printedPackId());
        // An empty PACK_ID on DEMO's row sends the lookup on to the location's pack.
        sql("UPDATE EP_USER SET PACK_ID = '' WHERE USER_ID = 'DEMO'");
        EpbSharedObjects.setUserId("DEMO");
        assertEquals("LOC", printedPackId(), "an empty pack is no pack");
        // Restores the rows this test changed, since the other tests read the same database.
        sql("DELETE FROM EP_SYS_SETTING WHERE SET_ID = 'SYS_PACKAGE'", "UPDATE EP_ORG SET PACK_ID = NULL",
                "UPDATE EP_LOC SET PACK_ID = NULL", "UPDATE EP_USER SET PACK_ID = 'DEMO' WHERE USER_ID = 'DEMO'");
    }

    @Test
    void anAdminWithoutPackGetsEveryNonInternalAppNamedInTheCharset() {
        // For the zhs charset SAORD gets its name in that charset, while its type J and group 060A
        // come from the application row.
        Map<String, ApplicationBean> beans = read("Admin", "zhs");
        assertEquals(Set.of("010", "SYSSET", "SYSCFG", "060", "060A", "SAORD", "SAINV", "SAENQ", "900", "RPSAL"), beans.keySet());
        assertEquals("销售订单", beans.get("SAORD").getAppName());
        assertEquals("J", beans.get("SAORD").getAppType());
        assertEquals("060A", beans.get("SAORD").getRefAppId());
        beans = read("Admin", "eng");
        assertEquals("Sales and Distribution", beans.get("060").getAppName());
        assertEquals("Sales Invoice", beans.get("SAINV").getAppName(), "no name in the charset: EP_APP's");
    }

    @Test
    void aUserWithPackGetsTheEnabledPackEntriesItsRolesGrantWithGroups() {
        final Map<String, ApplicationBean> beans = read("DEMO", "eng");
        // SAINV, SYSSET, SYSCFG and RPSAL are not among DEMO's entries.
        assertEquals(Set.of("010", "060", "060A", "SAORD", "SAENQ", "900"), beans.keySet());
        assertEquals("My Sales", beans.get("060").getAppName());
        assertEquals("Sales Documents", beans.get("060A").getAppName(), "no name in the charset: the pack's");
        // The pack's code SADOC is used as 060A's code.
        assertEquals("SADOC", beans.get("060A").getAppCode());
        assertEquals("G", beans.get("060A").getAppType());
        assertEquals("J", beans.get("SAENQ").getAppType());
    }

    @Test
    void anUnknownUserGetsAMessageAndNothing() throws Throwable {
        // A null user id is unknown. Both streams are captured so the message is found on either
        // of them.
        EpbSharedObjects.setUserId(null);
        // A one-element array lets the lambda hand the result out, because captured locals must be
        // effectively final.
        final List<?>[] beans = new List<?>[1];
        final String printed = capture(true, () -> beans[0] = ApplicationReader.getInstance().read());
        assertTrue(beans[0].isEmpty());
        assertTrue(printed.contains("No such user id: \"null\""), printed);
        // A user id with no row gives an empty result as well.
        assertTrue(read("NOBODY", "eng").isEmpty());
    }
}
