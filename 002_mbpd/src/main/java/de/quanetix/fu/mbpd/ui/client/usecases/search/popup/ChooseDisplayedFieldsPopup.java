/*
 * Adapts the shared field-chooser popup for picking the displayed fields: the strain id box is
 * forced on and locked, two fields are dropped, and setFields preloads the boxes from the user's
 * saved list.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.search.popup;

import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.BaseChooseFieldsPopup;

import java.util.List;

public class ChooseDisplayedFieldsPopup extends BaseChooseFieldsPopup {

	public ChooseDisplayedFieldsPopup(Messages messages) {
		super(messages);
		strainIdField.setValue(true);
		strainIdField.setReadOnly(true);
		quotationLinkField.removeFromParent();
		attachments.removeFromParent();
	}

	public void doCreateDialog() {
		super.doCreateDialog(getMessages().chooseDisplayedFieldsPopupTitle(),
				getMessages().popupSaveButton(), "imagebutton save", getMessages().popupCancelButtonLabel(),
				"imagebutton cancel");

	}

	@Override
	public void setFields(User user) {
		List<FieldIdentifier> fields = user.getDisplayedFields();
		// A null list leaves every box as it is; an empty list still ticks strain id; otherwise
		// the saved identifiers set the boxes.
		if (fields == null)
			return;
		if (fields.isEmpty()) {
			getStrainIdField().setValue(true);
		}
		else {
			setFieldValues(fields);
		}
	}
}
