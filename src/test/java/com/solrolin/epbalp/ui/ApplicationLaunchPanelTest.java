/*
 * Checks ApplicationLaunchPanel as its main method builds it for Admin: a tree of collapsible
 * panes, one per entry with a button, nested by group, filtered by search, and clicked to expand
 * groups or open one window per application. Each test starts a fresh panel and finds its window
 * among the showing ones, and all windows are disposed afterwards so the next test's lookups find
 * only its own. The tree is read back through the panes: the first component of each pane's
 * content is the entry's button, and its action holds the ApplicationBean under Action.DEFAULT.
 */
package com.solrolin.epbalp.ui;

import static com.solrolin.epbalp.TestSupport.capture;
import static com.solrolin.epbalp.TestSupport.close;
import static com.solrolin.epbalp.TestSupport.find;
import static com.solrolin.epbalp.TestSupport.findAll;
import static com.solrolin.epbalp.TestSupport.frames;
import static com.solrolin.epbalp.TestSupport.onEdt;
import static com.solrolin.epbalp.TestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrolin.epbalp.bean.ApplicationBean;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ApplicationLaunchPanelTest {

    private JFrame frame;
    private ApplicationLaunchPanel panel;

    /**
     * main prints while it builds, so its standard output is returned for the tests that check the
     * log. The window is the first showing one that contains the panel.
     */
    private String start() throws Throwable {
        final String printed = capture(false, () -> ApplicationLaunchPanel.main(new String[0]));
        frame = (JFrame) Arrays.stream(Window.getWindows())
                .filter(window -> window.isShowing() && !findAll(window, ApplicationLaunchPanel.class).isEmpty())
                .findFirst().get();
        panel = find(frame, ApplicationLaunchPanel.class);
        return printed;
    }

    @AfterEach
    void closeWindows() {
        // Disposes every window, including application frames the tests opened, so frames() in the
        // next test finds none of them.
        Arrays.stream(Window.getWindows()).forEach(Window::dispose);
    }

    /** The tree's buttons by app id, top to bottom. */
    private Map<String, JButton> buttons() {
        // A LinkedHashMap keeps the panes' depth-first order, which is the tree's order from top
        // to bottom.
        final Map<String, JButton> buttons = new LinkedHashMap<>();
        for (JXCollapsiblePane pane : findAll(panel, JXCollapsiblePane.class)) {
            final JButton button = (JButton) pane.getContentPane().getComponent(0);
            buttons.put(((ApplicationBean) button.getAction().getValue(Action.DEFAULT)).getAppId(), button);
        }
        return buttons;
    }

    /** The app ids of the entries shown (not collapsed). */
    private Set<String> shown() {
        final Set<String> shown = new TreeSet<>();
        for (JXCollapsiblePane pane : findAll(panel, JXCollapsiblePane.class)) {
            if (!pane.isCollapsed()) {
                shown.add(((ApplicationBean) ((JButton) pane.getContentPane().getComponent(0)).getAction().getValue(Action.DEFAULT)).getAppId());
            }
        }
        return shown;
    }

    private void click(String appId) throws Throwable {
        onEdt(() -> {
            buttons().get(appId).doClick();
            return null;
        });
    }

    /**
     * The icon's description holds its resource path; the part after the last slash is the file
     * name, e.g. defapp.png.
     */
    private static String iconName(JButton button) {
        final String description = ((ImageIcon) button.getIcon()).getDescription();
        return description.substring(description.lastIndexOf('/') + 1);
    }

    @Test
    void mainShowsTheRootGroupsOfAdminAndAReInitButton() throws Throwable {
        start();
        // Only the root groups start expanded.
        assertEquals(Set.of("010", "060", "900"), shown());
        // With the default display setting, a button shows the name followed by the id in
        // brackets.
        assertEquals("系统 [010]", buttons().get("010").getText());
        assertTrue(findAll(frame, JButton.class).stream().anyMatch(button -> "Re-Init".equals(button.getText())));
    }

    @Test
    void theTreeNestsByGroupDropsEmptyGroupsAndLeavesOutOrphans() throws Throwable {
        // Setting DISPAPPID to N drops the bracketed id from button text. The EMPTY group has no
        // children, and ORPHAN points at a group GONE that does not exist.
        sql("UPDATE EP_SYS_SETTING SET SET_STRING = 'N' WHERE SET_ID = 'DISPAPPID'",
                "INSERT INTO EP_APP (APP_ID, APP_CODE, APP_NAME, APP_TYPE, INTERNAL) VALUES ('EMPTY', 'EMPTY', 'Empty', 'G', 'N')",
                "INSERT INTO EP_APP (APP_ID, REF_APP_ID, APP_CODE, APP_NAME, APP_TYPE, INTERNAL) VALUES ('ORPHAN', 'GONE', 'ORPHAN', 'Orphan', 'J', 'N')");
        final String printed = start();
        final Map<String, JButton> buttons = buttons();
        // Depth first, so each group is followed by its children; EMPTY and ORPHAN are not there.
        assertEquals(List.of("010", "SYSCFG", "SYSSET", "060", "060A", "SAINV", "SAORD", "SAENQ", "900", "RPSAL"), new ArrayList<>(buttons.keySet()));
        // The left-out entry is logged as its group and id, separated by a tab.
        assertTrue(printed.contains("left out: 1") && printed.contains("GONE \t ORPHAN"), printed);
        assertEquals("系统", buttons.get("010").getText());
        // The left margin grows by 12 per level: 6 at the root, 18 one level down, 30 two levels
        // down.
        assertEquals(6, buttons.get("060").getMargin().left);
        assertEquals(18, buttons.get("060A").getMargin().left);
        assertEquals(30, buttons.get("SAORD").getMargin().left);
        // Groups get the pack icon and applications the app icon.
        assertEquals("defpack.png", iconName(buttons.get("060A")));
        assertEquals("defapp.png", iconName(buttons.get("SAORD")));
        // Puts the setting and EP_APP back for later tests.
        sql("UPDATE EP_SYS_SETTING SET SET_STRING = 'Y' WHERE SET_ID = 'DISPAPPID'", "DELETE FROM EP_APP WHERE APP_ID IN ('EMPTY', 'ORPHAN')");
    }

    @Test
    void clickingAGroupExpandsItThenCollapsesEverythingBelow() throws Throwable {
        start();
        // Expanding 060 shows its direct children only; 060A's own children stay hidden until it
        // is clicked.
        click("060");
        assertEquals(Set.of("010", "060", "900", "060A", "SAENQ"), shown());
        click("060A");
        assertEquals(Set.of("010", "060", "900", "060A", "SAENQ", "SAINV", "SAORD"), shown());
        // Collapsing 060 also collapses 060A below it, so expanding 060 again shows only its
        // direct children.
        click("060");
        assertEquals(Set.of("010", "060", "900"), shown());
        click("060");
        assertEquals(Set.of("010", "060", "900", "060A", "SAENQ"), shown());
    }

    @Test
    void searchShowsEntriesMatchingAllWordsWithAncestorsAndDescendants() throws Throwable {
        start();
        final JTextField searchTextField = find(panel, JTextField.class);
        onEdt(() -> {
            // '060a' matches 060A whatever the case. Its ancestor 060 and its children SAINV and
            // SAORD are shown with it.
            searchTextField.setText("060a");
            return null;
        });
        assertEquals(Set.of("060", "060A", "SAINV", "SAORD"), shown());
        onEdt(() -> {
            // Every word must match: 'sa' and 'INV' together keep SAINV and its ancestors, while
            // SAORD fails on INV.
            searchTextField.setText("sa INV");
            return null;
        });
        assertEquals(Set.of("060", "060A", "SAINV"), shown());
        onEdt(() -> {
            // The clear button is found by its icon file. Clicking it empties the text and goes
            // back to the root groups.
            findAll(panel, JButton.class).stream().filter(button -> button.getIcon() != null
                    && iconName(button).equals("emblem-unreadable.png")).findFirst().get().doClick();
            return null;
        });
        assertEquals("", searchTextField.getText());
        assertEquals(Set.of("010", "060", "900"), shown());
    }

    @Test
    void clickingAnApplicationOpensOneWindowUntilItIsClosed() throws Throwable {
        start();
        click("SAORD");
        final JFrame saord = frames("SAORD").get(0);
        // A second click on an application that is already open brings no new window.
        click("SAORD");
        assertEquals(List.of(saord), frames("SAORD"));
        close(saord);
        // Once the window is closed, a click opens a new frame.
        click("SAORD");
        assertEquals(1, frames("SAORD").size());
        assertNotSame(saord, frames("SAORD").get(0));
        onEdt(() -> {
            // launch by app id acts like the button: the second call keeps the single SAINV frame.
            panel.launch("SAINV");
            return null;
        });
        final JFrame sainv = frames("SAINV").get(0);
        onEdt(() -> {
            panel.launch("SAINV");
            return null;
        });
        assertSame(sainv, frames("SAINV").get(0));
        assertEquals(1, frames("SAINV").size());
    }

    @Test
    void reInitReloadsTheTreeForDemo() throws Throwable {
        start();
        // This SAORD frame, opened for Admin, stays open across Re-Init.
        click("SAORD");
        final JFrame adminSaord = frames("SAORD").get(0);
        onEdt(() -> {
            // Re-Init reloads the tree for DEMO, which has fewer entries and only 060 at the root.
            findAll(frame, JButton.class).stream().filter(button -> "Re-Init".equals(button.getText())).findFirst().get().doClick();
            return null;
        });
        assertEquals(List.of("060", "060A", "SAORD", "SAENQ"), new ArrayList<>(buttons().keySet()));
        assertEquals(Set.of("060"), shown());
        assertEquals("My Sales [060]", buttons().get("060").getText());
        // Clicked while the Admin frame is still open. After that frame closes, the frames left
        // are DEMO's, and a further click must not add to them.
        click("SAORD");
        close(adminSaord);
        final List<JFrame> demoSaord = frames("SAORD");
        click("SAORD");
        assertEquals(demoSaord, frames("SAORD"), "closing the window opened before Re-Init keeps track of the one opened after");
    }
}
