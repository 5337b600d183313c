/*
 * Patho type tied many-to-one to a PathoTypeCategory.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.Valid;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Patho type of a strain. Its name is unique only within its category.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "name", "category_id" }))
public class PathoType extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = 7676919188139536553L;

  // category_id, the default join column for this field, is what the table's unique constraint
  // pairs with name: two types named A in one category fail, while one in each of two categories
  // pass; @Valid also checks the category's name.
  @Valid
  @ManyToOne
  private PathoTypeCategory category;

  public PathoTypeCategory getCategory() {
    return category;
  }

  public void setCategory(PathoTypeCategory category) {
    this.category = category;
  }
}
