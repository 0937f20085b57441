/*
 * Does the EPB client's part for the panels it hosts: an ApplicationHome for the user in the
 * first argument (default Admin), a window with AppView, RecentView and NotificationView in
 * three tabs, and each further argument "title:message" pushed as a notification of type 0.
 */

import com.epb.framework.ApplicationHome;
import com.epb.framework.Notification;
import com.epb.framework.NotificationCenter;
import com.solrolin.epbalp.AppView;
import com.solrolin.epbalp.NotificationView;
import com.solrolin.epbalp.RecentView;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class AppViewExample {

    public static void main(String[] args) throws Exception {
        final String userId = args.length > 0 ? args[0] : "Admin";
        final ApplicationHome applicationHome = new ApplicationHome("EPBALP", "eng", "01", "01", userId);
        SwingUtilities.invokeAndWait(() -> {
            final JTabbedPane tabbedPane = new JTabbedPane();
            tabbedPane.addTab("Applications", new AppView(applicationHome));
            tabbedPane.addTab("Recent", new RecentView(applicationHome));
            tabbedPane.addTab("Notifications", new NotificationView(applicationHome));
            final JFrame frame = new JFrame("EPB - " + userId);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(tabbedPane);
            frame.setSize(360, 600);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            for (int i = 1; i < args.length; i++) {
                final String[] titleAndMessage = args[i].split(":", 2);
                NotificationCenter.getInstance().pushNotification(new Notification(0, titleAndMessage[0],
                        titleAndMessage.length > 1 ? titleAndMessage[1] : ""));
            }
        });
    }
}
