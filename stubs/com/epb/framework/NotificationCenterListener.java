/*
 * Stand-in for the EPB client framework's NotificationCenterListener. Not the maker's code.
 */
package com.epb.framework;

public interface NotificationCenterListener {

    void notificationPushed(Notification notification);
}
