/*
 * Popup form for a file upload, a suggest field and a text area, plus a loader panel that callers
 * can show or hide through getLoader. The loader is hidden at construction and again each time
 * doCreateDialog opens the popup, so a reopened dialog starts without it; resetValues clears
 * errors and inputs but leaves the loader as it is.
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
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;

public class DocumentAttachmentDialogBox extends PopupBase {

	private static final Binder binder = GWT.create(Binder.class);

	@UiField FileUploadField addDocumentFileUploadField;
	@UiField CrudEntitySuggestField addDocumentTypeField;
	@UiField TextAreaField addDocumentCommentField;
	@UiField FlowPanel loader;

	public DocumentAttachmentDialogBox() {
		super();
		// Registers the three inputs for change tracking; the loader panel is not an input and is
		// left out.
		setOnChangeValueHandler(addDocumentCommentField, addDocumentFileUploadField, addDocumentTypeField);
		loader.setVisible(false);
	}

	public DocumentAttachmentDialogBox(Messages messages) {
		this();
		setMessages(messages);
	}

	public void doCreateDialog() {
		// Hidden again here because resetValues does not touch the loader.
		loader.setVisible(false);
		super.doCreateDialog(getMessages().popupTitleEditDocumentAttachment(), getMessages().popupSaveButton(), "imagebutton save",
				getMessages().popupCancelButtonLabel(), "imagebutton cancel");
	}

	@Override
	protected Widget getWidget() {
		// Binds the @UiField members, including loader, which the constructor hides right after
		// super() returns.
		return binder.createAndBindUi(this);
	}

	public CrudEntitySuggestField getAddDocumentTypeField() {
		return addDocumentTypeField;
	}

	public TextAreaField getAddDocumentCommentField() {
		return addDocumentCommentField;
	}

	public FileUploadField getAddDocumentFileUploadField() {
		return addDocumentFileUploadField;
	}

	public FlowPanel getLoader() {
		return loader;
	}

	public void resetValues() {
		clearErrors();
		addDocumentFileUploadField.resetValue();
		addDocumentTypeField.clearValue();
		addDocumentCommentField.resetValue();
	}

	interface Binder extends UiBinder<Widget, DocumentAttachmentDialogBox> {
	}
}
