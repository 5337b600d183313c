/*
 * Taxonomic level below a species. Because it extends Classification, Strain.classification can
 * point straight to a subspecies.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.validation.Valid;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Subspecies of a species; its name is unique within the species.
 */
@Entity
public class SubSpecies extends Classification implements CrudEntity, HasName {

  private static final long serialVersionUID = 5410999280746272740L;

  @Valid
  @ManyToOne
  private Species species;

  public Species getSpecies() {
    return species;
  }

  public void setSpecies(Species species) {
    this.species = species;
  }
}
