/*
 * Stand-in for the EPB client framework's NotificationCenter. Not the maker's code:
 * the client pushes a notification (on the event thread) and every listener is told.
 */
package com.epb.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationCenter {

    private static final NotificationCenter INSTANCE = new NotificationCenter();
    private final List<NotificationCenterListener> listeners = new CopyOnWriteArrayList<>();

    private NotificationCenter() {
    }

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public void addNotificationCenterListener(NotificationCenterListener listener) {
        listeners.add(listener);
    }

    public void pushNotification(Notification notification) {
        listeners.forEach(listener -> listener.notificationPushed(notification));
    }
}
