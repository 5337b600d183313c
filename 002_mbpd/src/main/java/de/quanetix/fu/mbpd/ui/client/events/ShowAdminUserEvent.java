/*
 * Data-free GWT event requesting the user admin view; the bus routes it by TYPE to the handle
 * method of each registered handler.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowAdminUserEvent extends GwtEvent<ShowAdminUserEvent.ShowAdminUserEventHandler> {

    public static Type<ShowAdminUserEventHandler> TYPE = new Type<ShowAdminUserEventHandler>();
   
    
    @Override
    public Type<ShowAdminUserEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowAdminUserEventHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowAdminUserEventHandler extends EventHandler {
          void handle(ShowAdminUserEvent event);
      }
}
