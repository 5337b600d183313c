/*
 * Popup form for a file upload and a comment text area, with a loader panel callers toggle through
 * getLoader. Construction hides the loader, registers both inputs for change tracking and passes
 * .fa and .fasta to the upload field as its permitted types; doCreateDialog and resetValues each
 * hide the loader again, so the dialog starts without it after either.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.popup;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.FileUploadField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextAreaField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.PopupBase;

import java.util.ArrayList;
import java.util.List;

public class SequenceAttachmentDialogBox extends PopupBase {

	private static final Binder binder = GWT.create(Binder.class);

	@UiField FileUploadField addSequencesFileUploadField;
	@UiField TextAreaField addSequencesCommentField;
	@UiField FlowPanel loader;

	public SequenceAttachmentDialogBox() {
		super();
		loader.setVisible(false);
		setOnChangeValueHandler(addSequencesCommentField, addSequencesFileUploadField);
		// A new list is built for each dialog instance and handed to the upload field as its
		// permitted types.
		List<String> types = new ArrayList<String>();
		types.add(".fa");
		types.add(".fasta");
		addSequencesFileUploadField.setPermittedTypes(types);
	}

	public SequenceAttachmentDialogBox(Messages messages) {
		this();
		setMessages(messages);
	}

	public void doCreateDialog() {
		// Hidden again here so each opening starts without the loader, whatever state the previous
		// use left.
		loader.setVisible(false);
		super.doCreateDialog(getMessages().popupTitleEditSequenceAttachment(), getMessages().popupSaveButton(), "imagebutton save",
				getMessages().popupCancelButtonLabel(), "imagebutton cancel");
	}

	@Override
	protected Widget getWidget() {
		return binder.createAndBindUi(this);
	}

	public FileUploadField getAddSequencesFileUploadField() {
		return addSequencesFileUploadField;
	}

	public TextAreaField getAddSequencesCommentField() {
		return addSequencesCommentField;
	}

	public FlowPanel getLoader() {
		return loader;
	}

	public void resetValues() {
		clearErrors();
		loader.setVisible(false);
		addSequencesFileUploadField.resetValue();
		addSequencesCommentField.resetValue();
	}

	interface Binder extends UiBinder<Widget, SequenceAttachmentDialogBox> {
	}
}
