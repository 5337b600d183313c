/*
 * Top storage level without a parent reference; it shares AbstractLevel's single table with the
 * lower levels, which hang off it through LevelTwo.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * First, top storage level; its name is unique.
 */
@Entity
public class LevelOne extends AbstractLevel implements CrudEntity, HasName {

  private static final long serialVersionUID = -1520634048211104065L;

  public LevelOne() {
  }

  public LevelOne(String name) {
    super(name);
  }
}
