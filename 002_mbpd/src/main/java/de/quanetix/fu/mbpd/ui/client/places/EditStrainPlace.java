/*
 * Place for editing a strain, identified by an optional numeric id that travels in the "edit:"
 * history token.
 */
package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class EditStrainPlace extends Place {


  public static final String PREFIX = "edit";
  
  private Long strainId;
  
  public EditStrainPlace(Long strainId) {
    this.strainId = strainId;
  }

  public EditStrainPlace() {
    this.strainId = null;
  }
  
  public Long getStrainId() {
    return strainId;
  }

  
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<EditStrainPlace> {
    /**
     * A missing id is written as this text. Parsing it fails with NumberFormatException and yields
     * the no-id place again, so both cases round-trip.
     */
    private static final String NULL_ID = "NULL";
    @Override
    public EditStrainPlace getPlace(String token) {
      // For example, "42" gives a place with id 42, while "abc" or "NULL" gives a place with a
      // null id instead of an error.
      try {
        return new EditStrainPlace(Long.valueOf(token));
      } catch (NumberFormatException nfe) {
        return new EditStrainPlace();
      }
    }

    @Override
    public String getToken(EditStrainPlace place) {
      Long strainId = place.getStrainId();
      return  (strainId==null) ? NULL_ID : strainId.toString() ;
    }
  }
  
}
