package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.view.client.ListDataProvider;

import de.quanetix.fu.mbpd.ui.client.theme.CellTableRessources;
import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.EditEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * Wrapper for CellTable with delete and edit column.
 * Unless a pager is enabled, this table shows all data in <br />
 * one single page.
 * 
 * @param <T> DTO of type T represents one row
 */
public class BaseTable<T> extends CellTable<T> {
	/**
	 * Flags are read by buildEditColumn and buildDeleteColumn; the super constructor runs before
	 * they are set, so overrides called there would see false.
	 */
	private boolean editColumn;
	private boolean deleteColumn;
	private ListDataProvider<T> dataProvider;
	private List<T> dataList;
	private String emptyMessage;
	private boolean hasChanged = false;
	private HTML loader;
	private SimplePager pager;
	private boolean hasPager = false;
	private static final Resources tableRes = GWT.create(CellTableRessources.class);

	public BaseTable() {
		this(true, true);
	}

	/**
	 * The page size of 15 is replaced by the row count on every data change unless a pager is
	 * enabled, so without a pager all rows stay on one page.
	 */
	public BaseTable(boolean edit, boolean delete) {
		super(15, tableRes);
		editColumn = edit;
		deleteColumn = delete;
		// Column order follows call order: edit first, then delete, then any columns a subclass
		// adds.
		buildEditColumn();
		buildDeleteColumn();
		dataProvider = new ListDataProvider<T>();
		dataProvider.addDataDisplay(this);
		// dataList is the provider's live list; changes to it show only after
		// dataProvider.refresh(), which checkIsEmpty calls.
		dataList = dataProvider.getList();
		setEmptyMessage("No items found");
		loader = new HTML();
		loader.addStyleName("tableLoading");
		pager = new SimplePager();
		pager.setDisplay(this);
	}

	protected void buildEditColumn() {
		if (hasEditColumn()) {
			ButtonCell editButton = new ButtonCell();
			Column<T, String> editColumn = new Column<T, String>(editButton) {
				@Override
				public String getValue(T object) {
					return "";
				}

			};

			editColumn.setCellStyleNames("editButton");
			editColumn.setFieldUpdater(new FieldUpdater<T, String>() {

				@Override
				public void update(int index, T object, String value) {
					// The event carries only the row index, so a listener reads the row through
					// getItemOnIndex.
					fireEvent(new EditEvent(index));
				}

			});

			addColumn(editColumn);
		}
	}
	
	protected void buildDeleteColumn() {
		if (hasDeleteColumn()) {
			ButtonCell deleteButton = new ButtonCell();
			Column<T, String> deleteColumn = new Column<T, String>(deleteButton) {
				@Override
				public String getValue(T object) {
					return "";
				}

			};

			deleteColumn.setCellStyleNames("deleteButton");
			deleteColumn.setFieldUpdater(new FieldUpdater<T, String>() {

				@Override
				public void update(int index, T object, String value) {
					fireEvent(new DeleteEvent(index));
				}

			});

			addColumn(deleteColumn);
		}
	}
	
	public boolean hasEditColumn() {
		return editColumn;
	}

	/**
	 * Each call with true appends another edit column; calling it twice adds two. Passing false
	 * removes no column already added.
	 */
	public void setEditColumn(boolean editColumn) {
		this.editColumn = editColumn;
		buildEditColumn();
	}

	public boolean hasDeleteColumn() {
		return deleteColumn;
	}

	/**
	 * Same as setEditColumn: true appends a delete column each time, false removes none.
	 */
	public void setDeleteColumn(boolean deleteColumn) {
		this.deleteColumn = deleteColumn;
		buildDeleteColumn();
	}

	public boolean remove(T object) {
		boolean result = dataList.remove(object);
		checkIsEmpty();
		// hasChanged is set even when the object was not in the list, and it is never reset to
		// false.
		hasChanged = true;
		return result;
	}

	public void add(T object) {
		dataList.add(object);
		checkIsEmpty();
		hasChanged = true;
	}

	public List<T> getDataList() {
		return dataList;
	}
	
	/**
	 * Copy all data into a new set
	 * @return
	 */
	public Set<T> getDataSet() {
		// Duplicate rows collapse into one entry, and row order is lost.
		return new HashSet<T>(dataList);
	}

	/**
	 * Every occurrence equal to oldObject is replaced. hasChanged is not set here.
	 */
	public void replace(T oldObject, T newObject) {
		Collections.replaceAll(dataList, oldObject, newObject);
		checkIsEmpty();
	}

	public int size() {
		return dataList.size();
	}

	public boolean isEmpty() {
		return dataList.isEmpty();
	}
	
	/**
	 * Automatically called on
	 * every add or remove, this method decides if a "no items found"
	 * message should be shown and refreshes the table.
	 */
	private void checkIsEmpty() {
		// The empty widget is rebuilt from the current emptyMessage each time the list is empty,
		// so a later setEmptyMessage takes effect on the next data change.
		if (isEmpty()) {
			Label label = new Label();
			label.setText(getEmptyMessage());
			SimplePanel panel = new SimplePanel(label);
			setEmptyTableWidget(panel);
		}
		dataProvider.refresh();
		if(!hasPager) {
			// With zero rows the page size becomes 0.
			setPageSize(dataList.size());
		}
	}

	/**
	 * Sets a new dataList, the old dataList will be discarded
	 * 
	 * @param list
	 */
	public void add(Collection<T> list) {
		// A null or empty collection only clears the table. hasChanged is not set by this bulk
		// replace.
		if (list != null && !list.isEmpty()) {
			dataList.clear();
			for (T object : list) {
				dataList.add(object);
			}
		} else {
			dataList.clear();
		}
		checkIsEmpty();
	}

	/**
	 * Remove a single row and return true if successful
	 * 
	 * @param index
	 * @return
	 */
	public boolean removeOnIndex(int index) {
		hasChanged = true;
		// List.remove(int) throws on an index out of range rather than returning null. It returns
		// null only if the stored row was null, and then the table is not refreshed.
		if (dataList.remove(index) != null) {
			checkIsEmpty();
			return true;
		}
		return false;
	}

	/**
	 * Returns the row on given index
	 * 
	 * @param index
	 * @return
	 */
	public T getItemOnIndex(int index) {
		return dataList.get(index);
	}

	/**
	 * Default message is "No items found"
	 * @return
	 */
	public String getEmptyMessage() {
		return emptyMessage;
	}

	/**
	 * Sets the message that will be shown if table is empty
	 * @param emptyMessage
	 */
	public void setEmptyMessage(String emptyMessage) {
		this.emptyMessage = emptyMessage;
	}

	/**
	 * Calls the refresh()-method on dataProvider. This will clear
	 * the table and redraw the data.
	 */
	public void refresh() {
		dataProvider.refresh();
	}

	/**
	 * Check if the dataList has changed by add or remove any items in it.
	 * @return
	 */
	public boolean hasChanged() {
		return hasChanged;
	}

	/**
	 * Check if this items is contained in the list
	 * @param item
	 * @return
	 */
	public boolean contains(T item) {
		return dataList.contains(item);
	}

	/**
	 * Remove all items from the list. To delete only a single item, use remove(obj) instead
	 */
	public void clear() {
		// clear() bypasses checkIsEmpty, so the page size and empty widget are left as they were.
		if (dataList != null) {
			dataList.clear();
			refresh();
		}
	}

	/**
	 * Refreshes the table and shows a loading icon
	 */
	public void startLoading() {
		clear();
		// Runs after clear so the now empty table shows the loader until data arrives through
		// add(Collection), which puts back the empty message label.
		setEmptyTableWidget(loader);
	}

	/**
	 * Enables paging with the given page size. Use table.getTableWithPager() 
	 * to get the table and the additonal pager. If this method is not
	 * called, no pager is used in this table and the table displays the full dataList.
	 */
	public void enablePager(int pageSize) {
		// Only sets state. The table's page size changes on the next data change, and
		// getTableWithPager must be used for the pager to be visible.
		hasPager = true;
		pager.setPageSize(pageSize);
	}
	
	/**
	 * Disables paging. This is default and does not need to setup manually, only when
	 * a pager was set before.
	 */
	public void disablePager() {
		// The page size set by the pager stays until the next data change resizes the table to the
		// row count.
		hasPager = false;
	}
	
	/**
	 * Returns a panel containing the pager followed by the table
	 * @return
	 */
	public IsWidget getTableWithPager() {
		FlowPanel panel = new FlowPanel();
		panel.add(pager);
		panel.add(this);
		return panel;
	}

	/**
	 * @return the dataProvider
	 */
	public ListDataProvider<T> getDataProvider() {
		return dataProvider;
	}

	
	
}
