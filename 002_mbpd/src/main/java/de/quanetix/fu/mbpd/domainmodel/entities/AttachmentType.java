/*
 * Attachment type lookup value on NamedEntity; the unique name constraint stops two types from
 * sharing one name, and each DocumentAttachment may reference one type.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Type of a document attachment.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class AttachmentType extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -5259660691751595019L;
}
