package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * Place a strain's source comes from. Continent, country and state are sibling subclasses, each a
 * child of the place above through its own reference.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class Geography extends NamedEntity {

  private static final long serialVersionUID = -8236838424091506355L;

  public Geography() {
  }

  public Geography(String name) {
    super(name);
  }
}
