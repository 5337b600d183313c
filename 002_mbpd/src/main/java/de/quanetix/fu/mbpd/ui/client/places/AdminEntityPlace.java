/*
 * Place for entity administration with no parameters. Its history token is "adminEntity:" with
 * nothing after the colon, and getPlace ignores whatever text follows it, returning a fresh place
 * each time.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * Navigation token to start entity administration.
 *
 */
public class AdminEntityPlace extends Place {
  
  public static final String PREFIX = "adminEntity";
  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<AdminEntityPlace> {

    @Override
    public AdminEntityPlace getPlace(String token) {
      return new AdminEntityPlace();
    }

    @Override
    public String getToken(AdminEntityPlace place) {
      return "" ;
    }
  }
  
}
