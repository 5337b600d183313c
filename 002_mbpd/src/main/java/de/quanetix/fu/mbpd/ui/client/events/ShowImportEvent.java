/*
 * Data-free GWT event asking handlers registered under TYPE to show the import view;
 * getAssociatedType lets the bus find those handlers and dispatch calls each one.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowImportEvent extends GwtEvent<ShowImportEvent.ShowImportEventHandler> {

    /**
     * Same instance for every import event.
     */
    public static Type<ShowImportEventHandler> TYPE = new Type<ShowImportEventHandler>();
   
    
    @Override
    public Type<ShowImportEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowImportEventHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowImportEventHandler extends EventHandler {
          void handle(ShowImportEvent event);
      }

}
