/*
 * Central record of a strain. It is mapped to its own table, with many-to-one links to lookup
 * entities and the Source columns embedded in the same row. Its key strainId is not generated, so
 * it must be set before the strain is first persisted. Each one-to-many set writes the strain_id
 * column of its child table and cascades every operation. Saving or removing a strain therefore
 * does the same to its child rows, and a child taken out of its set is deleted on flush.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.Valid;
import javax.validation.constraints.Pattern;

/**
 * A bacterial strain of the collection with all its data. Its identifier is the strainId, which
 * the strain service assigns. The parts of a strain are saved and removed with it.
 */
@Entity
public class Strain implements Serializable {

  private static final long serialVersionUID = -1545127487674841318L;

  @Id
  private Long strainId;

  @ManyToOne
  private StrainCollection collection;

  /**
   * No cascade: each Project must already be saved. Removing one from this set deletes only its
   * row in the join table, not the project itself.
   */
  @ManyToMany
  private Set<Project> projects = new HashSet<Project>();

  @Valid
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "strain_id")
  private Set<Storage> storages = new HashSet<Storage>();

  @ManyToOne
  private SupplierInstitution supplierInstitution;

  @ManyToOne
  private SupplierPerson supplierPerson;

  private Date supplyDate;

  private String originalStrainDesignation;

  private String sop;

  /**
   * Owned the same way as storages: aliases are saved and deleted with the strain, and an alias
   * dropped from the set is deleted.
   */
  @Valid
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "strain_id")
  private Set<Alias> aliases = new HashSet<Alias>();

  /**
   * 4000 is the schema column length, so longer text does not fit the column.
   */
  @Column(length = 4000)
  private String commentAdministrative;

  @ManyToOne
  private PathoType pathoType;

  /**
   * Typed as the Classification base, so it can hold a Species or a SubSpecies, since both extend
   * it.
   */
  @ManyToOne
  private Classification classification;

  @ManyToOne
  private EcorGroup ecorGroup;

  private Date isolationDate;

  @ManyToOne
  private Serovar serovar;

  @ManyToOne
  private Biovar biovar;

  @ManyToOne
  private Genovar genovar;

  @ManyToOne
  private Toxovar toxovar;

  @ManyToOne
  private Lysotype lysotype;

  /**
   * The Source values are columns prefixed source_ in this table. A null source leaves all of
   * those columns null.
   */
  @Embedded
  private Source source;

  @Valid
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "strain_id")
  private Set<OtherSourceFeature> otherSourceFeatures = new HashSet<OtherSourceFeature>();

  private String quotationName;

  @Pattern(regexp = "((https?|ftp)://[^\\s|#]+)?", message = "invalidationUrl")
  private String quotationLink;

  @ManyToOne
  private MlstSystem mlstSystem;

  /**
   * Nullable Integer, so an unknown sequence type stays null rather than 0.
   */
  private Integer sequenceType;

  private Integer sequenceTypeComplex;

  @Valid
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "strain_id")
  private Set<AntimicrobialResistance> antimicrobialResistances = new HashSet<AntimicrobialResistance>();

  @Valid
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "strain_id")
  private Set<OtherStrainFeature> otherStrainFeatures = new HashSet<OtherStrainFeature>();

  /**
   * Primitive boolean, so a strain never given a value is stored as false.
   */
  private boolean multiresistant;

  @Valid
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "strain_id")
  private Set<GeneExistence> geneExistences = new HashSet<GeneExistence>();

  @Column(length = 4000)
  private String commentGeneProfile;

  /**
   * Stored by constant name.
   */
  @Enumerated(EnumType.STRING)
  private ApprovalStatus approvalStatus;

  private String lastChangeUser;

  /**
   * The field timestamp maps to the column changeTimestamp, while JPQL queries still use the field
   * name timestamp.
   */
  @Column(name = "changeTimestamp")
  private Date timestamp;

  @Column(length = 4000)
  private String commentStrainFeatures;

  private String creator;

  private Date creationDate;

  @Valid
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "strain_id")
  private Set<DocumentAttachment> documentAttachments = new HashSet<DocumentAttachment>();

  /**
   * This set is the only writer of Sequence's strain_id, because Sequence.strain is mapped
   * read-only. Cascade and orphanRemoval work as for the other child sets.
   */
  @Valid
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "strain_id")
  private Set<Sequence> sequences = new HashSet<Sequence>();

  public Long getStrainId() {
    return strainId;
  }

  public void setStrainId(Long strainId) {
    this.strainId = strainId;
  }

  public StrainCollection getCollection() {
    return collection;
  }

  public void setCollection(StrainCollection collection) {
    this.collection = collection;
  }

  public Set<Project> getProjects() {
    return projects;
  }

  /**
   * Replaces the set reference itself. Passing null leaves the strain with no set, so later
   * getProjects calls return null.
   */
  public void setProjects(Set<Project> projects) {
    this.projects = projects;
  }

  /**
   * Returns the live set, not a copy. Adding or removing Storage objects here changes what is
   * saved, and with orphanRemoval a removed one is deleted.
   */
  public Set<Storage> getStorages() {
    return storages;
  }

  public void setStorages(Set<Storage> storages) {
    this.storages = storages;
  }

  public SupplierInstitution getSupplierInstitution() {
    return supplierInstitution;
  }

  public void setSupplierInstitution(SupplierInstitution supplierInstitution) {
    this.supplierInstitution = supplierInstitution;
  }

  public SupplierPerson getSupplierPerson() {
    return supplierPerson;
  }

  public void setSupplierPerson(SupplierPerson supplierPerson) {
    this.supplierPerson = supplierPerson;
  }

  public Date getSupplyDate() {
    return supplyDate;
  }

  public void setSupplyDate(Date supplyDate) {
    this.supplyDate = supplyDate;
  }

  public String getOriginalStrainDesignation() {
    return originalStrainDesignation;
  }

  public void setOriginalStrainDesignation(String originalStrainDesignation) {
    this.originalStrainDesignation = originalStrainDesignation;
  }

  public String getSop() {
    return sop;
  }

  public void setSop(String sop) {
    this.sop = sop;
  }

  public Set<Alias> getAliases() {
    return aliases;
  }

  public void setAliases(Set<Alias> aliases) {
    this.aliases = aliases;
  }

  public String getCommentAdministrative() {
    return commentAdministrative;
  }

  public void setCommentAdministrative(String commentAdministrative) {
    this.commentAdministrative = commentAdministrative;
  }

  public PathoType getPathoType() {
    return pathoType;
  }

  public void setPathoType(PathoType pathoType) {
    this.pathoType = pathoType;
  }

  public Classification getClassification() {
    return classification;
  }

  public void setClassification(Classification classification) {
    this.classification = classification;
  }

  public EcorGroup getEcorGroup() {
    return ecorGroup;
  }

  public void setEcorGroup(EcorGroup ecorGroup) {
    this.ecorGroup = ecorGroup;
  }

  public Date getIsolationDate() {
    return isolationDate;
  }

  public void setIsolationDate(Date isolationDate) {
    this.isolationDate = isolationDate;
  }

  public Serovar getSerovar() {
    return serovar;
  }

  public void setSerovar(Serovar serovar) {
    this.serovar = serovar;
  }

  public Biovar getBiovar() {
    return biovar;
  }

  public void setBiovar(Biovar biovar) {
    this.biovar = biovar;
  }

  public Genovar getGenovar() {
    return genovar;
  }

  public void setGenovar(Genovar genovar) {
    this.genovar = genovar;
  }

  public Toxovar getToxovar() {
    return toxovar;
  }

  public void setToxovar(Toxovar toxovar) {
    this.toxovar = toxovar;
  }

  public Lysotype getLysotype() {
    return lysotype;
  }

  public void setLysotype(Lysotype lysotype) {
    this.lysotype = lysotype;
  }

  public Source getSource() {
    return source;
  }

  public void setSource(Source source) {
    this.source = source;
  }

  public Set<OtherSourceFeature> getOtherSourceFeatures() {
    return otherSourceFeatures;
  }

  public void setOtherSourceFeatures(Set<OtherSourceFeature> otherSourceFeatures) {
    this.otherSourceFeatures = otherSourceFeatures;
  }

  public String getQuotationName() {
    return quotationName;
  }

  public void setQuotationName(String quotationName) {
    this.quotationName = quotationName;
  }

  public String getQuotationLink() {
    return quotationLink;
  }

  public void setQuotationLink(String quotationLink) {
    this.quotationLink = quotationLink;
  }

  /**
   * The accessors are named MLST_System while the field is mlstSystem. JPA uses the field because
   * the mapping annotations sit on fields, but bean-property tools see a property named
   * MLST_System.
   */
  public MlstSystem getMLST_System() {
    return mlstSystem;
  }

  public void setMLST_System(MlstSystem mlstSystem) {
    this.mlstSystem = mlstSystem;
  }

  public Integer getSequenceType() {
    return sequenceType;
  }

  public void setSequenceType(Integer sequenceType) {
    this.sequenceType = sequenceType;
  }

  public Integer getSequenceTypeComplex() {
    return sequenceTypeComplex;
  }

  public void setSequenceTypeComplex(Integer sequenceTypeComplex) {
    this.sequenceTypeComplex = sequenceTypeComplex;
  }

  public Set<AntimicrobialResistance> getAntimicrobialResistances() {
    return antimicrobialResistances;
  }

  public void setAntimicrobialResistances(Set<AntimicrobialResistance> antimicrobialResistances) {
    this.antimicrobialResistances = antimicrobialResistances;
  }

  public Set<OtherStrainFeature> getOtherStrainFeatures() {
    return otherStrainFeatures;
  }

  public void setOtherStrainFeatures(Set<OtherStrainFeature> otherStrainFeatures) {
    this.otherStrainFeatures = otherStrainFeatures;
  }

  public boolean isMultiresistant() {
    return multiresistant;
  }

  public void setMultiresistant(boolean multiresistant) {
    this.multiresistant = multiresistant;
  }

  public Set<GeneExistence> getGeneExistences() {
    return geneExistences;
  }

  /**
   * The live-set rule of getStorages applies to gene existences too: the set passed here becomes
   * the one that is saved.
   */
  public void setGeneExistences(Set<GeneExistence> geneExistences) {
    this.geneExistences = geneExistences;
  }

  public String getCommentGeneProfile() {
    return commentGeneProfile;
  }

  public void setCommentGeneProfile(String commentGeneProfile) {
    this.commentGeneProfile = commentGeneProfile;
  }

  public ApprovalStatus getApprovalStatus() {
    return approvalStatus;
  }

  public void setApprovalStatus(ApprovalStatus approvalStatus) {
    this.approvalStatus = approvalStatus;
  }

  public String getLastChangeUser() {
    return lastChangeUser;
  }

  public void setLastChangeUser(String lastChangeUser) {
    this.lastChangeUser = lastChangeUser;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  public String getCommentStrainFeatures() {
    return commentStrainFeatures;
  }

  public void setCommentStrainFeatures(String commentStrainFeatures) {
    this.commentStrainFeatures = commentStrainFeatures;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }

  public Set<DocumentAttachment> getDocumentAttachments() {
    return documentAttachments;
  }

  public void setDocumentAttachments(Set<DocumentAttachment> documentAttachments) {
    this.documentAttachments = documentAttachments;
  }

  /**
   * Live set: add a Sequence here, not through Sequence.setStrain, to attach it to this strain.
   */
  public Set<Sequence> getSequences() {
    return sequences;
  }

  public void setSequences(Set<Sequence> sequences) {
    this.sequences = sequences;
  }
}
