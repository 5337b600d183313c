/*
 * Taxonomic level below a genus. Because it extends Classification, Strain.classification can
 * point to a Species.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.validation.Valid;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Species of a genus; its name is unique within the genus.
 */
@Entity
public class Species extends Classification implements CrudEntity, HasName {

  private static final long serialVersionUID = -5863860865752851720L;

  @Valid
  @ManyToOne
  private Genus genus;

  /**
   * No-argument constructor, which JPA needs to create instances when loading rows.
   */
  public Species() {
  }

  public Species(String name) {
    super(name);
  }

  public Genus getGenus() {
    return genus;
  }

  public void setGenus(Genus genus) {
    this.genus = genus;
  }
}
