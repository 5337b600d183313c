/*
 * GWT event with one flag, fixed at construction and read through isCustomExport; dispatch hands
 * the event itself to each handler registered under TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ExportStrainEvent extends GwtEvent<ExportStrainEvent.ExportStrainEventHandler> {

	private final boolean customExport;
	
	public ExportStrainEvent(boolean customExport) {
		this.customExport = customExport;
	}
	
	/**
	 * One Type instance is shared by all events of this class, so any handler registered with it
	 * receives every instance.
	 */
	public static GwtEvent.Type<ExportStrainEventHandler> TYPE = new GwtEvent.Type<ExportStrainEventHandler>();

	public GwtEvent.Type<ExportStrainEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(ExportStrainEventHandler handler) {
		handler.handle(this);
	}

	public boolean isCustomExport() {
		return customExport;
	}
	
	public interface ExportStrainEventHandler extends EventHandler {

		void handle(ExportStrainEvent event);
	}
}
