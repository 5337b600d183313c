/*
 * Place for supplier person administration without state. It is written as "adminSupplierPerson:"
 * with an empty part, and getPlace ignores whatever follows the prefix, always returning a new
 * place.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * Navigation token to start supplier person administration.
 *
 */
public class AdminSupplierPersonPlace extends Place {
  
  public static final String PREFIX = "adminSupplierPerson";
  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<AdminSupplierPersonPlace> {

    @Override
    public AdminSupplierPersonPlace getPlace(String token) {
      return new AdminSupplierPersonPlace();
    }

    @Override
    public String getToken(AdminSupplierPersonPlace place) {
      return "" ;
    }
  }
  
}
