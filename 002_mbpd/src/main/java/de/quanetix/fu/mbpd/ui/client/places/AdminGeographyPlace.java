/*
 * Place for geography administration of one entity class. It is written to history as
 * "adminGeography:" plus the enum constant name and read back with valueOf.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

/**
 * Navigation token to start administration geography with given type.
 *
 */
public class AdminGeographyPlace extends Place {
  
  public static final String PREFIX = "adminGeography";

  private EntityClassName className;
  
  /**
   * Null is accepted here, but getToken then throws NullPointerException when the place is written
   * to history.
   */
  public AdminGeographyPlace(EntityClassName className) {
    super();
    this.className = className;
  }

  public EntityClassName getClassName() {
    return className;
  } 
  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<AdminGeographyPlace> {

    @Override
    public AdminGeographyPlace getPlace(String token) {
      // An unknown or empty token throws IllegalArgumentException from valueOf.
      return new AdminGeographyPlace(EntityClassName.valueOf(token));
    }

    @Override
    public String getToken(AdminGeographyPlace place) {
      return place.getClassName().toString() ;
    }
  }
  
}
