/*
 * Stand-in for the EPB client framework's Application. Not the maker's code.
 */
package com.epb.framework;

public interface Application {

    ApplicationHome getApplicationHome();
}
