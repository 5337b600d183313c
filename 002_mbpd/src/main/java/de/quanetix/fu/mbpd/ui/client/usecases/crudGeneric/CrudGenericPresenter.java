/*
 * Runs a generic admin page that lists, creates, edits and deletes named entities of one type, set
 * by open, through the async service. A single instance is kept in a static field set by init and
 * returned by getInstance. The handlers share entityClassName, the CrudTable of rows, isEdit and
 * currentEntity. A table edit event fetches an entity into currentEntity and switches to edit
 * mode, a save event validates currentEntity and sends it, and cancel or a finished save returns
 * to create mode with currentEntity null. Save and cancel handlers exist only if the user was
 * authenticated at construction.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.crudGeneric;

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
import de.quanetix.fu.mbpd.ui.client.usecases.utils.CrudTable;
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

public class CrudGenericPresenter extends AbstractPresenter<CrudGenericPresenter.CrudGenericView> {

	public interface CrudGenericView extends CrudView {
		void init();

		void setTitle(String title);

		void setListWidget(IsWidget widget);

		void removeListWidget();

		TextField getEntityNameField();
	}

	/**
	 * Each init call replaces the instance, and getInstance returns the latest one.
	 */
	private static CrudGenericPresenter singleton;
	private EntityClassName entityClassName;
	private MbpdServiceAsync service;
	private PresenterContext pc;
	private CrudTable<CrudDto> entityTable;

	public static void init(CrudGenericView view, PresenterContext pc, EventBus eventBus) {
		singleton = new CrudGenericPresenter(view, pc, eventBus);
	}

	public static CrudGenericPresenter getInstance() {
		if (singleton == null)
			throw new NullPointerException(CrudGenericPresenter.class + " has not been initialized.");
		return singleton;
	}

	private boolean isEdit = false;
	private CrudEntity currentEntity = null;

	/**
	 * entityClassName stays null until open is called, so open must run before a save can create
	 * an entity.
	 */
	public CrudGenericPresenter(CrudGenericView view, PresenterContext pc, EventBus eventBus) {
		super(view, pc, eventBus);
		this.pc = pc;
		service = pc.getAsyncService();
		init();
		view.showCreate();
	}

	@Override
	protected void setupRequiredRoles() {
		requiredRoles.add(UserRole.ADMINISTRATOR);
	}

	private void initEventHandler() {
		// The view fires SaveEvent and CancelEvent on its own widget, so the handlers are added
		// there.
		view.asWidget().addHandler(new SaveEvent.SaveEventHandler() {
			@Override
			public void handle(SaveEvent event) {
				view.clearErrors();
				// A new entity is created only when no edit is in progress; after a save or
				// cancel, currentEntity is null again.
				if (currentEntity == null)
					currentEntity = entityClassName.getNewInstance();
				// The typed name is copied in before validation, so the rules check the value
				// about to be saved.
				currentEntity.setName(view.getEntityNameField().getText());
				if (validate(currentEntity)) {
					save(currentEntity);
				}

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
		Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
		Set<ConstraintViolation<CrudEntity>> violations = validator.validate(entity);
		view.clearErrors();
		if (violations.isEmpty()) {
			return true;
		} else {
			Map<String, String> errors = new HashMap<String, String>();
			for (ConstraintViolation<CrudEntity> violation : violations) {
				// A violation on property "name" becomes key "nameField", matching the view's
				// entityNameField, and two violations on one property keep only the last message.
				String fieldName = violation.getPropertyPath().toString() + "Field";
				errors.put(fieldName, errorMessages.get(violation.getMessage()));
			}
			view.setErrors(errors);
			return false;
		}
	}

	private void initTable() {
		// A new table is built on each call, and the old list widget is removed first so only this
		// table is shown; its delete and edit handlers belong to it alone.
		entityTable = new CrudTable<>();
		view.removeListWidget();
		view.setListWidget(entityTable);
		entityTable.addHandler(new DeleteEvent.DeleteEventHandler() {
			@Override
			public void handle(DeleteEvent event) {
				view.clearErrors();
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
		entityTable.startLoading();
	}

	private void init() {
		view.init();
		initTable();
		// Checked once here, so an instance built while unauthenticated never handles save or
		// cancel.
		if (userIsAuthenticated)
			initEventHandler();
	}

	public void open(EntityClassName cn) {
		if (userIsAuthenticated) {
			// State is reset before initTable and loadEntities, so the fetched rows go into the
			// new table for the new type.
			entityClassName = cn;
			isEdit = false;
			currentEntity = null;
			view.clearErrors();
			view.showCreate();
			initTable();
			view.setTitle(cn.getDisplayName());
			loadEntities();
		}

	}

	private void loadEntities() {
		// The results replace the table's rows (BaseTable.add of a collection), so a reload shows
		// each row once.
		service.listAllCrudReferenceCount(entityClassName, new AsyncCallback<Collection<CrudDto>>() {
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
		// Kept final so the callback removes this same row object, even if rows moved while the
		// request ran.
		final CrudDto dto = entityTable.getItemOnIndex(index);
		Long id = dto.getEntity().getId();
		service.deleteCrud(entityClassName, id, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// The row leaves the table only after the server confirms the delete.
				entityTable.remove(dto);
				view.setMessage(pc.getMessages().successMessageGenericCrudDeleted(dto.getName()), MessageType.OK);
			}

			@Override
			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		});
	}

	private void edit(int index) {
		// The flag is set before the fetch; a failed fetch returns to create mode.
		isEdit = true;
		final CrudDto dto = entityTable.getItemOnIndex(index);
		// Empties the name field while the fetch runs.
		view.clear();
		service.fetchCrudEntity(entityClassName, dto.getEntity().getId(), new AsyncCallback<CrudEntity>() {
			@Override
			public void onFailure(Throwable caught) {
				cancel();
				showError(caught.getMessage());
			}

			@Override
			public void onSuccess(CrudEntity result) {
				// Holding the fetched entity makes the next save update it instead of creating a
				// new instance.
				currentEntity = result;
				view.getEntityNameField().setText(currentEntity.getName());
				view.showEdit();
			}
		});

	}

	private void save(final CrudEntity entity) {
		service.saveCrud(entity, new AsyncCallback<CrudEntity>() {
			@Override
			public void onSuccess(CrudEntity result) {
				// Runs in both branches, clearing the name field and showing the list again.
				view.showCreate();
				if (isEdit) {
					// After an edit the rows are loaded again and replace the table's contents.
					loadEntities();
					view.setMessage(pc.getMessages().successMessageGenericCrudSaved(entity.getName()), MessageType.OK);
					isEdit = false;
					currentEntity = null;
				} else {
					// A created entity is appended locally with 0L and no reload.
					entityTable.add(new CrudDto(result, 0L));
					view.setMessage(pc.getMessages().successMessageGenericCrudCreated(entity.getName()), MessageType.OK);
					currentEntity = null;
				}

			}

			@Override
			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		});
	}

	/**
	 * Also used when an edit fetch fails, to leave edit mode.
	 */
	private void cancel() {
		// The reload replaces the table's rows, in the same way as after an edit save.
		loadEntities();
		currentEntity = null;
		view.clearErrors();
		isEdit = false;
		view.clear();
		view.showCreate();

	}

	@Override
	public IsWidget getView() {
		return view.asWidget();
	}
}
