/*
 * Builds the user administration widget from a UiBinder template and implements the presenter's
 * view interface. It gives the presenter its form fields and table. showCreate and showEdit switch
 * modes by toggling the title, the cancel button, the save button text and the list's visibility.
 * Clicks on save and cancel become SaveEvent and CancelEvent fired on this widget. initTable adds
 * four text columns, connects the table to the presenter's data provider and puts it in a scroll
 * panel.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.useradmin;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.ValueListBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.ListDataProvider;

import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.ui.client.usecases.events.CancelEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.EditEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.SaveEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseTable;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseViewImpl;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SubPanel;

import java.util.Arrays;

public class UserAdminView extends BaseViewImpl implements UserAdminPresenter.UserAdminView {

  @UiTemplate("UserAdmin.ui.xml")
  interface UserAdminViewBinder extends UiBinder<Widget, UserAdminView> {
  }

  private static UserAdminViewBinder uiBinder = GWT.create(UserAdminViewBinder.class);

  @UiField
  HTMLPanel page;

  @UiField
  FlowPanel errorPanel;

  @UiField
  FlowPanel mainContent;

  @UiField
  Label createTitle;
  @UiField
  FlowPanel createTitlePanel;
  @UiField
  TextBox userNameField;
  @UiField
  TextBox userFirstNameField;
  @UiField
  TextBox userLastNameField;
  @UiField
  PasswordTextBox userPasswordField;
  @UiField
  PasswordTextBox userPasswordConfirmField;
  /**
   * provided = true because the box is built here with its renderer, and it must exist before
   * createAndBindUi reads it.
   */
  @UiField(provided = true)
  ValueListBox<UserRole> userRoleField = new ValueListBox<>(
      new AbstractRenderer<UserRole>() {

        @Override
        public String render(final UserRole role) {
          return role.toString();
        }

      });

  @UiField
  Button saveButton;

  @UiField
  BaseTable<User> userTable;

  @UiField
  SubPanel userList;

  @UiField
  Button cancelButton;

  private TextColumn<User> usernameColumn;
  private TextColumn<User> firstNameColumn;
  private TextColumn<User> lastNameColumn;
  private TextColumn<User> userRoleColumn;

  public UserAdminView() {
    initWidget(uiBinder.createAndBindUi(this));
  }

  @Override
  public void setTableSize(final int size) {
    // Range from row 0 with length size, so every loaded row shows.
    userTable.setVisibleRange(0, size);
  }

  @Override
  public BaseTable<User> getUserTable() {
    return userTable;
  }

  @Override
  public void clear() {
    getUserFirstNameField().setText("");
    getUserLastNameField().setText("");
    getUserNameField().setText("");
    getUserPasswordConfirmField().setText("");
    getUserPasswordField().setText("");
    // Undoes the disabled attribute that edit sets when an admin opens their own account.
    getUserRoleField().getElement().removeAttribute("disabled");
  }

  /**
   * Also hides the user list while a user is being edited.
   */
  public void showEdit() {
    // hide createTitle and show cancelButton for edit
    createTitlePanel.setVisible(false);
    cancelButton.setVisible(true);
    saveButton.setText("Save");
    userList.setVisible(false);
  }

  /**
   * Clears the form and points the base message panel at errorPanel again.
   */
  public void showCreate() {
    clear();
    init();

    // show createTitle and hide cancelButton for create
    createTitlePanel.setVisible(true);
    cancelButton.setVisible(false);
    saveButton.setText("Create");
    userList.setVisible(true);
  }

  @Override
  public void init() {
    setBaseMessagePanel(errorPanel);
  }

  @Override
  public void initTable(final ListDataProvider<User> userDataProvider, final String username) {

    createColumns(username);

    userDataProvider.addDataDisplay(userTable);

    // Each column is inserted at index 0, so the final order is Role, Last Name, First Name,
    // Username.
    userTable.insertColumn(0, usernameColumn, "Username");
    userTable.insertColumn(0, firstNameColumn, "First Name");
    userTable.insertColumn(0, lastNameColumn, "Last Name");
    userTable.insertColumn(0, userRoleColumn, "Role");

    // This handler does nothing; the presenter adds its own EditEvent handler on the same table
    // widget.
    userTable.asWidget().addHandler(new EditEvent.EditEventHandler() {
      @Override
      public void handle(final EditEvent event) {
      }

    }, EditEvent.TYPE);

    userList.add(userTable);

    final ScrollPanel scrollPanel = new ScrollPanel();

    // A GWT widget added to a new parent leaves its old one, so the table ends up inside the
    // scroll panel.
    scrollPanel.add(userTable);

    scrollPanel.setHeight("500px");

    // Without a unit the browser ignores this width, so the table keeps the page's width.
    scrollPanel.setWidth("610");

    userList.add(scrollPanel);

    // Default role for a new user; all enum values are offered.
    userRoleField.setValue(UserRole.CONSUMER);
    userRoleField.setAcceptableValues(Arrays.asList(UserRole.values()));
  }

  @Override
  public void setEmptyTable(final String text) {
    // Sets the widget the table shows when it has no rows.
    final Label label = new Label();
    label.setText(text);
    final SimplePanel panel = new SimplePanel(label);
    userTable.setEmptyTableWidget(panel);
  }

  private void createColumns(final String username) {
    usernameColumn = new TextColumn<User>() {
      @Override
      public String getValue(final User user) {
        return user.getUsername();
      }
    };
    usernameColumn.setCellStyleNames("userColumn usernameColumn");

    firstNameColumn = new TextColumn<User>() {
      @Override
      public String getValue(final User user) {
        return user.getFirstName();
      }
    };
    firstNameColumn.setCellStyleNames("userColumn firstNameColumn");

    lastNameColumn = new TextColumn<User>() {
      @Override
      public String getValue(final User user) {
        return user.getLastName();
      }
    };
    lastNameColumn.setCellStyleNames("userColumn lastNameColumn");

    userRoleColumn = new TextColumn<User>() {
      @Override
      public String getValue(final User user) {
        // Every row must have a role, or toString throws a NullPointerException.
        return user.getRole().toString();
      }
    };
    userRoleColumn.setCellStyleNames("userColumn userRoleColumn");
  }

  @Override
  public TextBox getUserNameField() {
    return userNameField;
  }

  @Override
  public TextBox getUserFirstNameField() {
    return userFirstNameField;
  }

  @Override
  public TextBox getUserLastNameField() {
    return userLastNameField;
  }

  @Override
  public TextBox getUserPasswordField() {
    return userPasswordField;
  }

  @Override
  public TextBox getUserPasswordConfirmField() {
    return userPasswordConfirmField;
  }

  @Override
  public ValueListBox<UserRole> getUserRoleField() {
    return userRoleField;
  }

  @Override
  public SubPanel getUserList() {
    return userList;
  }

  @Override
  public void showView() {
  }

  @UiHandler("saveButton")
  void handleSaveButtonClick(final ClickEvent e) {
    // The presenter listens for this event through view.asWidget().
    fireEvent(new SaveEvent());
  }

  @UiHandler("cancelButton")
  void handleCancelButtonClick(final ClickEvent e) {
    fireEvent(new CancelEvent());
  }

  @Override
  protected void hideMainContent() {
    mainContent.setVisible(false);
  }

}
