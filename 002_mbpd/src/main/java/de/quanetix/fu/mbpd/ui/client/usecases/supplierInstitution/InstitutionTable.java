/*
 * Builds a cell table of CrudDto rows that adds Children and Occurrences count columns to the
 * columns of HasNameTable. It also adds a delete button that renders and fires only for rows with
 * no references and no children. A click fires a DeleteEvent carrying the row index on this table,
 * and the presenter listens for it.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.supplierInstitution;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.HasNameTable;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;

public class InstitutionTable extends HasNameTable<CrudDto> {
  
  
  public InstitutionTable() {
    buildChildColumn();
    buildCountColumn();
  }

  protected void buildCountColumn() {
    TextColumn<CrudDto> countColumn = new TextColumn<CrudDto>() {
      @Override
      public String getValue(CrudDto dto) {
        return dto.getCount() + "";
      }
    };
    countColumn.setCellStyleNames("countColumn");
    // Both count columns are inserted at index 1, and the constructor builds Children first.
    // Occurrences is then inserted in front of it, so Occurrences ends at 1 and Children at 2.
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
  
  @Override
  protected void buildDeleteColumn() {
    if (hasDeleteColumn()) {
      ButtonCell deleteButton = new ButtonCell();
      Column<CrudDto, String> deleteColumn = new Column<CrudDto, String>(
          deleteButton) {

        @Override
        public String getValue(CrudDto object) {
          // The button cell's text is empty; its look comes from the deleteButton style name.
          return "";
        }
        
        // The delete button is only shown for entries without references and children
        @Override
        public void render(Cell.Context context, CrudDto dto, SafeHtmlBuilder sb) {
          if (dto.getCount() == 0 && dto.getChildren() == 0) {
            super.render(context, dto, sb);
          }
        }
      };
      deleteColumn.setCellStyleNames("deleteButton");
      deleteColumn.setFieldUpdater(new FieldUpdater<CrudDto, String>() {

        @Override
        public void update(int index, CrudDto object, String value) {
          // The same check as in render, because keyboard navigation can reach a cell with no
          // button.
          if (object.getCount() == 0 && object.getChildren() == 0) {
            // The index is the row's position, which the presenter resolves with getItemOnIndex.
            fireEvent(new DeleteEvent(index));
          }
        }
      });
      addColumn(deleteColumn);
    }
  }

}
