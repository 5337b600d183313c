/*
 * Builds the cell table of CrudDto rows for one classification level, adding columns chosen by the
 * EntityClassName given to the constructor. Each helper inserts its column at index 1, so each
 * later insert pushes the earlier ones right and the last one inserted lands first after index 0.
 * The getters cast each row's entity, so rows must hold an entity of the matching level. The
 * delete column shows a button only for rows whose count and children are both zero, and a click
 * fires a DeleteEvent with the row index when the count is zero.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.classification;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.HasNameTable;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class ClassificationTable extends HasNameTable<CrudDto> {

	public ClassificationTable(EntityClassName className) {
		buildColumn(className);
	}

	protected void buildColumn(EntityClassName className) {
		// No default branch: any other class name adds none of these columns.
		switch (className) {
		case GENUS:
			genusCase();
			break;
		case SPECIES:
			speciesCase();
			break;
		case SUBSPECIES:
			subSpeciesCase();
			break;
		}
	}

	private void genusCase() {
		buildChildColumn();
		buildCountColumn();
	}

	/**
	 * The final order after index 0 is Genus, Occurrences, Children: Children goes in first,
	 * Occurrences pushes it right, then Genus pushes both.
	 */
	private void speciesCase() {
		buildChildColumn();
		buildCountColumn();
		TextColumn<CrudDto> genusColumn = new TextColumn<CrudDto>() {
			@Override
			public String getValue(CrudDto dto) {
				// A row whose entity is not a Species throws ClassCastException here when the cell
				// is rendered.
				Species species = (Species) dto.getEntity();
				return species.getGenus().getName();
			}
		};
		genusColumn.setCellStyleNames("genusColumn");
		insertColumn(1, genusColumn, "Genus");
	}

	/**
	 * The final order after index 0 is Species, Genus, Occurrences, because each insert at index 1
	 * displaces the one before it.
	 */
	private void subSpeciesCase() {
		buildCountColumn();
		TextColumn<CrudDto> genusColumn = new TextColumn<CrudDto>() {
			@Override
			public String getValue(CrudDto dto) {
				SubSpecies subSpecies = (SubSpecies) dto.getEntity();
				return subSpecies.getSpecies().getGenus().getName();
			}
		};
		genusColumn.setCellStyleNames("genusColumn");
		insertColumn(1, genusColumn, "Genus");
		TextColumn<CrudDto> speciesColumn = new TextColumn<CrudDto>() {
			@Override
			public String getValue(CrudDto dto) {
				SubSpecies subSpecies = (SubSpecies) dto.getEntity();
				return subSpecies.getSpecies().getName();
			}
		};
		speciesColumn.setCellStyleNames("speciesColumn");
		insertColumn(1, speciesColumn, "Species");
	}

	protected void buildCountColumn() {
		TextColumn<CrudDto> countColumn = new TextColumn<CrudDto>() {
			@Override
			public String getValue(CrudDto dto) {
				return dto.getCount() + "";
			}
		};
		countColumn.setCellStyleNames("countColumn");
		insertColumn(1, countColumn, "Occurrences");
	}

	protected void buildChildColumn() {
		TextColumn<CrudDto> childColumn = new TextColumn<CrudDto>() {
			@Override
			public String getValue(CrudDto dto) {
				return dto.getChildren() + "";
			}
		};
		childColumn.setCellStyleNames("childColumn");
		insertColumn(1, childColumn, "Children");
	}

	/**
	 * Only delete if no observations and no children for this crudEntity
	 */
	@Override
	protected void buildDeleteColumn() {
		if (hasDeleteColumn()) {
			/*
			 * Add a delete-column
			 */
			ButtonCell deleteButton = new ButtonCell();
			Column<CrudDto, String> deleteColumn = new Column<CrudDto, String>(deleteButton) {

				@Override
				public String getValue(CrudDto object) {
					// The button's value is always empty, so its label is empty and its look comes
					// from the "deleteButton" style.
					return "";
				}

				@Override
				public void render(Cell.Context context, CrudDto dto, SafeHtmlBuilder sb) {
					// Rendering nothing leaves the cell blank, so rows with a count or children
					// show no button at all.
					if (dto.getCount() == 0 && dto.getChildren() == 0) {
						super.render(context, dto, sb);
					}
				}
			};
			deleteColumn.setCellStyleNames("deleteButton");

			deleteColumn.setFieldUpdater(new FieldUpdater<CrudDto, String>() {
				@Override
				public void update(int index, CrudDto object, String value) {
					// Only the count is checked on click, and the event carries just the row index
					// for the listener to resolve.
					if (object.getCount() == 0) {
						fireEvent(new DeleteEvent(index));
					}
				}
			});
			addColumn(deleteColumn);
		}
	}
}
