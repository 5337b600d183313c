/*
 * Signals a logout over the GWT event bus; it carries no data, so handlers registered under TYPE
 * learn only that the event fired.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class LogoutEvent extends GwtEvent<LogoutEvent.LogoutEventHandler> {

    /**
     * Key under which handlers register and by which the bus routes this event; all LogoutEvent
     * objects share this one instance.
     */
    public static Type<LogoutEventHandler> TYPE = new Type<LogoutEventHandler>();

    @Override
    public Type<LogoutEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(LogoutEventHandler handler) {
        handler.handle(this);
    }

    public interface LogoutEventHandler extends EventHandler {
        void handle(LogoutEvent event);
    }
}
