/*
 * Lookup entity for a source detail, with a unique name and the SourceCategory it falls under.
 * Source.detail refers to it.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Detail of a strain's source, with the source category it belongs to.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class SourceDetail extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = 263165343326801166L;

  /**
   * Stored as the constant's name, such as "FOOD", so stored rows depend on the constant names
   * rather than on the display text.
   */
  @Enumerated(EnumType.STRING)
  private SourceCategory category;

  public SourceCategory getCategory() {
    return category;
  }

  public void setCategory(SourceCategory category) {
    this.category = category;
  }
}
