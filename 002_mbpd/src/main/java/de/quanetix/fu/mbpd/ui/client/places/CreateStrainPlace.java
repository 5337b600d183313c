/*
 * Place for creating a strain, with no state. Its token is "create:" with an empty part, and
 * getPlace ignores the text after the prefix, so any token yields a new place.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class CreateStrainPlace extends Place {


  public static final String PREFIX = "create";
  


  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<CreateStrainPlace> {

    @Override
    public CreateStrainPlace getPlace(String token) {
      return new CreateStrainPlace();
    }

    @Override
    public String getToken(CreateStrainPlace place) {
      return "" ;
    }
  }
  
}
