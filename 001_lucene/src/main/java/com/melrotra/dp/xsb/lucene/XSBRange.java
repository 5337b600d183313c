/*
 * Generic range over any type T, with each bound flagged inclusive or exclusive; the four-argument
 * constructor sets every part at once, and setters change them later. Nothing checks that the
 * bounds are ordered or non-null.
 */
package com.melrotra.dp.xsb.lucene;

public class XSBRange<T> {
	private T lb;
	private T ub;
	private boolean lbInclusive;
	private boolean ubInclusive;

	/**
	 * Leaves both bounds null and both ends exclusive, because boolean fields default to false.
	 */
	public XSBRange() {
	}

	/**
	 * The constructor.
	 * 
	 * @param lower
	 *            The lower bound.
	 * @param upper
	 *            The upper bound.
	 * @param lowerInclusive
	 *            If the lower bound is inclusive.
	 * @param upperInclusive
	 *            If the upper bound is inclusive.
	 */
	public XSBRange(T lower, T upper, boolean lowerInclusive,
			boolean upperInclusive) {
		this.lb = lower;
		this.ub = upper;
		this.lbInclusive = lowerInclusive;
		this.ubInclusive = upperInclusive;
	}

	/**
	 * @return The lower bound of the range.
	 */
	public T getLowerBound() {
		return lb;
	}

	public void setLowerBound(T lb) {
		this.lb = lb;
	}

	/**
	 * @return The upper bound of the range.
	 */
	public T getUpperBound() {
		return ub;
	}

	public void setUpperBound(T ub) {
		this.ub = ub;
	}

	/**
	 * @return if the lower bound is inclusive in the range.
	 */
	public boolean isLowerInclusive() {
		return this.lbInclusive;
	}

	public void setLowerInclusive(boolean inclusive) {
		this.lbInclusive = inclusive;
	}

	/**
	 * @return if the upper bound is inclusive in the range.
	 */
	public boolean isUpperInclusive() {
		return this.ubInclusive;
	}

	public void setUpperInclusive(boolean inclusive) {
		this.ubInclusive = inclusive;
	}

}
