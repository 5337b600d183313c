/*
 * Checks which Lucene query the catalog parser builds for a range: matching typed suffixes on both
 * bounds give a numeric range, anything else gives a text range.
 */
package com.melrotra.dp.xsb.lucene.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.util.Version;
import org.junit.Test;

public class CatalogQueryParserTest {

	/**
	 * JUnit 4 builds a new test instance for each method, so each test gets its own parser;
	 * KeywordAnalyzer keeps each term as one token.
	 */
	private final CatalogQueryParser parser = new CatalogQueryParser(Version.LUCENE_42, "text",
			new KeywordAnalyzer());

	@Test
	public void typedRangeBecomesNumericRange() throws Exception {
		Query query = parser.parse("size:[1i TO 9i]");
		assertTrue(query instanceof NumericRangeQuery);
		NumericRangeQuery<?> range = (NumericRangeQuery<?>) query;
		assertEquals("size", range.getField());
		assertEquals(Integer.valueOf(1), range.getMin());
		assertEquals(Integer.valueOf(9), range.getMax());
	}

	@Test
	public void mixedOrUntypedRangesStayTextRanges() throws Exception {
		// An i bound paired with an l bound is mixed, so no single numeric type applies.
		assertTrue(parser.parse("size:[1i TO 9l]") instanceof TermRangeQuery);
		assertTrue(parser.parse("name:[a TO b]") instanceof TermRangeQuery);
	}

	@Test
	public void openEndStaysTextRange() throws Exception {
		assertTrue(parser.parse("size:[5i TO *]") instanceof TermRangeQuery);
	}
}
