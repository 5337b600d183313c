/*
 * Contract for keeping a strain index up to date and querying it. A text search returns the ids of
 * matching strains, and a string search does the same but can reject its input with
 * ValidationException.
 */
package de.quanetix.fu.mbpd.searchservice;

import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.ui.shared.exceptions.IndexException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.util.Set;

public interface SearchService {

  /**
   * Takes any number of ids, including none.
   */
  void removeStrains(Long... strainIds) throws IndexException;

  void storeStrains(Set<Strain> strains) throws IndexException;

  void storeStrain(Strain strain) throws IndexException;

  void empty() throws IndexException;

  Set<Long> searchStrainsByText(SearchParameters searchParameters) throws IndexException;

  Set<Long> searchStrains(String searchString) throws ValidationException, ServiceException;

}
