/*
 * Drop-down field over a ValueListBox that marks itself changed on selection and can be reset to a
 * default. The renderer shows null as a placeholder (nonValueItemText, or "Please Choose: " when
 * that is empty) and shows other values through toString. setAcceptableValues decides whether a
 * null entry heads the list. Required lists have no null entry and preselect their first value.
 * Optional lists start with null and use it as the default.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.user.client.ui.ValueListBox;

import java.util.ArrayList;
import java.util.List;

public class ListBoxField<T> extends Field {

	private ValueListBox<T> list;
	private boolean requiered = false;
	private T defaultValue;
	private String nonValueItemText = "";
	
	public ListBoxField(){
		createListBox(new AbstractRenderer<T>() {
			public String render(T obj) {
				if (obj == null) {
					if (nonValueItemText.isEmpty()) {
						return "Please Choose: ";
					} else {
						return nonValueItemText;
					}
				} else {
					return obj.toString();
				}
			}
		});
		setReadOnly(false);
	}
	/**
	 * Builds a new list box with the given renderer and marks the field changed on any value
	 * change. setCustomRenderer calls this again after removing the old input element.
	 */
	private void createListBox(AbstractRenderer<T> renderer){
		list = new ValueListBox<T>(renderer);
		list.addValueChangeHandler(new ValueChangeHandler<T>() {
			public void onValueChange(ValueChangeEvent<T> event) {
				setAsChanged(true);
			}
		});
		add(list);
		add(readonlyLabel);
	}
	

	public void setCustomRenderer(AbstractRenderer<T> renderer){
		removeInputElement();
		createListBox(renderer);
	}
	
	/**
	 * Set acceptable values.
	 * 
	 * @param values
	 *            the new acceptable values
	 * @param requiered
	 *            if a value must be selected
	 */
	public void setAcceptableValues(List<T> values, boolean requiered) {
		// The flag is stored before delegating because setAcceptableValues reads it through
		// isRequiered.
		this.requiered = requiered;
		setAcceptableValues(values);
	}

	/**
	 * Sets the no value item text.
	 * 
	 * @param nonValueItemText
	 *            the new no value item text
	 */
	public void setNonValueItemText(String nonValueItemText) {
		this.nonValueItemText = nonValueItemText;
	}

	/**
	 * Sets the acceptable values. If no value is required, an empty entry is
	 * added first.
	 * 
	 * @param values
	 *            the new acceptable values
	 */
	public void setAcceptableValues(List<T> values) {
		List<T> list = new ArrayList<T>();
		if (isRequiered()) {
			if (values != null && !values.isEmpty()) {
				defaultValue = values.get(0);
				setValue(defaultValue);
			}
		} else {
			defaultValue = null;
			// This null entry is drawn as the placeholder and is what resetValue restores.
			list.add(defaultValue);
		}
		list.addAll(values);
		getListBox().setAcceptableValues(list);
	}

	public T getValue() {
		return getListBox().getValue();
	}

	public void setValue(T value) {
		// Keeps the field's text in step with the selection, using an empty string for null.
		super.setText(value != null ? value.toString() : "");
		getListBox().setValue(value);
	}

	private ValueListBox<T> getListBox() {
		return getInputElement();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ValueListBox<T> getInputElement() {
		return (ValueListBox<T>) super.getInputElement();
	}

	@Override
	public void resetValue() {
		super.resetValue();
		// Restores the default chosen by setAcceptableValues or setDefaultValue, then clears the
		// changed flag.
		setValue(defaultValue);
		setAsChanged(false);
	}

	public boolean isRequiered() {
		return requiered;
	}
	
	public void setDefaultValue(T value){
		defaultValue = value;
		setValue(defaultValue);
	}
	
	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		list.setVisible(!readOnly);
	}
}
