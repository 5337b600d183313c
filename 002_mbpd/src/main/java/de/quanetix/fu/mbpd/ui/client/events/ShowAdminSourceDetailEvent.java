/*
 * Data-free GWT event requesting the source-detail admin view; handlers subscribe with TYPE and
 * receive the event object itself through handle.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowAdminSourceDetailEvent extends GwtEvent<ShowAdminSourceDetailEvent.ShowAdminSourceDetailEventHandler> {

    public static Type<ShowAdminSourceDetailEventHandler> TYPE = new Type<ShowAdminSourceDetailEventHandler>();
   
    
    @Override
    public Type<ShowAdminSourceDetailEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowAdminSourceDetailEventHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowAdminSourceDetailEventHandler extends EventHandler {
          void handle(ShowAdminSourceDetailEvent event);
      }
}
