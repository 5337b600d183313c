/*
 * Popup form for four level suggest fields, a medium suggest field, a checkbox and a text field,
 * built from a UiBinder template and exposed through getters. The two-argument constructor first
 * runs the no-argument one, which registers all seven inputs for change tracking, then sets
 * messages and applies the Configuration: level labels come from it with a " *" marker, and level
 * fields beyond getNumberOfLevels are removed from the layout. resetValues clears errors and every
 * field, removed ones included.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.popup;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.CheckBoxField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.PopupBase;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;
import de.quanetix.fu.mbpd.ui.shared.Configuration;

public class StorageDialogBox extends PopupBase {

	private static final Binder binder = GWT.create(Binder.class);

	@UiField CrudEntitySuggestField addStorageLevelOneField;
	@UiField CrudEntitySuggestField addStorageLevelTwoField;
	@UiField CrudEntitySuggestField addStorageLevelThreeField;
	@UiField CrudEntitySuggestField addStorageLevelFourField;
	@UiField CrudEntitySuggestField addStorageMediumField;
	@UiField CheckBoxField addStorageIsMainField;
	@UiField TextField addStorageConditionsField;

	public StorageDialogBox() {
		super();
		setOnChangeValueHandler(addStorageLevelOneField, addStorageLevelTwoField, addStorageLevelThreeField,
				addStorageMediumField, addStorageLevelFourField, addStorageIsMainField, addStorageConditionsField);
	}

	/**
	 * Chains to the no-argument constructor so change tracking is set up, like the other dialogs.
	 */
	public StorageDialogBox(Messages messages, Configuration configuration) {
		this();
		setMessages(messages);
		// Must follow this(), since it relabels and detaches fields that are only bound once the
		// base constructor has built the layout.
		initConfiguration(configuration);
	}

	public void doCreateDialog() {
		super.doCreateDialog(getMessages().popupTitleEditStorage(), getMessages().popupSaveButton(), "imagebutton save",
				getMessages().popupCancelButtonLabel(), "imagebutton cancel");
	}

	@Override
	protected Widget getWidget() {
		return binder.createAndBindUi(this);
	}

	public CrudEntitySuggestField getAddStorageLevelOneField() {
		return addStorageLevelOneField;
	}

	public CrudEntitySuggestField getAddStorageLevelTwoField() {
		return addStorageLevelTwoField;
	}

	public CrudEntitySuggestField getAddStorageLevelThreeField() {
		return addStorageLevelThreeField;
	}

	public CrudEntitySuggestField getAddStorageLevelFourField() {
		return addStorageLevelFourField;
	}

	public CrudEntitySuggestField getAddStorageMediumField() {
		return addStorageMediumField;
	}

	public CheckBoxField getAddStorageIsMainField() {
		return addStorageIsMainField;
	}

	public TextField getAddStorageConditionsField() {
		return addStorageConditionsField;
	}

	public void resetValues() {
		clearErrors();
		addStorageLevelOneField.clearValue();
		// Level one and the medium use clearValue, the other three levels resetValue; the calls
		// also run on level fields detached by initConfiguration, because the field references
		// remain.
		addStorageLevelTwoField.resetValue();
		addStorageLevelThreeField.resetValue();
		addStorageLevelFourField.resetValue();
		addStorageMediumField.clearValue();
		addStorageIsMainField.resetValue();
		addStorageConditionsField.resetValue();
	}

	private void initConfiguration(Configuration configuration) {
		// Appended to each shown level label; level one always gets it because it is never
		// removed.
		String requiredMarker = " *";
		addStorageLevelOneField.setLabelValue(configuration.getLevelOne() + requiredMarker);
		// Example: with getNumberOfLevels() returning 2, levels one and two get labels while three
		// and four are detached; 1, 0 or a negative count all leave only level one.
		if (configuration.getNumberOfLevels() >= 2) {
			addStorageLevelTwoField.setLabelValue(configuration.getLevelTwo() + requiredMarker);
		} else {
			addStorageLevelTwoField.removeFromParent();
		}
		if (configuration.getNumberOfLevels() >= 3) {
			addStorageLevelThreeField.setLabelValue(configuration.getLevelThree() + requiredMarker);
		} else {
			addStorageLevelThreeField.removeFromParent();
		}
		if (configuration.getNumberOfLevels() >= 4) {
			addStorageLevelFourField.setLabelValue(configuration.getLevelFour() + requiredMarker);
		} else {
			addStorageLevelFourField.removeFromParent();
		}
	}

	interface Binder extends UiBinder<Widget, StorageDialogBox> {
	}
}
