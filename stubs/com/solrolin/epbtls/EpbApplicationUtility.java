/*
 * Stand-in for the EPB framework's EpbApplicationUtility. Not the maker's code: the queries run
 * through LocalPersistence; callEpbApplication stands in for the client starting another
 * EPB application and shows a plain window titled with its app code.
 */
package com.solrolin.epbtls;

import com.epb.persistence.LocalPersistence;
import com.solrolin.epbfrw.EpbApplication;
import com.solrolin.epbtls.internal.SplitPaneComponentReplacingPanel;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class EpbApplicationUtility {

    private EpbApplicationUtility() {
    }

    /** The beans of the query's rows; null when the query fails. */
    public static List<?> getEntityBeanResultList(Class<?> entityBeanClass, String sql, List<?> parameters) {
        return LocalPersistence.getResultList(entityBeanClass, sql, parameters.toArray());
    }

    /** The bean of the query's first row, or null. */
    public static Object getSingleEntityBeanResult(Class<?> entityBeanClass, String sql, List<?> parameters) {
        final List<?> entityBeans = getEntityBeanResultList(entityBeanClass, sql, parameters);
        return entityBeans == null || entityBeans.isEmpty() ? null : entityBeans.get(0);
    }

    /** Each row a Vector of its values; null when the query fails. */
    public static List<?> getResultList(String sql, List<?> parameters) {
        return LocalPersistence.getResultList(Vector.class, sql, parameters.toArray());
    }

    /** Puts a SplitPaneComponentReplacingPanel around each side; maps each original side to its panel. */
    public static Map<Component, Component> customizeSplitPane(JSplitPane splitPane) {
        final Map<Component, Component> sideToPanel = new HashMap<>();
        final Component top = splitPane.getTopComponent();
        final Component bottom = splitPane.getBottomComponent();
        for (Component side : new Component[]{top, bottom}) {
            if (side != null) {
                sideToPanel.put(side, new SplitPaneComponentReplacingPanel(splitPane, side));
            }
        }
        splitPane.setTopComponent(sideToPanel.get(top));
        splitPane.setBottomComponent(sideToPanel.get(bottom));
        return sideToPanel;
    }

    public static EpbApplication callEpbApplication(String appCode, Map<String, Object> parameters, EpbApplication callerApplication) {
        final JFrame frame = new JFrame(appCode);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(400, 300);
        frame.setVisible(true);
        return () -> frame;
    }
}
