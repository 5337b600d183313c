/*
 * Drives an admin CRUD screen for a three-level hierarchy of continents, countries and states, one
 * level at a time, chosen by open. open stores the entity class, resets the form, builds a fresh
 * table, loads rows from the async service and sets field visibility and suggest boxes. Save and
 * Cancel events from the view and Delete and Edit events from the table feed back into the
 * presenter; isEdit and currentEntity carry the create-or-update state between an edit, its
 * asynchronous fetch and the next save. Every successful save shows a message, returns to create
 * mode and reloads the rows.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.geography;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.validation.client.impl.Validation;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.GeographyContinent;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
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

public class GeographyPresenter extends AbstractPresenter<GeographyPresenter.GeographyView>{
	/**
	 * Set by init, which replaces any earlier instance; getInstance throws a NullPointerException
	 * until init has run once.
	 */
	private static GeographyPresenter singleton;
	private EntityClassName entityClassName;
	private MbpdServiceAsync service;
	private PresenterContext pc;
	
	private GeographyTable entityTable;
	
	public static void init(GeographyView view, PresenterContext pc, EventBus eventBus) {
		singleton = new GeographyPresenter(view, pc, eventBus);
	}
	
	public static GeographyPresenter getInstance() {
		if (singleton == null)
			throw new NullPointerException(GeographyPresenter.class + " has not been initialized.");
		return singleton;
	}
	
	/**
	 * True while an entity is edited: a save then updates currentEntity, otherwise it creates a new
	 * one. It is reset after a save or a cancel.
	 */
	private boolean isEdit = false;
	/**
	 * The entity being edited, or the one last built for a create.
	 */
	private CrudEntity currentEntity;
	
	public GeographyPresenter(GeographyView view, PresenterContext pc,
			EventBus eventBus) {
		super(view, pc, eventBus);
		// service and pc are assigned before init() so they are in place before any handler
		// registered there can run.
		this.service = pc.getAsyncService();
		this.pc = pc;
		init();
	}
	
	@Override
	protected void setupRequiredRoles() {
		// Only administrators are admitted; the role is added to the inherited requiredRoles.
		requiredRoles.add(UserRole.ADMINISTRATOR);
		
	}
	
	private void initEventHandler(){
		//SAVE EVENT
		view.asWidget().addHandler(new SaveEvent.SaveEventHandler() {
					public void handle(final SaveEvent event) {
						
						view.clearErrors();
						
						// createNew is true only when no edit is in progress; a fresh instance of
						// the open class is then filled, while an edit changes only the name of
						// the fetched entity and keeps its parents.
						boolean createNew = false;
						if(!isEdit){
							currentEntity = entityClassName.getNewInstance();
							createNew = true;
						}
						
						switch (entityClassName) {
							case GEOGRAPHYCONTINENT:
									((GeographyContinent)currentEntity).setName(view.getContinentField().getText());
								break;
							case GEOGRAPHYCOUNTRY:
										((GeographyCountry)currentEntity).setName(view.getCountryField().getText());
										// On create the parent is a new continent object holding
										// only the text typed in the continent field, not an
										// entity loaded from the service; saveCountry passes it to
										// saveGeographyCountry separately.
										if(createNew){
											//A new continent object is built when creating a new country
											GeographyContinent continent = new GeographyContinent(view.getContinentField().getText());
											((GeographyCountry) currentEntity).setContinent(continent);
										}
								break;
							case GEOGRAPHYSTATE:
										((GeographyState)currentEntity).setName(view.getStateField().getText());
										// Example: creating state Bavaria with Germany and Europe
										// in the other fields yields a new state whose new country
										// Germany points to a new continent Europe, and saveState
										// unpacks all three for saveGeographyState.
										if(createNew){
											//New continent and country objects are built when creating a new state
											GeographyContinent continent = new GeographyContinent(view.getContinentField().getText());
											GeographyCountry country = new GeographyCountry(view.getCountryField().getText());
											country.setContinent(continent);
											((GeographyState) currentEntity).setCountry(country);
										}
								
								break;	
							default:
								//Do Nothing
								break;
						}
						//Validate Entity before save
						if(validate(currentEntity))
							save(currentEntity);
					}
				}, SaveEvent.TYPE);
		
		//CANCEL EVENT
		view.asWidget().addHandler(new CancelEvent.CancelEventHandler() {
			
			@Override
			public void handle(CancelEvent event) {
				cancel();
			}
		}, CancelEvent.TYPE);
	}
	
	private boolean validate(CrudEntity entity){
		Validator validator = Validation.buildDefaultValidatorFactory()
				.getValidator();
		Set<ConstraintViolation<CrudEntity>> violations = validator
				.validate(entity);
		// Errors are cleared again here, so a valid entity leaves no stale messages and an invalid
		// one shows only the current violations.
		view.clearErrors();
		if (violations.isEmpty()) {
			return true;
		}
		
		String fieldName;
		Map<String, String> errors = new HashMap<String, String>();
		for (ConstraintViolation<CrudEntity> violation : violations) {
			// The property path plus Field gives the view field key, prefixed for the continent
			// and country classes, with dots then replaced by underscores. Example: a
			// GEOGRAPHYCOUNTRY violation on name gives country_nameField; a GEOGRAPHYSTATE
			// violation on path country.name gives country.nameField, then country_nameField.
			fieldName = violation.getPropertyPath().toString() + "Field";
			
			switch (entityClassName) {
			case GEOGRAPHYCONTINENT:
				fieldName = "country_continent_" + fieldName;
				break;
			case GEOGRAPHYCOUNTRY:
				fieldName = "country_" + fieldName;
				break;
			default:
				break;
			}
			fieldName = fieldName.replace('.', '_');
			mapErrors(errors, violation, fieldName);
		}
		// All collected errors go to the view in one call, and false stops the save.
		view.setErrors(errors);
		return false;
	}
	
	private void initTable() {
		// Each open drops the previous table widget and builds a new one, so the Delete and Edit
		// handlers below are bound to the current table only.
		view.removeListWidget();
		this.entityTable = new GeographyTable(entityClassName);
		entityTable.startLoading();
		view.setListWidget(entityTable);
		
		//DELETE EVENT
		entityTable.addHandler(new DeleteEvent.DeleteEventHandler() {
			public void handle(final DeleteEvent event) {
				view.clearErrors();
				delete(event.getIndex());
			}
		}, DeleteEvent.TYPE);
		
		//EDIT EVENT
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
		// Save and Cancel handlers are registered only if the user is authenticated at this point;
		// open checks the flag again on every call.
		if (userIsAuthenticated) {
			initEventHandler();
		}
	}

	public void open(EntityClassName cn) {
		if (userIsAuthenticated) {
			// Set first because initTable, loadEntities and initSuggestBox below all read it;
			// cancel then drops any edit left over from the previously opened class.
			this.entityClassName = cn;
			cancel();
			initTable();
			view.setTitle(cn.getDisplayName());
			System.out.println("PRESENTER : " + cn.toString());
			loadEntities();
			initSuggestBox();
		}
	}
	
	private void loadEntities() {
		// Each call replaces the table's rows with the whole result; after a save, onSuccessSave
		// reloads into the same table, not a fresh one.
		service.listAllHierachieReferenceCount(entityClassName, new AsyncCallback<Collection<CrudDto>>() {
			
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

	private void initSuggestBox() {
		// The continent field is never hidden here; the country field shows for countries and
		// states, the state field only for states. States get linked continent and country suggest
		// boxes, countries only a continent one.
		switch (entityClassName) {
		case GEOGRAPHYCONTINENT:
			// in order to fill this table entries are of continent 
			view.setCountryFieldVisibility(false);
			view.setStateFieldVisibility(false);
			break;
		case GEOGRAPHYCOUNTRY:
			// in order to fill this table entries are of country 
			view.setCountryFieldVisibility(true);
			view.setStateFieldVisibility(false);
			initContinentSuggestBox();
			break;
		case GEOGRAPHYSTATE:
			// in order to fill this table entries are of state 
			view.setCountryFieldVisibility(true);
			view.setStateFieldVisibility(true);
			initCountrySuggestBox();
			break;

		default:
			break;
		}

	}

	private void initCountrySuggestBox() {

		final CrudSuggestLoader continentSuggestLoader = new CrudSuggestLoader(
				view.getContinentField());
		continentSuggestLoader.setBeginAt(1);
		final CrudSuggestLoader countrySuggestLoader = new CrudSuggestLoader(
				view.getCountryField());
		countrySuggestLoader.setBeginAt(1);
		//load continents to their related suggest box
		continentSuggestLoader.load(EntityClassName.GEOGRAPHYCONTINENT, service);
		// if some entity is selected also fill the related entity field
		continentSuggestLoader.addSelectHandler(new OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler() {

			@Override
			public void handle(OnCrudSuggestSelectEvent event) {
				// Choosing a continent asks the service for its children and replaces the country
				// suggestions with them, so only countries of that continent are offered. The cast
				// expects the continent loader to yield GeographyContinent entities.
				GeographyContinent continent = (GeographyContinent) event
						.getSelectedEntity();
				service.listChildren(EntityClassName.GEOGRAPHYCONTINENT,
						continent.getId(),
						new AsyncCallback<List<CrudEntity>>() {

							@Override
							public void onFailure(Throwable caught) {
								showError(caught.getMessage());
							}

							@Override
							public void onSuccess(List<CrudEntity> countries) {
								countrySuggestLoader.set(countries);
							}

						});

			}
		});
		// if the continent input changes, clear the country suggest box
		continentSuggestLoader.addChangeHandler(new OnCrudSuggestChangeEvent.OnCrudSuggestChangeEventHandler() {

			@Override
			public void handle(OnCrudSuggestChangeEvent event) {
				// Changing the continent input clears the country input, so a country from another
				// continent is not kept.
				countrySuggestLoader.clearInput();
			}
		});

		// One handler serves both loaders: any failure to load suggestions brings the view up and
		// shows the generic entity-loading error.
		CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler errorHandler = new CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler() {

			@Override
			public void handle(CrudSuggestLoadingFailureEvent event) {
				view.showView();
				view.setMessage(
						context.getMessages()
								.errorMessageCrudEntities(),
						MessageType.ERROR);

			}
		};
		continentSuggestLoader.addLoadingFailureHandler(errorHandler);
		countrySuggestLoader.addLoadingFailureHandler(errorHandler);

	}

	private void initContinentSuggestBox() {
		// Countries only need continent suggestions; no select or change handlers are wired
		// because no dependent field follows.
		CrudSuggestLoader continentSuggestLoader = new CrudSuggestLoader(
				view.getContinentField());
		continentSuggestLoader.load(EntityClassName.GEOGRAPHYCONTINENT, service);
		continentSuggestLoader.setBeginAt(1);

	}
	
	//DELETE
	private void delete(int index) {
		// The dto is captured as final, so onSuccess removes the exact row that was deleted even
		// if the table changed while the call was pending.
		final CrudDto dto = entityTable.getItemOnIndex(index);
		final Long id = dto.getEntity().getId();
		service.deleteCrud(entityClassName, id, new AsyncCallback<Void>() {
			
			@Override
			public void onSuccess(Void result) {
				entityTable.remove(dto);
				view.setMessage(pc.getMessages()
						.successMessageGenericCrudDeleted(dto.getName()),
						MessageType.OK);	
			}
			
			@Override
			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		});
		
	}
	
	//EDIT Methode
	private void edit(int index) {
		// isEdit is set before the fetch, so a save pressed meanwhile updates rather than creates;
		// the table's entity serves only for its id until the fetched copy replaces it.
		isEdit = true;
		CrudDto dto = entityTable.getItemOnIndex(index);
		view.clear();
		currentEntity = dto.getEntity();
		// The form switches to edit mode as soon as this call is sent; the fields are filled
		// later, in onSuccess.
		service.fetchCrudEntity(entityClassName, currentEntity.getId(), new AsyncCallback<CrudEntity>() {
			
			@Override
			public void onFailure(Throwable caught) {
				// cancel returns the form to create mode and clears isEdit before the error shows.
				cancel();
				showError(caught.getMessage());
			}
			
			@Override
			public void onSuccess(CrudEntity result) {
				//For this instance the result will always be of the same type as the current entity and the desired entity class
				currentEntity = result;
				//Fill the dialog set text and read only
				
				
				switch (entityClassName) {
					case GEOGRAPHYCONTINENT:
									// Parent fields are made read-only for countries and states,
									// matching the save handler, which on edit writes only the
									// entity's own name.
									view.getContinentField().setReadOnly(false);
									view.getContinentField().setText(currentEntity.getName());
							break;
					case GEOGRAPHYCOUNTRY:
									view.getCountryField().setReadOnly(false);
									view.getContinentField().setReadOnly(true);
									GeographyCountry country = (GeographyCountry) currentEntity;
									view.getCountryField().setText(country.getName());
									view.getContinentField().setText(country.getContinent().getName());
							break;
					case GEOGRAPHYSTATE:
									view.getContinentField().setReadOnly(true);
									view.getCountryField().setReadOnly(true);
									view.getStateField().setReadOnly(false);
									GeographyState state = (GeographyState) currentEntity;
									view.getStateField().setText(state.getName());
									view.getCountryField().setText(state.getCountry().getName());
									view.getContinentField().setText(state.getCountry().getContinent().getName());
							break;	
					default:
							//Do nothing
							break;
				}
			}
		});
		//Change form to Edit Mode
		view.showEdit();
	}

	//Save methode
	private void save(CrudEntity entity) {
		// Each class goes to its own service call; countries and states pass their parents
		// separately, read from the entity's links.
		switch (entityClassName) {
		case GEOGRAPHYCONTINENT:
				saveContinent((GeographyContinent) entity);
			break;
		case GEOGRAPHYCOUNTRY:
				saveCountry((GeographyCountry) entity);
			break;
		case GEOGRAPHYSTATE:
				saveState((GeographyState) entity);
			break;
		default:
			// Do nothing
			break;
		}
	}
	
	private void saveContinent(GeographyContinent continent) {
		service.saveCrud(continent, new AsyncCallback<CrudEntity>() {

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
	private void saveCountry(GeographyCountry country) {
		GeographyContinent continent = country.getContinent();
		service.saveGeographyCountry(continent, country,
				new AsyncCallback<GeographyCountry>() {

					@Override
					public void onSuccess(GeographyCountry result) {
						onSuccessSave(result);
					}

					@Override
					public void onFailure(Throwable caught) {
						showError(caught.getMessage());
					}

				});

	}
	private void saveState(GeographyState state) {
		GeographyCountry country = state.getCountry();
		GeographyContinent continent = country.getContinent();
		service.saveGeographyState(continent, country, state,
				new AsyncCallback<GeographyState>() {

					@Override
					public void onSuccess(GeographyState result) {
						onSuccessSave(result);
					}

					@Override
					public void onFailure(Throwable caught) {
						showError(caught.getMessage());
					}

				});

	}
	
	private void onSuccessSave(CrudEntity entity) {
		// showCreate clears the message box, so it runs before the message is set.
		view.showCreate();
		// isEdit picks the saved or created message and is cleared here; the suggest boxes are
		// rebuilt so a newly saved parent can be offered, and currentEntity is dropped so the next
		// save creates a new entity.
		if (isEdit) {
			view.setMessage(
					pc.getMessages()
							.successMessageGenericCrudSaved(
									entity.getName()), MessageType.OK);
			isEdit = false;
		} else {
			view.setMessage(
					pc.getMessages()
							.successMessageGenericCrudCreated(
									entity.getName()), MessageType.OK);
		}
		initSuggestBox();
		currentEntity = null;
		loadEntities();
	}
	
	private void cancel() {
		// Resets to a blank create form; the Cancel event, open and a failed edit fetch all use
		// it.
		isEdit = false;
		view.clear();
		view.showCreate();
		currentEntity = null;
	}
	
	
	/**
	 * Continent and country are suggest fields that CrudSuggestLoader fills, while the state is a
	 * plain text field.
	 */
	public interface GeographyView extends CrudView{
		public void init();
		public void setTitle(String title);
		public void setListWidget(IsWidget widget);
		public void removeListWidget();
		public CrudEntitySuggestField getContinentField();
		public CrudEntitySuggestField getCountryField();
		public TextField getStateField();
		
		public void setCountryFieldVisibility(boolean visible);
		public void setStateFieldVisibility(boolean visible);
		
	}
	
	@Override
	public IsWidget getView() {
		return view.asWidget();
	}

}
