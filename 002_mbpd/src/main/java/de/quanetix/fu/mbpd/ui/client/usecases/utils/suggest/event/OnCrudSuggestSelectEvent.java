/*
 * A GWT event that carries the CrudEntity given to its constructor. Handlers registered under the
 * static TYPE receive the event through dispatch and read the entity with getSelectedEntity.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;

public class OnCrudSuggestSelectEvent extends
		GwtEvent<OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler> {

	public interface OnCrudSuggestSelectEventHandler extends EventHandler {
		void handle(OnCrudSuggestSelectEvent event);
	}

	/**
	 * Set only by the constructor and stored as given, so it is null if null was passed.
	 */
	private CrudEntity selectedEntity;

	public OnCrudSuggestSelectEvent(CrudEntity entity) {
		this.selectedEntity = entity;
	}

	public CrudEntity getSelectedEntity() {
		return this.selectedEntity;
	}

	/**
	 * The single key for this event class; getAssociatedType returns it for every instance.
	 */
	public static Type<OnCrudSuggestSelectEventHandler> TYPE = new Type<OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler>();

	@Override
	protected void dispatch(OnCrudSuggestSelectEventHandler handler) {
		handler.handle(this);
	}

	@Override
	public Type<OnCrudSuggestSelectEventHandler> getAssociatedType() {
		return TYPE;
	}

}
