/*
 * JPA entity for an application account, mapped to table UserTable with a unique username. Bean
 * Validation keeps the characters | and # out of the four text fields and sets minimum lengths,
 * each with a message key such as minSize3. Display and export field choices live in their own
 * collection tables. The role is stored by constant name.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.persistence.Version;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

@Entity
@Table(name = "UserTable", uniqueConstraints = @UniqueConstraint(columnNames = "username"))
public class User implements Serializable {

  private static final long serialVersionUID = 7667500522586506823L;

  /**
   * Filled from a database sequence on first persist and null until then.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  /**
   * Optimistic-lock counter kept by the JPA provider; an update carrying a stale value fails
   * instead of overwriting a newer row.
   */
  @Version
  private int version;

  /**
   * Unique here and in the table constraint, so the login lookup by username finds at most one
   * row.
   */
  @Basic(optional = false)
  @Pattern(regexp = "[^|#]*")
  @Size(min = 3, message = "minSize3")
  @NotNull
  @Column(unique = true)
  private String username;

  /**
   * At login this value is passed to PasswordEncoder.matches as the encoded form, with the raw
   * input as the other argument.
   */
  @Basic(optional = false)
  @Pattern(regexp = "[^|#]*")
  @Size(min = 5, message = "minSize5")
  @NotNull
  private String password;

  @Basic(optional = false)
  @Pattern(regexp = "[^|#]*")
  @Size(min = 2, message = "minSize2")
  @NotNull
  private String firstName;

  @Basic(optional = false)
  @Pattern(regexp = "[^|#]*")
  @Size(min = 2, message = "minSize2")
  @NotNull
  private String lastName;

  @Valid
  @ElementCollection
  @CollectionTable(name = "displayfields", joinColumns = @JoinColumn(name = "userid"))
  @Column(name = "fieldname", nullable = false)
  private List<FieldIdentifier> displayedFields = new ArrayList<FieldIdentifier>();

  @Valid
  @ElementCollection
  @CollectionTable(name = "exportfields", joinColumns = @JoinColumn(name = "userid"))
  @Column(name = "fieldname", nullable = false)
  private List<FieldIdentifier> exportedFields = new ArrayList<FieldIdentifier>();

  /**
   * Saved as the constant name, such as EDITOR, not its display text, so renaming a constant no
   * longer matches stored rows.
   */
  @Enumerated(EnumType.STRING)
  private UserRole role;

  /**
   * Joins first and last name with one space, e.g. "Xy" and "Zw" give "Xy Zw"; firstName must be
   * non-null because the StringBuilder constructor rejects null.
   */
  public String getDisplayName() {
    StringBuilder s = new StringBuilder(firstName);
    s.append(" ");
    s.append(lastName);
    return s.toString();
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  /**
   * Returns the live list, so changes made through it alter the entity directly.
   */
  public List<FieldIdentifier> getDisplayedFields() {
    return displayedFields;
  }

  public void setDisplayedFields(List<FieldIdentifier> displayedFields) {
    this.displayedFields = displayedFields;
  }

  public List<FieldIdentifier> getExportedFields() {
    return exportedFields;
  }

  public void setExportedFields(List<FieldIdentifier> exportedFields) {
    this.exportedFields = exportedFields;
  }

  public UserRole getRole() {
    return role;
  }

  public void setRole(UserRole role) {
    this.role = role;
  }
}
