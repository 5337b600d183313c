/*
 * Biovar lookup value with NamedEntity's generated id and validated name, kept unique per name by
 * the table constraint, so a duplicate fails at insert.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Biovar of a strain.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class Biovar extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -6204355778517462968L;
}
