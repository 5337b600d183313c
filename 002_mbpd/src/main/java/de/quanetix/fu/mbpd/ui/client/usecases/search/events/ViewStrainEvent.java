/*
 * Defines a GWT event that carries one int index, fixed at construction and read through getIndex;
 * dispatch hands the event to the handler's handle method, and all instances share the static
 * TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.search.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ViewStrainEvent extends GwtEvent<ViewStrainEvent.ViewStrainEventHandler> {
	/**
	 * Stored as given: no range check is made, so a negative or stale index reaches handlers
	 * unchanged.
	 */
	private int index;

	public ViewStrainEvent(int index) {
		this.index = index;
	}

	public interface ViewStrainEventHandler extends EventHandler {
		public void handle(ViewStrainEvent event);
	}

	public static GwtEvent.Type<ViewStrainEventHandler> TYPE = new Type<ViewStrainEventHandler>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gwt.event.shared.GwtEvent#dispatch(com.google.gwt.event.shared
	 * .EventHandler)
	 */
	@Override
	protected void dispatch(ViewStrainEventHandler handler) {
		handler.handle(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.gwt.event.shared.GwtEvent#getAssociatedType()
	 */
	@Override
	public Type<ViewStrainEventHandler> getAssociatedType() {
		return TYPE;
	}

	public int getIndex() {
		return this.index;
	}
}
