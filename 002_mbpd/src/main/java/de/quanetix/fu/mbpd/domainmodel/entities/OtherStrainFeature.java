/*
 * Ties a value and a comment to a shared Method row and a shared OtherStrainFeatureSystem row;
 * both references are many-to-one, so the lookup rows are reused across features.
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
 * Further feature of a strain: the value a method found in a system, with a comment.
 */
@Entity
public class OtherStrainFeature implements HasId {

  private static final long serialVersionUID = 7881682450987918534L;

  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  @ManyToOne
  private Method method;

  @ManyToOne
  private OtherStrainFeatureSystem system;

  /**
   * The column is featureValue, not value, so native SQL must use that name; null passes the
   * Pattern, and only | and # are refused.
   */
  @Column(name = "featureValue")
  @Pattern(regexp = "[^|#]*", message = "validationInvalidChars")
  private String value;

  /**
   * Same character rule as the value; the comment may be null or empty.
   */
  @Pattern(regexp = "[^|#]*", message = "validationInvalidChars")
  private String comment;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Method getMethod() {
    return method;
  }

  public void setMethod(Method method) {
    this.method = method;
  }

  public OtherStrainFeatureSystem getSystem() {
    return system;
  }

  public void setSystem(OtherStrainFeatureSystem system) {
    this.system = system;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }
}
