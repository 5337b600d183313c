/*
 * GWT event carrying a class name as a plain String to handlers of the generic CRUD view; the bus
 * routes it by TYPE and handlers read the name through getClassName.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowGenericCrudEvent extends GwtEvent<ShowGenericCrudEvent.ShowGenericCrudEventHandler> {
	public static Type<ShowGenericCrudEventHandler> TYPE = new Type<ShowGenericCrudEventHandler>();

	private String className;
	
	public ShowGenericCrudEvent(String className ) {
		this.className = className;
	} 
	
	public String getClassName() {
		return className;
	}
	
	@Override
	public Type<ShowGenericCrudEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(ShowGenericCrudEventHandler handler) {
		handler.handle(this);
	}

	/**
	 * Leaves className null; getClassName then returns null, as it also does when null is passed
	 * to the other constructor.
	 */
	public ShowGenericCrudEvent() {}

	public interface ShowGenericCrudEventHandler extends EventHandler {
		void handle(ShowGenericCrudEvent event);
	}

}
