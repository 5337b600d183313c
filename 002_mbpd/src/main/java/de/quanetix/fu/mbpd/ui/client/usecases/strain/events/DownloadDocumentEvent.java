/*
 * DownloadDocumentEvent is a payload-free GWT event, and dispatch calls handle on every
 * DownloadDocumentEventHandler registered under the shared static TYPE key.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class DownloadDocumentEvent extends GwtEvent<DownloadDocumentEvent.DownloadDocumentEventHandler> {

    /**
     * Handlers must subscribe with this same instance, since getAssociatedType returns it for
     * routing.
     */
    public static Type<DownloadDocumentEventHandler> TYPE = new Type<>();

    @Override
    public Type<DownloadDocumentEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(DownloadDocumentEventHandler handler) {
        handler.handle(this);
    }

    public interface DownloadDocumentEventHandler extends EventHandler {
        void handle(DownloadDocumentEvent e);
    }
}
