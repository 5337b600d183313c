package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * Taxonomic rank of a strain. Genus, Species and SubSpecies are sibling subclasses, each a child
 * of the rank above through its own reference, so that callers can tell them apart with
 * instanceof.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class Classification extends NamedEntity {

  private static final long serialVersionUID = 1261534518336730968L;

  public Classification() {
  }

  public Classification(String name) {
    super(name);
  }
}
