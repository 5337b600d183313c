package de.quanetix.fu.mbpd.searchservice.lucene;

/**
 * The fields of the strain index; name() is the Lucene field name. A field with id semantics holds
 * one exact value (ids, dates, enum names, flags and numbers) and is neither split nor lower-cased,
 * at index time and in queries alike.
 */
public enum IndexField {
	strainId(true), collection, projects, supplierInstitution, supplierPerson, supplyDate(true), originalStrainDesignation, sop, alias,
	genus, species, subspecies, pathoType, pathoTypeCategory, commentAdministrative, commentStrainFeatures, quotationName,
	lastChangeUser, timestamp(true), approvalStatus(true),

	sourceCategory(true), sourceDetail, sourceName, sourceAgeGroup, sourceReport, sourceSex(true), samplingDate(true), sourceType,
	sourceGeographyDetails, sourceGeographyContinent, sourceGeographyCountry, sourceGeographyState,

	isolationDate(true), serovar, biovar, genovar, toxovar, lysotype, ecorGroup, mlstSystem, sequenceType(true),
	sequenceTypeComplex(true), multiresistant(true), creator, creationDate(true),

	geneExistenceGene, geneExistenceCategory, geneExistencePresence(true), commentGeneProfile,

	otherStrainFeatureMethod, otherStrainFeatureSystem, otherStrainFeatureValue, otherStrainFeatureComment,

	otherSourceFeature, otherSourceValue,

	antimicrobialResistanceName, antimicrobialResistanceMicInterpretation, antimicrobialResistanceMicValue,
	antimicrobialResistanceMicGroup(true),

	storageLevelOne, storageLevelTwo, storageLevelThree, storageLevelFour, storageMedium, storageConditions;

	private final boolean idSemantics;

	IndexField() {
		this(false);
	}

	IndexField(final boolean idSemantics) {
		this.idSemantics = idSemantics;
	}

	public boolean isIdSemantics() {
		return idSemantics;
	}
}
