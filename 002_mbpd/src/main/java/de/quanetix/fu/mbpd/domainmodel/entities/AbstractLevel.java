package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * Storage location of a strain on up to four levels, whose labels come from the Configuration. The
 * four levels are sibling subclasses, each a child of the level above through its own reference.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class AbstractLevel extends NamedEntity {

  private static final long serialVersionUID = 3496937934770115100L;

  public AbstractLevel() {
  }

  public AbstractLevel(String name) {
    super(name);
  }
}
