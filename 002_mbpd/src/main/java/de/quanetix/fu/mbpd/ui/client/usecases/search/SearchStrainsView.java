/*
 * Presents the search page: a long criteria form, a sequence field for BLAST, and the result area
 * whose table the presenter supplies. getSearchParameters turns the form into one SearchParameters
 * object. Empty text becomes null, and number fields are parsed, which may throw. The presenter
 * feeds the suggest fields, storage labels and result widget through the view interface, and the
 * buttons fire search, clear, choose-fields and export events on this widget for the presenter's
 * handlers. Showing one mode hides the other form, and clear resets every field below the criteria
 * form plus the sequence field.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.search;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.domainmodel.entities.ApprovalStatus;
import de.quanetix.fu.mbpd.domainmodel.entities.MicGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.Presence;
import de.quanetix.fu.mbpd.domainmodel.entities.Sex;
import de.quanetix.fu.mbpd.domainmodel.entities.SourceCategory;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsAntimicrobialResistances;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsGeneExistence;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsOtherSource;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsOtherStrain;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsStorage;
import de.quanetix.fu.mbpd.ui.client.usecases.search.events.ChooseFieldsEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.search.events.ClearSearchEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.search.events.StartSearchEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.ExportStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseViewImpl;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.DateField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.Field;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.ListBoxField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextAreaField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;
import de.quanetix.fu.mbpd.ui.shared.Configuration;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Search form (criteria or sequence) with the result table below it.
 */
public class SearchStrainsView extends BaseViewImpl implements SearchStrainsPresenter.SearchStrainsView {

	@UiTemplate("SearchStrainsView.ui.xml")
	interface SearchStrainsViewBinder extends UiBinder<Widget, SearchStrainsView> {
	}

	private static SearchStrainsViewBinder uiBinder = GWT.create(SearchStrainsViewBinder.class);

	@UiField
	Label pageTitle;
	@UiField
	FlowPanel errorPanel;
	@UiField
	FlowPanel mainContent;
	@UiField
	FlowPanel luceneForm;
	@UiField
	FlowPanel blastForm;
	@UiField
	FlowPanel resultContent;
	@UiField
	SimplePanel tableHolder;
	@UiField
	Button searchButton;
	@UiField
	Button clearButton;
	@UiField
	Button chooseFieldsButton;
	@UiField
	Button exportButton;
	@UiField
	Button customExportButton;

	@UiField
	TextAreaField sequenceField;

	// administrative data
	@UiField
	TextField strainIdField;
	@UiField
	CrudEntitySuggestField collectionField;
	@UiField
	CrudEntitySuggestField projectField;
	@UiField
	CrudEntitySuggestField supplierInstitutionField;
	@UiField
	CrudEntitySuggestField supplierPersonField;
	@UiField
	DateField supplyDateStartField;
	@UiField
	DateField supplyDateEndField;
	@UiField
	TextField originalStrainDesignationField;
	@UiField
	TextField sopField;
	@UiField
	TextField aliasField;
	@UiField
	TextField commentAdministrativeField;

	// storage
	@UiField
	CrudEntitySuggestField storageLevelOneField;
	@UiField
	TextField storageLevelTwoField;
	@UiField
	TextField storageLevelThreeField;
	@UiField
	TextField storageLevelFourField;
	@UiField
	CrudEntitySuggestField storageMediumField;
	@UiField
	TextField storageConditionsField;

	// strain features
	@UiField
	CrudEntitySuggestField genusField;
	@UiField
	CrudEntitySuggestField speciesField;
	@UiField
	CrudEntitySuggestField subspeciesField;
	@UiField
	CrudEntitySuggestField pathoTypeField;
	@UiField
	CrudEntitySuggestField pathoTypeCategoryField;
	@UiField
	CrudEntitySuggestField ecorGroupField;
	@UiField
	DateField isolationDateStartField;
	@UiField
	DateField isolationDateEndField;
	@UiField
	CrudEntitySuggestField serovarField;
	@UiField
	CrudEntitySuggestField biovarField;
	@UiField
	CrudEntitySuggestField genovarField;
	@UiField
	CrudEntitySuggestField toxovarField;
	@UiField
	CrudEntitySuggestField lysotypeField;
	@UiField
	TextField commentStrainFeaturesField;
	@UiField
	CrudEntitySuggestField otherStrainMethodField;
	@UiField
	CrudEntitySuggestField otherStrainSystemField;
	@UiField
	TextField otherStrainValueField;
	@UiField
	TextField otherStrainCommentField;

	// source
	@UiField
	ListBoxField<SourceCategory> sourceCategoryField;
	@UiField
	CrudEntitySuggestField sourceDetailField;
	@UiField
	TextField sourceNameField;
	@UiField
	CrudEntitySuggestField sourceAgeGroupField;
	@UiField
	TextField sourceReportField;
	@UiField
	ListBoxField<Sex> sourceSexField;
	@UiField
	DateField sourceSamplingDateStartField;
	@UiField
	DateField sourceSamplingDateEndField;
	@UiField
	CrudEntitySuggestField sourceTypeField;
	@UiField
	CrudEntitySuggestField sourceGeographyContinentField;
	@UiField
	CrudEntitySuggestField sourceGeographyCountryField;
	@UiField
	CrudEntitySuggestField sourceGeographyStateField;
	@UiField
	TextField sourceGeographyDetailsField;
	@UiField
	CrudEntitySuggestField otherSourceFeatureField;
	@UiField
	TextField otherSourceValueField;

	// quotation, sequence typing, gene profile and resistances
	@UiField
	TextField quotationNameField;
	@UiField
	CrudEntitySuggestField mlstSystemField;
	@UiField
	TextField sequenceTypeField;
	@UiField
	TextField sequenceTypeComplexField;
	/**
	 * A choice of TRUE or FALSE, so the multiresistance criterion can also be left open.
	 */
	@UiField
	ListBoxField<Boolean> multiresistanceField;
	@UiField
	CrudEntitySuggestField geneField;
	@UiField
	CrudEntitySuggestField geneCategoryField;
	@UiField
	ListBoxField<Presence> genePresenceField;
	@UiField
	TextField commentGeneProfileField;
	@UiField
	CrudEntitySuggestField antimicrobialField;
	@UiField
	CrudEntitySuggestField micInterpretationField;
	@UiField
	ListBoxField<MicGroup> micGroupField;
	@UiField
	TextField micValueStartField;
	@UiField
	TextField micValueEndField;

	// meta data
	@UiField
	ListBoxField<ApprovalStatus> approvalStatusField;
	@UiField
	TextField creatorField;
	@UiField
	DateField creationDateStartField;
	@UiField
	DateField creationDateEndField;
	@UiField
	TextField lastChangeUserField;
	@UiField
	DateField timestampStartField;
	@UiField
	DateField timestampEndField;

	// -------------------------------------------------------------------------

	public SearchStrainsView() {
		initWidget(uiBinder.createAndBindUi(this));
		// Messages of the base view go into errorPanel of the template.
		setBaseMessagePanel(errorPanel);
		// Each list box offers every constant of its type; the choice is passed into the
		// parameters by getSearchParameters.
		sourceCategoryField.setAcceptableValues(Arrays.asList(SourceCategory.values()));
		sourceSexField.setAcceptableValues(Arrays.asList(Sex.values()));
		multiresistanceField.setAcceptableValues(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
		genePresenceField.setAcceptableValues(Arrays.asList(Presence.values()));
		micGroupField.setAcceptableValues(Arrays.asList(MicGroup.values()));
		approvalStatusField.setAcceptableValues(Arrays.asList(ApprovalStatus.values()));
		// The result area stays hidden until the first successful search shows it.
		showResults(false);
	}

	@Override
	public void showMode(boolean blast) {
		pageTitle.setText(blast ? "Sequence Search (BLAST)" : "Search Strains");
		luceneForm.setVisible(!blast);
		blastForm.setVisible(blast);
	}

	@Override
	public SearchParameters getSearchParameters() {
		SearchParameters p = new SearchParameters();
		p.setStrainId(text(strainIdField));
		p.setCollection(text(collectionField));
		p.setProject(text(projectField));
		p.setSupplierInstitution(text(supplierInstitutionField));
		p.setSupplierPerson(text(supplierPersonField));
		p.setSupplyDateStart(supplyDateStartField.getValue());
		p.setSupplyDateEnd(supplyDateEndField.getValue());
		p.setOriginalStrainDesignation(text(originalStrainDesignationField));
		p.setSop(text(sopField));
		p.setAlias(text(aliasField));
		p.setCommentAdministrative(text(commentAdministrativeField));

		// The nested storage object is set even when all its values are null; the same holds for
		// the other nested criteria below.
		SearchParamsStorage storage = new SearchParamsStorage();
		storage.setLevelOne(text(storageLevelOneField));
		storage.setLevelTwo(text(storageLevelTwoField));
		storage.setLevelThree(text(storageLevelThreeField));
		storage.setLevelFour(text(storageLevelFourField));
		storage.setMedium(text(storageMediumField));
		storage.setConditions(text(storageConditionsField));
		p.setStorage(storage);

		p.setGenus(text(genusField));
		p.setSpecies(text(speciesField));
		p.setSubspecies(text(subspeciesField));
		p.setPathoType(text(pathoTypeField));
		p.setPathoTypeCategory(text(pathoTypeCategoryField));
		p.setEcorGroup(text(ecorGroupField));
		p.setIsolationDateStart(isolationDateStartField.getValue());
		p.setIsolationDateEnd(isolationDateEndField.getValue());
		p.setSerovar(text(serovarField));
		p.setBiovar(text(biovarField));
		p.setGenovar(text(genovarField));
		p.setToxovar(text(toxovarField));
		p.setLysotype(text(lysotypeField));
		p.setCommentStrainFeatures(text(commentStrainFeaturesField));
		SearchParamsOtherStrain otherStrain = new SearchParamsOtherStrain();
		otherStrain.setMethod(text(otherStrainMethodField));
		otherStrain.setSystem(text(otherStrainSystemField));
		otherStrain.setValue(text(otherStrainValueField));
		otherStrain.setComment(text(otherStrainCommentField));
		p.setOtherStrain(otherStrain);

		p.setSourceCategory(sourceCategoryField.getValue());
		p.setSourceDetail(text(sourceDetailField));
		p.setSourceName(text(sourceNameField));
		p.setSourceAgeGroup(text(sourceAgeGroupField));
		p.setSourceReport(text(sourceReportField));
		// Unlike the category, which is passed as the enum, the sex is passed as the name of its
		// constant, or null when none is chosen.
		p.setSourceSex(sourceSexField.getValue() == null ? null : sourceSexField.getValue().name());
		p.setSourceSamplingDateStart(sourceSamplingDateStartField.getValue());
		p.setSourceSamplingDateEnd(sourceSamplingDateEndField.getValue());
		p.setSourceType(text(sourceTypeField));
		p.setSourceGeographyContinent(text(sourceGeographyContinentField));
		p.setSourceGeographyCountry(text(sourceGeographyCountryField));
		p.setSourceGeographyState(text(sourceGeographyStateField));
		p.setSourceGeographyDetails(text(sourceGeographyDetailsField));
		SearchParamsOtherSource otherSource = new SearchParamsOtherSource();
		otherSource.setFeature(text(otherSourceFeatureField));
		otherSource.setValue(text(otherSourceValueField));
		p.setOtherSource(otherSource);

		p.setQuotationName(text(quotationNameField));
		p.setMlstSystem(text(mlstSystemField));
		String sequenceType = text(sequenceTypeField);
		// Integer.valueOf throws NumberFormatException for text such as "12a", which ends the
		// whole call; the presenter catches it and shows searchInvalidNumber.
		p.setSequenceType(sequenceType == null ? null : Integer.valueOf(sequenceType));
		String sequenceTypeComplex = text(sequenceTypeComplexField);
		p.setSequenceTypeComplex(sequenceTypeComplex == null ? null : Integer.valueOf(sequenceTypeComplex));
		p.setMultiresistance(multiresistanceField.getValue());
		SearchParamsGeneExistence gene = new SearchParamsGeneExistence();
		gene.setGene(text(geneField));
		gene.setGeneCategory(text(geneCategoryField));
		gene.setPresence(genePresenceField.getValue());
		p.setGeneExistence(gene);
		p.setCommentGeneProfile(text(commentGeneProfileField));
		SearchParamsAntimicrobialResistances resistance = new SearchParamsAntimicrobialResistances();
		resistance.setName(text(antimicrobialField));
		resistance.setMicInterpretation(text(micInterpretationField));
		resistance.setMicGroup(micGroupField.getValue());
		String micValueStart = text(micValueStartField);
		// Float.valueOf accepts forms such as "0.5" or "1e2" (giving 100.0) and throws
		// NumberFormatException for other text, just like the integer fields.
		resistance.setMicValueStart(micValueStart == null ? null : Float.valueOf(micValueStart));
		String micValueEnd = text(micValueEndField);
		resistance.setMicValueEnd(micValueEnd == null ? null : Float.valueOf(micValueEnd));
		p.setAntimicrobialResistances(resistance);

		p.setApprovalStatus(approvalStatusField.getValue());
		p.setCreator(text(creatorField));
		p.setCreationDateStart(creationDateStartField.getValue());
		p.setCreationDateEnd(creationDateEndField.getValue());
		p.setLastChangeUser(text(lastChangeUserField));
		p.setTimestampStart(timestampStartField.getValue());
		p.setTimestampEnd(timestampEndField.getValue());
		return p;
	}

	/**
	 * The trimmed text, null when empty: the search skips null criteria only.
	 */
	private String text(HasText field) {
		// Empty text becomes null, so a criterion left blank is not searched for; any other text
		// is passed as it is.
		return field.getText().isEmpty() ? null : field.getText();
	}

	@Override
	public String getSequence() {
		// The sequence is returned as entered, without the empty-to-null rule of the form fields.
		return sequenceField.getText();
	}

	@Override
	public void setSuggestions(Map<EntityClassName, Collection<CrudEntity>> entities) {
		// A class missing from the map leaves its field with the suggestions it had before.
		suggest(collectionField, entities.get(EntityClassName.COLLECTION));
		suggest(projectField, entities.get(EntityClassName.PROJECT));
		suggest(supplierInstitutionField, entities.get(EntityClassName.SUPPLIERINSTITUTION));
		suggest(supplierPersonField, entities.get(EntityClassName.SUPPLIERPERSON));
		suggest(storageLevelOneField, entities.get(EntityClassName.LEVELONE));
		suggest(storageMediumField, entities.get(EntityClassName.MEDIUM));
		suggest(genusField, entities.get(EntityClassName.GENUS));
		suggest(speciesField, entities.get(EntityClassName.SPECIES));
		suggest(subspeciesField, entities.get(EntityClassName.SUBSPECIES));
		suggest(pathoTypeField, entities.get(EntityClassName.PATHOTYPE));
		suggest(pathoTypeCategoryField, entities.get(EntityClassName.PATHOTYPECATEGORY));
		suggest(ecorGroupField, entities.get(EntityClassName.ECORGROUP));
		suggest(serovarField, entities.get(EntityClassName.SEROVAR));
		suggest(biovarField, entities.get(EntityClassName.BIOVAR));
		suggest(genovarField, entities.get(EntityClassName.GENOVAR));
		suggest(toxovarField, entities.get(EntityClassName.TOXOVAR));
		suggest(lysotypeField, entities.get(EntityClassName.LYSOTYPE));
		suggest(otherStrainMethodField, entities.get(EntityClassName.METHOD));
		suggest(otherStrainSystemField, entities.get(EntityClassName.OTHERSTRAINFEATURESYSTEM));
		suggest(sourceDetailField, entities.get(EntityClassName.SOURCEDETAIL));
		suggest(sourceAgeGroupField, entities.get(EntityClassName.AGEGROUP));
		suggest(sourceTypeField, entities.get(EntityClassName.SAMPLETYPE));
		suggest(sourceGeographyContinentField, entities.get(EntityClassName.GEOGRAPHYCONTINENT));
		suggest(sourceGeographyCountryField, entities.get(EntityClassName.GEOGRAPHYCOUNTRY));
		suggest(sourceGeographyStateField, entities.get(EntityClassName.GEOGRAPHYSTATE));
		suggest(otherSourceFeatureField, entities.get(EntityClassName.FEATURE));
		suggest(mlstSystemField, entities.get(EntityClassName.MLST_SYSTEM));
		suggest(geneField, entities.get(EntityClassName.GENE));
		suggest(geneCategoryField, entities.get(EntityClassName.GENECATEGORY));
		suggest(antimicrobialField, entities.get(EntityClassName.ANTIMICROBIAL));
		suggest(micInterpretationField, entities.get(EntityClassName.MIC_INTERPRETATION));
	}

	private void suggest(CrudEntitySuggestField field, Collection<CrudEntity> entities) {
		if (entities != null) {
			// The field receives its own list built from the collection.
			field.setData(new ArrayList<CrudEntity>(entities));
		}
	}

	/**
	 * Storage levels carry the configured labels; levels above the configured number are hidden.
	 */
	@Override
	public void setStorageLabels(Configuration configuration) {
		// With no configuration, the labels and the visibility of the levels stay as in the
		// template.
		if (configuration != null) {
			storageLevelOneField.setLabelValue(configuration.getLevelOne());
			storageLevelTwoField.setLabelValue(configuration.getLevelTwo());
			storageLevelThreeField.setLabelValue(configuration.getLevelThree());
			storageLevelFourField.setLabelValue(configuration.getLevelFour());
			// Level one is always shown. For example, numberOfLevels 2 shows level two and hides
			// levels three and four.
			storageLevelTwoField.setVisible(configuration.getNumberOfLevels() >= 2);
			storageLevelThreeField.setVisible(configuration.getNumberOfLevels() >= 3);
			storageLevelFourField.setVisible(configuration.getNumberOfLevels() >= 4);
		}
	}

	@Override
	public void clear() {
		clearErrors();
		// Only the criteria form is walked; the sequence field is outside it and is reset on its
		// own.
		reset(luceneForm);
		sequenceField.resetValue();
	}

	/**
	 * Empties every field below the panel; suggest fields keep their suggestions.
	 */
	private void reset(HasWidgets panel) {
		for (Widget widget : panel) {
			// Suggest fields are checked first, so they are emptied through clearValue; panels
			// that are neither kind are walked recursively.
			if (widget instanceof CrudEntitySuggestField) {
				((CrudEntitySuggestField) widget).clearValue();
			} else if (widget instanceof Field) {
				((Field) widget).resetValue();
			} else if (widget instanceof HasWidgets) {
				reset((HasWidgets) widget);
			}
		}
	}

	@Override
	public void setResultWidget(IsWidget widget) {
		// The new table replaces the previous one in the holder.
		tableHolder.setWidget(widget);
	}

	@Override
	public void showResults(boolean visible) {
		resultContent.setVisible(visible);
		// The form is long, so the results are scrolled into sight.
		if (visible) {
			// The form is long, so without this the results could appear below the visible area
			// after a search.
			resultContent.getElement().scrollIntoView();
		}
	}

	@UiHandler("searchButton")
	void handleSearchButtonClick(ClickEvent event) {
		// The presenter's handler reads the mode it set and starts the matching search.
		fireEvent(new StartSearchEvent());
	}

	@UiHandler("clearButton")
	void handleClearButtonClick(ClickEvent event) {
		fireEvent(new ClearSearchEvent());
	}

	@UiHandler("chooseFieldsButton")
	void handleChooseFieldsButtonClick(ClickEvent event) {
		fireEvent(new ChooseFieldsEvent());
	}

	@UiHandler("exportButton")
	void handleExportButtonClick(ClickEvent event) {
		// false selects the default export; the presenter exports the checked rows, or all rows
		// when none is checked.
		fireEvent(new ExportStrainEvent(false));
	}

	@UiHandler("customExportButton")
	void handleCustomExportButtonClick(ClickEvent event) {
		// true makes the presenter open the field chooser before exporting.
		fireEvent(new ExportStrainEvent(true));
	}

	@Override
	protected void hideMainContent() {
		mainContent.setVisible(false);
	}
}
