/*
 * Place for the generic CRUD administration area, naming the entity class to edit and caching its
 * display name. The history token is "adminCrud:" plus the enum constant name.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

/**
 * Navigation token to start crud admin area with given type.
 *
 */
public class GenericCrudPlace extends Place {
  
  public static final String PREFIX = "adminCrud";

  private EntityClassName className;
  private String classDisplayName;
  
  public GenericCrudPlace(EntityClassName className) {
    super();
    this.className = className;
    this.classDisplayName = className.getDisplayName();
  }

  /**
   * Defaults to AGEGROUP.
   */
  public GenericCrudPlace() {
    super();
    // Without a class argument the place opens on AGEGROUP, which is written to history as
    // "adminCrud:AGEGROUP".
    this.className =  EntityClassName.AGEGROUP;
    this.classDisplayName = className.getDisplayName();
  }
  
  public EntityClassName getClassName() {
    return className;
  } 
  
  public String getClassDisplayName() {
    return classDisplayName;
  }

  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<GenericCrudPlace> {

    @Override
    public GenericCrudPlace getPlace(String token) {
      // Only an exact constant name parses. An unknown or empty token throws
      // IllegalArgumentException instead of falling back to the AGEGROUP default.
      return new GenericCrudPlace(EntityClassName.valueOf(token));
    }

    @Override
    public String getToken(GenericCrudPlace place) {
      return place.getClassName().toString() ;
    }
  }
  
}
