/*
 * Orders Strain objects by one field chosen when the comparator is built. For each pair, compare
 * switches on that field, reduces both strains to a comparable value (text, epoch milliseconds or
 * an integer) and passes it to one of three helpers, which put a missing value after present ones.
 * A missing value is an empty string, zero or a null date. Composite fields such as supplier,
 * classification, geography and main storage are first rendered into labeled text, so they sort by
 * that text. The scratch fields are reused on every call, and each case resets the pair it uses
 * before reading either strain.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.search;

import de.quanetix.fu.mbpd.domainmodel.entities.Classification;
import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
import de.quanetix.fu.mbpd.domainmodel.entities.Geography;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyContinent;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelOne;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.Storage;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.ui.shared.Configuration;

import java.util.Comparator;

/**
 * A Comparator for Strain objects; the constructor argument fixes the sort key for the
 * comparator's lifetime.
 */
public class StrainComparator implements Comparator<Strain> {

	/**
	 * Selects the switch case that compare runs; both constructors overwrite this default.
	 */
	private FieldIdentifier fieldIdentifier = FieldIdentifier.STRAIN_ID;
	/**
	 * Scratch holders for the two text keys, shared across calls and reset at the start of each
	 * text case.
	 */
	private String firstString = "";
	private String secondString = "";
	/**
	 * Scratch holders for the two integer keys used by the sequence-type cases.
	 */
	private Integer firstInteger = 0;
	private Integer secondInteger = 0;
	/**
	 * Scratch holders for epoch milliseconds; zero stands for a missing date when compareDates
	 * reads them.
	 */
	private Long firstLong = 0L;
	private Long secondLong = 0L;
	/**
	 * Supplies the display labels for storage levels; only createStorageString reads it.
	 */
	private Configuration configuration;

	/**
	 * Leaves configuration null, so this form suits every field except STORAGES when a storage has
	 * an abstract level, since createStorageString reads level labels from configuration.
	 */
	public StrainComparator(FieldIdentifier fieldIdentifier) {
		this(fieldIdentifier,null);
	}

	/**
	 * Use this form when sorting by STORAGES so createStorageString can read the level labels.
	 */
	public StrainComparator(FieldIdentifier fieldIdentifier,Configuration configuration) {
		this.fieldIdentifier = fieldIdentifier;
		this.configuration=configuration;
	}

	/**
	 * Returns a negative, zero or positive value as strain1 sorts before, with or after strain2 on
	 * the chosen field. Most cases send missing values to the end of an ascending sort.
	 */
	@Override
	public int compare(Strain strain1, Strain strain2) {

		// Separators passed to createStorageString to join each level label to its name and to
		// join the levels.
		String colon = ": ";
		String comma = ", ";

		StringBuffer sb;
		
		// Every case returns directly, so no case falls through into the next.
		switch (fieldIdentifier) {

		// ----------------------------------
		// information

		// strain id
		case STRAIN_ID: {
			// Uses the id type's own compareTo, without the missing-last handling that the helper
			// methods give the other fields.
			return (strain1.getStrainId()).compareTo(strain2.getStrainId());

		}

		// ----------------------------------
		// administrative data

		// collection
		case COLLECTION: {
			// A strain without a collection keeps the empty string, so it sorts after all named
			// collections.
			firstString = "";
			secondString = "";

			if (strain1.getCollection() != null) {
				firstString = strain1.getCollection().getName();
			}

			if (strain2.getCollection() != null) {
				secondString = strain2.getCollection().getName();
			}
			return compareStrings(firstString, secondString);
		}
		// storages
		case STORAGES: {
			// Stays empty when a strain has no storage marked main, which places it last.
			firstString = "";
			secondString = "";
			
			if (strain1.getStorages() != null && !strain1.getStorages().isEmpty()) {
				// Each main storage overwrites the previous string, so if several are marked main
				// the last one in iteration order decides the key.
				for (Storage storage : strain1.getStorages()) {
					if(storage.isMain()) {
						firstString = createStorageString(colon, comma, storage);
					}
				}
			}

			if (strain2.getStorages() != null && !strain2.getStorages().isEmpty()) {
				for (Storage storage : strain2.getStorages()) {
					if(storage.isMain()) {
						secondString = createStorageString(colon, comma, storage);
					}
				}
			}
			return compareStrings(firstString, secondString);

		}

		// supplier
		case SUPPLIER: {
			// Builds "Institution: X, Person: Y", "Institution: X", "Person: Y" or empty text.
			// Because 'I' precedes 'P', every strain with an institution sorts before the strains
			// that have only a person.
			firstString = "";
			secondString = "";
			sb = new StringBuffer();

			if (strain1.getSupplierInstitution() != null) {
				sb.append("Institution: " + strain1.getSupplierInstitution().getName());
				if (strain1.getSupplierPerson() != null) {
					sb.append(", Person: " + strain1.getSupplierPerson().getName());
				}
			} else if (strain1.getSupplierPerson() != null) {
				sb.append("Person: " + strain1.getSupplierPerson().getName());
			}
			firstString = sb.toString();

			// A fresh buffer is needed; reusing the first one would prefix the second strain's
			// text with the first strain's.
			sb = new StringBuffer();

			if (strain2.getSupplierInstitution() != null) {
				sb.append("Institution: " + strain2.getSupplierInstitution().getName());
				if (strain2.getSupplierPerson() != null) {
					sb.append(", Person: " + strain2.getSupplierPerson().getName());
				}
			} else if (strain2.getSupplierPerson() != null) {
				sb.append("Person: " + strain2.getSupplierPerson().getName());
			}
			secondString = sb.toString();
			return compareStrings(firstString, secondString);
		}

		// supply date
		case SUPPLY_DATE: {
			// Missing dates stay 0, which compareDates treats as absent and sorts last.
			firstLong = 0L;
			secondLong = 0L;
			if (strain1.getSupplyDate() != null) {
				firstLong = strain1.getSupplyDate().getTime();
			}
			if (strain2.getSupplyDate() != null) {
				secondLong = strain2.getSupplyDate().getTime();
			}
			return compareDates(firstLong, secondLong);
		}

		// original strain designation
		case ORIGINAL_STRAIN_DESIGNATION: {
			// The text cases from here on use the same shape: start both keys empty, copy the
			// value when it is non-null, and let compareStrings push empties to the end.
			firstString = "";
			secondString = "";
			if (strain1.getOriginalStrainDesignation() != null) {
				firstString = strain1.getOriginalStrainDesignation();
			}
			if (strain2.getOriginalStrainDesignation() != null) {
				secondString = strain2.getOriginalStrainDesignation();
			}
			return compareStrings(firstString, secondString);
		}

		// sop
		case SOP: {
			firstString = "";
			secondString = "";
			if (strain1.getSop() != null) {
				firstString = strain1.getSop();
			}
			if (strain2.getSop() != null) {
				secondString = strain2.getSop();
			}
			return compareStrings(firstString, secondString);
		}

		// comment administrative
		case COMMENT_ADMINISTRATIVE: {
			firstString = "";
			secondString = "";
			if (strain1.getCommentAdministrative() != null) {
				firstString = strain1.getCommentAdministrative();
			}
			if (strain2.getCommentAdministrative() != null) {
				secondString = strain2.getCommentAdministrative();
			}
			return compareStrings(firstString, secondString);

		}

		// patho type
		case PATHO_TYPE: {
			firstString = "";
			secondString = "";

			// patho type strain 1
			if (strain1.getPathoType() != null) {
				// The key reads "Type: name" with ", Category: c" appended when a category exists,
				// so strains sort by type name first and category second.
				sb = new StringBuffer();
				sb.append("Type: " + strain1.getPathoType().getName());
				if (strain1.getPathoType().getCategory() != null) {
					sb.append(", Category: " + strain1.getPathoType().getCategory());
				}
				firstString = sb.toString();
			}

			// patho type strain 2
			if (strain2.getPathoType() != null) {
				sb = new StringBuffer();
				sb.append("Type: " + strain2.getPathoType().getName());
				if (strain2.getPathoType().getCategory() != null) {
					sb.append(", Category: " + strain2.getPathoType().getCategory());
				}
				secondString = sb.toString();
			}
			return compareStrings(firstString, secondString);
		}
		// ----------------------------------
		// morphology

		// classification
		case CLASSIFICATION: {
			// The key always lists genus, species and subspecies in that order, so the order is by
			// genus, then species, then subspecies.
			firstString = "";
			secondString = "";

			// strain1
			if (strain1.getClassification() != null) {
				Classification classification = strain1.getClassification();
				sb = new StringBuffer();
				// A genus-only strain fills the lower ranks with "---". Since '-' precedes every
				// letter and digit, "Genus: E, Species: --- " sorts before "Genus: E, Species:
				// coli" under the same genus.
				if (classification instanceof Genus) {
					Genus genus = (Genus) classification;
					sb.append("Genus: " + genus.getName());
					sb.append(", Species: --- ");
					sb.append(", Subspecies: --- ");
				} else if (classification instanceof Species) {
					Species species = (Species) classification;
					sb.append("Genus: " + species.getGenus().getName());
					sb.append(", Species: " + species.getName());
					sb.append(", Subspecies: --- ");
				} else if (classification instanceof SubSpecies) {
					SubSpecies subSpecies = (SubSpecies) classification;
					sb.append("Genus: " + subSpecies.getSpecies().getGenus().getName());
					sb.append(", Species: " + subSpecies.getSpecies().getName());
					sb.append(", Subspecies: " + subSpecies.getName());
				}
				// If the classification matches none of the three subtypes, the buffer is still
				// empty and that strain sorts last.
				firstString = sb.toString();
			}
			// strain2
			if (strain2.getClassification() != null) {
				Classification classification = strain2.getClassification();
				// Same rendering as for strain1, so both keys share one format and compare
				// position by position.
				sb = new StringBuffer();
				if (classification instanceof Genus) {
					Genus genus = (Genus) classification;
					sb.append("Genus: " + genus.getName());
					sb.append(", Species: --- ");
					sb.append(", Subspecies: --- ");
				} else if (classification instanceof Species) {
					Species species = (Species) classification;
					sb.append("Genus: " + species.getGenus().getName());
					sb.append(", Species: " + species.getName());
					sb.append(", Subspecies: --- ");
				} else if (classification instanceof SubSpecies) {
					SubSpecies subSpecies = (SubSpecies) classification;
					sb.append("Genus: " + subSpecies.getSpecies().getGenus().getName());
					sb.append(", Species: " + subSpecies.getSpecies().getName());
					sb.append(", Subspecies: " + subSpecies.getName());
				}
				secondString = sb.toString();
			}
			return compareStrings(firstString, secondString);
		}

		// ecor group
		case ECOR_GROUP: {
			firstString = "";
			secondString = "";
			if (strain1.getEcorGroup() != null) {
				firstString = strain1.getEcorGroup().getName();
			}
			if (strain2.getEcorGroup() != null) {
				secondString = strain2.getEcorGroup().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// ----------------------------------
		// origin / identification

		// isolation date
		case ISOLATION_DATE: {
			// Same millisecond handling as the supply date: 0 marks a missing isolation date.
			firstLong = 0L;
			secondLong = 0L;
			if (strain1.getIsolationDate() != null) {
				firstLong = strain1.getIsolationDate().getTime();
			}
			if (strain2.getIsolationDate() != null) {
				secondLong = strain2.getIsolationDate().getTime();
			}
			return compareDates(firstLong, secondLong);

		}

		// serovar
		case SEROVAR: {
			firstString = "";
			secondString = "";
			// The variant cases from here to lysotype compare the referenced entity's name, and a
			// missing entity sorts last.
			if ((strain1.getSerovar()) != null) {
				firstString = strain1.getSerovar().getName();
			}

			if (strain2.getSerovar() != null) {
				secondString = strain2.getSerovar().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// biovar
		case BIOVAR: {
			firstString = "";
			secondString = "";
			if (strain1.getBiovar() != null) {
				firstString = strain1.getBiovar().getName();
			}
			if (strain2.getBiovar() != null) {
				secondString = strain2.getBiovar().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// genovar
		case GENOVAR: {
			firstString = "";
			secondString = "";
			if (strain1.getGenovar() != null) {
				firstString = strain1.getGenovar().getName();
			}
			if (strain2.getGenovar() != null) {
				secondString = strain2.getGenovar().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// toxovar
		case TOXOVAR: {
			firstString = "";
			secondString = "";
			if (strain1.getToxovar() != null) {
				firstString = strain1.getToxovar().getName();
			}
			if (strain2.getToxovar() != null) {
				secondString = strain2.getToxovar().getName();
			}
			return compareStrings(firstString, secondString);
		}
		// lysotype
		case LYSOTYPE: {
			firstString = "";
			secondString = "";

			if (strain1.getLysotype() != null) {
				firstString = strain1.getLysotype().getName();
			}
			if (strain2.getLysotype() != null) {
				secondString = strain2.getLysotype().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// ----------------------------------
		// source

		// category
		case SOURCE_CATEGORY: {
			firstString = "";
			secondString = "";
			// Both the source and its category must be present. The key is the text from name(),
			// so the order follows that text, not any declaration order.
			if (strain1.getSource() != null && strain1.getSource().getCategory() != null) {
				firstString = strain1.getSource().getCategory().name();
			}
			if (strain2.getSource() != null && strain2.getSource().getCategory() != null) {
				secondString = strain2.getSource().getCategory().name();
			}
			return compareStrings(firstString, secondString);
		}

		// detail
		case SOURCE_DETAIL: {
			firstString = "";
			secondString = "";
			// Detail is a nested entity, so its name is compared rather than the object.
			if (strain1.getSource() != null && strain1.getSource().getDetail() != null) {
				firstString = strain1.getSource().getDetail().getName();
			}
			if (strain2.getSource() != null && strain2.getSource().getDetail() != null) {
				secondString = strain2.getSource().getDetail().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// name
		case SOURCE_NAME: {
			firstString = "";
			secondString = "";
			if (strain1.getSource() != null) {
				firstString = strain1.getSource().getName();
			}
			if (strain2.getSource() != null) {
				secondString = strain2.getSource().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// age group
		case SOURCE_AGE_GROUP: {
			firstString = "";
			secondString = "";

			if (strain1.getSource() != null && strain1.getSource().getAgeGroup() != null) {
				firstString = strain1.getSource().getAgeGroup().getName();
			}

			if (strain2.getSource() != null && strain2.getSource().getAgeGroup() != null) {
				secondString = strain2.getSource().getAgeGroup().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// report
		case SOURCE_REPORT: {
			firstString = "";
			secondString = "";

			if (strain1.getSource() != null && strain1.getSource().getReport() != null) {
				firstString = strain1.getSource().getReport();
			}

			if (strain2.getSource() != null && strain2.getSource().getReport() != null) {
				secondString = strain2.getSource().getReport();
			}
			return compareStrings(firstString, secondString);
		}

		// sex
		case SOURCE_SEX: {

			firstString = "";
			secondString = "";

			if (strain1.getSource() != null && strain1.getSource().getSex() != null) {
				// Like the category, sex sorts by the text of its name().
				firstString = strain1.getSource().getSex().name();
			}

			if (strain2.getSource() != null && strain2.getSource().getSex() != null) {
				secondString = strain2.getSource().getSex().name();
			}
			return compareStrings(firstString, secondString);
		}

		// sampling date
		case SOURCE_SAMPLING_DATE: {
			firstLong = 0L;
			secondLong = 0L;

			// A sampling date needs both a source and a date; otherwise 0 is kept and the strain
			// sorts after dated ones.
			if (strain1.getSource() != null && strain1.getSource().getSamplingDate() != null) {
				firstLong = strain1.getSource().getSamplingDate().getTime();
			}

			if (strain2.getSource() != null && strain2.getSource().getSamplingDate() != null) {
				secondLong = strain2.getSource().getSamplingDate().getTime();
			}
			return compareDates(firstLong, secondLong);
		}

		// sample type
		case SOURCE_SAMPLE_TYPE: {
			firstString = "";
			secondString = "";

			// The sample type's name is the key; a missing source or type gives empty text.
			if (strain1.getSource() != null && strain1.getSource().getType() != null) {
				firstString = strain1.getSource().getType().getName();
			}

			if (strain2.getSource() != null && strain2.getSource().getType() != null) {
				secondString = strain2.getSource().getType().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// geography
		case SOURCE_GEOGRAPHY: {
			firstString = "";
			secondString = "";

			// strain 1
			if (strain1.getSource() != null && strain1.getSource().getGeography() != null) {
				// Geography is rendered from the continent down to the state, so strains sort by
				// continent, then country, then state. A continent-only entry ("---" for lower
				// levels) sorts before named countries of the same continent.
				sb = new StringBuffer();
				Geography geography = strain1.getSource().getGeography();
				// A geography of any other subtype leaves the buffer empty, so that strain sorts
				// last.
				if (geography instanceof GeographyContinent) {
					GeographyContinent geographyContinent = (GeographyContinent) geography;
					sb.append("Continent: " + geographyContinent.getName());
					sb.append(", Country: --- ");
					sb.append(", State: --- ");
				} else if (geography instanceof GeographyCountry) {
					GeographyCountry geographyCountry = (GeographyCountry) geography;
					sb.append("Continent: " + geographyCountry.getContinent().getName());
					sb.append(", Country: " + geographyCountry.getName());
					sb.append(", State: --- ");
				} else if (geography instanceof GeographyState) {
					GeographyState geographyState = (GeographyState) geography;
					sb.append("Continent: " + geographyState.getCountry().getContinent().getName());
					sb.append(", Country: " + geographyState.getCountry().getName());
					sb.append(", State: " + geographyState.getName());
				}
				firstString = sb.toString();
			}

			// strain 2
			if (strain2.getSource() != null && strain2.getSource().getGeography() != null) {
				sb = new StringBuffer();
				Geography geography = strain2.getSource().getGeography();
				// Mirrors the strain1 rendering so both keys have the same layout.
				if (geography instanceof GeographyContinent) {
					GeographyContinent geographyContinent = (GeographyContinent) geography;
					sb.append("Continent: " + geographyContinent.getName());
					sb.append(", Country: --- ");
					sb.append(", State: --- ");
				} else if (geography instanceof GeographyCountry) {
					GeographyCountry geographyCountry = (GeographyCountry) geography;
					sb.append("Continent: " + geographyCountry.getContinent().getName());
					sb.append(", Country: " + geographyCountry.getName());
					sb.append(", State: --- ");
				} else if (geography instanceof GeographyState) {
					GeographyState geographyState = (GeographyState) geography;
					sb.append("Continent: " + geographyState.getCountry().getContinent().getName());
					sb.append(", Country: " + geographyState.getCountry().getName());
					sb.append(", State: " + geographyState.getName());
				}
				secondString = sb.toString();
			}
			return compareStrings(firstString, secondString);
		}
		// geography details
		case SOURCE_GEOGRAPHY_DETAILS: {
			firstString = "";
			secondString = "";

			if (strain1.getSource() != null && strain1.getSource().getGeographyDetails() != null) {
				firstString = strain1.getSource().getGeographyDetails();
			}

			if (strain2.getSource() != null && strain2.getSource().getGeographyDetails() != null) {
				secondString = strain2.getSource().getGeographyDetails();
			}
			return compareStrings(firstString, secondString);
		}

		// ----------------------------------
		// quotation

		// quotation name
		case QUOTATION_NAME: {
			firstString = "";
			secondString = "";

			// Quotation name is plain text; a null name becomes empty and sorts last.
			if (strain1.getQuotationName() != null) {
				firstString = strain1.getQuotationName();
			}

			if (strain2.getQuotationName() != null) {
				secondString = strain2.getQuotationName();
			}
			return compareStrings(firstString, secondString);
		}

		// ----------------------------------
		// sequence

		// mlst system
		case MLST_SYSTEM: {
			firstString = "";
			secondString = "";
			// Compares the MLST system by name, with a missing system last.
			if (strain1.getMLST_System() != null) {
				firstString = strain1.getMLST_System().getName();
			}

			if (strain2.getMLST_System() != null) {
				secondString = strain2.getMLST_System().getName();
			}
			return compareStrings(firstString, secondString);
		}

		// sequence type
		case SEQUENCE_TYPE: {
			// Unlike the complex case below, this uses plain compareTo, so a missing sequence type
			// (0) sorts before positive values, not after.
			firstInteger = 0;
			secondInteger = 0;
			if (strain1.getSequenceType() != null) {
				firstInteger = strain1.getSequenceType();
			}

			if (strain2.getSequenceType() != null) {
				secondInteger = strain2.getSequenceType();
			}
			return firstInteger.compareTo(secondInteger);
		}

		// sequence type complex
		case SEQUENCE_TYPE_COMPLEX: {
			// Missing values become 0, and compareInteger places 0 after positive numbers.
			firstInteger = 0;
			secondInteger = 0;
			if (strain1.getSequenceTypeComplex() != null) {
				firstInteger = strain1.getSequenceTypeComplex();
			}

			if (strain2.getSequenceTypeComplex() != null) {
				secondInteger = strain2.getSequenceTypeComplex();
			}
			return compareInteger(firstInteger, secondInteger);
		}

		// ----------------------------------
		// detailed data

		// multiresistance
		case MULTIRESISTANCE: {
			// Never empty: "no" precedes "yes", so strains that are not multiresistant come first
			// in ascending order.
			firstString = "";
			secondString = "";
			if (strain1.isMultiresistant()) {
				firstString = "yes";
			} else {
				firstString = "no";
			}
			if (strain2.isMultiresistant()) {
				secondString = "yes";
			} else {
				secondString = "no";
			}
			return compareStrings(firstString, secondString);
		}

		// comment gene profile
		case COMMENT_GENE_PROFILE: {
			firstString = "";
			secondString = "";
			if (strain1.getCommentGeneProfile() != null) {
				firstString = strain1.getCommentGeneProfile();
			}

			if (strain2.getCommentGeneProfile() != null) {
				secondString = strain2.getCommentGeneProfile();
			}
			return compareStrings(firstString, secondString);
		}
		
		// ----------------------------------
		// meta infos

		// approval status
		case APPROVAL_STATUS: {
			firstString = "";
			secondString = "";
			// Ordered by the text of the status's name(); a strain without a status sorts last.
			if (strain1.getApprovalStatus() != null) {
				firstString = strain1.getApprovalStatus().name();
			}
			if (strain2.getApprovalStatus() != null) {
				secondString = strain2.getApprovalStatus().name();
			}
			return compareStrings(firstString, secondString);
		}
		// last change user
		case LAST_CHANGE_USER: {
			firstString = "";
			secondString = "";
			if (strain1.getLastChangeUser() != null) {
				firstString = strain1.getLastChangeUser();
			}
			if (strain2.getLastChangeUser() != null) {
				secondString = strain2.getLastChangeUser();
			}
			return compareStrings(firstString, secondString);
		}
		// timestamp
		case TIMESTAMP: {
			firstString = "";
			secondString = "";
			// The milliseconds are compared as decimal text, which matches numeric order only when
			// both values have the same number of digits. A missing timestamp stays empty and
			// sorts last.
			if (strain1.getTimestamp() != null) {
				firstString = String.valueOf(strain1.getTimestamp().getTime());
			}
			if (strain2.getTimestamp() != null) {
				secondString = String.valueOf(strain2.getTimestamp().getTime());
			}
			return compareStrings(firstString, secondString);
		}
		// comment strain features
		case COMMENT_STRAIN_FEATURES: {
			firstString = "";
			secondString = "";
			if (strain1.getCommentStrainFeatures() != null) {
				firstString = strain1.getCommentStrainFeatures();
			}
			if (strain2.getCommentStrainFeatures() != null) {
				secondString = strain2.getCommentStrainFeatures();
			}
			return compareStrings(firstString, secondString);
		}
		// creator
		case CREATOR: {
			firstString = "";
			secondString = "";
			// The creator is compared as stored text, which is case-sensitive.
			if (strain1.getCreator() != null) {
				firstString = strain1.getCreator();
			}
			if (strain2.getCreator() != null) {
				secondString = strain2.getCreator();
			}
			return compareStrings(firstString, secondString);
		}
		// creation date
		case CREATION_DATE: {
			firstString = "";
			secondString = "";
			// Same text-based handling of milliseconds as the timestamp case.
			if (strain1.getCreationDate() != null) {
				firstString = String.valueOf(strain1.getCreationDate().getTime());
			}
			if (strain2.getCreationDate() != null) {
				secondString = String.valueOf(strain2.getCreationDate().getTime());
			}
			return compareStrings(firstString, secondString);
		}

		// Fields without a case compare as equal, so a stable sort such as List.sort leaves the
		// list in its current order.
		default: {
			return 0;
		}
		}
	}

	/**
	 * Walks up the storage hierarchy from whichever level the storage points at. The start may be
	 * a LevelFour, Three, Two or One, and each parent is reached through the child's getter. The
	 * result lists the levels deepest first, then medium and conditions. For a LevelThree chain
	 * the text is "<label3>: name3, <label2>: name2, <label1>: name1" plus any ", Medium: m" and
	 * ", Conditions: c".
	 */
	private String createStorageString(String colon, String comma, Storage storage) {
		StringBuffer sb=new StringBuffer();
		if (storage.getAbstractLevel() != null) {
			LevelFour levelFour = null;
			// Only a LevelFour start adds a fourth level; otherwise levelFour stays null and the
			// next step checks the stored level's own type.
			if (storage.getAbstractLevel() instanceof LevelFour) {
				levelFour = (LevelFour) storage.getAbstractLevel();
				sb.append(this.configuration.getLevelFour());
				sb.append(colon);
				sb.append(levelFour.getName());
				sb.append(comma);
			}

			LevelThree levelThree = null;
			// A parent from the level below takes precedence. The instanceof check applies only
			// when the walk starts at this level.
			if (levelFour != null) {
				levelThree = levelFour.getLevelThree();
			} else if (storage.getAbstractLevel() instanceof LevelThree) {
				levelThree = (LevelThree) storage.getAbstractLevel();
			}
			if (levelThree != null) {
				sb.append(this.configuration.getLevelThree());
				sb.append(colon);
				sb.append(levelThree.getName());
				sb.append(comma);
			}

			LevelTwo levelTwo = null;
			// The same pattern as above, one level higher.
			if (levelThree != null) {
				levelTwo = levelThree.getLevelTwo();
			} else if (storage.getAbstractLevel() instanceof LevelTwo) {
				levelTwo = (LevelTwo) storage.getAbstractLevel();
			}
			if (levelTwo != null) {
				sb.append(this.configuration.getLevelTwo());
				sb.append(colon);
				sb.append(levelTwo.getName());
				sb.append(comma);
			}

			LevelOne levelOne = null;
			// LevelOne is appended without a null check, so a non-null abstract level must always
			// lead to a LevelOne.
			if (levelTwo != null) {
				levelOne = levelTwo.getLevelOne();
			} else if (storage.getAbstractLevel() instanceof LevelOne) {
				levelOne = (LevelOne) storage.getAbstractLevel();
			}
			sb.append(this.configuration.getLevelOne());
			sb.append(colon);
			sb.append(levelOne.getName());

			// In this branch the level text already precedes, so medium and conditions start with
			// a comma.
			if (storage.getMedium() != null) {
				sb.append(", Medium: " + storage.getMedium().getName());
			}
			if (storage.getConditions() != null) {
				sb.append(", Conditions: " + storage.getConditions());
			}
		} else {
			// Without a level, the first present item starts the text with no leading comma.
			// Conditions alone give "Conditions: c", and neither gives empty text.
			if (storage.getMedium() != null) {
				sb.append("Medium: " + storage.getMedium().getName());
				if (storage.getConditions() != null) {
					sb.append(", Conditions: " + storage.getConditions());
				}
			} else {
				if (storage.getConditions() != null) {
					sb.append("Conditions: " + storage.getConditions());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Treats 0 as missing. When first is 0 and second is 7, 7.compareTo(0) is positive, so the 0
	 * sorts after 7. When second is 0 and first is 7, 0.compareTo(7) is negative, so 7 comes
	 * first. Two zeros compare equal.
	 */
	private int compareInteger(Integer first, Integer second) {
		if (first == 0) {
			return second.compareTo(first);
		}
		if (second == 0) {
			return second.compareTo(first);
		}
		return first.compareTo(second);
	}

	/**
	 * A missing date is placed after every present one. With first 0 and second 5000 the result is
	 * 1, so the strain with no date follows.
	 */
	private int compareDates(Long first, Long second) {
		// Only 0 means absent; a date before 1970 is negative and still sorts before it.
		if (first == 0) {
			return second == 0 ? 0 : 1;
		}
		if (second == 0) {
			return -1;
		}
		return first.compareTo(second);
	}

	/**
	 * Puts empty strings last. When first is empty and second is "abc", "abc".compareTo("") is 3,
	 * so the empty one sorts after. When second is empty, "".compareTo(first) is negative, with
	 * the same effect. Two empties give 0.
	 */
	private int compareStrings(String first, String second) {
		if (first.isEmpty()) {
			return second.compareTo(first);
		}
		if (second.isEmpty()) {
			return second.compareTo(first);
		}
		// Both are non-empty: String.compareTo orders by UTF-16 code unit, so uppercase letters
		// precede lowercase and the order is case-sensitive.
		return first.compareTo(second);
	}
}
