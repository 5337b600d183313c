package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Project a strain is used in; a strain may belong to several.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class Project extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = 5046687170075414710L;
}
