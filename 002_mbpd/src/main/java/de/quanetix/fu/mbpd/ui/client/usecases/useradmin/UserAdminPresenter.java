/*
 * Runs the user administration screen: it loads all users into a list shared with the view's table
 * and turns the view's save and cancel events and the table's edit and delete events into calls on
 * the async service. One User object is the form's working copy. getUserByFields copies the field
 * text into it, validate checks it with bean validation, and save sends it. The isEdit flag
 * decides whether a saved user replaces its table row or is appended. init must run before
 * getInstance, and the list is only loaded when initList is called for an authenticated user.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.useradmin;

import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.ValueListBox;
import com.google.gwt.validation.client.impl.Validation;
import com.google.gwt.view.client.ListDataProvider;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.ui.client.usecases.AbstractPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;
import de.quanetix.fu.mbpd.ui.client.usecases.events.CancelEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.EditEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.SaveEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseTable;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.CrudView;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SubPanel;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.YesNoPopup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

public class UserAdminPresenter extends AbstractPresenter<UserAdminPresenter.UserAdminView> {
  public static interface UserAdminView extends CrudView {
    void setTableSize(int size);

    void init();

    void setEmptyTable(String text);

    SubPanel getUserList();

    ValueListBox<UserRole> getUserRoleField();

    TextBox getUserPasswordConfirmField();

    TextBox getUserPasswordField();

    TextBox getUserLastNameField();

    TextBox getUserFirstNameField();

    TextBox getUserNameField();

    BaseTable<User> getUserTable();

    void initTable(ListDataProvider<User> userDataProvider, String username);
  }

  /**
   * Set by init; each call replaces the previous instance.
   */
  private static UserAdminPresenter singleton;

  public static void init(final UserAdminView view,
      final PresenterContext pc, final EventBus eventBus) {
    singleton = new UserAdminPresenter(view, pc, eventBus);
  }

  public static UserAdminPresenter getInstance() {
    // Fails instead of creating an instance, because construction needs the view, context and
    // event bus.
    if (singleton == null)
      throw new NullPointerException(UserAdminPresenter.class + " has not been initialized.");
    return singleton;
  }

  /**
   * Working copy of the form; replaced by a new User on cancel and after a successful save.
   */
  private User user = new User();
  /**
   * Backing list of userDataProvider, so changes reach the table after refresh(); stays null when
   * the user is not authenticated.
   */
  private List<User> userListData;
  private ListDataProvider<User> userDataProvider;
  private String username;
  /**
   * True from edit() until cancel or a successful save; it controls the password mask handling and
   * whether save replaces a row or appends one.
   */
  private boolean isEdit = false;
  private List<String> errorFields = new ArrayList<String>();
  /**
   * One popup is reused for every delete request.
   */
  private YesNoPopup yesnoPopup = new YesNoPopup();

  public UserAdminPresenter(final UserAdminView view,
      final PresenterContext pc, final EventBus eventBus) {
    super(view, pc, eventBus);

    view.showCreate();

    // Without authentication no provider, table or handlers are set up, and initList then does
    // nothing.
    if (this.userIsAuthenticated) {
      this.userDataProvider = new ListDataProvider<>();
      userListData = userDataProvider.getList();

      // the logged-in user, whose own role may not be changed
      this.username = pc.getCurrentUser().getUsername();
      view.initTable(userDataProvider, this.username);

      initEventHandler();
    }

  }

  @Override
  protected void setupRequiredRoles() {
    requiredRoles.add(UserRole.ADMINISTRATOR);
  }

  private void initEventHandler() {

    view.asWidget().addHandler(new SaveEvent.SaveEventHandler() {
      @Override
      public void handle(final SaveEvent event) {

        // Order matters: old errors are cleared, the fields are copied into user, and only a valid
        // user is passed to save.
        view.clearErrors();
        getUserByFields();

        if (validate())
          save();
      }
    }, SaveEvent.TYPE);

    view.asWidget().addHandler(new CancelEvent.CancelEventHandler() {
      @Override
      public void handle(final CancelEvent event) {

        view.clearErrors();
        user = new User();
        view.showCreate();
        isEdit = false;
        // Restores the same default role that initTable sets.
        view.getUserRoleField().setValue(UserRole.CONSUMER);

        // Removes the error class from the element with each recorded id, then empties the list.
        for (String fieldName: errorFields){
          Element el = Document.get().getElementById(fieldName).cast();
          el.removeClassName("validationError");
        }
        errorFields.clear();
      }
    }, CancelEvent.TYPE);

    view.getUserTable().asWidget().addHandler(new DeleteEvent.DeleteEventHandler() {
      @Override
      public void handle(final DeleteEvent event) {

        view.clearErrors();

        // A confirm and a cancel handler are added on each delete request. The new confirm handler
        // replaces the earlier one; the cancel handlers accumulate, and each only closes the popup.
        yesnoPopup.addConfirmHandler(new ClickHandler() {
          @Override
          public void onClick(final ClickEvent e) {
            yesnoPopup.stopWorking(true);
            // Deletes the row index carried by the event that opened the popup.
            delete(event.getIndex());
          }
        });
        yesnoPopup.addCancelHandler(new ClickHandler() {
          @Override
          public void onClick(final ClickEvent e) {
            yesnoPopup.stopWorking(true);
          }
        });
        yesnoPopup.createDialog(
            context.getMessages().deleteUserPopupTitle(),
            context.getMessages().deleteUserPopupText(),
            context.getMessages().deleteUserPopupConfirm(),
            context.getMessages().deleteUserPopupCancel());
        yesnoPopup.center();

      }

    }, DeleteEvent.TYPE);

    view.getUserTable().asWidget().addHandler(new EditEvent.EditEventHandler() {
      @Override
      public void handle(final EditEvent event) {
        view.clearErrors();

        edit(event.getIndex());
      }

    }, EditEvent.TYPE);
  }

  public void initList() {
    if (this.userIsAuthenticated) {
      view.clearErrors();
      loadUsers();
    }
  }

  private void loadUsers() {
    context.getAsyncService().listUsers(new AsyncCallback<Collection<User>>() {
      @Override
      public void onSuccess(final Collection<User> users) {

        // An empty result only sets the placeholder text; userListData is replaced only when at
        // least one user arrives.
        if (users.isEmpty())
          view.setEmptyTable("No users found");
        else {
          userListData.clear();
          for (final User user : users)
            userListData.add(user);

          // The visible range is widened to the full count, so all rows show without paging.
          view.setTableSize(userListData.size());

          userDataProvider.refresh();
        }
      }

      @Override
      public void onFailure(final Throwable caught) {
        showError(caught.getMessage());
      }
    });
  }

  /**
   * Enters edit mode before the fetch: view.clear() empties the form and re-enables the role
   * field, and the user is fetched fresh by the row's id.
   */
  private void edit(final int index) {
    isEdit = true;

    view.clear();

    context.getAsyncService().fetchUser(userListData.get(index).getId(), new AsyncCallback<User>() {

      @Override
      public void onFailure(final Throwable caught) {
        showError(caught.getMessage());
      }

      @Override
      public void onSuccess(final User result) {
        // place the selected user in the form
        user = result;

        view.getUserFirstNameField().setText(user.getFirstName());
        view.getUserLastNameField().setText(user.getLastName());
        view.getUserNameField().setText(user.getUsername());
        
        // Five asterisks stand for the unchanged password; save turns that mask into an empty
        // password.
        view.getUserPasswordField().setText("*****");
        view.getUserPasswordConfirmField().setText("*****");
        view.getUserRoleField().setValue(user.getRole());
        
        // prevent changing own role
        if (username.equals(user.getUsername()))
          view.getUserRoleField().getElement().setAttribute("disabled", "disabled");
      }
    });

    // Runs right after the request is sent, so the edit form shows before onSuccess fills it.
    view.showEdit();
  }

  private void delete(final int index) {
    // Captured before the call so the message can name the user after the list has been reloaded.
    final String username = userListData.get(index).getUsername();

    context.getAsyncService().deleteUser(userListData.get(index).getId(), new AsyncCallback<Void>() {
      @Override
      public void onSuccess(final Void v) {
        view.setMessage(context.getMessages().successMessageUserDeleted(username), MessageType.OK);
        // The list is reloaded after both success and failure, so the table matches the server.
        loadUsers();
      }

      @Override
      public void onFailure(final Throwable caught) {
        UserAdminPresenter.this.showError(caught.getMessage());
        loadUsers();
      }
    });
  }

  /**
   * put values in user
   */
  private void getUserByFields() {
    // Text is trimmed before it is stored; the role is taken as it is.
    user.setFirstName(view.getUserFirstNameField().getText().trim());
    user.setLastName(view.getUserLastNameField().getText().trim());
    user.setPassword(view.getUserPasswordField().getText().trim());
    user.setUsername(view.getUserNameField().getText().trim());
    user.setRole(view.getUserRoleField().getValue());
  }

  /**
   * Validate User Object
   * 
   * @return true, if user is valid otherwise false
   */
  private boolean validate() {
    // A new factory is built for each validation.
    final ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
    final Validator validator = factory.getValidator();

    final Set<ConstraintViolation<User>> violations = validator.validate(user);

    view.clearErrors();

    if (violations.isEmpty())
      return true;

    final Map<String, String> errors = new HashMap<String, String>();

    for (final ConstraintViolation<User> violation : violations) {

      // The property path gets the suffix "Field", e.g. a violation on "username" gives the key
      // "usernameField".
      final String fieldName = violation.getPropertyPath().toString() + "Field";

      // errorMessages maps the violation message to display text; a second violation on the same
      // property overwrites the first.
      errors.put(fieldName, errorMessages.get(violation.getMessage()));
    }

    view.setErrors(errors);

    return false;
  }

  /**
   * creates user on server
   */
  private void save() {
    // Editing without touching the password leaves "*****" after trimming, and it is sent as "".
    if (isEdit && user.getPassword().equals("*****")) {
      user.setPassword("");
    }

    // Compares the raw, untrimmed field texts; on a mismatch nothing is sent, and setStyleName
    // replaces both fields' styles with validationError.
    if (!view.getUserPasswordField().getText().equals(view.getUserPasswordConfirmField().getText())) {
      view.setMessage(context.getMessages().errorMessagePasswordNotEquals(), MessageType.ERROR);
      view.getUserPasswordField().setStyleName("validationError");
      view.getUserPasswordConfirmField().setStyleName("validationError");
    } else {
      context.getAsyncService().saveUser(user, new AsyncCallback<User>() {
        @Override
        public void onSuccess(final User newUser) {
          view.showCreate();

          // Matches by id: the saved object returned by the server replaces the row whose id is
          // equal.
          if (isEdit) {
            // do not add user to userListData directly, only replace
            // oldUser
            // by id: User has no equals, and the list holds other instances than the edited one
            for (int i = 0; i < userListData.size(); i++)
              if (userListData.get(i).getId().equals(newUser.getId()))
                userListData.set(i, newUser);
          }
          else {
            // A new user is appended and the visible range grows by one.
            userListData.add(newUser);
            view.setTableSize(userListData.size());
          }

          setUser(new User());

          userDataProvider.refresh();

          view.getUserRoleField().setValue(UserRole.CONSUMER);

          // isEdit is still set here, so the message matches the operation; it is reset only
          // afterwards.
          if (isEdit)
            view.setMessage(context.getMessages().successMessageUserSaved(newUser.getUsername()), MessageType.OK);
          else
            view.setMessage(context.getMessages().successMessageUserCreated(newUser.getUsername()), MessageType.OK);

          // clear user and edit mode for next save
          user = new User();
          isEdit = false;
        }

        @Override
        public void onFailure(final Throwable caught) {
          // On failure user and isEdit are kept, so the same form can be saved again.
          showError(caught.getMessage());
        }
      });
    }
  }

  public void setUser(final User user) {
    this.user = user;
  }

  @Override
  public IsWidget getView() {
    return view.asWidget();
  }

}
