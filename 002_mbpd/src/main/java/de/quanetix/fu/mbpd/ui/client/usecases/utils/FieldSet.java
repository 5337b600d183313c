/*
 * Groups widgets under an optional headline; the content, headline and headlinePanel fields come
 * from a UiBinder template bound in the constructor. Adding a widget makes the whole set visible,
 * and clearing it hides the set. The headline panel is shown only when setHeadline gets non-empty
 * text.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

/**
 * Widget for creating fieldsets with a headline and some content
 */
public class FieldSet extends Composite implements IsWidget, HasWidgets,
		HasText {
	/**
	 * Created once and shared by every FieldSet.
	 */
	private static FieldSetUiBinder uiBinder = GWT
			.create(FieldSetUiBinder.class);
	@UiField
	FlowPanel content;
	@UiField
	Label headline;
	@UiField
	Panel headlinePanel;

	public FieldSet() {
		// The @UiField members stay null until this returns, so no other method works before it.
		initWidget(uiBinder.createAndBindUi(this));
	}

	public FieldSet(String extraStyle) {
		this();
		addStyleName(extraStyle);
	}
	
	interface FieldSetUiBinder extends UiBinder<Widget, FieldSet> {
	}

	@Override
	public void add(Widget w) {
		content.add(w);
		// Shows the set again in case clear() hid it.
		setVisible(true);
	}

	public void setAdditionalStyleName(String style) {
		addStyleName(style);
	}

	@Override
	public void clear() {
		content.clear();
		// Hides the emptied set until the next add().
		setVisible(false);
	}

	@Override
	public Iterator<Widget> iterator() {
		return content.iterator();
	}

	@Override
	public boolean remove(Widget w) {
		return content.remove(w);
	}

	@Override
	public String getText() {
		return headline.getText();
	}

	@Override
	public void setText(String text) {
		// Changes only the text; unlike setHeadline, it leaves the headline panel's visibility as
		// it was.
		headline.setText(text);
	}

	public void setHeadline(String text) {
		headline.setText(text);
		// Null or "" hides the panel, while text such as "Details" shows it.
		headlinePanel.setVisible(text != null && text.length() > 0);
	}

	public void setShowHeadline(boolean visible) {
		headlinePanel.setVisible(visible);
	}
}
