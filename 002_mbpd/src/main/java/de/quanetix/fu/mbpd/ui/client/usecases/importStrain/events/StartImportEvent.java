/*
 * Defines a GWT event with no payload that marks the start of an import; when it is fired,
 * dispatch passes it to each handler registered for TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.importStrain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class StartImportEvent extends GwtEvent<StartImportEvent.StartImportEventHandler> {

    /**
     * One Type instance serves every StartImportEvent, so handlers added under TYPE receive all of
     * them.
     */
    public static Type<StartImportEvent.StartImportEventHandler> TYPE = new Type<>();

    @Override
    public Type<StartImportEvent.StartImportEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(StartImportEvent.StartImportEventHandler handler) {
        handler.handle(this);
    }

    // -------------------------------------------------------------------------

    public interface StartImportEventHandler extends EventHandler {
        void handle(StartImportEvent event);
    }

}
