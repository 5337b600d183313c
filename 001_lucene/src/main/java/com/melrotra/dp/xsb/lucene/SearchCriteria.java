/*
 * Mutable holder for the parameters of a LuceneTemplate search or delete. It carries the query, a
 * document count, a starting DocumentCursor, detail and uniqueness flags, and a provider id. Every
 * field starts at its Java default (null, 0 or false) until a setter assigns it, so callers must
 * set whatever the implementation reads.
 */
package com.melrotra.dp.xsb.lucene;

public class SearchCriteria {
	
	private XSBQuery query;
	private int docCount;
	private DocumentCursor startPos;
	private boolean showDetail;
	private boolean unique;
	private String provider;
	
	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public XSBQuery getQuery() {
		return query;
	}

	public void setQuery(XSBQuery query) {
		this.query = query;
	}

	public int getDocCount() {
		return docCount;
	}

	public void setDocCount(int docCount) {
		this.docCount = docCount;
	}

	public DocumentCursor getStartPos() {
		return startPos;
	}

	public void setStartPos(DocumentCursor startPos) {
		this.startPos = startPos;
	}

	public boolean isShowDetail() {
		return showDetail;
	}

	public void setShowDetail(boolean showDetail) {
		this.showDetail = showDetail;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

}
