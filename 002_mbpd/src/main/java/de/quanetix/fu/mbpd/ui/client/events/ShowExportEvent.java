/*
 * Data-free GWT event asking handlers registered under TYPE to show the export view; dispatch
 * passes the event straight to the handle method of each handler.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowExportEvent extends GwtEvent<ShowExportEvent.ShowExportEventHandler> {

    /**
     * Shared static key for all export events.
     */
    public static Type<ShowExportEventHandler> TYPE = new Type<ShowExportEventHandler>();
   
    
    @Override
    public Type<ShowExportEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowExportEventHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowExportEventHandler extends EventHandler {
          void handle(ShowExportEvent event);
      }

}
