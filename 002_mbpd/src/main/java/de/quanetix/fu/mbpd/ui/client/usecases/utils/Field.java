package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.LabelElement;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Widget for creating forms. Add a widget as input element.
 * This widget takes the label and search in the dom tree for a ending element with one of the following tags:
 * <table>
 * 	<tr>
 *		<td>input</td>
 *	</tr>
 *  <tr>
 *		<td>select</td>
 *	</tr>
 *	<tr>
 *		<td>textarea</td>
 *	</tr>
 * </table>
 * This element is generated automatically a unique id and connected with the label.<br>
 * If a field is read-only, the text of the readonlyLabel will be shown.<br>
 * <br>
 * <b>GWT-Widgets as inputElement:</b><br>
 * Just add them with the add-Method. The first added element will be taken as input element bound to the label.<br>
 * <br>
 * 
 * In order to get CSS working correctly when using a topology like this:
 * <blockquote>
 * <pre>{@code 
 * <div class="blueBackground">
 * 		<form4:FormField labelName="Name" ID="myField" />
 * </div>
 * }</pre>
 * </blockquote> 
 * you have to add the some class to the stylesheet which breaks up the tree partially:
 * <blockquote>
 * <pre>
 * .f4wrapper *,
 * .f4wrapper input,
 * .f4wrapper textarea,
 * .f4wrapper select,
 * .f4wrapper select option  {
 *		display:revert;
 *		float: left; 
 * }
 * </pre>
 * </blockquote>
 * 
 * It is a good practice to avoid such conditions:
 * <blockquote>
 * <pre>{@code 
 * <div class="blueBackground">
 * 		<div class="label">Name</div>
 * 		<form4:FormFiel ID="myField"/>
 * </div>
 *  }</pre>
 * </blockquote>
 * 
 * And then using this style:
 * <blockquote>
 * <pre>
 * .blueBackground {
 * 		...
 * }
 * .blueBackground div.label {
 * 		...
 * }
 * .blueBackground div input {
 * 		...
 * }
 * </pre>
 * </blockquote>
 */
public class Field extends Composite implements HasWidgets {
	/**
	 * A counter for the elements bound to labels, used to build
	 * a unique id as label binding.
	 */
	private static int counter = 0;
	/**
	 * CSS class names for styling the field
	 */
	public static final String CSS_CLASS_WRAPPER = "f4wrapper";
	public static final String CSS_CLASS_ERROR = "errorField";
	public static final String CSS_CLASS_READONLY = "readOnly";
	public static final String VALIDATION_ERROR_CLASS = "validationError";
	/**
	 * A list of possible input elements where to search for, to bind the label to it
	 */
	private static final List<String> INPUT_TAGS = new ArrayList<String>(Arrays.asList("input", "select", "textarea"));
	/**
	 * Panel holder for all elements, containing htm elements and a field label with unique id
	 */
	private final FlowPanel panel;
	/**
	 * Label of the field, to set additional markers like bold-style or readonly-Markers.
	 */
	protected LabelElement label;
	/**
	 * For readonly field form;
	 */
	protected Label readonlyLabel = new Label();
	/**
	 * The widget bound to the label, used e.g. for adding event handlers
	 */
	private Widget inputElement;
	/**
	 * Holder for error messages
	 */
	private Label errorLabel = new Label();
	/**
	 * Current read-only state of this field
	 */
	protected boolean readOnly = false;
	/**
	 * Accounts the state of this field. Can be used after setAsChanged()
	 */
	private boolean hasChanged = false;
	/**
	 * Accounts if this field is required. This can be set automatically, if setRequired is called.
	 * The * behind the label.
	 */
	private boolean required = false;

	/**
	 * Construtor of Field-Widget. This is simply a div panel with a label and input elements as childs.
	 * 
	 */
	public Field() {
		panel = new FlowPanel();
		panel.addStyleName(Field.CSS_CLASS_WRAPPER);
		errorLabel.getElement().setAttribute("disabled", "");
		errorLabel.getElement().addClassName(Field.CSS_CLASS_ERROR);
		
		initWidget(panel);
		createLabel();
	}

	/**
	 * Gets called if element was added into page, used to add some elements
	 * after all other elements
	 */
	@Override
	protected void onAttach() {
		super.onAttach();
		// Each attach appends errorLabel again, so it is moved to the end after any widgets added
		// later. Adding a widget that is already present moves it rather than copying it.
		panel.add(errorLabel);
	}

	/**
	 * Creates a html new label element and add it to the panel
	 */
	protected void createLabel() {
		label = Document.get().createLabelElement();
		getElement().appendChild(label);
	}

	/**
	 * Adds the GWT-Widget to this FormField. If the inputElement is not set yet, this new
	 * widget will be bound to the label automatically. If the inputElement was already set,
	 * this will be only added to his wrapper. For a more detailed explanation just call the <code>add(w, true)</code>
	 * method directly.
	 */
	public void add(Widget w) {
		// The widget is added here and then again in add(w, boolean). The second add moves it; it
		// is not duplicated.
		panel.add(w);
		
		if (inputElement == null) {
			add(w, true);
		} else {
			add(w, false);
		}
	}
	
	/**
	 * Adds the GWT-Widget to this FormField.
	 * If <tt>isInputElement</tt> is true, the widget
	 * will be bound to the label. Otherwise this will be only added to this field.
	 * @see #setInputElement(Widget)
	 */
	public void add(Widget w, boolean isInputElement) {
		if (isInputElement) {
			inputElement = w;
			// Needs the label from the constructor; a subclass calling this before super()
			// finishes is not possible, so label is always set.
			checkElement(w.getElement());
		}

		panel.add(w);
	}

	/**
	 * Searches for the first INPUT_TAGS element, gives it a unique id (tag name and counter)
	 * and binds the label element of this widget to it
	 * 
	 * @param el
	 */
	private void checkElement(Element el) {
		String tagName = el.getTagName().toLowerCase();

		if (INPUT_TAGS.contains(tagName)) {
			// The counter is static, so ids like input0, input1 stay unique across all fields on
			// the page.
			el.setId(tagName + counter);
			label.setHtmlFor(el.getId());
			counter++;
		} else if (el.hasChildNodes()) {
			// Depth first: every matching descendant gets an id, and the label ends up bound to
			// the last one found.
			// Text nodes, such as a check box caption, have no tag name and are skipped.
			for (int i = 0; i < el.getChildCount(); i++)
				if (Element.is(el.getChild(i)))
					checkElement((Element) el.getChild(i));
		}
	}

	/**
	 * Clear the whole panel content. <b>To clear only 
	 * the value use resetValue()</b>
	 */
	@Override
	public void clear() {
		panel.clear();
	}

	/**
	 * Reset the read-only text to "" and clear the error
	 */
	public void resetValue() {
		setText("");
		clearError();
	}

	/**
	 * Return a iterator over all child widgets inside this wrapper
	 */
	@Override
	public Iterator<Widget> iterator() {
		return panel.iterator();
	}

	/**
	 * Removes the widget from this element
	 */
	@Override
	public boolean remove(Widget w) {
		return panel.remove(w);
	}

	/**
	 * Wrapper for remove(getInputElement())
	 * @see #remove(Widget)
	 * @see #getInputElement()
	 */
	public void removeInputElement() {
		remove(getInputElement());
	}

	/**
	 * Helper method, change HTMLElement with recursive calls
	 * 
	 * @see #setReadOnly(boolean)
	 * 
	 * @param el
	 */
	private void setReadOnly(Element el) {
		// Repeated on every recursive call; the result is the same each time.
		readonlyLabel.setVisible(readOnly);

		if (readOnly) {
			label.addClassName("readonly");
		} else {
			label.removeClassName("readonly");
		}
		if (el != null && el.getTagName() != null) {
			String tagName = el.getTagName().toLowerCase();

			// Label elements inside the input widget are skipped together with their children.
			if (!"label".equals(tagName.toLowerCase())) {
				if (INPUT_TAGS.contains(tagName)) {
					if (readOnly) {
						el.setAttribute("disabled", "");
						el.addClassName("readOnly");
					} else {
						el.removeAttribute("disabled");
						el.removeClassName("readOnly");
					}
				} else if (el.hasChildNodes()) {
					for (int i = 0; i < el.getChildCount(); i++) {
						setReadOnly((Element) el.getChild(i));
					}
				}
			}
		}
	}

	/**
	 * Sets the readonly-Mode to this entire Field. Add the attribute <tt>disabled</tt>
	 * to the inputelement if readOnly is set to true. Dependently if readOnly is true,
	 * the readonlyLabel is shown.
	 * @see #setReadOnly(Element)
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		readonlyLabel.setVisible(readOnly);

		if (inputElement != null) {
			setReadOnly(inputElement.getElement());
		}
	}

	/**
	 * Set LabelName to this form field
	 * @param value
	 */
	public void setLabelValue(String value) {
		// A required field's label ends with an asterisk, which setRequired adds or removes.
		if (required)
			value += "*";

		label.setTitle(value);
		label.setInnerText(value);
	}
	
	/**
	 * Returns the label text
	 * @return
	 */
	public String getLabelValue() {
		return label.getInnerText();
	}

	/**
	 * Return the ID of the root display html elements (wrapper)
	 * @return
	 */
	public String getDisplayId() {
		return panel.getElement().getId();
	}

	/**
	 * Set ID to the root display html element of this field (wrapper), used for error tooltip
	 * @param displayId
	 */
	public void setDisplayId(String displayId) {
		panel.getElement().setId(displayId);
		// The error label gets id <displayId>_error, which BaseWidgetImpl.setErrors and
		// clearErrors look up.
		errorLabel.getElement().setId(panel.getElement().getId() + "_error");
	}

	/**
	 * Gets the current the inputElement
	 * @see #setInputElement(Widget)
	 */
	protected Widget getInputElement() {
		return inputElement;
	}

	/**
	 * Sets the input element without binding the label to it.
	 * 
	 * @see #setEventHandler(EventHandler, GwtEvent.Type)
	 * @param w
	 */
	protected void setInputElement(Widget w) {
		// No id is assigned and the label is not bound, unlike add(w, true).
		inputElement = w;
	}

	/**
	 * Adds a handler of the given type to the inputElement, if set.
	 * 
	 * @param handler
	 * @param type
	 */
	public void setEventHandler(EventHandler handler, GwtEvent.Type<EventHandler> type) {
		if (inputElement != null)
			inputElement.addHandler(handler, type);
	}

	/**
	 * If this field has changed or not, return true or false depending on <i>setAsChanged(boolean changed)</i>.
	 * 
	 * @see #setAsChanged(boolean)
	 * @return
	 */
	public boolean hasChanged() {
		return hasChanged;
	}

	/**
	 * Marks the field as changed or unchanged.
	 * 
	 * @see #hasChanged()
	 * @param changed
	 */
	public void setAsChanged(boolean changed) {
		hasChanged = changed;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		if (required != this.required && label != null) {
			// Only a change of state adds the asterisk or removes it again.
			String text = label.getInnerText();
			label.setInnerText(required ? text + "*" : text.substring(0, text.length() - 1));
		}
		this.required = required;
	}
	
	public void setError(String text) {
		errorLabel.setText(text);
		errorLabel.getElement().removeAttribute("disabled");
		panel.addStyleName(Field.VALIDATION_ERROR_CLASS);
	}
	
	public void clearError() {
		errorLabel.setText("");
		errorLabel.getElement().setAttribute("disabled", "");
		panel.removeStyleName(Field.VALIDATION_ERROR_CLASS);
	}

	/**
	 * Set text of the read-only label
	 * 
	 * @param text
	 */
	protected void setText(String text) {
		readonlyLabel.setText(text);
	}

}
