/*
 * GWT event that delivers one string, set at construction and read through getResult, to each
 * handler registered under the shared TYPE key by passing the event itself to handle.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class SequenceFileUploadEvent extends GwtEvent<SequenceFileUploadEvent.SequenceFileUploadEventHandler> {

	public static GwtEvent.Type<SequenceFileUploadEventHandler> TYPE = new GwtEvent.Type<SequenceFileUploadEventHandler>();
	/**
	 * Stored as given with no check, so null or an empty string reaches handlers unchanged.
	 */
	private final String result;

	public SequenceFileUploadEvent(String result) {
		this.result = result;
	}
	
	public GwtEvent.Type<SequenceFileUploadEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(SequenceFileUploadEventHandler handler) {
		handler.handle(this);
	}
	
	public String getResult() {
		return result;
	}

	public interface SequenceFileUploadEventHandler extends EventHandler {

		void handle(SequenceFileUploadEvent event);
	}
}
