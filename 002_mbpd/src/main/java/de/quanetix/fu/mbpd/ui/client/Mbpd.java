/*
 * Starts the browser application. It builds the nested page panels, wires GWT place and activity
 * navigation to one shared event bus, and creates every presenter and attaches the page only after
 * two chained server calls succeed. Navigation runs one way: a Show...Event fired on the bus is
 * turned into a place by a handler from bindEvents and passed to the PlaceController. The
 * ActivityManager then asks MainActivityMapper for the matching activity, whose widget reaches
 * contentPanel through mainDisplay. The configuration and current user are stored in the shared
 * PresenterContext before any presenter is initialised. The current history token is processed
 * last, so the first screen appears only once that context is filled.
 */
package de.quanetix.fu.mbpd.ui.client;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.activity.shared.ActivityManager;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminClassificationEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminEntityEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminGeographyEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminPathoTypeEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminSourceDetailEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminStorageEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminSupplierInstitutionEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminSupplierPersonEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminUserEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowCreateStrainEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowEditStrainEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowExportEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowGenericCrudEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowImportEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowSearchEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowViewStrainEvent;
import de.quanetix.fu.mbpd.ui.client.menu.Menu;
import de.quanetix.fu.mbpd.ui.client.menu.MenuPresenter;
import de.quanetix.fu.mbpd.ui.client.places.AdminClassificationPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminEntityPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminGeographyPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminPathoTypePlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminSourceDetailPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminStoragePlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminSupplierInstitutionPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminSupplierPersonPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminUserPlace;
import de.quanetix.fu.mbpd.ui.client.places.CreateStrainPlace;
import de.quanetix.fu.mbpd.ui.client.places.EditStrainPlace;
import de.quanetix.fu.mbpd.ui.client.places.ExportPlace;
import de.quanetix.fu.mbpd.ui.client.places.GenericCrudPlace;
import de.quanetix.fu.mbpd.ui.client.places.ImportPlace;
import de.quanetix.fu.mbpd.ui.client.places.SearchPlace;
import de.quanetix.fu.mbpd.ui.client.places.ViewStrainPlace;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;
import de.quanetix.fu.mbpd.ui.client.usecases.classification.ClassificationPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.classification.ClassificationView;
import de.quanetix.fu.mbpd.ui.client.usecases.crudGeneric.CrudGenericPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.crudGeneric.CrudGenericView;
import de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin.EntityAdminPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin.EntityAdminView;
import de.quanetix.fu.mbpd.ui.client.usecases.geography.GeographyPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.geography.GeographyView;
import de.quanetix.fu.mbpd.ui.client.usecases.importStrain.ImportStrainsPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.importStrain.ImportStrainsView;
import de.quanetix.fu.mbpd.ui.client.usecases.pathoType.PathoTypePresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.pathoType.PathoTypeView;
import de.quanetix.fu.mbpd.ui.client.usecases.search.SearchStrainsPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.search.SearchStrainsView;
import de.quanetix.fu.mbpd.ui.client.usecases.sourceDetail.SourceDetailPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.sourceDetail.SourceDetailView;
import de.quanetix.fu.mbpd.ui.client.usecases.storage.StoragePresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.storage.StorageView;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.CommonStrainPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.StrainView;
import de.quanetix.fu.mbpd.ui.client.usecases.supplierInstitution.InstitutionPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.supplierInstitution.InstitutionView;
import de.quanetix.fu.mbpd.ui.client.usecases.supplierPerson.PersonPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.supplierPerson.PersonView;
import de.quanetix.fu.mbpd.ui.client.usecases.useradmin.UserAdminPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.useradmin.UserAdminView;
import de.quanetix.fu.mbpd.ui.shared.Configuration;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

/**
 * Entry point for the application.
 *
 * It is responsible for initializing the {@link PlaceController}, {@link EventBus}, the place history handling and the {@link MbpdServiceAsync}.
 * Furthermore, it initializes all presenters and associates them with their views.
 */
public class Mbpd implements EntryPoint {
	
	/**
	 * Holds contentPanel. It sits beside menuPanel inside mainPanelOuter, which in turn sits
	 * inside mainPanelVeryOuter, the one panel added to RootPanel.
	 */
	private final FlowPanel mainPanelInner = new FlowPanel();
	private FlowPanel mainPanelOuter = new FlowPanel();
	private FlowPanel mainPanelVeryOuter = new FlowPanel();
	private FlowPanel pageBackground = new FlowPanel();
	
	private SimplePanel menuPanel = new SimplePanel();
	private SimplePanel contentPanel = new SimplePanel();
	
	/**
	 * The history handler falls back to this place when the URL token maps to no place. It is a
	 * SearchPlace built with its no-argument constructor.
	 */
	private Place defaultPlace = new SearchPlace();
	private EventBus eventBus = new SimpleEventBus();
	private MbpdServiceAsync rpcService = GWT.create(MbpdService.class);
	/**
	 * Field initializers run top to bottom, so eventBus and rpcService must stay declared above
	 * the PlaceController and PresenterContext that take them.
	 */
	private PlaceController placeController = new PlaceController(eventBus);
	private final PresenterContext pc = new PresenterContext(rpcService);

	/**
	 * The ActivityManager writes into this display. Widget.asWidgetOrNull turns null into null,
	 * and a null widget is ignored. So when a place yields no activity, for example one the mapper
	 * returns null for, the previous screen stays in contentPanel instead of being cleared.
	 */
	AcceptsOneWidget mainDisplay = new AcceptsOneWidget() {
		@Override
		public void setWidget(IsWidget activityWidget) {
			Widget widget = Widget.asWidgetOrNull(activityWidget);
			if (widget != null) {
				contentPanel.setWidget(widget);
			}
		}
	};

	/*
	 * onModuleLoad is the entry point into the application.
	 */
	@Override
	public void onModuleLoad() {
		// Guarded so the trace call is skipped entirely when debug logging is off.
		if (Log.isDebugEnabled() == true) {
			Log.trace("onModuleLoad");
		}
		
		// Builds the panel tree now, but nothing is attached to RootPanel until both server calls
		// below succeed.
		mainPanelVeryOuter.add(mainPanelOuter);
		mainPanelOuter.add(menuPanel);
		mainPanelOuter.add(mainPanelInner);
		mainPanelOuter.setStyleName("pagecontainer-outer");
		mainPanelInner.setStyleName("pagecontainer-inner");
		mainPanelVeryOuter.setStyleName("pagecontainer-veryouter");

		mainPanelInner.add(contentPanel);
		// Core Components for the MVP-Pattern
		ActivityMapper mainActivityMapper = new MainActivityMapper();
		// The manager listens for place changes on eventBus. For each new place it stops the
		// current activity, asks MainActivityMapper for the next one and gives it mainDisplay to
		// fill.
		ActivityManager mainActivityManager = new ActivityManager(mainActivityMapper, eventBus);
		mainActivityManager.setDisplay(mainDisplay);

		MbpdPlaceHistoryMapper historyMapper = GWT.create(MbpdPlaceHistoryMapper.class);
		PlaceHistoryHandler historyHandler = new PlaceHistoryHandler(historyMapper);
		// Registering links history tokens and the place controller through the bus, with
		// SearchPlace as the fallback. The current token is not acted on here, only at the end of
		// the user callback.
		historyHandler.register(placeController, eventBus, defaultPlace);
		
		// Call bindEvents
		bindEvents();
		
		// Fetch the current configuration from server, only on success the presenter init continues.
		rpcService.getConfiguration(new AsyncCallback<Configuration>() {

			// Runs asynchronously after onModuleLoad has returned. The user is requested only once
			// the configuration has arrived, so the two calls never overlap.
			@Override
			public void onSuccess(Configuration result) {
				pc.setConfiguration(result);
				
				// Fetch the current user from server, only on success the presenter init continues.
				rpcService.getCurrentUser(new AsyncCallback<User>() {
					
					@Override
					public void onSuccess(User result) {
						// Both values in pc are set before initPresenter, which hands pc to every
						// presenter and reads the configuration for StorageView.
						pc.setCurrentUser(result);
						
						// Continue with the presenter init
						initPresenter(mainPanelInner);
						
						// After everything is fine with the presenter
						pageBackground.setStyleName("page-background");
						// Adding mainPanelOuter again after the background moves it, since a GWT
						// widget added to a panel is first removed from its current parent. The
						// resulting child order is pageBackground, then mainPanelOuter.
						mainPanelVeryOuter.add(pageBackground);
						mainPanelVeryOuter.add(mainPanelOuter);
						
						RootPanel.get().add(mainPanelVeryOuter);
						// Done last, so the first place, taken from the URL token or the
						// SearchPlace default, is resolved only after the presenters exist and the
						// page is in the document.
						historyHandler.handleCurrentHistory();
					}
					
					@Override
					public void onFailure(Throwable caught) {
						Log.error("Could not fetch the current user, stopped presenter init.");
					}
				});
				
			}
			
			@Override
			public void onFailure(Throwable caught) {
				// Neither failure handler retries or shows anything. The panels stay unattached,
				// so nothing from this module appears on the page.
				Log.error("Could not fetch the configuration, stopped presenter init.");
			}
		});
	}

	/*
	 * initPresenter initializes all presenters with their views.
	 */
	private void initPresenter(FlowPanel mainPanelInner) {
		// start up the presenters
		MenuPresenter.init(new Menu(), pc, eventBus);
		// MenuPresenter is reached through a static instance set up by init, so init must run
		// before getInstance.
		menuPanel.add(MenuPresenter.getInstance().getView());

		EntityAdminPresenter.init(new EntityAdminView(), pc, eventBus);
		UserAdminPresenter.init(new UserAdminView(), pc, eventBus);
		CrudGenericPresenter.init(new CrudGenericView(), pc, eventBus);
		GeographyPresenter.init(new GeographyView(), pc, eventBus);
		// StorageView is the one view built with the configuration, which is why presenter
		// creation has to wait for getConfiguration to succeed.
		StoragePresenter.init(new StorageView(pc.getConfiguration()), pc, eventBus);
		SourceDetailPresenter.init(new SourceDetailView(), pc, eventBus);
		ClassificationPresenter.init(new ClassificationView(), pc, eventBus);
		PersonPresenter.init(new PersonView(), pc, eventBus);
		InstitutionPresenter.init(new InstitutionView(), pc, eventBus);
		PathoTypePresenter.init(new PathoTypeView(), pc, eventBus);
		
		CommonStrainPresenter.init(new StrainView(), pc, eventBus);
		SearchStrainsPresenter.init(new SearchStrainsView(), pc, eventBus);
		ImportStrainsPresenter.init(new ImportStrainsView(), pc, eventBus);
	}

	/**
	 * Registers one handler per navigation event. Each builds the matching place from the event's
	 * data and calls placeController.goTo, which fires a place change on the same bus for the
	 * ActivityManager and the history handler. These handlers are added before the server calls
	 * start, so events fired at any later point are routed.
	 */
	private void bindEvents() {
		eventBus.addHandler(ShowSearchEvent.TYPE, new ShowSearchEvent.ShowSearchEventHandler() {
			@Override
			public void handle(ShowSearchEvent event) {
				SearchPlace place = new SearchPlace(event.getType());
				placeController.goTo(place);
			}
		});
		eventBus.addHandler(ShowViewStrainEvent.TYPE, new ShowViewStrainEvent.ShowViewStrainEventHandler() {
			@Override
			public void handle(ShowViewStrainEvent event) {
				ViewStrainPlace place = new ViewStrainPlace(event.getStrainId());
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowCreateStrainEvent.TYPE, new ShowCreateStrainEvent.ShowCreateStrainEventHandler() {
			@Override
			public void handle(ShowCreateStrainEvent event) {
				CreateStrainPlace place = new CreateStrainPlace();
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowEditStrainEvent.TYPE, new ShowEditStrainEvent.ShowEditStrainEventHandler() {
			@Override
			public void handle(ShowEditStrainEvent event) {
				EditStrainPlace place = new EditStrainPlace(event.getStrainId());
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowExportEvent.TYPE, new ShowExportEvent.ShowExportEventHandler() {

			@Override
			public void handle(ShowExportEvent event) {
				ExportPlace place = new ExportPlace();
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowImportEvent.TYPE, new ShowImportEvent.ShowImportEventHandler() {
			@Override
			public void handle(ShowImportEvent event) {
				ImportPlace place = new ImportPlace();
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowGenericCrudEvent.TYPE, new ShowGenericCrudEvent.ShowGenericCrudEventHandler() {
			@Override
			public void handle(ShowGenericCrudEvent event) {
				// The event carries the class name as a string, which is converted to
				// EntityClassName here before being put into GenericCrudPlace.
				GenericCrudPlace place = new GenericCrudPlace(EntityClassName.valueOf(event.getClassName()));
				placeController.goTo(place);
			}
		});
		
		eventBus.addHandler(ShowAdminSupplierPersonEvent.TYPE, new ShowAdminSupplierPersonEvent.ShowAdminSupplierPersonEventHandler() {
			@Override
			public void handle(ShowAdminSupplierPersonEvent event) {
				AdminSupplierPersonPlace place = new AdminSupplierPersonPlace();
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowAdminSupplierInstitutionEvent.TYPE, new ShowAdminSupplierInstitutionEvent.ShowAdminSupplierInstitutionEventHandler() {
			@Override
			public void handle(ShowAdminSupplierInstitutionEvent event) {
				AdminSupplierInstitutionPlace place = new AdminSupplierInstitutionPlace();
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowAdminGeographyEvent.TYPE, new ShowAdminGeographyEvent.ShowAdminGeographyEventHandler() {
			@Override
			public void handle(ShowAdminGeographyEvent event) {
				AdminGeographyPlace place = new AdminGeographyPlace(event.getClassName());
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowAdminStorageEvent.TYPE, new ShowAdminStorageEvent.ShowAdminStorageHandler() {
			
			@Override
			public void handle(ShowAdminStorageEvent event) {
				// Resolves the label for the selected storage level from the configuration. For
				// example, LEVELTWO takes the value of getLevelTwo(). The place receives both the
				// level and this label.
				String classDisplayName = "";
				switch (event.getClassName()) {
				case LEVELONE:
					classDisplayName = pc.getConfiguration().getLevelOne();
					break;
				case LEVELTWO:
					classDisplayName = pc.getConfiguration().getLevelTwo();
					break;
				case LEVELTHREE:
					classDisplayName = pc.getConfiguration().getLevelThree();
					break;
				case LEVELFOUR:
					classDisplayName = pc.getConfiguration().getLevelFour();
					break;
				// Any other class name keeps the empty string as its label.
				default:
					break;
				}
				AdminStoragePlace place = new AdminStoragePlace(event.getClassName(), classDisplayName);
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowAdminClassificationEvent.TYPE, new ShowAdminClassificationEvent.ShowAdminClassificationHandler() {
			@Override
			public void handle(ShowAdminClassificationEvent event) {
				AdminClassificationPlace place = new AdminClassificationPlace(event.getClassName());
				placeController.goTo(place);
			}
		});
		
		eventBus.addHandler(ShowAdminUserEvent.TYPE, new ShowAdminUserEvent.ShowAdminUserEventHandler() {
			@Override
			public void handle(ShowAdminUserEvent event) {
				AdminUserPlace place = new AdminUserPlace();
				placeController.goTo(place);
			}
		});
		
		eventBus.addHandler(ShowAdminEntityEvent.TYPE, new ShowAdminEntityEvent.ShowAdminEntityEventHandler() {
			@Override
			public void handle(ShowAdminEntityEvent event) {
				AdminEntityPlace place = new AdminEntityPlace();
				placeController.goTo(place);
			}
		});

		eventBus.addHandler(ShowAdminPathoTypeEvent.TYPE, new ShowAdminPathoTypeEvent.ShowAdminPathoTypeEventHandler() {
			@Override
			public void handle(ShowAdminPathoTypeEvent event) {
				AdminPathoTypePlace place = new AdminPathoTypePlace();
				placeController.goTo(place);
			}
		});
		
		// Last of the bindings. A new navigation event needs a handler here and a matching branch
		// in MainActivityMapper before it can show anything.
		eventBus.addHandler(ShowAdminSourceDetailEvent.TYPE, new ShowAdminSourceDetailEvent.ShowAdminSourceDetailEventHandler() {
			@Override
			public void handle(ShowAdminSourceDetailEvent event) {
				AdminSourceDetailPlace place = new AdminSourceDetailPlace();
				placeController.goTo(place);
			}
		});
	}
}
