/*
 * AddStorageEvent is a payload-free GWT event, and dispatch passes it to each
 * AddStorageEventHandler registered under the shared TYPE key.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class AddStorageEvent extends GwtEvent<AddStorageEvent.AddStorageEventHandler> {
	
	/**
	 * Handlers register with this static instance, and getAssociatedType returns it for matching.
	 */
	public static Type<AddStorageEventHandler> TYPE = new Type<>();
	
	@Override
	public Type<AddStorageEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(AddStorageEventHandler handler) {
		handler.handle(this);
	}
	
	public interface AddStorageEventHandler extends EventHandler {
		void handle(AddStorageEvent e);
	}

}
