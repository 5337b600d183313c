/*
 * Feature lookup value named by NamedEntity rules; the unique constraint keeps one row per name,
 * and OtherSourceFeature rows reference it many-to-one.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Feature of an other source feature.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class Feature extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -2601185713523993444L;
}
