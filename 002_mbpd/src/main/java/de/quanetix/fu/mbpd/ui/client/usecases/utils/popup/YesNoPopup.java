package de.quanetix.fu.mbpd.ui.client.usecases.utils.popup;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

/**
 * Implementierung für YesNo-Popups.
 */
public class YesNoPopup extends PopupBase {

	interface InfoPopupUiBinder extends UiBinder<Widget, YesNoPopup> {
	}

	private static InfoPopupUiBinder uiBinder = GWT
			.create(InfoPopupUiBinder.class);

	@Override
	protected Widget getWidget() {
		return uiBinder.createAndBindUi(this);
	}

	@UiField
	Label text;
	
	/**
	 * Erstellt das YesNo-Popup
	 * 
	 * @param title
	 *            Titel
	 * @param message
	 *            Nachricht im Body
	 * @param confirmButtonLabel
	 *            Beschriftung des Bestätigungsbuttons
	 * @param cancelButtonLabel
	 *            Beschriftung des Cancelbuttons
	 */
	public void createDialog(
			String title,
			String message,
			String confirmButtonLabel,
			String cancelButtonLabel) {
		// Cancel closes the dialog. Confirm acts only through a handler added with
		// addConfirmHandler. The title is treated as HTML.
		doCreateDialog(title,
				confirmButtonLabel, "imagebutton yes", cancelButtonLabel,
				"imagebutton no");
		// The message goes through a Label, so any markup in it is shown literally.
		text.setText(message);
	}
}
