/*
 * Provides the PathoType admin form, built from a UiBinder template: the constructor binds the
 * widgets, and the mode methods switch between a create layout with the list shown and an edit
 * layout with the list hidden and the category locked. Button clicks become SaveEvent and
 * CancelEvent fired on this widget, where the presenter listens for them. clear resets both inputs
 * and re-enables saving, and showCreate always calls it first.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.pathoType;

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
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.ui.client.usecases.events.CancelEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.SaveEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseViewImpl;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SubPanel;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;

public class PathoTypeView extends BaseViewImpl implements PathoTypePresenter.PathoTypeView {

    @UiTemplate("PathoType.ui.xml")
    interface PathoTypeViewBinder extends UiBinder<Widget, PathoTypeView> {
    }

    private static PathoTypeViewBinder uiBinder = GWT
            .create(PathoTypeViewBinder.class);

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
    TextBox entityNameField;
    @UiField
    CrudEntitySuggestField pathoTypeCategoryField;
    @UiField
    Button saveButton;
    @UiField
    Button cancelButton;

    // -------------------------------------------------------------------------

    public PathoTypeView() {
        // Binding has to happen before any field is used, since createAndBindUi fills the @UiField
        // members.
        initWidget(uiBinder.createAndBindUi(this));
    }

    // -------------------------------------------------------------------------

    @Override
    public void init() {
        // Once this runs, messages from the base view go to errorPanel.
        setBaseMessagePanel(errorPanel);
        cancelButton.setText("Cancel");
    }

    @Override
    public void setTitle(final String entityName) {
        // For example, the entity name PathoType gives the title Administration - Key Entity -
        // PathoType.
        pageTitle.setText("Administration - Key Entity - " + entityName);
    }

    @Override
    public void setListWidget(final IsWidget widget) {
        // Adds rather than replaces, so callers empty the list first with removeListWidget.
        entityList.add(widget.asWidget());
    }

    @Override
    public void removeListWidget() {
        entityList.clear();
    }

    @Override
    public void clear() {
        entityNameField.setText("");
        pathoTypeCategoryField.resetValue();
        // Re-enabling save here undoes the disable done by showView.
        saveButton.setEnabled(true);
        clearErrors();
    }

    @Override
    public void showEdit() {
        createTitlePanel.setVisible(false);
        cancelButton.setVisible(true);
        saveButton.setText("Save");
        entityList.setVisible(false);
        // The category is locked for edits, because the presenter keeps the fetched category when
        // it saves.
        pathoTypeCategoryField.setReadOnly(true);

    }

    @Override
    public void showCreate() {
        // clear runs first, so entering create mode empties the form and removes errors.
        clear();
        createTitlePanel.setVisible(true);
        cancelButton.setVisible(false);
        saveButton.setText("Create");
        entityList.setVisible(true);
        pathoTypeCategoryField.setReadOnly(false);
    }

    @Override
    public TextBox getEntityNameField() {
        return entityNameField;
    }

    @UiHandler("saveButton")
    void handleSaveButtonClick(ClickEvent event) {
        // Fired on this widget itself; the presenter registers for it through view.asWidget().
        fireEvent(new SaveEvent());
    }

    @UiHandler("cancelButton")
    void handleCancelButtonClick(ClickEvent event) {
        fireEvent(new CancelEvent());
    }

    @Override
    public void showView() {
        // Only disables saving; clear, and so showCreate, turns it back on.
        saveButton.setEnabled(false);
    }

    @Override
    public CrudEntitySuggestField getPathoTypeCategoryField() {
        return pathoTypeCategoryField;
    }

    @Override
    protected void hideMainContent() {
        this.mainContent.setVisible(false);
    }
}
