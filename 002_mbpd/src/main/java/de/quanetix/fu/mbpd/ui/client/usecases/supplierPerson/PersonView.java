/*
 * UiBinder widget from Person.ui.xml that implements the presenter's view interface. The save and
 * cancel buttons fire SaveEvent and CancelEvent on this widget for the presenter to handle.
 * showCreate() and showEdit() switch between the list with a create form and the edit form.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.supplierPerson;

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
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;

public class PersonView extends BaseViewImpl implements
        PersonPresenter.PersonView
{

    /**
     * GWT.create builds the binder once, and all instances of this view share it.
     */
    private static PersonViewBinder uiBinder = GWT
            .create(PersonViewBinder.class);

    /**
     * Binder for PersonView.
     */
    @UiTemplate("Person.ui.xml")
    interface PersonViewBinder extends UiBinder<Widget, PersonView>
    {
    }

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
    CrudEntitySuggestField supplierInstitutionField;

    @UiField
    Button saveButton;

    @UiField
    Button cancelButton;

    /**
     * Constructor for PersonView.
     */

    public PersonView()
    {
        // The @UiField widgets are usable only after this binding call.
        this.initWidget(PersonView.uiBinder.createAndBindUi(this));
    }

    @Override
    public void init()
    {
        // Registers errorPanel with the base view as the panel for messages.
        this.setBaseMessagePanel(this.errorPanel);
        this.cancelButton.setText("Cancel");
    }

    @Override
    public void setTitle(final String title)
    {
        // For example, setTitle("Persons") shows "Administration - Key Entity - Persons".
        this.pageTitle.setText("Administration - Key Entity - " + title);
    }

    @Override
    public void setListWidget(final IsWidget widget)
    {
        // Appends the widget. The presenter calls removeListWidget() first, so only one table is
        // shown.
        this.entityList.add(widget.asWidget());
    }

    @Override
    public void removeListWidget()
    {
        this.entityList.clear();
    }

    @Override
    public void clear()
    {
        // Empties both inputs and enables the save button again, undoing showView().
        this.entityNameField.setText("");
        this.supplierInstitutionField.resetValue();
        this.saveButton.setEnabled(true);
        this.clearErrors();
    }

    @Override
    public void showEdit()
    {
        // Edit mode hides the create title and the list, shows cancel and labels the save button
        // "Edit".
        this.createTitlePanel.setVisible(false);
        this.cancelButton.setVisible(true);
        this.saveButton.setText("Edit");
        this.entityList.setVisible(false);
        this.clearErrors();
    }

    @Override
    public void showCreate()
    {
        // Clears the form first, then makes the institution field writable again after edit mode
        // had locked it.
        this.clear();
        this.createTitlePanel.setVisible(true);
        this.cancelButton.setVisible(false);
        this.saveButton.setText("Create");
        this.entityList.setVisible(true);
        this.supplierInstitutionField.setReadOnly(false);
        this.supplierInstitutionField.resetValue();

    }

    @Override
    public TextField getEntityNameField()
    {
        return this.entityNameField;
    }

    @UiHandler(value =
        {"saveButton" })
    void handleSaveButtonClick(final ClickEvent event)
    {
        // The presenter listens for SaveEvent on this view's widget; the cancel button does the
        // same with CancelEvent.
        this.fireEvent(new SaveEvent());
    }

    @UiHandler(value =
        {"cancelButton" })
    void handleCancelButtonClick(final ClickEvent event)
    {
        this.fireEvent(new CancelEvent());
    }

    @Override
    public void showView()
    {
        // Only disables saving; the presenter calls it when institution suggestions fail to load.
        this.saveButton.setEnabled(false);
    }

    @Override
    public CrudEntitySuggestField getSupplierInstitutionField()
    {
        return supplierInstitutionField;
    }

    @Override
    protected void hideMainContent()
    {
        // Hides only the mainContent panel.
        this.mainContent.setVisible(false);
    }
}
