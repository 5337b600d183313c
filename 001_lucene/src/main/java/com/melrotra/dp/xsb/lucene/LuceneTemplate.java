/*
 * Declares the operations a Lucene-backed catalog index exposes: indexing typed documents from
 * field selectors, searching and deleting by SearchCriteria, taking and releasing named
 * snapshots, and reporting upgrade need and index file names.
 */
package com.melrotra.dp.xsb.lucene;

import java.util.List;
import java.util.Map;

public interface LuceneTemplate {

	public static final String PROVIDER = "catalogProvider";
	public static final String DOCTYPE ="documentType";
	
	public IndexResult index(String uri, List<FieldSelector> docSelectors);

	public void index(String providerName, String docType, List<FieldSelector> docSelectors, List<Object> catalogDocuments);
	
	public SearchResults search(SearchCriteria criteria);
	
	public void delete(SearchCriteria searchCriteria);
	
	public boolean isUpgradereqd();
	
	public SearchResults searchFileIndex(SearchCriteria criteria, int pageNumber);
	
	public Map<String, List<String>> getNewIndexesFileNames();
	
	public List<String> snapshot(String name);
	
	public void releaseSnapshot();

	void deleteHOIndex(SearchCriteria criteria);

	List<String> getLucFileIdxContent();
}
