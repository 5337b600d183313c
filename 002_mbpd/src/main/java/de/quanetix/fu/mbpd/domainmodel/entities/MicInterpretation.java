/*
 * Lookup value for the standard a MIC value is read against; AntimicrobialResistance rows
 * reference it many-to-one, and the unique constraint keeps one row per name.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Interpretation standard of a MIC value (EntityClassName.MIC_INTERPRETATION).
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class MicInterpretation extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -1614990924685900481L;
}
