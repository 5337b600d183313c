package de.quanetix.fu.mbpd.domainmodel.entities;

/**
 * Sex of the source of a strain.
 */
public enum Sex {
  MALE("Male"), FEMALE("Female"), UNKNOWN("Unknown");

  private final String name;

  Sex(String displayName) {
    name = displayName;
  }

  @Override
  public String toString() {
    return this.name;
  }
}
