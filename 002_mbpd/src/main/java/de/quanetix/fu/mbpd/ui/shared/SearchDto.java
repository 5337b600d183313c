/*
 * Holds a search result as two independent lists set through setters: the matched strains and the
 * fields chosen for display. Both start null, so a reader must handle an unset list.
 */
package de.quanetix.fu.mbpd.ui.shared;

import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;

import java.io.Serializable;
import java.util.List;

/**
 * The strains a search found, with the fields the current user has chosen to display.
 */
public class SearchDto implements Serializable {

	private static final long serialVersionUID = -7164326011802651339L;

	private List<Strain> strains;

	/**
	 * Shared by every strain in the list rather than kept per strain.
	 */
	private List<FieldIdentifier> displayedFields;

	public List<Strain> getStrains() {
		return strains;
	}

	public void setStrains(List<Strain> strains) {
		this.strains = strains;
	}

	public List<FieldIdentifier> getDisplayedFields() {
		return displayedFields;
	}

	public void setDisplayedFields(List<FieldIdentifier> displayedFields) {
		this.displayedFields = displayedFields;
	}
}
