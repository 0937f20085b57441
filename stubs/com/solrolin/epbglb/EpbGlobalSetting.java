/*
 * Stand-in for the EPB framework's EpbGlobalSetting. Not the maker's code.
 */
package com.solrolin.epbglb;

import java.util.logging.Level;

public class EpbGlobalSetting {

    private EpbGlobalSetting() {
    }

    /** The level at which the EPB programs log the errors they catch. */
    public static Level getLoggingLevel() {
        return Level.WARNING;
    }
}
