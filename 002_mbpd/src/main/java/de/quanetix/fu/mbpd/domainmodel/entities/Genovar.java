/*
 * Genovar lookup value on NamedEntity; names must be non-empty, free of | and #, and unique, the
 * last enforced by the table constraint.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Genovar of a strain.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class Genovar extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -4589639431965921164L;
}
