/*
 * GWT event asking handlers to show the strain view for the Long id given to the constructor; the
 * bus routes it by TYPE and handlers read the id through getStrainId.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowViewStrainEvent extends GwtEvent<ShowViewStrainEvent.ShowViewStrainEventHandler> {

    public static Type<ShowViewStrainEventHandler> TYPE = new Type<ShowViewStrainEventHandler>();
    
    /**
     * Boxed Long, so it may be null; it has no setter and is set only in the constructor.
     */
    private Long strainId;
    
    public ShowViewStrainEvent(Long strainId) {
        this.strainId = strainId;
    }
    
    @Override
    public Type<ShowViewStrainEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowViewStrainEventHandler handler) {
        handler.handle(this);
    }

    public Long getStrainId() {
        return strainId;
    }
    
      public interface ShowViewStrainEventHandler extends EventHandler {
          void handle(ShowViewStrainEvent event);
      }
}
