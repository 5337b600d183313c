/*
 * Generic key-entity admin page bound from CrudGeneric.ui.xml, with one name field, a list panel
 * and save and cancel buttons, driven by CrudGenericPresenter through the CrudGenericView
 * interface. showCreate and showEdit toggle between create mode, with the list visible, and edit
 * mode, with the list hidden and cancel shown. Clicks become SaveEvent and CancelEvent fired on
 * this widget for the presenter.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.crudGeneric;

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

public class CrudGenericView
		extends BaseViewImpl
		implements CrudGenericPresenter.CrudGenericView {
	private static CrudGenericViewBinder uiBinder = GWT.create(CrudGenericViewBinder.class);
	@UiField
	HTMLPanel page;
	@UiField
	Label pageTitle;
	@UiField
	FlowPanel errorPanel;
	@UiField
	FlowPanel mainContent;
	@UiField
	SubPanel entityList;
	@UiField
	HTMLPanel editCreateEntity;
	@UiField
	Label createTitle;
	@UiField
	FlowPanel createTitlePanel;
	@UiField
	TextField entityNameField;
	@UiField
	Button saveButton;
	@UiField
	Button cancelButton;

	/**
	 * Setups the ui binder.
	 */
	public CrudGenericView() {
		initWidget(uiBinder.createAndBindUi(this));
	}

	@Override
	public void init() {
		// Base-class messages and errors go into errorPanel.
		setBaseMessagePanel(errorPanel);
	}

	@Override
	public void setTitle(String title) {
		// setTitle("Species") shows "Administration - Key Entity - Species".
		pageTitle.setText("Administration - Key Entity - " + title);
	}

	@Override
	public void setListWidget(IsWidget widget) {
		// Adds without replacing, and the presenter calls removeListWidget first.
		entityList.add(widget.asWidget());
	}

	@Override
	public void removeListWidget() {
		entityList.clear();
	}

	@Override
	public void clear() {
		entityNameField.resetValue();
	}

	@Override
	public void showEdit() {
		createTitlePanel.setVisible(false);
		cancelButton.setVisible(true);
		saveButton.setText("Save");
		entityList.setVisible(false);
	}

	@Override
	public void showCreate() {
		// Clearing first drops a name left over from an edit.
		clear();
		createTitlePanel.setVisible(true);
		cancelButton.setVisible(false);
		saveButton.setText("Create");
		entityList.setVisible(true);
	}

	@Override
	public TextField getEntityNameField() {
		return entityNameField;
	}

	@UiHandler("saveButton")
	void handleSaveButtonClick(ClickEvent event) {
		// Fired on this widget, where the presenter adds its handlers.
		fireEvent(new SaveEvent());
	}

	@UiHandler("cancelButton")
	void handleCancelButtonClick(ClickEvent event) {
		fireEvent(new CancelEvent());
	}

	@Override
	protected void hideMainContent() {
		mainContent.setVisible(false);
	}

	/**
	 * Left empty, so this view never disables its save button.
	 */
	@Override
	public void showView() {
	}

	@UiTemplate("CrudGeneric.ui.xml")
	interface CrudGenericViewBinder
			extends UiBinder<Widget, CrudGenericView> {
	}
}
