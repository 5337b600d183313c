/*
 * Top taxonomic rank with no parent reference, stored in Classification's single table; the name
 * constructor lets callers build one in a single step.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Genus; its name is unique.
 */
@Entity
public class Genus extends Classification implements CrudEntity, HasName {

  private static final long serialVersionUID = -4648201339842778882L;

  public Genus() {
  }

  public Genus(String name) {
    super(name);
  }
}
