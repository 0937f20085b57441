/*
 * Checks AppView as the example starts it for Admin: without a pack the table lists the root
 * entries of EP_APP, drilling into group 010 lists its children, and the favorites button lists
 * nothing.
 */
import static com.solrolin.epbalp.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solrolin.epbalp.AppView;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

/** AppView as AppViewExample starts it for Admin, whose user, location and organisation have no pack. */
class AppViewExampleAdminTest {

    @Test
    void withoutAPackAppViewListsEpAppAndNoFavorites() throws Exception {
        // start() returns once the example's window is built and shown, so the AppView and its
        // table can be looked up at once.
        final JFrame frame = AppViewExampleTest.start();
        final JTable appTable = find(find(frame, AppView.class), JTable.class);
        assertEquals(List.of("010", "060", "900"), AppViewExampleTest.ids(appTable));
        assertEquals("Sales and Distribution", AppViewExampleTest.render(appTable, 1).get(3).getText());
        // Group 010 holds SYSCFG and SYSSET, and EPBALP is left out of it.
        AppViewExampleTest.doubleClick(appTable, "010");
        assertEquals(List.of("SYSCFG", "SYSSET"), AppViewExampleTest.ids(appTable), "not the internal EPBALP");
        // Component 0 of the path toolbar is the favorites button, and with no pack there are no
        // favorites to list.
        AppViewExampleTest.click(find(frame, JToolBar.class).getComponent(0));
        assertEquals(List.of(), AppViewExampleTest.ids(appTable));
    }
}
