package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.CheckBox;

/**
 * 
 * CheckBox Field with helpful methods, like <br />
 * <code>getValue()</code> and <code>setValue(boolean)</code>.
 * 
 *
 */
public class CheckBoxField extends Field {
	/**
	 * Constructor
	 */
	public CheckBoxField() {
		// Becomes the input element, so it receives the generated id and the label binding.
		CheckBox box = new CheckBox();
		box.setValue(false);
		box.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				// Only user changes fire this; setValue passes no fireEvents flag, so programmatic
				// changes leave hasChanged unchanged.
				setAsChanged(true);
			}
		});
		add(box, true);
	}

	/**
	 * Returns the current value of this CheckBox field.
	 * 
	 * @return value
	 */
	public boolean getValue() {
		// Unboxing throws if the CheckBox value is null.
		return getInputElement().getValue();
	}

	/**
	 * Sets the specified value at this field
	 */
	public void setValue(boolean value) {
		getInputElement().setValue(value);
	}
	
	@Override
	public CheckBox getInputElement() {
		return (CheckBox) super.getInputElement();
	}
	
	@Override
	public void resetValue() {
		super.resetValue();
		// Unlike DateField, hasChanged is not reset here.
		getInputElement().setValue(false);
	}
}
