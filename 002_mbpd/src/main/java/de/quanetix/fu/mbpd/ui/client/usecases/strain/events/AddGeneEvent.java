/*
 * AddGeneEvent is a GWT event with no data, and dispatch passes it to each AddGeneEventHandler
 * registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class AddGeneEvent extends GwtEvent<AddGeneEvent.AddGeneEventHandler> {
	
	/**
	 * The single static key that handlers register with and that getAssociatedType returns for
	 * routing.
	 */
	public static Type<AddGeneEventHandler> TYPE = new Type<>();
	
	@Override
	public Type<AddGeneEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(AddGeneEventHandler handler) {
		handler.handle(this);
	}
	
	public interface AddGeneEventHandler extends EventHandler {
		void handle(AddGeneEvent e);
	}

}
