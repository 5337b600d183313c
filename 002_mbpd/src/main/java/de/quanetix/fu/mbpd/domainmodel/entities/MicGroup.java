package de.quanetix.fu.mbpd.domainmodel.entities;

/**
 * Group of a minimum inhibitory concentration: susceptible, intermediate or resistant.
 */
public enum MicGroup {
  SUSCEPTIBLE("Susceptible"), INTERMEDIATE("Intermediate"), RESISTANT("Resistant");

  private final String name;

  MicGroup(String displayName) {
    name = displayName;
  }

  @Override
  public String toString() {
    return this.name;
  }
}
