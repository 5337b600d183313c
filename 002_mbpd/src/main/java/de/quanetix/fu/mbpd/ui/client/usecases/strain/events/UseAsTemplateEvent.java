/*
 * Payload-free GWT event; dispatch calls handle with the event itself on each handler registered
 * under TYPE, and the event carries no data beyond its type.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class UseAsTemplateEvent extends GwtEvent<UseAsTemplateEvent.UseAsTemplateEventHandler> {

	public static GwtEvent.Type<UseAsTemplateEventHandler> TYPE = new GwtEvent.Type<UseAsTemplateEventHandler>();

	public GwtEvent.Type<UseAsTemplateEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(UseAsTemplateEventHandler handler) {
		handler.handle(this);
	}

	public interface UseAsTemplateEventHandler extends EventHandler {

		void handle(UseAsTemplateEvent event);
	}
}
