/*
 * Text field backed by a SuggestBox whose suggestions come from a replaceable oracle, a
 * MultiWordSuggestOracle by default. setOracle swaps in a new box built on the given oracle and
 * carries over the current text, so getInputElement returns the new box. Edits mark the field
 * changed, and the text is mirrored into readonlyLabel for read-only display.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.MultiWordSuggestOracle;
import com.google.gwt.user.client.ui.SuggestBox;
import com.google.gwt.user.client.ui.SuggestOracle;

public class SuggestField extends Field implements HasText {
	private static final String SUGGEST_CSS_CLASS = "suggestbox";
	private SuggestBox box = new SuggestBox();

	public SuggestField() {
	    super();
	    // the oracle a SuggestBox gets by default
	    setOracle(new MultiWordSuggestOracle());
	    setReadOnly(false);
	}

	public SuggestField(SuggestOracle oracle) {
		super();
		setOracle(oracle);
		setReadOnly(false);
	}

	public void setOracle(SuggestOracle oracle) {
		String value = "";
		// Always true, since the field initializer creates a box. The old box is removed and its
		// trimmed text is kept.
		if (box != null) {
			remove(box);
			// save current value
			value = new String(getText());
		}
		
		box = new SuggestBox(oracle);
		box.addValueChangeHandler(new ValueChangeHandler<String>() {
			public void onValueChange(ValueChangeEvent<String> event) {
					setAsChanged(true);
			}
		});
		box.addStyleName(SUGGEST_CSS_CLASS);
		setText(value);
		add(box);
		add(readonlyLabel);
	}
	

	@Override
	public SuggestBox getInputElement() {
    	return box;
	}
    
	public SuggestOracle getOracle() {
		return box.getSuggestOracle();
	}
	
	/**
	 * Gets the text of the input element with leading and trailing
	 * whitespace removed.
	 * 
	 * @return the trimmed text, or an empty string if there is none.
	 */
	public String getText(){
		String text = box.getValue();
		if(text != null){
			return text.trim();
		}else{
			return "";
		}
	}
	
	@Override
	public void setText(String text) {
		box.setValue(text);
		readonlyLabel.setText(text);
	}


	@Override
	public void resetValue() {
		super.resetValue();
		// Clears both the box and the read-only label so the two stay in step.
		box.setValue("");
		readonlyLabel.setText("");
		 setAsChanged(false);
	}
	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		box.setVisible(!readOnly);
	}
}
