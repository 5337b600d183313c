package de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest;

import com.google.gwt.user.client.ui.MultiWordSuggestOracle;
import com.google.gwt.user.client.ui.SuggestOracle;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An oracle for a crud entity to suggest a crud entity to the user.
 * 
 */
public class CrudSuggestOracle extends SuggestOracle {

	/**
	 * Kept sorted by lowercase name. It is null until the first add or addAll, and again after
	 * clearValues.
	 */
	List<CrudSuggestion> crudEntities = null;
	/**
	 * With the default of 1, an empty query yields no suggestions.
	 */
	private int beginAt = 1;

	/**
	 * A crud entity specific implementation of the Suggestion interface.
	 */
	public class CrudSuggestion extends MultiWordSuggestOracle.MultiWordSuggestion {

		private CrudEntity entity;
		
		/**
		 * Creates a new crud entity as suggestion, using the entity name
		 * in both the suggestion's display and replacement strings.
		 * 
		 * @param entity
		 *            the entity whose name is this suggestion's display and
		 *            replacement string
		 */
		public CrudSuggestion(CrudEntity entity) {
			// Display and replacement are both the name, so choosing a suggestion puts the plain
			// name in the box.
			super(entity.getName(), entity.getName());
			this.entity = entity;
		}

		public CrudEntity getEntity() {
			return entity;
		}
	}

	/**
	 * The request is answered synchronously from the in-memory list.
	 */
	@Override
	public void requestSuggestions(Request request, Callback callback) {
		Response response = new Response(matchingCrud(request.getQuery(),
				request.getLimit()));
		callback.onSuggestionsReady(request, response);
	}

	/**
	 * Returns an empty list when no entities are loaded or the query is shorter than beginAt.
	 * Matching ignores case.
	 */
	public Collection<CrudSuggestion> matchingCrud(String query, int limit) {
		if (crudEntities == null || crudEntities.size() == 0) {
			return new ArrayList<CrudSuggestion>();
		}
		List<CrudSuggestion> matchingCruds = new ArrayList<CrudSuggestion>(
				limit);
		if (query.length() >= beginAt) {
			String partialString = query.toLowerCase();
			int count = 0;
			
			// prefix matches go to the front, other substring matches are appended
			for (CrudSuggestion e : crudEntities) {
				if (e.getEntity().getName().toLowerCase().startsWith(partialString)) {
					// Inserting at count keeps prefix matches in sorted order, ahead of the
					// substring matches. Only prefix matches count toward the limit.
					matchingCruds.add(count, e);
					count++;
					if (count >= limit) {
						return matchingCruds;
					}
				} else if (e.getEntity().getName().toLowerCase().contains(partialString)) {
					matchingCruds.add(e);
				}
			}
		}
		return matchingCruds;
	}

	/**
	 * add all the entities
	 * 
	 * @param list
	 */
	public void addAll(List<? extends CrudEntity> list) {
		// Replaces the current contents rather than appending to them.
		if (crudEntities == null) {
			crudEntities = new ArrayList<CrudSuggestion>();
		} else {
			crudEntities.clear();
		}
		for(CrudEntity en : list) {
			crudEntities.add(new CrudSuggestion(en));
		}
		sort();
	}

	public boolean add(CrudSuggestion o) {
		if (crudEntities == null) {
			crudEntities = new ArrayList<CrudSuggestion>();
		}
		boolean added = crudEntities.add(o);
		sort();
		return added;
	}

	public boolean remove(CrudSuggestion o) {
		if (crudEntities == null) {
			return false;
		}
		// Removal keeps the existing order, so no re-sort is needed.
		return crudEntities.remove(o);
	}

	/**
	 * Set the threshold for starting to make suggestions.
	 * 
	 * @param val
	 *            the length of a query string after which suggestions will be
	 *            made
	 */
	public void setBeginAt(int val) {
		beginAt = val;
	}

	public void clearValues() {
		crudEntities = null;
	}

	/**
	 * sort the oracle to ascending order
	 */
	private void sort() {
		// Sorting once when entries change lets matchingCrud return alphabetical results without
		// sorting on every query.
		Collections.sort(crudEntities, new Comparator<CrudSuggestion>() {
			@Override
			public int compare(CrudSuggestion s1, CrudSuggestion s2) {
				return s1.getEntity().getName().toLowerCase().compareTo(s2.getEntity().getName().toLowerCase());
			}
		});
		
	}
}
