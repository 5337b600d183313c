/*
 * Popup form with one suggest field and one text field, built from a UiBinder template and exposed
 * through getters. Both inputs are registered for change tracking at construction; doCreateDialog
 * reads its title and button labels from Messages, so setMessages or the Messages constructor must
 * come first, and resetValues clears errors and both inputs for reuse.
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

public class OtherFeaturesDialogBox extends PopupBase {

	private static final Binder binder = GWT.create(Binder.class);

	@UiField CrudEntitySuggestField addOtherFeatureField;
	@UiField TextField addOtherFeatureValueField;

	public OtherFeaturesDialogBox() {
		super();
		setOnChangeValueHandler(addOtherFeatureField, addOtherFeatureValueField);
	}

	public OtherFeaturesDialogBox(Messages messages) {
		this();
		setMessages(messages);
	}

	public void doCreateDialog() {
		super.doCreateDialog(getMessages().popupTitleEditOtherFeature(), getMessages().popupSaveButton(), "imagebutton save",
				getMessages().popupCancelButtonLabel(), "imagebutton cancel");
	}

	@Override
	protected Widget getWidget() {
		// Each call creates a new widget tree and rebinds both @UiField members, so it should run
		// only once per instance.
		return binder.createAndBindUi(this);
	}

	public CrudEntitySuggestField getAddOtherFeatureField() {
		return addOtherFeatureField;
	}

	public TextField getAddOtherFeatureValueField() {
		return addOtherFeatureValueField;
	}

	public void resetValues() {
		clearErrors();
		addOtherFeatureField.clearValue();
		addOtherFeatureValueField.resetValue();
	}

	interface Binder extends UiBinder<Widget, OtherFeaturesDialogBox> {
	}
}
