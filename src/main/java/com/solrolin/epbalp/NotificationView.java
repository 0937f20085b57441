/*
 * Shows pushed notifications in a single-column, headerless table, newest first. The panel
 * registers with the shared notification center, and each pushed notification is inserted at the
 * top of the list behind the table model. One shared cell view draws every row and also decides
 * each row's height. The constructor must build the model and renderer before initComponents and
 * postInit, because customizeTable installs them on the table that initComponents creates.
 */
package com.solrolin.epbalp;

import com.epb.framework.ApplicationHome;
import com.epb.framework.BundleControl;
import com.epb.framework.Notification;
import com.epb.framework.NotificationCenter;
import com.epb.framework.NotificationCenterListener;
import com.epb.framework.UISetting;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationView extends javax.swing.JPanel implements NotificationCenterListener {

	private static final Log LOG = LogFactory.getLog(NotificationView.class);
	private static final Dimension INTERCELL_SPACE = new Dimension(0, 1);
	private static final String TABLE_ACTION_MAP_KEY_SELECT_FIRST_ROW = "selectFirstRow";
	private static final String TABLE_ACTION_MAP_KEY_CLEAR_SELECTION = "clearSelection";
	private final java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("epbalp", BundleControl.getLibBundleControl());
	private final ApplicationHome clientApplicationHome;
	/**
	 * Backing store for the table model, kept newest first: index 0 is always the most recently
	 * pushed notification.
	 */
	private final List<Notification> notifications = new ArrayList<>();
	private final DefaultListSelectionModel notificationTableSelectionModel = new DefaultListSelectionModel();
	private final NotificationCellView notificationCellView;
	/**
	 * Every row holds a whole Notification, whatever the column index, since the model has exactly
	 * one column.
	 */
	private final AbstractTableModel notificationTableModel;
	/**
	 * Hands out the one shared notificationCellView for every cell, so each call reconfigures it
	 * for the row being painted.
	 */
	private final DefaultTableCellRenderer notificationTableCellRenderer;

	public NotificationView(ApplicationHome clientApplicationHome) {
		this.clientApplicationHome = clientApplicationHome;
		this.notificationCellView = new NotificationCellView(this.clientApplicationHome);
		this.notificationTableModel = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return notifications.size();
			}

			@Override
			public int getColumnCount() {
				return 1;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				return notifications.get(rowIndex);
			}
		};
		this.notificationTableCellRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// The cell view lays itself out for the current column width, so the height it
				// needs depends on how wide the table is.
				final int ownerColumnWidth = table.getColumnModel().getColumn(column).getWidth();
				final int ownerRowHeightBeforeChange = table.getRowHeight(row);
				notificationCellView.setup((Notification) value, isSelected, ownerColumnWidth);
				final int ownerRowHeightAfterChange = notificationCellView.getPreferredSize().height;
				// Rows fit their content: if the table row is 40 pixels and the set-up view
				// prefers 58, the row becomes 58. setRowHeight makes the table resize and repaint,
				// so calling it only when the height differs keeps each paint from starting
				// another one.
				if (ownerRowHeightAfterChange != ownerRowHeightBeforeChange) {
					table.setRowHeight(row, ownerRowHeightAfterChange);
				}
				return notificationCellView;
			}

			@Override
			public boolean isOpaque() {
				return false;
			}

		};
		initComponents();
		postInit();
	}

	@Override
	public void notificationPushed(Notification messageNotification) {
		// Inserting at index 0 and then reporting row 0 as inserted keeps the model and the view's
		// row indices in step.
		this.notifications.add(0, messageNotification);
		this.notificationTableModel.fireTableRowsInserted(0, 0);
		// Running the table's own select-first-row action moves the selection to the new top row,
		// and the clear-selection action then drops it again, so no row stays highlighted.
		this.notificationTable.getActionMap().get(TABLE_ACTION_MAP_KEY_SELECT_FIRST_ROW).actionPerformed(new ActionEvent(notificationTable, 0, null));
		this.notificationTable.getActionMap().get(TABLE_ACTION_MAP_KEY_CLEAR_SELECTION).actionPerformed(new ActionEvent(notificationTable, 0, null));
	}

	/**
	 * Empties the list and runs the cell view's own cleanup.
	 */
	public void cleanup() {
		this.notifications.clear();
		this.notificationCellView.cleanup();
	}

	private void postInit() {
		customizeTable();
		customizeScrollPane();
		// Registering last means pushes that arrive here find the table already fully set up.
		NotificationCenter.getInstance().addNotificationCenterListener(this);
	}

	private void customizeTable() {
		this.notificationTable.setDefaultRenderer(Object.class, this.notificationTableCellRenderer);
		this.notificationTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Starting row height before per-row sizing: the cell view's preferred height plus 2
		// pixels.
		this.notificationTable.setRowHeight(this.notificationCellView.getPreferredSize().height + 2);
		// No horizontal gap between cells and a 1-pixel vertical gap, so only the horizontal grid
		// lines between rows show.
		this.notificationTable.setIntercellSpacing(INTERCELL_SPACE);
		this.notificationTable.setShowVerticalLines(false);
		this.notificationTable.setAutoCreateRowSorter(false);
		this.notificationTable.setAutoCreateColumnsFromModel(true);
		this.notificationTable.setGridColor(UISetting.getTableGridColor());
		this.notificationTable.setOpaque(UISetting.isTableOpaque());
		// The model is set after auto-create-columns is turned on, so the table builds its single
		// column from the model.
		this.notificationTable.setModel(this.notificationTableModel);
		this.notificationTable.setSelectionModel(this.notificationTableSelectionModel);
		this.notificationTable.setTableHeader(null);
		this.notificationTableSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private void customizeScrollPane() {
		this.scrollPane.getViewport().setOpaque(false);
		this.scrollPane.setOpaque(false);
		// With AUTO_RESIZE_ALL_COLUMNS and no horizontal scroll bar, the column always takes the
		// viewport width, which is the width the renderer passes to the cell view.
		this.scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}
	
	private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        notificationTable = new javax.swing.JTable();

        setOpaque(false);

        scrollPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        scrollPane.setOpaque(false);

        notificationTable.setOpaque(false);
        scrollPane.setViewportView(notificationTable);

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
    // Variables declaration - do not modify                     
    private javax.swing.JTable notificationTable;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration                   
}
