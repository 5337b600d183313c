/*
 * Signals a cancel with no payload; dispatch calls handle on each CancelEventHandler registered
 * under the shared static TYPE, as GeographyPresenter does for its form.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class CancelEvent extends GwtEvent<CancelEvent.CancelEventHandler> {

    public static Type<CancelEventHandler> TYPE = new Type<CancelEventHandler>();

    @Override
    protected void dispatch(CancelEventHandler handler) {
        handler.handle(this);

    }

    @Override
    public Type<CancelEventHandler> getAssociatedType() {
        return TYPE;
    }
    
    public static interface CancelEventHandler extends EventHandler{
    	public void handle(CancelEvent event);
    }
}
