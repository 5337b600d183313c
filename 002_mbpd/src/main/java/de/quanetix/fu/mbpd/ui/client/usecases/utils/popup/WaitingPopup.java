/*
 * A popup with no buttons that shows a text while something loads. The superclass constructor
 * binds the UiBinder content, and with it the text label and button panel, before this constructor
 * sets the title, the text and hides the buttons. showLoading(true) shows it with the title
 * "Waiting...", and showLoading(false) hides it.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils.popup;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

/**
 * Popup ohne Buttons, das während des Ladens angezeigt wird.
 */
public class WaitingPopup extends PopupBase {

	interface WaitingPopupUiBinder extends UiBinder<Widget, WaitingPopup> {
	}

	private static WaitingPopupUiBinder uiBinder = GWT
			.create(WaitingPopupUiBinder.class);

	@Override
	protected Widget getWidget() {
		return uiBinder.createAndBindUi(this);
	}

	public WaitingPopup(String text, String title) {
		setTitle(title);
		setText(text);
		hideButtons();
	}
	
	@UiField
	Label text;
	
	public void setText(String text) {
		this.text.setText(text);
	}
	
	public void showLoading(boolean show) {
		if (show) {
			center();
			// All button labels are null, so both buttons are hidden.
			doCreateDialog("Waiting...", null, null, null, null);
		} else {
			// Closes the dialog and also clears errors and the message panel.
			stopWorking(true);			
		}
	}
}
