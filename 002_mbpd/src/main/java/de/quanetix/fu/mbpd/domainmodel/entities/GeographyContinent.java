/*
 * Top geography level with no parent reference, sharing Geography's single table with countries
 * and states; the name constructor sets NamedEntity's validated name.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Continent; its name is unique.
 */
@Entity
public class GeographyContinent extends Geography implements CrudEntity, HasName {

  private static final long serialVersionUID = -8786489464700209905L;

  public GeographyContinent() {
  }

  public GeographyContinent(String name) {
    super(name);
  }
}
