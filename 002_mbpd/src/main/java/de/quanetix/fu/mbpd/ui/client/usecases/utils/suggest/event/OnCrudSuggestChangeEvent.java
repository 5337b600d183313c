/*
 * A GWT event that carries no data. It is routed by the static TYPE key, and dispatch passes the
 * event to each registered handler's handle method.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class OnCrudSuggestChangeEvent extends
		GwtEvent<OnCrudSuggestChangeEvent.OnCrudSuggestChangeEventHandler> {

	public interface OnCrudSuggestChangeEventHandler extends EventHandler {
		void handle(OnCrudSuggestChangeEvent event);
	}

	/**
	 * The one key shared by all instances and returned by getAssociatedType.
	 */
	public static Type<OnCrudSuggestChangeEventHandler> TYPE = new Type<OnCrudSuggestChangeEvent.OnCrudSuggestChangeEventHandler>();

	@Override
	protected void dispatch(OnCrudSuggestChangeEventHandler handler) {
		handler.handle(this);
	}

	@Override
	public Type<OnCrudSuggestChangeEventHandler> getAssociatedType() {
		return TYPE;
	}

}
