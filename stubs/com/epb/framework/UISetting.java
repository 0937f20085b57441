/*
 * Stand-in for the EPB client framework's UISetting, the client's look settings. Not the maker's code.
 */
package com.epb.framework;

import java.awt.Color;

public class UISetting {

    private UISetting() {
    }

    public static Color getTableGridColor() {
        return new Color(230, 230, 230);
    }

    public static boolean isTableOpaque() {
        return false;
    }
}
