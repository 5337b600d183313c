/*
 * A GWT event that carries no data and serves only as a signal. Handlers register against the
 * shared static TYPE, and when the event is fired, dispatch calls each handler's handle method
 * with it.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class CrudSuggestLoadingFailureEvent
		extends
		GwtEvent<CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler> {
	public interface CrudSuggestLoadingFailureEventHandler extends
			EventHandler {
		void handle(CrudSuggestLoadingFailureEvent e);
	}

	/**
	 * Every instance reports this one key from getAssociatedType, so a handler added under TYPE
	 * receives all fired instances.
	 */
	public static Type<CrudSuggestLoadingFailureEventHandler> TYPE = new Type<CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler>();

	@Override
	protected void dispatch(CrudSuggestLoadingFailureEventHandler handler) {
		handler.handle(this);
	}

	@Override
	public Type<CrudSuggestLoadingFailureEventHandler> getAssociatedType() {
		return TYPE;
	}

}
