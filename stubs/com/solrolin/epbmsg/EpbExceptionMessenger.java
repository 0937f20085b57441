/*
 * Stand-in for the EPB framework's EpbExceptionMessenger. Not the maker's code: it writes the stack trace to System.err.
 */
package com.solrolin.epbmsg;

public class EpbExceptionMessenger {

    private EpbExceptionMessenger() {
    }

    public static void showExceptionMessage(Throwable throwable) {
        throwable.printStackTrace();
    }
}
