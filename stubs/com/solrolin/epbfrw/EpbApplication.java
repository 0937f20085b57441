/*
 * Stand-in for the EPB framework's EpbApplication: a running EPB application. Not the maker's code.
 */
package com.solrolin.epbfrw;

import java.awt.Container;

public interface EpbApplication {

    /** The application's window, a JFrame or a JInternalFrame. */
    Container getApplicationView();
}
