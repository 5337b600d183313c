/*
 * GWT event carrying a type string to handlers that show the search view; the string is stored as
 * given in the constructor and returned by getType, with no check for null or empty.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ShowSearchEvent extends GwtEvent<ShowSearchEvent.ShowSearchEventHandler> {

    public static Type<ShowSearchEventHandler> TYPE = new Type<ShowSearchEventHandler>();
   
    private String type;
    
    public ShowSearchEvent(String type) {
        this.type = type;
    }
    
    @Override
    public Type<ShowSearchEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowSearchEventHandler handler) {
        handler.handle(this);
    }

    public String getType() {
        return type;
    }
    
      public interface ShowSearchEventHandler extends EventHandler {
          void handle(ShowSearchEvent event);
      }
}
