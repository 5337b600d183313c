/*
 * Data-free GWT event requesting the supplier-institution admin view; the event bus looks up
 * handlers by the TYPE returned from getAssociatedType and calls handle on each through dispatch.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowAdminSupplierInstitutionEvent extends GwtEvent<ShowAdminSupplierInstitutionEvent.ShowAdminSupplierInstitutionEventHandler> {

    /**
     * One key for the whole class; a handler registered under a different Type instance never
     * receives this event.
     */
    public static Type<ShowAdminSupplierInstitutionEventHandler> TYPE = new Type<ShowAdminSupplierInstitutionEventHandler>();
   
    
    @Override
    public Type<ShowAdminSupplierInstitutionEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowAdminSupplierInstitutionEventHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowAdminSupplierInstitutionEventHandler extends EventHandler {
          void handle(ShowAdminSupplierInstitutionEvent event);
      }
}
