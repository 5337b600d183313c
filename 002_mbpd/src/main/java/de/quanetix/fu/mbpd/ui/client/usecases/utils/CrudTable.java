/*
 * Extends the name table with an occurrence count column and a delete button that appears and
 * works only for rows whose count is zero. The count column is added in the constructor, after the
 * superclass constructors have built their columns, and it is placed at position 1.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;

/**
 * Wrapper class with preconfigured edit and delete columns.<br />
 * Rows of tables inherited from this class can only be deleted, if their
 * count is 0. A count column is already included.
 * 
 *
 */
public class CrudTable<T extends CrudDto> extends HasNameTable<T> {

	public CrudTable() {
		buildCountColumn();
	}
	
	@Override
	protected void buildDeleteColumn() {
		if (hasDeleteColumn()) {
			ButtonCell deleteButton = new ButtonCell();
			Column<T, String> deleteColumn = new Column<T, String>(deleteButton) {
				@Override
				public String getValue(T object) {
					return "";
				}
				
				@Override
				public void render(Cell.Context context, T object, SafeHtmlBuilder sb) {
					// A row with a nonzero count renders an empty cell, so no button appears: a
					// count of 3 shows nothing, and a count of 0 shows the button.
					if (object.getCount() == 0L)
						super.render(context, object, sb);
				}
			};
			deleteColumn.setCellStyleNames("deleteButton");
			deleteColumn.setFieldUpdater(new FieldUpdater<T, String>() {

				@Override
				public void update(int index, T object, String value) {
					// Repeats the render check, so a row with a nonzero count never fires a delete
					// event.
					if (object.getCount() == 0L)
						fireEvent(new DeleteEvent(index));
				}

			});

			addColumn(deleteColumn);
		}
	}
	
	protected void buildCountColumn() {
		TextColumn<T> countColumn = new TextColumn<T>() {
			
			@Override
			public String getValue(T object) {
				// Concatenation turns the count into its decimal text, so 12 becomes "12".
				return object.getCount() + "";
			}
		};
		
		countColumn.setCellStyleNames("countColumn");
		
		// Inserted at index 1 with a header, which moves columns at or after that position one
		// place to the right.
		insertColumn(1, countColumn, "Occurrences");
	}

}
