/*
 * Binds a strain form to a Strain entity in both directions: setCrudEntities loads the choice
 * lists of the suggest fields, setStrain copies a strain into the fields and part tables, and
 * fillStrain copies them back while collecting the display ids of entries it could not read.
 * Button clicks, table downloads and finished file uploads become events fired from this widget,
 * and whoever handles them reads the selected rows, tables and popups through the getters. Genus,
 * species and subspecies act as one level chain, as do continent, country and state. Only the most
 * specific filled level is stored, and showing any level refills its parents and empties its
 * children. setMode switches every field found under mainContent between read-only and editable,
 * and clear resets them all.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.domainmodel.entities.AbstractLevel;
import de.quanetix.fu.mbpd.domainmodel.entities.AgeGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.Alias;
import de.quanetix.fu.mbpd.domainmodel.entities.AntimicrobialResistance;
import de.quanetix.fu.mbpd.domainmodel.entities.ApprovalStatus;
import de.quanetix.fu.mbpd.domainmodel.entities.Biovar;
import de.quanetix.fu.mbpd.domainmodel.entities.Classification;
import de.quanetix.fu.mbpd.domainmodel.entities.DocumentAttachment;
import de.quanetix.fu.mbpd.domainmodel.entities.EcorGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneExistence;
import de.quanetix.fu.mbpd.domainmodel.entities.Genovar;
import de.quanetix.fu.mbpd.domainmodel.entities.Geography;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.Lysotype;
import de.quanetix.fu.mbpd.domainmodel.entities.MlstSystem;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherSourceFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoType;
import de.quanetix.fu.mbpd.domainmodel.entities.Project;
import de.quanetix.fu.mbpd.domainmodel.entities.SampleType;
import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.domainmodel.entities.Serovar;
import de.quanetix.fu.mbpd.domainmodel.entities.Sex;
import de.quanetix.fu.mbpd.domainmodel.entities.Source;
import de.quanetix.fu.mbpd.domainmodel.entities.SourceCategory;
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
import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.theme.Styles;
import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddAliasEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddAntimicrobialEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddGeneEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddOtherSourceFeatureEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddOtherStrainFeatureEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddProjectEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddStorageEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.ApprovalStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.CancelStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DeleteStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DocumentFileUploadEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DownloadDocumentEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DownloadSequenceEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.EditStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.ExportStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.SaveStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.SequenceFileUploadEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.UseAsTemplateEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.popup.DocumentAttachmentDialogBox;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.popup.SequenceAttachmentDialogBox;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseTable;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseViewImpl;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.CheckBoxField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.DateField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.Field;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.FileUploadField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.ListBoxField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextAreaField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.PopupBase;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.OnCrudSuggestSelectEvent;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The strain form for view, create and edit. In view mode the fields show their read-only text
 * and the CSS class readonlyMode hides the editing controls; in edit mode editMode hides the view
 * controls.
 */
public class StrainView extends BaseViewImpl implements CommonStrainPresenter.StrainView {

	@UiTemplate("StrainView.ui.xml")
	interface StrainViewBinder extends UiBinder<Widget, StrainView> {
	}

	/**
	 * Created once for the class and shared; createAndBindUi in the constructor builds each
	 * instance's own widget tree from it.
	 */
	private static StrainViewBinder uiBinder = GWT.create(StrainViewBinder.class);

	/**
	 * Pattern that date() uses for the creation and change times in the meta line.
	 */
	private static final DateTimeFormat DATE_TIME = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm");

	@UiField
	Label pageTitle;
	@UiField
	FlowPanel errorPanel;
	@UiField
	FlowPanel mainContent;
	@UiField
	FlowPanel metaPanel;
	@UiField
	Label approvalLabel;
	@UiField
	Label metaLabel;
	@UiField
	FlowPanel changeButtons;
	/**
	 * Its text flips between Approve and Disapprove in setStrain, but a click fires the same
	 * ApprovalStrainEvent either way.
	 */
	@UiField
	Button approveButton;

	@UiField
	CrudEntitySuggestField collectionField;
	@UiField
	CrudEntitySuggestField supplierInstitutionField;
	@UiField
	CrudEntitySuggestField supplierPersonField;
	@UiField
	DateField supplyDateField;
	@UiField
	TextField originalStrainDesignationField;
	@UiField
	TextField sopField;
	/**
	 * Read only through getAliasField; fillStrain takes the aliases from aliasTable, not from this
	 * field.
	 */
	@UiField
	TextField aliasField;
	/**
	 * Gets its choices from setCrudEntities but is not read by fillStrain; projects are stored
	 * from projectTable.
	 */
	@UiField
	CrudEntitySuggestField projectField;
	@UiField
	TextAreaField commentAdministrativeField;

	/**
	 * Genus, species and subspecies form one level chain; see showClassification and the
	 * classification step of fillStrain.
	 */
	@UiField
	CrudEntitySuggestField genusField;
	@UiField
	CrudEntitySuggestField speciesField;
	@UiField
	CrudEntitySuggestField subSpeciesField;
	@UiField
	CrudEntitySuggestField pathoTypeField;
	@UiField
	DateField isolationDateField;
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
	CrudEntitySuggestField ecorGroupField;
	@UiField
	TextField quotationNameField;
	@UiField
	TextField quotationLinkField;
	@UiField
	CrudEntitySuggestField mlstSystemField;
	@UiField
	TextField sequenceTypeField;
	@UiField
	TextField sequenceTypeComplexField;
	@UiField
	CheckBoxField multiresistantField;
	@UiField
	TextAreaField commentStrainFeaturesField;
	@UiField
	TextAreaField commentGeneProfileField;

	/**
	 * Its choices are every SourceCategory constant, set in the constructor; sourceSexField
	 * likewise gets every Sex constant.
	 */
	@UiField
	ListBoxField<SourceCategory> sourceCategoryField;
	@UiField
	CrudEntitySuggestField sourceDetailField;
	@UiField
	TextField sourceNameField;
	@UiField
	CrudEntitySuggestField sourceAgeGroupField;
	@UiField
	TextAreaField sourceReportField;
	@UiField
	ListBoxField<Sex> sourceSexField;
	@UiField
	DateField sourceSamplingDateField;
	@UiField
	CrudEntitySuggestField sourceTypeField;
	/**
	 * Continent, country and state form the geography chain handled by showGeography and the
	 * geography step of fillStrain.
	 */
	@UiField
	CrudEntitySuggestField continentField;
	@UiField
	CrudEntitySuggestField countryField;
	@UiField
	CrudEntitySuggestField stateField;
	@UiField
	TextField geographyDetailsField;

	/**
	 * Provided fields are built by the field initializers, which run before the constructor body,
	 * so the tables already exist when createAndBindUi places them. Each header string gives one
	 * column per comma-separated name.
	 */
	@UiField(provided = true)
	BaseTable<Alias> aliasTable = table("Alias");
	@UiField(provided = true)
	BaseTable<Project> projectTable = table("Project");
	@UiField(provided = true)
	BaseTable<Storage> storageTable = table("Storage,Medium,Main,Conditions");
	@UiField(provided = true)
	BaseTable<AntimicrobialResistance> antimicrobialTable = table("Antimicrobial,MIC interpretation,MIC value,MIC group");
	@UiField(provided = true)
	BaseTable<GeneExistence> geneTable = table("Gene category,Gene,Presence");
	@UiField(provided = true)
	BaseTable<OtherStrainFeature> otherStrainFeatureTable = table("Method,System,Value,Comment");
	@UiField(provided = true)
	BaseTable<OtherSourceFeature> otherSourceFeatureTable = table("Feature,Value");
	@UiField(provided = true)
	BaseTable<DocumentAttachment> documentTable = table("File,Type,Comment");
	@UiField(provided = true)
	BaseTable<Sequence> sequenceTable = table("File,Comment");

	private final Messages messages = GWT.create(Messages.class);
	/**
	 * Maps each suggest field to the entity class whose list setCrudEntities loads into it. A
	 * field left out of this map never receives choices.
	 */
	private final Map<CrudEntitySuggestField, EntityClassName> suggestFields = new HashMap<>();
	/**
	 * Document types for the popup's type field. A fresh copy goes into that field each time the
	 * popup opens.
	 */
	private Collection<CrudEntity> attachmentTypes = new ArrayList<>();
	/**
	 * Created on the first click of the matching add button and reused afterwards; sequencePopup
	 * works the same way.
	 */
	private DocumentAttachmentDialogBox documentPopup;
	private SequenceAttachmentDialogBox sequencePopup;
	/**
	 * Row whose Download button was clicked last, kept so it can be read after
	 * DownloadDocumentEvent; selectedSequence does the same for sequences.
	 */
	private DocumentAttachment selectedDocument;
	private Sequence selectedSequence;
	/**
	 * Set by setStrain and used in the edit and view titles; it stays null while no strain with an
	 * id has been shown.
	 */
	private Long strainId;
	/**
	 * Ids of the fields whose entry fillStrain could not read.
	 */
	private List<String> invalidFields;

	public StrainView() {
		// Binds the template first, since every @UiField below is null until createAndBindUi
		// returns.
		initWidget(uiBinder.createAndBindUi(this));
		setBaseMessagePanel(errorPanel);
		// Each Download button stores its row before firing the event, so a handler calling
		// getSelectedDocument sees the clicked row.
		addDownloadColumn(documentTable, new FieldUpdater<DocumentAttachment, String>() {
			@Override
			public void update(int index, DocumentAttachment document, String value) {
				selectedDocument = document;
				fireEvent(new DownloadDocumentEvent());
			}
		});
		addDownloadColumn(sequenceTable, new FieldUpdater<Sequence, String>() {
			@Override
			public void update(int index, Sequence sequence, String value) {
				selectedSequence = sequence;
				fireEvent(new DownloadSequenceEvent());
			}
		});
		// Each of the nine tables gets a delete column. The loop variable is final, so each
		// handler removes the row at the DeleteEvent's index from its own table.
		for (final BaseTable<?> table : tables()) {
			table.setDeleteColumn(true);
			table.addHandler(new DeleteEvent.DeleteEventHandler() {
				@Override
				public void handle(DeleteEvent event) {
					table.removeOnIndex(event.getIndex());
				}
			}, DeleteEvent.TYPE);
		}
		// Arrays.asList over values() offers every constant in declaration order.
		sourceCategoryField.setAcceptableValues(Arrays.asList(SourceCategory.values()));
		sourceSexField.setAcceptableValues(Arrays.asList(Sex.values()));

		suggestFields.put(collectionField, EntityClassName.COLLECTION);
		suggestFields.put(supplierInstitutionField, EntityClassName.SUPPLIERINSTITUTION);
		suggestFields.put(supplierPersonField, EntityClassName.SUPPLIERPERSON);
		suggestFields.put(projectField, EntityClassName.PROJECT);
		suggestFields.put(genusField, EntityClassName.GENUS);
		suggestFields.put(speciesField, EntityClassName.SPECIES);
		suggestFields.put(subSpeciesField, EntityClassName.SUBSPECIES);
		suggestFields.put(pathoTypeField, EntityClassName.PATHOTYPE);
		suggestFields.put(serovarField, EntityClassName.SEROVAR);
		suggestFields.put(biovarField, EntityClassName.BIOVAR);
		suggestFields.put(genovarField, EntityClassName.GENOVAR);
		suggestFields.put(toxovarField, EntityClassName.TOXOVAR);
		suggestFields.put(lysotypeField, EntityClassName.LYSOTYPE);
		suggestFields.put(ecorGroupField, EntityClassName.ECORGROUP);
		suggestFields.put(mlstSystemField, EntityClassName.MLST_SYSTEM);
		suggestFields.put(sourceDetailField, EntityClassName.SOURCEDETAIL);
		suggestFields.put(sourceAgeGroupField, EntityClassName.AGEGROUP);
		suggestFields.put(sourceTypeField, EntityClassName.SAMPLETYPE);
		suggestFields.put(continentField, EntityClassName.GEOGRAPHYCONTINENT);
		suggestFields.put(countryField, EntityClassName.GEOGRAPHYCOUNTRY);
		suggestFields.put(stateField, EntityClassName.GEOGRAPHYSTATE);

		// Choosing a level fills the levels above it and empties those below it.
		OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler levelHandler = new OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler() {
			@Override
			public void handle(OnCrudSuggestSelectEvent event) {
				// Only the six level fields below use this handler, so an entity that is not a
				// Classification comes from continent, country or state and is a Geography.
				// Example: picking a species calls showClassification, which empties subspecies,
				// sets the species and writes its genus into the genus field.
				if (event.getSelectedEntity() instanceof Classification) {
					showClassification((Classification) event.getSelectedEntity());
				} else {
					showGeography((Geography) event.getSelectedEntity());
				}
			}
		};
		for (CrudEntitySuggestField field : new CrudEntitySuggestField[] {genusField, speciesField, subSpeciesField,
				continentField, countryField, stateField}) {
			field.addHandler(levelHandler, OnCrudSuggestSelectEvent.TYPE);
		}
		// Picking a supplier person replaces the institution field with that person's institution.
		// It empties the field when the person has none, since set clears on null.
		supplierPersonField.addHandler(new OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler() {
			@Override
			public void handle(OnCrudSuggestSelectEvent event) {
				set(supplierInstitutionField, ((SupplierPerson) event.getSelectedEntity()).getInstitution());
			}
		}, OnCrudSuggestSelectEvent.TYPE);
	}

	// -------------------------------------------------------------------------

	@Override
	public void setCrudEntities(Map<EntityClassName, Collection<CrudEntity>> entities) {
		// A class with no entry in the given map reaches its field as an empty list from list(),
		// never as null.
		for (Map.Entry<CrudEntitySuggestField, EntityClassName> field : suggestFields.entrySet()) {
			field.getKey().setData(list(entities.get(field.getValue())));
		}
		// Kept rather than pushed now, because the document popup may not exist yet;
		// handleAddDocument copies it in on each open.
		attachmentTypes = list(entities.get(EntityClassName.ATTACHMENTTYPE));
	}

	@Override
	public void setStrain(Strain s) {
		// Kept for the page titles. The meta panel with approval state and author lines is shown
		// only when the strain already has an id.
		strainId = s.getStrainId();
		metaPanel.setVisible(strainId != null);
		// Any status other than APPROVED gets the draft style and the Approve label.
		boolean approved = s.getApprovalStatus() == ApprovalStatus.APPROVED;
		approvalLabel.setText(text(s.getApprovalStatus()));
		approvalLabel.setStyleName(approved ? Styles.APPROVAL_STATE_APPROVED : Styles.APPROVAL_STATE_DRAFT);
		approveButton.setText(approved ? "Disapprove" : "Approve");
		// A missing creator, user or date prints as empty text through text() and date(), so the
		// line never shows null.
		metaLabel.setText("Created by " + text(s.getCreator()) + " on " + date(s.getCreationDate())
				+ ", last changed by " + text(s.getLastChangeUser()) + " on " + date(s.getTimestamp()));

		set(collectionField, s.getCollection());
		set(supplierInstitutionField, s.getSupplierInstitution());
		set(supplierPersonField, s.getSupplierPerson());
		supplyDateField.setValue(s.getSupplyDate());
		originalStrainDesignationField.setText(text(s.getOriginalStrainDesignation()));
		sopField.setText(text(s.getSop()));
		// Each part collection is copied into a new list before it reaches its table, so the table
		// does not hold the strain's own collection.
		aliasTable.add(new ArrayList<>(s.getAliases()));
		projectTable.add(new ArrayList<>(s.getProjects()));
		storageTable.add(new ArrayList<>(s.getStorages()));
		commentAdministrativeField.setText(text(s.getCommentAdministrative()));

		// Fills genus, species and subspecies from the single stored classification; a null
		// classification empties all three.
		showClassification(s.getClassification());
		set(pathoTypeField, s.getPathoType());
		isolationDateField.setValue(s.getIsolationDate());
		set(serovarField, s.getSerovar());
		set(biovarField, s.getBiovar());
		set(genovarField, s.getGenovar());
		set(toxovarField, s.getToxovar());
		set(lysotypeField, s.getLysotype());
		set(ecorGroupField, s.getEcorGroup());
		quotationNameField.setText(text(s.getQuotationName()));
		quotationLinkField.setText(text(s.getQuotationLink()));
		set(mlstSystemField, s.getMLST_System());
		sequenceTypeField.setText(text(s.getSequenceType()));
		sequenceTypeComplexField.setText(text(s.getSequenceTypeComplex()));
		multiresistantField.setValue(s.isMultiresistant());
		antimicrobialTable.add(new ArrayList<>(s.getAntimicrobialResistances()));
		otherStrainFeatureTable.add(new ArrayList<>(s.getOtherStrainFeatures()));
		commentStrainFeaturesField.setText(text(s.getCommentStrainFeatures()));
		geneTable.add(new ArrayList<>(s.getGeneExistences()));
		commentGeneProfileField.setText(text(s.getCommentGeneProfile()));

		// A strain without a source is shown through a new empty Source, so the getters below need
		// no null checks.
		Source source = s.getSource() != null ? s.getSource() : new Source();
		sourceCategoryField.setValue(source.getCategory());
		set(sourceDetailField, source.getDetail());
		sourceNameField.setText(text(source.getName()));
		set(sourceAgeGroupField, source.getAgeGroup());
		sourceReportField.setText(text(source.getReport()));
		sourceSexField.setValue(source.getSex());
		sourceSamplingDateField.setValue(source.getSamplingDate());
		set(sourceTypeField, source.getType());
		// Fills continent, country and state from the stored geography, the same way
		// showClassification fills the classification chain.
		showGeography(source.getGeography());
		geographyDetailsField.setText(text(source.getGeographyDetails()));
		otherSourceFeatureTable.add(new ArrayList<>(s.getOtherSourceFeatures()));

		documentTable.add(new ArrayList<>(s.getDocumentAttachments()));
		sequenceTable.add(new ArrayList<>(s.getSequences()));
	}

	@Override
	public List<String> fillStrain(Strain s) {
		// A new list per call, so ids from an earlier call are not returned again. entity() and
		// number() add to it, which is why they must only run inside this method.
		invalidFields = new ArrayList<>();
		// The casts rely on each suggest field holding only the entity class it was loaded with in
		// setCrudEntities.
		s.setCollection((StrainCollection) entity(collectionField));
		s.setSupplierInstitution((SupplierInstitution) entity(supplierInstitutionField));
		s.setSupplierPerson((SupplierPerson) entity(supplierPersonField));
		s.setSupplyDate(supplyDateField.getValue());
		s.setOriginalStrainDesignation(value(originalStrainDesignationField));
		s.setSop(value(sopField));
		// Copying a table's rows into a HashSet drops rows that are equal by equals and does not
		// keep the table order.
		s.setAliases(new HashSet<>(aliasTable.getDataList()));
		s.setProjects(new HashSet<>(projectTable.getDataList()));
		s.setStorages(new HashSet<>(storageTable.getDataList()));
		s.setCommentAdministrative(value(commentAdministrativeField));

		CrudEntity genus = entity(genusField);
		CrudEntity species = entity(speciesField);
		CrudEntity subSpecies = entity(subSpeciesField);
		// Stores only the most specific level filled in. Example: genus and species chosen with
		// subspecies empty stores the species; only genus stores the genus; all three empty stores
		// null. All three are still read through entity(), so typed text that matches no entity is
		// reported for each level.
		s.setClassification((Classification) (subSpecies != null ? subSpecies : species != null ? species : genus));
		s.setPathoType((PathoType) entity(pathoTypeField));
		s.setIsolationDate(isolationDateField.getValue());
		s.setSerovar((Serovar) entity(serovarField));
		s.setBiovar((Biovar) entity(biovarField));
		s.setGenovar((Genovar) entity(genovarField));
		s.setToxovar((Toxovar) entity(toxovarField));
		s.setLysotype((Lysotype) entity(lysotypeField));
		s.setEcorGroup((EcorGroup) entity(ecorGroupField));
		s.setQuotationName(value(quotationNameField));
		s.setQuotationLink(value(quotationLinkField));
		s.setMLST_System((MlstSystem) entity(mlstSystemField));
		// Text 131 becomes 131 and empty text becomes null. Text such as 13a, or a number beyond
		// int range, is reported as invalid and stored as null.
		s.setSequenceType(number(sequenceTypeField));
		s.setSequenceTypeComplex(number(sequenceTypeComplexField));
		s.setMultiresistant(multiresistantField.getValue());
		s.setAntimicrobialResistances(new HashSet<>(antimicrobialTable.getDataList()));
		s.setOtherStrainFeatures(new HashSet<>(otherStrainFeatureTable.getDataList()));
		s.setCommentStrainFeatures(value(commentStrainFeaturesField));
		s.setGeneExistences(new HashSet<>(geneTable.getDataList()));
		s.setCommentGeneProfile(value(commentGeneProfileField));

		// When the strain has no source yet, a new one is created and attached below, so after
		// this method the strain always has a Source.
		Source source = s.getSource() != null ? s.getSource() : new Source();
		source.setCategory(sourceCategoryField.getValue());
		source.setDetail((SourceDetail) entity(sourceDetailField));
		source.setName(value(sourceNameField));
		source.setAgeGroup((AgeGroup) entity(sourceAgeGroupField));
		source.setReport(value(sourceReportField));
		source.setSex(sourceSexField.getValue());
		source.setSamplingDate(sourceSamplingDateField.getValue());
		source.setType((SampleType) entity(sourceTypeField));
		CrudEntity continent = entity(continentField);
		CrudEntity country = entity(countryField);
		CrudEntity state = entity(stateField);
		// Same rule as the classification: state over country over continent. For example, a
		// chosen country with no state stores the country.
		source.setGeography((Geography) (state != null ? state : country != null ? country : continent));
		source.setGeographyDetails(value(geographyDetailsField));
		s.setSource(source);
		s.setOtherSourceFeatures(new HashSet<>(otherSourceFeatureTable.getDataList()));

		s.setDocumentAttachments(new HashSet<>(documentTable.getDataList()));
		s.setSequences(new HashSet<>(sequenceTable.getDataList()));
		// An empty list means every field was readable. The strain has been changed in place
		// either way, with unreadable entries stored as null.
		return invalidFields;
	}

	// -------------------------------------------------------------------------

	@Override
	public void clear() {
		// fields() also finds Field widgets inside nested panels of mainContent.
		for (Field field : fields(mainContent)) {
			field.resetValue();
		}
		for (BaseTable<?> table : tables()) {
			table.clear();
		}
		// Clears the messages in the panel given to setBaseMessagePanel, then shows mainContent
		// again in case hideMainContent had hidden it.
		clearErrors();
		mainContent.setVisible(true);
	}

	@Override
	public void showEdit() {
		// strainId comes from the last setStrain call, so that call should come first for the
		// title to show the right id.
		setMode(false, "Edit Strain " + strainId);
	}

	@Override
	public void showCreate() {
		setMode(false, "Create Strain");
	}

	@Override
	public void showView() {
		setMode(true, "Strain " + strainId);
	}

	@Override
	public void setChangeable(boolean changeable) {
		// Shows or hides the whole group of change buttons in one step.
		changeButtons.setVisible(changeable);
	}

	/**
	 * setStyleName with a flag adds or removes the class, so exactly one of the two mode classes
	 * is on after each call.
	 */
	private void setMode(boolean readOnly, String title) {
		pageTitle.setText(title);
		for (Field field : fields(mainContent)) {
			field.setReadOnly(readOnly);
		}
		mainContent.setStyleName("readonlyMode", readOnly);
		mainContent.setStyleName("editMode", !readOnly);
	}

	@Override
	protected void hideMainContent() {
		// Overrides the base view's hook; clear() makes the content visible again.
		mainContent.setVisible(false);
	}

	// -------------------------------------------------------------------------

	@Override
	public TextField getAliasField() {
		return aliasField;
	}

	@Override
	public CrudEntitySuggestField getProjectField() {
		return projectField;
	}

	@Override
	public BaseTable<Alias> getAliasTable() {
		return aliasTable;
	}

	@Override
	public BaseTable<Project> getProjectTable() {
		return projectTable;
	}

	@Override
	public BaseTable<Storage> getStorageTable() {
		return storageTable;
	}

	@Override
	public BaseTable<AntimicrobialResistance> getAntimicrobialTable() {
		return antimicrobialTable;
	}

	@Override
	public BaseTable<GeneExistence> getGeneTable() {
		return geneTable;
	}

	@Override
	public BaseTable<OtherStrainFeature> getOtherStrainFeatureTable() {
		return otherStrainFeatureTable;
	}

	@Override
	public BaseTable<OtherSourceFeature> getOtherSourceFeatureTable() {
		return otherSourceFeatureTable;
	}

	@Override
	public BaseTable<DocumentAttachment> getDocumentTable() {
		return documentTable;
	}

	@Override
	public BaseTable<Sequence> getSequenceTable() {
		return sequenceTable;
	}

	@Override
	public DocumentAttachment getSelectedDocument() {
		// Null until a Download button in the document table has been clicked.
		return selectedDocument;
	}

	@Override
	public Sequence getSelectedSequence() {
		return selectedSequence;
	}

	@Override
	public DocumentAttachmentDialogBox getDocumentPopup() {
		// Null until the add document button has been clicked once; the same holds for
		// getSequencePopup.
		return documentPopup;
	}

	@Override
	public SequenceAttachmentDialogBox getSequencePopup() {
		return sequencePopup;
	}

	// -------------------------------------------------------------------------

	@UiHandler("saveButton")
	void handleSave(ClickEvent event) {
		fireEvent(new SaveStrainEvent());
	}

	@UiHandler("cancelButton")
	void handleCancel(ClickEvent event) {
		fireEvent(new CancelStrainEvent());
	}

	@UiHandler("editButton")
	void handleEdit(ClickEvent event) {
		fireEvent(new EditStrainEvent());
	}

	@UiHandler("deleteButton")
	void handleDelete(ClickEvent event) {
		fireEvent(new DeleteStrainEvent());
	}

	@UiHandler("approveButton")
	void handleApprove(ClickEvent event) {
		fireEvent(new ApprovalStrainEvent());
	}

	@UiHandler("templateButton")
	void handleTemplate(ClickEvent event) {
		fireEvent(new UseAsTemplateEvent());
	}

	@UiHandler("exportButton")
	void handleExport(ClickEvent event) {
		// The flag tells the export whether the custom variant was chosen: false here, true for
		// exportCustomButton.
		fireEvent(new ExportStrainEvent(false));
	}

	@UiHandler("exportCustomButton")
	void handleExportCustom(ClickEvent event) {
		fireEvent(new ExportStrainEvent(true));
	}

	@UiHandler("addAliasButton")
	void handleAddAlias(ClickEvent event) {
		fireEvent(new AddAliasEvent());
	}

	@UiHandler("addProjectButton")
	void handleAddProject(ClickEvent event) {
		fireEvent(new AddProjectEvent());
	}

	@UiHandler("addStorageButton")
	void handleAddStorage(ClickEvent event) {
		fireEvent(new AddStorageEvent());
	}

	@UiHandler("addAntimicrobialButton")
	void handleAddAntimicrobial(ClickEvent event) {
		fireEvent(new AddAntimicrobialEvent());
	}

	@UiHandler("addGeneButton")
	void handleAddGene(ClickEvent event) {
		fireEvent(new AddGeneEvent());
	}

	@UiHandler("addOtherStrainFeatureButton")
	void handleAddOtherStrainFeature(ClickEvent event) {
		fireEvent(new AddOtherStrainFeatureEvent());
	}

	@UiHandler("addOtherSourceFeatureButton")
	void handleAddOtherSourceFeature(ClickEvent event) {
		fireEvent(new AddOtherSourceFeatureEvent());
	}

	/**
	 * Opens the document popup; on confirm its file is uploaded, and the upload servlet's answer is
	 * handed on in a DocumentFileUploadEvent.
	 */
	@UiHandler("addDocumentButton")
	void handleAddDocument(ClickEvent event) {
		// The popup and its handlers are created only once, so repeated clicks do not add a second
		// submit or confirm handler.
		if (documentPopup == null) {
			documentPopup = new DocumentAttachmentDialogBox(messages);
			documentPopup.getAddDocumentFileUploadField().addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
				@Override
				public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
					// The upload form's result text is passed on unparsed, and the event's handler
					// reads it.
					fireEvent(new DocumentFileUploadEvent(event.getResults()));
				}
			});
			documentPopup.addConfirmHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					CrudEntitySuggestField type = documentPopup.getAddDocumentTypeField();
					// Typed type text that names no entity stops the upload with an error; an
					// empty type field is allowed through.
					if (type.getEntity() == null && !type.getText().isEmpty()) {
						documentPopup.error(messages.errorMessageInvalidEntry());
					} else {
						upload(documentPopup, documentPopup.getAddDocumentFileUploadField(), documentPopup.getLoader());
					}
				}
			});
		}
		// Each open starts from reset values and a fresh copy of the attachment types from
		// setCrudEntities.
		documentPopup.resetValues();
		documentPopup.getAddDocumentTypeField().setData(list(attachmentTypes));
		documentPopup.doCreateDialog();
	}

	/**
	 * Opens the sequence popup; on confirm its file is uploaded, and the upload servlet's answer is
	 * handed on in a SequenceFileUploadEvent.
	 */
	@UiHandler("addSequenceButton")
	void handleAddSequence(ClickEvent event) {
		if (sequencePopup == null) {
			sequencePopup = new SequenceAttachmentDialogBox(messages);
			sequencePopup.getAddSequencesFileUploadField().addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
				@Override
				public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
					fireEvent(new SequenceFileUploadEvent(event.getResults()));
				}
			});
			sequencePopup.addConfirmHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// Unlike the document popup there is no type check here; only the presence of
					// a file is checked, in upload.
					upload(sequencePopup, sequencePopup.getAddSequencesFileUploadField(), sequencePopup.getLoader());
				}
			});
		}
		sequencePopup.resetValues();
		sequencePopup.doCreateDialog();
	}

	private void upload(PopupBase popup, FileUploadField field, FlowPanel loader) {
		// An empty file field shows an error and submits nothing. Otherwise the popup is marked
		// working, the loader is shown and the form posts, and its completion comes back through
		// the SubmitCompleteHandler.
		if (field.isEmpty()) {
			popup.error(messages.errorMessageNoFile());
		} else {
			popup.startWorking();
			loader.setVisible(true);
			field.submit();
		}
	}

	// -------------------------------------------------------------------------

	private List<BaseTable<?>> tables() {
		// The nine part tables in a fixed order, used by the constructor for the delete columns
		// and by clear.
		return Arrays.asList(aliasTable, projectTable, storageTable, antimicrobialTable, geneTable,
				otherStrainFeatureTable, otherSourceFeatureTable, documentTable, sequenceTable);
	}

	/**
	 * A table with one text column per comma-separated header, showing the cells() of each row; the
	 * delete column is added later.
	 */
	private static <T> BaseTable<T> table(String headers) {
		BaseTable<T> table = new BaseTable<>(false, false);
		// Example: Storage,Medium,Main,Conditions gives four columns, and column 2 shows
		// cells(row)[2], the Main text. The header count must not exceed the length of the array
		// cells returns for that row type, or getValue fails with an index error.
		String[] header = headers.split(",");
		for (int i = 0; i < header.length; i++) {
			final int cell = i;
			table.addColumn(new TextColumn<T>() {
				@Override
				public String getValue(T object) {
					// cells builds the whole row array again for every column it renders.
					return cells(object)[cell];
				}
			}, header[i]);
		}
		return table;
	}

	/**
	 * The texts of a row of one of the part tables, in the order of the table's headers.
	 */
	private static String[] cells(Object part) {
		// Types are tested in order, and anything that is none of the first eight is cast to
		// Sequence, so an unexpected row type fails with a ClassCastException.
		if (part instanceof Alias) {
			return new String[] {((Alias) part).getName()};
		} else if (part instanceof Project) {
			return new String[] {((Project) part).getName()};
		} else if (part instanceof Storage) {
			Storage storage = (Storage) part;
			// Main shows yes only for the main storage. Entity columns go through name() and
			// text() so a missing value shows as empty text, while plain strings such as
			// conditions, values and comments pass through as they are.
			return new String[] {storageText(storage), name(storage.getMedium()), storage.isMain() ? "yes" : "",
					storage.getConditions()};
		} else if (part instanceof AntimicrobialResistance) {
			AntimicrobialResistance resistance = (AntimicrobialResistance) part;
			return new String[] {name(resistance.getAntimicrobial()), name(resistance.getMIC_Interpretation()),
					text(resistance.getMIC_Value()), text(resistance.getMIC_Group())};
		} else if (part instanceof GeneExistence) {
			GeneExistence gene = (GeneExistence) part;
			return new String[] {name(gene.getGeneCategory()), name(gene.getGene()), text(gene.getPresence())};
		} else if (part instanceof OtherStrainFeature) {
			OtherStrainFeature feature = (OtherStrainFeature) part;
			return new String[] {name(feature.getMethod()), name(feature.getSystem()), feature.getValue(),
					feature.getComment()};
		} else if (part instanceof OtherSourceFeature) {
			OtherSourceFeature feature = (OtherSourceFeature) part;
			return new String[] {name(feature.getFeature()), feature.getValue()};
		} else if (part instanceof DocumentAttachment) {
			DocumentAttachment document = (DocumentAttachment) part;
			return new String[] {document.getFilename(), name(document.getType()), document.getComment()};
		}
		Sequence sequence = (Sequence) part;
		return new String[] {sequence.getFilename(), sequence.getComment()};
	}

	private static <T> void addDownloadColumn(BaseTable<T> table, FieldUpdater<T, String> download) {
		// Every row shows a button labelled Download; its click runs the FieldUpdater with that
		// row.
		Column<T, String> column = new Column<T, String>(new ButtonCell()) {
			@Override
			public String getValue(T object) {
				return "Download";
			}
		};
		column.setCellStyleNames("viewOnly");
		column.setFieldUpdater(download);
		table.addColumn(column);
	}

	private static String storageText(Storage storage) {
		List<String> names = new ArrayList<>();
		AbstractLevel level = storage.getAbstractLevel();
		// Walks from the storage's level up through its parents, inserting each name at the front
		// so the path reads top first. Example: a LevelThree named Shelf under LevelTwo Rack under
		// Room gives Room, Rack, Shelf. The walk stops after the LevelOne step, or at once for any
		// other level type, and a storage with no level gives empty text.
		while (level != null) {
			names.add(0, level.getName());
			level = level instanceof LevelFour ? ((LevelFour) level).getLevelThree()
					: level instanceof LevelThree ? ((LevelThree) level).getLevelTwo()
							: level instanceof LevelTwo ? ((LevelTwo) level).getLevelOne() : null;
		}
		return String.join(", ", names);
	}

	/**
	 * Shows a classification with its parents and empties the levels below it.
	 */
	private void showClassification(Classification c) {
		// The lower levels are emptied first so a less specific classification leaves no stale
		// species or subspecies behind. Example: a genus is neither SubSpecies nor Species, so
		// only genusField is set, while a SubSpecies fills all three by walking up.
		speciesField.clearValue();
		subSpeciesField.clearValue();
		if (c instanceof SubSpecies) {
			subSpeciesField.setEntity(c);
			c = ((SubSpecies) c).getSpecies();
		}
		if (c instanceof Species) {
			speciesField.setEntity(c);
			c = ((Species) c).getGenus();
		}
		set(genusField, c);
	}

	/**
	 * Shows a geography with its parents and empties the levels below it.
	 */
	private void showGeography(Geography g) {
		// Example: a GeographyCountry sets country and its continent while state stays empty; null
		// empties all three, since set clears on null.
		countryField.clearValue();
		stateField.clearValue();
		if (g instanceof GeographyState) {
			stateField.setEntity(g);
			g = ((GeographyState) g).getCountry();
		}
		if (g instanceof GeographyCountry) {
			countryField.setEntity(g);
			g = ((GeographyCountry) g).getContinent();
		}
		set(continentField, g);
	}

	/**
	 * Clears the field for null rather than passing null to setEntity.
	 */
	private static void set(CrudEntitySuggestField field, CrudEntity entity) {
		if (entity == null) {
			field.clearValue();
		} else {
			field.setEntity(entity);
		}
	}

	/**
	 * The chosen entity; text that names no entity marks the field invalid.
	 */
	private CrudEntity entity(CrudEntitySuggestField field) {
		// Only text with no matching entity is an error; an empty field is a valid null.
		if (field.getEntity() == null && !field.getText().isEmpty()) {
			invalidFields.add(field.getDisplayId());
		}
		return field.getEntity();
	}

	private Integer number(TextField field) {
		try {
			// Integer.valueOf accepts an optional sign but no spaces, so 12 followed by a space is
			// reported as invalid.
			return field.getText().isEmpty() ? null : Integer.valueOf(field.getText());
		} catch (NumberFormatException e) {
			invalidFields.add(field.getDisplayId());
			return null;
		}
	}

	private static String value(TextField field) {
		// Empty text is stored as null, so clearing a field removes its value; text of only spaces
		// is kept as it is.
		return field.getText().isEmpty() ? null : field.getText();
	}

	private static String text(Object value) {
		// For display only: null shows as empty text, and anything else shows through its
		// toString.
		return value == null ? "" : value.toString();
	}

	private static String name(CrudEntity entity) {
		return entity == null ? "" : entity.getName();
	}

	private static String date(Date date) {
		return date == null ? "" : DATE_TIME.format(date);
	}

	private static List<CrudEntity> list(Collection<CrudEntity> entities) {
		// Always returns a new list, empty for null, so callers never share the given collection
		// or receive null.
		return entities == null ? new ArrayList<CrudEntity>() : new ArrayList<>(entities);
	}

	/**
	 * The fields of the panel and of the panels within it.
	 */
	private static List<Field> fields(HasWidgets panel) {
		List<Field> fields = new ArrayList<>();
		// Recurses into any container that is not itself a Field, so fields nested inside a Field
		// widget are not collected separately.
		for (Widget widget : panel) {
			if (widget instanceof Field) {
				fields.add((Field) widget);
			} else if (widget instanceof HasWidgets) {
				fields.addAll(fields((HasWidgets) widget));
			}
		}
		return fields;
	}
}
