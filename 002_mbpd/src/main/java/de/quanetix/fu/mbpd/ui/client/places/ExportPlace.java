/*
 * Place for the export screen, with no state. Its token is "export:" with an empty part, and
 * getPlace ignores the text after the prefix and returns a new place.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class ExportPlace extends Place {


  public static final String PREFIX = "export";
  


  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<ExportPlace> {

    @Override
    public ExportPlace getPlace(String token) {
      return new ExportPlace();
    }

    @Override
    public String getToken(ExportPlace place) {
      return "" ;
    }
  }
  
}
