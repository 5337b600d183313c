/*
 * Runs the entity administration page for administrators. The constructor fills the view with
 * links grouped by topic, for an authenticated user only. These include up to four storage-level
 * links whose labels come from the configuration. It also registers handlers on the view widget. A
 * clicked link arrives as a VPOpenEvent, and open routes it to a Show event on the event bus: a
 * dedicated page for the hierarchies and a few entities, the generic CRUD page for all others. The
 * reindex button's event calls the async service and reports the outcome in the view's message
 * area. init must run once before getInstance, and init() clears old errors on each visit.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminClassificationEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminGeographyEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminPathoTypeEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminSourceDetailEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminStorageEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminSupplierInstitutionEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminSupplierPersonEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowGenericCrudEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.AbstractPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;
import de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin.events.StartReindexEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin.events.VPOpenEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseView;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;
import de.quanetix.fu.mbpd.ui.shared.Configuration;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import static de.quanetix.fu.mbpd.ui.shared.EntityClassName.*;

/**
 * Entity administration: a link to the admin page of each entity type and the start of a search
 * reindex. The links fire the Show events that Mbpd turns into places.
 */
public class EntityAdminPresenter extends AbstractPresenter<EntityAdminPresenter.EntityAdminView> {

	public interface EntityAdminView extends BaseView {

		/**
		 * Adds a link that fires a VPOpenEvent for the class; links of the same group are listed
		 * together.
		 */
		void addLink(String group, EntityClassName className, String label);
	}

	/**
	 * Holds the instance created by the last init call; it stays null until then, and getInstance
	 * fails while it is.
	 */
	private static EntityAdminPresenter singleton;

	public static void init(EntityAdminView view, PresenterContext pc, EventBus eventBus) {
		// Each call builds a new presenter, so links and handlers are set up again on the given
		// view.
		singleton = new EntityAdminPresenter(view, pc, eventBus);
	}

	public static EntityAdminPresenter getInstance() {
		if (singleton == null) {
			// The exception names the class, so a missing init call shows up clearly instead of as
			// a bare null access.
			throw new NullPointerException(EntityAdminPresenter.class + " has not been initialized.");
		}
		return singleton;
	}

	private EntityAdminPresenter(EntityAdminView view, PresenterContext pc, EventBus eventBus) {
		super(view, pc, eventBus);
		// userIsAuthenticated is already set when the superclass constructor returns; when it is
		// false the view gets no links and no handlers, and the page stays empty.
		if (userIsAuthenticated) {
			initLinks(pc.getConfiguration());
			initEventHandler();
		}
	}

	@Override
	protected void setupRequiredRoles() {
		// Only administrators qualify, unlike the search page, which also admits editors and
		// consumers.
		requiredRoles.add(UserRole.ADMINISTRATOR);
	}

	@Override
	public IsWidget getView() {
		return view.asWidget();
	}

	/**
	 * Runs on every start of the page.
	 */
	public void init() {
		if (userIsAuthenticated) {
			// Removes a message left from an earlier visit, such as a failed reindex, before the
			// page is shown again.
			view.clearErrors();
		}
	}

	private void initLinks(Configuration configuration) {
		// The group string is both the headline and the key of a panel in the view. Both "Storage"
		// calls therefore fill one panel, with the medium link after the level links.
		addLinks("Administrative", PROJECT, COLLECTION, SUPPLIERINSTITUTION, SUPPLIERPERSON);
		String[] levels = { configuration.getLevelOne(), configuration.getLevelTwo(),
				configuration.getLevelThree(), configuration.getLevelFour() };
		EntityClassName[] levelClasses = { LEVELONE, LEVELTWO, LEVELTHREE, LEVELFOUR };
		// The loop stops at the configured number or at four, whichever is smaller. For example,
		// numberOfLevels 2 adds LEVELONE and LEVELTWO with the labels getLevelOne and getLevelTwo.
		// A value of 6 still stops after LEVELFOUR, and 0 adds no level link.
		for (int i = 0; i < configuration.getNumberOfLevels() && i < levels.length; i++) {
			// Level links carry the configured level name instead of the enum's display name, so
			// the page uses the terms of the installation.
			view.addLink("Storage", levelClasses[i], levels[i]);
		}
		addLinks("Storage", MEDIUM);
		addLinks("Classification", GENUS, SPECIES, SUBSPECIES);
		addLinks("Strain features", PATHOTYPECATEGORY, PATHOTYPE, SEROVAR, BIOVAR, GENOVAR, TOXOVAR, LYSOTYPE,
				ECORGROUP, MLST_SYSTEM, ANTIMICROBIAL, MIC_INTERPRETATION, METHOD, OTHERSTRAINFEATURESYSTEM);
		addLinks("Gene profile", GENECATEGORY, GENE);
		addLinks("Source", SOURCEDETAIL, SAMPLETYPE, AGEGROUP, GEOGRAPHYCONTINENT, GEOGRAPHYCOUNTRY,
				GEOGRAPHYSTATE, FEATURE);
		addLinks("Attachments", ATTACHMENTTYPE);
	}

	private void addLinks(String group, EntityClassName... classNames) {
		for (EntityClassName cn : classNames) {
			// Every other link is labelled with the class's display name from EntityClassName.
			view.addLink(group, cn, cn.getDisplayName());
		}
	}

	private void initEventHandler() {
		// The view fires its events on its own widget, not on the event bus, so the handlers must
		// be registered on view.asWidget().
		view.asWidget().addHandler(new VPOpenEvent.VPOpenEventHandler() {
			@Override
			public void handle(VPOpenEvent event) {
				open(event.getAssociatedClassName());
			}
		}, VPOpenEvent.TYPE);

		view.asWidget().addHandler(new StartReindexEvent.StartReindexEventHandler() {
			@Override
			public void handle(StartReindexEvent event) {
				// Errors are cleared before the call, so a message from an earlier attempt does
				// not stand next to the new outcome.
				view.clearErrors();
				context.getAsyncService().startReindex(new AsyncCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						view.setMessage(context.getMessages().reindexStarted(), MessageType.OK);
					}

					@Override
					public void onFailure(Throwable caught) {
						// The server's exception message is shown as the error text.
						showError(caught.getMessage());
					}
				});
			}
		}, StartReindexEvent.TYPE);
	}

	/**
	 * Opens the admin page that handles the class: the special pages for the hierarchies and the
	 * entities with more than a name, the generic page for the others.
	 */
	private void open(EntityClassName cn) {
		// Grouped cases pass the class on, so one page can serve several levels of a hierarchy.
		// For example, GEOGRAPHYCOUNTRY yields ShowAdminGeographyEvent(GEOGRAPHYCOUNTRY), while
		// supplier, pathotype and source detail pages take no argument.
		switch (cn) {
		case GEOGRAPHYCONTINENT:
		case GEOGRAPHYCOUNTRY:
		case GEOGRAPHYSTATE:
			eventBus.fireEvent(new ShowAdminGeographyEvent(cn));
			break;
		case LEVELONE:
		case LEVELTWO:
		case LEVELTHREE:
		case LEVELFOUR:
			eventBus.fireEvent(new ShowAdminStorageEvent(cn));
			break;
		case GENUS:
		case SPECIES:
		case SUBSPECIES:
			eventBus.fireEvent(new ShowAdminClassificationEvent(cn));
			break;
		case SUPPLIERPERSON:
			eventBus.fireEvent(new ShowAdminSupplierPersonEvent());
			break;
		case SUPPLIERINSTITUTION:
			eventBus.fireEvent(new ShowAdminSupplierInstitutionEvent());
			break;
		case PATHOTYPE:
			eventBus.fireEvent(new ShowAdminPathoTypeEvent());
			break;
		case SOURCEDETAIL:
			eventBus.fireEvent(new ShowAdminSourceDetailEvent());
			break;
		default:
			// The generic page gets the enum constant's name, not its display name; MEDIUM, for
			// example, fires ShowGenericCrudEvent("MEDIUM").
			eventBus.fireEvent(new ShowGenericCrudEvent(cn.name()));
			break;
		}
	}
}
