/*
 * Place for user administration with no state. Its token is "adminUser:" with an empty part, and
 * getPlace ignores any text after the prefix and returns a new place.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * Navigation token to start user administration.
 *
 */
public class AdminUserPlace extends Place {
  
  public static final String PREFIX = "adminUser";
  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<AdminUserPlace> {

    @Override
    public AdminUserPlace getPlace(String token) {
      return new AdminUserPlace();
    }

    @Override
    public String getToken(AdminUserPlace place) {
      return "" ;
    }
  }
  
}
