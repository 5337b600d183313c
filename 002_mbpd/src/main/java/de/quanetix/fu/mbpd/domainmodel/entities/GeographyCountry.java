/*
 * Country row in Geography's single table, attached to its continent by a many-to-one reference.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.validation.Valid;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Country of a continent.
 */
@Entity
public class GeographyCountry extends Geography implements CrudEntity, HasName {

  private static final long serialVersionUID = 5771884833703616413L;

  @Valid
  @ManyToOne
  private GeographyContinent continent;

  public GeographyCountry() {
  }

  public GeographyCountry(String name) {
    super(name);
  }

  public GeographyContinent getContinent() {
    return continent;
  }

  public void setContinent(GeographyContinent continent) {
    this.continent = continent;
  }
}
