/*
 * System lookup value for OtherStrainFeature rows, built on NamedEntity; the unique constraint
 * keeps one system per name in the database.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * System of an other strain feature.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class OtherStrainFeatureSystem extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = 4190884547501379864L;
}
