/*
 * Gene lookup value built on NamedEntity; the unique name constraint gives one row per gene name,
 * which GeneExistence rows share through a many-to-one reference.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Gene of a gene existence.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class Gene extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -6130453963892416996L;
}
