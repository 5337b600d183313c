/*
 * Carries no data and only signals that a reindex should start; dispatch passes the event to each
 * registered StartReindexEventHandler.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class StartReindexEvent extends
        GwtEvent<StartReindexEvent.StartReindexEventHandler> {
	

    /**
     * One static TYPE key is shared by every instance, so all reindex events reach the same
     * registered handlers.
     */
    public static Type<StartReindexEventHandler> TYPE = new Type<StartReindexEventHandler>();

    @Override
    protected void dispatch(StartReindexEventHandler handler) {
        handler.handle(this);

    }

    @Override
    public Type<StartReindexEventHandler> getAssociatedType() {
        return TYPE;
    }
    
    public static interface StartReindexEventHandler extends EventHandler{
    	public void handle(StartReindexEvent event);
    }
}
