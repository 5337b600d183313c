/*
 * Popup form with two suggest fields, a text field and a radio group, built from a UiBinder
 * template and exposed through getters so callers can fill and read the inputs. Construction
 * registers all four inputs for change tracking, doCreateDialog opens the popup with title and
 * button labels taken from Messages, and resetValues clears errors and empties the inputs so one
 * instance can be reused.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.popup;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.RadioGroupField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.PopupBase;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;

public class AntimicobialDialogBox extends PopupBase {

	private static final Binder binder = GWT.create(Binder.class);

	@UiField CrudEntitySuggestField addAntimicrobialNameField;
	@UiField CrudEntitySuggestField addAntimicrobialMicInterpretationField;
	@UiField TextField addAntimicrobialMicValueField;
	@UiField RadioGroupField addAntimicrobialMicGroupField;

	public AntimicobialDialogBox() {
		// The @UiField inputs are used right after this call, so they must already be bound, which
		// means the base constructor has to obtain the layout through getWidget.
		super();
		setOnChangeValueHandler(addAntimicrobialNameField, addAntimicrobialMicInterpretationField,
				addAntimicrobialMicValueField, addAntimicrobialMicGroupField);
	}

	public AntimicobialDialogBox(Messages messages) {
		// Messages must be set before doCreateDialog, which reads every label from getMessages().
		this();
		setMessages(messages);
	}

	public void doCreateDialog() {
		super.doCreateDialog(getMessages().popupTitleEditAntimicobial(), getMessages().popupSaveButton(), "imagebutton save",
				getMessages().popupCancelButtonLabel(), "imagebutton cancel");
	}

	@Override
	protected Widget getWidget() {
		return binder.createAndBindUi(this);
	}

	public CrudEntitySuggestField getAddAntimicrobialNameField() {
		return addAntimicrobialNameField;
	}

	public CrudEntitySuggestField getAddAntimicrobialMicInterpretationField() {
		return addAntimicrobialMicInterpretationField;
	}

	public TextField getAddAntimicrobialMicValueField() {
		return addAntimicrobialMicValueField;
	}

	public RadioGroupField getAddAntimicrobialMicGroupField() {
		return addAntimicrobialMicGroupField;
	}

	public void resetValues() {
		clearErrors();
		addAntimicrobialNameField.clearValue();
		addAntimicrobialMicInterpretationField.clearValue();
		addAntimicrobialMicValueField.resetValue();
		addAntimicrobialMicGroupField.resetValue();
	}

	interface Binder extends UiBinder<Widget, AntimicobialDialogBox> {
	}
}
