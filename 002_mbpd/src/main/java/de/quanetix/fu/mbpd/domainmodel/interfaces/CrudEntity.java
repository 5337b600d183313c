/*
 * Contract for named entities that also expose a Long identifier.
 */
package de.quanetix.fu.mbpd.domainmodel.interfaces;

public interface CrudEntity extends HasName {
  public Long getId();
}
