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
 * Titled container whose visibility follows its content: it shows when a widget is added and hides
 * when cleared.
 */
public class SubPanel extends Composite implements IsWidget, HasWidgets, HasText{

	private static SubPanelUiBinder uiBinder = GWT
			.create(SubPanelUiBinder.class);

	interface SubPanelUiBinder extends UiBinder<Widget, SubPanel> {
	}

	/**
	 * Instantiates a new sub panel.
	 */
	public SubPanel(){
		// The binder fills the UiField members, so they are null until this call has run.
		initWidget(uiBinder.createAndBindUi(this));
	}

	/**
	 * Instantiates a new sub panel.
	 * 
	 * @param extraStyle
	 *            the extra style name
	 */
	public SubPanel(String extraStyle){
		this();
		addStyleName(extraStyle);
	}

	/**
	 * Sets the text.
	 * 
	 * @param text
	 *            the new text
	 */
	public void setText(String text){
		headline.setText(text);
	}


	/* (non-Javadoc)
	 * @see com.google.gwt.user.client.ui.HasText#getText()
	 */
	public String getText(){
		return headline.getText();
	}


	@UiField
	FlowPanel content;
	
	@UiField
	Label headline;
	
	@UiField
	Panel headlinePanel;
	
	/* (non-Javadoc)
	 * @see com.google.gwt.user.client.ui.HasWidgets#add(com.google.gwt.user.client.ui.Widget)
	 */
	public void add(Widget w){
		content.add(w);
		// Adding content always makes the panel visible, even if it was hidden before.
		setVisible(true);
	}
	
	/**
	 * Sets the additional style name.
	 * 
	 * @param style
	 *            the new additional style name
	 */
	public void setAdditionalStyleName(String style){
		addStyleName(style);
	}

	/* (non-Javadoc)
	 * @see com.google.gwt.user.client.ui.HasWidgets#clear()
	 */
	public void clear(){
		content.clear();
		// An emptied panel hides itself completely, headline included.
		setVisible(false);
	}

	/**
	 * Iterator.
	 * 
	 * @return iterator<Widget>
	 */
	public Iterator<Widget> iterator(){
		return content.iterator();
	}

	public boolean remove(Widget w){
		// Removing the last widget does not hide the panel; only clear does.
		return content.remove(w);
	}

	public void setHeadline(String text){
		headline.setText(text);
		// A null or empty headline hides the headline bar; a non-empty one adds the panelstyle
		// class, which is never taken away again.
		headlinePanel.setVisible(text != null && text.length() > 0);
		if(text != null && text.length() > 0) {
			addStyleName("panelstyle");
		}
	}

	/**
	 * Sets the show headline.
	 * 
	 * @param visible
	 *            the new show headline
	 */
	public void setShowHeadline(boolean visible){
		headlinePanel.setVisible(visible);
	}
}
