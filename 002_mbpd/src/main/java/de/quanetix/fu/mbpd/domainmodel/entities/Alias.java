/*
 * Standalone entity holding only a generated id and a name; it has no field pointing back to a
 * strain.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import de.quanetix.fu.mbpd.domainmodel.interfaces.HasId;

/**
 * Other designation of a strain.
 */
@Entity
public class Alias implements HasId {

  private static final long serialVersionUID = -3519845586010860719L;

  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  /**
   * Same rules as NamedEntity's name: null fails NotNull, "" fails Size, and "A|B" fails the
   * Pattern.
   */
  @NotNull
  @Size(min = 1, message = "may not be null")
  @Pattern(regexp = "[^|#]*", message = "validationInvalidChars")
  private String name;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
