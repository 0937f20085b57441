/*
 * Stand-in for the EPB client framework's ApplicationPool, which opens EPB applications.
 * Not the maker's code: an "application" here is a plain window titled with its app code
 * (and the target application's code, as for SYSSET and SYSCFG), kept as open until it closes;
 * opened again for another target application, the open window turns to that one.
 */
package com.epb.framework;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ApplicationPool {

    private static final ApplicationPool INSTANCE = new ApplicationPool();
    private final List<ApplicationPoolListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, JFrame> openFrames = new ConcurrentHashMap<>();

    private ApplicationPool() {
    }

    public static ApplicationPool getInstance() {
        return INSTANCE;
    }

    public void addApplicationPoolListener(ApplicationPoolListener listener) {
        listeners.add(listener);
    }

    public boolean containsApplication(String appCode) {
        return openFrames.containsKey(appCode);
    }

    public void openApplication(String appCode, ApplicationHome clientApplicationHome, ApplicationHome targetApplicationHome) {
        final Runnable open = () -> {
            final String title = targetApplicationHome == null ? appCode : appCode + " - " + targetApplicationHome.getAppCode();
            final JFrame openFrame = openFrames.get(appCode);
            if (openFrame != null) {
                if (targetApplicationHome != null) {
                    openFrame.setTitle(title);
                }
                openFrame.setVisible(true);
                openFrame.toFront();
                return;
            }
            final ApplicationHome applicationHome = new ApplicationHome(appCode, clientApplicationHome.getCharset(),
                    clientApplicationHome.getLocId(), clientApplicationHome.getOrgId(), clientApplicationHome.getUserId());
            final Application application = () -> applicationHome;
            final JFrame frame = new JFrame(title);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.setSize(400, 300);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    openFrames.remove(appCode);
                    listeners.forEach(listener -> listener.applicationClosed(application));
                }
            });
            openFrames.put(appCode, frame);
            frame.setVisible(true);
            listeners.forEach(listener -> listener.applicationOpened(application));
        };
        if (SwingUtilities.isEventDispatchThread()) {
            open.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(open);
        } catch (InterruptedException | InvocationTargetException exception) {
            throw new IllegalStateException("error opening " + appCode, exception);
        }
    }
}
