/*
 * Stand-in for the EPB framework's SplitPaneComponentReplacingPanel: the panel that
 * EpbApplicationUtility.customizeSplitPane puts around one side of a split pane. Not the maker's code.
 */
package com.solrolin.epbtls.internal;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SplitPaneComponentReplacingPanel extends JPanel {

    private final JSplitPane splitPane;

    public SplitPaneComponentReplacingPanel(JSplitPane splitPane, Component component) {
        super(new BorderLayout());
        this.splitPane = splitPane;
        add(component, BorderLayout.CENTER);
    }

    /** Moves the divider so that this side, the top or left one, takes just its preferred size. */
    public void shrink() {
        final boolean vertical = splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT;
        splitPane.setDividerLocation(vertical ? getPreferredSize().height : getPreferredSize().width);
    }
}
