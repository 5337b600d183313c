/*
 * GWT resource bundle for cell tables; its style merges the default CellTable stylesheet with
 * celltable.css.
 */
package de.quanetix.fu.mbpd.ui.client.theme;

import com.google.gwt.user.cellview.client.CellTable;

public interface CellTableRessources extends CellTable.Resources {

	@Source({ CellTable.Style.DEFAULT_CSS, "celltable.css" })
	TableStyle cellTableStyle();

	public interface TableStyle extends CellTable.Style {
	}
}
