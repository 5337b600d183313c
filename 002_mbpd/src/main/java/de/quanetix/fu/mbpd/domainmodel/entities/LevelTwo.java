/*
 * Second storage level in AbstractLevel's single table, hung under one LevelOne; the name
 * constructor fills NamedEntity's name.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.validation.Valid;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Second storage level, inside a first level.
 */
@Entity
public class LevelTwo extends AbstractLevel implements CrudEntity, HasName {

  private static final long serialVersionUID = 4490134357308406925L;

  @Valid
  @ManyToOne
  private LevelOne levelOne;

  public LevelTwo() {
  }

  public LevelTwo(String name) {
    super(name);
  }

  public LevelOne getLevelOne() {
    return levelOne;
  }

  public void setLevelOne(LevelOne levelOne) {
    this.levelOne = levelOne;
  }
}
