/*
 * Mutable result of one search batch: the count of indexed documents, the hits, the elapsed time,
 * the matched documents and the cursor where the batch ended. The cursor has the same type as the
 * SearchCriteria start position, so it can be set there to fetch the next batch.
 */
package com.melrotra.dp.xsb.lucene;

import java.util.List;

public class SearchResults {
	private long indexSize;
	private long hits;
	private long searchTime;
	private DocumentCursor lastPosition;
	
	/**
	 * Null until setResultSet is called; the setter stores the given list reference as it is.
	 */
	private List<MatchedDocument> resultSet;

	public SearchResults() {
	}

	/**
	 * 
	 * @return The number of indexed documents in this search.
	 */
	public long getIndexSize() {
		return indexSize;
	}
	/**
	 * 
	 * @param indexSize
	 *            The number of indexed documents in this search.
	 */
	public void setIndexSize(long indexSize) {
		this.indexSize = indexSize;
	}

	/**
	 * Number of hits in this search.
	 * @return The hits.
	 */
	public long getHits() {
		return hits;
	}

	/**
	 * Number of hits in this search.
	 * @param hits The hits to set.
	 */
	public void setHits(long hits) {
		this.hits = hits;
	}

	/**
	 * The amount of time this search spent.
	 * @return the searchTime
	 */
	public long getSearchTime() {
		return searchTime;
	}

	/**
	 * The amount of time this search spent.
	 * @param searchTime the searchTime to set
	 */
	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}

	/**
	 * Position reached by this batch; null on a fresh object.
	 */
	public DocumentCursor getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(DocumentCursor lastPosition) {
		this.lastPosition = lastPosition;
	}

	/**
	 * List of matched documents.
	 * @return the resultSet
	 */
	public List<MatchedDocument> getResultSet() {
		return resultSet;
	}

	/**
	 * Set the list of documents.
	 * @param resultSet the resultSet to set
	 */
	public void setResultSet(List<MatchedDocument> resultSet) {
		this.resultSet = resultSet;
	}
}
