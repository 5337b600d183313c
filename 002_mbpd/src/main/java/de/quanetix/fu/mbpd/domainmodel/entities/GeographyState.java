/*
 * State row in the shared Geography table, linked to its country.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.validation.Valid;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * State of a country.
 */
@Entity
public class GeographyState extends Geography implements CrudEntity, HasName {

  private static final long serialVersionUID = 4577270486284527795L;

  @Valid
  @ManyToOne
  private GeographyCountry country;

  public GeographyCountry getCountry() {
    return country;
  }

  public void setCountry(GeographyCountry country) {
    this.country = country;
  }
}
