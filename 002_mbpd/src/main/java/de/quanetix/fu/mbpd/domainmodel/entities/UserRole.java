/*
 * Account roles, each with a display text that toString returns; getEnum maps display text back to
 * a constant, ignoring case.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

public enum UserRole {
  ADMINISTRATOR("Administrator"), CONSUMER("Consumer"), EDITOR("Editor");

  private final String name;

  UserRole(String displayName) {
    name = displayName;
  }

  public boolean equalsName(String otherName) {
    return otherName == null ? false : name.equals(otherName);
  }

  @Override
  public String toString() {
    return this.name;
  }

  /**
   * "editor" yields EDITOR; null or unmatched text throws IllegalArgumentException.
   */
  public static UserRole getEnum(String value) {
    if (value == null) {
      throw new IllegalArgumentException();
    }
    for (UserRole v : values()) {
      if (value.equalsIgnoreCase(v.toString())) {
        return v;
      }
    }
    throw new IllegalArgumentException();
  }
}
