/*
 * Text field whose input element is a multi-line TextArea, passed to TextField's constructor in
 * place of a single-line TextBox.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.user.client.ui.TextArea;

/**
 * Text field backed by a TextArea.
 * 
 */
public class TextAreaField extends TextField{

	public TextAreaField () {
		super(new TextArea());
	}
	
	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		getTextbox().setVisible(!readOnly);
	}
}
