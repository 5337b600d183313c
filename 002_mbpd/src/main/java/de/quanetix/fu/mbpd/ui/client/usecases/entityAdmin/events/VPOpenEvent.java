/*
 * Carries one EntityClassName, set at construction and read back through getAssociatedClassName,
 * to each VPOpenEventHandler registered under the shared static TYPE.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class VPOpenEvent extends GwtEvent<VPOpenEvent.VPOpenEventHandler>{
	
	private EntityClassName associatedClassName;
	
	/**
	 * The class name is stored as given, null included, and handlers read it back unchanged.
	 */
	public VPOpenEvent(EntityClassName className) {
		this.associatedClassName = className;
	}
	
	public EntityClassName getAssociatedClassName() {
		return this.associatedClassName;
	}
	
	public static Type<VPOpenEventHandler> TYPE = new Type<VPOpenEventHandler>();

	@Override
	protected void dispatch(VPOpenEventHandler handler) {
		handler.handle(this);
	}

	@Override
	public Type<VPOpenEventHandler> getAssociatedType() {
		return TYPE;
	}

	
	public static interface VPOpenEventHandler extends EventHandler{
		public void handle(VPOpenEvent event);
	}
}
