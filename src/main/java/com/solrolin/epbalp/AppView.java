/*
 * Swing panel that lists application entries from EP_APP, or from EP_APP_PACK joined with EP_APP
 * when a pack id is set, in a one-column table, with a breadcrumb toolbar above a search field.
 * Double-clicking a row of type 'G' lists the rows whose REF_APP_ID equals its app id and appends
 * a path button for it; double-clicking any other row opens its app code through ApplicationPool.
 * Each edit of the search field reloads the list, and a right-click menu adds or removes favorites
 * or opens settings or configs for the row. The list epApps backs the table, and pathActions and
 * pathEpApps stay in step with the path buttons that follow the three fixed toolbar components.
 * The constructor must build the listeners and actions before initComponents and postInit, because
 * postInit wires them to the components and runs the first load.
 */
package com.solrolin.epbalp;

import com.epb.framework.Application;
import com.epb.framework.ApplicationHome;
import com.epb.framework.ApplicationPool;
import com.epb.framework.ApplicationPoolListener;
import com.epb.framework.BundleControl;
import com.epb.framework.UISetting;
import com.epb.persistence.LocalPersistence;
import com.epb.persistence.utl.BusinessUtility;
import com.epb.pst.entity.EpApp;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.PlainDocument;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Registers itself with ApplicationPool so the table is redrawn whenever an application opens or
 * closes.
 */
@SuppressWarnings("serial")
public class AppView extends JPanel implements ApplicationPoolListener {

    private static final Log LOG = LogFactory.getLog(AppView.class);
    /**
     * Shared by every path button that createPathAction builds.
     */
    private static final Icon PATH_ICON = new ImageIcon(AppView.class.getResource("/com/solrolin/epbalp/resource/forward16.png"));
    /**
     * Zero horizontal and one pixel vertical spacing, which, with vertical lines hidden, leaves a
     * one pixel grid line between rows.
     */
    private static final Dimension INTERCELL_SPACE = new Dimension(0, 1);
    /**
     * Compared with EpApp.getAppType(); rows of this type are navigated into instead of opened,
     * and get no popup menu or favorite update.
     */
    private static final Character APP_TYPE_G = new Character('G');
    /**
     * Compared with the cached favorite flag to choose whether the popup offers adding or
     * removing.
     */
    private static final Character FAV_FLG_Y = new Character('Y');
    /**
     * Keys into the JTable action map; after each load the first row is selected and then the
     * selection is cleared, so the lead moves to the top and nothing stays selected.
     */
    private static final String TABLE_ACTION_MAP_KEY_SELECT_FIRST_ROW = "selectFirstRow";
    private static final String TABLE_ACTION_MAP_KEY_CLEAR_SELECTION = "clearSelection";
    /**
     * Used alone when no filter is given, in which case it is never bound, and wrapped around the
     * filter text for the LIKE conditions.
     */
    private static final String WILD_CARD = "%";
    /**
     * Preferred size of the indeterminate progress bar in the dialog shown while an application is
     * prepared.
     */
    private static final int DIALOG_WIDTH = 200;
    private static final int DIALOG_HEIGHT = 25;
    /**
     * Supplies the action names and the progress dialog title.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("epbalp", BundleControl.getLibBundleControl());
    private final ApplicationHome clientApplicationHome;
    /**
     * Read once in the constructor. When null or empty, queries read EP_APP alone and favorites
     * can be neither listed nor updated.
     */
    private final String packId;
    /**
     * One component reused by the renderer for every cell, so its setup call must fully reset it
     * for each row.
     */
    private final AppCellView appCellView;
    /**
     * Backing list of the table model, cleared and refilled by each load; table row indices index
     * it directly because no sorter is installed.
     */
    private final List<EpApp> epApps = new ArrayList<EpApp>();
    /**
     * Keyed by app id in insertion order; the nth entry matches the nth path button after the
     * favorite button, separator and root button.
     */
    private final LinkedHashMap<String, Action> pathActions = new LinkedHashMap<String, Action>();
    /**
     * Same keys in the same order as pathActions; doSearch takes its last value as the current
     * level.
     */
    private final LinkedHashMap<String, EpApp> pathEpApps = new LinkedHashMap<String, EpApp>();
    /**
     * Single selection; its minimum index is read as the chosen row by the click, popup and
     * favorite handlers.
     */
    private final DefaultListSelectionModel appTableSelectionModel = new DefaultListSelectionModel();
    private final PlainDocument searchDocument = new PlainDocument();
    private final AbstractTableModel appTableModel;
    private final DefaultTableCellRenderer appTableCellRenderer;
    private final MouseListener appTableMouseListener;
    private final DocumentListener searchDocumentListener;
    private final Action favoriteAction;
    private final Action rootAction;
    private final Action addToFavoriteAction;
    private final Action removeFromFavoriteAction;
    private final Action gotoSettingsAction;
    private final Action gotoConfigsAction;
    private JTable appTable;
    private JButton favoriteButton;
    private JToolBar pathToolBar;
    private JButton rootButton;
    private JScrollPane scrollPane;
    private JTextField searchTextField;
    private JToolBar.Separator separator;

    /**
     * Anonymous model, renderer, listeners and actions are built first because postInit attaches
     * them to the components that initComponents creates.
     */
    public AppView(ApplicationHome clientApplicationHome) {
        this.clientApplicationHome = clientApplicationHome;
        // Fixed for the life of the panel, so changing the pack requires a new panel.
        this.packId = BusinessUtility.getPackId(this.clientApplicationHome);
        this.appCellView = new AppCellView(this.clientApplicationHome);
        this.appTableModel = new AbstractTableModel() {

            @Override
            public int getRowCount() {
                // Reads epApps live, so every change to the list must be followed by a fire call
                // to keep the table in step.
                return epApps.size();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // The whole EpApp is the cell value regardless of column; the renderer casts it
                // back.
                return epApps.get(rowIndex);
            }
        };
        this.appTableCellRenderer = new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Cast holds because getValueAt only returns EpApp elements; isSelected lets the
                // shared cell view draw the selected state.
                appCellView.setup((EpApp) value, isSelected);
                return appCellView;
            }

            @Override
            public boolean isOpaque() {
                return false;
            }
        };
        this.appTableMouseListener = new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                doAppTableMouseClicked(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Popup triggering is checked on both press and release because platforms differ
                // on which event carries the trigger.
                doShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                doShowPopup(e);
            }
        };
        this.searchDocumentListener = new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                // Every insert, removal or attribute change reruns the search, so each keystroke
                // issues a database query.
                doSearch();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                doSearch();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                doSearch();
            }
        };
        // Shown on the favorite toolbar button; replaces the icon set in initComponents.
        this.favoriteAction = new AbstractAction(bundle.getString("ACTION_FAVORITE"), new ImageIcon(getClass().getResource("/com/solrolin/epbalp/resource/fav16.png"))) {

            @Override
            public void actionPerformed(ActionEvent e) {
                doFavorite();
            }
        };
        this.rootAction = new AbstractAction(bundle.getString("ACTION_ROOT"), new ImageIcon(getClass().getResource("/com/solrolin/epbalp/resource/root16_3.png"))) {

            @Override
            public void actionPerformed(ActionEvent e) {
                doRoot();
            }
        };
        // Both favorite actions operate on the selected row, which doShowPopup selects before
        // showing the menu.
        this.addToFavoriteAction = new AbstractAction(bundle.getString("ACTION_ADD_TO_FAVORITE"), new ImageIcon(getClass().getResource("/com/solrolin/epbalp/resource/fav16.png"))) {

            @Override
            public void actionPerformed(ActionEvent e) {
                doUpdateFavorite(true);
            }
        };
        this.removeFromFavoriteAction = new AbstractAction(bundle.getString("ACTION_REMOVE_FROM_FAVORITE"), new ImageIcon(getClass().getResource("/com/solrolin/epbalp/resource/remove16.png"))) {

            @Override
            public void actionPerformed(ActionEvent e) {
                doUpdateFavorite(false);
            }
        };
        // The flag picks between the SYSSET and SYSCFG application in doGotoSettingsOrConfigs.
        this.gotoSettingsAction = new AbstractAction(bundle.getString("ACTION_GOTO_SETTINGS")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                doGotoSettingsOrConfigs(true);
            }
        };
        this.gotoConfigsAction = new AbstractAction(bundle.getString("ACTION_GOTO_CONFIGS")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                doGotoSettingsOrConfigs(false);
            }
        };
        // Components must exist before postInit sets actions, models and listeners on them.
        initComponents();
        postInit();
    }

    @Override
    public void applicationOpened(Application application) {
        // Only redraws from the current epApps without a new query, keeping the selected index.
        updateTableAndRecoverSelection();
    }

    @Override
    public void applicationClosed(Application application) {
        updateTableAndRecoverSelection();
    }

    /**
     * Empties the lists and path maps and releases the cell view; listeners and the pool
     * registration are left as they are.
     */
    public void cleanup() {
        epApps.clear();
        appCellView.cleanup();
        pathActions.clear();
        pathEpApps.clear();
    }

    private void postInit() {
        // Only these two are icon-only buttons with hidden text, so the name is copied into the
        // tooltip descriptions.
        putActionValues(favoriteAction);
        putActionValues(rootAction);
        customizeTable();
        customizeScrollPane();
        favoriteButton.setAction(favoriteAction);
        rootButton.setAction(rootAction);
        searchTextField.setDocument(searchDocument);
        appTable.addMouseListener(appTableMouseListener);
        searchDocument.addDocumentListener(searchDocumentListener);
        ApplicationPool.getInstance().addApplicationPoolListener(this);
        // First load at root level with an empty search field.
        clearFilterAndLoadApps(null);
    }

    private void customizeTable() {
        appTable.setDefaultRenderer(Object.class, appTableCellRenderer);
        appTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Two pixels above the cell view's preferred height so the content is not clipped by the
        // row spacing.
        appTable.setRowHeight(appCellView.getPreferredSize().height + 2);
        appTable.setIntercellSpacing(INTERCELL_SPACE);
        appTable.setShowVerticalLines(false);
        // No sorter keeps view rows equal to epApps indices, which the selection handling relies
        // on.
        appTable.setAutoCreateRowSorter(false);
        appTable.setAutoCreateColumnsFromModel(true);
        appTable.setGridColor(UISetting.getTableGridColor());
        appTable.setOpaque(UISetting.isTableOpaque());
        appTable.setModel(appTableModel);
        appTable.setSelectionModel(appTableSelectionModel);
        // A null header removes the header row, leaving only the list of cells.
        appTable.setTableHeader(null);
        appTableSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void customizeScrollPane() {
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    private void putActionValues(Action action) {
        action.putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.NAME));
        action.putValue(Action.LONG_DESCRIPTION, action.getValue(Action.NAME));
    }

    /**
     * The listener is detached while the text is cleared; otherwise the removal would fire
     * doSearch and issue an extra query for the last path level before the intended load. Any
     * failure is logged and swallowed.
     */
    private void clearFilterAndLoadApps(EpApp referenceEpApp) {
        try {
            searchDocument.removeDocumentListener(searchDocumentListener);
            searchDocument.remove(0, searchDocument.getLength());
            searchDocument.addDocumentListener(searchDocumentListener);
            loadApps(referenceEpApp, null);
        } catch (Throwable throwable) {
            LOG.error("error clearing filter and loading apps", throwable);
        }
    }

    /**
     * Same detach, clear and reattach order as clearFilterAndLoadApps, followed by the favorites
     * query.
     */
    private void clearFilterAndLoadFavorites() {
        try {
            searchDocument.removeDocumentListener(searchDocumentListener);
            searchDocument.remove(0, searchDocument.getLength());
            searchDocument.addDocumentListener(searchDocumentListener);
            loadFavorites();
        } catch (Throwable throwable) {
            LOG.error("error clearing filter and loading apps", throwable);
        }
    }

    /**
     * Builds one of four queries: with or without a pack id, and at root or below a reference row.
     * Without filter text it lists one level, either top-level rows with null or empty REF_APP_ID,
     * or children of the reference. With filter text the REF_APP_ID condition is dropped, so
     * matches come from every level. The path bar is then reset or trimmed, and the finally block
     * refreshes the table in every case.
     */
    private void loadApps(EpApp referenceEpApp, String filterText) {

        try {

            epApps.clear();

            final boolean isFiltering;
            final String criteriaText;

            // Null, empty or whitespace-only text counts as no filter.
            if (filterText == null || filterText.trim().isEmpty()) {
                isFiltering = false;
                criteriaText = WILD_CARD;
            } else {
                isFiltering = true;
                // For example, " Sales " becomes "%sales%", compared against the lowercased
                // APP_ID, APP_CODE and APP_NAME.
                criteriaText = WILD_CARD + filterText.trim().toLowerCase() + WILD_CARD;
            }

            final String preparedStatementSQL;
            final List<Object> preparedStatementParameters;

            if (referenceEpApp == null) {

                preparedStatementParameters = new ArrayList<Object>();

                if (packId == null || packId.isEmpty()) {
                    preparedStatementSQL =
                            "SELECT APP_ID, REF_APP_ID, APP_CODE, APP_NAME, APP_TYPE, APP_URL, IMG_URL " +
                            "FROM EP_APP " +
                            "WHERE INTERNAL = 'N' " +
                            "AND APP_ENABLE = 'Y' " +
                            (isFiltering ? "" : "AND (REF_APP_ID IS NULL OR REF_APP_ID = '') ") +
                            (isFiltering ? "AND (LOWER(APP_ID) LIKE ? OR LOWER(APP_CODE) LIKE ? OR LOWER(APP_NAME) LIKE ?) " : "") +
                            "ORDER BY APP_TYPE, APP_ID";

                } else {

                    // Ids, code and name come from EP_APP_PACK, while type and URLs come from
                    // EP_APP joined on APP_CODE.
                    preparedStatementSQL =
                            "SELECT EP_APP_PACK.APP_ID, EP_APP_PACK.REF_APP_ID, EP_APP_PACK.APP_CODE, EP_APP_PACK.APP_NAME, APP_TYPE, APP_URL, IMG_URL " +
                            "FROM EP_APP_PACK, EP_APP " +
                            "WHERE EP_APP_PACK.APP_CODE = EP_APP.APP_CODE " +
                            "AND INTERNAL = 'N' " +
                            "AND EP_APP_PACK.APP_ENABLE = 'Y' " +
                            "AND PACK_ID = ? " +
                            (isFiltering ? "" : "AND (EP_APP_PACK.REF_APP_ID IS NULL OR EP_APP_PACK.REF_APP_ID = '') ") +
                            (isFiltering ? "AND (LOWER(EP_APP_PACK.APP_ID) LIKE ? OR LOWER(EP_APP_PACK.APP_CODE) LIKE ? OR LOWER(EP_APP_PACK.APP_NAME) LIKE ?) " : "") +
                            "ORDER BY APP_TYPE, EP_APP_PACK.APP_ID";

                    // PACK_ID is the first placeholder, so it must be bound before any others.
                    preparedStatementParameters.add(packId);

                }

            } else {

                final String refAppId = referenceEpApp.getAppId();
                preparedStatementParameters = new ArrayList<Object>();

                if (packId == null || packId.isEmpty()) {
                    preparedStatementSQL =
                            "SELECT APP_ID, REF_APP_ID, APP_CODE, APP_NAME, APP_TYPE, APP_URL, IMG_URL " +
                            "FROM EP_APP " +
                            "WHERE INTERNAL = 'N' " +
                            "AND APP_ENABLE = 'Y' " +
                            (isFiltering ? "" : "AND REF_APP_ID = ? ") +
                            (isFiltering ? "AND (LOWER(APP_ID) LIKE ? OR LOWER(APP_CODE) LIKE ? OR LOWER(APP_NAME) LIKE ?) " : "") +
                            "ORDER BY APP_TYPE, APP_ID";

                    // Bound only when its placeholder was added to the SQL.
                    if (!isFiltering) preparedStatementParameters.add(refAppId);

                } else {

                    preparedStatementSQL =
                            "SELECT EP_APP_PACK.APP_ID, EP_APP_PACK.REF_APP_ID, EP_APP_PACK.APP_CODE, EP_APP_PACK.APP_NAME, APP_TYPE, APP_URL, IMG_URL " +
                            "FROM EP_APP_PACK, EP_APP " +
                            "WHERE EP_APP_PACK.APP_CODE = EP_APP.APP_CODE " +
                            "AND INTERNAL = 'N' " +
                            "AND EP_APP_PACK.APP_ENABLE = 'Y' " +
                            "AND PACK_ID = ? " +
                            (isFiltering ? "" : "AND EP_APP_PACK.REF_APP_ID = ? ") +
                            (isFiltering ? "AND (LOWER(EP_APP_PACK.APP_ID) LIKE ? OR LOWER(EP_APP_PACK.APP_CODE) LIKE ? OR LOWER(EP_APP_PACK.APP_NAME) LIKE ?) " : "") +
                            "ORDER BY APP_TYPE, EP_APP_PACK.APP_ID";

                    preparedStatementParameters.add(packId);
                    if (!isFiltering) preparedStatementParameters.add(refAppId);

                }

            }

            // Three copies of the same pattern go last, matching the three LIKE placeholders at
            // the end of every filtering query.
            if (isFiltering) {
                preparedStatementParameters.add(criteriaText);
                preparedStatementParameters.add(criteriaText);
                preparedStatementParameters.add(criteriaText);
            }

            LOG.debug(preparedStatementSQL);
            LOG.debug(preparedStatementParameters);

            // Rows are mapped to EpApp; a null or empty result leaves epApps empty and the table
            // blank.
            final List<Object> resultList = LocalPersistence.getResultList(EpApp.class, preparedStatementSQL, preparedStatementParameters.toArray());

            if (resultList != null && !resultList.isEmpty()) {
                for (Object result : resultList) epApps.add((EpApp) result);
                resultList.clear();
            }

            if (referenceEpApp == null) {

                // A root load leaves only the fixed favorite, separator and root components on the
                // toolbar.
                resetPathBar();

            } else {

                final String refAppId = referenceEpApp.getAppId();

                // The reference is already on the path when a path button is clicked or doSearch
                // passes the last entry. Every later entry is dropped; for a path A, B, C,
                // clicking A removes C and B from both maps and removes the last two toolbar
                // buttons, while a search at C removes nothing.
                if (pathActions.containsKey(refAppId)) {

                    // drop every path entry after the referenced one
                    boolean remove = false;

                    for (Iterator<String> iterator = pathActions.keySet().iterator(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        if (remove) {
                            iterator.remove();
                            pathEpApps.remove(key);
                            pathToolBar.remove(pathToolBar.getComponentCount() - 1);
                        } else {
                            // Becomes true at the referenced key and stays true, since later keys
                            // take the removal branch.
                            remove = key.equals(refAppId);
                        }
                    }

                } else {
                    // A new level is appended as the last map entry and the last toolbar button,
                    // keeping both in the same order.
                    Action pathAction = createPathAction(referenceEpApp);
                    JButton pathButton = createPathButton(pathAction);
                    pathActions.put(refAppId, pathAction);
                    pathEpApps.put(refAppId, referenceEpApp);
                    pathToolBar.add(pathButton);
                }

            }

        } finally {
            // Runs even after a failed query, so the table always reflects the cleared or refilled
            // list and is scrolled to the top with no selection.
            appTableModel.fireTableDataChanged();
            pathToolBar.repaint();
            appTable.getActionMap().get(TABLE_ACTION_MAP_KEY_SELECT_FIRST_ROW).actionPerformed(new ActionEvent(appTable, 0, null));
            appTable.getActionMap().get(TABLE_ACTION_MAP_KEY_CLEAR_SELECTION).actionPerformed(new ActionEvent(appTable, 0, null));
        }

    }

    /**
     * Lists enabled, non-internal rows of type 'J' whose FAV_FLG is 'Y' for the current pack, and
     * resets the path bar. Without a pack id the early return still reaches the finally block, so
     * the table shows an empty list.
     */
    private void loadFavorites() {

        try {

            epApps.clear();

            if (packId == null || packId.isEmpty()) {
                LOG.debug("no pack id defined");
                return;
            }

            final List<Object> preparedStatementParameters = new ArrayList<Object>();

            final String preparedStatementSQL =
                    "SELECT EP_APP_PACK.APP_ID, EP_APP_PACK.REF_APP_ID, EP_APP_PACK.APP_CODE, EP_APP_PACK.APP_NAME, APP_TYPE, APP_URL, IMG_URL " +
                    "FROM EP_APP_PACK, EP_APP " +
                    "WHERE EP_APP_PACK.APP_CODE = EP_APP.APP_CODE " +
                    "AND INTERNAL = 'N' " +
                    "AND APP_TYPE = 'J' " +
                    "AND EP_APP_PACK.APP_ENABLE = 'Y' " +
                    "AND EP_APP_PACK.FAV_FLG = 'Y' " +
                    "AND PACK_ID = ? " +
                    "ORDER BY APP_TYPE, EP_APP_PACK.APP_ID";

            preparedStatementParameters.add(packId);

            LOG.debug(preparedStatementSQL);
            LOG.debug(preparedStatementParameters);

            final List<Object> resultList = LocalPersistence.getResultList(EpApp.class, preparedStatementSQL, preparedStatementParameters.toArray());

            if (resultList != null && !resultList.isEmpty()) {
                for (Object result : resultList) epApps.add((EpApp) result);
                resultList.clear();
            }

            resetPathBar();

        } finally {
            appTableModel.fireTableDataChanged();
            pathToolBar.repaint();
            appTable.getActionMap().get(TABLE_ACTION_MAP_KEY_SELECT_FIRST_ROW).actionPerformed(new ActionEvent(appTable, 0, null));
            appTable.getActionMap().get(TABLE_ACTION_MAP_KEY_CLEAR_SELECTION).actionPerformed(new ActionEvent(appTable, 0, null));
        }

    }

    /**
     * Rebuilds the three fixed components in the order initComponents used; path trimming in
     * loadApps assumes path buttons come after them.
     */
    private void resetPathBar() {
        pathActions.clear();
        pathEpApps.clear();
        pathToolBar.removeAll();
        pathToolBar.add(favoriteButton);
        pathToolBar.add(separator);
        pathToolBar.add(rootButton);
    }

    /**
     * Clones the row with BeanUtils so the breadcrumb keeps its own copy. The button shows the app
     * id with the app name as tooltip, and clicking it clears the filter and reloads that level,
     * which trims later path entries. On failure the error is logged and null is returned.
     */
    private Action createPathAction(EpApp refEpApp) {

        try {

            final EpApp refEpAppCopy = (EpApp) BeanUtils.cloneBean(refEpApp);
            final String refAppId = refEpAppCopy.getAppId();
            final String refAppName = refEpAppCopy.getAppName();

            final Action pathAction = new AbstractAction(refAppId, PATH_ICON) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    clearFilterAndLoadApps(refEpAppCopy);
                }
            };
            pathAction.putValue(Action.SHORT_DESCRIPTION, refAppName);

            return pathAction;

        } catch (Throwable throwable) {
            LOG.error("error creating path action", throwable);
        }

        return null;
    }

    private JButton createPathButton(Action pathAction) {
        final JButton pathButton = new JButton(pathAction);
        pathButton.setOpaque(false);
        pathButton.setFocusable(false);
        pathButton.setFocusPainted(false);
        return pathButton;
    }

    /**
     * Modal with no owner, centered on the screen, and not closable by the user, so only the
     * worker's dispose call ends it.
     */
    private JDialog createProgressDialog(String title) {
        final JProgressBar progressBar = new JProgressBar();
        progressBar.setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        progressBar.setIndeterminate(true);
        final JDialog progressDialog = new JDialog((Frame) null, title, true);
        progressDialog.getContentPane().add(progressBar);
        progressDialog.pack();
        progressDialog.setLocationRelativeTo(null);
        progressDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        return progressDialog;
    }

    /**
     * An app already in the pool is opened directly on the calling thread. Otherwise a worker
     * thread does the opening while the modal dialog blocks this method. The thread starts on
     * windowOpened so dispose cannot run before the dialog is shown, and the finally block
     * disposes it even if opening fails.
     */
    private void openApplication(final String appCode) {
        final ApplicationPool applicationPool = ApplicationPool.getInstance();
        if (applicationPool.containsApplication(appCode)) {
            applicationPool.openApplication(appCode, clientApplicationHome, null);
        } else {
            final JDialog progressDialog = createProgressDialog(bundle.getString("STRING_PREPARING_APPLICATION"));
            final Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        applicationPool.openApplication(appCode, clientApplicationHome, null);
                    } finally {
                        progressDialog.dispose();
                    }
                }
            });
            progressDialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowOpened(WindowEvent e) {
                    thread.start();
                }
            });
            progressDialog.setVisible(true);
        }
    }

    /**
     * The index is read first because a full data change clears the JTable selection; it is
     * restored only if that row still exists.
     */
    private void updateTableAndRecoverSelection() {
        final int selectionIndex = appTableSelectionModel.getMinSelectionIndex();
        appTableModel.fireTableDataChanged();
        if (selectionIndex >= 0 && selectionIndex < epApps.size()) {
            appTableSelectionModel.setSelectionInterval(selectionIndex, selectionIndex);
        }
    }

    /**
     * Acts on the selection made by the first click rather than the click point, and only on
     * double or later clicks.
     */
    private void doAppTableMouseClicked(MouseEvent mouseEvent) {
        final int selectionIndex = appTableSelectionModel.getMinSelectionIndex();
        if (selectionIndex >= 0 && selectionIndex < epApps.size()) {
            if (mouseEvent.getClickCount() >= 2) {
                final EpApp epApp = epApps.get(selectionIndex);
                if (APP_TYPE_G.equals(epApp.getAppType())) {
                    // Navigating clears the search text, so the children shown are not filtered.
                    clearFilterAndLoadApps(epApp);
                } else {
                    openApplication(epApp.getAppCode());
                }
            }
        }
    }

    private void doShowPopup(MouseEvent mouseEvent) {
        if (!mouseEvent.isPopupTrigger()) {
            return;
        }
        // Clicks below the last row give -1 and show no menu.
        final int row = appTable.rowAtPoint(mouseEvent.getPoint());
        if (row < 0) {
            return;
        }
        final EpApp epApp = epApps.get(row);
        if (APP_TYPE_G.equals(epApp.getAppType())) {
            return;
        }
        // Selecting the row under the pointer makes the favorite and goto actions, which read the
        // selection, act on it.
        appTableSelectionModel.setSelectionInterval(row, row);
        final Character favFlg = Utility.getInstance().getFavFlg(packId, epApp); // cached
        final JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(FAV_FLG_Y.equals(favFlg) ? removeFromFavoriteAction : addToFavoriteAction);
        popupMenu.add(new JPopupMenu.Separator());
        popupMenu.add(gotoSettingsAction);
        popupMenu.add(gotoConfigsAction);
        popupMenu.show(appTable, mouseEvent.getX(), mouseEvent.getY());
    }

    /**
     * Uses the last path entry as reference, or null at root. When filtering, the reference does
     * not restrict the query but keeps the path bar unchanged; when the text is emptied, the list
     * returns to the children of that entry instead of the root.
     */
    private void doSearch() {

        try {

            final EpApp referenceEpApp;

            if (pathEpApps.isEmpty()) {
                referenceEpApp = null;
            } else {
                final Object[] keys = pathEpApps.keySet().toArray();
                referenceEpApp = pathEpApps.get(keys[keys.length - 1]);
                Arrays.fill(keys, null);
            }

            // Any exception here, including from getText, is logged and swallowed.
            final String searchText = searchDocument.getText(0, searchDocument.getLength()).trim().toLowerCase();
            loadApps(referenceEpApp, searchText);

        } catch (Throwable throwable) {
            LOG.error("error sea", throwable);
        }

    }

    private void doFavorite() {
        clearFilterAndLoadFavorites();
    }

    private void doRoot() {
        clearFilterAndLoadApps(null);
    }

    /**
     * Needs a pack id, a selected row and a non-'G' type, and otherwise returns early. It sets
     * FAV_FLG to 'Y' or 'N' on the matching EP_APP_PACK row in its own transaction. The finally
     * block runs on early returns too, when the statement and connection are still null.
     */
    private void doUpdateFavorite(boolean addToFavorite) {

        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {

            if (packId == null || packId.isEmpty()) {
                LOG.debug("no pack id defined");
                return;
            }

            final int selectionIndex = appTableSelectionModel.getMinSelectionIndex();
            if (selectionIndex < 0 || selectionIndex >= epApps.size()) {
                return;
            }

            final EpApp epApp = epApps.get(selectionIndex);
            if (APP_TYPE_G.equals(epApp.getAppType())) {
                return;
            }

            final String sql = "UPDATE EP_APP_PACK SET FAV_FLG = ? WHERE PACK_ID = ? AND APP_ID = ?";

            connection = LocalPersistence.getNewConnection();
            connection.setAutoCommit(false);
            preparedStatement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            preparedStatement.setString(1, addToFavorite ? "Y" : "N");
            preparedStatement.setString(2, packId);
            preparedStatement.setString(3, epApp.getAppId());
            preparedStatement.executeUpdate();
            // Committed before the cache is cleared so the next flag lookup reads the new value.
            connection.commit();

            Utility.getInstance().clearFavFlgCache();
            // Only that row is redrawn; in the favorites view a removed favorite stays listed
            // until the next load.
            appTableModel.fireTableRowsUpdated(selectionIndex, selectionIndex); // appTable will not be sorted

        } catch (Throwable throwable) {
            LOG.error("error updating favorite", throwable);
            LocalPersistence.rollbackConnection(connection);
        } finally {
            LocalPersistence.closeStatement(preparedStatement);
            LocalPersistence.closeConnection(connection);
        }

    }

    /**
     * Opens SYSSET or SYSCFG directly, without the progress dialog, passing a home built from the
     * selected row's app code and the client's charset, location, organization and user ids.
     */
    private void doGotoSettingsOrConfigs(boolean gotoSettings) {
        final int selectionIndex = appTableSelectionModel.getMinSelectionIndex();
        if (selectionIndex >= 0 && selectionIndex < epApps.size()) {
            final EpApp epApp = epApps.get(selectionIndex);
            if (APP_TYPE_G.equals(epApp.getAppType())) {
                return;
            }
            final ApplicationHome mockupApplicationHome =
                    new ApplicationHome(epApp.getAppCode(),
                                        clientApplicationHome.getCharset(),
                                        clientApplicationHome.getLocId(),
                                        clientApplicationHome.getOrgId(),
                                        clientApplicationHome.getUserId());
            ApplicationPool.getInstance().openApplication(gotoSettings ? "SYSSET" : "SYSCFG",
                                                          clientApplicationHome,
                                                          mockupApplicationHome);
        }
    }

    /**
     * Creates the components and lays out the path toolbar, search field and scrolling table
     * stacked top to bottom with no gaps; only the scroll pane grows with extra height. The
     * toolbar starts with the same three components that resetPathBar restores, and the button
     * icons set here are replaced when postInit assigns the actions.
     */
    private void initComponents() {
        pathToolBar = new JToolBar();
        favoriteButton = new JButton();
        separator = new JToolBar.Separator();
        rootButton = new JButton();
        searchTextField = new JTextField();
        scrollPane = new JScrollPane();
        appTable = new JTable();

        setOpaque(false);

        pathToolBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pathToolBar.setFloatable(false);
        pathToolBar.setRollover(true);
        pathToolBar.setOpaque(false);

        favoriteButton.setIcon(new ImageIcon(getClass().getResource("/com/solrolin/epbalp/resource/fav16.png"))); // NOI18N
        favoriteButton.setFocusable(false);
        favoriteButton.setHideActionText(true);
        favoriteButton.setOpaque(false);
        pathToolBar.add(favoriteButton);
        pathToolBar.add(separator);

        rootButton.setIcon(new ImageIcon(getClass().getResource("/com/solrolin/epbalp/resource/root16_3.png"))); // NOI18N
        rootButton.setFocusPainted(false);
        rootButton.setFocusable(false);
        rootButton.setHideActionText(true);
        // Fixed 23 by 23 pixel size keeps the root button the same size at all times.
        rootButton.setMaximumSize(new Dimension(23, 23));
        rootButton.setMinimumSize(new Dimension(23, 23));
        rootButton.setOpaque(false);
        rootButton.setPreferredSize(new Dimension(23, 23));
        rootButton.setVerticalAlignment(SwingConstants.BOTTOM);
        pathToolBar.add(rootButton);

        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        scrollPane.setOpaque(false);

        appTable.setOpaque(false);
        scrollPane.setViewportView(appTable);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addComponent(pathToolBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(searchTextField)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(pathToolBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(searchTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE))
        );
    }

}
