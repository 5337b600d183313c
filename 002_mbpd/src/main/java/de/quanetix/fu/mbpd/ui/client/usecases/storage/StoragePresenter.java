/*
 * Runs the administrator page that lists, creates, edits and deletes entries of a four-level
 * storage hierarchy (LevelOne to LevelFour), one level at a time. open picks the level, resets the
 * form, builds a fresh table, loads its rows and wires the suggestion fields for the parent
 * levels. Table edit and delete events and view save events then call the async service. After a
 * successful save or delete, the rows are reloaded. The fields entityClassName, isEdit,
 * currentEntity and table are shared by all handlers, and open must run before any save, because
 * every switch reads entityClassName and a switch on a null enum throws a NullPointerException.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.storage;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.validation.client.impl.Validation;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelOne;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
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
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudSuggestLoader;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.CrudSuggestLoadingFailureEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.OnCrudSuggestChangeEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.OnCrudSuggestSelectEvent;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

/**
 * Provides the controller code for the storage view
 *
 */
public class StoragePresenter extends AbstractPresenter<StoragePresenter.StorageView> {

	/**
	 * Holds the instance created by init and handed out by getInstance; each call to init replaces
	 * it.
	 */
	private static StoragePresenter singleton;
	/**
	 * Set only in open; chooses the entity casts, the error-field prefixes, the service calls and
	 * the visible fields.
	 */
	private EntityClassName entityClassName;
	private MbpdServiceAsync service;
	/**
	 * Rebuilt on every open by initTable; row indexes from edit and delete events refer to this
	 * table.
	 */
	private StorageTable table;
	/**
	 * True from edit until a successful save or cancel; while true the save handler keeps the
	 * stored parents, and onSuccessSave reports "saved" instead of "created".
	 */
	private boolean isEdit = false;
	/**
	 * Null means the next save creates a fresh instance of the current level; otherwise the
	 * fetched or partly filled entity is reused.
	 */
	private CrudEntity currentEntity;

	/**
	 * Initializes the controller instance with the given view, presenter
	 * context and eventbus
	 * 
	 * @param view
	 * @param pc
	 * @param eventBus
	 */
	public static void init(StorageView view, PresenterContext pc, EventBus eventBus) {
		// The constructor already runs init(), so the view is initialized and its handlers
		// registered here.
		singleton = new StoragePresenter(view, pc, eventBus);
	}

	/**
	 * Retrieves the initialized instance of the controller for the storage view
	 * 
	 * @return controller instance for the storage view
	 */
	public static StoragePresenter getInstance() {
		// getInstance fails fast until init has run at least once.
		if (singleton == null) {
			throw new NullPointerException(StoragePresenter.class + " has not been initialized.");
		}
		return singleton;
	}

	public StoragePresenter(StorageView view, PresenterContext pc, EventBus eventBus) {
		super(view, pc, eventBus);
		service = pc.getAsyncService();
		// Handlers are registered only if userIsAuthenticated is already true during construction;
		// otherwise this presenter adds no save or cancel handler to the view.
		init();
	}

	/**
	 * Page is only allowed for administrator roles
	 */
	protected void setupRequiredRoles() {
		// Adds to requiredRoles from the superclass, so only administrators pass the role check.
		requiredRoles.add(UserRole.ADMINISTRATOR);
	}

	private void initEventHandler() {
		view.asWidget().addHandler(new SaveEvent.SaveEventHandler() {
			public void handle(SaveEvent event) {
				view.clearErrors();
				// Null here means create mode, so a new entity of the current level is made; in
				// edit mode the fetched entity is updated in place.
				if (currentEntity == null) {
					currentEntity = entityClassName.getNewInstance();
				}
				// Each case copies its own level's name from the matching field; for example,
				// LEVELTWO reads the level-two field as its name and the level-one field as a new
				// parent.
				switch (entityClassName) {
				case LEVELFOUR:
					LevelFour l4 = (LevelFour) currentEntity;
					l4.setName(view.getLevelFourField().getText());
					// On create the parent levels are rebuilt from the field texts as new objects
					// holding only a name; the save call receives the whole chain so the parents can
					// be resolved by name. An edited entity keeps its stored parents, because the
					// service refuses a stored entry below an unsaved one.
					if (!isEdit) {
						l4.setLevelThree(new LevelThree(view.getLevelThreeField().getText()));
						l4.getLevelThree().setLevelTwo(new LevelTwo(view.getLevelTwoField().getText()));
						l4.getLevelThree().getLevelTwo().setLevelOne(new LevelOne(view.getLevelOneField().getText()));
					}
					break;
				case LEVELTHREE:
					LevelThree l3 = (LevelThree) currentEntity;
					l3.setName(view.getLevelThreeField().getText());
					if (!isEdit) {
						l3.setLevelTwo(new LevelTwo(view.getLevelTwoField().getText()));
						l3.getLevelTwo().setLevelOne(new LevelOne(view.getLevelOneField().getText()));
					}
					break;
				case LEVELTWO:
					LevelTwo l2 = (LevelTwo) currentEntity;
					l2.setName(view.getLevelTwoField().getText());
					if (!isEdit) {
						l2.setLevelOne(new LevelOne(view.getLevelOneField().getText()));
					}
					break;
				case LEVELONE:
					// Level one has no parent, so only the name is set in both modes.
					LevelOne l1 = (LevelOne) currentEntity;
					l1.setName(view.getLevelOneField().getText());
					break;
				}
				// A failed validation leaves currentEntity holding the typed values, and the next
				// save reuses that object.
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
	 * Runs bean validation on the entity and turns each violation into an error keyed by a view
	 * field name; returns true only when there are no violations.
	 */
	private boolean validate(CrudEntity entity) {
		final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
		final Set<ConstraintViolation<CrudEntity>> violations;
		violations = validator.validate(entity);
		view.clearErrors();
		if (violations.isEmpty()) {
			return true;
		}
		final Map<String, String> errors = new HashMap<String, String>();
		for (ConstraintViolation<CrudEntity> violation : violations) {
			// Example: a LEVELTHREE entity with a violation on path name gives nameField, then
			// levelThree_nameField; a LEVELFOUR violation on levelThree.name gives
			// levelThree.nameField, which the replace below turns into levelThree_nameField.
			String fieldName = violation.getPropertyPath().toString() + "Field";
			// The prefixes name each level the way it is reached from a LevelFour, so a LEVELONE
			// name error becomes levelThree_levelTwo_levelOne_nameField.
			switch (entityClassName) {
			case LEVELONE:
				fieldName = "levelThree_levelTwo_levelOne_" + fieldName;
				break;
			case LEVELTWO:
				fieldName = "levelThree_levelTwo_" + fieldName;
				break;
			case LEVELTHREE:
				fieldName = "levelThree_" + fieldName;
				break;
			default:
				break;
			}
			fieldName = fieldName.replace('.', '_');
			mapErrors(errors, violation, fieldName);
		}
		view.setErrors(errors);
		return false;
	}

	/**
	 * Drops the previous table widget before adding the new one, so only one list is shown.
	 * startLoading runs before any rows arrive from loadEntities.
	 */
	private void initTable() {
		view.removeListWidget();
		table = new StorageTable(entityClassName, context.getConfiguration());
		table.startLoading();
		view.setListWidget(table);
		table.addHandler(new DeleteEvent.DeleteEventHandler() {

			// The event carries a row index, which delete and edit turn into a DTO through
			// table.getItemOnIndex.
			public void handle(DeleteEvent event) {
				view.clearErrors();
				delete(event.getIndex());
			}
		}, DeleteEvent.TYPE);
		table.addHandler(new EditEvent.EditEventHandler() {

			public void handle(EditEvent event) {
				view.clearErrors();
				edit(event.getIndex());
			}
		}, EditEvent.TYPE);
	}

	/**
	 * Inits the storage view and, for authenticated users, registers the
	 * save and cancel handlers
	 */
	public void init() {
		// Shows the form in create mode at construction; open shows it again for each level.
		view.init();
		view.showCreate();
		if (userIsAuthenticated) {
			initEventHandler();
		}
	}

	/**
	 * Sets the configured suggestion fields and opens an
	 * appropriate list to edit the entries for the given entity class name
	 * 
	 * @param className
	 *            crud entity class name
	 */
	public void open(EntityClassName className) {
		// The field is set first because cancel's successors initTable, setTitle, loadEntities and
		// initSuggestBox all read it. cancel also clears an edit left over from the previous
		// level.
		if (userIsAuthenticated) {
			this.entityClassName = className;
			cancel();
			initTable();
			setTitle(className);
			loadEntities();
			initSuggestBox();
		}
	}

	private void loadEntities() {
		// Results replace the rows of the table built by initTable; this call is repeated after
		// every delete and save.
		service.listAllHierachieReferenceCount(entityClassName, new AsyncCallback<Collection<CrudDto>>() {

			public void onSuccess(Collection<CrudDto> result) {
				table.add(result);
			}

			public void onFailure(Throwable caught) {
				// A failed load leaves the table as built by initTable and only shows the error
				// text.
				showError(caught.getMessage());
			}
		});
	}

	private void setTitle(EntityClassName className) {
		// Uses the configured label of the chosen level as the page title.
		String title = "";
		switch (className) {
		case LEVELONE:
			title = context.getConfiguration().getLevelOne();
			break;
		case LEVELTWO:
			title = context.getConfiguration().getLevelTwo();
			break;
		case LEVELTHREE:
			title = context.getConfiguration().getLevelThree();
			break;
		case LEVELFOUR:
			title = context.getConfiguration().getLevelFour();
			break;
		}
		view.setTitle(title);
	}

	/**
	 * The level-one field is never hidden here. The deeper fields are shown up to the chosen
	 * level, and parent fields get suggestion loaders.
	 */
	private void initSuggestBox() {
		switch (entityClassName) {
		case LEVELONE:
			view.setLevelTwoFieldVisibility(false);
			view.setLevelThreeFieldVisibility(false);
			view.setLevelFourFieldVisibility(false);
			CrudSuggestLoader l1SuggestLoader = new CrudSuggestLoader(view.getLevelOneField());
			// Creating a level one has no parent to choose, so this field gets empty instead of
			// load and no list is fetched for it.
			l1SuggestLoader.empty(EntityClassName.LEVELONE);
			break;
		case LEVELTWO:
			view.setLevelTwoFieldVisibility(true);
			view.setLevelThreeFieldVisibility(false);
			view.setLevelFourFieldVisibility(false);
			initL1SuggestBox();
			break;
		case LEVELTHREE:
			view.setLevelTwoFieldVisibility(true);
			view.setLevelThreeFieldVisibility(true);
			view.setLevelFourFieldVisibility(false);
			initL2SuggestBox();
			break;
		case LEVELFOUR:
			view.setLevelTwoFieldVisibility(true);
			view.setLevelThreeFieldVisibility(true);
			view.setLevelFourFieldVisibility(true);
			initL3SuggestBox();
			break;
		}
	}

	/**
	 * Used for LEVELTWO: only the parent level-one field is loaded from the service, and the
	 * level-two field is typed freely.
	 */
	private void initL1SuggestBox() {
		CrudSuggestLoader l1SuggestLoader = new CrudSuggestLoader(view.getLevelOneField());
		l1SuggestLoader.load(EntityClassName.LEVELONE, service);
		l1SuggestLoader.addLoadingFailureHandler(getLoadingErrorHandler());
	}

	/**
	 * Used for LEVELTHREE: the level-two choices depend on the selected level one, so they come
	 * from listChildren rather than a full load.
	 */
	private void initL2SuggestBox() {
		final CrudSuggestLoader l1SuggestLoader = new CrudSuggestLoader(view.getLevelOneField());
		final CrudSuggestLoader l2SuggestLoader = new CrudSuggestLoader(view.getLevelTwoField());
		l1SuggestLoader.addLoadingFailureHandler(getLoadingErrorHandler());
		l2SuggestLoader.addLoadingFailureHandler(getLoadingErrorHandler());
		new CrudSuggestLoader(view.getLevelTwoField()).empty(EntityClassName.LEVELTWO);
		l1SuggestLoader.load(EntityClassName.LEVELONE, service);
		l1SuggestLoader.addSelectHandler(new OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler() {

			public void handle(OnCrudSuggestSelectEvent event) {
				LevelOne levelOne = (LevelOne) event.getSelectedEntity();
				service.listChildren(EntityClassName.LEVELONE, levelOne.getId(), new AsyncCallback<List<CrudEntity>>() {

					public void onFailure(Throwable caught) {
						showError(caught.getMessage());
					}

					public void onSuccess(List<CrudEntity> levelTwos) {
						// Only the children of the chosen level one become the level-two choices.
						l2SuggestLoader.set(levelTwos);
					}
				});

			}
		});
		l1SuggestLoader.addChangeHandler(new OnCrudSuggestChangeEvent.OnCrudSuggestChangeEventHandler() {

			public void handle(OnCrudSuggestChangeEvent event) {
				// Typing into the level-one field voids any level-two choice made for the old
				// parent.
				l2SuggestLoader.clearInput();
			}
		});
	}

	/**
	 * Used for LEVELFOUR: a three-step cascade in which each selection loads the children of the
	 * chosen parent into the next field, and each change clears every field below it.
	 */
	private void initL3SuggestBox() {
		final CrudSuggestLoader l1SuggestLoader = new CrudSuggestLoader(view.getLevelOneField());
		final CrudSuggestLoader l2SuggestLoader = new CrudSuggestLoader(view.getLevelTwoField());
		final CrudSuggestLoader l3SuggestLoader = new CrudSuggestLoader(view.getLevelThreeField());
		l1SuggestLoader.addLoadingFailureHandler(getLoadingErrorHandler());
		l2SuggestLoader.addLoadingFailureHandler(getLoadingErrorHandler());
		l3SuggestLoader.addLoadingFailureHandler(getLoadingErrorHandler());
		new CrudSuggestLoader(view.getLevelThreeField()).empty(EntityClassName.LEVELTHREE);
		l1SuggestLoader.load(EntityClassName.LEVELONE, service);
		l1SuggestLoader.addSelectHandler(new OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler() {

			public void handle(OnCrudSuggestSelectEvent event) {
				LevelOne levelOne = (LevelOne) event.getSelectedEntity();
				StoragePresenter.this.service.listChildren(EntityClassName.LEVELONE, levelOne.getId(),
						new AsyncCallback<List<CrudEntity>>() {

							public void onFailure(Throwable caught) {
								showError(caught.getMessage());
							}

							public void onSuccess(List<CrudEntity> levelTwos) {
								l2SuggestLoader.set(levelTwos);
								// The level-three input is cleared because it belonged to the
								// previously chosen level one.
								l3SuggestLoader.clearInput();
							}
						});
			}
		});
		l1SuggestLoader.addChangeHandler(new OnCrudSuggestChangeEvent.OnCrudSuggestChangeEventHandler() {

			public void handle(OnCrudSuggestChangeEvent event) {
				l2SuggestLoader.clearInput();
				l3SuggestLoader.clearInput();
			}
		});
		l2SuggestLoader.addSelectHandler(new OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler() {

			public void handle(OnCrudSuggestSelectEvent event) {
				LevelTwo levelTwo = (LevelTwo) event.getSelectedEntity();
				StoragePresenter.this.service.listChildren(EntityClassName.LEVELTWO, levelTwo.getId(),
						new AsyncCallback<List<CrudEntity>>() {

							public void onFailure(Throwable caught) {
								showError(caught.getMessage());
							}

							public void onSuccess(List<CrudEntity> levelThrees) {
								l3SuggestLoader.set(levelThrees);
							}
						});
			}
		});
		l2SuggestLoader.addChangeHandler(new OnCrudSuggestChangeEvent.OnCrudSuggestChangeEventHandler() {

			public void handle(OnCrudSuggestChangeEvent event) {
				l3SuggestLoader.clearInput();
			}
		});
	}

	private void delete(int index) {
		// The DTO is taken before the async call and captured as final, so the success handler
		// removes and names the same row even if the table changes meanwhile.
		final CrudDto dto = table.getItemOnIndex(index);
		Long id = dto.getEntity().getId();
		service.deleteCrud(entityClassName, id, new AsyncCallback<Void>() {

			public void onSuccess(Void result) {
				table.remove(dto);
				view.setMessage(StoragePresenter.this.context.getMessages()
						.successMessageGenericCrudDeleted(dto.getName()), MessageType.OK);
				loadEntities();
			}

			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
				// The rows are reloaded on failure too, so the table matches the server again.
				loadEntities();
			}
		});
	}

	private void edit(int index) {
		// Set before the fetch, so a save pressed before the entity arrives takes the edit path,
		// with currentEntity still null.
		isEdit = true;
		final CrudDto dto = table.getItemOnIndex(index);
		// The fields stay empty until onSuccess fills them, while showEdit below has already
		// switched the view.
		view.clear();
		service.fetchCrudEntity(entityClassName, dto.getEntity().getId(), new AsyncCallback<CrudEntity>() {

			public void onFailure(Throwable caught) {
				// A failed fetch resets to create mode, which also clears isEdit.
				cancel();
				showError(caught.getMessage());
			}

			public void onSuccess(CrudEntity result) {
				LevelOne l1;
				LevelTwo l2;
				// Stored so the save handler updates this entity rather than creating one.
				currentEntity = result;
				switch (entityClassName) {
				case LEVELONE:
					view.getLevelOneField().setText(currentEntity.getName());
					break;
				case LEVELTWO:
					// Parent fields become read-only, matching the save handler, which does not
					// rebuild parents when isEdit is set.
					view.getLevelOneField().setReadOnly(true);
					view.getLevelTwoField().setReadOnly(false);
					view.getLevelTwoField().setText(currentEntity.getName());
					l1 = ((LevelTwo) currentEntity).getLevelOne();
					view.getLevelOneField().setText(l1.getName());
					break;
				case LEVELTHREE:
					view.getLevelOneField().setReadOnly(true);
					view.getLevelTwoField().setReadOnly(true);
					view.getLevelThreeField().setReadOnly(false);
					view.getLevelThreeField().setText(currentEntity.getName());
					l2 = ((LevelThree) currentEntity).getLevelTwo();
					view.getLevelTwoField().setText(l2.getName());
					l1 = l2.getLevelOne();
					view.getLevelOneField().setText(l1.getName());
					break;
				case LEVELFOUR:
					view.getLevelOneField().setReadOnly(true);
					view.getLevelTwoField().setReadOnly(true);
					view.getLevelThreeField().setReadOnly(true);
					view.getLevelFourField().setReadOnly(false);
					view.getLevelFourField().setText(currentEntity.getName());
					LevelThree l3 = ((LevelFour) currentEntity).getLevelThree();
					view.getLevelThreeField().setText(l3.getName());
					l2 = l3.getLevelTwo();
					view.getLevelTwoField().setText(l2.getName());
					l1 = l2.getLevelOne();
					view.getLevelOneField().setText(l1.getName());
					break;
				}
			}
		});
		view.showEdit();
	}

	/**
	 * Tries to save the storage entries saved in the view
	 */
	private void save(CrudEntity entity) {
		switch (entityClassName) {
		case LEVELFOUR:
			saveLevelFour((LevelFour) entity);
			break;
		case LEVELTHREE:
			saveLevelThree((LevelThree) entity);
			break;
		case LEVELTWO:
			saveLevelTwo((LevelTwo) entity);
			break;
		case LEVELONE:
			saveLevelOne((LevelOne) entity);
			break;
		}

	}

	private void saveLevelOne(LevelOne levelOne) {
		service.saveCrud(levelOne, new AsyncCallback<CrudEntity>() {
			public void onSuccess(CrudEntity result) {
				onSuccessSave(result);
			}

			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		});
	}

	private void saveLevelTwo(LevelTwo levelTwo) {
		// The parent is passed alongside the child; in create mode it is the name-only LevelOne
		// built by the save handler.
		LevelOne levelOne = levelTwo.getLevelOne();
		service.saveLevelTwo(levelOne, levelTwo, new AsyncCallback<LevelTwo>() {
			public void onSuccess(LevelTwo result) {
				onSuccessSave(result);
			}

			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		});
	}

	private void saveLevelThree(LevelThree levelThree) {
		LevelTwo levelTwo = levelThree.getLevelTwo();
		LevelOne levelOne = levelTwo.getLevelOne();
		service.saveLevelThree(levelOne, levelTwo, levelThree, new AsyncCallback<LevelThree>() {
			public void onSuccess(LevelThree result) {
				onSuccessSave(result);
			}

			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		});
	}

	private void saveLevelFour(LevelFour levelFour) {
		LevelThree levelThree = levelFour.getLevelThree();
		LevelTwo levelTwo = levelThree.getLevelTwo();
		LevelOne levelOne = levelTwo.getLevelOne();
		service.saveLevelFour(levelOne, levelTwo, levelThree, levelFour, new AsyncCallback<LevelFour>() {
			public void onSuccess(LevelFour result) {
				onSuccessSave(result);
			}

			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		});
	}

	private void onSuccessSave(CrudEntity entity) {
		// The view returns to create mode and the next save creates a new entity.
		view.showCreate();
		currentEntity = null;
		// isEdit is reset only in the edit branch, because create mode already has it false.
		if (isEdit) {
			view.setMessage(context.getMessages().successMessageGenericCrudSaved(entity.getName()), MessageType.OK);
			isEdit = false;
		} else {
			view.setMessage(context.getMessages().successMessageGenericCrudCreated(entity.getName()), MessageType.OK);
		}

		loadEntities();
		// The suggestion fields are rebuilt so the next entry starts from freshly loaded parents.
		initSuggestBox();
	}

	/**
	 * Removes all entered data and switches the view into creation mode
	 * (resets entry field).
	 */
	private void cancel() {
		// Also called by open and by a failed edit fetch. Clearing isEdit and currentEntity makes
		// the next save create a new entity.
		view.clearErrors();
		isEdit = false;
		view.clear();
		view.showCreate();
		currentEntity = null;
	}

	private CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler getLoadingErrorHandler() {
		// Returns a new handler per call. It reports a generic entity-loading error, not the
		// failure's own message.
		return new CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler() {

			public void handle(CrudSuggestLoadingFailureEvent event) {
				view.showView();
				view.setMessage(context.getMessages().errorMessageCrudEntities(), MessageType.ERROR);
			}
		};
	}

	@Override
	public IsWidget getView() {
		return view.asWidget();
	}

	/**
	 * The level-one to level-three fields are suggestion fields, while the level-four field is a
	 * plain text field that no loader in this presenter targets.
	 */
	public interface StorageView extends CrudView {

		void init();

		void setTitle(String title);

		void setListWidget(IsWidget widget);

		void removeListWidget();

		CrudEntitySuggestField getLevelOneField();

		CrudEntitySuggestField getLevelTwoField();

		CrudEntitySuggestField getLevelThreeField();

		TextField getLevelFourField();

		void setLevelTwoFieldVisibility(boolean visible);

		void setLevelThreeFieldVisibility(boolean visible);

		void setLevelFourFieldVisibility(boolean visible);

	}
}
