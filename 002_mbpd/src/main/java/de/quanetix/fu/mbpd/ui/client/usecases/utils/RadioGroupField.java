/*
 * Group of radio buttons, one per string value, held in a FlowPanel that serves as the field's
 * input element. The selected value is identified by button text. setValue checks the button whose
 * text equals the value and unchecks the rest. getValue returns the first checked text, or null.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;
import java.util.List;

public class RadioGroupField extends Field{
	
	/**
	 * Shared by all instances and incremented per button, so each button gets its own group name.
	 * One-of-many selection comes from the change handler calling setValue.
	 */
	private static int COUNTER = 0;
	private static final String GROUP = "radioGroup";
	
	public RadioGroupField() {
		super();
		FlowPanel radioPanel = new FlowPanel();
		add(radioPanel, true);
	}
	private FlowPanel getPanel(){
		return (FlowPanel)getInputElement();
	}
	public void setAcceptableValues(List<String> values){
		getPanel().clear();
		for (final String value : values){
			RadioButton rb = new RadioButton(GROUP + COUNTER, value);
			rb.setTitle(value);
			rb.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
				public void onValueChange(ValueChangeEvent<Boolean> event) {
					setAsChanged(true);
					setValue(value);
				}
			});
			getPanel().add(rb);
			COUNTER++;
		}
	}
	public void setValue(String value){
		Iterator<Widget> ite = getPanel().iterator();
		while (ite.hasNext()) {
			RadioButton rb = (RadioButton) ite.next();
			if(rb.getText().equals(value)){
				rb.setValue(true);
			} else {
				rb.setValue(false);
			}
		}
	}
	public String getValue(){
		Iterator<Widget> ite = getPanel().iterator();
		while (ite.hasNext()) {
			RadioButton rb = (RadioButton) ite.next();
			if(rb.getValue()){
				return rb.getText();
			}
		}
		// Reached when no button is checked, e.g. after resetValue.
		return null;
	}
	@Override
	public void resetValue() {
		super.resetValue();
		Iterator<Widget> ite = getPanel().iterator();
		while (ite.hasNext()) {
			RadioButton rb = (RadioButton) ite.next();
			rb.setValue(false);
		}
		setAsChanged(false);
	}
}
