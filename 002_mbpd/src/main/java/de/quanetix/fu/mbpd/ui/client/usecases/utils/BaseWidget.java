package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.user.client.ui.IsWidget;

import java.util.Map;

/**
 * Base widget
 * 
 *
 */
public interface BaseWidget extends IsWidget {
	
	/**
	 * Set a info or status message
	 * @param text
	 * @param messageType
	 */
	public void setMessage(String text, MessageType messageType);
	
	/**
	 * Set error message and shows the error icons in the view near the specific field(s).
	 * You need inject the errors maps into the correct fields, the string must be the label field id, not the row result name!
	 * @param fields
	 */
	public void setErrors(Map<String, String> fields);
	
	/**
	 * Removes error labels, messages and highlighted fields
	 */
	public void clearErrors();
	
}
