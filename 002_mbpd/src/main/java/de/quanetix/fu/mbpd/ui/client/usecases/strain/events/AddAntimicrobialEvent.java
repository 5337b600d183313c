/*
 * AddAntimicrobialEvent is a payload-free GWT event whose dispatch calls handle on every
 * AddAntimicrobialEventHandler registered under the shared TYPE key.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class AddAntimicrobialEvent extends GwtEvent<AddAntimicrobialEvent.AddAntimicrobialEventHandler> {
	
	/**
	 * Handlers subscribe with this one static instance, and getAssociatedType returns it to match
	 * them.
	 */
	public static Type<AddAntimicrobialEventHandler> TYPE = new Type<>();
	
	@Override
	public Type<AddAntimicrobialEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(AddAntimicrobialEventHandler handler) {
		handler.handle(this);
	}
	
	public interface AddAntimicrobialEventHandler extends EventHandler {
		void handle(AddAntimicrobialEvent e);
	}

}
