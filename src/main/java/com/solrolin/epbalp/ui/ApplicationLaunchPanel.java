/*
 * Shows a searchable, indented tree of ApplicationBean records and launches or focuses
 * applications from it. The tree comes from a flat list in which each bean's refAppId names its
 * parent's appId. initialize builds the list depth-first into a single column of collapsible rows
 * in contentPanel. Each row holds one button whose Action carries its bean under Action.DEFAULT,
 * and every later walk (toggle, collapse, filter, expandUp, expandDown, launch by code) reads the
 * bean back from that slot. Search-field edits drive updateFilter, which restores the default
 * collapsed state or reopens matching rows with their ancestors and descendants. Launched
 * applications are cached by app code until their window closes, so a repeat launch brings the
 * existing window forward.
 */
package com.solrolin.epbalp.ui;

import com.solrolin.epbalp.bean.ApplicationBean;
import com.solrolin.epbett.util.EpbCommonQueryUtility;
import com.solrolin.epbfrw.EpbApplication;
import com.solrolin.epbfrw.Translatable;
import com.solrolin.epbglb.EpbGlobalSetting;
import com.solrolin.epbmsg.EpbExceptionMessenger;
import com.solrolin.epbmsg.EpbSimpleMessenger;
import com.solrolin.epbtls.EpbApplicationUtility;
import com.solrolin.epbtls.internal.SplitPaneComponentReplacingPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.VerticalLayout;

/**
 * Panel holding the search field above the tree; it implements Translatable so the framework can
 * identify it by a fixed application code.
 */
public class ApplicationLaunchPanel extends javax.swing.JPanel implements Translatable {

    public static final String MSG_ID_1 = "Favorites";

    /**
     * Gives the framework the fixed code under which this panel's texts are looked up.
     */
    @Override
    public String getAppCode() {
        return "EPBALP";
    }

    /**
     * Rebuilds the tree from scratch and can be called again, as the Re-Init button in main does.
     * The passed list is modified: every bean that build placed is removed from it, so what
     * remains are beans whose refAppId chain never reaches a root. Those leftovers are printed to
     * standard output. A bean counts as placed even if build later dropped its row for having no
     * children. Pass a list whose contents may be changed.
     */
    public void initialize(List<ApplicationBean> applicationBeans) {
        try {
            // Clearing the cache means windows opened before a re-initialization are no longer
            // found, so launching the same code again opens a new instance.
            appCodeToEpbApplicationMapping.clear();
            contentPanel.removeAll();
            List<ApplicationBean> addUps = new ArrayList<>();
            // A null parent starts at the roots, the beans whose refAppId is null or empty.
            build(null, applicationBeans, 0, addUps);
            // Removal uses ApplicationBean's equals, so its definition of equality decides which
            // beans count as placed.
            applicationBeans.removeAll(addUps);
            if (!applicationBeans.isEmpty()) {
                System.out.println("left out: " + applicationBeans.size());
                System.out.println("refAppId \t appId");
                for (ApplicationBean applicationBean : applicationBeans) {
                    System.out.println(applicationBean.getRefAppId() + " \t " + applicationBean.getAppId());
                }
            }
            // Rows were added and removed outside a layout pass, so layout and painting must be
            // requested explicitly.
            revalidate();
            repaint();
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Finds the first row whose bean has this app code and launches it, whatever its app type. A
     * null code or a code with no row does nothing. Only beans that still have a row can be found,
     * so a childless non-"J" bean dropped by build is unreachable here.
     */
    public void launch(String appCode) {
        try {
            //invoking application
            if (appCode == null) {
                return;
            }
            for (Component component : contentPanel.getComponents()) {
                // Every child of contentPanel is a JXCollapsiblePane with its button at index 0.
                // The casts rely on build being the only code that adds to contentPanel.
                JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) component;
                JButton button = (JButton) collapsiblePane.getContentPane().getComponent(0);
                Action action = button.getAction();
                // The bean is read back from the Action.DEFAULT slot that buildAction filled.
                ApplicationBean applicationBean = (ApplicationBean) action.getValue(Action.DEFAULT);
                if (appCode.equals(applicationBean.getAppCode())) {
                    launch(applicationBean);
                    return;
                }
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Must run after initComponents because it uses the split pane and content panel. It lets the
     * shared utility rework the split pane, looks up the wrapper created for upperPanel and
     * shrinks it. It then replaces contentPanel's form layout with a zero-gap vertical stack, so
     * rows sit directly under one another.
     */
    private void postInit() {
        try {
            Map<Component, Component> map = EpbApplicationUtility.customizeSplitPane(splitPane);
            // The cast assumes the utility's map has a SplitPaneComponentReplacingPanel entry
            // keyed by upperPanel.
            SplitPaneComponentReplacingPanel splitPaneComponentReplacingPanel = (SplitPaneComponentReplacingPanel) map.get(upperPanel);
            splitPaneComponentReplacingPanel.shrink();
            contentPanel.setLayout(new VerticalLayout(0));
            // A unit increment of one row height (23 px) makes each arrow click scroll exactly one
            // row.
            scrollPane.getVerticalScrollBar().setUnitIncrement(ITEM_HEIGHT);
            // All three document callbacks go to updateFilter, so typing, deleting and setText
            // each recompute which rows are open.
            searchTextField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    updateFilter(e);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    updateFilter(e);
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    updateFilter(e);
                }
            });
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Adds rows in depth-first order: each matching bean's row is appended and then its subtree
     * directly below it, so panel order puts every parent before its descendants. Each level
     * rescans the whole list. before and after bracket the recursion to see whether any child row
     * survived. A non-"J" bean with no surviving child is removed, and because removal works
     * bottom-up, chains of empty groups vanish too. Example: group A (appId 1) holds group B
     * (refAppId 1) with no children. B is added and removed, so A's count after equals before and
     * A is removed as well.
     */
    private void build(ApplicationBean parentApplicationBean, List<ApplicationBean> applicationBeans, int depth, List<ApplicationBean> addUps) {
        try {
            // For the root pass the empty string is the target, so beans with null or empty
            // refAppId match at depth 0.
            String parentApplicationBeanAppId = parentApplicationBean == null ? "" : parentApplicationBean.getAppId();
            for (int i = 0; i < applicationBeans.size(); i++) {
                ApplicationBean applicationBean = applicationBeans.get(i);
                // A null refAppId is mapped to "" so equals can be called on it and root beans
                // join the root pass.
                String refAppId = applicationBean.getRefAppId() == null ? "" : applicationBean.getRefAppId();
                if (refAppId.equals(parentApplicationBeanAppId)) {
                    JXCollapsiblePane collapsiblePane = buildCollapsiblePane(applicationBean, depth);
                    contentPanel.add(collapsiblePane);
                    // Recorded before the empty-group check, so a bean whose row is removed still
                    // counts as placed for initialize.
                    addUps.add(applicationBean);
                    // Counted after this bean's own row was added, so only rows added by the
                    // recursion change the difference.
                    int before = contentPanel.getComponentCount();
                    build(applicationBean, applicationBeans, depth + 1, addUps);
                    int after = contentPanel.getComponentCount();
                    // "J"-type beans keep their row even with no children, because clicking them
                    // launches rather than expands.
                    if (after == before && !"J".equals(applicationBean.getAppType())) {
                        contentPanel.remove(collapsiblePane);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Wraps one bean's button in a collapsible row. Indentation comes from the left margin, 6 +
     * depth × 12 px: depth 0 gives 6 px and depth 2 gives 30 px. Rows of beans with a non-blank
     * refAppId start collapsed, so at first only root rows show.
     */
    private JXCollapsiblePane buildCollapsiblePane(final ApplicationBean applicationBean, int depth) {
        try {
            Action action = buildAction(applicationBean);
            final JButton button = new JButton(action);
            button.setPreferredSize(new Dimension(120, ITEM_HEIGHT));
            button.setIconTextGap(ICON_TEXT_GAP);
            button.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
            button.setFocusPainted(false);
            button.setFont(PLAIN_FONT);
            button.setMargin(new Insets(2, 6 + depth * TAB_WIDTH, 2, 0));
            // Bold while the pointer is over the button and plain again on exit, as a hover
            // highlight.
            button.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    button.setFont(BOLD_FONT);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    button.setFont(PLAIN_FONT);
                }
            });

            JXCollapsiblePane collapsiblePane = new JXCollapsiblePane();
            collapsiblePane.setPreferredSize(new Dimension(120, ITEM_HEIGHT));
            collapsiblePane.getContentPane().add(button);
            if (hasParent(applicationBean)) {
                // Animation is off while the initial state is set so it applies at once, then back
                // on so user toggles animate.
                collapsiblePane.setAnimated(false);
                collapsiblePane.setCollapsed(true);
                collapsiblePane.setAnimated(true);
            }
            return collapsiblePane;
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
            return null;
        }
    }

    /**
     * The click behaviour is decided by app type: "J" beans launch, all others open or close their
     * direct children. The bean stored under Action.DEFAULT is the key every tree walk uses to map
     * a row back to its record. The name also serves as the tooltip.
     */
    private Action buildAction(final ApplicationBean applicationBean) {
        try {
            Action action = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if ("J".equals(applicationBean.getAppType())) {
                        launch(applicationBean);
                    } else {
                        toggle(applicationBean);
                    }
                }
            };
            String name = buildName(applicationBean);
            Icon icon = buildIcon(applicationBean);
            action.putValue(Action.NAME, name);
            action.putValue(Action.SHORT_DESCRIPTION, name);
            action.putValue(Action.SMALL_ICON, icon);
            action.putValue(Action.DEFAULT, applicationBean);
            return action;
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
            return null;
        }
    }

    private String buildName(ApplicationBean applicationBean) {
        try {
            // The id is appended only when the DISPAPPID setting equals "Y". For example, name
            // "Sales" with id "S01" shows as "Sales [S01]".
            return "Y".equals(displayAppId) ? applicationBean.getAppName() + " [" + applicationBean.getAppId() + "]" : applicationBean.getAppName();
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
            return null;
        }
    }

    /**
     * Only root beans of type "G" look for their own image, at resources/<appCode>.png. When that
     * is absent (getResource yields null), or the bean is not such a root, "J" beans get the
     * default application icon and all others the package icon. The root test here checks for an
     * empty string without trimming, unlike hasParent.
     */
    private Icon buildIcon(ApplicationBean applicationBean) {
        try {
            URL imgUrl;
            if (applicationBean.getRefAppId() == null || applicationBean.getRefAppId().length() == 0) {
                if ("G".equals(applicationBean.getAppType())) {
                    String path = "/com/solrolin/epbalp/ui/resources/" + applicationBean.getAppCode() + ".png";
                    imgUrl = this.getClass().getResource(path);
                } else {
                    imgUrl = null;
                }
            } else {
                imgUrl = null;
            }
            Icon imageIcon;
            if (imgUrl != null) {
                imageIcon = new javax.swing.ImageIcon(imgUrl);
            } else {
                imageIcon = "J".equals(applicationBean.getAppType()) ? DEFAULT_APPLICATION_ICON : DEFAULT_PACKAGE_ICON;
            }
            return imageIcon;
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
            return null;
        }
    }

    /**
     * True only when refAppId has non-whitespace characters. This decides a row's default
     * collapsed state in buildCollapsiblePane and reset.
     */
    private boolean hasParent(ApplicationBean applicationBean) {
        try {
            return applicationBean.getRefAppId() != null && applicationBean.getRefAppId().trim().length() != 0;
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
            return false;
        }
    }

    /**
     * Whitespace-only text counts as no filter, so typing spaces alone behaves like an empty
     * field.
     */
    private boolean hasValidFilterText(String text) {
        try {
            return text != null && text.trim().length() != 0;
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
            return false;
        }
    }

    /**
     * Ignored while filter text is present, so clicks cannot disturb filter results. For each
     * direct child it opens a collapsed row or closes an open one. Closing also closes that
     * child's whole open subtree, so reopening later shows only one level again.
     */
    private void toggle(ApplicationBean parentApplicationBean) {
        try {
            if (hasValidFilterText(searchTextField.getText())) {
                return;
            }
            for (Component component : contentPanel.getComponents()) {
                JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) component;
                JButton button = (JButton) collapsiblePane.getContentPane().getComponent(0);
                Action action = button.getAction();
                ApplicationBean applicationBean = (ApplicationBean) action.getValue(Action.DEFAULT);
                // Appending "" turns null into "null", letting null ids compare without a
                // NullPointerException and making two nulls equal.
                if ((applicationBean.getRefAppId() + "").equals(parentApplicationBean.getAppId() + "")) {
                    if (collapsiblePane.isCollapsed()) {
                        collapsiblePane.setCollapsed(false);
                    } else {
                        collapsiblePane.setCollapsed(true);
                        collapse(applicationBean);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Closes every open descendant of the given bean. It does not descend into rows already closed
     * and assumes their subtrees are closed too.
     */
    private void collapse(ApplicationBean parentApplicationBean) {
        try {
            for (Component component : contentPanel.getComponents()) {
                JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) component;
                JButton button = (JButton) collapsiblePane.getContentPane().getComponent(0);
                Action action = button.getAction();
                ApplicationBean applicationBean = (ApplicationBean) action.getValue(Action.DEFAULT);
                if ((applicationBean.getRefAppId() + "").equals(parentApplicationBean.getAppId() + "")) {
                    if (collapsiblePane.isCollapsed()) {
                        // no action
                    } else {
                        collapsiblePane.setCollapsed(true);
                        collapse(applicationBean);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Keeps one instance per app code. If the code is cached, its window is brought forward: a
     * JFrame is made visible and a JInternalFrame is selected. Otherwise the shared utility starts
     * the application with an empty parameter map. Only JFrame or JInternalFrame views are cached;
     * other or null views are not, so every launch of them starts a new instance.
     */
    private void launch(ApplicationBean applicationBean) {
        try {
            //check if the application already exists
            if (appCodeToEpbApplicationMapping.containsKey(applicationBean.getAppCode())) {
                EpbApplication epbApplication = appCodeToEpbApplicationMapping.get(applicationBean.getAppCode());
                if (epbApplication == null) {
                    EpbSimpleMessenger.showSimpleMessage("Logic leak from ApplicationLaunchPanel2, epbApplication runtime singleton control");
                    return;
                }
                // setVisible(true) also re-shows a frame that was hidden but not disposed, since
                // such a frame stays in the cache.
                if (epbApplication.getApplicationView() instanceof JFrame) {
                    ((JFrame) epbApplication.getApplicationView()).setVisible(true);
                } else if (epbApplication.getApplicationView() instanceof JInternalFrame) {
                    ((JInternalFrame) epbApplication.getApplicationView()).setSelected(true);
                }
                return;
            }
            String appCode = applicationBean.getAppCode();
            Map<String, Object> parameters = new HashMap<>();
            EpbApplication epbApplication = EpbApplicationUtility.callEpbApplication(appCode, parameters, null);
            if (epbApplication != null && epbApplication.getApplicationView() != null) {
                if (epbApplication.getApplicationView() instanceof JFrame
                        || epbApplication.getApplicationView() instanceof JInternalFrame) {
                    //put new application into runtime singleton
                    appCodeToEpbApplicationMapping.put(appCode, epbApplication);
                    if (epbApplication.getApplicationView() instanceof JFrame) {
                        ((JFrame) epbApplication.getApplicationView()).addWindowListener(new WindowAdapter() {
                            @Override
                            public void windowClosed(WindowEvent e) {
                                try {
                                    // The two-argument remove deletes only while the key still
                                    // maps to this exact instance. A later instance cached after
                                    // initialize cleared the map is not evicted when the old
                                    // window closes.
                                    appCodeToEpbApplicationMapping.remove(appCode, epbApplication);
                                } catch (Throwable t) {
                                    Logger.getLogger(getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
                                    EpbExceptionMessenger.showExceptionMessage(t);
                                }
                            }
                        });
                    } else if (epbApplication.getApplicationView() instanceof JInternalFrame) {
                        ((JInternalFrame) epbApplication.getApplicationView()).addInternalFrameListener(new InternalFrameAdapter() {
                            @Override
                            public void internalFrameClosed(InternalFrameEvent e) {
                                try {
                                    // Same conditional removal as for frames, triggered when the
                                    // internal frame is closed.
                                    appCodeToEpbApplicationMapping.remove(appCode, epbApplication);
                                } catch (Throwable t) {
                                    Logger.getLogger(getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
                                    EpbExceptionMessenger.showExceptionMessage(t);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Reads the whole document text on each change. Blank text restores the default tree; anything
     * else is split on single spaces. For example "inv  rep" gives "inv", "" and "rep", and filter
     * skips the empty token.
     */
    private void updateFilter(DocumentEvent e) {
        try {
            String text = e.getDocument().getText(0, e.getDocument().getLength());
            if (!hasValidFilterText(text)) {
                reset();
            } else {
                String[] tokens = text.split(TOKENIZER);
                filter(tokens);
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Restores the initial state without animation: roots open, all other rows closed. Any
     * expansion made by hand before filtering is lost.
     */
    private void reset() {
        try {
            for (Component component : contentPanel.getComponents()) {
                JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) component;
                JButton button = (JButton) collapsiblePane.getContentPane().getComponent(0);
                Action action = button.getAction();
                ApplicationBean applicationBean = (ApplicationBean) action.getValue(Action.DEFAULT);
                collapsiblePane.setAnimated(false);
                collapsiblePane.setCollapsed(hasParent(applicationBean));
                collapsiblePane.setAnimated(true);
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Works in two passes. First it closes every row instantly. Then it opens each row whose
     * bean's upper-cased toString contains every non-blank token, a case-insensitive AND, along
     * with its ancestors and all descendants. For example, tokens "inv" and "rep" match a bean
     * whose text has both. Which fields are searched depends on ApplicationBean.toString.
     */
    private void filter(String[] tokens) {
        try {
            for (Component component : contentPanel.getComponents()) {
                JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) component;
                if (!collapsiblePane.isCollapsed()) {
                    collapsiblePane.setAnimated(false);
                    collapsiblePane.setCollapsed(true);
                    collapsiblePane.setAnimated(true);
                }
            }
            for (Component component : contentPanel.getComponents()) {
                JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) component;
                JButton button = (JButton) collapsiblePane.getContentPane().getComponent(0);
                Action action = button.getAction();
                ApplicationBean applicationBean = (ApplicationBean) action.getValue(Action.DEFAULT);
                // Upper-casing uses the default locale, and tokens are upper-cased the same way
                // below.
                String uppercasedPlainString = applicationBean.toString().toUpperCase();
                boolean contains = true;
                for (String token : tokens) {
                    if (token.trim().length() != 0 && !uppercasedPlainString.contains(token.toUpperCase())) {
                        contains = false;
                        break;
                    }
                }
                // A row already opened by an earlier match is skipped together with its expandUp
                // and expandDown calls.
                if (contains && collapsiblePane.isCollapsed()) {
                    collapsiblePane.setAnimated(false);
                    collapsiblePane.setCollapsed(false);
                    collapsiblePane.setAnimated(true);
                    expandUp(applicationBean);
                    expandDown(applicationBean);
                }
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Climbs the parent chain by matching rows whose appId equals the child's refAppId, opening
     * each closed one and recursing. It stops at an ancestor that is already open. A root's null
     * refAppId becomes "null" and normally matches no row.
     */
    private void expandUp(ApplicationBean childApplicationBean) {
        try {
            String childApplicationBeanRefAppId = (childApplicationBean.getRefAppId()) + "";
            for (Component component : contentPanel.getComponents()) {
                JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) component;
                JButton button = (JButton) collapsiblePane.getContentPane().getComponent(0);
                Action action = button.getAction();
                ApplicationBean applicationBean = (ApplicationBean) action.getValue(Action.DEFAULT);
                String appId = applicationBean.getAppId() + "";
                if (childApplicationBeanRefAppId.equals(appId)) {
                    if (collapsiblePane.isCollapsed()) {
                        collapsiblePane.setAnimated(false);
                        collapsiblePane.setCollapsed(false);
                        collapsiblePane.setAnimated(true);
                        expandUp(applicationBean);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /**
     * Opens the whole subtree below the bean by matching rows whose refAppId equals its appId and
     * recursing into each one it opens. Rows already open are not descended into.
     */
    private void expandDown(ApplicationBean parentApplicationBean) {
        try {
            String parentApplicationBeanAppId = (parentApplicationBean.getAppId()) + "";
            for (Component component : contentPanel.getComponents()) {
                JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) component;
                JButton button = (JButton) collapsiblePane.getContentPane().getComponent(0);
                Action action = button.getAction();
                ApplicationBean applicationBean = (ApplicationBean) action.getValue(Action.DEFAULT);
                String refAppId = applicationBean.getRefAppId() + "";
                if (parentApplicationBeanAppId.equals(refAppId)) {
                    if (collapsiblePane.isCollapsed()) {
                        collapsiblePane.setAnimated(false);
                        collapsiblePane.setCollapsed(false);
                        collapsiblePane.setAnimated(true);
                        expandDown(applicationBean);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    /** Creates new form ApplicationLaunchPanel */
    public ApplicationLaunchPanel() {
        // initComponents creates the fields that postInit uses, so this order must stay.
        initComponents();
        postInit();
    }

    private void doClearButtonActionPerformed() {
        try {
                // Clearing the text fires the document listener, which calls reset and restores
                // the default tree.
                searchTextField.setText("");
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    private static final Font PLAIN_FONT = new Font("SanSerif", Font.PLAIN, 12);
    private static final Font BOLD_FONT = new Font("SanSerif", Font.BOLD, 12);
    /**
     * A single space is the split pattern, so repeated spaces yield empty tokens, which filter
     * ignores.
     */
    private static final String TOKENIZER = " ";
    /**
     * Used for both row height and scroll step, so the two stay in step.
     */
    private static final int ITEM_HEIGHT = 23;
    private static final int ICON_TEXT_GAP = 6;
    /**
     * Pixels of extra left margin per tree depth.
     */
    private static final int TAB_WIDTH = 12;
    /**
     * Fallback icons, loaded once when the class is initialised and shared by all panels.
     */
    private static final Icon DEFAULT_APPLICATION_ICON = new javax.swing.ImageIcon(ApplicationLaunchPanel.class.getResource("/com/solrolin/epbalp/ui/resources/defapp.png"));
    private static final Icon DEFAULT_PACKAGE_ICON = new javax.swing.ImageIcon(ApplicationLaunchPanel.class.getResource("/com/solrolin/epbalp/ui/resources/defpack.png"));
    /**
     * Read once when the panel is built; a changed setting takes effect only in a new panel.
     */
    private final String displayAppId = EpbCommonQueryUtility.getSetting("DISPAPPID");
    /**
     * Maps app code to its running application. Filled in launch and cleared by initialize and the
     * close listeners.
     */
    private final Map<String, EpbApplication> appCodeToEpbApplicationMapping = new HashMap<>();

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton clearButton;
    /**
     * Contains only rows added by build; every walk casts its children on that basis.
     */
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel dualLabel1;
    private javax.swing.JLabel dualLabel2;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTextField searchTextField;
    private javax.swing.JSplitPane splitPane;
    private javax.swing.JPanel upperPanel;
    // End of variables declaration//GEN-END:variables
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        splitPane = new javax.swing.JSplitPane();
        upperPanel = new javax.swing.JPanel();
        dualLabel1 = new javax.swing.JLabel();
        searchTextField = new javax.swing.JTextField();
        clearButton = new javax.swing.JButton();
        dualLabel2 = new javax.swing.JLabel();
        scrollPane = new javax.swing.JScrollPane();
        contentPanel = new javax.swing.JPanel();

        splitPane.setBorder(null);
        // Starts the upper part 40 px tall behind a 3 px divider; postInit later shrinks it
        // through the utility.
        splitPane.setDividerLocation(40);
        splitPane.setDividerSize(3);
        splitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        splitPane.setName("splitPane"); // NOI18N

        upperPanel.setName("upperPanel"); // NOI18N

        dualLabel1.setName("dualLabel1"); // NOI18N

        searchTextField.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        searchTextField.setName("searchTextField"); // NOI18N

        clearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/solrolin/epbalp/ui/resources/emblem-unreadable.png"))); // NOI18N
        clearButton.setFocusable(false);
        clearButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        clearButton.setName("clearButton"); // NOI18N
        // Clicks go through clearButtonActionPerformed to doClearButtonActionPerformed, which
        // empties the search field.
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        dualLabel2.setName("dualLabel2"); // NOI18N

        javax.swing.GroupLayout upperPanelLayout = new javax.swing.GroupLayout(upperPanel);
        upperPanel.setLayout(upperPanelLayout);
        upperPanelLayout.setHorizontalGroup(
            upperPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, upperPanelLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(searchTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(clearButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4))
            .addComponent(dualLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
            .addComponent(dualLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
        );
        upperPanelLayout.setVerticalGroup(
            upperPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(upperPanelLayout.createSequentialGroup()
                .addComponent(dualLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(upperPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(clearButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dualLabel2))
        );

        // Keeps the clear button and search field the same height.
        upperPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {clearButton, searchTextField});

        splitPane.setTopComponent(upperPanel);

        scrollPane.setBorder(null);
        // Horizontal scrolling is disabled, so only vertical scrolling moves the rows.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setName("scrollPane"); // NOI18N

        contentPanel.setName("contentPanel"); // NOI18N

        // This form layout is temporary; postInit replaces it with a VerticalLayout.
        javax.swing.GroupLayout contentPanelLayout = new javax.swing.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 200, Short.MAX_VALUE)
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 317, Short.MAX_VALUE)
        );

        scrollPane.setViewportView(contentPanel);

        // In a vertical split the right component is the bottom one, so the tree sits below the
        // search area.
        splitPane.setRightComponent(scrollPane);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(splitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(splitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void clearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearButtonActionPerformed
            // Delegates so the work runs inside its own exception handling.
            doClearButtonActionPerformed();
}//GEN-LAST:event_clearButtonActionPerformed

    /**
     * Standalone harness. It sets shared session values, reads the bean list, and shows the panel
     * in a frame with a Re-Init button. The button changes the session values, rereads the list
     * and calls initialize again, which exercises a full rebuild.
     */
    public static void main(String args[]) throws Throwable {
        javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        com.solrolin.epbfrw.EpbSharedObjects.setOrgId("01");
        com.solrolin.epbfrw.EpbSharedObjects.setLocId("01");
        com.solrolin.epbfrw.EpbSharedObjects.setUserId("Admin");
        com.solrolin.epbfrw.EpbSharedObjects.setCharset("zhs");
        com.solrolin.epbfrw.EpbSharedObjects.setApplicationLaunchPath(new File("C:\\EPBrowser\\EPB\\Shell"));
        List<ApplicationBean> applicationBeans = com.solrolin.epbalp.io.ApplicationReader.getInstance().read();
        final ApplicationLaunchPanel applicationLaunchPanel = new ApplicationLaunchPanel();
        applicationLaunchPanel.initialize(applicationBeans);
        JButton button = new JButton(new AbstractAction("Re-Init") {
            @Override
            public void actionPerformed(ActionEvent e) {
                com.solrolin.epbfrw.EpbSharedObjects.setOrgId("01");
                com.solrolin.epbfrw.EpbSharedObjects.setLocId("01");
                com.solrolin.epbfrw.EpbSharedObjects.setUserId("DEMO");
                com.solrolin.epbfrw.EpbSharedObjects.setCharset("eng");
                // A fresh list is read because initialize removes placed beans from the list it is
                // given.
                List<ApplicationBean> applicationBeans = com.solrolin.epbalp.io.ApplicationReader.getInstance().read();
                applicationLaunchPanel.initialize(applicationBeans);
            }
        });
        JFrame frame = new JFrame();
        // Closing this frame ends the whole JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applicationLaunchPanel, BorderLayout.CENTER);
        frame.getContentPane().add(button, BorderLayout.SOUTH);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

}
