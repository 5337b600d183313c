/*
 * Contract for serializable types whose name can be read and set.
 */
package de.quanetix.fu.mbpd.domainmodel.interfaces;

import java.io.Serializable;

public interface HasName extends Serializable {
  public String getName();

  public void setName(String name);
}
