/*
 * Lets the user pick which fields to export and in which format. The constructor appends a list
 * box holding every ExportFormat to the inherited popup, and setFields preloads the user's saved
 * field selection before the dialog is shown.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils.export;

import com.google.gwt.user.client.ui.ListBox;

import de.quanetix.fu.mbpd.domainmodel.entities.ExportFormat;
import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.BaseChooseFieldsPopup;

import java.util.List;

public class ChooseExportedFieldsPopup extends BaseChooseFieldsPopup {

	public ChooseExportedFieldsPopup(Messages messages) {
		super(messages);
		createExportFormatChooser();
	}
	
	private void createExportFormatChooser() {
		for(ExportFormat ef: ExportFormat.values()) {
			// Each constant's name serves as both label and value, so ExportHelper can turn the
			// selected value back into the constant with ExportFormat.valueOf.
			exportFormatChooser.addItem(ef.name(), ef.name());
		}
		
		popup.add(exportFormatChooser);
	}
	
	public void doCreateDialog() {
		super.doCreateDialog(getMessages().chooseExportedFieldsPopupTitle(), getMessages().popupExportButtonLabel(), "imagebutton export", getMessages().popupCancelButtonLabel(), "imagebutton cancel");
	}
	
	@Override
	public void setFields(User user) {
		List<FieldIdentifier> fields = user.getExportedFields();
		// With no saved selection, the field choices are left as they were.
		if(fields == null || fields.isEmpty()) {
			return;
		}
		setFieldValues(fields);
	}
	
	public ListBox getExportFormatChooser() {
		return exportFormatChooser;
	}
}
