/*
 * Place for the import screen, with no state. Its token is "import:" with an empty part, and
 * getPlace ignores the text after the prefix and returns a new place.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class ImportPlace extends Place {


  public static final String PREFIX = "import";
  


  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<ImportPlace> {

    @Override
    public ImportPlace getPlace(String token) {
      return new ImportPlace();
    }

    @Override
    public String getToken(ImportPlace place) {
      return "" ;
    }
  }
  
}
