/*
 * AddOtherSourceFeatureEvent is a payload-free GWT event, and dispatch forwards it to handle on
 * every AddOtherSourceFeatureEventHandler registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class AddOtherSourceFeatureEvent extends GwtEvent<AddOtherSourceFeatureEvent.AddOtherSourceFeatureEventHandler> {
	
	/**
	 * Handlers must register with this same static key, since getAssociatedType returns it and the
	 * bus matches on it.
	 */
	public static Type<AddOtherSourceFeatureEventHandler> TYPE = new Type<>();
	
	@Override
	public Type<AddOtherSourceFeatureEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(AddOtherSourceFeatureEventHandler handler) {
		handler.handle(this);
	}
	
	public interface AddOtherSourceFeatureEventHandler extends EventHandler {
		void handle(AddOtherSourceFeatureEvent e);
	}

}
