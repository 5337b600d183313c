/*
 * Deepest storage level, kept with the other levels in AbstractLevel's single table.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.validation.Valid;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Fourth storage level, inside a third level.
 */
@Entity
public class LevelFour extends AbstractLevel implements CrudEntity, HasName {

  private static final long serialVersionUID = 5048446284616159402L;

  @Valid
  @ManyToOne
  private LevelThree levelThree;

  public LevelThree getLevelThree() {
    return levelThree;
  }

  public void setLevelThree(LevelThree levelThree) {
    this.levelThree = levelThree;
  }
}
