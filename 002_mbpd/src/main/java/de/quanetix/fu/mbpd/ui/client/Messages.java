/*
 * Declares the client's texts as a GWT Messages interface: GWT.create builds an implementation
 * whose methods return the text stored under the method's own name, with each String parameter put
 * into its placeholder. Presenters reach it through the presenter context, for example for the
 * reindex notice and the invalid-number error of the search. Renaming a method therefore needs the
 * same key renamed in the properties file, or the text is lost.
 */
package de.quanetix.fu.mbpd.ui.client;

/**
 * The texts of the client. The English texts are in Messages.properties beside this interface,
 * one key per method name; {0} stands for the argument.
 */
public interface Messages extends com.google.gwt.i18n.client.Messages {

	// menu
	String searchItem();

	String createStrainItem();

	String importItem();

	String adminItem();

	String admUserItem();

	String admCrudItem();

	// authentication and validation
	String authenticationNoPermissions();

	String errorValidationNotNull();

	String errorValidationRegex();

	String errorValidationUrl();

	String minSize2();

	String minSize3();

	String minSize5();

	// crud pages
	String errorMessageCrudEntities();

	/**
	 * The argument fills {0}, so one method serves every entity type of the generic pages; the
	 * caller decides which name appears.
	 */
	String successMessageGenericCrudCreated(String name);

	String successMessageGenericCrudSaved(String name);

	String successMessageGenericCrudDeleted(String name);

	// user administration
	String errorMessagePasswordNotEquals();

	String deleteUserPopupTitle();

	String deleteUserPopupText();

	String deleteUserPopupConfirm();

	String deleteUserPopupCancel();

	String successMessageUserCreated(String username);

	String successMessageUserSaved(String username);

	String successMessageUserDeleted(String username);

	// import and export
	String successfullyImported();

	String exportSuccess();

	String exportFailure();

	// popups
	String chooseDisplayedFieldsPopupTitle();

	String chooseExportedFieldsPopupTitle();

	String popupSaveButton();

	String popupCancelButtonLabel();

	String popupExportButtonLabel();

	String popupTitleEditAntimicobial();

	String popupTitleEditDocumentAttachment();

	String popupTitleEditGene();

	String popupTitleEditOtherFeature();

	String popupTitleEditOtherStrainFeature();

	String popupTitleEditSequenceAttachment();

	String popupTitleEditStorage();

	// entity administration
	String reindexStarted();

	// strain
	String successMessageStrainCreated(String strainId);

	String successMessageStrainSaved(String strainId);

	String successMessageStrainApproved(String strainId);

	String successMessageStrainDisapproved(String strainId);

	String deleteStrainPopupTitle();

	/**
	 * Unlike the popup title above it, the text takes the strain id, so the confirmation names the
	 * strain to be deleted.
	 */
	String deleteStrainPopupText(String strainId);

	String errorMessageInvalidEntry();

	String errorMessageStrainFields();

	String errorMessageNoFile();

	String errorMessageUpload();

	// search
	String searchInvalidNumber();

}
