/*
 * CancelStrainEvent is a payload-free GWT event, and dispatch forwards it to each
 * CancelStrainEventHandler registered under the static TYPE key.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class CancelStrainEvent extends GwtEvent<CancelStrainEvent.CancelStrainEventHandler> {
	
	/**
	 * Returned by getAssociatedType, so only handlers registered with this same instance receive
	 * the event.
	 */
	public static Type<CancelStrainEventHandler> TYPE = new Type<>();

	@Override
	public Type<CancelStrainEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(CancelStrainEventHandler handler) {
		handler.handle(this);
	}
	
	public interface CancelStrainEventHandler extends EventHandler {
		void handle(CancelStrainEvent e);
	}
}
