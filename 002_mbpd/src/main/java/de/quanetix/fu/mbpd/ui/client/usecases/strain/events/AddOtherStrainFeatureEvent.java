/*
 * AddOtherStrainFeatureEvent carries no data, and dispatch calls handle on each
 * AddOtherStrainFeatureEventHandler registered under the static TYPE key.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class AddOtherStrainFeatureEvent extends GwtEvent<AddOtherStrainFeatureEvent.AddOtherStrainFeatureEventHandler> {
	
	/**
	 * Shared by every instance of this event, and returned by getAssociatedType so the bus can
	 * find its handlers.
	 */
	public static Type<AddOtherStrainFeatureEventHandler> TYPE = new Type<>();
	
	@Override
	public Type<AddOtherStrainFeatureEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(AddOtherStrainFeatureEventHandler handler) {
		handler.handle(this);
	}
	
	public interface AddOtherStrainFeatureEventHandler extends EventHandler {
		void handle(AddOtherStrainFeatureEvent e);
	}

}
