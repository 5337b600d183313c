/*
 * MLST system lookup value with NamedEntity's generated id and validated name; the unique
 * constraint makes the database refuse a duplicate system name.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * MLST system of a strain (EntityClassName.MLST_SYSTEM).
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class MlstSystem extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -6406659754346407191L;
}
