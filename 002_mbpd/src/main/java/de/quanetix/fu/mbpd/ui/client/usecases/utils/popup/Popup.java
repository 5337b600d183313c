/*
 * Composite whose UiBinder layout holds a message area, a content panel and a button bar; the
 * HasWidgets calls add, clear, iterator and remove all act on the content panel.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils.popup;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

public class Popup extends Composite implements IsWidget, HasWidgets {

	interface PopupUiBinder extends UiBinder<Widget, Popup> {
	}

	private static PopupUiBinder uiBinder = GWT.create(PopupUiBinder.class);

	@UiField
	HTML messagesPanel;

	@UiField
	Panel content;

	@UiField
	Button confirmButton;

	@UiField
	Button cancelButton;

	@UiField
	FlowPanel buttons;

	public Popup() {
		initWidget(uiBinder.createAndBindUi(this));
	}

	public void add(Widget w) {
		content.add(w);
		// Adding a widget also makes the whole composite visible, while clear and remove leave
		// visibility unchanged.
		setVisible(true);
	}

	public void clear() {
		content.clear();
	}

	public Iterator<Widget> iterator() {
		return content.iterator();
	}

	public boolean remove(Widget w) {
		return content.remove(w);
	}

	/**
	 * Hides the entire button bar, confirm and cancel together; nothing in this class shows it
	 * again.
	 */
	public void hideButtons() {
		buttons.setVisible(false);
	}
}
