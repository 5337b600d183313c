/*
 * Base for modal popups: each subclass supplies its bound content through getWidget, which is
 * wrapped in a glass-backed DialogBox, and the bound Popup gives the confirm and cancel buttons
 * and a message panel. Callers set up the dialog with doCreateDialog and handlers, bracket work
 * with startWorking and stopWorking or error, and report problems either as one HTML message or
 * per field through setErrors and clearErrors. Field errors are found in the page by element id,
 * and the marked elements are kept so clearErrors can undo them.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils.popup;

import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseWidget;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Basis für Popups
 */
public abstract class PopupBase extends FlowPanel implements BaseWidget {
	
	/**
	 * Focus is taken from the other button first, so only the confirm button holds it.
	 */
	public void setFocusToYes() {
		popup.cancelButton.setFocus(false);
		popup.confirmButton.setFocus(true);
	}
	
	public void setFocusToNo() {
		popup.confirmButton.setFocus(false);
		popup.cancelButton.setFocus(true);
	}

	public void hideButtons() {
		popup.hideButtons();
	}
	
	/**
	 * Field initializers run before this body, so dialog and the subclass widget already exist
	 * here; getWidget is called while PopupBase is still being built, before the subclass
	 * constructor body runs.
	 */
	public PopupBase() {
		dialog.add(widget);
		dialog.setGlassEnabled(true);
		dialog.setAnimationEnabled(false);
	}
	
	protected abstract Widget getWidget();

	private DialogBox dialog = new DialogBox();

	private Widget widget = getWidget();
	
	@UiField
	public Popup popup;

	private boolean isChanged;
	private Messages messages;
	private List<Element> errorFields;

	public void center() {
		dialog.center();
	}

	private HandlerRegistration saveHandler;

	/**
	 * Only one confirm handler is kept: a new one replaces the last. A null handler disables the
	 * button and leaves any earlier handler registered.
	 */
	public void addConfirmHandler(ClickHandler handler) {
		if (handler != null) {
			if (saveHandler != null) {
				saveHandler.removeHandler();
			}
			popup.confirmButton.setEnabled(true);
			saveHandler = popup.confirmButton.addClickHandler(handler);
		} else {
			popup.confirmButton.setEnabled(false);
		}
	}

	private void clearErrorMessages() {
		popup.messagesPanel.setVisible(false);
	}

	/**
	 * The panel is hidden first, so a null message just hides it.
	 */
	public void setErrorMessage(String msg) {
		clearErrorMessages();
		if (msg != null) {
			popup.messagesPanel.setHTML(msg);
			popup.messagesPanel.setStyleName("message error");
			popup.messagesPanel.setVisible(true);
		}
	}

	public void startWorking() {
		clearErrorMessages();
		popup.confirmButton.setEnabled(false);
	}

	/**
	 * Re-enables confirm and removes field marks and the message panel, undoing startWorking and
	 * any setErrors.
	 */
	public void stopWorking(boolean hidePopup) {
		if (hidePopup) {
			dialog.hide();
		}
		popup.confirmButton.setEnabled(true);
		clearErrors();
	}

	public void error(String errorMessage) {
		// stopWorking clears the messages, so the message is set after it.
		stopWorking(false);
		setErrorMessage(errorMessage);
	}

	protected void doCreateDialog(String title, String confirmButtonLabel,
			String confirmButtonStyle, String cancelButtonLabel,
			String cancelButtonStyle) {
		// The dialog is centred before its content and buttons are set.
		center();

		popup.messagesPanel.setVisible(false);

		if (title != null) {
			// The title is put in as HTML inside an h2 heading.
			dialog.setHTML("<h2>" + title + "</h2>");
		}

		if (confirmButtonLabel != null) {
			popup.confirmButton.setText(confirmButtonLabel);
			popup.confirmButton.setVisible(true);
			popup.confirmButton.setEnabled(true);
		} else {
			popup.confirmButton.setVisible(false);
		}

		if (cancelButtonLabel != null) {
			popup.cancelButton.setText(cancelButtonLabel);
			popup.cancelButton.setVisible(true);
			popup.cancelButton.setEnabled(true);
			// The cancel button closes the dialog through stopWorking(true), which also clears
			// errors.
			addCancelHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					stopWorking(true);
				}
			});
		} else {
			popup.cancelButton.setVisible(false);
		}
	}

	public void addCancelHandler(ClickHandler handler) {
		if (handler != null) {
			popup.cancelButton.setEnabled(true);
			popup.cancelButton.addClickHandler(handler);
		} else {
			popup.cancelButton.setEnabled(false);
		}
	}

	protected void setOnChangeValueHandler(Widget... widgets) {
		for (Widget widget : widgets) {
			widget.addHandler(new ValueChangeHandler<String>() {
				@Override
				public void onValueChange(ValueChangeEvent<String> event) {
					// isChanged is set true here and nowhere else in this class.
					isChanged = true;

				}
			}, ValueChangeEvent.getType());
		}
	}

	public boolean isChanged() {
		return isChanged;
	}

	/**
	 * @return the messages
	 */
	public Messages getMessages() {
		return messages;
	}

	public void setMessages(Messages messages) {
		this.messages = messages;
	}

	@Override
	public void setMessage(String text, MessageType type) {
		clearErrors();
		// TODO msg kann nicht "raten", welche art von meldung es ist, daraus
		// folgt, dass man verschiedene "boxen" markieren muss, abhängig von der
		// rückgabe der Message-Funktion
		setErrorMessage(text);

	}

	@Override
	public void setErrors(Map<String,String> errors) {
		// The list of marked fields is replaced on each call. For a key "name", the element with
		// id "name" gets the validationError class, and the element "name_error", if present,
		// loses disabled and shows the message.
		errorFields = new ArrayList<Element>();
		for (String fieldName : errors.keySet()) {
			Element element = Document.get().getElementById(fieldName).cast();
			if (element != null) {
				element.addClassName("validationError");
				errorFields.add(element);
				element = Document.get().getElementById(fieldName + "_error")
						.cast();
				if (element != null) {
					element.removeAttribute("disabled");
					element.setInnerText(errors.get(fieldName));
				}
			}
		}
	}

	@Override
	public void clearErrors() {
		if (errorFields != null) {
			Element errorElement;
			for (Element element : errorFields) {
				element.removeClassName("validationError");
				// The companion error element is found again from the marked element's id plus
				// "_error".
				errorElement = Document.get().getElementById(
						element.getId() + "_error").cast();
				if (errorElement != null) {
					errorElement.setInnerText("");
					errorElement.setAttribute("disabled", "");
				}
			}
			// The list is emptied, so a second call only hides the message panel.
			errorFields.clear();
		}
		clearErrorMessages();
	}
}
