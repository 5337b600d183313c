package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.user.cellview.client.TextColumn;

import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * The Class HasNameTable.
 * 
 * @param <T>
 *            the generic type
 */

public class HasNameTable<T extends HasName> extends BaseTable<T> {

	/**
	 * Instantiates a new table.
	 * 
	 * @param edit
	 *            if edit buttons should be visible
	 * @param delete
	 *            if delete buttons should be visible
	 */
	public HasNameTable(boolean edit, boolean delete) {
		super(edit, delete);
		buildNameColumn();
	}
	
	
	/**
	 * Instantiates a new table. with edit and delete button.
	 */
	public HasNameTable() {
		this(true, true);
		
	}
	/**
	 * Builds the name column.
	 */
	
	@SuppressWarnings("unchecked")
	protected void buildNameColumn() {
		TextColumn<T> nameColumn = new TextColumn<T>() {
			@Override
			public String getValue(T object) {
				return object.getName();
			}
		};
		nameColumn.setCellStyleNames("nameColumn");
		insertColumn(0, nameColumn, "Name");
		getColumnSortList().push(nameColumn);
	}
	/**
	 * Check if search element already is in list
	 * 
	 * @param search
	 *            the search
	 * @return true, if list contains name.
	 */
	public boolean containsByName(HasName search) {
		// Compares names exactly, with case significant; a null name on search throws a
		// NullPointerException.
		for (HasName item : getDataList()) {
			if (search.getName().equals(item.getName())) {
				return true;
			}
		}
		return false;
	}

}
