/*
 * Abstract base for popups in which the user ticks which strain, source and administrative fields
 * to include; each field is one CheckBoxField bound from a UiBinder template. getWidget builds
 * that template and fills the @UiField references. The constructor then hands all 48 checkboxes to
 * the inherited setOnChangeValueHandler. getChosenFields turns the ticked boxes into a list of
 * FieldIdentifier values, and setFieldValues does the reverse by ticking the box for each
 * identifier it is given. Subclasses choose the starting ticks for a user through setFields, and
 * reach the export format list and attachments panel through protected fields.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils.popup;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.CheckBoxField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SubPanel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChooseFieldsPopup extends PopupBase {

	interface Binder extends UiBinder<Widget, BaseChooseFieldsPopup> {
	}

	/**
	 * Static, so one generated binder is created and shared by every popup instance; each
	 * createAndBindUi call still builds its own separate widget tree.
	 */
	private static final Binder binder = GWT.create(Binder.class);

	/**
	 * Protected, like quotationLinkField, documentsField and sequencesField, so subclasses can use
	 * these boxes directly; the other checkboxes are package-private and reached through the
	 * getters.
	 */
	@UiField
	protected CheckBoxField strainIdField;

	@UiField
	CheckBoxField collectionField;

	@UiField
	CheckBoxField projectField;

	@UiField
	CheckBoxField storagesField;

	@UiField
	CheckBoxField supplierField;

	@UiField
	CheckBoxField supplyDateField;

	@UiField
	CheckBoxField originalDesignationField;

	@UiField
	CheckBoxField sopField;

	@UiField
	CheckBoxField aliasField;

	@UiField
	CheckBoxField administrativeCommentField;

	@UiField
	CheckBoxField approvalStatusField;

	@UiField
	CheckBoxField creatorField;

	@UiField
	CheckBoxField creationDateField;

	@UiField
	CheckBoxField lastChangeUserField;

	@UiField
	CheckBoxField timestampField;


	@UiField
	CheckBoxField classificationField;

	@UiField
	CheckBoxField pathoTypeField;

	@UiField
	CheckBoxField isolationDateField;

	@UiField
	CheckBoxField serovarField;

	@UiField
	CheckBoxField biovarField;

	@UiField
	CheckBoxField genovarField;

	@UiField
	CheckBoxField toxovarField;

	@UiField
	CheckBoxField lysotypeField;

	@UiField
	CheckBoxField ecorGroupField;

	@UiField
	CheckBoxField quotationNameField;

	@UiField
	protected CheckBoxField quotationLinkField;

	@UiField
	CheckBoxField commentStrainFeaturesField;

	@UiField
	CheckBoxField mlstSystemField;

	@UiField
	CheckBoxField sequenceTypeComplexField;

	@UiField
	CheckBoxField sequenceTypeField;

	@UiField
	CheckBoxField multiresistanceField;

	@UiField
	CheckBoxField antimicrobialResistancesField;

	@UiField
	CheckBoxField otherStrainFeaturesField;

	@UiField
	CheckBoxField geneExistencesField;

	@UiField
	CheckBoxField commentGeneProfileField;

	@UiField
	CheckBoxField sourceNameField;

	@UiField
	CheckBoxField sourceSamplingDateField;

	@UiField
	CheckBoxField sourceGeographyDetailsField;

	@UiField
	CheckBoxField sourceReportField;

	@UiField
	CheckBoxField sourceSampleTypeField;

	@UiField
	CheckBoxField sourceAgeGroupField;

	@UiField
	CheckBoxField sourceGeographyField;

	@UiField
	CheckBoxField sourceSexField;

	@UiField
	CheckBoxField sourceCategoryField;

	@UiField
	CheckBoxField sourceDetailField;

	@UiField
	CheckBoxField otherSourceFeaturesField;

	@UiField
	protected CheckBoxField documentsField;

	@UiField
	protected CheckBoxField sequencesField;

	@UiField
	protected ListBox exportFormatChooser;

	@UiField
	protected SubPanel attachments;


	/**
	 * The handler is registered on every checkbox. Any checkbox added to the popup
	 * must also be added to this list, or changing it will not trigger the handler.
	 */
	public BaseChooseFieldsPopup(Messages messages) {
		setMessages(messages);
		// Reads every checkbox reference, so the UiBinder fields must already be filled when this
		// line runs; a field not yet bound would be passed as null. The argument list holds the
		// same 48 boxes that getChosenFields checks and setFieldValues can tick.
		setOnChangeValueHandler(strainIdField, collectionField, projectField, storagesField, supplierField,
				supplyDateField, originalDesignationField, sopField, aliasField, administrativeCommentField,
				approvalStatusField, creatorField, creationDateField, lastChangeUserField, timestampField,
				classificationField, pathoTypeField, isolationDateField, serovarField, biovarField, genovarField,
				toxovarField, lysotypeField, ecorGroupField, quotationNameField, quotationLinkField,
				commentStrainFeaturesField, mlstSystemField, sequenceTypeComplexField, sequenceTypeField,
				multiresistanceField, antimicrobialResistancesField, otherStrainFeaturesField, geneExistencesField,
				commentGeneProfileField, sourceNameField, sourceSamplingDateField, sourceGeographyDetailsField,
				sourceReportField, sourceSampleTypeField, sourceAgeGroupField, sourceGeographyField, sourceSexField,
				sourceCategoryField, sourceDetailField, otherSourceFeaturesField, documentsField, sequencesField);
	}

	@Override
	protected Widget getWidget() {
		// Each call builds a fresh widget tree from the template and overwrites every @UiField
		// reference with the new instances, so the getters return the boxes from the most recent
		// call.
		return binder.createAndBindUi(this);
	}

	/**
	 * The getters hand out the live bound instances, so a caller can read or change a tick
	 * directly, and getChosenFields will see that change.
	 */
	public CheckBoxField getStrainIdField() {
		return strainIdField;
	}

	public CheckBoxField getCollectionField() {
		return collectionField;
	}

	public CheckBoxField getStoragesField() {
		return storagesField;
	}

	/**
	 * Only the reference changes. getChosenFields and setFieldValues then use the new box, but the
	 * constructor passed the earlier instance to setOnChangeValueHandler, not this one.
	 */
	public void setStoragesField(CheckBoxField storagesField) {
		this.storagesField = storagesField;
	}

	public CheckBoxField getSupplierField() {
		return supplierField;
	}

	public CheckBoxField getSupplyDateField() {
		return supplyDateField;
	}

	public CheckBoxField getOriginalDesignationField() {
		return originalDesignationField;
	}

	public CheckBoxField getSopField() {
		return sopField;
	}

	public CheckBoxField getAliasField() {
		return aliasField;
	}

	public CheckBoxField getAdministrativeCommentField() {
		return administrativeCommentField;
	}

	/**
	 * Returns projectField, which pairs with FieldIdentifier.PROJECTS in getChosenFields and
	 * setFieldValues.
	 */
	public CheckBoxField getProjectsField() {
		return projectField;
	}

	public CheckBoxField getPathoTypeField() {
		return pathoTypeField;
	}

	public CheckBoxField getClassificationField() {
		return classificationField;
	}

	public CheckBoxField getEcorGroupField() {
		return ecorGroupField;
	}

	public CheckBoxField getIsolationDateField() {
		return isolationDateField;
	}

	public CheckBoxField getSerovarField() {
		return serovarField;
	}

	public CheckBoxField getBiovarField() {
		return biovarField;
	}

	public CheckBoxField getGenovarField() {
		return genovarField;
	}

	public CheckBoxField getToxovarField() {
		return toxovarField;
	}

	public CheckBoxField getLysotypeField() {
		return lysotypeField;
	}

	public CheckBoxField getSourceCategoryField() {
		return sourceCategoryField;
	}

	public CheckBoxField getSourceDetailField() {
		return sourceDetailField;
	}

	public CheckBoxField getSourceNameField() {
		return sourceNameField;
	}

	public CheckBoxField getSourceAgeGroupField() {
		return sourceAgeGroupField;
	}

	public CheckBoxField getSourceReportField() {
		return sourceReportField;
	}

	public CheckBoxField getSourceSexField() {
		return sourceSexField;
	}

	public CheckBoxField getSourceSamplingDateField() {
		return sourceSamplingDateField;
	}

	public CheckBoxField getSourceSampleTypeField() {
		return sourceSampleTypeField;
	}

	public CheckBoxField getSourceGeographyField() {
		return sourceGeographyField;
	}

	public CheckBoxField getSourceGeographyDetailsField() {
		return sourceGeographyDetailsField;
	}

	public CheckBoxField getOtherSourceFeaturesField() {
		return otherSourceFeaturesField;
	}

	public CheckBoxField getQuotationNameField() {
		return quotationNameField;
	}

	public CheckBoxField getMlstSystemField() {
		return mlstSystemField;
	}

	public CheckBoxField getSequenceTypeField() {
		return sequenceTypeField;
	}

	public CheckBoxField getSequenceTypeComplexField() {
		return sequenceTypeComplexField;
	}

	public CheckBoxField getAntimicrobialResistancesField() {
		return antimicrobialResistancesField;
	}

	public CheckBoxField getOtherStrainFeaturesField() {
		return otherStrainFeaturesField;
	}

	public CheckBoxField getMultiresistanceField() {
		return multiresistanceField;
	}

	public CheckBoxField getGeneExistencesField() {
		return geneExistencesField;
	}

	/**
	 * Same as setStoragesField: the replacement is what GENE_EXISTENCES is read from and ticked
	 * on, but the constructor's handler registration was made with the earlier instance.
	 */
	public void setGeneExistencesField(CheckBoxField geneExistencesField) {
		this.geneExistencesField = geneExistencesField;
	}

	public CheckBoxField getCommentGeneProfileField() {
		return commentGeneProfileField;
	}

	public CheckBoxField getApprovalStatusField() {
		return approvalStatusField;
	}

	public CheckBoxField getCreatorField() {
		return creatorField;
	}

	public CheckBoxField getCreationDateField() {
		return creationDateField;
	}

	public CheckBoxField getLastChangeUserField() {
		return lastChangeUserField;
	}

	public CheckBoxField getTimestampField() {
		return timestampField;
	}

	public CheckBoxField getQuotationLinkField() {
		return quotationLinkField;
	}

	public CheckBoxField getCommentStrainFeaturesField() {
		return commentStrainFeaturesField;
	}

	public CheckBoxField getDocumentsField() {
		return documentsField;
	}

	public CheckBoxField getSequencesField() {
		return sequencesField;
	}

	/**
	 * Subclasses set the starting ticks for the given user here; setFieldValues is the protected
	 * helper that ticks one box per FieldIdentifier.
	 */
	protected abstract void setFields(User selectedUser);


	/**
	 * Builds the selection by asking each box through its getter, one if per box, so every
	 * identifier appears at most once. When nothing is ticked, the result is an empty list, never
	 * null.
	 */
	public List<FieldIdentifier> getChosenFields() {
		// A new list on every call, so callers may keep or modify it without affecting the popup
		// or later results.
		List<FieldIdentifier> choseFields = new ArrayList<>();
		// The result follows the order of these checks, not the order in which boxes are declared,
		// laid out or ticked.
		if (getStrainIdField().getValue()) {
			choseFields.add(FieldIdentifier.STRAIN_ID);
		}
		if (getCollectionField().getValue()) {
			choseFields.add(FieldIdentifier.COLLECTION);
		}
		// getStoragesField returns whatever setStoragesField last stored, so a replaced box
		// decides whether STORAGES is included.
		if (getStoragesField().getValue()) {
			choseFields.add(FieldIdentifier.STORAGES);
		}
		if (getSupplierField().getValue()) {
			choseFields.add(FieldIdentifier.SUPPLIER);
		}
		if (getSupplyDateField().getValue()) {
			choseFields.add(FieldIdentifier.SUPPLY_DATE);
		}
		if (getOriginalDesignationField().getValue()) {
			choseFields.add(FieldIdentifier.ORIGINAL_STRAIN_DESIGNATION);
		}
		if (getSopField().getValue()) {
			choseFields.add(FieldIdentifier.SOP);
		}
		if (getAliasField().getValue()) {
			choseFields.add(FieldIdentifier.ALIASES);
		}
		if (getAdministrativeCommentField().getValue()) {
			choseFields.add(FieldIdentifier.COMMENT_ADMINISTRATIVE);
		}
		if (getProjectsField().getValue()) {
			choseFields.add(FieldIdentifier.PROJECTS);
		}
		if (getPathoTypeField().getValue()) {
			choseFields.add(FieldIdentifier.PATHO_TYPE);
		}
		if (getClassificationField().getValue()) {
			choseFields.add(FieldIdentifier.CLASSIFICATION);
		}
		if (getEcorGroupField().getValue()) {
			choseFields.add(FieldIdentifier.ECOR_GROUP);
		}
		if (getIsolationDateField().getValue()) {
			choseFields.add(FieldIdentifier.ISOLATION_DATE);
		}
		if (getSerovarField().getValue()) {
			choseFields.add(FieldIdentifier.SEROVAR);
		}
		if (getBiovarField().getValue()) {
			choseFields.add(FieldIdentifier.BIOVAR);
		}
		if (getGenovarField().getValue()) {
			choseFields.add(FieldIdentifier.GENOVAR);
		}
		if (getToxovarField().getValue()) {
			choseFields.add(FieldIdentifier.TOXOVAR);
		}
		if (getLysotypeField().getValue()) {
			choseFields.add(FieldIdentifier.LYSOTYPE);
		}
		if (getSourceCategoryField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_CATEGORY);
		}
		if (getSourceDetailField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_DETAIL);
		}
		if (getSourceNameField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_NAME);
		}
		if (getSourceAgeGroupField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_AGE_GROUP);
		}
		if (getSourceReportField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_REPORT);
		}
		if (getSourceSexField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_SEX);
		}
		if (getSourceSamplingDateField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_SAMPLING_DATE);
		}
		if (getSourceSampleTypeField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_SAMPLE_TYPE);
		}
		if (getSourceGeographyField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_GEOGRAPHY);
		}
		if (getSourceGeographyDetailsField().getValue()) {
			choseFields.add(FieldIdentifier.SOURCE_GEOGRAPHY_DETAILS);
		}
		if (getOtherSourceFeaturesField().getValue()) {
			choseFields.add(FieldIdentifier.OTHER_SOURCE_FEATURES);
		}
		if (getQuotationNameField().getValue()) {
			choseFields.add(FieldIdentifier.QUOTATION_NAME);
		}
		if (getMlstSystemField().getValue()) {
			choseFields.add(FieldIdentifier.MLST_SYSTEM);
		}
		if (getSequenceTypeField().getValue()) {
			choseFields.add(FieldIdentifier.SEQUENCE_TYPE);
		}
		if (getSequenceTypeComplexField().getValue()) {
			choseFields.add(FieldIdentifier.SEQUENCE_TYPE_COMPLEX);
		}
		if (getAntimicrobialResistancesField().getValue()) {
			choseFields.add(FieldIdentifier.ANTIMICROBIAL_RESISTANCES);
		}
		if (getOtherStrainFeaturesField().getValue()) {
			choseFields.add(FieldIdentifier.OTHER_STRAIN_FEATURES);
		}
		if (getMultiresistanceField().getValue()) {
			choseFields.add(FieldIdentifier.MULTIRESISTANCE);
		}
		if (getGeneExistencesField().getValue()) {
			choseFields.add(FieldIdentifier.GENE_EXISTENCES);
		}
		if (getCommentGeneProfileField().getValue()) {
			choseFields.add(FieldIdentifier.COMMENT_GENE_PROFILE);
		}
		// Example of the fixed order: with approvalStatusField, creatorField and
		// lastChangeUserField ticked, the list is [APPROVAL_STATUS, LAST_CHANGE_USER, CREATOR],
		// because the last-change check comes before the creator check.
		if (getApprovalStatusField().getValue()) {
			choseFields.add(FieldIdentifier.APPROVAL_STATUS);
		}
		if (getLastChangeUserField().getValue()) {
			choseFields.add(FieldIdentifier.LAST_CHANGE_USER);
		}
		if (getTimestampField().getValue()) {
			choseFields.add(FieldIdentifier.TIMESTAMP);
		}
		if (getCommentStrainFeaturesField().getValue()) {
			choseFields.add(FieldIdentifier.COMMENT_STRAIN_FEATURES);
		}
		if (getCreatorField().getValue()) {
			choseFields.add(FieldIdentifier.CREATOR);
		}
		if (getCreationDateField().getValue()) {
			choseFields.add(FieldIdentifier.CREATION_DATE);
		}
		if (getQuotationLinkField().getValue()) {
			choseFields.add(FieldIdentifier.QUOTATION_LINK);
		}
		// DOCUMENTS and SEQUENCES are checked last, so when ticked they are always the final
		// entries, after every strain, source and administrative field.
		if (getDocumentsField().getValue()) {
			choseFields.add(FieldIdentifier.DOCUMENTS);
		}
		if (getSequencesField().getValue()) {
			choseFields.add(FieldIdentifier.SEQUENCES);
		}
		// No minimum is enforced here; an empty selection is returned unchanged.
		return choseFields;
	}

	/**
	 * Only ticks boxes: a box whose identifier is absent keeps its current value, so starting from
	 * a clean state requires clearing the boxes first. The list order has no effect, and
	 * duplicates just tick the same box again. A null list or a null element throws
	 * NullPointerException, because the for-each and the enum switch both dereference. Example:
	 * [SEROVAR, STRAIN_ID, SEROVAR] ticks strainIdField and serovarField and leaves the other 46
	 * boxes as they were.
	 */
	protected void setFieldValues(List<FieldIdentifier> fields) {
		for (FieldIdentifier fi : fields) {
			// Each of the 48 checkboxes has exactly one case. A new FieldIdentifier constant needs
			// a case here and a check in getChosenFields; otherwise it reaches the default branch
			// here and is never reported as chosen.
			switch (fi) {
			case STRAIN_ID:
				// setValue(true) only sets the tick; no case in this switch ever unticks a box.
				getStrainIdField().setValue(true);
				break;
			case COLLECTION:
				getCollectionField().setValue(true);
				break;
			case STORAGES:
				getStoragesField().setValue(true);
				break;
			case SUPPLIER:
				getSupplierField().setValue(true);
				break;
			case SUPPLY_DATE:
				getSupplyDateField().setValue(true);
				break;
			case ORIGINAL_STRAIN_DESIGNATION:
				getOriginalDesignationField().setValue(true);
				break;
			case SOP:
				getSopField().setValue(true);
				break;
			case ALIASES:
				getAliasField().setValue(true);
				break;
			case COMMENT_ADMINISTRATIVE:
				getAdministrativeCommentField().setValue(true);
				break;
			case PROJECTS:
				getProjectsField().setValue(true);
				break;
			case PATHO_TYPE:
				getPathoTypeField().setValue(true);
				break;
			case CLASSIFICATION:
				getClassificationField().setValue(true);
				break;
			case ECOR_GROUP:
				getEcorGroupField().setValue(true);
				break;
			case ISOLATION_DATE:
				getIsolationDateField().setValue(true);
				break;
			case SEROVAR:
				getSerovarField().setValue(true);
				break;
			case BIOVAR:
				getBiovarField().setValue(true);
				break;
			case GENOVAR:
				getGenovarField().setValue(true);
				break;
			case TOXOVAR:
				getToxovarField().setValue(true);
				break;
			case LYSOTYPE:
				getLysotypeField().setValue(true);
				break;
			case SOURCE_CATEGORY:
				getSourceCategoryField().setValue(true);
				break;
			case SOURCE_DETAIL:
				getSourceDetailField().setValue(true);
				break;
			case SOURCE_NAME:
				getSourceNameField().setValue(true);
				break;
			case SOURCE_AGE_GROUP:
				getSourceAgeGroupField().setValue(true);
				break;
			case SOURCE_REPORT:
				getSourceReportField().setValue(true);
				break;
			case SOURCE_SEX:
				getSourceSexField().setValue(true);
				break;
			case SOURCE_SAMPLING_DATE:
				getSourceSamplingDateField().setValue(true);
				break;
			case SOURCE_SAMPLE_TYPE:
				getSourceSampleTypeField().setValue(true);
				break;
			case SOURCE_GEOGRAPHY:
				getSourceGeographyField().setValue(true);
				break;
			case SOURCE_GEOGRAPHY_DETAILS:
				getSourceGeographyDetailsField().setValue(true);
				break;
			case OTHER_SOURCE_FEATURES:
				getOtherSourceFeaturesField().setValue(true);
				break;
			case QUOTATION_NAME:
				getQuotationNameField().setValue(true);
				break;
			case MLST_SYSTEM:
				getMlstSystemField().setValue(true);
				break;
			case SEQUENCE_TYPE:
				getSequenceTypeField().setValue(true);
				break;
			case SEQUENCE_TYPE_COMPLEX:
				getSequenceTypeComplexField().setValue(true);
				break;
			case ANTIMICROBIAL_RESISTANCES:
				getAntimicrobialResistancesField().setValue(true);
				break;
			case OTHER_STRAIN_FEATURES:
				getOtherStrainFeaturesField().setValue(true);
				break;
			case MULTIRESISTANCE:
				getMultiresistanceField().setValue(true);
				break;
			case GENE_EXISTENCES:
				getGeneExistencesField().setValue(true);
				break;
			case COMMENT_GENE_PROFILE:
				getCommentGeneProfileField().setValue(true);
				break;
			case APPROVAL_STATUS:
				getApprovalStatusField().setValue(true);
				break;
			case COMMENT_STRAIN_FEATURES:
				getCommentStrainFeaturesField().setValue(true);
				break;
			case LAST_CHANGE_USER:
				getLastChangeUserField().setValue(true);
				break;
			case CREATOR:
				getCreatorField().setValue(true);
				break;
			case CREATION_DATE:
				getCreationDateField().setValue(true);
				break;
			case TIMESTAMP:
				getTimestampField().setValue(true);
				break;
			case QUOTATION_LINK:
				getQuotationLinkField().setValue(true);
				break;
			case SEQUENCES:
				getSequencesField().setValue(true);
				break;
			case DOCUMENTS:
				getDocumentsField().setValue(true);
				break;
			// Reached by any FieldIdentifier constant without a case above; such identifiers are
			// skipped silently instead of raising an error.
			default:
				break;
			}
		}
	}

}
