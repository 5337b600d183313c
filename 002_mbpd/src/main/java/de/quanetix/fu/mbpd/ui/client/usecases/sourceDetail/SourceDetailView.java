/*
 * Implements the source detail screen from the SourceDetail.ui.xml template: the binder fills the
 * @UiField widgets, the save and cancel buttons fire SaveEvent and CancelEvent on this widget, and
 * the presenter drives the rest through showCreate, showEdit, clear and the list panel methods.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.sourceDetail;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.domainmodel.entities.SourceCategory;
import de.quanetix.fu.mbpd.ui.client.usecases.events.CancelEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.SaveEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseViewImpl;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.ListBoxField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SubPanel;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;

public class SourceDetailView extends BaseViewImpl implements
		SourceDetailPresenter.SourceDetailView {

	@UiTemplate("SourceDetail.ui.xml")
	interface SourceDetailViewBinder extends UiBinder<Widget, SourceDetailView> {
	}

	private static SourceDetailViewBinder uiBinder = GWT
			.create(SourceDetailViewBinder.class);

	/**
	 * Field names must match the ui:field names in the template, and the fields cannot be private
	 * for the binder to set them.
	 */
	@UiField
	HTMLPanel page;
	@UiField
	Label pageTitle;
	@UiField
	FlowPanel errorPanel;
	@UiField
	FlowPanel mainContent;
	@UiField
	SubPanel entityList;
	@UiField
	HTMLPanel editCreateEntity;
	@UiField
	Label createTitle;
	@UiField
	FlowPanel createTitlePanel;
	@UiField
	TextField entityNameField;

  @UiField
  ListBoxField<SourceCategory> sourceCategoryField;

	@UiField
	Button saveButton;
	@UiField
	Button cancelButton;

	public SourceDetailView() {
		initWidget(uiBinder.createAndBindUi(this));
	}

	public void init() {
		// Registers errorPanel as the base view's message panel; the presenter calls this from its
		// own init.
		setBaseMessagePanel(errorPanel);
		cancelButton.setText("Cancel");
	}

	public void setTitle(String title) {
		pageTitle.setText("Administration - Key Entity - " + title);
	}

	public void setListWidget(IsWidget widget) {
		entityList.add(widget.asWidget());
	}

	/**
	 * Removes every widget in the list panel, including any previous table.
	 */
	public void removeListWidget() {
		entityList.clear();
	}

	public void clear() {
		entityNameField.resetValue();
    sourceCategoryField.resetValue();
		clearErrors();
	}

	/**
	 * Edit mode hides the create heading and the list and shows Cancel; showCreate reverses each
	 * of these and also clears the form.
	 */
	public void showEdit() {
		createTitlePanel.setVisible(false);
		cancelButton.setVisible(true);
		saveButton.setText("Save");
		entityList.setVisible(false);
	}

	public void showCreate() {
		clear();
		createTitlePanel.setVisible(true);
		cancelButton.setVisible(false);
		saveButton.setText("Create");
		entityList.setVisible(true);
	}

	public TextField getEntityNameField() {
		return entityNameField;
	}

	@UiHandler("saveButton")
	void handleSaveButtonClick(ClickEvent event) {
		// Fired on this widget itself; the presenter's handlers are registered through
		// asWidget().addHandler.
		fireEvent(new SaveEvent());
	}

	@UiHandler("cancelButton")
	void handleCancelButtonClick(ClickEvent event) {
		fireEvent(new CancelEvent());
	}

	/**
	 * Left empty: nothing extra is done when the view is shown.
	 */
	@Override
	public void showView() {
	}

	@Override
	protected void hideMainContent() {
		mainContent.setVisible(false);
	}

  @Override
  public ListBoxField<SourceCategory> getSourceCategoryField() {
    return sourceCategoryField;
  }
}
