package de.quanetix.fu.mbpd.services;

import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.util.Set;

/**
 * Storing, finding and indexing strains. Strains are identified by their strainId.
 */
public interface StrainService {

	/**
	 * The strain with all its parts loaded.
	 */
	Strain fetchStrainData(Long strainId) throws ServiceException;

	/**
	 * Stores a new strain. When keepStrainId is true (import) a strainId that the strain already
	 * holds is kept; otherwise it gets a new one.
	 */
	Strain create(Strain strain, boolean keepStrainId) throws ServiceException, ValidationException;

	Strain update(Strain strain) throws ServiceException, ValidationException;

	void deleteStrain(Long strainId) throws ServiceException;

	Set<Strain> searchStrains(SearchParameters searchParameters) throws ServiceException;

	/**
	 * Rebuilds the search index from all strains.
	 */
	void startReindex() throws ServiceException;

	/**
	 * The content of the stored file with the given id.
	 */
	byte[] getBlob(String blobId) throws ServiceException;
}
