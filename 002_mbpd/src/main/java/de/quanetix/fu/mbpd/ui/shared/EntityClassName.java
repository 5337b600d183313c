/*
 * Describes each administrable entity type by its class, a display label and, for non-root types,
 * the constant and property path from which references to it are counted. There are two kinds of
 * constants: seven roots built with the two-argument constructor, whose root and fieldName are
 * null, and the rest, which name a root declared earlier. A caller can combine
 * getRoot().getEntityClass(), getFieldName() and getEntityClass() to build a reference count.
 * getNewInstance supplies a fresh entity for every non-root constant and null for each root.
 */
package de.quanetix.fu.mbpd.ui.shared;

import de.quanetix.fu.mbpd.domainmodel.entities.AgeGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.Antimicrobial;
import de.quanetix.fu.mbpd.domainmodel.entities.AntimicrobialResistance;
import de.quanetix.fu.mbpd.domainmodel.entities.AttachmentType;
import de.quanetix.fu.mbpd.domainmodel.entities.Biovar;
import de.quanetix.fu.mbpd.domainmodel.entities.DocumentAttachment;
import de.quanetix.fu.mbpd.domainmodel.entities.EcorGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.Feature;
import de.quanetix.fu.mbpd.domainmodel.entities.Gene;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneExistence;
import de.quanetix.fu.mbpd.domainmodel.entities.Genovar;
import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyContinent;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelOne;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.Lysotype;
import de.quanetix.fu.mbpd.domainmodel.entities.Medium;
import de.quanetix.fu.mbpd.domainmodel.entities.Method;
import de.quanetix.fu.mbpd.domainmodel.entities.MicInterpretation;
import de.quanetix.fu.mbpd.domainmodel.entities.MlstSystem;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherSourceFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeatureSystem;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoType;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoTypeCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.Project;
import de.quanetix.fu.mbpd.domainmodel.entities.SampleType;
import de.quanetix.fu.mbpd.domainmodel.entities.Serovar;
import de.quanetix.fu.mbpd.domainmodel.entities.SourceDetail;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.Storage;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.StrainCollection;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierInstitution;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierPerson;
import de.quanetix.fu.mbpd.domainmodel.entities.Toxovar;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;

import java.io.Serializable;

/**
 * The administrable entity types. Each one names the root entity and the root's property that
 * refers to it, so that its references can be counted ("FROM root, entity c WHERE
 * root.fieldName = c"). The first constants are such roots only: they are no admin pages and
 * have no new instance.
 */
public enum EntityClassName {

	/**
	 * The seven roots: their root and fieldName stay null, and getNewInstance falls to its default
	 * case for them.
	 */
	STRAIN(Strain.class, "Strain"),
	STORAGE(Storage.class, "Storage"),
	ANTIMICROBIALRESISTANCE(AntimicrobialResistance.class, "Antimicrobial Resistance"),
	GENEEXISTENCE(GeneExistence.class, "Gene Existence"),
	OTHERSTRAINFEATURE(OtherStrainFeature.class, "Other Strain Feature"),
	OTHERSOURCEFEATURE(OtherSourceFeature.class, "Other Source Feature"),
	DOCUMENTATTACHMENT(DocumentAttachment.class, "Document Attachment"),

	/**
	 * A field name can be a dotted path: here the count compares root.source.ageGroup with the
	 * entity, reaching the age group through the strain's source.
	 */
	AGEGROUP(AgeGroup.class, "Age Group", STRAIN, "source.ageGroup"),
	PROJECT(Project.class, "Project", STRAIN, "projects"),
	COLLECTION(StrainCollection.class, "Collection", STRAIN, "collection"),
	SUPPLIERINSTITUTION(SupplierInstitution.class, "Supplier Institution", STRAIN, "supplierInstitution"),
	SUPPLIERPERSON(SupplierPerson.class, "Supplier Person", STRAIN, "supplierPerson"),
	/**
	 * All four level types share Storage's "abstractLevel", so the four counts compare the same
	 * property and differ only in the entity class they compare it with.
	 */
	LEVELONE(LevelOne.class, "Level One", STORAGE, "abstractLevel"),
	LEVELTWO(LevelTwo.class, "Level Two", STORAGE, "abstractLevel"),
	LEVELTHREE(LevelThree.class, "Level Three", STORAGE, "abstractLevel"),
	LEVELFOUR(LevelFour.class, "Level Four", STORAGE, "abstractLevel"),
	/**
	 * Genus, species and subspecies likewise share "classification", just as the three geography
	 * types share "source.geography" below.
	 */
	GENUS(Genus.class, "Genus", STRAIN, "classification"),
	SPECIES(Species.class, "Species", STRAIN, "classification"),
	SUBSPECIES(SubSpecies.class, "Subspecies", STRAIN, "classification"),
	PATHOTYPE(PathoType.class, "Pathotype", STRAIN, "pathoType"),
	/**
	 * A root need not be a root type: pathotype categories are counted from PATHOTYPE entities,
	 * whose own root is STRAIN, giving the chain PATHOTYPECATEGORY to PATHOTYPE to STRAIN. The
	 * root constant must be declared above, because naming a later constant by its simple name
	 * here does not compile.
	 */
	PATHOTYPECATEGORY(PathoTypeCategory.class, "Pathotype Category", PATHOTYPE, "category"),
	SEROVAR(Serovar.class, "Serovar", STRAIN, "serovar"),
	BIOVAR(Biovar.class, "Biovar", STRAIN, "biovar"),
	GENOVAR(Genovar.class, "Genovar", STRAIN, "genovar"),
	TOXOVAR(Toxovar.class, "Toxovar", STRAIN, "toxovar"),
	LYSOTYPE(Lysotype.class, "Lysotype", STRAIN, "lysotype"),
	ECORGROUP(EcorGroup.class, "ECOR Group", STRAIN, "ecorGroup"),
	MLST_SYSTEM(MlstSystem.class, "MLST System", STRAIN, "mlstSystem"),
	/**
	 * Antimicrobials and MIC interpretations are counted from antimicrobial resistance records
	 * through "antimicrobial" and "micInterpretation", not from strains.
	 */
	ANTIMICROBIAL(Antimicrobial.class, "Antimicrobial", ANTIMICROBIALRESISTANCE, "antimicrobial"),
	MIC_INTERPRETATION(MicInterpretation.class, "MIC Interpretation", ANTIMICROBIALRESISTANCE, "micInterpretation"),
	METHOD(Method.class, "Method", OTHERSTRAINFEATURE, "method"),
	OTHERSTRAINFEATURESYSTEM(OtherStrainFeatureSystem.class, "Other Strain Feature System", OTHERSTRAINFEATURE, "system"),
	GENECATEGORY(GeneCategory.class, "Gene Category", GENEEXISTENCE, "geneCategory"),
	GENE(Gene.class, "Gene", GENEEXISTENCE, "gene"),
	/**
	 * Like AGEGROUP, these go through the strain's source, giving root.source.detail and
	 * root.source.type.
	 */
	SOURCEDETAIL(SourceDetail.class, "Source Detail", STRAIN, "source.detail"),
	SAMPLETYPE(SampleType.class, "Sample Type", STRAIN, "source.type"),
	GEOGRAPHYCONTINENT(GeographyContinent.class, "Continent", STRAIN, "source.geography"),
	GEOGRAPHYCOUNTRY(GeographyCountry.class, "Country", STRAIN, "source.geography"),
	GEOGRAPHYSTATE(GeographyState.class, "State", STRAIN, "source.geography"),
	/**
	 * Medium is counted from Storage, not from Strain, like the four levels.
	 */
	MEDIUM(Medium.class, "Medium", STORAGE, "medium"),
	FEATURE(Feature.class, "Feature", OTHERSOURCEFEATURE, "feature"),
	ATTACHMENTTYPE(AttachmentType.class, "Attachment Type", DOCUMENTATTACHMENT, "type");

	private final Class<? extends Serializable> entityClass;

	private final String displayName;

	/**
	 * Null for the seven roots. For the rest it is the constant whose entities hold the reference,
	 * and that constant can itself have a root.
	 */
	private final EntityClassName root;

	/**
	 * Property path on the root's entity, possibly dotted. It is null exactly when root is null,
	 * because every constant supplies both or neither.
	 */
	private final String fieldName;

	/**
	 * Root form: delegating with two nulls keeps all four assignments in the full constructor.
	 */
	private EntityClassName(Class<? extends Serializable> entityClass, String displayName) {
		this(entityClass, displayName, null, null);
	}

	private EntityClassName(Class<? extends Serializable> entityClass, String displayName, EntityClassName root,
			String fieldName) {
		this.entityClass = entityClass;
		this.displayName = displayName;
		this.root = root;
		this.fieldName = fieldName;
	}

	/**
	 * For a root this is the class whose entities are queried; for the others it is the class of
	 * the entity that a reference must equal.
	 */
	public Class<? extends Serializable> getEntityClass() {
		return entityClass;
	}

	public String getDisplayName() {
		return displayName;
	}

	public EntityClassName getRoot() {
		return root;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * A new, empty entity of this type (the client cannot use reflection), or null for the roots.
	 */
	public CrudEntity getNewInstance() {
		// Each non-root constant has its own case with a plain constructor call. A constant added
		// without a case falls to default and returns null, as a root would.
		switch (this) {
		case AGEGROUP:
			return new AgeGroup();
		case PROJECT:
			return new Project();
		case COLLECTION:
			return new StrainCollection();
		case SUPPLIERINSTITUTION:
			return new SupplierInstitution();
		case SUPPLIERPERSON:
			return new SupplierPerson();
		case LEVELONE:
			return new LevelOne();
		case LEVELTWO:
			return new LevelTwo();
		case LEVELTHREE:
			return new LevelThree();
		case LEVELFOUR:
			return new LevelFour();
		case GENUS:
			return new Genus();
		case SPECIES:
			return new Species();
		case SUBSPECIES:
			return new SubSpecies();
		case PATHOTYPE:
			return new PathoType();
		case PATHOTYPECATEGORY:
			return new PathoTypeCategory();
		case SEROVAR:
			return new Serovar();
		case BIOVAR:
			return new Biovar();
		case GENOVAR:
			return new Genovar();
		case TOXOVAR:
			return new Toxovar();
		case LYSOTYPE:
			return new Lysotype();
		case ECORGROUP:
			return new EcorGroup();
		case MLST_SYSTEM:
			return new MlstSystem();
		case ANTIMICROBIAL:
			return new Antimicrobial();
		case MIC_INTERPRETATION:
			return new MicInterpretation();
		case METHOD:
			return new Method();
		case OTHERSTRAINFEATURESYSTEM:
			return new OtherStrainFeatureSystem();
		case GENECATEGORY:
			return new GeneCategory();
		case GENE:
			return new Gene();
		case SOURCEDETAIL:
			return new SourceDetail();
		case SAMPLETYPE:
			return new SampleType();
		case GEOGRAPHYCONTINENT:
			return new GeographyContinent();
		case GEOGRAPHYCOUNTRY:
			return new GeographyCountry();
		case GEOGRAPHYSTATE:
			return new GeographyState();
		case MEDIUM:
			return new Medium();
		case FEATURE:
			return new Feature();
		case ATTACHMENTTYPE:
			return new AttachmentType();
		// Reached only by the seven roots, for example STRAIN or STORAGE, so callers must expect
		// null for them.
		default:
			return null;
		}
	}
}
