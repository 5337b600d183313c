/*
 * GWT event carrying an EntityClassName to handlers that show the geography admin view; the
 * constructor stores the class unchecked and getClassName hands it back, so a null passed in
 * reaches handlers as null.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class ShowAdminGeographyEvent extends GwtEvent<ShowAdminGeographyEvent.ShowAdminGeographyEventHandler> {

	public static Type<ShowAdminGeographyEventHandler> TYPE = new Type<ShowAdminGeographyEventHandler>();
	
	private EntityClassName className;
	
	public ShowAdminGeographyEvent(EntityClassName className) {
		this.className = className;
	}
	
	public EntityClassName getClassName() {
		return className;
	}

	@Override
	public Type<ShowAdminGeographyEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(ShowAdminGeographyEventHandler handler) {
		handler.handle(this);
	}

	
	  public interface ShowAdminGeographyEventHandler extends EventHandler {
	      void handle(ShowAdminGeographyEvent event);
	  }
	
}
