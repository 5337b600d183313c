/*
 * Carries one strain search as plain fields, mostly text, with Date pairs for ranges and five
 * nested criterion objects. It holds no logic: each getter returns its field and each setter
 * replaces it, so an unset criterion is simply null.
 */
package de.quanetix.fu.mbpd.searchservice.dto;

import de.quanetix.fu.mbpd.domainmodel.entities.ApprovalStatus;
import de.quanetix.fu.mbpd.domainmodel.entities.SourceCategory;

import java.io.Serializable;
import java.util.Date;

/**
 * The criteria of a strain search. Every criterion that is set must match; text criteria
 * match names and texts, and a date range is used only when both of its ends are set. Enum
 * criteria that are Strings here (sourceSex) take the enum's name().
 */
public class SearchParameters implements Serializable {

	/**
	 * Fixed version id, so a serialized SearchParameters stays readable by a class with the same
	 * id even after fields are added.
	 */
	private static final long serialVersionUID = -7169676182496904803L;

	/**
	 * Text, unlike Strain's Long strainId, so the id criterion is given as a string.
	 */
	private String strainId;

	/**
	 * collection, project, supplierInstitution and supplierPerson are strings for Strain's entity
	 * links. Each holds name text to look for, not an id.
	 */
	private String collection;

	private String project;

	private String supplierInstitution;

	private String supplierPerson;

	/**
	 * Together with supplyDateEnd this forms one range. By the class rule a start without an end
	 * adds no supply-date criterion.
	 */
	private Date supplyDateStart;

	private Date supplyDateEnd;

	private String originalStrainDesignation;

	private String sop;

	/**
	 * One alias string, matched against the strain's set of aliases.
	 */
	private String alias;

	/**
	 * genus, species and subspecies are three separate text criteria for the single
	 * Strain.classification link, which can point to a Species or a SubSpecies.
	 */
	private String genus;

	private String species;

	private String subspecies;

	private String pathoType;

	private String pathoTypeCategory;

	/**
	 * Free-text criteria for the 4000-character comment columns of Strain.
	 */
	private String commentAdministrative;

	private String commentStrainFeatures;

	private String quotationName;

	/**
	 * User name text compared with Strain.lastChangeUser. creator works the same way against
	 * Strain.creator.
	 */
	private String lastChangeUser;

	/**
	 * Range on Strain.timestamp, which is the changeTimestamp column.
	 */
	private Date timestampStart;

	private Date timestampEnd;

	/**
	 * Enum-typed, unlike sourceSex, so the value is the constant itself, not a string.
	 */
	private ApprovalStatus approvalStatus;

	private SourceCategory sourceCategory;

	/**
	 * Text for the name of Source.detail, while sourceCategory above is the enum itself.
	 */
	private String sourceDetail;

	private String sourceName;

	/**
	 * Age group and sample type hold the names of the linked AgeGroup and SampleType entities,
	 * given as text.
	 */
	private String sourceAgeGroup;

	private String sourceReport;

	/**
	 * Holds Sex.name(), e.g. "FEMALE", not the display text "Female" that Sex.toString returns.
	 */
	private String sourceSex;

	/**
	 * Range over Source.samplingDate. Both ends are needed for it to apply.
	 */
	private Date sourceSamplingDateStart;

	private Date sourceSamplingDateEnd;

	private String sourceType;

	/**
	 * Continent, country and state are separate text criteria for the single Geography reference
	 * of Source. The details field matches Source.geographyDetails.
	 */
	private String sourceGeographyContinent;

	private String sourceGeographyCountry;

	private String sourceGeographyState;

	private String sourceGeographyDetails;

	private Date isolationDateStart;

	private Date isolationDateEnd;

	/**
	 * Names for the strain's serovar, biovar, genovar, toxovar and lysotype links, each a separate
	 * text criterion.
	 */
	private String serovar;

	private String biovar;

	private String genovar;

	private String toxovar;

	private String lysotype;

	private String ecorGroup;

	/**
	 * Name of the MLST system. Strain exposes that link through getMLST_System.
	 */
	private String mlstSystem;

	/**
	 * Integer, so null, not 0, is the unset value.
	 */
	private Integer sequenceType;

	private Integer sequenceTypeComplex;

	/**
	 * Boxed, unlike Strain.multiresistant, so null can mean no criterion, while TRUE and FALSE are
	 * both real criteria.
	 */
	private Boolean multiresistance;

	private String creator;

	/**
	 * Range over Strain.creationDate, used like the other date pairs.
	 */
	private Date creationDateStart;

	private Date creationDateEnd;

	private String commentGeneProfile;

	/**
	 * One nested criterion object, not a collection, for the strain's set of gene existences. It
	 * is null when not used.
	 */
	private SearchParamsGeneExistence geneExistence;

	private SearchParamsOtherStrain otherStrain;

	private SearchParamsOtherSource otherSource;

	private SearchParamsAntimicrobialResistances antimicrobialResistances;

	/**
	 * Criterion on the strain's storages, again as one object rather than a list.
	 */
	private SearchParamsStorage storage;

	public String getStrainId() {
		return strainId;
	}

	public void setStrainId(String strainId) {
		this.strainId = strainId;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getSupplierInstitution() {
		return supplierInstitution;
	}

	public void setSupplierInstitution(String supplierInstitution) {
		this.supplierInstitution = supplierInstitution;
	}

	public String getSupplierPerson() {
		return supplierPerson;
	}

	public void setSupplierPerson(String supplierPerson) {
		this.supplierPerson = supplierPerson;
	}

	public Date getSupplyDateStart() {
		return supplyDateStart;
	}

	/**
	 * Set independently of supplyDateEnd; this class does not compare the two ends.
	 */
	public void setSupplyDateStart(Date supplyDateStart) {
		this.supplyDateStart = supplyDateStart;
	}

	public Date getSupplyDateEnd() {
		return supplyDateEnd;
	}

	public void setSupplyDateEnd(Date supplyDateEnd) {
		this.supplyDateEnd = supplyDateEnd;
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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getGenus() {
		return genus;
	}

	public void setGenus(String genus) {
		this.genus = genus;
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public String getSubspecies() {
		return subspecies;
	}

	public void setSubspecies(String subspecies) {
		this.subspecies = subspecies;
	}

	public String getPathoType() {
		return pathoType;
	}

	public void setPathoType(String pathoType) {
		this.pathoType = pathoType;
	}

	public String getPathoTypeCategory() {
		return pathoTypeCategory;
	}

	public void setPathoTypeCategory(String pathoTypeCategory) {
		this.pathoTypeCategory = pathoTypeCategory;
	}

	public String getCommentAdministrative() {
		return commentAdministrative;
	}

	public void setCommentAdministrative(String commentAdministrative) {
		this.commentAdministrative = commentAdministrative;
	}

	public String getCommentStrainFeatures() {
		return commentStrainFeatures;
	}

	public void setCommentStrainFeatures(String commentStrainFeatures) {
		this.commentStrainFeatures = commentStrainFeatures;
	}

	public String getQuotationName() {
		return quotationName;
	}

	public void setQuotationName(String quotationName) {
		this.quotationName = quotationName;
	}

	public String getLastChangeUser() {
		return lastChangeUser;
	}

	public void setLastChangeUser(String lastChangeUser) {
		this.lastChangeUser = lastChangeUser;
	}

	public Date getTimestampStart() {
		return timestampStart;
	}

	public void setTimestampStart(Date timestampStart) {
		this.timestampStart = timestampStart;
	}

	public Date getTimestampEnd() {
		return timestampEnd;
	}

	public void setTimestampEnd(Date timestampEnd) {
		this.timestampEnd = timestampEnd;
	}

	public ApprovalStatus getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(ApprovalStatus approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public SourceCategory getSourceCategory() {
		return sourceCategory;
	}

	/**
	 * Takes the SourceCategory constant itself, e.g. SourceCategory.HUMAN.
	 */
	public void setSourceCategory(SourceCategory sourceCategory) {
		this.sourceCategory = sourceCategory;
	}

	public String getSourceDetail() {
		return sourceDetail;
	}

	public void setSourceDetail(String sourceDetail) {
		this.sourceDetail = sourceDetail;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceAgeGroup() {
		return sourceAgeGroup;
	}

	public void setSourceAgeGroup(String sourceAgeGroup) {
		this.sourceAgeGroup = sourceAgeGroup;
	}

	public String getSourceReport() {
		return sourceReport;
	}

	public void setSourceReport(String sourceReport) {
		this.sourceReport = sourceReport;
	}

	public String getSourceSex() {
		return sourceSex;
	}

	/**
	 * Pass the constant's name, e.g. Sex.UNKNOWN.name(), which is "UNKNOWN".
	 */
	public void setSourceSex(String sourceSex) {
		this.sourceSex = sourceSex;
	}

	public Date getSourceSamplingDateStart() {
		return sourceSamplingDateStart;
	}

	public void setSourceSamplingDateStart(Date sourceSamplingDateStart) {
		this.sourceSamplingDateStart = sourceSamplingDateStart;
	}

	public Date getSourceSamplingDateEnd() {
		return sourceSamplingDateEnd;
	}

	public void setSourceSamplingDateEnd(Date sourceSamplingDateEnd) {
		this.sourceSamplingDateEnd = sourceSamplingDateEnd;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceGeographyContinent() {
		return sourceGeographyContinent;
	}

	public void setSourceGeographyContinent(String sourceGeographyContinent) {
		this.sourceGeographyContinent = sourceGeographyContinent;
	}

	public String getSourceGeographyCountry() {
		return sourceGeographyCountry;
	}

	public void setSourceGeographyCountry(String sourceGeographyCountry) {
		this.sourceGeographyCountry = sourceGeographyCountry;
	}

	public String getSourceGeographyState() {
		return sourceGeographyState;
	}

	public void setSourceGeographyState(String sourceGeographyState) {
		this.sourceGeographyState = sourceGeographyState;
	}

	public String getSourceGeographyDetails() {
		return sourceGeographyDetails;
	}

	public void setSourceGeographyDetails(String sourceGeographyDetails) {
		this.sourceGeographyDetails = sourceGeographyDetails;
	}

	public Date getIsolationDateStart() {
		return isolationDateStart;
	}

	/**
	 * Like every start or end setter, this sets one end only. The range applies once the matching
	 * end setter has been called too.
	 */
	public void setIsolationDateStart(Date isolationDateStart) {
		this.isolationDateStart = isolationDateStart;
	}

	public Date getIsolationDateEnd() {
		return isolationDateEnd;
	}

	public void setIsolationDateEnd(Date isolationDateEnd) {
		this.isolationDateEnd = isolationDateEnd;
	}

	public String getSerovar() {
		return serovar;
	}

	public void setSerovar(String serovar) {
		this.serovar = serovar;
	}

	public String getBiovar() {
		return biovar;
	}

	public void setBiovar(String biovar) {
		this.biovar = biovar;
	}

	public String getGenovar() {
		return genovar;
	}

	public void setGenovar(String genovar) {
		this.genovar = genovar;
	}

	public String getToxovar() {
		return toxovar;
	}

	public void setToxovar(String toxovar) {
		this.toxovar = toxovar;
	}

	public String getLysotype() {
		return lysotype;
	}

	public void setLysotype(String lysotype) {
		this.lysotype = lysotype;
	}

	public String getEcorGroup() {
		return ecorGroup;
	}

	public void setEcorGroup(String ecorGroup) {
		this.ecorGroup = ecorGroup;
	}

	public String getMlstSystem() {
		return mlstSystem;
	}

	public void setMlstSystem(String mlstSystem) {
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

	public Boolean getMultiresistance() {
		return multiresistance;
	}

	/**
	 * Accepts null, which clears the criterion again.
	 */
	public void setMultiresistance(Boolean multiresistance) {
		this.multiresistance = multiresistance;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreationDateStart() {
		return creationDateStart;
	}

	public void setCreationDateStart(Date creationDateStart) {
		this.creationDateStart = creationDateStart;
	}

	public Date getCreationDateEnd() {
		return creationDateEnd;
	}

	public void setCreationDateEnd(Date creationDateEnd) {
		this.creationDateEnd = creationDateEnd;
	}

	public String getCommentGeneProfile() {
		return commentGeneProfile;
	}

	public void setCommentGeneProfile(String commentGeneProfile) {
		this.commentGeneProfile = commentGeneProfile;
	}

	public SearchParamsGeneExistence getGeneExistence() {
		return geneExistence;
	}

	/**
	 * Stores the passed instance as is, so the caller and this object share the same nested
	 * criteria.
	 */
	public void setGeneExistence(SearchParamsGeneExistence geneExistence) {
		this.geneExistence = geneExistence;
	}

	public SearchParamsOtherStrain getOtherStrain() {
		return otherStrain;
	}

	public void setOtherStrain(SearchParamsOtherStrain otherStrain) {
		this.otherStrain = otherStrain;
	}

	public SearchParamsOtherSource getOtherSource() {
		return otherSource;
	}

	public void setOtherSource(SearchParamsOtherSource otherSource) {
		this.otherSource = otherSource;
	}

	public SearchParamsAntimicrobialResistances getAntimicrobialResistances() {
		return antimicrobialResistances;
	}

	public void setAntimicrobialResistances(SearchParamsAntimicrobialResistances antimicrobialResistances) {
		this.antimicrobialResistances = antimicrobialResistances;
	}

	public SearchParamsStorage getStorage() {
		return storage;
	}

	/**
	 * Like the other setters, this stores the reference as given, with no copy or check.
	 */
	public void setStorage(SearchParamsStorage storage) {
		this.storage = storage;
	}
}
