/*
 * Storage medium lookup value with NamedEntity's generated id and validated name; the database
 * keeps names unique through the table constraint.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Medium of a storage.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class Medium extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = 6764073124465553219L;
}
