/*
 * Method lookup value for OtherStrainFeature, built on NamedEntity; the table constraint rejects a
 * second method with the same name at insert.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Method of an other strain feature.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class Method extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = 7011185583724851574L;
}
