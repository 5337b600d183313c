/*
 * Place for the classification administration screen, carrying which entity class to administer.
 * Its tokenizer maps it to and from the history token "adminClassification:" plus the enum
 * constant name.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

/**
 * Navigation token to start administration classification with given type.
 *
 */
public class AdminClassificationPlace extends Place {
  
  public static final String PREFIX = "adminClassification";

  private EntityClassName className;
  private String classDisplayName;
  
  public AdminClassificationPlace(EntityClassName className) {
    super();
    this.className = className;
    // The display name is derived here from the enum, so a null className throws
    // NullPointerException.
    this.classDisplayName = className.getDisplayName();
  }

  public EntityClassName getClassName() {
    return className;
  } 
  
  public String getClassDisplayName() {
    return classDisplayName;
  }

  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<AdminClassificationPlace> {

    @Override
    public AdminClassificationPlace getPlace(String token) {
      // valueOf needs the exact constant name. An unknown or empty token throws
      // IllegalArgumentException rather than yielding a default place.
      return new AdminClassificationPlace(EntityClassName.valueOf(token));
    }

    @Override
    public String getToken(AdminClassificationPlace place) {
      return place.getClassName().toString() ;
    }
  }
  
}
