/*
 * EditStrainEvent is a GWT event with no payload, and dispatch hands it to the handle method of
 * every EditStrainEventHandler registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class EditStrainEvent extends GwtEvent<EditStrainEvent.EditStrainEventHandler> {

	/**
	 * The single static key that handlers register with and that getAssociatedType returns.
	 */
	public static Type<EditStrainEventHandler> TYPE = new Type<>();

	@Override
	public Type<EditStrainEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(EditStrainEventHandler handler) {
		handler.handle(this);
	}

	public interface EditStrainEventHandler extends EventHandler {
		void handle(EditStrainEvent e);
	}
}
