/*
 * Carries the int index of a row to delete to each DeleteEventHandler registered under TYPE;
 * GeographyPresenter reads the row at that index from its table and deletes its entity.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class DeleteEvent extends
        GwtEvent<DeleteEvent.DeleteEventHandler> {

    public static Type<DeleteEventHandler> TYPE = new Type<DeleteEventHandler>();
    private int index;

    public DeleteEvent(int index) {
        // The index is stored as given, without a range check.
        this.index = index;
    }

    @Override
    protected void dispatch(DeleteEventHandler handler) {
        handler.handle(this);
    }

    @Override
    public Type<DeleteEventHandler> getAssociatedType() {
        return TYPE;
    }

    public int getIndex() {
        return index;
    }

    public static interface DeleteEventHandler extends EventHandler {

        public void handle(DeleteEvent event);
    }
}
