/*
 * Place for source detail administration with no state. Its token is "adminSourceDetail:" with an
 * empty part, and getPlace ignores any text after the prefix, so every token yields a new place.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * Navigation token to start source detail administration.
 *
 */
public class AdminSourceDetailPlace extends Place {
  
  public static final String PREFIX = "adminSourceDetail";
  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<AdminSourceDetailPlace> {

    @Override
    public AdminSourceDetailPlace getPlace(String token) {
      return new AdminSourceDetailPlace();
    }

    @Override
    public String getToken(AdminSourceDetailPlace place) {
      return "" ;
    }
  }
  
}
