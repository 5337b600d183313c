/*
 * Defines a GWT event that carries no data, with its handler interface: dispatch passes the event
 * to the handler's handle method, and every instance reports the one static TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.search.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ChooseFieldsEvent extends
		GwtEvent<ChooseFieldsEvent.ChooseFieldsEventHandler> {
	public interface ChooseFieldsEventHandler extends EventHandler {
		public void handle(ChooseFieldsEvent event);
	}

	/**
	 * Handlers are registered and looked up under this object, so getAssociatedType must keep
	 * returning it; reassigning the field would cut off earlier registrations.
	 */
	public static GwtEvent.Type<ChooseFieldsEventHandler> TYPE = new Type<ChooseFieldsEventHandler>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gwt.event.shared.GwtEvent#dispatch(com.google.gwt.event.shared
	 * .EventHandler)
	 */
	@Override
	protected void dispatch(ChooseFieldsEventHandler handler) {
		handler.handle(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.gwt.event.shared.GwtEvent#getAssociatedType()
	 */
	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<ChooseFieldsEventHandler> getAssociatedType() {
		return TYPE;
	}
}
