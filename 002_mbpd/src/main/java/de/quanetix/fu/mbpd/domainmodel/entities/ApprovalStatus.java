package de.quanetix.fu.mbpd.domainmodel.entities;

/**
 * Approval state of a strain; a strain is a draft until it is approved.
 */
public enum ApprovalStatus {
  DRAFT("Draft"), APPROVED("Approved");

  private final String name;

  ApprovalStatus(String displayName) {
    name = displayName;
  }

  @Override
  public String toString() {
    return this.name;
  }
}
