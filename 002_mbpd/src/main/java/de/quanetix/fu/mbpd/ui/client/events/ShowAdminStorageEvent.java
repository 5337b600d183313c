/*
 * GWT event that carries an EntityClassName to handlers showing the storage admin view; the value
 * set in the constructor is returned unchanged by getClassName, and the bus delivers the event to
 * each handler registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class ShowAdminStorageEvent extends GwtEvent<ShowAdminStorageEvent.ShowAdminStorageHandler> {

    public static Type<ShowAdminStorageHandler> TYPE = new Type<ShowAdminStorageHandler>();
    
    private EntityClassName className;
    
    public ShowAdminStorageEvent(EntityClassName className) {
        // No null check here; handlers must cope with a null class if one is passed.
        this.className = className;
    }
    
    public EntityClassName getClassName() {
        return className;
    }
    
    @Override
    public Type<ShowAdminStorageHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowAdminStorageHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowAdminStorageHandler extends EventHandler {
          void handle(ShowAdminStorageEvent event);
      }
}
