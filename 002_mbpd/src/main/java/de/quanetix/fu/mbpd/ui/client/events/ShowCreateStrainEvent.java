/*
 * Data-free GWT event asking handlers to show the strain-creation view; unlike the edit and view
 * strain events it carries no strain id.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowCreateStrainEvent extends GwtEvent<ShowCreateStrainEvent.ShowCreateStrainEventHandler> {

    /**
     * Key used both to register handlers and, via getAssociatedType, to route this event to them.
     */
    public static Type<ShowCreateStrainEventHandler> TYPE = new Type<ShowCreateStrainEventHandler>();
   
    
    @Override
    public Type<ShowCreateStrainEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowCreateStrainEventHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowCreateStrainEventHandler extends EventHandler {
          void handle(ShowCreateStrainEvent event);
      }
}
