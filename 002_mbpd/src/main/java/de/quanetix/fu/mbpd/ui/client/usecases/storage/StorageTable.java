/*
 * Builds a cell table of CrudDto rows whose extra columns depend on the entity level the rows
 * hold, chosen once in the constructor through buildColumn. Level one and two rows get child and
 * occurrence counts, and levels two to four also show the names of their ancestor entities,
 * reached by walking up the parent chain, with headers taken from the Configuration labels. Every
 * one of these columns is inserted at index 1, so the column added last ends up leftmost among
 * them. A delete button column draws its button only for rows with zero occurrences and zero
 * children.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.storage;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.HasNameTable;
import de.quanetix.fu.mbpd.ui.shared.Configuration;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class StorageTable extends HasNameTable<CrudDto> {

    private Configuration configuration;

    public StorageTable(EntityClassName className, Configuration configuration) {
        // Assigned before buildColumn because the level cases read it for the ancestor column
        // headers; with the two lines swapped, getLevelOne and the like would be called on a null
        // field.
        this.configuration = configuration;
        buildColumn(className);
    }

    protected void buildColumn(EntityClassName className) {
        // A null className makes this switch throw NullPointerException; an enum value not listed
        // here adds no level columns.
        switch (className) {
            case LEVELONE:
                levelOneCase();
                break;
            case LEVELTWO:
                levelTwoCase();
                break;
            case LEVELTHREE:
                levelThreeCase();
                break;
            case LEVELFOUR:
                levelFourCase();
                break;
        }

    }

    private void levelOneCase() {

        buildChildColumn();
        buildCountColumn();

    }

    private void levelTwoCase() {

        buildChildColumn();
        buildCountColumn();

        // Assumes each row's entity is a LevelTwo with its parent set; any other entity type
        // throws ClassCastException when the cell renders. After this insert the order from index
        // 1 is level-one name, occurrences, children: children went in first, the count pushed it
        // right, and this column pushes both.
        TextColumn<CrudDto> levelOneColumn = new TextColumn<CrudDto>() {
            @Override
            public String getValue(CrudDto crudDto) {
                LevelTwo levelTwo = (LevelTwo) crudDto.getEntity();
                return levelTwo.getLevelOne().getName();
            }
        };
        levelOneColumn.setCellStyleNames("levelOneColumn");
        insertColumn(1, levelOneColumn, configuration.getLevelOne());
    }

    private void levelThreeCase() {

        buildCountColumn();

        TextColumn<CrudDto> levelOneColumn = new TextColumn<CrudDto>() {
            @Override
            public String getValue(CrudDto object) {
                LevelThree levelThree = (LevelThree) object.getEntity();
                return levelThree.getLevelTwo().getLevelOne().getName();
            }
        };
        levelOneColumn.setCellStyleNames("levelOneColumn");
        insertColumn(1, levelOneColumn, configuration.getLevelOne());

        TextColumn<CrudDto> levelTwoColumn = new TextColumn<CrudDto>() {
            @Override
            public String getValue(CrudDto object) {
                LevelThree levelThree = (LevelThree) object.getEntity();
                return levelThree.getLevelTwo().getName();
            }
        };
        levelTwoColumn.setCellStyleNames("levelTwoColumn");
        // Inserted at the same index after the level-one column, so it lands to its left and the
        // columns read level two, level one, occurrences.
        insertColumn(1, levelTwoColumn, configuration.getLevelTwo());

    }

    private void levelFourCase() {

        // The count goes in first, and each later insert at index 1 pushes it right, so after the
        // three name columns the order from index 1 is level three, level two, level one,
        // occurrences.
        buildCountColumn();

        TextColumn<CrudDto> levelOneColumn = new TextColumn<CrudDto>() {
            @Override
            public String getValue(CrudDto object) {
                LevelFour levelFour = (LevelFour) object.getEntity();
                // Walks three parent links from the row's entity; a missing link at any step
                // throws NullPointerException when the cell renders.
                return levelFour.getLevelThree().getLevelTwo().getLevelOne().getName();
            }
        };

        levelOneColumn.setCellStyleNames("levelOneColumn");
        insertColumn(1, levelOneColumn, configuration.getLevelOne());

        TextColumn<CrudDto> levelTwoColumn = new TextColumn<CrudDto>() {
            @Override
            public String getValue(CrudDto object) {
                LevelFour levelFour = (LevelFour) object.getEntity();
                return levelFour.getLevelThree().getLevelTwo().getName();
            }
        };
        levelTwoColumn.setCellStyleNames("levelTwoColumn");
        insertColumn(1, levelTwoColumn, configuration.getLevelTwo());

        TextColumn<CrudDto> levelThreeColumn = new TextColumn<CrudDto>() {
            @Override
            public String getValue(CrudDto object) {
                LevelFour levelFour = (LevelFour) object.getEntity();
                return levelFour.getLevelThree().getName();
            }
        };
        levelThreeColumn.setCellStyleNames("levelThreeColumn");
        insertColumn(1, levelThreeColumn, configuration.getLevelThree());

    }

    protected void buildCountColumn() {
        TextColumn<CrudDto> countColumn = new TextColumn<CrudDto>() {
            @Override
            public String getValue(CrudDto crudRepresentation) {
                // Appending to "" turns the count into its decimal text, so 3 becomes "3".
                return crudRepresentation.getCount() + "";
            }
        };
        countColumn.setCellStyleNames("countColumn");
        // This header is fixed text and is not taken from Configuration.
        insertColumn(1, countColumn, "Occurrences");
    }

    protected void buildChildColumn() {
        TextColumn<CrudDto> childColumn = new TextColumn<CrudDto>() {
            @Override
            public String getValue(CrudDto crudRepresentation) {
                return crudRepresentation.getChildren() + "";
            }
        };
        childColumn.setCellStyleNames("childColumn");
        // Both level one and level two call this before buildCountColumn, so the count column ends
        // up to the left of this one.
        insertColumn(1, childColumn, "Children");
    }

    @Override
    protected void buildDeleteColumn() {
        if (hasDeleteColumn()) {

            ButtonCell buttonCell = new ButtonCell();

            Column<CrudDto, String> deleteColumn = new Column<CrudDto, String>(buttonCell) {
                @Override
                public String getValue(CrudDto object) {
                    // Every row's button gets the empty string as its label.
                    return "";
                }

                @Override
                public void render(Cell.Context context, CrudDto object, SafeHtmlBuilder sb) {
                    // Skipping super.render leaves the cell empty, so a row that is still
                    // referenced, for example with count 2 or with 1 child, shows no button.
                    if (object.getCount() == 0 && object.getChildren() == 0) {
                        super.render(context, object, sb);

                    }
                }
            };
            deleteColumn.setCellStyleNames("deleteButton");
            deleteColumn.setFieldUpdater(new FieldUpdater<CrudDto, String>() {

                @Override
                public void update(int index, CrudDto object, String value) {
                    // The delete event fires only for rows the button is drawn for (no occurrences,
                    // no children), and it carries the row index rather than the entity.
                    if (object.getCount() == 0 && object.getChildren() == 0) {
                        fireEvent(new DeleteEvent(index));
                    }
                }
            });
            // addColumn appends, so the delete column comes after every column that exists when
            // this runs.
            addColumn(deleteColumn);
        }
    }
}
