/*
 * Stand-in for the EPB client framework's BundleControl. Not the maker's code.
 */
package com.epb.framework;

import java.util.ResourceBundle;

public class BundleControl {

    private BundleControl() {
    }

    /** Finds a library's bundle, such as epbalp.properties, on the classpath. */
    public static ResourceBundle.Control getLibBundleControl() {
        return ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);
    }
}
