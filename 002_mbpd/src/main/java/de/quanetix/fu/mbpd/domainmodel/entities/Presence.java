package de.quanetix.fu.mbpd.domainmodel.entities;

/**
 * Result of a gene existence test.
 */
public enum Presence {
  POSITIVE("Positive"), NEGATIVE("Negative");

  private final String name;

  Presence(String displayName) {
    name = displayName;
  }

  @Override
  public String toString() {
    return this.name;
  }
}
