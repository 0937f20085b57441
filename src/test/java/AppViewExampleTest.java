/*
 * Drives the three panels of AppViewExample with synthetic mouse events and button clicks on the
 * event thread, then checks table rows, rendered labels, path buttons, opened frames and
 * EP_APP_PACK rows. The example is started once for DEMO with two notifications, and the frame and
 * its AppView table are shared by all tests. So each test that uses the application table first
 * clicks a path toolbar button to reach a known level (component 2 for the root, component 0 for
 * favorites) instead of relying on the level an earlier test left. AppViewExampleAdminTest reuses
 * the static helpers.
 */
import static com.solrolin.epbalp.TestSupport.close;
import static com.solrolin.epbalp.TestSupport.find;
import static com.solrolin.epbalp.TestSupport.findAll;
import static com.solrolin.epbalp.TestSupport.frames;
import static com.solrolin.epbalp.TestSupport.onEdt;
import static com.solrolin.epbalp.TestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.epb.framework.ApplicationHome;
import com.epb.framework.ApplicationPool;
import com.epb.framework.Notification;
import com.epb.persistence.LocalPersistence;
import com.epb.pst.entity.EpApp;
import com.epb.pst.entity.EpAppPack;
import com.solrolin.epbalp.AppView;
import com.solrolin.epbalp.NotificationView;
import com.solrolin.epbalp.RecentView;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The panels the EPB client hosts, joined as AppViewExample joins them, for user DEMO (pack DEMO). */
class AppViewExampleTest {

    /**
     * Long enough that the notification view wraps it, which the row-height check in the last test
     * relies on.
     */
    private static final String LONG_MESSAGE = "A message long enough to wrap over several lines of the notification view, "
            + "as the client pushes them when something needs the user's attention.";
    /**
     * Set once in startDemo and shared by every test.
     */
    private static JFrame frame;
    private static JTable appTable;

    static {
        // MouseEvent is initialized before any window shows: its initializer takes the X11 toolkit's lock, so
        // initializing it on the event thread while the toolkit thread creates the first one deadlocks the two
        try {
            Class.forName(MouseEvent.class.getName());
        } catch (ClassNotFoundException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    /** Starts the example for the user in the first argument (default Admin); its window. */
    static JFrame start(String... args) throws Exception {
        // main returns only after invokeAndWait has built the window and made it visible, so the
        // frame can be looked up straight away.
        AppViewExample.main(args);
        // The title follows the example's own rule: the first argument, else Admin.
        return frames("EPB - " + (args.length > 0 ? args[0] : "Admin")).get(0);
    }

    @BeforeAll
    static void startDemo() throws Exception {
        // split with limit 2 keeps everything after the first colon. So "Hello:Short message"
        // becomes title Hello with message "Short message", and the leading colon gives the long
        // message an empty title.
        frame = start("DEMO", "Hello:Short message", ":" + LONG_MESSAGE);
        appTable = find(find(frame, AppView.class), JTable.class);
    }

    /**
     * Serves both the application and the recent tables. In each of them column 0 holds the EpApp
     * itself, and the rows are read in display order.
     */
    static List<String> ids(JTable table) {
        final List<String> ids = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            ids.add(((EpApp) table.getValueAt(row, 0)).getAppId());
        }
        return ids;
    }

    /** Copies of the labels of the row's cell as the table renders it (the table reuses one cell view). */
    static List<JLabel> render(JTable table, int row) throws Exception {
        // prepareRenderer hands back the one cell view, configured for this row, so each label's
        // text, icon, alignment and opacity is copied before another row reconfigures it. The list
        // follows the depth-first component order: for applications position 1 is the id, 2 the
        // code, 3 the name, 4 the favorite star and 5 the open marker.
        return onEdt(() -> findAll(table.prepareRenderer(table.getCellRenderer(row, 0), row, 0), JLabel.class).stream().map(label -> {
            final JLabel copy = new JLabel(label.getText(), label.getIcon(), label.getHorizontalAlignment());
            copy.setOpaque(label.isOpaque());
            return copy;
        }).collect(Collectors.toList()));
    }

    /**
     * Selects the row first, then dispatches a single event 5 pixels inside the row's first cell.
     * A popup trigger is sent as button 3, anything else as button 1.
     */
    static void mouse(JTable table, int row, int id, int clickCount, boolean popupTrigger) throws Exception {
        onEdt(() -> {
            final Rectangle cell = table.getCellRect(row, 0, true);
            table.setRowSelectionInterval(row, row);
            table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5,
                    clickCount, popupTrigger, popupTrigger ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
            return null;
        });
    }

    static void doubleClick(JTable table, String appId) throws Exception {
        // The row is found by id on each call because the rows change as the view drills in or
        // out.
        mouse(table, ids(table).indexOf(appId), MouseEvent.MOUSE_CLICKED, 2, false);
    }

    /**
     * Only for JButton components. doClick runs the button's action listeners right away, here on
     * the event thread.
     */
    static void click(Component button) throws Exception {
        onEdt(() -> {
            ((JButton) button).doClick();
            return null;
        });
    }

    /** Right-clicks the application's row and chooses the popup item. */
    static void popup(String appId, String item) throws Exception {
        // Switches to the Applications tab so the table is showing when the right-click brings up
        // its menu. The search below only takes showing menus.
        onEdt(() -> {
            find(frame, JTabbedPane.class).setSelectedIndex(0);
            return null;
        });
        mouse(appTable, ids(appTable).indexOf(appId), MouseEvent.MOUSE_PRESSED, 1, true);
        onEdt(() -> {
            // Every window is searched because the popup may sit in its own window or inside the
            // frame. The first showing menu is taken.
            final JPopupMenu popupMenu = Arrays.stream(Window.getWindows()).flatMap(window -> findAll(window, JPopupMenu.class).stream())
                    .filter(Component::isShowing).findFirst().get();
            // get() throws when no item has the given text, which fails the calling test.
            findAll(popupMenu, JMenuItem.class).stream().filter(menuItem -> item.equals(menuItem.getText())).findFirst().get().doClick();
            // Hides the menu so the next popup call does not find this one as the showing menu.
            popupMenu.setVisible(false);
            return null;
        });
    }

    /**
     * The AppView's first toolbar. Components 0 and 2 are buttons without text (favorites and
     * root), and from component 3 on each drilled-into level has a button showing its id; clicking
     * one returns to that level.
     */
    private static JToolBar pathToolBar() {
        return find(find(frame, AppView.class), JToolBar.class);
    }

    /**
     * Only the level buttons have text, so this gives the path from the root, e.g. [060, 060A]
     * after drilling into 060 and then 060A.
     */
    private static List<String> pathButtons() {
        return Arrays.stream(pathToolBar().getComponents()).filter(component -> component instanceof JButton)
                .map(component -> ((JButton) component).getText()).filter(text -> text != null && !text.isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Reads DEMO's row straight from the local database, so the check sees what the popup stored
     * rather than what the view shows. get(0) fails when no row exists.
     */
    private static Character favFlg(String appId) {
        return ((EpAppPack) LocalPersistence.getResultList(EpAppPack.class,
                "SELECT FAV_FLG FROM EP_APP_PACK WHERE PACK_ID = 'DEMO' AND APP_ID = ?", new Object[]{appId}).get(0)).getFavFlg();
    }

    @Test
    void appViewListsTheRootEntriesOfThePackWithIdCodeAndName() throws Exception {
        // Back to the root, whatever level an earlier test left.
        click(pathToolBar().getComponent(2));
        assertEquals(List.of("010", "060", "900"), ids(appTable));
        final List<JLabel> labels = render(appTable, 1);
        // Position 1 shows the id and position 3 the pack's name.
        assertEquals("060", labels.get(1).getText());
        assertNull(labels.get(2).getText(), "a code equal to the id is hidden");
        assertEquals("My Sales", labels.get(3).getText());
    }

    @Test
    void doubleClickingAGroupDrillsInAndThePathButtonsGoBack() throws Exception {
        click(pathToolBar().getComponent(2));
        doubleClick(appTable, "060");
        assertEquals(List.of("060A", "SAENQ"), ids(appTable));
        // 060A's code SADOC differs from its id, so it is shown.
        assertEquals("SADOC", render(appTable, 0).get(2).getText());
        doubleClick(appTable, "060A");
        assertEquals(List.of("SAINV", "SAORD"), ids(appTable));
        assertEquals(List.of("060", "060A"), pathButtons());
        assertNotNull(render(appTable, 1).get(4).getIcon(), "the favorite's star");
        // Component 3 is the 060 level button, so this goes back one level.
        click(pathToolBar().getComponent(3));
        assertEquals(List.of("060A", "SAENQ"), ids(appTable));
        assertEquals(List.of("060"), pathButtons());
        click(pathToolBar().getComponent(2));
        assertEquals(List.of("010", "060", "900"), ids(appTable));
        assertEquals(List.of(), pathButtons());
    }

    @Test
    void searchListsMatchesByIdCodeOrNameAndEmptyingReturnsToTheLevel() throws Exception {
        click(pathToolBar().getComponent(2));
        doubleClick(appTable, "060");
        doubleClick(appTable, "060A");
        click(pathToolBar().getComponent(3));
        final JTextField searchTextField = find(find(frame, AppView.class), JTextField.class);
        // Each pair is a search text and the single id expected. 'sadoc' finding 060A through its
        // code SADOC shows the match ignores case.
        for (String[] search : new String[][]{{"INV", "SAINV"}, {"sadoc", "060A"}, {"enquiry", "SAENQ"}}) {
            onEdt(() -> {
                searchTextField.setText(search[0]);
                return null;
            });
            assertEquals(List.of(search[1]), ids(appTable));
            assertEquals(List.of("060"), pathButtons(), "the level gone back from stays gone");
        }
        // Emptying the search lists the 060 level again, not the deeper 060A level visited before
        // going back.
        onEdt(() -> {
            searchTextField.setText("");
            return null;
        });
        assertEquals(List.of("060A", "SAENQ"), ids(appTable));
    }

    @Test
    void favoritesListsThePacksFavoriteApplications() throws Exception {
        // SAORD is DEMO's only favorite; the popup test below puts its flag back after changing
        // it.
        click(pathToolBar().getComponent(0));
        assertEquals(List.of("SAORD"), ids(appTable));
    }

    @Test
    void thePopupRemovesAndAddsAFavoriteAndTheStarFollows() throws Exception {
        click(pathToolBar().getComponent(0));
        // The popup writes FAV_FLG at once: 'N' after removing and 'Y' after adding back, which
        // leaves the data as the other tests expect.
        popup("SAORD", "Remove from favorites");
        assertEquals('N', favFlg("SAORD"));
        // SAORD stays listed in row 0 after removal, and only its star goes; the next popup call
        // depends on finding it there.
        assertNull(render(appTable, 0).get(4).getIcon());
        popup("SAORD", "Add to favorites");
        assertEquals('Y', favFlg("SAORD"));
        assertNotNull(render(appTable, 0).get(4).getIcon());
    }

    @Test
    void aViewForAnotherPackShowsTheNameAndStarOfThatPack() throws Exception {
        // Adds a pack OTHER that holds SAORD under its plain name and not as a favorite, and a
        // user OTHER who uses it.
        sql("INSERT INTO EP_APP_PACK (PACK_ID, APP_ID, APP_CODE, APP_NAME, APP_ENABLE, FAV_FLG) VALUES ('OTHER', 'SAORD', 'SAORD', 'Sales Order', 'Y', 'N')",
                "INSERT INTO EP_USER (USER_ID, PACK_ID, ADMIN_FLG) VALUES ('OTHER', 'OTHER', 'N')");
        // DEMO's view renders SAORD with its pack name and star first, so the checks on OTHER's
        // view below would catch any value carried over between views.
        click(pathToolBar().getComponent(0));
        final List<JLabel> demo = render(appTable, 0);
        assertEquals("My Sales Orders", demo.get(3).getText());
        assertNotNull(demo.get(4).getIcon());
        final JTable otherTable = find(onEdt(() -> new AppView(new ApplicationHome("EPBALP", "eng", "01", "01", "OTHER"))), JTable.class);
        final List<JLabel> other = render(otherTable, 0);
        assertEquals("Sales Order", other.get(3).getText(), "not the name that DEMO's view cached");
        assertNull(other.get(4).getIcon(), "not the star that DEMO's view cached");
    }

    @Test
    void thePopupOpensSettingsAndConfigsForTheApplication() throws Exception {
        click(pathToolBar().getComponent(0));
        // Settings open in a frame titled SYSSET - followed by the app id.
        popup("SAORD", "Go to settings");
        assertEquals(1, frames("SYSSET - SAORD").size());
        click(pathToolBar().getComponent(2));
        doubleClick(appTable, "060");
        // SAENQ is reached at the 060 level from the root, while the SYSSET frame for SAORD is
        // still open.
        popup("SAENQ", "Go to settings");
        assertEquals(1, frames("SYSSET - SAENQ").size(), "the open settings turn to the application chosen next");
        // Closed so later frames() lookups and tests start without it.
        close(frames("SYSSET - SAENQ").get(0));
        popup("SAENQ", "Go to configs");
        assertEquals(1, frames("SYSCFG - SAENQ").size());
        close(frames("SYSCFG - SAENQ").get(0));
    }

    @Test
    void doubleClickingAnApplicationShowsProgressAndMarksItWhileOpen() throws Exception {
        // The listener runs on the event thread while the test thread reads the list, so the list
        // is synchronized.
        final List<String> dialogs = Collections.synchronizedList(new ArrayList<>());
        // Records the title of each dialog as it opens, so the progress dialog is caught without
        // looking for it among the windows afterwards.
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog) {
                dialogs.add(((JDialog) event.getSource()).getTitle());
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        click(pathToolBar().getComponent(0));
        doubleClick(appTable, "SAORD");
        // Exactly one dialog opened during the double-click.
        assertEquals(List.of("Preparing application..."), dialogs);
        assertEquals(1, frames("SAORD").size());
        // The marker at position 5 turns opaque while the SAORD frame is open and clears once it
        // is closed.
        assertTrue(render(appTable, 0).get(5).isOpaque(), "the open marker");
        close(frames("SAORD").get(0));
        assertTrue(!render(appTable, 0).get(5).isOpaque());
    }

    @Test
    void recentViewListsEachOpenedApplicationOnceAndReopensIt() throws Exception {
        final JTable recentTable = find(find(frame, RecentView.class), JTable.class);
        // A home for DEMO like the example's, used to open SAENQ through the pool directly rather
        // than through AppView.
        final ApplicationHome home = new ApplicationHome("EPBALP", "eng", "01", "01", "DEMO");
        // Opening and closing twice checks that reopening keeps a single recent entry instead of
        // adding a second.
        for (int i = 0; i < 2; i++) {
            onEdt(() -> {
                ApplicationPool.getInstance().openApplication("SAENQ", home, null);
                return null;
            });
            close(frames("SAENQ").get(0));
        }
        assertEquals(1, Collections.frequency(ids(recentTable), "SAENQ"));
        final int row = ids(recentTable).indexOf("SAENQ");
        // A single click opens nothing and a double click opens SAENQ. A later single click leaves
        // that window as the only SAENQ frame.
        mouse(recentTable, row, MouseEvent.MOUSE_CLICKED, 1, false);
        assertEquals(List.of(), frames("SAENQ"), "a click opens nothing");
        mouse(recentTable, row, MouseEvent.MOUSE_CLICKED, 2, false);
        final JFrame saenq = frames("SAENQ").get(0);
        mouse(recentTable, row, MouseEvent.MOUSE_CLICKED, 1, false);
        assertSame(saenq, frames("SAENQ").get(0));
        assertEquals(1, frames("SAENQ").size());
        close(saenq);
    }

    @Test
    void notificationViewShowsTheNewestOnTopAndRowsGrowToFit() throws Exception {
        // Selects the notifications tab so that its table is showing before rows are rendered and
        // measured.
        final NotificationView notificationView = find(frame, NotificationView.class);
        onEdt(() -> {
            find(frame, JTabbedPane.class).setSelectedComponent(notificationView);
            return null;
        });
        final JTable notificationTable = find(notificationView, JTable.class);
        // Row 1 holds Hello, the first notification pushed, so the long one pushed after it is row
        // 0.
        assertEquals("Hello", ((Notification) notificationTable.getValueAt(1, 0)).getTitle());
        final List<JLabel> older = render(notificationTable, 1);
        assertEquals("Message", older.get(1).getText());
        // The title is shown after " - ". The long message had an empty title, so its label in row
        // 0 has no text.
        assertEquals(" - Hello", older.get(2).getText());
        assertNull(render(notificationTable, 0).get(2).getText());
        // Row heights are set per row, so the wrapped long message makes row 0 taller than row 1.
        assertTrue(notificationTable.getRowHeight(0) > notificationTable.getRowHeight(1), "the long message wraps");
    }
}
