/*
 * Data-free GWT event asking handlers registered under TYPE to show the entity admin view; the bus
 * matches handlers to it through getAssociatedType and calls dispatch for each.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowAdminEntityEvent extends GwtEvent<ShowAdminEntityEvent.ShowAdminEntityEventHandler> {

    /**
     * Single shared key; handlers must register with this same instance to receive the event.
     */
    public static Type<ShowAdminEntityEventHandler> TYPE = new Type<ShowAdminEntityEventHandler>();
   
    
    @Override
    public Type<ShowAdminEntityEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowAdminEntityEventHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowAdminEntityEventHandler extends EventHandler {
          void handle(ShowAdminEntityEvent event);
      }
}
