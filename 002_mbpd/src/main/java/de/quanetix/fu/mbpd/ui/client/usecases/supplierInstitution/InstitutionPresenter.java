/*
 * Runs the administrator-only screen that lists, creates, edits and deletes supplier institutions.
 * A static init builds the instance that getInstance returns. open resets the form, rebuilds the
 * table and loads rows through the async service. The view's Save and Cancel events and the
 * table's Edit and Delete events lead into save, cancel, edit and delete, and a successful save or
 * a cancel reloads the list. The fields isEdit and currentEntity carry the form state from an edit
 * fetch to the later save, and open, cancel and a successful save reset them.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.supplierInstitution;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.validation.client.impl.Validation;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.ui.client.MbpdServiceAsync;
import de.quanetix.fu.mbpd.ui.client.usecases.AbstractPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;
import de.quanetix.fu.mbpd.ui.client.usecases.events.CancelEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.EditEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.SaveEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.CrudView;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class InstitutionPresenter extends
    AbstractPresenter<InstitutionPresenter.InstitutionView> {

  private static InstitutionPresenter singleton;

  public static void init(InstitutionView view, PresenterContext pc,
      EventBus eventBus) {
    singleton = new InstitutionPresenter(view, pc, eventBus);
  }

  public static InstitutionPresenter getInstance() {
    if (singleton == null)
      throw new NullPointerException(InstitutionPresenter.class
          + " has not been initialized.");
    return singleton;
  }

  public interface InstitutionView extends CrudView {
    void init();

    void setTitle(String title);

    void setListWidget(IsWidget widget);

    void removeListWidget();

    TextField getEntityNameField();
  }

  /**
   * Set only in open. The save handler's getNewInstance and every service call read it, so open
   * must run before any event is handled.
   */
  private EntityClassName entityClassName;
  private MbpdServiceAsync service;

  private InstitutionTable entityTable;

  /**
   * True from the start of edit until a successful save or a cancel. onSuccessSave uses it to
   * choose the "saved" message over the "created" one.
   */
  private boolean isEdit = false;

  /**
   * Null in create mode, so a save builds a new instance. While editing it holds the fetched
   * entity, so that same object is sent back to saveCrud.
   */
  private CrudEntity currentEntity;

  public InstitutionPresenter(InstitutionView view, PresenterContext pc,
      EventBus eventBus) {
    super(view, pc, eventBus);
    service = pc.getAsyncService();
    // init runs here, before any open. So the view's Save and Cancel handlers are added once, and
    // only if userIsAuthenticated already holds at construction.
    init();
  }

  @Override
  protected void setupRequiredRoles() {
    requiredRoles.add(UserRole.ADMINISTRATOR);
  }

  private void initEventHandler() {
    view.asWidget().addHandler(new SaveEvent.SaveEventHandler() {

      @Override
      public void handle(SaveEvent event) {
        view.clearErrors();
        if (currentEntity == null) {
          currentEntity = entityClassName.getNewInstance();
        }
        // Only the name is copied from the form; any other fields of a fetched entity go back
        // unchanged.
        currentEntity.setName(view.getEntityNameField().getText());
        // Invalid input stops here, with its errors shown and nothing sent. currentEntity keeps
        // the typed name for the next try.
        if (validate(currentEntity))
          save(currentEntity);
      }
    }, SaveEvent.TYPE);

    view.asWidget().addHandler(new CancelEvent.CancelEventHandler() {

      @Override
      public void handle(CancelEvent event) {
        cancel();
      }
    }, CancelEvent.TYPE);
  }

  private boolean validate(CrudEntity entity) {
    Validator validator = Validation.buildDefaultValidatorFactory()
        .getValidator();
    Set<ConstraintViolation<CrudEntity>> violations = validator
        .validate(entity);
    view.clearErrors();
    if (violations.isEmpty()) {
      return true;
    } else {
        Map<String, String> errors = new HashMap<String, String>();
        for (ConstraintViolation<CrudEntity> violation : violations) {
          // The property path becomes a field key: a violation on "name" gives "nameField", and a
          // nested path "a.b" gives "a_bField" once the dot is replaced.
          String fieldName = violation.getPropertyPath().toString() + "Field";
          fieldName = fieldName.replace('.', '_');
          System.out.println("Fieldname: " + fieldName);
          mapErrors(errors, violation, fieldName);
        }
        view.setErrors(errors);
      return false;
    }
  }

  private void initTable() {
    // The old table is dropped before a new one is added, so each open leaves exactly one table in
    // the list panel.
    view.removeListWidget();
    entityTable = new InstitutionTable();
    entityTable.startLoading();
    view.setListWidget(entityTable);
    entityTable.addHandler(new DeleteEvent.DeleteEventHandler() {

      @Override
      public void handle(DeleteEvent event) {
        view.clearErrors();
        // Events carry only the row index, and delete and edit look the row up in this table.
        delete(event.getIndex());
      }
    }, DeleteEvent.TYPE);
    entityTable.addHandler(new EditEvent.EditEventHandler() {

      @Override
      public void handle(EditEvent event) {
        view.clearErrors();
        edit(event.getIndex());
      }
    }, EditEvent.TYPE);
  }

  public void init() {
    view.init();
    view.showCreate();
    if(userIsAuthenticated)
      initEventHandler();
  }

  public void open() {
    if(userIsAuthenticated) {
    entityClassName = EntityClassName.SUPPLIERINSTITUTION;
    isEdit = false;
    currentEntity = null;
    view.showCreate();
    initTable();
    view.setTitle(entityClassName.getDisplayName());
    loadEntities();
    }
  }

  /**
   * Replaces the table's rows with the result; each save or cancel loads again.
   */
  private void loadEntities() {
    service.listAllHierachieReferenceCount(entityClassName,
        new AsyncCallback<Collection<CrudDto>>() {

          @Override
          public void onSuccess(Collection<CrudDto> result) {
            entityTable.add(result);
          }

          @Override
          public void onFailure(Throwable caught) {
            showError(caught.getMessage());
          }
        });
  }

  private void delete(int index) {
    // The row is held as final, so the success callback removes this exact object whatever the row
    // indices are by then.
    final CrudDto dto = entityTable.getItemOnIndex(index);
    Long id = dto.getEntity().getId();
    service.deleteCrud(entityClassName, id, new AsyncCallback<Void>() {

      @Override
      public void onSuccess(Void result) {
        // The row leaves the table only after the server confirms the delete. On failure it stays
        // and the error is shown.
        entityTable.remove(dto);
        view.setMessage(context.getMessages()
            .successMessageGenericCrudDeleted(dto.getName()), MessageType.OK);
      }

      @Override
      public void onFailure(Throwable caught) {
        showError(caught.getMessage());
      }
    });
  }

  private void edit(int index) {
    isEdit = true;
    final CrudDto dto = entityTable.getItemOnIndex(index);
    // The form is cleared at once and showEdit runs before the fetch returns, so the name field
    // stays empty until onSuccess fills it.
    view.clear();
    service.fetchCrudEntity(entityClassName, dto.getEntity().getId(),
        new AsyncCallback<CrudEntity>() {

          @Override
          public void onFailure(Throwable caught) {
            // A failed fetch drops back to create mode and reloads the list before the error is
            // shown.
            cancel();
            showError(caught.getMessage());
          }

          @Override
          public void onSuccess(CrudEntity result) {
            currentEntity = result;
            view.getEntityNameField().setText(currentEntity.getName());
          }
        });

    view.showEdit();
  }

  private void save(CrudEntity entity) {
    service.saveCrud(entity, new AsyncCallback<CrudEntity>() {

      @Override
      public void onSuccess(CrudEntity result) {
        onSuccessSave(result);
      }

      @Override
      public void onFailure(Throwable caught) {
        showError(caught.getMessage());
      }
    });
  }

  private void onSuccessSave(CrudEntity entity) {
    view.showCreate();
    currentEntity = null;

    if (isEdit) {
      view.setMessage(context.getMessages()
          .successMessageGenericCrudSaved(entity.getName()), MessageType.OK);
      isEdit = false;
    } else {
      view.setMessage(context.getMessages()
          .successMessageGenericCrudCreated(entity.getName()), MessageType.OK);
    }
    loadEntities();
  }

  private void cancel() {
    view.clearErrors();
    isEdit = false;
    loadEntities();
    view.clear();
    view.showCreate();
    currentEntity = null;
  }

  @Override
  public IsWidget getView() {
    return view.asWidget();
  }

}
