/*
 * Popup form with two suggest fields and two text fields, built from a UiBinder template and
 * exposed through getters. All four inputs are registered for change tracking at construction,
 * doCreateDialog opens it with title and button labels from Messages, and resetValue clears errors
 * and inputs for reuse.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.popup;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.PopupBase;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;

public class OtherStrainFeatureDialogBox extends PopupBase {

	private static final Binder binder = GWT.create(Binder.class);

	@UiField CrudEntitySuggestField addStrainFeatureMethodField;
	@UiField TextField addStrainFeatureValueField;
	@UiField CrudEntitySuggestField addStrainFeatureSystemField;
	@UiField TextField addStrainFeatureCommentField;

	public OtherStrainFeatureDialogBox() {
		super();
		// The registration order differs from the field order but covers each of the four inputs.
		setOnChangeValueHandler(addStrainFeatureMethodField, addStrainFeatureSystemField, addStrainFeatureCommentField,
				addStrainFeatureValueField);
	}

	public OtherStrainFeatureDialogBox(Messages messages) {
		this();
		setMessages(messages);
	}

	@Override
	protected Widget getWidget() {
		return binder.createAndBindUi(this);
	}

	public void doCreateDialog() {
		// Reads every label from getMessages(), so messages must be set first.
		super.doCreateDialog(getMessages().popupTitleEditOtherStrainFeature(), getMessages().popupSaveButton(), "imagebutton save",
				getMessages().popupCancelButtonLabel(), "imagebutton cancel");
	}

	public CrudEntitySuggestField getAddStrainFeatureMethodField() {
		return addStrainFeatureMethodField;
	}

	public TextField getAddStrainFeatureValueField() {
		return addStrainFeatureValueField;
	}

	public CrudEntitySuggestField getAddStrainFeatureSystemField() {
		return addStrainFeatureSystemField;
	}

	public TextField getAddStrainFeatureCommentField() {
		return addStrainFeatureCommentField;
	}

	/**
	 * Named resetValue, singular, unlike the resetValues of the sibling dialogs, so callers must
	 * use this name; suggest fields use clearValue, text fields resetValue.
	 */
	public void resetValue() {
		clearErrors();
		addStrainFeatureMethodField.clearValue();
		addStrainFeatureValueField.resetValue();
		addStrainFeatureSystemField.clearValue();
		addStrainFeatureCommentField.resetValue();
	}

	interface Binder extends UiBinder<Widget, OtherStrainFeatureDialogBox> {
	}
}
