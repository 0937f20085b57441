/*
 * Stand-in for the EPB client framework's Notification (type 0 is a message). Not the maker's code.
 */
package com.epb.framework;

public class Notification {

    private final int type;
    private final String title;
    private final String message;

    public Notification(int type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
