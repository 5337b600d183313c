package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Panel;

import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.WaitingPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base UiBinder view for most of the composite widgets in this application
 * 
 *
 */
public abstract class BaseWidgetImpl extends Composite implements BaseWidget {
	/**
	 * Root content panel of the view
	 */
	protected FlowPanel contentPanel = new FlowPanel();
	/**
	 * HTML-Holder for status messages in the header
	 */
	protected HTML messageHTML;
	/**
	 * Placeholder for the message panel, can be added in the header.
	 */
	protected FlowPanel messageBox;
	/**
	 * Error labels and highlighted fields
	 */
	protected List<Element> errorFields;
	/**
	 * Data loading popup.
	 * 
	 * @see WaitingPopup
	 */
	protected WaitingPopup waitingPopup = new WaitingPopup("Working...", "Please Wait...");

	/**
	 * Constructor
	 */
	public BaseWidgetImpl() {
		// messageBox is not attached here; subclasses place it with setBaseMessagePanel.
		contentPanel.setStyleName("contentPanel");
		
		messageHTML = new HTML();
		messageHTML.setStyleName("");
		messageHTML.setVisible(false);
		
		messageBox = new FlowPanel();
		messageBox.setStyleName("messageBox");
		messageBox.setVisible(false);
		messageBox.add(messageHTML);
	}

	/**
	 * Adds the message box to the given panel.
	 * 
	 * @param panel
	 */
	public void setBaseMessagePanel(Panel panel) {
		panel.add(messageBox);
	}
	
	/**
	 * Clear a message, if set one before
	 */
	private void clearMessage() {
		messageHTML.setVisible(false);
		messageBox.setVisible(false);
		messageHTML.setHTML("");
	}
	
	/**
	 * Set a message with css message-&lt;type&gt; e.g message-info
	 * @param text
	 * @param type
	 */
	public void setMessage(String text, MessageType type) {
		clearMessage();
		// For example, a type whose name is INFO gives the CSS class message-info.
		messageHTML.setStyleName("message-" + type.toString().toLowerCase());
		// The text is set as HTML, so markup in it is rendered.
		messageHTML.setHTML(text);
		messageHTML.setVisible(true);
		messageBox.setVisible(true);
	}
	
	/**
	 * Fill error fields. The keys of the error map are the element ids of the fields
	 * @param errors
	 */
	public void setErrors(Map<String, String> errors) {	
		// Errors add up across calls until clearErrors; keys are element ids.
		if (errorFields == null)
			errorFields = new ArrayList<Element>();
		
		for (String fieldName : errors.keySet()) {
			// Highlight the input field and remember it for clearErrors()
			Element element = Document.get().getElementById(fieldName).cast();
			if (element != null) {
				element.addClassName(Field.VALIDATION_ERROR_CLASS);
				errorFields.add(element);
			}
				
			// Every field id is expected to have a matching element whose id ends in _error;
			// Field.setDisplayId creates such ids.
			Element errorElement = Document.get().getElementById(fieldName + "_error").cast();
			if (errorElement != null) {
				errorElement.removeAttribute("disabled");
				errorElement.setInnerText(errors.get(fieldName));
			}
		}
	}
	
	/**
	 * Clear all saved errors and reset the field state
	 */
	public void clearErrors() {
		// Only fields highlighted through setErrors are reset; Field.setError state is untouched.
		if (errorFields != null) {
			for (Element element : errorFields) {
				element.removeClassName(Field.VALIDATION_ERROR_CLASS);
				Element errorElement = Document.get().getElementById(element.getId() + "_error").cast();
				if (errorElement != null) {
					errorElement.setAttribute("disabled", "");
					errorElement.setInnerText("");
				}
			}
			errorFields.clear();
		}
		clearMessage();
	}
	
	/**
	 * Stops loading popup, shown until server call is running.
	 */
	public void stopLoadingPopup() {
		waitingPopup.showLoading(false);
	}
	
	/**
	 * Starts loading popup, shown until server call is running.
	 */
	public void startLoadingPopup() {
		waitingPopup.showLoading(true);
	}
}
