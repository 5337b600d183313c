package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;

/**
 * Id and name shared by all entities that the administration pages manage. The name may not be
 * empty and may not hold "|" or "#", the item separators of import and export.
 */
@MappedSuperclass
public abstract class NamedEntity implements CrudEntity {

  private static final long serialVersionUID = -3036430213585380950L;

  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  @NotNull
  @Size(min = 1, message = "may not be null")
  @Pattern(regexp = "[^|#]*", message = "validationInvalidChars")
  private String name;

  public NamedEntity() {
  }

  public NamedEntity(String name) {
    this.name = name;
  }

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

  @Override
  public String toString() {
    return name;
  }
}
