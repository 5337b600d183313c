/*
 * Presents the storage administration page bound from the Storage.ui.xml template: a message
 * panel, a list area, and a form with three suggest fields and one text field for the four levels,
 * labelled from Configuration. The presenter switches it between create mode, which clears the
 * form and shows the list, and edit mode, which hides the list and the create title and shows
 * Cancel. Save and Cancel clicks leave the view only as SaveEvent and CancelEvent.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.storage;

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
import de.quanetix.fu.mbpd.ui.shared.Configuration;

public class StorageView extends BaseViewImpl implements StoragePresenter.StorageView {

	/**
	 * GWT.create produces the binder implementation from the StorageViewBinder interface declared
	 * below.
	 */
	private static StorageViewBinder uiBinder = GWT.create(StorageViewBinder.class);

	@UiField
	HTMLPanel page;

	@UiField
	Label pageTitle;
	@UiField
	FlowPanel errorPanel;
	@UiField
	FlowPanel mainContent;
	@UiField
	SubPanel storageList;
	@UiField
	HTMLPanel editCreateStorage;
	@UiField
	Label createTitle;
	@UiField
	FlowPanel createTitlePanel;

	@UiField
	CrudEntitySuggestField levelOneField;
	@UiField
	CrudEntitySuggestField levelTwoField;
	@UiField
	CrudEntitySuggestField levelThreeField;
	@UiField
	TextField levelFourField;


	@UiField
	Button saveButton;
	@UiField
	Button cancelButton;

	public StorageView(Configuration configuration) {
		// Binding must come first: the @UiField widgets stay null until createAndBindUi fills
		// them, and initConfiguration writes labels into them.
		initWidget(uiBinder.createAndBindUi(this));
		initConfiguration(configuration);
	}

	@Override
	public void init() {
		setBaseMessagePanel(errorPanel);
		cancelButton.setText("Cancel");
	}

	@Override
	public void setTitle(String title) {
		pageTitle.setText("Administration - Storage - " + title);
	}

	@Override
	public void setListWidget(IsWidget widget) {
		// Adds without removing what is already there, so calling this twice without
		// removeListWidget in between stacks two lists.
		storageList.add(widget.asWidget());
	}

	@Override
	public void removeListWidget() {
		storageList.clear();
	}

	@Override
	public void clear() {
		// The first field is emptied with clearValue, while the other two suggest fields use
		// resetValue, a different method.
		levelOneField.clearValue();
		levelTwoField.resetValue();
		levelThreeField.resetValue();
		levelFourField.setText("");

		// Re-enables Save, which showView disables.
		saveButton.setEnabled(true);
		clearErrors();
	}

	@Override
	public void showEdit() {
		createTitlePanel.setVisible(false);

		cancelButton.setVisible(true);
		saveButton.setText("Save");

		storageList.setVisible(false);
	}

	@Override
	public void showCreate() {
		// Clearing first wipes any values left from a previous edit before the create form is
		// shown.
		clear();
		createTitlePanel.setVisible(true);
		cancelButton.setVisible(false);
		saveButton.setText("Create");

		storageList.setVisible(true);
        // Unlocks the three suggest fields; the level-four text field is not touched here.
        levelOneField.setReadOnly(false);
        levelTwoField.setReadOnly(false);
        levelThreeField.setReadOnly(false);
	}

    @Override
    public void setLevelTwoFieldVisibility(boolean visibility) {
        levelTwoField.setVisible(visibility);
    }

    @Override
    public void setLevelThreeFieldVisibility(boolean visibility) {
        levelThreeField.setVisible(visibility);
    }

    @Override
    public void setLevelFourFieldVisibility(boolean visibility) {
        levelFourField.setVisible(visibility);
    }

    @UiHandler("saveButton")
	void handleSaveButtonClick(ClickEvent e) {
		fireEvent(new SaveEvent());
	}

	@UiHandler("cancelButton")
	void handleCancelButtonClick(ClickEvent e) {
		fireEvent(new CancelEvent());
	}

	@Override
	public void showView() {
		// Save stays disabled until clear runs again, either directly or through showCreate.
		saveButton.setEnabled(false);
	}

	@UiTemplate("Storage.ui.xml")
	interface StorageViewBinder extends UiBinder<Widget, StorageView> {
	}

	@Override
	public CrudEntitySuggestField getLevelOneField() {
		return levelOneField;
	}

	@Override
	public CrudEntitySuggestField getLevelTwoField() {
		return levelTwoField;
	}

	@Override
	public CrudEntitySuggestField getLevelThreeField() {
		return levelThreeField;
	}

	@Override
	public TextField getLevelFourField() {
		return levelFourField;
	}

	@Override
	protected void hideMainContent() {
		mainContent.setVisible(false);
	}

	private void initConfiguration(Configuration configuration) {
		levelOneField.setLabelValue(configuration.getLevelOne());
		levelTwoField.setLabelValue(configuration.getLevelTwo());
		levelThreeField.setLabelValue(configuration.getLevelThree());
		levelFourField.setLabelValue(configuration.getLevelFour());
	}
}
