/*
 * GWT event asking handlers to show the strain edit view for the strain id it carries; the bus
 * routes it by TYPE and handlers read the id through getStrainId.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowEditStrainEvent extends GwtEvent<ShowEditStrainEvent.ShowEditStrainEventHandler> {

    public static Type<ShowEditStrainEventHandler> TYPE = new Type<ShowEditStrainEventHandler>();
    
    private Long strainId;
    
    public ShowEditStrainEvent(Long strainId) {
        this.strainId = strainId;
    }
    
    public Long getStrainId() {
        return strainId;
    }
    
    @Override
    public Type<ShowEditStrainEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowEditStrainEventHandler handler) {
        handler.handle(this);
    }

    /**
     * Leaves strainId null, so getStrainId returns null for events built this way and handlers
     * must allow for that.
     */
    public ShowEditStrainEvent() {}
    
      public interface ShowEditStrainEventHandler extends EventHandler {
          void handle(ShowEditStrainEvent event);
      }

}
