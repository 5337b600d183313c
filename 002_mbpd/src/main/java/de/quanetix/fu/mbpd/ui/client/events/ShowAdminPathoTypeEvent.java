/*
 * Data-free GWT event requesting the pathotype admin view; firing it on an event bus runs
 * dispatch, and so handle, for each handler registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowAdminPathoTypeEvent extends GwtEvent<ShowAdminPathoTypeEvent.ShowAdminPathoTypeEventHandler> {

    /**
     * Static key shared by all instances, which is how the bus links this event class to its
     * handlers.
     */
    public static Type<ShowAdminPathoTypeEventHandler> TYPE = new Type<ShowAdminPathoTypeEventHandler>();
   
    
    @Override
    public Type<ShowAdminPathoTypeEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowAdminPathoTypeEventHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowAdminPathoTypeEventHandler extends EventHandler {
          void handle(ShowAdminPathoTypeEvent event);
      }
}
