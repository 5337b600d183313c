/*
 * Place for storage administration of one entity class, holding the class and a display name. Only
 * the constant name goes into the "adminStorage:" token.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

/**
 * Navigation token to start storage administration with given type.
 *
 */
public class AdminStoragePlace extends Place {
  
  public static final String PREFIX = "adminStorage";

  private EntityClassName className;
  private String classDisplayName;
  
  /**
   * The display name is stored as given, so a caller can supply a label other than the enum's own.
   */
  public AdminStoragePlace(EntityClassName className, String classDisplayName) {
    super();
    this.className = className;
    this.classDisplayName = classDisplayName;
  }

  public EntityClassName getClassName() {
    return className;
  } 
  
  public String getClassDisplayName() {
    return classDisplayName;
  }

  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<AdminStoragePlace> {

    @Override
    public AdminStoragePlace getPlace(String token) {
      EntityClassName enumValue = EntityClassName.valueOf(token);
      // When a place is rebuilt from a token, its display name always comes from getDisplayName. A
      // custom label passed to the constructor therefore does not survive a history round trip.
      return new AdminStoragePlace(enumValue, enumValue.getDisplayName());
    }

    @Override
    public String getToken(AdminStoragePlace place) {
      return place.getClassName().toString() ;
    }
  }
  
}
