/*
 * Place for patho type administration with no state. It is written as "adminPathoType:" with an
 * empty part, and getPlace ignores the text after the prefix, so every token yields a fresh place.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * Navigation token to start patho type administration.
 *
 */
public class AdminPathoTypePlace extends Place {
  
  public static final String PREFIX = "adminPathoType";
  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<AdminPathoTypePlace> {

    @Override
    public AdminPathoTypePlace getPlace(String token) {
      return new AdminPathoTypePlace();
    }

    @Override
    public String getToken(AdminPathoTypePlace place) {
      return "" ;
    }
  }
  
}
