/*
 * Place for supplier institution administration without state. Its history prefix is
 * "adminInstitution", getToken writes an empty part after it, and getPlace ignores the token text
 * and returns a new place.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * Navigation token to start supplier institution administration.
 *
 */
public class AdminSupplierInstitutionPlace extends Place {
  
  public static final String PREFIX = "adminInstitution";
  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<AdminSupplierInstitutionPlace> {

    @Override
    public AdminSupplierInstitutionPlace getPlace(String token) {
      return new AdminSupplierInstitutionPlace();
    }

    @Override
    public String getToken(AdminSupplierInstitutionPlace place) {
      return "" ;
    }
  }
  
}
