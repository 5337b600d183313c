/*
 * ECOR group lookup value built on NamedEntity; its name must be non-empty, free of | and #, and
 * unique across the table.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * ECOR group of a strain.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class EcorGroup extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = 5286207082687464918L;
}
