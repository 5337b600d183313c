/*
 * Carries the final int index of a row to edit to each EditEventHandler registered under TYPE;
 * GeographyPresenter uses it to fetch that row's entity from the service.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class EditEvent extends
		GwtEvent<EditEvent.EditEventHandler> {

	public static Type<EditEventHandler> TYPE = new Type<EditEventHandler>();
	private final int index;

	public EditEvent(final int index) {
		this.index = index;
	}

	@Override
	protected void dispatch(final EditEventHandler handler) {
		handler.handle(this);
	}

	@Override
	public Type<EditEventHandler> getAssociatedType() {
		return TYPE;
	}

	public int getIndex() {
		return index;
	}

	public static interface EditEventHandler extends EventHandler {

		public void handle(EditEvent event);
	}
}
