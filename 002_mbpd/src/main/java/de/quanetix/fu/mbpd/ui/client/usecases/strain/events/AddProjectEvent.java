/*
 * AddProjectEvent is a GWT event with no payload, and dispatch hands it to the handle method of
 * every AddProjectEventHandler registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class AddProjectEvent extends GwtEvent<AddProjectEvent.AddProjectEventHandler> {
	
	/**
	 * One static key for all instances, which getAssociatedType returns to route the event.
	 */
	public static Type<AddProjectEventHandler> TYPE = new Type<>();
	
	@Override
	public Type<AddProjectEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(AddProjectEventHandler handler) {
		handler.handle(this);
	}
	
	public interface AddProjectEventHandler extends EventHandler {
		void handle(AddProjectEvent e);
	}

}
