/*
 * Lookup entity for the serovar that Strain.serovar points to. The table's unique constraint
 * allows each serovar name in one row only.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Serovar of a strain.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class Serovar extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = 6976549123536064086L;
}
