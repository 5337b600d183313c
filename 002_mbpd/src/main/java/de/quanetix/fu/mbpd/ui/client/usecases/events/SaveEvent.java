/*
 * Signals a save with no payload; GeographyPresenter listens for it on its view widget, then
 * builds, validates and saves the entity from the form fields.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class SaveEvent extends GwtEvent<SaveEvent.SaveEventHandler> {

    public static Type<SaveEventHandler> TYPE = new Type<SaveEventHandler>();

    @Override
    protected void dispatch(SaveEventHandler handler) {
        handler.handle(this);

    }

    @Override
    public Type<SaveEventHandler> getAssociatedType() {
        return TYPE;
    }
    
    public static interface SaveEventHandler extends EventHandler{
    	public void handle(SaveEvent event);
    }
}
