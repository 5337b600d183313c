/*
 * Data-free GWT event requesting the supplier-person admin view; handlers registered under TYPE
 * are called with the event through dispatch.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowAdminSupplierPersonEvent extends GwtEvent<ShowAdminSupplierPersonEvent.ShowAdminSupplierPersonEventHandler> {

    /**
     * Shared routing key; getAssociatedType returns it so the bus can find the matching handlers.
     */
    public static Type<ShowAdminSupplierPersonEventHandler> TYPE = new Type<ShowAdminSupplierPersonEventHandler>();
   
    
    @Override
    public Type<ShowAdminSupplierPersonEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowAdminSupplierPersonEventHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowAdminSupplierPersonEventHandler extends EventHandler {
          void handle(ShowAdminSupplierPersonEvent event);
      }
}
