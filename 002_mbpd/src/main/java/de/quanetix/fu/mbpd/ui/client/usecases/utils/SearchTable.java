package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.MultiSelectionModel;

import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.ui.client.usecases.search.events.ViewStrainEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Strain result table: an optional edit column, never a delete column, and a view button on each
 * row.
 */
public class SearchTable extends BaseTable<Strain> {
	/**
	 * Instantiates a new search result table without delete buttons.
	 * 
	 * @param showEditColumn
	 *            show the edit column
	 */
	public SearchTable(boolean showEditColumn) {
		super(showEditColumn, false);
		addViewColumn();
	}

	/**
	 * Each Row gets a view button which fires a ViewStrainEvent for its row.
	 */
	protected void addViewColumn() {
		ButtonCell viewButton = new ButtonCell();
		Column<Strain, String> viewColumn = new Column<Strain, String>(
				viewButton) {
			@Override
			public String getValue(Strain object) {
				// An empty value makes the button label empty; the button's look comes from the
				// viewButton style.
				return "";
			}
		};
		viewColumn.setCellStyleNames("viewButton");
		viewColumn.setFieldUpdater(new FieldUpdater<Strain, String>() {
			@Override
			public void update(int index, Strain strain, String value) {
				// The event carries the row index, not the strain id, so listeners must resolve
				// the index against the current data list.
				fireEvent(new ViewStrainEvent(index));
			}
		});
		addColumn(viewColumn);
	}

	/**
	 * Gets the selected strains ids.
	 * 
	 * @return the selected strains
	 */
	public List<Long> getSelectedStrains() {
		List<Long> selectedStrains = new ArrayList<Long>();
		@SuppressWarnings("unchecked")
		MultiSelectionModel<Strain> msm = (MultiSelectionModel<Strain>) getSelectionModel();
		for (Strain strain : msm.getSelectedSet()) {
			selectedStrains.add(strain.getStrainId());
		}
		return selectedStrains;
	}

}
