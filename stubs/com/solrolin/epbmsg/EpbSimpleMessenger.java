/*
 * Stand-in for the EPB framework's EpbSimpleMessenger. Not the maker's code: it writes the message to System.err.
 */
package com.solrolin.epbmsg;

public class EpbSimpleMessenger {

    private EpbSimpleMessenger() {
    }

    public static void showSimpleMessage(String message) {
        System.err.println(message);
    }
}
