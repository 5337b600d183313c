/*
 * DownloadSequenceEvent carries no data, and dispatch passes it to each
 * DownloadSequenceEventHandler registered under the static TYPE key.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class DownloadSequenceEvent extends GwtEvent<DownloadSequenceEvent.DownloadSequenceEventHandler> {
	
	/**
	 * Shared by all instances and returned by getAssociatedType, so the bus can match registered
	 * handlers.
	 */
	public static Type<DownloadSequenceEventHandler> TYPE = new Type<>();
	
	@Override
	public Type<DownloadSequenceEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DownloadSequenceEventHandler handler) {
		handler.handle(this);
	}
	
	public interface DownloadSequenceEventHandler extends EventHandler {
		void handle(DownloadSequenceEvent e);
	}

}
