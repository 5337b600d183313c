/*
 * Drives an admin screen for source details: a create/edit form above a table of entries,
 * persisted through the async service. A static singleton is built by init and fetched by
 * getInstance, and open must run before any save because it sets entityClassName. Form events from
 * the view and row events from the table lead to save, edit and delete, each of which reloads the
 * table once the server answers.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.sourceDetail;

import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.validation.client.impl.Validation;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.SourceCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.SourceDetail;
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
import de.quanetix.fu.mbpd.ui.client.usecases.utils.ListBoxField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class SourceDetailPresenter extends
		AbstractPresenter<SourceDetailPresenter.SourceDetailView> {

	public interface SourceDetailView extends CrudView {
		public void init();
		public void setTitle(String title);
		public void setListWidget(IsWidget widget);
		public void removeListWidget();
		public ListBoxField<SourceCategory> getSourceCategoryField();
		public TextField getEntityNameField();
	}

	/**
	 * Replaced on each init call; getInstance throws until init has run once.
	 */
	private static SourceDetailPresenter singleton;

	private MbpdServiceAsync service;
	private CrudTable<CrudDto> entityTable;
	public static void init(SourceDetailView view, PresenterContext pc, EventBus eventBus) {
		singleton = new SourceDetailPresenter(view, pc, eventBus);
	}

	public static SourceDetailPresenter getInstance() {
		if (singleton == null) {
			throw new NullPointerException(SourceDetailPresenter.class + " has not been initialized.");
		}
		return singleton;
	}

	/**
	 * isEdit and currentEntity together hold the form state: both are reset after a successful
	 * save or on cancel.
	 */
	private boolean isEdit = false;
	private CrudEntity currentEntity;
	private EntityClassName entityClassName;

	/**
	 * showCreate puts the form in create mode before init runs; the handlers and the first table
	 * are wired only if the user is authenticated at construction.
	 */
	public SourceDetailPresenter(SourceDetailView view, PresenterContext pc, EventBus eventBus) {
		super(view, pc, eventBus);
		service = pc.getAsyncService();
		view.showCreate();
		init();
	}
	
	@Override
	protected void setupRequiredRoles() {
		this.requiredRoles.add(UserRole.ADMINISTRATOR);
	}

	private void initEventHandler() {
		view.asWidget().addHandler(new SaveEvent.SaveEventHandler() {

			public void handle(SaveEvent event) {
				view.clearErrors();
				// No entity yet means create mode: a fresh instance comes from entityClassName,
				// which stays null until open has run.
				if (currentEntity == null) {
					currentEntity = entityClassName.getNewInstance();
				}
				// Form values are copied into the entity before validation, so a rejected save
				// still leaves them on currentEntity; the cast assumes the instance is a
				// SourceDetail.
				currentEntity.setName(view.getEntityNameField().getText());
                ((SourceDetail) currentEntity).setCategory(view.getSourceCategoryField().getValue());
				if (validate(currentEntity)) {
					save(currentEntity);
				}
			}
		}, SaveEvent.TYPE);

		view.asWidget().addHandler(new CancelEvent.CancelEventHandler() {
			public void handle(CancelEvent event) {
				cancel();
			}
		}, CancelEvent.TYPE);
	}

	/**
	 * Returns true only when the bean validator finds no violation; otherwise each violation is
	 * keyed by its property path plus "Field" and passed to the view, so a violation on category
	 * becomes "categoryField".
	 */
	private boolean validate(CrudEntity entity) {
		Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

		Set<ConstraintViolation<CrudEntity>> violations = validator.validate(entity);
		view.clearErrors();
		if (violations.isEmpty())
			return true;
		else {
			Map<String, String> errors = new HashMap<String, String>();
			for (ConstraintViolation<CrudEntity> c : violations) {
				String fieldName = c.getPropertyPath().toString() + "Field";
				mapErrors(errors, c, fieldName);
			}

			view.setErrors(errors);
		}
		return false;
	}

	/**
	 * Builds a fresh table on each call; removeListWidget first empties the list panel so that
	 * only the new table is shown.
	 */
	private void initTable() {
		entityTable = new CrudTable<CrudDto>();
		entityTable.startLoading();

		view.removeListWidget();

		view.setListWidget(entityTable);
		
		TextColumn<CrudDto> categoryColumn = new TextColumn<CrudDto>() {
			@Override
			public String getValue(CrudDto dto) {
				SourceDetail sd = (SourceDetail) dto.getEntity();
				// A detail that the import created by name has no category: its cell stays empty.
				return sd.getCategory() == null ? "" : sd.getCategory().toString();
			}
		};
		categoryColumn.setCellStyleNames("categoryColumn");
		// Placed at column index 1, after the table's first column.
		entityTable.insertColumn(1, categoryColumn, "Category");
				
		// Row buttons report a row index, which delete and edit map back to the DTO through
		// getItemOnIndex.
		entityTable.addHandler(new DeleteEvent.DeleteEventHandler() {
			public void handle(DeleteEvent event) {
				view.clearErrors();
				delete(event.getIndex());
			}
		}, DeleteEvent.TYPE);

		entityTable.addHandler(new EditEvent.EditEventHandler() {
			public void handle(EditEvent event) {
				view.clearErrors();
				edit(event.getIndex());
			}
		}, EditEvent.TYPE);

	}

	private void init() {
		view.init();

		// userIsAuthenticated comes from the base presenter; when it is false nothing is wired
		// here, and open does nothing either.
		if (userIsAuthenticated) {
			initTable();
			initEventHandler();
		}

	}

	public void open() {
		if (userIsAuthenticated) {
			entityClassName = EntityClassName.SOURCEDETAIL;
			// cancel runs first so the form returns to create mode with no leftover entity before
			// the table is rebuilt and reloaded.
			cancel();
			initTable();
			view.setTitle(entityClassName.getDisplayName());
			loadEntities();
            view.getSourceCategoryField().setAcceptableValues(Arrays.asList(SourceCategory.values()), true);
		}
	}

	private void loadEntities() {
		// The answer arrives later; on failure only an error is shown and the table keeps what it
		// had.
		service.listAllCrudReferenceCount(entityClassName, new AsyncCallback<Collection<CrudDto>>() {

			public void onSuccess(Collection<CrudDto> result) {
				// The rows replace what the table shows, so a reload after save or delete shows
				// each row once.
				entityTable.add(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		});
	}

	private void delete(int index) {
		// The DTO is captured before the call so the success path removes and names the same row
		// even if indexes shift meanwhile.
		final CrudDto dto = entityTable.getItemOnIndex(index);

		Long id = dto.getEntity().getId();

		service.deleteCrud(entityClassName, id, new AsyncCallback<Void>() {

			public void onSuccess(Void result) {
				entityTable.remove(dto);

				view.setMessage(context.getMessages().successMessageGenericCrudDeleted(dto.getName()), MessageType.OK);

				loadEntities();
			}

			@Override
			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
				// Reloads after a failure too, so the table reflects the server's state.
				loadEntities();
			}
		});
	}

	private void edit(int index) {
		// isEdit is set before the fetch so a later save reports saved rather than created;
		// showEdit hides the list until save or cancel.
		isEdit = true;
		final CrudDto dto = entityTable.getItemOnIndex(index);

		view.clear();

		view.showEdit();
		service.fetchCrudEntity(entityClassName, dto.getEntity().getId(), new AsyncCallback<CrudEntity>() {
			@Override
			public void onFailure(Throwable caught) {
				// A failed fetch returns the form to create mode before the error is shown.
				cancel();
				showError(caught.getMessage());
			}

			@Override
			public void onSuccess(CrudEntity result) {
				currentEntity = result;
				view.getEntityNameField().setText(currentEntity.getName());
                view.getSourceCategoryField().setValue(((SourceDetail) currentEntity).getCategory());
			}
		});
	}

	private void save(CrudEntity entity) {
		service.saveCrud(entity, new AsyncCallback<CrudEntity>() {
			@Override
			public void onSuccess(CrudEntity result) {
				view.showCreate();
				if (isEdit) {
					view.setMessage(context.getMessages().successMessageGenericCrudSaved(entity.getName()),
							MessageType.OK);
					isEdit = false;
				}
				else {
					view.setMessage(context.getMessages().successMessageGenericCrudCreated(entity.getName()),
							MessageType.OK);
				}
				// Cleared after a create too, so the next save creates another entity.
				currentEntity = null;
				loadEntities();
			}

			@Override
			public void onFailure(Throwable caught) {
				// On failure isEdit and currentEntity are kept and the form is not cleared, so the
				// user can correct the values and save again.
				showError(caught.getMessage());
				loadEntities();
			}
		});
	}

	/**
	 * Resets the form to create mode; also reached from open and from a failed edit fetch.
	 */
	private void cancel() {
		view.clearErrors();
		isEdit = false;
		view.clear();
		view.showCreate();
		currentEntity = null;
	}

	@Override
	public IsWidget getView() {
		return view.asWidget();
	}
}
