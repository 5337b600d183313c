package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;

public class TextField extends Field implements HasText {

	/**
	 * Instantiates a new text field with a TextBox as input element.
	 */
	public TextField() {
		this(new TextBox());
	}

	/**
	 * Accepts any TextBoxBase, so subclasses can supply a TextArea; the widget must be added
	 * before setReadOnly, which relies on getInputElement.
	 */
	public TextField(TextBoxBase widget) {
		super();
		
		widget.addValueChangeHandler(new ValueChangeHandler<String>() {
			public void onValueChange(ValueChangeEvent<String> event) {
				setAsChanged(true);
			}
		});
		
		super.add(widget);
		super.add(readonlyLabel);
		setReadOnly(false);
	}

	/**
	 * Gets the text of the input element with leading and trailing
	 * whitespace removed.
	 * 
	 * @return the trimmed text, or an empty string if there is none.
	 */
	public String getText(){
		String text = getTextbox().getText();
		if(text != null){
			return text.trim();
		}else{
			return "";
		}

	}

	/**
	 * Sets the text, e.g. for a readonly Textbox.
	 * 
	 * @param text
	 *            for the Textbox-Element
	 */
	public void setText(String text){
		// Updates the base field, which presumably sets the read-only label, as well as the input,
		// so both views show the same text.
		super.setText(text);
		getTextbox().setText(text);
	}

	@Override
	public void add(Widget w){
		// Further widgets are added with the same true flag used for the input element.
		super.add(w, true);
	}

	/**
	 * Gets the main input field
	 * 
	 * @return textbox
	 */
	public TextBoxBase getTextbox(){
		return (TextBoxBase) getInputElement();
	}


	@Override
	public void resetValue() {
		super.resetValue();
		setText("");
		 setAsChanged(false);
	}
	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		getTextbox().setVisible(!readOnly);
	}
}
