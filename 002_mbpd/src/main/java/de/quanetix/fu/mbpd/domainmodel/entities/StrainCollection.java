/*
 * Lookup entity for the collection a strain belongs to, referenced from Strain.collection. The
 * table's unique constraint allows each collection name in one row only.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Collection a strain belongs to (EntityClassName.COLLECTION).
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class StrainCollection extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = 3041569209314718058L;
}
