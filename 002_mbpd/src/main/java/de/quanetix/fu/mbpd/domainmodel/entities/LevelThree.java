/*
 * Third storage level, stored in AbstractLevel's single table and hung under one LevelTwo.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.validation.Valid;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Third storage level, inside a second level.
 */
@Entity
public class LevelThree extends AbstractLevel implements CrudEntity, HasName {

  private static final long serialVersionUID = 4576603680771156545L;

  @Valid
  @ManyToOne
  private LevelTwo levelTwo;

  public LevelThree() {
  }

  public LevelThree(String name) {
    super(name);
  }

  public LevelTwo getLevelTwo() {
    return levelTwo;
  }

  public void setLevelTwo(LevelTwo levelTwo) {
    this.levelTwo = levelTwo;
  }
}
