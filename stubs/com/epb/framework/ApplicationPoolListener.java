/*
 * Stand-in for the EPB client framework's ApplicationPoolListener. Not the maker's code.
 */
package com.epb.framework;

public interface ApplicationPoolListener {

    void applicationOpened(Application application);

    void applicationClosed(Application application);
}
