/*
 * Screen for managing geography entries, built from the Geography.ui.xml template, with a page
 * title, an error panel, a slot for the list widget and a form of continent and country suggest
 * fields plus a state text field. The presenter drives it: it calls showCreate or showEdit to
 * switch modes, toggles the country and state fields, and reads their values through the getters.
 * The Save and Cancel buttons fire SaveEvent and CancelEvent, which carry no data.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.geography;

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

public class GeographyView extends BaseViewImpl implements
		GeographyPresenter.GeographyView {

	private static GeographyViewBinder uiBinder = GWT
			.create(GeographyViewBinder.class);

	@UiTemplate("Geography.ui.xml")
	interface GeographyViewBinder extends UiBinder<Widget, GeographyView> {
	}

	@UiField
	HTMLPanel page;

	@UiField
	Label pageTitle;
	
	@UiField
	FlowPanel errorPanel;
	
	@UiField
	FlowPanel mainContent;
	
	@UiField
	SubPanel geographyList;
	
	@UiField
	HTMLPanel editCreateGeography;
	@UiField
	Label createTitle;
	@UiField
	FlowPanel createTitlePanel;
	
	@UiField
	CrudEntitySuggestField continentField;
	@UiField
	CrudEntitySuggestField countryField;
	@UiField
	TextField stateField;
	
	@UiField
	Button saveButton;
	
	@UiField
	Button cancelButton;
	
	public GeographyView() {
		// Fills every @UiField, so no other method may run before this.
		initWidget(uiBinder.createAndBindUi(this));
	}

	@Override
	public void init() {
		// Routes the base class's messages into errorPanel.
		setBaseMessagePanel(errorPanel);
		cancelButton.setText("Cancel");
	}

	@Override
	public void setTitle(String title) {
		// For example setTitle("Countries") shows "Administration - Geography - Countries".
		pageTitle.setText("Administration - Geography - " + title);
	}

	@Override
	public void setListWidget(IsWidget widget) {
		// Adds to the panel without removing earlier widgets, so removeListWidget must run first
		// to swap lists.
		geographyList.add(widget.asWidget());
	}
	
	@Override
	public void removeListWidget() {
		geographyList.clear();
	}

	@Override
	public void clear() {
		// Resets all three inputs, re-enables Save after showView disabled it, and removes shown
		// errors.
		continentField.clearValue();
		countryField.resetValue();
		stateField.setText("");
		saveButton.setEnabled(true);
		clearErrors();
	}

	@Override
	public void showEdit() {
		// Edit mode hides the list and the create heading and shows Cancel.
		createTitlePanel.setVisible(false);
		cancelButton.setVisible(true);
		saveButton.setText("Save");
		geographyList.setVisible(false);
	}
	
	@Override
	public void showCreate(){
		// Clears first, so switching to create mode drops any entered values; it also makes both
		// suggest fields editable again.
		clear();
		createTitlePanel.setVisible(true);
		cancelButton.setVisible(false);
		saveButton.setText("Create");
		geographyList.setVisible(true);
		continentField.setReadOnly(false);
		countryField.setReadOnly(false);
	}
	


	@Override
	public void setCountryFieldVisibility(boolean visibility) {
		countryField.setVisible(visibility);
	}

	
	@Override
	public void setStateFieldVisibility(boolean visibility) {
		stateField.setVisible(visibility);
	}
	
	
	
	@UiHandler("saveButton")
	void handleSaveButtonClick(ClickEvent event) {
		fireEvent(new SaveEvent());
	}

	@UiHandler("cancelButton")
	void handleCancelButtonClick(ClickEvent event) {
		fireEvent(new CancelEvent());
	}

	@Override
	public void showView() {
		// Save stays disabled until clear() runs.
		saveButton.setEnabled(false);
	}

	@Override
	public CrudEntitySuggestField getContinentField() {
		return continentField;
	}

	@Override
	public CrudEntitySuggestField getCountryField() {
		return countryField;
	}

	@Override
	public TextField getStateField() {
		return stateField;
	}

	@Override
	protected void hideMainContent() {
		mainContent.setVisible(false);
	}

}
