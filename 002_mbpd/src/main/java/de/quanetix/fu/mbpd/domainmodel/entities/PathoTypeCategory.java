package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Category of patho types; its name is unique and is also its text.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class PathoTypeCategory extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -3198583119782111952L;

  public PathoTypeCategory() {
  }

  public PathoTypeCategory(String name) {
    super(name);
  }
}
