/*
 * Place for viewing a strain, identified by an optional numeric id that travels in the "view:"
 * history token.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class ViewStrainPlace extends Place {


  public static final String PREFIX = "view";
  private Long strainId;
  
  public ViewStrainPlace(Long strainId) {
    this.strainId = strainId;
  }

  public ViewStrainPlace() {
    this.strainId = null;
  }
  
  public Long getStrainId() {
    return strainId;
  }

  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<ViewStrainPlace> {
    /**
     * A missing id is written as this text. Parsing it fails with NumberFormatException and yields
     * the no-id place again, so both cases round-trip.
     */
    private static final String NULL_ID = "NULL";
    @Override
    public ViewStrainPlace getPlace(String token) {
      // For example, "7" gives a place with id 7, while "abc" or "NULL" gives a place with a null
      // id rather than an error.
      try {
        return new ViewStrainPlace(Long.valueOf(token));
      } catch (NumberFormatException nfe) {
        return new ViewStrainPlace();
      }
    }

    @Override
    public String getToken(ViewStrainPlace place) {
      Long strainId = place.getStrainId();
      return  (strainId==null) ? NULL_ID : strainId.toString() ;
    }
  }
  
}
