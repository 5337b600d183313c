package de.quanetix.fu.mbpd.domainmodel.entities;

/**
 * File format of a strain export.
 */
public enum ExportFormat {
  CSV("CSV"), XLS("XLS");

  private final String name;

  ExportFormat(String displayName) {
    name = displayName;
  }

  @Override
  public String toString() {
    return this.name;
  }
}
