/*
 * Records a Presence result for one Gene within a GeneCategory; gene and category are shared
 * lookup rows, so many results can point at the same Gene.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import de.quanetix.fu.mbpd.domainmodel.interfaces.HasId;

/**
 * Result of testing a strain for a gene.
 */
@Entity
public class GeneExistence implements HasId {

  private static final long serialVersionUID = 19251764705983456L;

  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  @ManyToOne
  private Gene gene;

  /**
   * Set separately from the gene, so the same Gene may appear under different categories.
   */
  @ManyToOne
  private GeneCategory geneCategory;

  /**
   * Stored by constant name, not by ordinal, so reordering Presence keeps existing rows readable
   * but renaming a constant does not.
   */
  @Enumerated(EnumType.STRING)
  private Presence presence;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Gene getGene() {
    return gene;
  }

  public void setGene(Gene gene) {
    this.gene = gene;
  }

  public GeneCategory getGeneCategory() {
    return geneCategory;
  }

  public void setGeneCategory(GeneCategory geneCategory) {
    this.geneCategory = geneCategory;
  }

  public Presence getPresence() {
    return presence;
  }

  public void setPresence(Presence presence) {
    this.presence = presence;
  }
}
