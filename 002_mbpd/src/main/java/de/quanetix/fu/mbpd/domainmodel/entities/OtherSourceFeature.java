/*
 * Pairs one shared Feature lookup row with a free-text value for a strain's source.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Pattern;

import de.quanetix.fu.mbpd.domainmodel.interfaces.HasId;

/**
 * Further feature of a strain's source with its value.
 */
@Entity
public class OtherSourceFeature implements HasId {

  private static final long serialVersionUID = -8310917918816438438L;

  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  /**
   * Many features of different sources can point at one Feature row.
   */
  @ManyToOne
  private Feature feature;

  /**
   * Mapped to the column featureValue, so native SQL must use that name rather than value; null
   * passes the Pattern check, while "a#b" fails it.
   */
  @Column(name = "featureValue")
  @Pattern(regexp = "[^|#]*", message = "validationInvalidChars")
  private String value;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Feature getFeature() {
    return feature;
  }

  public void setFeature(Feature feature) {
    this.feature = feature;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
