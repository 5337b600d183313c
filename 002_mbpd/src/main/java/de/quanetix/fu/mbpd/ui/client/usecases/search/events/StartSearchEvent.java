/*
 * Defines a GWT event with no fields and its handler interface: dispatch hands the event to
 * handle, and getAssociatedType returns the single static TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.search.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class StartSearchEvent extends
		GwtEvent<StartSearchEvent.StartSearchEventHandler> {
	public interface StartSearchEventHandler extends EventHandler {
		public void handle(StartSearchEvent event);
	}

	/**
	 * Handlers must be registered under this same object; replacing it after registration would
	 * stop those handlers from receiving new events.
	 */
	public static GwtEvent.Type<StartSearchEventHandler> TYPE = new Type<StartSearchEventHandler>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gwt.event.shared.GwtEvent#dispatch(com.google.gwt.event.shared
	 * .EventHandler)
	 */
	@Override
	protected void dispatch(StartSearchEventHandler handler) {
		handler.handle(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.gwt.event.shared.GwtEvent#getAssociatedType()
	 */
	@Override
	public Type<StartSearchEventHandler> getAssociatedType() {
		return TYPE;
	}
}
