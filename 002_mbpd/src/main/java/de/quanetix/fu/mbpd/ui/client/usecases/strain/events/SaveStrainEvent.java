/*
 * Payload-free GWT event: firing it makes dispatch call handle, with the event itself, on each
 * handler registered under the shared TYPE key, so handlers learn only that it was fired.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class SaveStrainEvent extends GwtEvent<SaveStrainEvent.SaveStrainEventHandler> {

	public static GwtEvent.Type<SaveStrainEventHandler> TYPE = new GwtEvent.Type<SaveStrainEventHandler>();

	public GwtEvent.Type<SaveStrainEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(SaveStrainEventHandler handler) {
		handler.handle(this);
	}

	public interface SaveStrainEventHandler extends EventHandler {

		void handle(SaveStrainEvent event);
	}
}
