/*
 * Popup form with two suggest fields and a radio group, built from a UiBinder template and exposed
 * through getters for callers to fill and read. Construction registers all three inputs for change
 * tracking, doCreateDialog opens it with title and button labels from Messages, so messages must
 * be set first, and resetValues clears errors and inputs for reuse.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.popup;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.RadioGroupField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.PopupBase;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;

public class GeneExistencesDialogBox extends PopupBase {

	private static final Binder binder = GWT.create(Binder.class);

	@UiField CrudEntitySuggestField addGeneCategoryField;
	@UiField CrudEntitySuggestField addGeneNameField;
	@UiField RadioGroupField addGenePresenceField;

	public GeneExistencesDialogBox() {
		super();
		setOnChangeValueHandler(addGeneCategoryField, addGeneNameField, addGenePresenceField);
	}

	public GeneExistencesDialogBox(Messages messages) {
		this();
		setMessages(messages);
	}

	public void doCreateDialog() {
		super.doCreateDialog(getMessages().popupTitleEditGene(), getMessages().popupSaveButton(), "imagebutton save",
				getMessages().popupCancelButtonLabel(), "imagebutton cancel");
	}

	@Override
	protected Widget getWidget() {
		return binder.createAndBindUi(this);
	}

	public CrudEntitySuggestField getAddGeneCategoryField() {
		return addGeneCategoryField;
	}

	public CrudEntitySuggestField getAddGeneNameField() {
		return addGeneNameField;
	}

	public RadioGroupField getAddGenePresenceField() {
		return addGenePresenceField;
	}

	public void resetValues() {
		// Errors are cleared along with the values so a reused dialog does not keep markers from
		// the previous entry; suggest fields use clearValue, the radio group resetValue.
		clearErrors();
		addGeneCategoryField.clearValue();
		addGeneNameField.clearValue();
		addGenePresenceField.resetValue();
	}

	interface Binder extends UiBinder<Widget, GeneExistencesDialogBox> {
	}
}
