/*
 * Describes one place where a strain is kept: the storage level, the medium, a conditions text and
 * a main flag. It has no field for its strain, because the strain_id column is written by
 * Strain.storages.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Pattern;

import de.quanetix.fu.mbpd.domainmodel.interfaces.HasId;

/**
 * Place where a strain is stored: a storage level, the medium and the conditions. One storage
 *  of a strain is its main storage.
 */
@Entity
public class Storage implements HasId {

  private static final long serialVersionUID = 8223440187705802836L;

  /**
   * Assigned from a database sequence on persist, and null until then.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  /**
   * Plain boolean, so a new Storage starts as not main.
   */
  private boolean main;

  @ManyToOne
  private AbstractLevel abstractLevel;

  @ManyToOne
  private Medium medium;

  /**
   * Same character rule as Sequence.comment: '|' and '#' are rejected, e.g. "4 °C | dark", while
   * an empty or null value passes.
   */
  @Pattern(regexp = "[^|#]*", message = "validationInvalidChars")
  private String conditions;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public boolean isMain() {
    return main;
  }

  public void setMain(boolean main) {
    this.main = main;
  }

  public AbstractLevel getAbstractLevel() {
    return abstractLevel;
  }

  public void setAbstractLevel(AbstractLevel abstractLevel) {
    this.abstractLevel = abstractLevel;
  }

  public Medium getMedium() {
    return medium;
  }

  public void setMedium(Medium medium) {
    this.medium = medium;
  }

  public String getConditions() {
    return conditions;
  }

  public void setConditions(String conditions) {
    this.conditions = conditions;
  }
}
