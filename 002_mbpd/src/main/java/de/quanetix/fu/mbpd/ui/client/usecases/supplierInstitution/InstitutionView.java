/*
 * Provides the widget, bound from the Institution.ui.xml UiBinder template, that the presenter
 * drives through its view interface. The Save and Cancel buttons fire SaveEvent and CancelEvent on
 * this widget, where the presenter added its handlers through asWidget. showCreate shows the
 * create title and the list and hides Cancel. showEdit hides the title and the list and shows
 * Cancel. init must run before messages can appear, because it sets errorPanel as the message
 * panel.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.supplierInstitution;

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

import de.quanetix.fu.mbpd.ui.client.usecases.events.CancelEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.SaveEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseViewImpl;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SubPanel;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;

public class InstitutionView extends BaseViewImpl implements
    InstitutionPresenter.InstitutionView {

  @UiTemplate("Institution.ui.xml")
  interface InstitutionViewBinder extends
      UiBinder<Widget, InstitutionView> {
  }

  private static InstitutionViewBinder uiBinder = GWT
      .create(InstitutionViewBinder.class);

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
  Button saveButton;

  @UiField
  Button cancelButton;

  public InstitutionView() {
    // createAndBindUi fills every @UiField, so the fields are null until this line has run.
    initWidget(uiBinder.createAndBindUi(this));
  }

  @Override
  public void init() {
    setBaseMessagePanel(errorPanel);    
    cancelButton.setText("Cancel");    
  }

  @Override
  public void showView() {
    //empty
  }  
  
  @Override
  public void setTitle(String title) {
    pageTitle.setText("Administration - Key Entity - " + title);
  }

  @Override
  public void setListWidget(IsWidget widget) {
    entityList.add(widget.asWidget());
  }

  @Override
  public void removeListWidget() {
    entityList.clear();
  }

  @Override
  public void clear() {
    entityNameField.setText("");
    clearErrors();
  }

  @Override
  public void showEdit() {
    // Edit mode hides the list, so its edit and delete buttons cannot be clicked while this form
    // is open.
    createTitlePanel.setVisible(false);
    cancelButton.setVisible(true);
    saveButton.setText("Save");
    entityList.setVisible(false);
  }

  @Override
  public void showCreate() {
    clear();
    createTitlePanel.setVisible(true);
    cancelButton.setVisible(false);
    saveButton.setText("Create");
    entityList.setVisible(true);
  }

  @UiHandler("saveButton")
  void handleSaveButtonClick(ClickEvent event) {
    // Fired on this widget itself, it reaches the handlers the presenter added through
    // view.asWidget().addHandler.
    fireEvent(new SaveEvent());
  }

  @UiHandler("cancelButton")
  void handleCancelButtonClick(ClickEvent event) {
    fireEvent(new CancelEvent());
  }
  
  @Override
  public TextField getEntityNameField() {
    return entityNameField;
  }

  @Override
  protected void hideMainContent() {
    mainContent.setVisible(false);
  }

}
