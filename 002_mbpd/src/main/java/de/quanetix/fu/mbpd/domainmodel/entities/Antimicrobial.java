/*
 * Antimicrobial lookup value built on NamedEntity; the unique constraint on name lets the database
 * reject duplicates, and resistance results point to it many-to-one.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Antimicrobial agent of an antimicrobial resistance.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class Antimicrobial extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -2076847634637430842L;
}
