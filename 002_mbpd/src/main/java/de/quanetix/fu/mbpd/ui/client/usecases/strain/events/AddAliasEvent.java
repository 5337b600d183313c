/*
 * AddAliasEvent is a GWT event with no payload, and dispatch passes it to the handle method of
 * each AddAliasEventHandler registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class AddAliasEvent extends GwtEvent<AddAliasEvent.AddAliasEventHandler> {
	
	/**
	 * Shared key that getAssociatedType returns, so the bus routes this event only to handlers
	 * registered with it.
	 */
	public static Type<AddAliasEventHandler> TYPE = new Type<>();
	
	@Override
	public Type<AddAliasEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(AddAliasEventHandler handler) {
		handler.handle(this);
	}
	
	public interface AddAliasEventHandler extends EventHandler {
		void handle(AddAliasEvent e);
	}

}
