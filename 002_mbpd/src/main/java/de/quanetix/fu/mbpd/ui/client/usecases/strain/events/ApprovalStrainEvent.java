/*
 * ApprovalStrainEvent is a GWT event with no data, and dispatch calls handle on every
 * ApproveStrainEventHandler registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ApprovalStrainEvent extends GwtEvent<ApprovalStrainEvent.ApproveStrainEventHandler> {

	/**
	 * The key that handlers subscribe with and that getAssociatedType returns, shared by all
	 * instances of this event.
	 */
	public static Type<ApproveStrainEventHandler> TYPE = new Type<>();

	@Override
	public Type<ApproveStrainEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(ApproveStrainEventHandler handler) {
		handler.handle(this);
	}

	public interface ApproveStrainEventHandler extends EventHandler {
		void handle(ApprovalStrainEvent e);
	}
}
