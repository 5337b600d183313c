package de.quanetix.fu.mbpd.ui.client.places;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * Navigation token to start the strain search of the given type ("lucene" or "blast").
 *
 */
public class SearchPlace extends Place {

  public static final String PREFIX = "search";

  private String type;

  /**
   * The default place of the application: the search by the form's criteria.
   */
  public SearchPlace() {
    this("lucene");
  }

  public SearchPlace(String type) {
    super();
    this.type = type;
  }

  public String getType() {
    return type;
  }

  /**
   * The token is the search type; an empty token gives the default place.
   */
  @Prefix(PREFIX)
  public static class Tokenizer implements PlaceTokenizer<SearchPlace> {

    @Override
    public SearchPlace getPlace(String token) {
      return token == null || token.isEmpty() ? new SearchPlace() : new SearchPlace(token);
    }

    @Override
    public String getToken(SearchPlace place) {
      return place.getType() == null ? "" : place.getType();
    }
  }

}
