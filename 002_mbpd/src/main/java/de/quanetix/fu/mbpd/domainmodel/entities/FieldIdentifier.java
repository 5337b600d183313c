/*
 * Fixed list of selectable strain columns, each carrying the label shown to users. Position in the
 * declaration is the ordinal, so STRAIN_ID is 0 and SEQUENCES, the last of 48, is 47.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

/**
 * The strain fields a user can display in the search results or export. User stores them by
 * ordinal and the default export uses this order, so new constants are only appended.
 */
public enum FieldIdentifier {
  /**
   * Inserting a constant here would shift every later ordinal, e.g. COLLECTION from 1 to 2, so a
   * stored 1 would then read as the new constant.
   */
  STRAIN_ID("Strain ID"), COLLECTION("Collection"), STORAGES("Storages"), SUPPLIER("Supplier"),
  SUPPLY_DATE("Supply Date"), ORIGINAL_STRAIN_DESIGNATION("Original Strain Designation"),
  SOP("SOP"), ALIASES("Aliases"), COMMENT_ADMINISTRATIVE("Comment Administrative"),
  PROJECTS("Projects"), PATHO_TYPE("Patho Type"), CLASSIFICATION("Classification"),
  ECOR_GROUP("ECOR Group"), ISOLATION_DATE("Isolation Date"), SEROVAR("Serovar"),
  BIOVAR("Biovar"), GENOVAR("Genovar"), TOXOVAR("Toxovar"), LYSOTYPE("Lysotype"),
  SOURCE_CATEGORY("Source Category"), SOURCE_DETAIL("Source Detail"), SOURCE_NAME("Source Name"),
  SOURCE_AGE_GROUP("Source Age Group"), SOURCE_REPORT("Source Report"), SOURCE_SEX("Source Sex"),
  SOURCE_SAMPLING_DATE("Source Sampling Date"), SOURCE_SAMPLE_TYPE("Source Sample Type"),
  SOURCE_GEOGRAPHY("Source Geography"), SOURCE_GEOGRAPHY_DETAILS("Source Geography Details"),
  OTHER_SOURCE_FEATURES("Other Source Features"), QUOTATION_NAME("Quotation Name"),
  QUOTATION_LINK("Quotation Link"), MLST_SYSTEM("MLST System"), SEQUENCE_TYPE("Sequence Type"),
  SEQUENCE_TYPE_COMPLEX("Sequence Type Complex"),
  ANTIMICROBIAL_RESISTANCES("Antimicrobial Resistances"),
  OTHER_STRAIN_FEATURES("Other Strain Features"), MULTIRESISTANCE("Multiresistance"),
  GENE_EXISTENCES("Gene Existences"), COMMENT_GENE_PROFILE("Comment Gene Profile"),
  APPROVAL_STATUS("Approval Status"), LAST_CHANGE_USER("Last Change User"),
  TIMESTAMP("Timestamp"), COMMENT_STRAIN_FEATURES("Comment Strain Features"),
  CREATOR("Creator"), CREATION_DATE("Creation Date"), DOCUMENTS("Documents"),
  SEQUENCES("Sequences");

  /**
   * Holds the display label; the constant name stays STRAIN_ID while this field holds Strain ID.
   */
  private final String name;

  FieldIdentifier(String displayName) {
    name = displayName;
  }

  /**
   * Returns the label, so valueOf(toString()) throws for every constant except SOP, whose label
   * equals its name; lookups by name must use name().
   */
  @Override
  public String toString() {
    return this.name;
  }
}
