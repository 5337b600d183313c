/*
 * Facade over two components: index changes and text queries go to the Lucene component, and
 * sequence queries go to the BLAST component. Each method that changes the index makes its changes
 * first and then calls cleanUpIndex once, so a whole batch is finished by a single call.
 */
package de.quanetix.fu.mbpd.searchservice;

import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.searchservice.blast2.BlastSearchComponent;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.searchservice.lucene.LuceneSearchComponent;
import de.quanetix.fu.mbpd.ui.shared.exceptions.IndexException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Text search through the Lucene index, sequence search through BLAST. Every change of the index is
 * committed before the method returns.
 */
@Component("searchService")
public class SearchServiceImpl implements SearchService {

	@Autowired
	private LuceneSearchComponent luceneSearchComponent;

	@Autowired
	private BlastSearchComponent blastSearchComponent;

	@Override
	public void removeStrains(final Long... strainIds) throws IndexException {
		// With no ids the loop does nothing and only cleanUpIndex runs. A null array throws
		// NullPointerException from the for-each.
		for (Long strainId : strainIds) {
			luceneSearchComponent.removeStrainIndex(strainId);
		}
		// Runs once after the loop. If a removal throws, the loop stops and this call is skipped,
		// so the earlier removals are left without it.
		luceneSearchComponent.cleanUpIndex();
	}

	@Override
	public void storeStrains(final Set<Strain> strains) throws IndexException {
		for (Strain strain : strains) {
			luceneSearchComponent.storeStrain(strain);
		}
		luceneSearchComponent.cleanUpIndex();
	}

	@Override
	public void storeStrain(final Strain strain) throws IndexException {
		// Same order as storeStrains for a single strain: store first, then clean up.
		luceneSearchComponent.storeStrain(strain);
		luceneSearchComponent.cleanUpIndex();
	}

	@Override
	public void empty() throws IndexException {
		luceneSearchComponent.emptyIndex();
		luceneSearchComponent.cleanUpIndex();
	}

	@Override
	public Set<Long> searchStrainsByText(final SearchParameters searchParameters) throws IndexException {
		// Read only, so no cleanUpIndex follows.
		return luceneSearchComponent.searchStrainsByText(searchParameters);
	}

	@Override
	public Set<Long> searchStrains(final String searchString) throws ValidationException, ServiceException {
		return blastSearchComponent.searchStrains(searchString);
	}
}
