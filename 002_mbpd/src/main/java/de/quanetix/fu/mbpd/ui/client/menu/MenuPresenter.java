/*
 * Connects the menu view to the event bus and the server. For each of five items it installs a
 * command that fires a navigation event, and it registers a bus handler for that same event which
 * highlights the item, so the highlight follows the event whoever fires it. The constructor wires
 * these first, then asks the server for the current user and reveals role-specific items only when
 * that reply succeeds. The static init and getInstance keep one shared presenter, which must be
 * created before it is fetched.
 */
package de.quanetix.fu.mbpd.ui.client.menu;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminEntityEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowAdminUserEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowCreateStrainEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowImportEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowSearchEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;

/**
 * A Presenter is a java class controlling a view. A Presenter
 *      - initializes itself
 *      - provides an IsWidget
 *      - registers commands to the view
 *      - registers handlers of Events on the eventBus
 *      - acts as eventSource on the event bus
 * 
 */
public class MenuPresenter {

  /**
   * Set by init and replaced on every further call; null until the first one.
   */
  private static MenuPresenter singleton;
  private final MenuView menuView;
  private final PresenterContext pc ;
  private final EventBus eventBus;


  // typical operations needed to bootstrap this class
  // -----------------------------------------------------------------------------------------------
  
  public static void init(MenuView view, PresenterContext _pc, EventBus _eventBus) {
    // Each call builds a new presenter, which registers its handlers on the bus again and sends
    // another user request. Handlers registered by an earlier instance stay on the bus.
    singleton = new MenuPresenter(view, _pc, _eventBus);
  }

  public static MenuPresenter getInstance() {
    // Calling this before init throws NullPointerException with a message naming the class, rather
    // than returning null.
    if (null != singleton)
      return singleton;
    else
      throw new NullPointerException(MenuPresenter.class + " has not been initialized.");
  }
  
  public MenuPresenter(MenuView view, PresenterContext _pc, EventBus _eventBus) {
    menuView = view;
    pc = _pc;
    eventBus = _eventBus;
    // Commands and handlers are installed synchronously, so the items work at once. Role-dependent
    // visibility arrives later, in the callback below.
    initCommands();
    // role determined on demand by server
    pc.getAsyncService().getCurrentUser(new AsyncCallback<User>(){
      @Override
      public void onSuccess(User result) {
        // Runs only after the server replies. Until then this code has made no role-specific item
        // visible.
        menuView.showAvailableOptions(result.getRole());
      }
      @Override
      public void onFailure(Throwable caught) {
        // On failure the menu keeps whatever visibility the template gives it; the error is only
        // logged.
        Log.error("Could not fetch the current user, the menu shows no role-specific options.", caught);
      }});
  }
  
  // methods to be called on the initialized ui component
  // -----------------------------------------------------------------------------------------------
  
  public IsWidget getView() {
    return menuView.asWidget();
  }
  
  // methods to be revealed on the view
  // -----------------------------------------------------------------------------------------------

  /**
   * The View the Presenter needs exposes the menu items the Presenter installs its commands on.
   * 
   */
  public interface  MenuView extends IsWidget{

    /**
     * Called once the role is known; the view decides which items to show for it.
     */
    void showAvailableOptions(UserRole userRole);

    MenuItem getAdmCrudItem();

    MenuItem getAdmUserItem();

    MenuItem getImportItem();

    MenuItem getCreateStrainItem();

    MenuItem getSearchItem();

    /**
     * Marks the passed item as current. The presenter calls it from its bus handlers, passing an
     * item it obtained from the getters above.
     */
    void activate(MenuItem menuItem);

  }
  
  // private methods for the class to be initialized
  // -----------------------------------------------------------------------------------------------

  private void initCommands() {
    // Overwrites the label the view set in its own constructor, taking the text from the presenter
    // context's messages instead.
    menuView.getAdmCrudItem().setText(pc.getMessages().admCrudItem());
    // Clicking the item only fires the event. The item is highlighted when the handler below
    // receives that event.
    menuView.getAdmCrudItem().setScheduledCommand(new Scheduler.ScheduledCommand() {
      @Override
      public void execute() {
        eventBus.fireEvent(new ShowAdminEntityEvent());
      }
    });
    // Reacts to every ShowAdminEntityEvent on the bus, not only those fired by this item, so any
    // code that fires the event also moves the highlight.
    eventBus.addHandler(ShowAdminEntityEvent.TYPE, new ShowAdminEntityEvent.ShowAdminEntityEventHandler() {
      @Override
      public void handle(ShowAdminEntityEvent event) {
        menuView.activate(menuView.getAdmCrudItem());
      }
    });
    

    menuView.getAdmUserItem().setText(pc.getMessages().admUserItem());
    menuView.getAdmUserItem().setScheduledCommand(new Scheduler.ScheduledCommand() {
      @Override
      public void execute() {
        eventBus.fireEvent(new ShowAdminUserEvent());
      }
    });
    eventBus.addHandler(ShowAdminUserEvent.TYPE, new ShowAdminUserEvent.ShowAdminUserEventHandler() {
      @Override
      public void handle(ShowAdminUserEvent event) {
        menuView.activate(menuView.getAdmUserItem());
      }
    });
    
    menuView.getImportItem().setText(pc.getMessages().importItem());
    menuView.getImportItem().setScheduledCommand(new Scheduler.ScheduledCommand() {
      @Override
      public void execute() {
        eventBus.fireEvent(new ShowImportEvent());
      }
    });
    eventBus.addHandler(ShowImportEvent.TYPE, new ShowImportEvent.ShowImportEventHandler() {
      @Override
      public void handle(ShowImportEvent event) {
        menuView.activate(menuView.getImportItem());
      }
    });
    
    menuView.getCreateStrainItem().setText(pc.getMessages().createStrainItem());
    menuView.getCreateStrainItem().setScheduledCommand(new Scheduler.ScheduledCommand() {
      @Override
      public void execute() {
        eventBus.fireEvent(new ShowCreateStrainEvent());
      }
    });
    eventBus.addHandler(ShowCreateStrainEvent.TYPE, new ShowCreateStrainEvent.ShowCreateStrainEventHandler() {
      @Override
      public void handle(ShowCreateStrainEvent event) {
        menuView.activate(menuView.getCreateStrainItem());
      }
    });

    menuView.getSearchItem().setText(pc.getMessages().searchItem());
    menuView.getSearchItem().setScheduledCommand(new Scheduler.ScheduledCommand() {
      @Override
      public void execute() {
        // The search event is built with the string "lucene". The handler below highlights the
        // search item for every ShowSearchEvent, whatever argument it carries.
        eventBus.fireEvent(new ShowSearchEvent("lucene"));
      }
    });
    eventBus.addHandler(ShowSearchEvent.TYPE, new ShowSearchEvent.ShowSearchEventHandler() {
      @Override
      public void handle(ShowSearchEvent event) {
        menuView.activate(menuView.getSearchItem());
      }
    });
  }

}
