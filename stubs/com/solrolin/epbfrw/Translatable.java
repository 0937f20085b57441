/*
 * Stand-in for the EPB framework's Translatable. Not the maker's code.
 */
package com.solrolin.epbfrw;

public interface Translatable {

    String getAppCode();
}
