/*
 * Lists the applications opened in this session and lets the user reach them again with the mouse.
 * The panel listens to the application pool, and each newly opened application code is looked up
 * once in local persistence and appended to epApps, which backs a one-column table drawn by a
 * shared AppCellView. The pack id, read once in the constructor, decides whether the lookup goes
 * through the pack tables or reads EP_APP alone. Row clicks either switch to an application the
 * pool already holds or, on a double click, open it; if the pool does not hold it yet, the open
 * runs behind a modal progress dialog.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RecentView extends javax.swing.JPanel implements ApplicationPoolListener {

	private static final Log LOG = LogFactory.getLog(RecentView.class);
	private static final Dimension INTERCELL_SPACE = new Dimension(0, 1);
	/**
	 * Rows whose app type is 'G' are shown in the list but ignore clicks.
	 */
	private static final Character APP_TYPE_G = new Character('G');
	private static final int DIALOG_WIDTH = 200;
	private static final int DIALOG_HEIGHT = 25;
	private final java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("epbalp", BundleControl.getLibBundleControl());
	private final ApplicationHome clientApplicationHome;
	/**
	 * Read once here; null or empty selects the query on EP_APP alone in applicationOpened.
	 */
	private final String packId;
	private final AppCellView appCellView;
	/**
	 * Ordered by first opening, oldest first, with at most one entry per app code.
	 */
	private final List<EpApp> epApps = new ArrayList<EpApp>();
	private final DefaultListSelectionModel recentTableSelectionModel = new DefaultListSelectionModel();
	private final AbstractTableModel recentTableModel;
	private final DefaultTableCellRenderer recentTableCellRenderer;
	private final MouseListener recentTableMouseListener;

	public RecentView(ApplicationHome clientApplicationHome) {
		this.clientApplicationHome = clientApplicationHome;
		this.packId = BusinessUtility.getPackId(this.clientApplicationHome);
		this.appCellView = new AppCellView(this.clientApplicationHome);
		this.recentTableModel = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return epApps.size();
			}

			@Override
			public int getColumnCount() {
				return 1;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				return epApps.get(rowIndex);
			}
		};
		this.recentTableCellRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// One shared cell view is reconfigured for each cell; unlike the notification
				// list, the row height stays fixed.
				appCellView.setup((EpApp) value, isSelected);
				return appCellView;
			}

			@Override
			public boolean isOpaque() {
				return false;
			}

		};
		this.recentTableMouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				doRecentTableMouseClicked(e);
			}
		};
		initComponents();
		postInit();
	}

	@Override
	public void applicationOpened(Application openedApplication) {
		// A linear scan by app code keeps duplicates out: opening the same code a second time
		// returns here without querying.
		final String appCode = openedApplication.getApplicationHome().getAppCode();
		for (EpApp epApp : epApps) {
			if (appCode.equals(epApp.getAppCode())) {
				return;
			}
		}
		List<Object> epAppResultList;
		// With a pack id the query joins EP_APP_PACK and EP_APP on app code, filtered by pack and
		// code; without one, it reads EP_APP by code only.
		if (packId != null && !packId.isEmpty()) {
			epAppResultList = LocalPersistence.getResultList(EpApp.class, "SELECT EP_APP_PACK.APP_ID, EP_APP_PACK.REF_APP_ID, EP_APP_PACK.APP_CODE, EP_APP_PACK.APP_NAME, APP_TYPE, APP_URL, IMG_URL FROM EP_APP_PACK, EP_APP WHERE EP_APP_PACK.APP_CODE = EP_APP.APP_CODE AND PACK_ID = ? AND EP_APP_PACK.APP_CODE = ? ORDER BY APP_TYPE, EP_APP_PACK.APP_ID", new Object[]{packId, appCode});
		} else {
			epAppResultList = LocalPersistence.getResultList(EpApp.class, "SELECT APP_ID, REF_APP_ID, APP_CODE, APP_NAME, APP_TYPE, APP_URL, IMG_URL FROM EP_APP WHERE APP_CODE = ?", new Object[]{appCode});
		}
		// If the code has no row, nothing is added and the table is not refreshed.
		if (epAppResultList == null || epAppResultList.isEmpty()) {
			return;
		}
		// Only the first result row is used, and it is appended at the end of the list.
		epApps.add((EpApp) epAppResultList.get(0));
		recentTableModel.fireTableDataChanged();
		epAppResultList.clear();
	}

	@Override
	public void applicationClosed(Application closedApplication) {
		// The entry stays in the list; the table is only told that all rows may have changed, so
		// they are drawn again.
		recentTableModel.fireTableDataChanged();
	}

	public void cleanup() {
		this.epApps.clear();
		this.appCellView.cleanup();
	}

	private void postInit() {
		customizeTable();
		customizeScrollPane();
		// The mouse listener is added after customizeTable so that clicks read the selection model
		// installed there.
		recentTable.addMouseListener(recentTableMouseListener);
		ApplicationPool.getInstance().addApplicationPoolListener(this);
	}

	private void customizeTable() {
		this.recentTable.setDefaultRenderer(Object.class, this.recentTableCellRenderer);
		this.recentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.recentTable.setRowHeight(this.appCellView.getPreferredSize().height + 2);
		this.recentTable.setIntercellSpacing(INTERCELL_SPACE);
		this.recentTable.setShowVerticalLines(false);
		this.recentTable.setAutoCreateRowSorter(false);
		this.recentTable.setAutoCreateColumnsFromModel(true);
		this.recentTable.setGridColor(UISetting.getTableGridColor());
		this.recentTable.setOpaque(UISetting.isTableOpaque());
		this.recentTable.setModel(this.recentTableModel);
		this.recentTable.setSelectionModel(this.recentTableSelectionModel);
		this.recentTable.setTableHeader(null);
		this.recentTableSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private void customizeScrollPane() {
		this.scrollPane.getViewport().setOpaque(false);
		this.scrollPane.setOpaque(false);
		this.scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}

	/**
	 * Builds a modal dialog with no owner, centred on the screen, holding a 200 by 25
	 * indeterminate progress bar; the window's close button does nothing, so only dispose() closes
	 * it.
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

	private void openApplication(final String appCode) {
		final ApplicationPool applicationPool = ApplicationPool.getInstance();
		// An application the pool already holds is opened directly on the calling thread, with no
		// dialog.
		if (applicationPool.containsApplication(appCode)) {
			applicationPool.openApplication(appCode, this.clientApplicationHome, null);
		} else {
			final JDialog progressDialog = createProgressDialog(this.bundle.getString("STRING_PREPARING_APPLICATION"));
			// Opening runs on a worker thread because setVisible on a modal dialog blocks the
			// caller until the dialog is disposed.
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						applicationPool.openApplication(appCode, clientApplicationHome, null);
					} finally {
						// Disposing in finally closes the dialog and unblocks setVisible even when
						// opening throws.
						progressDialog.dispose();
					}
				}
			});
			progressDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					// Starting the worker only after the dialog has opened means dispose can never
					// run before the dialog is shown, which would leave a modal dialog up with
					// nothing to close it.
					thread.start();
				}
			});
			progressDialog.setVisible(true);
		}
	}

	/**
	 * Always opens on the calling thread; the single-click path calls it only for applications the
	 * pool already holds.
	 */
	private void quickSwitchApplication(final String appCode) {
		final ApplicationPool applicationPool = ApplicationPool.getInstance();
		applicationPool.openApplication(appCode, this.clientApplicationHome, null);
	}

	private void doRecentTableMouseClicked(MouseEvent mouseEvent) {
		try {
			// The row comes from the selection model, not from the click position; with single
			// selection the minimum index is the selected row, and -1 when none is selected.
			final int selectionIndex = recentTableSelectionModel.getMinSelectionIndex();
			if (selectionIndex < 0 || selectionIndex >= epApps.size()) {
				return;
			}
			final EpApp epApp = epApps.get(selectionIndex);
			if (APP_TYPE_G.equals(epApp.getAppType())) {
				return;
			}
			final String appCode = epApp.getAppCode();
			// A double click opens the application, loading it if needed; a single click only
			// switches to one the pool already holds and is ignored otherwise.
			if (mouseEvent.getClickCount() >= 2) {
				openApplication(appCode);
			} else {
				final ApplicationPool applicationPool = ApplicationPool.getInstance();
				if (applicationPool.containsApplication(appCode)) {
					quickSwitchApplication(appCode);
				}
			}
		} catch (Throwable throwable) {
			LOG.error("error doing recent table mouse clicked", throwable);
		}
	}

	
	private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        recentTable = new javax.swing.JTable();

        setOpaque(false);

        scrollPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        scrollPane.setOpaque(false);

        recentTable.setOpaque(false);
        scrollPane.setViewportView(recentTable);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
        );
    }                  
    private javax.swing.JTable recentTable;
    private javax.swing.JScrollPane scrollPane;
       
}
