package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.datepicker.client.DateBox;

import java.util.Date;

/**
 * 
 * A Field with a calendar picker.
 * 
 * <br />
 * <code>setRequired(boolean)</code>, <code>setReadOnly(boolean)</code> and others
 * works out of the box for this.
 * 
 *
 */
public class DateField extends Field {
	/**
	 * Date box
	 */
	private DateBox dateBox;
	/**
	 * Format of the date
	 */
	private String dateFormat;
	
	/**
	 * Constructor of DateField, sets date pattern to yyyy-MM-dd
	 */
	public DateField() {
		// Pattern letters follow DateTimeFormat; for example, the 5th of March 2024 shows as
		// 2024-03-05.
		this("yyyy-MM-dd");
	}

	/**
	 * Constructor of DateField with given date pattern string
	 */
	public DateField(String dateFormat) {
		this.dateFormat = dateFormat;
		DateTimeFormat format = DateTimeFormat.getFormat(dateFormat);
		dateBox = new DateBox();
		dateBox.setFormat(new DateBox.DefaultFormat(format));
		// Typed text fires this; setValue does not mark the field changed.
		dateBox.getTextBox().addValueChangeHandler(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				setAsChanged(true);
			}
		});
		// A date picked in the calendar popup fires only on the DateBox.
		dateBox.addValueChangeHandler(new ValueChangeHandler<Date>() {
			@Override
			public void onValueChange(ValueChangeEvent<Date> event) {
				setAsChanged(true);
			}
		});
		
		// The DateBox is the first widget added, so it becomes the input element and its text box
		// gets the label binding.
		add(dateBox);
		add(readonlyLabel); // just to use the readonly mode of Field.java
		// setReadOnly(false) hides readonlyLabel, which the base constructor leaves visible.
		setRequired(false);
		setReadOnly(false);
	}
	
	/* (non-Javadoc)
	 * @see de.quanetix.fu.mbpd.ui.client.usecases.utils.Field#getInputElement()
	 */
	@Override
	public TextBox getInputElement() {
		return dateBox.getTextBox();
	}
	
	/* (non-Javadoc)
	 * @see de.quanetix.fu.mbpd.ui.client.usecases.utils.Field#resetValue()
	 */
	@Override
	public void resetValue() {
		super.resetValue();
		dateBox.setValue(null);
		setAsChanged(false);
	}
	
	/**
	 * Return value of DateField as Date.
	 */
	public Date getValue() {
		return dateBox.getValue();
	}
	
	/**
	 * Sets the date value and shows its formatted text in the read-only label.
	 * @param newDate
	 */
	public void setValue(Date newDate) {
		dateBox.setValue(newDate);
		readonlyLabel.setText(dateBox.getTextBox().getText());
	}

	/**
	 * @return the dateFormat
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * @param dateFormat the dateFormat to set
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		// The date already shown is not reformatted until it is set again.
		dateBox.setFormat(new DateBox.DefaultFormat(DateTimeFormat.getFormat(dateFormat)));
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// In read-only mode the whole DateBox is hidden, so only readonlyLabel shows, with the
		// date entered in the box.
		readonlyLabel.setText(dateBox.getTextBox().getText());
		dateBox.setVisible(!readOnly);
	}
	
}
