package de.quanetix.fu.mbpd.ui.shared;

import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * A strain for the strain screens, optionally with the lists of all lookup entities its form
 * offers, keyed by their class name.
 */
public class StrainDto implements Serializable {

	private static final long serialVersionUID = 1532795021960618807L;

	private Strain strain;

	private Map<EntityClassName, Collection<CrudEntity>> crudEntities;

	public StrainDto() {
	}

	public StrainDto(Strain strain) {
		this.strain = strain;
	}

	public Strain getStrain() {
		return strain;
	}

	public void setStrain(Strain strain) {
		this.strain = strain;
	}

	public Map<EntityClassName, Collection<CrudEntity>> getCrudEntities() {
		return crudEntities;
	}

	public void setCrudEntities(Map<EntityClassName, Collection<CrudEntity>> crudEntities) {
		this.crudEntities = crudEntities;
	}
}
