/*
 * Mutable holder for one indexing run: the elapsed time, the count from this run and a running
 * total, all starting at zero with no checks.
 */
package com.melrotra.dp.xsb.lucene;

public class IndexResult {
	private long time;
	private long thisCount;
	private long totalCount;

	public IndexResult() {
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getThisCount() {
		return thisCount;
	}

	public void setThisCount(long count) {
		this.thisCount = count;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long count) {
		this.totalCount = count;
	}
}
