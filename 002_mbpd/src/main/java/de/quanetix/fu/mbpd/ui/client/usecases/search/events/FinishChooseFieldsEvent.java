/*
 * Defines a GWT event without payload and the handler interface it targets; firing it calls each
 * registered handler's handle with the event, and all instances share one static TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.search.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class FinishChooseFieldsEvent extends
		GwtEvent<FinishChooseFieldsEvent.FinishChooseFieldsEventHandler> {
	public interface FinishChooseFieldsEventHandler extends EventHandler {
		public void handle(FinishChooseFieldsEvent event);
	}

	/**
	 * The bus routes an event to the handlers registered under whatever getAssociatedType returns,
	 * so this object must stay the one used both when adding handlers and when firing.
	 */
	public static GwtEvent.Type<FinishChooseFieldsEventHandler> TYPE = new Type<FinishChooseFieldsEventHandler>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gwt.event.shared.GwtEvent#dispatch(com.google.gwt.event.shared
	 * .EventHandler)
	 */
	@Override
	protected void dispatch(FinishChooseFieldsEventHandler handler) {
		handler.handle(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.gwt.event.shared.GwtEvent#getAssociatedType()
	 */
	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<FinishChooseFieldsEventHandler> getAssociatedType() {
		return TYPE;
	}
}
