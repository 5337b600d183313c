package de.quanetix.fu.mbpd.domainmodel.entities;

/**
 * Kind of source a strain was isolated from.
 */
public enum SourceCategory {
  HUMAN("Human"), ANIMAL("Animal"), FOOD("Food"), ENVIRONMENT("Environment"), OTHER("Other");

  private final String name;

  SourceCategory(String displayName) {
    name = displayName;
  }

  @Override
  public String toString() {
    return this.name;
  }
}
