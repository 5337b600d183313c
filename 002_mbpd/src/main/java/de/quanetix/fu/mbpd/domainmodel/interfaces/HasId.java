/*
 * Contract for serializable types whose Long identifier can be read and set.
 */
package de.quanetix.fu.mbpd.domainmodel.interfaces;

import java.io.Serializable;

public interface HasId extends Serializable {
  public Long getId();

  public void setId(Long id);
}
