/*
 * Builds the columns of a cell table of geography entries, choosing them by the entity kind passed
 * to the constructor. Each extra column is inserted at position 1, so the one inserted last ends
 * up leftmost among them. For countries this gives Continent, Occurrences, Children; for states
 * Country, Continent, Occurrences; for continents Occurrences, Children. The delete column reads
 * the same count and children values to decide which rows get a button and whether a click fires a
 * DeleteEvent.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.geography;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.HasNameTable;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class GeographyTable extends HasNameTable<CrudDto> {
	
	public GeographyTable(EntityClassName className){
		buildColumn(className);
	}
	
	
	/**
	 * Runs from the constructor; any other class name, or null, falls to default and adds no extra
	 * columns.
	 */
	protected void buildColumn(EntityClassName className){
		switch (className) {
		case GEOGRAPHYCONTINENT:
			continentCase();
			break;
			
		case GEOGRAPHYCOUNTRY:
			countryCase();
			break;
			
		case GEOGRAPHYSTATE:
			stateCase();
			break;

		default:
			break;
		}
	}
	
	
	private void continentCase(){
		// Children goes in first and Occurrences is then inserted before it, so the final order is
		// Occurrences, Children.
		buildChildColumn();
		buildCountColumn();
	}
	
	private void countryCase(){
		
		buildChildColumn();
		buildCountColumn();
				
		TextColumn<CrudDto> continentColumn = new TextColumn<CrudDto>(){
			@Override
			public String getValue(CrudDto geo) {
				// The cast assumes every row of a country table wraps a GeographyCountry, and the
				// call chain assumes each country has a continent.
				GeographyCountry country = (GeographyCountry) geo.getEntity();
				return country.getContinent().getName();
			}
		};
		continentColumn.setCellStyleNames("continentColumn");
		// Inserted last, so it lands before Occurrences and Children.
		insertColumn(1, continentColumn, "Continent");
		
	}
	
	private void stateCase(){
		buildCountColumn();
		
		TextColumn<CrudDto> continentColumn = new TextColumn<CrudDto>(){
			@Override
			public String getValue(CrudDto geo) {
				// Rows must wrap a GeographyState whose country has a continent, or this throws.
				GeographyState state = (GeographyState) geo.getEntity();
				return state.getCountry().getContinent().getName();
			}
		};
		continentColumn.setCellStyleNames("continentColumn");
		insertColumn(1, continentColumn, "Continent");
		
		
		TextColumn<CrudDto> countryColumn = new TextColumn<CrudDto>(){
			@Override
			public String getValue(CrudDto geo) {
				GeographyState state = (GeographyState) geo.getEntity();
				return state.getCountry().getName();
			}
		};
		countryColumn.setCellStyleNames("countryColumn");
		// Inserted after Continent at the same position, so Country ends up to its left.
		insertColumn(1, countryColumn, "Country");
		
	}
	
	protected void buildCountColumn(){
		TextColumn<CrudDto> countColumn = new TextColumn<CrudDto>() {
			@Override
			public String getValue(CrudDto dto) {
					// Concatenation turns the count into decimal text, for example 3 becomes "3".
					return dto.getCount() + "";
			}
		};
		countColumn.setCellStyleNames("countColumn");
		insertColumn(1, countColumn, "Occurrences");
	}
	
	protected void buildChildColumn(){
		TextColumn<CrudDto> childColumn = new TextColumn<CrudDto>() {
			@Override
			public String getValue(CrudDto dto) {
					// Concatenation yields the string form of the children value.
					return dto.getChildren() + "";
			}
		};
		childColumn.setCellStyleNames("childColumn");
		insertColumn(1, childColumn, "Children");
	}
	
	@Override
	protected void buildDeleteColumn() {
		// Adds nothing when hasDeleteColumn() is false.
		if(hasDeleteColumn()){
			ButtonCell deleteButton = new ButtonCell();
			Column<CrudDto, String> deleteColumn = 
					new Column<CrudDto, String>(deleteButton) {
				@Override
				public String getValue(CrudDto object) {
				    // ButtonCell uses this value as the button text, so the button shows no label.
				    return "";
				}			
				@Override
				public void render(Cell.Context context,
						final CrudDto object, SafeHtmlBuilder sb) {
					// Only unused entries without children get a delete button.
					if(object.getCount() == 0 && object.getChildren() == 0){
					    super.render(context, object, sb);			    	
					}
					
				}
				
			};
			deleteColumn.setCellStyleNames("deleteButton");
			deleteColumn.setFieldUpdater(new FieldUpdater<CrudDto, String>() {
				@Override
				public void update(int index, CrudDto object, String value) {
					// A click fires a DeleteEvent carrying the row index, and only when the row's
					// count is zero.
					if (object.getCount() == 0){
						fireEvent(new DeleteEvent(index));
					}
				}
			});
			addColumn(deleteColumn);
		}
	}
}
