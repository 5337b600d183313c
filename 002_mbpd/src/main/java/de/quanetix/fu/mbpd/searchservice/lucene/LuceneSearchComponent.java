/*
 * Maintains a Lucene index of strains on disk and answers combined search requests against it by
 * returning matching strain ids. Storing a strain first deletes every document carrying its id,
 * then writes six documents through one shared IndexWriter: one each for general strain data, gene
 * existences, other strain features, other source features, antimicrobial resistances and
 * storages, all tagged with the same strainId. A search builds a separate query string for each of
 * those six categories, runs each one on a near-real-time reader opened from the writer, and
 * intersects the id lists that come back. Spring must call setPath and then afterPropertiesSet
 * before any other method, because that creates the writer. Changes become durable only when
 * cleanUpIndex commits or destroy closes the writer.
 */
package de.quanetix.fu.mbpd.searchservice.lucene;

import de.quanetix.fu.mbpd.domainmodel.entities.AbstractLevel;
import de.quanetix.fu.mbpd.domainmodel.entities.Alias;
import de.quanetix.fu.mbpd.domainmodel.entities.AntimicrobialResistance;
import de.quanetix.fu.mbpd.domainmodel.entities.Classification;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneExistence;
import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
import de.quanetix.fu.mbpd.domainmodel.entities.Geography;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyContinent;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelOne;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherSourceFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.Project;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.Storage;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsAntimicrobialResistances;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsGeneExistence;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsOtherSource;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsOtherStrain;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsStorage;
import de.quanetix.fu.mbpd.ui.shared.exceptions.IndexException;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.FloatField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Lucene Search Component to organize all Search Indexes
 */
public class LuceneSearchComponent implements InitializingBean, DisposableBean {
	private static final Logger logger = LoggerFactory.getLogger(LuceneSearchComponent.class);
	/**
	 * Passed as the hit count to every IndexSearcher.search call, so no hit is cut off and each
	 * search returns every matching document.
	 */
	private static final int MAX_STRAINS = Integer.MAX_VALUE;

	/**
	 * Injected through setPath and read once in afterPropertiesSet; it must be non-null by then,
	 * or path.endsWith throws a NullPointerException.
	 */
	private String path;
	/**
	 * Used only to join path and the "lucene" subdirectory without doubling a trailing separator.
	 */
	private final String pathSeparator = System.getProperty("file.separator");

	/**
	 * The "<path>/lucene" directory that afterPropertiesSet resolves; NIOFSDirectory opens the
	 * index inside it.
	 */
	private File baseDirectory;

	private IndexWriterConfig config;
	private NIOFSDirectory directory;
	/**
	 * The single writer that every store, delete and search uses. Search readers are opened from
	 * it, so they see uncommitted changes. It stays null until afterPropertiesSet runs.
	 */
	private IndexWriter iwriter;

	/**
	 * Used only by removeIndex, so that the id in the delete query stays one whole term and is not
	 * split by the analyzer the other queries use.
	 */
	private KeywordAnalyzer keywordAnalyzer;

	public LuceneSearchComponent() {
		// Built once here and reused by every removeIndex call.
		this.keywordAnalyzer = new KeywordAnalyzer();
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Spring calls this after the properties are injected. For example, path "/data" and path
		// "/data/" both resolve to "/data/lucene".
		File dir = null;
		if (path.endsWith(pathSeparator)) {
			dir = new File(path + "lucene");
		} else {
			dir = new File(path + pathSeparator + "lucene");
		}
		// A failed mkdirs or a SecurityException is only logged. Execution continues, and the
		// NIOFSDirectory or IndexWriter construction below is then the step that fails with an
		// exception.
		if (!dir.exists()) {
			boolean dirExists = false;
			try {
				dirExists = dir.mkdirs();
			} catch (SecurityException e) {
				logger.error("unable to create directory '" + dir.getAbsolutePath() + "': ", e);
			}
			if (!dirExists) {
				logger.error("directory '" + dir.getAbsolutePath() + "' not usable.");
			}
		}
		this.baseDirectory = dir;
		logger.debug("using '" + baseDirectory.getAbsolutePath() + "' for indexes.");

		// Every document added through this writer is analyzed with LuceneAnalyzer. search parses
		// its queries with a new LuceneAnalyzer, so query terms are analyzed the same way as the
		// indexed ones.
		config = new IndexWriterConfig(Version.LUCENE_42, new LuceneAnalyzer());
		directory = new NIOFSDirectory(baseDirectory);
		// The writer is opened on the directory here and kept open until destroy; every other
		// public method depends on it.
		iwriter = new IndexWriter(directory, config);
	}

	/**
	 * store a strain in all lucene indexes
	 * @throws IndexException 
	 */
	public void storeStrain(Strain strain) throws IndexException {
		// The old documents are deleted before the new ones are added, so storing a strain again
		// replaces its six documents instead of duplicating them. This call sits outside the try,
		// so its IndexException reaches the caller without being wrapped a second time.
		this.removeIndex(strain.getStrainId());
		try {
			// Each call adds one document tagged with the same strainId. If one call throws, the
			// documents added before it stay pending in the writer, and the failure is rethrown as
			// an IndexException. Nothing is committed here.
			this.addStrainIndex(strain, iwriter);
			this.addGeneExistenceIndex(strain, iwriter);
			this.addOtherStrainFeaturesIndex(strain, iwriter);
			this.addOtherSourceFeaturesIndex(strain, iwriter);
			this.addAntimicrobialResistancesIndex(strain, iwriter);
			this.addStorageIndex(strain, iwriter);
		} catch (Exception e) {
			throw new IndexException("cannot store strains.", e);
		}
	}

	private void addStrainIndex(final Strain strain, final IndexWriter iwriter) throws IndexException {
		// The general strain document. Apart from strainId, supplyDate and sop, its fields are
		// indexed but not stored, and each field is tokenized unless its IndexField reports id
		// semantics.
		Document doc = this.initDoc(strain);

		if ((strain.getCollection() != null)) {
			doc.add(new Field(IndexField.collection.name(), strain.getCollection().getName(), getFieldType(false, IndexField.collection.isIdSemantics())));
		}
		if (strain.getProjects() != null && !strain.getProjects().isEmpty()) {
			// Each project adds one more value under the same field name, so a phrase query on
			// "projects" matches if any one project matches.
			for (Project project : strain.getProjects()) {
				doc.add(new Field(IndexField.projects.name(), project.getName(), getFieldType(false, IndexField.projects.isIdSemantics())));
			}
		}
		if (strain.getSupplierInstitution() != null) {
			doc.add(new Field(IndexField.supplierInstitution.name(), strain.getSupplierInstitution().getName(), getFieldType(false, IndexField.supplierInstitution.isIdSemantics())));
		}
		if (strain.getSupplierPerson() != null) {
			doc.add(new Field(IndexField.supplierPerson.name(), strain.getSupplierPerson().getName(), getFieldType(false, IndexField.supplierPerson.isIdSemantics())));
		}
		if (strain.getSupplyDate() != null) {
			// Dates are indexed as fixed-width text (dateText), so text order is date order.
			// getRangeQuery writes its bounds in the same form, and this field is stored, unlike
			// the other date fields.
			doc.add(new Field(IndexField.supplyDate.name(), dateText(strain.getSupplyDate()), getFieldType(true, IndexField.supplyDate.isIdSemantics())));
		}
		if (strain.getOriginalStrainDesignation() != null) {
			doc.add(new Field(IndexField.originalStrainDesignation.name(), strain.getOriginalStrainDesignation(), getFieldType(false, IndexField.originalStrainDesignation.isIdSemantics())));
		}
		if (strain.getSop() != null) {
			doc.add(new Field(IndexField.sop.name(), strain.getSop(), getFieldType(true, IndexField.sop.isIdSemantics())));
		}
		if (strain.getAliases() != null && !strain.getAliases().isEmpty()) {
			for (Alias a : strain.getAliases()) {
				doc.add(new Field(IndexField.alias.name(), a.getName(), getFieldType(false, IndexField.alias.isIdSemantics())));
			}
		}
		if (strain.getClassification() != null) {
			// The whole classification chain is indexed upward. A Species writes both species and
			// genus, and a SubSpecies writes all three, so a genus search also finds strains
			// classified at a lower rank.
			Classification c = strain.getClassification();
			if (c instanceof Genus) {
				Genus genus = (Genus) c;
				doc.add(new Field(IndexField.genus.name(), genus.getName(), getFieldType(false, IndexField.genus.isIdSemantics())));
			} else if (c instanceof Species) {
					Species species = (Species) c;
					doc.add(new Field(IndexField.species.name(), species.getName(), getFieldType(false, IndexField.species.isIdSemantics())));
					doc.add(new Field(IndexField.genus.name(), species.getGenus().getName(), getFieldType(false, IndexField.genus.isIdSemantics())));
			} else if (c instanceof SubSpecies) {
				SubSpecies subspecies = (SubSpecies) c;
				doc.add(new Field(IndexField.subspecies.name(), subspecies.getName(), getFieldType(false, IndexField.subspecies.isIdSemantics())));
				doc.add(new Field(IndexField.species.name(), subspecies.getSpecies().getName(), getFieldType(false, IndexField.species.isIdSemantics())));
				doc.add(new Field(IndexField.genus.name(), subspecies.getSpecies().getGenus().getName(), getFieldType(false, IndexField.genus.isIdSemantics())));
			} else {
				// Only Genus, Species and SubSpecies are handled; any other Classification subtype
				// adds no classification field and is only logged.
				logger.error("No Classification Data indexed, but Classification is not null.");
			}
		}
		if (strain.getPathoType() != null) {
			doc.add(new Field(IndexField.pathoType.name(), strain.getPathoType().getName(), getFieldType(false, IndexField.pathoType.isIdSemantics())));
			if (strain.getPathoType().getCategory() != null) {
				doc.add(new Field(IndexField.pathoTypeCategory.name(), strain.getPathoType().getCategory().getName(), getFieldType(false, IndexField.pathoTypeCategory.isIdSemantics())));
			}
		}
		if (strain.getCommentAdministrative() != null) {
			doc.add(new Field(IndexField.commentAdministrative.name(), strain.getCommentAdministrative(), getFieldType(false, IndexField.commentAdministrative.isIdSemantics())));
		}
		if (strain.getCommentStrainFeatures() != null) {
			doc.add(new Field(IndexField.commentStrainFeatures.name(), strain.getCommentStrainFeatures(), getFieldType(false, IndexField.commentStrainFeatures.isIdSemantics())));
		}
		if (strain.getQuotationName() != null) {
			doc.add(new Field(IndexField.quotationName.name(), strain.getQuotationName(), getFieldType(false, IndexField.quotationName.isIdSemantics())));
		}
		if (strain.getLastChangeUser() != null) {
			doc.add(new Field(IndexField.lastChangeUser.name(), strain.getLastChangeUser(), getFieldType(false, IndexField.lastChangeUser.isIdSemantics())));
		}
		if (strain.getTimestamp() != null) {
			// Fixed-width text, like the other dates, so the timestamp range in
			// createStrainQuery can match against it.
			doc.add(new Field(IndexField.timestamp.name(), dateText(strain.getTimestamp()), getFieldType(false, IndexField.timestamp.isIdSemantics())));
		}
		if (strain.getApprovalStatus() != null) {
			// Enums are indexed by name(), and createStrainQuery searches with name() too, so the
			// two sides produce identical text.
			doc.add(new Field(IndexField.approvalStatus.name(), strain.getApprovalStatus().name(), getFieldType(false, IndexField.approvalStatus.isIdSemantics())));
		}

		// Source data is flattened into the strain document itself rather than given its own
		// document, so source criteria go into the strain query.
		if (strain.getSource() != null) {
			if (strain.getSource().getCategory() != null) {
				doc.add(new Field(IndexField.sourceCategory.name(), strain.getSource().getCategory().name(), getFieldType(false, IndexField.sourceCategory.isIdSemantics())));
			}
			if (strain.getSource().getDetail() != null) {
				doc.add(new Field(IndexField.sourceDetail.name(), strain.getSource().getDetail().getName(), getFieldType(false, IndexField.sourceDetail.isIdSemantics())));
			}
			if (strain.getSource().getName() != null) {
				doc.add(new Field(IndexField.sourceName.name(), strain.getSource().getName(), getFieldType(false, IndexField.sourceName.isIdSemantics())));
			}
			if (strain.getSource().getAgeGroup() != null) {
				doc.add(new Field(IndexField.sourceAgeGroup.name(), strain.getSource().getAgeGroup().getName(), getFieldType(false, IndexField.sourceAgeGroup.isIdSemantics())));
			}
			if (strain.getSource().getReport() != null) {
				doc.add(new Field(IndexField.sourceReport.name(), strain.getSource().getReport(), getFieldType(false, IndexField.sourceReport.isIdSemantics())));
			}
			if (strain.getSource().getSex() != null) {
				doc.add(new Field(IndexField.sourceSex.name(), strain.getSource().getSex().name(), getFieldType(false, IndexField.sourceSex.isIdSemantics())));
			}
			if (strain.getSource().getSamplingDate() != null) {
				doc.add(new Field(IndexField.samplingDate.name(), dateText(strain.getSource().getSamplingDate()), getFieldType(false, IndexField.samplingDate.isIdSemantics())));
			}
			if (strain.getSource().getType() != null) {
				doc.add(new Field(IndexField.sourceType.name(), strain.getSource().getType().getName(), getFieldType(false, IndexField.sourceType.isIdSemantics())));
			}
			if (strain.getSource().getGeographyDetails() != null) {
				doc.add(new Field(IndexField.sourceGeographyDetails.name(), strain.getSource().getGeographyDetails(), getFieldType(false, IndexField.sourceGeographyDetails.isIdSemantics())));
			}
			if (strain.getSource().getGeography() != null) {
				// Geography follows the same upward expansion as classification. For example, a
				// GeographyState writes the state, its country and that country's continent.
				Geography g = strain.getSource().getGeography();
				if (g instanceof GeographyContinent) {
					GeographyContinent continent = (GeographyContinent) g;
					doc.add(new Field(IndexField.sourceGeographyContinent.name(), continent.getName(), getFieldType(false, IndexField.sourceGeographyContinent.isIdSemantics())));
				} else if (g instanceof GeographyCountry) {
					GeographyCountry country = (GeographyCountry) g;
					doc.add(new Field(IndexField.sourceGeographyCountry.name(), country.getName(), getFieldType(false, IndexField.sourceGeographyCountry.isIdSemantics())));
					doc.add(new Field(IndexField.sourceGeographyContinent.name(), country.getContinent().getName(), getFieldType(false, IndexField.sourceGeographyContinent.isIdSemantics())));
				} else if (g instanceof GeographyState) {
					GeographyState state = (GeographyState) g;
					doc.add(new Field(IndexField.sourceGeographyState.name(), state.getName(), getFieldType(false, IndexField.sourceGeographyState.isIdSemantics())));
					doc.add(new Field(IndexField.sourceGeographyCountry.name(), state.getCountry().getName(), getFieldType(false, IndexField.sourceGeographyCountry.isIdSemantics())));
					doc.add(new Field(IndexField.sourceGeographyContinent.name(), state.getCountry().getContinent().getName(), getFieldType(false, IndexField.sourceGeographyContinent.isIdSemantics())));
				} else {
					logger.error("No Geography Data indexed, but Geography is not null.");
				}
			}
		}

		if (strain.getIsolationDate() != null) {
			doc.add(new Field(IndexField.isolationDate.name(), dateText(strain.getIsolationDate()), getFieldType(false, IndexField.isolationDate.isIdSemantics())));
		}

		if (strain.getSerovar() != null) {
			doc.add(new Field(IndexField.serovar.name(), strain.getSerovar().getName(), getFieldType(false, IndexField.serovar.isIdSemantics())));
		}
		if (strain.getBiovar() != null) {
			doc.add(new Field(IndexField.biovar.name(), strain.getBiovar().getName(), getFieldType(false, IndexField.biovar.isIdSemantics())));
		}
		if (strain.getGenovar() != null) {
			doc.add(new Field(IndexField.genovar.name(), strain.getGenovar().getName(), getFieldType(false, IndexField.genovar.isIdSemantics())));
		}
		if (strain.getToxovar() != null) {
			doc.add(new Field(IndexField.toxovar.name(), strain.getToxovar().getName(), getFieldType(false, IndexField.toxovar.isIdSemantics())));
		}
		if (strain.getLysotype() != null) {
			doc.add(new Field(IndexField.lysotype.name(), strain.getLysotype().getName(), getFieldType(false, IndexField.lysotype.isIdSemantics())));
		}
		if (strain.getEcorGroup() != null) {
			doc.add(new Field(IndexField.ecorGroup.name(), strain.getEcorGroup().getName(), getFieldType(false, IndexField.ecorGroup.isIdSemantics())));
		}
		if (strain.getMLST_System() != null) {
			doc.add(new Field(IndexField.mlstSystem.name(), strain.getMLST_System().getName(), getFieldType(false, IndexField.mlstSystem.isIdSemantics())));
		}
		if (strain.getSequenceType() != null) {
			// Indexed as toString(); createStrainQuery searches with String.valueOf of the
			// parameter, so both sides produce the same text for the same value.
			doc.add(new Field(IndexField.sequenceType.name(), strain.getSequenceType().toString(), getFieldType(false, IndexField.sequenceType.isIdSemantics())));
		}
		if (strain.getSequenceTypeComplex() != null) {
			doc.add(new Field(IndexField.sequenceTypeComplex.name(), strain.getSequenceTypeComplex().toString(), getFieldType(false, IndexField.sequenceTypeComplex.isIdSemantics())));
		}
		doc.add(new Field(IndexField.multiresistant.name(), String.valueOf(strain.isMultiresistant()), getFieldType(false, IndexField.multiresistant.isIdSemantics())));
		// created fields
		if (strain.getCreator() != null) {
			doc.add(new Field(IndexField.creator.name(), strain.getCreator(), getFieldType(false, IndexField.creator.isIdSemantics())));
		}
		if (strain.getCreationDate() != null) {
			doc.add(new Field(IndexField.creationDate.name(), dateText(strain.getCreationDate()), getFieldType(false, IndexField.creationDate.isIdSemantics())));
		}
		
		try {
			// The finished document is only buffered in the writer here; the IOException from
			// addDocument is wrapped in IndexException.
			iwriter.addDocument(doc);
		} catch (IOException e) {
			throw new IndexException("could not add strain to strainIndex: ", e);
		}
	}

	private void addGeneExistenceIndex(final Strain strain, final IndexWriter iwriter) throws IndexException {
		// The gene document holds the strainId plus every gene existence of the strain. Its fields
		// are stored, and it is written even when the set is empty, so the strain always has six
		// documents.
		Document doc = this.initDoc(strain);

		if ((strain.getGeneExistences() != null) && (!strain.getGeneExistences().isEmpty())) {

			Set<GeneExistence> geneExistences = strain.getGeneExistences();
			// All entries are flattened into one document without grouping. A query for a gene
			// together with a presence therefore matches when any entry has that gene and any
			// entry has that presence, even if they are different entries.
			for (GeneExistence geneExistence : geneExistences) {
				if (geneExistence.getGene() != null) {
					doc.add(new Field(IndexField.geneExistenceGene.name(), geneExistence.getGene().getName(), getFieldType(true, IndexField.geneExistenceGene.isIdSemantics())));
				}
				if(geneExistence.getGeneCategory() != null){
					doc.add(new Field(IndexField.geneExistenceCategory.name(), geneExistence.getGeneCategory().getName(), getFieldType(true, IndexField.geneExistenceCategory.isIdSemantics())));
				}
				if(geneExistence.getPresence() != null){
					doc.add(new Field(IndexField.geneExistencePresence.name(), geneExistence.getPresence().name(), getFieldType(true, IndexField.geneExistencePresence.isIdSemantics())));
				}
			}
		}
		if(strain.getCommentGeneProfile() != null){
			// The gene profile comment lives in this document, so createGeneQuery searches for it,
			// not the strain query.
			doc.add(new Field(IndexField.commentGeneProfile.name(), strain.getCommentGeneProfile(), getFieldType(true, IndexField.commentGeneProfile.isIdSemantics())));
		}
		try {
			iwriter.addDocument(doc);
		} catch (IOException e) {
			throw new IndexException("could not add strain to geneExistinceIndex: ", e);
		}
	}

	private void addOtherStrainFeaturesIndex(final Strain strain, final IndexWriter iwriter) throws IndexException {
		// The other strain features document: method, system, value and comment of every feature,
		// flattened into one document and not stored.
		Document doc = this.initDoc(strain);

		if ((strain.getOtherStrainFeatures() != null) && (!strain.getOtherStrainFeatures().isEmpty())) {

			Set<OtherStrainFeature> otherStrainFeatures = strain.getOtherStrainFeatures();
			for (OtherStrainFeature otherStrainFeature : otherStrainFeatures) {
				if (otherStrainFeature.getMethod() != null) {
					doc.add(new Field(IndexField.otherStrainFeatureMethod.name(), otherStrainFeature.getMethod().getName(), getFieldType(false, IndexField.otherStrainFeatureMethod.isIdSemantics())));
				}
				if(otherStrainFeature.getSystem() != null){
					doc.add(new Field(IndexField.otherStrainFeatureSystem.name(), otherStrainFeature.getSystem().getName(), getFieldType(false, IndexField.otherStrainFeatureSystem.isIdSemantics())));
				}
				if(otherStrainFeature.getValue() != null){
					doc.add(new Field(IndexField.otherStrainFeatureValue.name(), otherStrainFeature.getValue(), getFieldType(false, IndexField.otherStrainFeatureValue.isIdSemantics())));
				}
				if(otherStrainFeature.getComment() != null){
					doc.add(new Field(IndexField.otherStrainFeatureComment.name(), otherStrainFeature.getComment(), getFieldType(false, IndexField.otherStrainFeatureComment.isIdSemantics())));
				}
			}
		}

		try {
			iwriter.addDocument(doc);
		} catch (IOException e) {
			throw new IndexException("could not add strain to otherStrainFeaturesIndex: ", e);
		}
	}

	private void addOtherSourceFeaturesIndex(final Strain strain, final IndexWriter iwriter) throws IndexException {
		// The other source features document: feature names and values, flattened and stored.
		// Pairs of values are not kept together, in the same way as for gene existences.
		Document doc = this.initDoc(strain);

		if ((strain.getOtherSourceFeatures() != null) && (!strain.getOtherSourceFeatures().isEmpty())) {
			Set<OtherSourceFeature> otherSourceFeatures = strain.getOtherSourceFeatures();
			for (OtherSourceFeature otherSourceFeature : otherSourceFeatures) {
				if(otherSourceFeature.getFeature() != null){
					doc.add(new Field(IndexField.otherSourceFeature.name(), otherSourceFeature.getFeature().getName(), getFieldType(true, IndexField.otherSourceFeature.isIdSemantics())));
				}
				if(otherSourceFeature.getValue() != null){
					doc.add(new Field(IndexField.otherSourceValue.name(), otherSourceFeature.getValue(), getFieldType(true, IndexField.otherSourceValue.isIdSemantics())));
				}
			}
		}
		
		try {
			iwriter.addDocument(doc);
		} catch (IOException e) {
			throw new IndexException("could not add strain to otherSourceFeaturesIndex: ", e);
		}
	}

	private Document initDoc(final Strain strain) {
		// Every document starts with the strainId field, stored so that search can read the id
		// back from a hit. For example, strain id 42 is written as the text "42", and removeIndex
		// deletes by that same term.
		Document doc = new Document();
		doc.add(new Field(IndexField.strainId.name(), strain.getStrainId().toString(), this.getFieldType(true, IndexField.strainId.isIdSemantics())));
		return doc;
	}

	private void addAntimicrobialResistancesIndex(final Strain strain, final IndexWriter iwriter) throws IndexException {
		// The antimicrobial resistance document: antimicrobial names, MIC interpretations and MIC
		// groups as text, plus MIC values as numbers.
		Document doc = this.initDoc(strain);

		if ((strain.getAntimicrobialResistances() != null) && (!strain.getAntimicrobialResistances().isEmpty())) {
			Set<AntimicrobialResistance> antimicrobialResistances = strain.getAntimicrobialResistances();
			for (AntimicrobialResistance antimicrobialResistance : antimicrobialResistances) {
				if (antimicrobialResistance.getAntimicrobial() != null) {
					doc.add(new Field(IndexField.antimicrobialResistanceName.name(), antimicrobialResistance.getAntimicrobial().getName(), getFieldType(false, IndexField.antimicrobialResistanceName.isIdSemantics())));
				}
				if (antimicrobialResistance.getMIC_Interpretation() != null) {
					doc.add(new Field(IndexField.antimicrobialResistanceMicInterpretation.name(), antimicrobialResistance.getMIC_Interpretation().getName(), getFieldType(false, IndexField.antimicrobialResistanceMicInterpretation.isIdSemantics())));
				}
				if (antimicrobialResistance.getMIC_Value() != null) {
					// FloatField indexes the value as trie-encoded numeric terms and does not
					// store it. Only the NumericRangeQuery in searchAntimicrobialIndex can match
					// it; the text query parser cannot.
					doc.add(new FloatField(IndexField.antimicrobialResistanceMicValue.name(), antimicrobialResistance.getMIC_Value(), Field.Store.NO));
				}
				if (antimicrobialResistance.getMIC_Group() != null) {
					doc.add(new Field(IndexField.antimicrobialResistanceMicGroup.name(), antimicrobialResistance.getMIC_Group().name(), getFieldType(false, IndexField.antimicrobialResistanceMicGroup.isIdSemantics())));
				}
			}
		}
		try {
			iwriter.addDocument(doc);
		} catch (IOException e) {
			throw new IndexException("could not add strain to antimicrobialResistancesIndex: ", e);
		}
	}
	
	private void addStorageIndex(final Strain strain, final IndexWriter iwriter) throws IndexException {
		// The storage document: for each storage, its level chain, its medium and its conditions,
		// all flattened into one document.
		Document doc = this.initDoc(strain);

		if ((strain.getStorages() != null) && (!strain.getStorages().isEmpty())) {

			Set<Storage> storages = strain.getStorages();
			for (Storage storage : storages) {
				LevelFour levelFour = null;
				LevelThree levelThree = null;
				LevelTwo levelTwo = null;
				LevelOne levelOne = null;
			
				// The chain is walked upward from whatever level the storage points to. A
				// LevelFour writes levels four, three, two and one; a LevelThree writes three, two
				// and one. A null parent stops the walk, unless the original level is itself the
				// next type checked.
				if(storage.getAbstractLevel() != null){
					AbstractLevel level = storage.getAbstractLevel();
					if(level instanceof LevelFour){
						levelFour = (LevelFour) level;
					}
					if(levelFour != null){
						doc.add(new Field(IndexField.storageLevelFour.name(), levelFour.getName(), getFieldType(false, IndexField.storageLevelFour.isIdSemantics())));
						levelThree = levelFour.getLevelThree();
					} else if(level instanceof LevelThree){
						levelThree = (LevelThree) level;
					}
					if(levelThree != null){
						doc.add(new Field(IndexField.storageLevelThree.name(), levelThree.getName(), getFieldType(false, IndexField.storageLevelThree.isIdSemantics())));
						levelTwo = levelThree.getLevelTwo();
					} else if(level instanceof LevelTwo){
						levelTwo = (LevelTwo) level;
					}
					if(levelTwo != null){
						doc.add(new Field(IndexField.storageLevelTwo.name(), levelTwo.getName(), getFieldType(false, IndexField.storageLevelTwo.isIdSemantics())));
						levelOne = levelTwo.getLevelOne();
					} else if(level instanceof LevelOne){
						levelOne = (LevelOne) level;
					}
					if(levelOne != null){
						doc.add(new Field(IndexField.storageLevelOne.name(), levelOne.getName(), getFieldType(false, IndexField.storageLevelOne.isIdSemantics())));
					}
				}
				if(storage.getMedium() != null){
					doc.add(new Field(IndexField.storageMedium.name(), storage.getMedium().getName(), getFieldType(false, IndexField.storageMedium.isIdSemantics())));
				}	
				if(storage.getConditions() != null){
					doc.add(new Field(IndexField.storageConditions.name(), storage.getConditions(), getFieldType(false, IndexField.storageConditions.isIdSemantics())));
				}
			}
		}

		try {
			iwriter.addDocument(doc);
		} catch (IOException e) {
			throw new IndexException("could not add strain to storageIndex: ", e);
		}
	}

	/**
	 * remove all index documents of a strain from the IndexWriter
	 * 
	 * @param id
	 */
	private void removeIndex(final Long id) throws IndexException {
		try {
			// strainId is the default field, and KeywordAnalyzer keeps a value such as "42" as the
			// single term that initDoc indexed.
			final QueryParser parser = new QueryParser(Version.LUCENE_42, IndexField.strainId.name(), keywordAnalyzer);
			// The id is quoted, so the query text is, for example, strainId:"42".
			Query deleteQuery = parser.parse(IndexField.strainId.name()+":\""+ id + "\"");
			// Deletes every document whose strainId term matches, which covers all six category
			// documents of the strain at once. The delete is buffered until commit, but
			// near-real-time readers opened with applyAllDeletes already skip those documents.
			iwriter.deleteDocuments(deleteQuery);
		} catch (IOException e) {
			// Both handlers wrap the failure in the same message; a ParseException from the parser
			// reaches the second handler.
			throw new IndexException("could not remove strain from index: ", e);
		} catch (Exception e) {
			throw new IndexException("could not remove strain from index: ", e);
		}
	}

	public void removeStrainIndex(final Long strainId) throws IndexException {
		// Public entry to removeIndex. It does not commit, so the removal becomes durable only
		// after cleanUpIndex or destroy.
		this.removeIndex(strainId);
	}

	public void cleanUpIndex() {
		logger.debug("CleanUpLuceneIndex");

		try {
			// Commits every pending add and delete to disk. A failure is only logged, so the
			// caller is not told that the commit did not happen.
			iwriter.commit();
		} catch (final IOException ioe) {
			logger.error("Error while cleanUp", ioe);
		}
	}

	public void emptyIndex() throws IndexException {
		try {
			// Removes every document of all categories. Readers opened afterwards from the writer
			// see an empty index, and the removal is persisted at the next commit.
			iwriter.deleteAll();
		} catch (IOException e) {
			throw new IndexException("could not remove all strains from index: ", e);
		}
	}

	/**
	 * helper-method to set indexing for a field
	 * 
	 * @param stored whether the field value is stored
	 * @param idSemantics whether the field is indexed untokenized
	 */
	private FieldType getFieldType(final boolean stored, final boolean idSemantics) {
		// A new FieldType is built on each call. Fields are always indexed with positions, which
		// the phrase queries from getTextQuery need. For example, getFieldType(true, true) gives a
		// stored, untokenized field.
		FieldType fieldType = new FieldType();
		fieldType.setIndexed(true);
		fieldType.setIndexOptions(FieldInfo.IndexOptions.DOCS_AND_FREQS_AND_POSITIONS);
		fieldType.setStored(stored);
		// With id semantics the whole value is one term; otherwise the writer's analyzer splits it
		// into tokens.
		if(idSemantics){
			fieldType.setTokenized(false);
		} else {
			fieldType.setTokenized(true);
		}
		return fieldType;
	}

	/**
	 * Searches strains in all indexes
	 * <p>
	 * Intersects the Results of the Queries from Strains, Gene Existences, Other
	 * Strain Features, OtherSourceFeatures, Antimicrobial Resistances and Storages
	 * <p>
	 * NumericRangeField-Queries are concatenated afterwards
	 * 
	 * @param searchParameters
	 * @return a set with the ids of all strains matching the given parameters
	 * @throws IndexException 
	 */
	public Set<Long> searchStrainsByText(final SearchParameters searchParameters) throws IndexException {
		logger.debug("--- Start Search ---");
		// combinedResult stays null until some index has actually been searched; it is then
		// narrowed in place by each later index.
		Set<Long> combinedResult = null;
		Set<Long> searchResults = new HashSet<Long>();

		// With no parameters at all, no index is queried and an empty set is returned.
		if (searchParameters == null) {
			logger.debug("Empty Search");
			return searchResults;
		}

		// Each category search returns null when it has no criteria, and combineResults skips
		// those. For example, strain hits [1, 2, 3], gene hits [2, 3, 4] and no other criteria
		// give {2, 3}.
		combinedResult = this.combineResults(combinedResult, searchStrainIndex(searchParameters));
		combinedResult = this.combineResults(combinedResult, searchGeneIndex(searchParameters));
		combinedResult = this.combineResults(combinedResult, searchOtherStrainIndex(searchParameters));
		combinedResult = this.combineResults(combinedResult, searchOtherSourceIndex(searchParameters));
		combinedResult = this.combineResults(combinedResult, searchAntimicrobialIndex(searchParameters));
		combinedResult = this.combineResults(combinedResult, searchStorageIndex(searchParameters));

		// If no category had any criterion, combinedResult is still null and the result is empty,
		// not all strains.
		if (combinedResult != null) {
			searchResults.addAll(combinedResult);
		}
		return searchResults;
	}

	/**
	 * Combines search results.
	 * @param combinedResult
	 * @param singleIndexResult
	 * @return a combination of the results in a Lucene-Search
	 */
	private Set<Long> combineResults(Set<Long> combinedResult, final List<Long> singleIndexResult) {

		// if singleIndexResult is null, no search was made - leave result unchanged
		if (singleIndexResult == null) {
			// The rules applied: null (not searched) leaves the result unchanged; hits intersect
			// an existing set or start a new one; an empty hit list returns an empty set. Once the
			// result is empty it stays empty, because retainAll on an empty set keeps nothing.
			return combinedResult;
		}

		// singleIndexResult filled with search results
		if (!singleIndexResult.isEmpty()) {
			// combinedResult exists
			if (combinedResult != null) {
				// intersection with singleIndexResult
				combinedResult.retainAll(singleIndexResult);
			}
			// combinedResult does not exist
			else {
				// new set with the results of this index
				combinedResult = new HashSet<Long>();
				// The hits are copied into a new HashSet, so later retainAll calls never change
				// the list returned by search and duplicate ids collapse.
				combinedResult.addAll(singleIndexResult);
			}
			return combinedResult;
		} else {
			// set has to be empty
			return new HashSet<Long>();
		}
	}

	/**
	 * calls the search() method for the strain index
	 * 
	 * @param searchParameters
	 * @return list with all matches by the given searchParameters
	 * @throws IndexException 
	 */
	private List<Long> searchStrainIndex(final SearchParameters searchParameters) throws IndexException {
		// The query text for the general strain document; an empty string means no strain criteria
		// were given.
		String queryString = this.createStrainQuery(searchParameters);
		if (logger.isDebugEnabled()) {
			logger.debug("Query Strain Index: " + queryString);
		}
		return this.search(queryString);
	}

	/**
	 * searches for all strainIds that match with a given query string
	 * 
	 * @param queryString
	 * @return list with all matches by the given queryString, null if the queryString is empty
	 * @throws IndexException 
	 */
	private List<Long> search(final String queryString) throws IndexException {
		// An empty query returns null, meaning this index was not searched. That is different from
		// an empty list, which means it was searched and nothing matched.
		if (!queryString.isEmpty()) {
			logger.debug("query String not empty");
			List<Long> result = new LinkedList<Long>();
			IndexReader ireader = null;		
			try {
				// A near-real-time reader opened from the writer with applyAllDeletes true, so it
				// sees adds and deletes that are not yet committed. It is closed in finally on
				// every path.
				ireader = DirectoryReader.open(iwriter, true);
				// Unqualified terms default to strainId; LuceneAnalyzer matches the analyzer the
				// writer uses at index time.
				QueryParser parser = new QueryParser(Version.LUCENE_42, IndexField.strainId.name(), new LuceneAnalyzer());
				// split off the trailing " AND "
				Query query = parser.parse(makeQuery(queryString));
				IndexSearcher isearcher = new IndexSearcher(ireader);
				// There is no filter, and every hit is collected because MAX_STRAINS is
				// Integer.MAX_VALUE.
				ScoreDoc[] hits = isearcher.search(query, null, MAX_STRAINS).scoreDocs;
				for (ScoreDoc hit : hits) {
					Document hitDoc = isearcher.doc(hit.doc);
					// The id is read back from the stored strainId field; Long.parseLong throws if
					// the field holds anything other than the number initDoc wrote.
					result.add(Long.parseLong(hitDoc.get(IndexField.strainId.name())));
				}
			} catch (IOException e) {
				throw new IndexException("could not find strain: ", e);
			} catch (ParseException e) {
				throw new IndexException("could not find strain: ", e);
			} finally {
				try {
					// A failure to close the reader is only logged, so it never hides the result
					// or an earlier exception.
					if (ireader != null) {
						ireader.close();
					}
				} catch (IOException e) {
					logger.error("", e);
				}
			}
			logger.debug("inner Result Size: "+result.size());
			return result;
		} else {
			logger.debug("query String is empty");
			return null;
		}
	}

	/**
	 * set the Strain search query
	 * 
	 * @param searchParameters
	 * @return search part for strains
	 */
	private String createStrainQuery(final SearchParameters searchParameters) {
		// Each given criterion appends a clause of the form field:"value" AND . The result is
		// either empty or ends with " AND ", which is what search and makeQuery expect.
		StringBuffer query = new StringBuffer();
		if (searchParameters.getStrainId() != null) {
			query.append(this.getTextQuery(IndexField.strainId.name(), searchParameters.getStrainId()));
		}
		if (searchParameters.getCollection() != null) {
			query.append(this.getTextQuery(IndexField.collection.name(), searchParameters.getCollection()));
		}
		if (searchParameters.getProject() != null) {
			query.append(this.getTextQuery(IndexField.projects.name(), searchParameters.getProject()));
		}
		if (searchParameters.getSupplierInstitution() != null) {
			query.append(this.getTextQuery(IndexField.supplierInstitution.name(), searchParameters.getSupplierInstitution()));
		}
		if (searchParameters.getSupplierPerson() != null) {
			query.append(this.getTextQuery(IndexField.supplierPerson.name(), searchParameters.getSupplierPerson()));
		}
		// A date range is added only when both bounds are set; a single bound is ignored. The
		// bounds widen to the start of the first day and the end of the last day.
		if(searchParameters.getSupplyDateStart() != null && searchParameters.getSupplyDateEnd() != null){
			Date startOfDay = this.getStartOfDay(searchParameters.getSupplyDateStart());
			Date endOfDay = this.getEndOfDay(searchParameters.getSupplyDateEnd());
			query.append(this.getRangeQuery(IndexField.supplyDate, startOfDay, endOfDay));
		}
		if(searchParameters.getOriginalStrainDesignation() != null){
			query.append(this.getTextQuery(IndexField.originalStrainDesignation.name(), searchParameters.getOriginalStrainDesignation()));
		}
		if(searchParameters.getSop() != null){
			query.append(this.getTextQuery(IndexField.sop.name(), searchParameters.getSop()));
		}
		if(searchParameters.getAlias() != null){
			query.append(this.getTextQuery(IndexField.alias.name(), searchParameters.getAlias()));
		}
		if(searchParameters.getGenus() != null){
			query.append(this.getTextQuery(IndexField.genus.name(), searchParameters.getGenus()));
		}
		if(searchParameters.getSpecies() != null){
			query.append(this.getTextQuery(IndexField.species.name(), searchParameters.getSpecies()));
		}
		if(searchParameters.getSubspecies() != null){
			query.append(this.getTextQuery(IndexField.subspecies.name(), searchParameters.getSubspecies()));
		}
		if(searchParameters.getPathoType() != null){
			query.append(this.getTextQuery(IndexField.pathoType.name(), searchParameters.getPathoType()));
		}
		if(searchParameters.getPathoTypeCategory() != null){
			query.append(this.getTextQuery(IndexField.pathoTypeCategory.name(), searchParameters.getPathoTypeCategory()));
		}
		if(searchParameters.getCommentAdministrative() != null){
			query.append(this.getTextQuery(IndexField.commentAdministrative.name(), searchParameters.getCommentAdministrative()));
		}
		if(searchParameters.getCommentStrainFeatures() != null){
			query.append(this.getTextQuery(IndexField.commentStrainFeatures.name(), searchParameters.getCommentStrainFeatures()));
		}
		if(searchParameters.getQuotationName() != null){
			query.append(this.getTextQuery(IndexField.quotationName.name(), searchParameters.getQuotationName()));
		}
		if(searchParameters.getLastChangeUser() != null){
			query.append(this.getTextQuery(IndexField.lastChangeUser.name(), searchParameters.getLastChangeUser()));
		}
		if(searchParameters.getTimestampStart() != null && searchParameters.getTimestampEnd() != null){
			// Same widening to whole days as for the supply date, applied to the timestamp field.
			query.append(this.getRangeQuery(IndexField.timestamp, this.getStartOfDay(searchParameters.getTimestampStart()), this.getEndOfDay(searchParameters.getTimestampEnd())));
		}
		if(searchParameters.getApprovalStatus() != null){
			// Searched by name(), matching how addStrainIndex indexes the enum.
			query.append(this.getTextQuery(IndexField.approvalStatus.name(), searchParameters.getApprovalStatus().name()));
		}
		if(searchParameters.getSourceCategory() != null){
			query.append(this.getTextQuery(IndexField.sourceCategory.name(), searchParameters.getSourceCategory().name()));
		}
		if(searchParameters.getSourceDetail() != null){
			query.append(this.getTextQuery(IndexField.sourceDetail.name(), searchParameters.getSourceDetail()));
		}
		if(searchParameters.getSourceName() != null){
			query.append(this.getTextQuery(IndexField.sourceName.name(), searchParameters.getSourceName()));
		}
		if(searchParameters.getSourceAgeGroup() != null){
			query.append(this.getTextQuery(IndexField.sourceAgeGroup.name(), searchParameters.getSourceAgeGroup()));
		}
		if(searchParameters.getSourceReport() != null){
			query.append(this.getTextQuery(IndexField.sourceReport.name(), searchParameters.getSourceReport()));
		}
		if(searchParameters.getSourceSex() != null){
			query.append(this.getTextQuery(IndexField.sourceSex.name(), searchParameters.getSourceSex()));
		}
		if(searchParameters.getSourceSamplingDateStart() != null && searchParameters.getSourceSamplingDateEnd() != null){
			Date startOfDay = this.getStartOfDay(searchParameters.getSourceSamplingDateStart());
			Date endOfDay = this.getEndOfDay(searchParameters.getSourceSamplingDateEnd());
			query.append(this.getRangeQuery(IndexField.samplingDate, startOfDay, endOfDay));
		}
		if(searchParameters.getSourceType() != null){
			query.append(this.getTextQuery(IndexField.sourceType.name(), searchParameters.getSourceType()));
		}
		if(searchParameters.getSourceGeographyContinent() != null){
			query.append(this.getTextQuery(IndexField.sourceGeographyContinent.name(), searchParameters.getSourceGeographyContinent()));
		}
		if(searchParameters.getSourceGeographyCountry() != null){
			query.append(this.getTextQuery(IndexField.sourceGeographyCountry.name(), searchParameters.getSourceGeographyCountry()));
		}
		if(searchParameters.getSourceGeographyState() != null){
			query.append(this.getTextQuery(IndexField.sourceGeographyState.name(), searchParameters.getSourceGeographyState()));
		}
		if(searchParameters.getSourceGeographyDetails() != null){
			query.append(this.getTextQuery(IndexField.sourceGeographyDetails.name(), searchParameters.getSourceGeographyDetails()));
		}
		if(searchParameters.getIsolationDateStart() != null && searchParameters.getIsolationDateEnd() != null){
			Date startOfDay = this.getStartOfDay(searchParameters.getIsolationDateStart());
			Date endOfDay = this.getEndOfDay(searchParameters.getIsolationDateEnd());
			query.append(this.getRangeQuery(IndexField.isolationDate, startOfDay, endOfDay));
		}
		if(searchParameters.getSerovar() != null){
			query.append(this.getTextQuery(IndexField.serovar.name(), searchParameters.getSerovar()));
		}
		if(searchParameters.getBiovar() != null){
			query.append(this.getTextQuery(IndexField.biovar.name(), searchParameters.getBiovar()));
		}
		if(searchParameters.getGenovar() != null){
			query.append(this.getTextQuery(IndexField.genovar.name(), searchParameters.getGenovar()));
		}
		if(searchParameters.getToxovar() != null){
			query.append(this.getTextQuery(IndexField.toxovar.name(), searchParameters.getToxovar()));
		}
		if(searchParameters.getLysotype() != null){
			query.append(this.getTextQuery(IndexField.lysotype.name(), searchParameters.getLysotype()));
		}
		if(searchParameters.getEcorGroup() != null){
			query.append(this.getTextQuery(IndexField.ecorGroup.name(), searchParameters.getEcorGroup()));
		}
		if(searchParameters.getMlstSystem() != null){
			query.append(this.getTextQuery(IndexField.mlstSystem.name(), searchParameters.getMlstSystem()));
		}
		if(searchParameters.getSequenceType() != null){
			// String.valueOf gives the same text form that addStrainIndex indexed through
			// toString().
			query.append(this.getTextQuery(IndexField.sequenceType.name(), String.valueOf(searchParameters.getSequenceType())));
		}
		if(searchParameters.getSequenceTypeComplex() != null){
			query.append(this.getTextQuery(IndexField.sequenceTypeComplex.name(), String.valueOf(searchParameters.getSequenceTypeComplex())));
		}
		if(searchParameters.getMultiresistance() != null){
			query.append(this.getTextQuery(IndexField.multiresistant.name(), String.valueOf(searchParameters.getMultiresistance())));
		}
		if(searchParameters.getCreator() != null){
			query.append(this.getTextQuery(IndexField.creator.name(), searchParameters.getCreator()));
		}
		if(searchParameters.getCreationDateStart() != null && searchParameters.getCreationDateEnd() != null){
			Date startOfDay = this.getStartOfDay(searchParameters.getCreationDateStart());
			Date endOfDay = this.getEndOfDay(searchParameters.getCreationDateEnd());
			query.append(this.getRangeQuery(IndexField.creationDate, startOfDay, endOfDay));
		}
		return query.toString();
	}
	
	/** sets the date in the Calendar to day start (00:00:00.000) */
	private Date getStartOfDay(final Date date){
		// Uses a Calendar in the default time zone. For example, a Date at 14:30 on some day
		// becomes 00:00:00.000 of that same day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
	
	/** sets the date in the Calendar to day end (23:59:59.999) */
	private Date getEndOfDay(final Date date){
		// For example, a Date at 14:30 becomes 23:59:59.999 of the same day. Because the range is
		// inclusive, every millisecond of the end day matches.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	/**
	 * calls the search() method for the gene index
	 * 
	 * @param searchParameters
	 * @return list with all matches by the given searchParameters
	 * @throws IndexException 
	 */
	private List<Long> searchGeneIndex(final SearchParameters searchParameters) throws IndexException {
		// The query text for the gene document; an empty string makes search return null.
		String queryString = this.createGeneQuery(searchParameters);
		if (logger.isDebugEnabled()) {
			logger.debug("Query Gene Index: " + queryString);
		}
		return this.search(queryString);
	}

	/**
	 * set the gene existence query
	 * 
	 * @param searchParameters
	 * @return search-query for the gene existences
	 */
	private String createGeneQuery(SearchParameters searchParameters) {
		// Gene criteria come from the nested SearchParamsGeneExistence, but the gene profile
		// comment is read directly from searchParameters.
		StringBuffer query = new StringBuffer();

		if (searchParameters.getGeneExistence() != null) {
			SearchParamsGeneExistence ge = searchParameters.getGeneExistence();
			if (ge.getGene() != null) {
				query.append(this.getTextQuery(IndexField.geneExistenceGene.name(), ge.getGene()));
			}
			if (ge.getGeneCategory() != null) {
				query.append(this.getTextQuery(IndexField.geneExistenceCategory.name(), ge.getGeneCategory()));
			}
			if(ge.getPresence() != null){
				// Presence is searched by its enum name(), as addGeneExistenceIndex indexes it.
				query.append(this.getTextQuery(IndexField.geneExistencePresence.name(), ge.getPresence().name()));
			}
		}
		if(searchParameters.getCommentGeneProfile() != null){
			query.append(this.getTextQuery(IndexField.commentGeneProfile.name(), searchParameters.getCommentGeneProfile()));
		}
		return query.toString();
	}

	/**
	 * calls the search() method for the otherStrainFeatures index
	 * 
	 * @param searchParameters
	 * @return list with all matches by the given searchParameters
	 * @throws IndexException 
	 */
	private List<Long> searchOtherStrainIndex(final SearchParameters searchParameters) throws IndexException {
		// The query text for the other strain features document.
		String queryString = this.createOtherStrainQuery(searchParameters);
		if (logger.isDebugEnabled()) {
			logger.debug("Query Other Strain Features: " + queryString);
		}
		return this.search(queryString);
	}

	/**
	 * set the otherStrainFeatures query
	 * 
	 * @param searchParameters
	 * @return search-query for the otherStrainFeatures
	 */
	private String createOtherStrainQuery(SearchParameters searchParameters) {
		// Empty when no SearchParamsOtherStrain is given, which makes search return null and
		// leaves this index out of the result.
		StringBuffer query = new StringBuffer();
		if (searchParameters.getOtherStrain() != null) {
			SearchParamsOtherStrain otherStrain = searchParameters.getOtherStrain();
			if(otherStrain.getMethod() != null){
				query.append(this.getTextQuery(IndexField.otherStrainFeatureMethod.name(), otherStrain.getMethod()));
			}
			if(otherStrain.getSystem() != null){
				query.append(this.getTextQuery(IndexField.otherStrainFeatureSystem.name(), otherStrain.getSystem()));
			}
			if(otherStrain.getValue() != null){
				query.append(this.getTextQuery(IndexField.otherStrainFeatureValue.name(), otherStrain.getValue()));
			}
			if(otherStrain.getComment() != null){
				query.append(this.getTextQuery(IndexField.otherStrainFeatureComment.name(), otherStrain.getComment()));
			}
		}
		return query.toString();
	}

	/**
	 * calls the search() method for the otherSourceFeatures index
	 * 
	 * @param searchParameters
	 * @return list with all matches by the given searchParameters
	 * @throws IndexException 
	 */
	private List<Long> searchOtherSourceIndex(final SearchParameters searchParameters) throws IndexException {
		// The query text for the other source features document.
		String queryString = this.createOtherSourceQuery(searchParameters);
		if (logger.isDebugEnabled()) {
			logger.debug("Query Other Source Features: " + queryString);
		}
		return this.search(queryString);
	}

	/**
	 * set the otherSourceFeatures query
	 * 
	 * @param searchParameters
	 * @return search-query for the otherSourceFeatures
	 */
	private String createOtherSourceQuery(SearchParameters searchParameters) {
		// Empty when no SearchParamsOtherSource is given.
		StringBuffer query = new StringBuffer();
		if (searchParameters.getOtherSource() != null) {
			SearchParamsOtherSource otherSource = searchParameters.getOtherSource();
			if(otherSource.getFeature() != null){
				query.append(this.getTextQuery(IndexField.otherSourceFeature.name(), otherSource.getFeature()));
			}
			if(otherSource.getValue() != null){
				query.append(this.getTextQuery(IndexField.otherSourceValue.name(), otherSource.getValue()));
			}
		}
		return query.toString();
	}

	/**
	 * calls the search() method for the antimicrobial index and intersects
	 * the result with the MIC value range search
	 * 
	 * @param searchParameters
	 * @return list with all matches by the given searchParameters
	 * @throws IndexException 
	 */
	private List<Long> searchAntimicrobialIndex(final SearchParameters searchParameters) throws IndexException {
		// The text part runs first; antiResults is null when no name, interpretation or group was
		// given.
		String queryString = this.createAntimicrobialQuery(searchParameters);
		List<Long> antiResults = this.search(queryString);
		
		NumericRangeQuery<?> query = null;
		// The MIC range applies only when both bounds are set, and both bounds are inclusive.
		if(searchParameters.getAntimicrobialResistances() != null){
			SearchParamsAntimicrobialResistances ar = searchParameters.getAntimicrobialResistances();
			if(ar.getMicValueStart() != null && ar.getMicValueEnd() != null){
				// A NumericRangeQuery is required because the MIC values are trie-encoded
				// FloatField terms that the classic text parser cannot address.
				query = NumericRangeQuery.newFloatRange(IndexField.antimicrobialResistanceMicValue.name(), ar.getMicValueStart(), ar.getMicValueEnd(), true, true);
			}
		}
		if (query != null) {
			List<Long> numericResults = new LinkedList<Long>();
			IndexReader ireader = null;
			try {
				// A separate near-real-time reader for the numeric query, opened and closed the
				// same way as in search.
				ireader = DirectoryReader.open(iwriter, true);
				IndexSearcher isearcher = new IndexSearcher(ireader);
				ScoreDoc[] hits = isearcher.search(query, MAX_STRAINS).scoreDocs;
				for (ScoreDoc hit : hits) {
					Document d = isearcher.doc(hit.doc);
					numericResults.add(Long.parseLong(d.get(IndexField.strainId.name())));
				}
			} catch (IOException e) {
				throw new IndexException("could not find strain: ", e);
			} finally {
				try {
					if (ireader != null) {
						ireader.close();
					}
				} catch (IOException e) {
					logger.error("", e);
				}
			}
			// When both parts ran, only ids present in both are kept. For example, text hits [5,
			// 7] and numeric hits [7, 9] give [7]. With only the range, the numeric hits are used
			// alone.
			if (antiResults != null) {
				antiResults.retainAll(numericResults);
			} else {
				antiResults = new LinkedList<Long>();
				antiResults.addAll(numericResults);
			}
		}
		// null only when neither text criteria nor a complete MIC range were given, so
		// combineResults skips this index.
		return antiResults;
	}

	/**
	 * set the antimicrobial resistances query
	 * 
	 * @param searchParameters
	 * @return search-query for the antimicrobial resistances
	 */
	private String createAntimicrobialQuery(SearchParameters searchParameters) {
		// Only text fields are built here; the MIC value range is handled separately in
		// searchAntimicrobialIndex.
		StringBuffer query = new StringBuffer();
		
		if (searchParameters.getAntimicrobialResistances() != null) {
			SearchParamsAntimicrobialResistances ar = searchParameters.getAntimicrobialResistances();
			if(ar.getName() != null){
				query.append(this.getTextQuery(IndexField.antimicrobialResistanceName.name(), ar.getName()));
			}
			if(ar.getMicInterpretation() != null){
				query.append(this.getTextQuery(IndexField.antimicrobialResistanceMicInterpretation.name(), ar.getMicInterpretation()));
			}
			if(ar.getMicGroup() != null){
				query.append(this.getTextQuery(IndexField.antimicrobialResistanceMicGroup.name(), ar.getMicGroup().name()));
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Query Antimicrobial: " + query.toString());
		}
		return query.toString();
	}	
	
	/**
	 * calls the search() method for the storage index
	 * 
	 * @param searchParameters
	 * @return list with all matches by the given searchParameters
	 * @throws IndexException 
	 */
	private List<Long> searchStorageIndex(final SearchParameters searchParameters) throws IndexException {
		// The query text for the storage document.
		String queryString = this.createStorageQuery(searchParameters);
		if (logger.isDebugEnabled()) {
			logger.debug("Query Storage: " + queryString);
		}
		return this.search(queryString);
	}
	
	/**
	 * set the storage query
	 * 
	 * @param searchParameters
	 * @return search-query for the storages
	 */
	private String createStorageQuery(SearchParameters searchParameters) {
		// Each level is matched on its own field. Because addStorageIndex writes every ancestor
		// level, a LevelOne criterion also finds strains stored at a deeper level beneath it.
		StringBuffer query = new StringBuffer();
		if (searchParameters.getStorage() != null) {
			SearchParamsStorage storage = searchParameters.getStorage();
			if(storage.getLevelFour() != null){
				query.append(this.getTextQuery(IndexField.storageLevelFour.name(), storage.getLevelFour()));
			}
			if(storage.getLevelThree() != null){
				query.append(this.getTextQuery(IndexField.storageLevelThree.name(), storage.getLevelThree()));
			}
			if(storage.getLevelTwo() != null){
				query.append(this.getTextQuery(IndexField.storageLevelTwo.name(), storage.getLevelTwo()));
			}
			if(storage.getLevelOne() != null){
				query.append(this.getTextQuery(IndexField.storageLevelOne.name(), storage.getLevelOne()));
			}
			if(storage.getMedium() != null){
				query.append(this.getTextQuery(IndexField.storageMedium.name(), storage.getMedium()));
			}
			if(storage.getConditions() != null){
				query.append(this.getTextQuery(IndexField.storageConditions.name(), storage.getConditions()));
			}
		}
		return query.toString();
	}
	

	private String makeQuery(final String s) {
		// Precondition: s is non-empty and ends with " AND ", which is exactly 5 characters. For
		// example, genus:"E" AND becomes genus:"E". A shorter string would make substring throw.
		return s.substring(0, s.length() - 5);
	}

	/**
	 * Builds one phrase clause with the connector appended. For example, name "genus" and value
	 * Escherichia give genus:"Escherichia" AND .
	 */
	private String getTextQuery(final String name, final String value) {
		// escape the value so it cannot break out of the phrase
		return name + ":\"" + QueryParser.escape(value) + "\" AND ";
	}
	
	private String getRangeQuery(final IndexField indexField, final Date start, final Date end) {
		// An inclusive range over the fixed-width text of both dates, for example
		// supplyDate:[20010101000000000 TO 20011231235959999] AND . The classic parser turns this
		// into a range over text terms, which dateText keeps in date order.
		return indexField.name() + ":[" + dateText(start) + " TO " + dateText(end) + "] AND ";
	}

	/** A date as yyyyMMddHHmmssSSS (GMT), so that text order is date order. */
	private static String dateText(final Date date) {
		return DateTools.dateToString(date, DateTools.Resolution.MILLISECOND);
	}

	public void setPath(final String value) {
		// Must be called before afterPropertiesSet, which reads path.
		path = value;
	}

	public void destroy() throws Exception {
		// Spring calls this on shutdown. The writer is closed before the directory it writes into,
		// and no method may be used afterwards.
		iwriter.close();
		directory.close();
	}

}
