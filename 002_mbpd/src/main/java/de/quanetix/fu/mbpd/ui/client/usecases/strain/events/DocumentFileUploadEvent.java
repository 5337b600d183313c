/*
 * DocumentFileUploadEvent carries one string fixed at construction, and dispatch hands the event
 * to each DocumentFileUploadEventHandler registered under TYPE, which reads that string through
 * getResult.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class DocumentFileUploadEvent extends GwtEvent<DocumentFileUploadEvent.DocumentFileUploadEventHandler> {

	public static Type<DocumentFileUploadEventHandler> TYPE = new Type<>();
	/**
	 * Final and set only in the constructor, so every handler sees the same string, returned
	 * unchanged by getResult.
	 */
	private final String result;

	public DocumentFileUploadEvent(String result) {
		this.result = result;
	}

	@Override
	public Type<DocumentFileUploadEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DocumentFileUploadEventHandler handler) {
		handler.handle(this);
	}

	public String getResult() {
		return this.result;
	}

	public interface DocumentFileUploadEventHandler extends EventHandler {
		void handle(DocumentFileUploadEvent e);
	}
}
