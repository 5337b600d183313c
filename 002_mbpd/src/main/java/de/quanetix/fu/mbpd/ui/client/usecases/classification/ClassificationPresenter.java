/*
 * Lets an administrator create, edit and delete Genus, Species and SubSpecies entries on one form.
 * entityClassName, set by open, selects which of the three is handled. init wires the save and
 * cancel handlers once. Each open resets the form, rebuilds the table, loads rows asynchronously
 * and configures the suggest fields. Table row events drive edit and delete. A save builds or
 * updates an entity, validates it on the client and passes it to the matching service call. After
 * that, onSuccessSave reloads the table and the suggestions. The state shared across callbacks is
 * isEdit, currentEntity and entityTable. getInstance requires init to have run first.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.classification;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.validation.client.impl.Validation;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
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

public class ClassificationPresenter extends AbstractPresenter<ClassificationPresenter.ClassificationView> {

	/**
	 * Assigned by init; getInstance throws NullPointerException until then.
	 */
	private static ClassificationPresenter singleton;
	/**
	 * Null until open runs. A switch on it, such as in the save handler, throws
	 * NullPointerException before the first open.
	 */
	private EntityClassName entityClassName;
	private MbpdServiceAsync service;
	/**
	 * Replaced with a new table on each open, so handlers registered on an older table no longer
	 * affect the view.
	 */
	private ClassificationTable entityTable;

	public static void init(ClassificationView view, PresenterContext pc,
			EventBus eventBus) {
		singleton = new ClassificationPresenter(view, pc, eventBus);
	}

	public static ClassificationPresenter getInstance() {
		if (singleton == null)
			throw new NullPointerException(ClassificationPresenter.class
					+ " has not been initialized.");
		return singleton;
	}

	/**
	 * isEdit tells a save whether it updates the loaded currentEntity or creates a new one; cancel
	 * and a successful edit save reset both.
	 */
	private boolean isEdit = false;
	private CrudEntity currentEntity;

	public ClassificationPresenter(ClassificationView view, PresenterContext pc,
			EventBus eventBus) {
		// The superclass constructor authenticates here, before service is assigned on the next
		// line.
		super(view, pc, eventBus);
		service = pc.getAsyncService();
		// Handlers are registered only here, not in open, so repeated opens do not stack save or
		// cancel handlers.
		init();
	}

	@Override
	protected void setupRequiredRoles() {
		requiredRoles.add(UserRole.ADMINISTRATOR);
	}

	/**
	 * Outside edit mode every save builds a new entity. Only a new entity gets a fresh parent
	 * Genus or Species built from the field texts; in edit mode the loaded parents are kept.
	 */
	private void initEventHandler() {
		view.asWidget().addHandler(new SaveEvent.SaveEventHandler() {

			@Override
			public void handle(SaveEvent event) {
				view.clearErrors();
				// Records whether currentEntity was built in this call; only a new entity gets
				// parent objects from the field texts.
				boolean createNew = false;
				if (!isEdit) {
					currentEntity = entityClassName.getNewInstance();
					createNew = true;
				}
				Genus genus = null;
				Species species = null;
				switch (entityClassName) {
				case GENUS:
					((Genus) currentEntity).setName(view.getGenusField().getText());
					break;
				case SPECIES:
					((Species) currentEntity).setName(view.getSpeciesField().getText());
					// In edit mode the parent fields are read-only, so the loaded Genus is kept
					// and only the name changes.
					if (createNew) {
						genus = new Genus(view.getGenusField().getText());
						((Species) currentEntity).setGenus(genus);
					}
					break;
				case SUBSPECIES:
					((SubSpecies) currentEntity).setName(view.getSubSpeciesField().getText());
					if (createNew) {
						genus = new Genus(view.getGenusField().getText());
						species = new Species(view.getSpeciesField().getText());
						species.setGenus(genus);
						((SubSpecies) currentEntity).setSpecies(species);
					}
					break;
				default:
					break;
				}
				// On violations, validate shows field errors and nothing is sent to the service.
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

	/**
	 * Field keys come from the violation path plus "Field", a type prefix, and dots turned into
	 * underscores. For GENUS, "name" becomes "species_genus_nameField". For SPECIES, "genus.name"
	 * becomes "species_genus_nameField" as well. SUBSPECIES adds no prefix, so
	 * "species.genus.name" also ends as "species_genus_nameField".
	 */
	private boolean validate(CrudEntity entity) {
		Validator validator = Validation.buildDefaultValidatorFactory()
				.getValidator();
		Set<ConstraintViolation<CrudEntity>> violations = validator.validate(entity);
		view.clearErrors();
		if (violations.isEmpty()) {
			return true;
		}
		Map<String, String> errors = new HashMap<>();
		for (ConstraintViolation<CrudEntity> violation : violations) {
			String fieldName = violation.getPropertyPath().toString() + "Field";
			switch (entityClassName) {
			case GENUS:
				fieldName = "species_genus_" + fieldName;
				break;
			case SPECIES:
				fieldName = "species_" + fieldName;
				break;
			default:
				break;
			}
			fieldName = fieldName.replace('.', '_'); //replace path separator for correct form naming
			errors.put(fieldName, errorMessages.get(violation.getMessage()));
		}
		view.setErrors(errors);
		return false;
	}

	/**
	 * Table events carry only a row index; delete and edit resolve it to a CrudDto through
	 * entityTable.
	 */
	private void initTable() {
		view.removeListWidget();
		entityTable = new ClassificationTable(entityClassName);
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
	}

	public void init() {
		view.init();
		view.showCreate();
		initEventHandler();
	}

	/**
	 * Does nothing for users without the required role. cancel runs before the table is rebuilt,
	 * so a pending edit is dropped when switching entity type.
	 */
	public void open(EntityClassName cn) {
		if (userIsAuthenticated) {
			entityClassName = cn;
			cancel();
			initTable();
			view.setTitle(cn.getDisplayName());
			loadEntities();
			initSuggestBox();
		}
	}

	/**
	 * The results replace the current table's rows.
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
						ClassificationPresenter.this.showError(caught.getMessage());
					}
				});
	}

	/**
	 * The genus field is not toggled here. GENUS hides the other two fields, SPECIES offers genus
	 * suggestions, and SUBSPECIES chains genus and species suggestions.
	 */
	private void initSuggestBox() {
		switch (entityClassName) {
		case GENUS:
			view.setSpeciesFieldVisibility(false);
			view.setSubSpeciesFieldVisibility(false);
			break;
		case SPECIES:
			view.setSpeciesFieldVisibility(true);
			view.setSubSpeciesFieldVisibility(false);
			initGenusSuggestBox();
			break;
		case SUBSPECIES:
			view.setSpeciesFieldVisibility(true);
			view.setSubSpeciesFieldVisibility(true);
			initSpeciesSuggestBox();
			break;
		default:
			break;
		}
	}

	private void initSpeciesSuggestBox() {
		// Chained loaders: selecting a genus fetches its children into the species suggestions,
		// and any change to the genus input clears the species input.
		final CrudSuggestLoader genusSuggestLoader = new CrudSuggestLoader(view.getGenusField());
		genusSuggestLoader.setBeginAt(1);
		final CrudSuggestLoader speciesSuggestLoader = new CrudSuggestLoader(view.getSpeciesField());
		speciesSuggestLoader.setBeginAt(1);
		genusSuggestLoader.load(EntityClassName.GENUS, service);
		
		
		//load child entities when genus is selected
		genusSuggestLoader.addSelectHandler(new OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler() {

			@Override
			public void handle(OnCrudSuggestSelectEvent event) {
				Genus genus = (Genus) event.getSelectedEntity();
				service.listChildren(EntityClassName.GENUS,
						genus.getId(), new AsyncCallback<List<CrudEntity>>() {
							
							@Override
							public void onFailure(Throwable caught) {
								showError(caught.getMessage());
							}

							@Override
							public void onSuccess(List<CrudEntity> species) {
								speciesSuggestLoader.set(species);
							}
						});
			}
		});
		
		//delete values of child search input when parent search input has new value
		genusSuggestLoader.addChangeHandler(new OnCrudSuggestChangeEvent.OnCrudSuggestChangeEventHandler() {
			@Override
			public void handle(OnCrudSuggestChangeEvent event) {
				speciesSuggestLoader.clearInput();
			}
		});
		
		//error handler
		CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler errorHandler = new CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler() {
			@Override
			public void handle(CrudSuggestLoadingFailureEvent event) {
				view.showView();
				view.setMessage(context.getMessages().errorMessageCrudEntities(), MessageType.ERROR);
			}
		};
		genusSuggestLoader.addLoadingFailureHandler(errorHandler);
		speciesSuggestLoader.addLoadingFailureHandler(errorHandler);
	}

	private void initGenusSuggestBox() {
		final CrudSuggestLoader genusSuggestLoader = new CrudSuggestLoader(view.getGenusField());
		genusSuggestLoader.load(EntityClassName.GENUS, service);
		genusSuggestLoader.setBeginAt(1);
	}

	private void delete(int index) {
		// The dto is resolved before the call and captured, so the success callback removes that
		// same row.
		final CrudDto dto = entityTable.getItemOnIndex(index);
		Long id = dto.getEntity().getId();
		service.deleteCrud(entityClassName, id, new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				entityTable.remove(dto);
				view.setMessage(context.getMessages().successMessageGenericCrudDeleted(dto.getName()),
						MessageType.OK);
			}

			@Override
			public void onFailure(Throwable caught) {
				ClassificationPresenter.this.showError(caught.getMessage());
			}
		});
	}

	/**
	 * isEdit is set before the fetch returns; on failure cancel resets it. Species and subspecies
	 * parents are made read-only so an edit can change only the entity's own name.
	 */
	private void edit(int index) {
		isEdit = true;
		final CrudDto dto = entityTable.getItemOnIndex(index);
		view.clear();
		service.fetchCrudEntity(entityClassName, dto.getEntity().getId(),
				new AsyncCallback<CrudEntity>() {
					
					@Override
					public void onFailure(Throwable caught) {
						cancel();
						showError(caught.getMessage());
					}
					
					@Override
					public void onSuccess(CrudEntity result) {
						currentEntity = result;
						switch (entityClassName) {
						case GENUS:
							view.getGenusField().setText(currentEntity.getName());
							break;
						case SPECIES:
							view.getGenusField().setReadOnly(true);
							Species species = (Species) currentEntity;
							view.getSpeciesField().setText(species.getName());
							view.getGenusField().setText(species.getGenus().getName());
							break;
						case SUBSPECIES:
							view.getGenusField().setReadOnly(true);
							view.getSpeciesField().setReadOnly(true);
							SubSpecies subSpecies = (SubSpecies) currentEntity;
							view.getSubSpeciesField().setText(subSpecies.getName());
							view.getSpeciesField().setText(subSpecies.getSpecies().getName());
							view.getGenusField().setText(subSpecies.getSpecies().getGenus().getName());
							break;
						default:
							break;
						}
						view.showEdit();
					}
				});
	}

	/**
	 * Types outside the three cases send nothing.
	 */
	private void save(CrudEntity entity) {
		switch (entityClassName) {
		case GENUS:
			saveGenus((Genus) entity);
			break;
		case SPECIES:
			saveSpecies((Species) entity);
			break;
		case SUBSPECIES:
			saveSubSpecies((SubSpecies) entity);
			break;
		default:
			break;
		}
	}

	private void saveGenus(Genus genus) {
		service.saveCrud(genus, new AsyncCallback<CrudEntity>() {

			@Override
			public void onSuccess(CrudEntity result) {
				onSuccessSave(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				ClassificationPresenter.this.showError(caught.getMessage());
			}
		});
	}

	/**
	 * The parent Genus is passed separately to the service next to the species.
	 */
	private void saveSpecies(Species species) {
		Genus genus = species.getGenus();
		service.saveSpecies(genus, species, new AsyncCallback<Species>() {

			@Override
			public void onSuccess(Species result) {
				onSuccessSave(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				ClassificationPresenter.this.showError(caught.getMessage());
			}
		});
	}

	private void saveSubSpecies(SubSpecies subSpecies) {
		Species species = subSpecies.getSpecies();
		Genus genus = species.getGenus();
		service.saveSubSpecies(genus, species, subSpecies,
				new AsyncCallback<SubSpecies>() {

					@Override
					public void onSuccess(SubSpecies result) {
						onSuccessSave(result);
					}

					@Override
					public void onFailure(Throwable caught) {
						ClassificationPresenter.this.showError(caught.getMessage());
					}
				});
	}

	/**
	 * The full list is reloaded in both branches. A created entity is also added at once as a
	 * CrudDto with both extra values zero. In edit mode the edit state is then cleared.
	 * initSuggestBox runs last so the suggestion loaders are built again.
	 */
	private void onSuccessSave(CrudEntity entity) {
		loadEntities();
		view.showCreate();
		if (isEdit) {
			view.setMessage(context.getMessages().successMessageGenericCrudSaved(
					entity.getName()), MessageType.OK);
			isEdit = false;
			currentEntity = null;
		} else {
			CrudDto newDto = new CrudDto(entity, 0l, 0l);
			entityTable.add(newDto);
			view.setMessage(context.getMessages().successMessageGenericCrudCreated(
					entity.getName()), MessageType.OK);
		}
		initSuggestBox();
	}

	/**
	 * Returns the form to create mode and drops any loaded entity, so the next save builds a new
	 * one.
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

	/**
	 * Genus and species inputs are suggest fields, while the subspecies input is a plain TextField
	 * without suggestions.
	 */
	public interface ClassificationView extends CrudView {

		void init();

		void setTitle(String title);

		void setListWidget(IsWidget widget);

		void removeListWidget();

		CrudEntitySuggestField getGenusField();

		CrudEntitySuggestField getSpeciesField();

		TextField getSubSpeciesField();

		void setSpeciesFieldVisibility(boolean visible);

		void setSubSpeciesFieldVisibility(boolean visible);
	}
}
