/*
 * Defines a data-free GWT event and its matching handler interface; dispatch forwards the event to
 * handle, and getAssociatedType always returns the shared static TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.search.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ClearSearchEvent extends
		GwtEvent<ClearSearchEvent.ClearSearchEventHandler> {
	public interface ClearSearchEventHandler extends EventHandler {
		public void handle(ClearSearchEvent event);
	}

	/**
	 * Registration and dispatch match on this object's identity, so handlers added under TYPE
	 * receive only events whose getAssociatedType returns this same instance.
	 */
	public static GwtEvent.Type<ClearSearchEventHandler> TYPE = new Type<ClearSearchEventHandler>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gwt.event.shared.GwtEvent#dispatch(com.google.gwt.event.shared
	 * .EventHandler)
	 */
	@Override
	protected void dispatch(ClearSearchEventHandler handler) {
		handler.handle(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.gwt.event.shared.GwtEvent#getAssociatedType()
	 */
	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<ClearSearchEventHandler> getAssociatedType() {
		return TYPE;
	}
}
