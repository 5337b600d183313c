/*
 * DeleteStrainEvent is a GWT event with no payload, and dispatch passes it to the handle method of
 * each DeleteStrainEventHandler registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class DeleteStrainEvent extends GwtEvent<DeleteStrainEvent.DeleteStrainEventHandler> {
	
	/**
	 * One static key for every instance; the bus routes by matching it against the key a handler
	 * registered with.
	 */
	public static Type<DeleteStrainEventHandler> TYPE = new Type<>();

	@Override
	public Type<DeleteStrainEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DeleteStrainEventHandler handler) {
		handler.handle(this);
	}
	
	public interface DeleteStrainEventHandler extends EventHandler {
		void handle(DeleteStrainEvent e);
	}
}
