/*
 * Named person linked to one SupplierInstitution, and listed in that institution's persons set.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.validation.Valid;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Person of a supplier institution; the name is unique within the institution.
 */
@Entity
public class SupplierPerson extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -1387305843401036974L;

  @Valid
  @ManyToOne
  private SupplierInstitution institution;

  public SupplierInstitution getInstitution() {
    return institution;
  }

  public void setInstitution(SupplierInstitution institution) {
    this.institution = institution;
  }
}
