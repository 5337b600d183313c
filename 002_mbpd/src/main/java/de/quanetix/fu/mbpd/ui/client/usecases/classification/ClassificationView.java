/*
 * Classification admin page bound from Classification.ui.xml, holding genus and species suggest
 * fields, a subspecies text field, a list panel and save and cancel buttons. The presenter drives
 * it through the ClassificationPresenter.ClassificationView methods. showCreate and showEdit
 * switch between create mode, with the list and create title visible and no cancel button, and
 * edit mode, with the list hidden and cancel shown. Button clicks become SaveEvent and CancelEvent
 * fired on this widget, where the presenter listens. showView disables saving, and clear and
 * showCreate enable it again.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.classification;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.ui.client.usecases.events.CancelEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.SaveEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseViewImpl;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SubPanel;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;

public class ClassificationView extends BaseViewImpl implements ClassificationPresenter.ClassificationView {
	private static ClassificationViewBinder uiBinder = GWT.create(ClassificationViewBinder.class);
	@UiField
	HTMLPanel page;
	@UiField
	Label pageTitle;
	@UiField
	FlowPanel errorPanel;
	@UiField
	FlowPanel mainContent;
	@UiField
	SubPanel classificationList;
	@UiField
	HTMLPanel editCreateClassification;
	@UiField
	Label createTitle;
	@UiField
	FlowPanel createTitlePanel;
	@UiField
	CrudEntitySuggestField genusField;
	@UiField
	CrudEntitySuggestField speciesField;
	@UiField
	TextField subSpeciesField;
	@UiField
	Button saveButton;
	@UiField
	Button cancelButton;

	/**
	 * Setups the ui binder.
	 */
	public ClassificationView() {
		initWidget(uiBinder.createAndBindUi(this));
	}

	@Override
	public void init() {
		// Messages and errors from the base class are shown in errorPanel.
		setBaseMessagePanel(errorPanel);
		cancelButton.setText("Cancel");

	}

	@Override
	public void setTitle(String title) {
		// setTitle("Genus") shows "Administration - Classification - Genus".
		pageTitle.setText("Administration - Classification - " + title);
	}

	@Override
	public void setListWidget(IsWidget widget) {
		// Adds without removing, so removeListWidget must come first to avoid showing two lists.
		classificationList.add(widget.asWidget());
	}

	@Override
	public void removeListWidget() {
		classificationList.clear();
	}

	@Override
	public void clear() {
		genusField.clearValue();
		speciesField.resetValue();
		subSpeciesField.setText("");
		// Undoes the disable done by showView.
		saveButton.setEnabled(true);
		clearErrors();
	}

	@Override
	public void showEdit() {
		createTitlePanel.setVisible(false);
		cancelButton.setVisible(true);
		saveButton.setText("Save");
		// The genus and species read-only state is left as it is, and showCreate makes both
		// editable again.
		classificationList.setVisible(false);
	}

	@Override
	public void showCreate() {
		// Clearing first drops values left over from an edit.
		clear();
		createTitlePanel.setVisible(true);
		cancelButton.setVisible(false);
		saveButton.setText("Create");
		classificationList.setVisible(true);
		genusField.setReadOnly(false);
		speciesField.setReadOnly(false);
	}

	@Override
	public void setSpeciesFieldVisibility(boolean visibility) {
		speciesField.setVisible(visibility);
	}

	@Override
	public void setSubSpeciesFieldVisibility(boolean visibility) {
		subSpeciesField.setVisible(visibility);
	}

	@UiHandler("saveButton")
	void handleSaveButtonClick(ClickEvent event) {
		// Fired on this widget, so only handlers added on the view receive it.
		fireEvent(new SaveEvent());
	}

	@UiHandler("cancelButton")
	void handleCancelButtonClick(ClickEvent event) {
		fireEvent(new CancelEvent());
	}

	@Override
	public void showView() {
		saveButton.setEnabled(false);
	}

	@Override
	public CrudEntitySuggestField getGenusField() {
		return genusField;
	}

	@Override
	public CrudEntitySuggestField getSpeciesField() {
		return speciesField;
	}

	@Override
	public TextField getSubSpeciesField() {
		return subSpeciesField;
	}

	@Override
	protected void hideMainContent() {
		mainContent.setVisible(false);
	}

	@UiTemplate("Classification.ui.xml")
	interface ClassificationViewBinder extends UiBinder<Widget, ClassificationView> {
	}
}
