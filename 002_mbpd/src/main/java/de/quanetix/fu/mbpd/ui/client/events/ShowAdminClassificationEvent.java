/*
 * Asks listeners on the GWT event bus to show the classification admin view for one
 * EntityClassName; the constructor stores that class and its display name so handlers can read
 * both through the getters.
 */
package de.quanetix.fu.mbpd.ui.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class ShowAdminClassificationEvent extends GwtEvent<ShowAdminClassificationEvent.ShowAdminClassificationHandler> {

    public static Type<ShowAdminClassificationHandler> TYPE = new Type<ShowAdminClassificationHandler>();
    
    private EntityClassName className;
    
    private String classDisplayName;
    
    public ShowAdminClassificationEvent(EntityClassName className) {
        this.className = className;
        // The display name is read once here, so getClassDisplayName returns the value from
        // construction time; a null className throws NullPointerException at this call.
        this.classDisplayName = className.getDisplayName();
    }
    
    public EntityClassName getClassName() {
        return className;
    }
    
    public String getClassDisplayName() {
        return classDisplayName;
    }
    
    @Override
    public Type<ShowAdminClassificationHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ShowAdminClassificationHandler handler) {
        handler.handle(this);
    }

    
      public interface ShowAdminClassificationHandler extends EventHandler {
          void handle(ShowAdminClassificationEvent event);
      }
}
