/*
 * Query parser that turns range clauses whose two ends carry a type suffix into Lucene numeric
 * range queries, and leaves every other range to the classic text handling. toNumber parses each
 * end, and a typed range is built only when both ends give the same boxed type: [1i TO 9i] becomes
 * an int range, while [1i TO 9l] stays a text range.
 */
package com.melrotra.dp.xsb.lucene.impl;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

/**
 * Catalog parser.
 */
public class CatalogQueryParser extends QueryParser {

	public CatalogQueryParser(Version matchVersion, String f, Analyzer a) {
		super(matchVersion, f, a);
	}

	@Override
	public Query getRangeQuery(String field, String part1, String part2,
			boolean startInclusive, boolean endInclusive) throws ParseException {

		// The upper end is parsed only when the lower end is numeric, since a typed range needs
		// both ends.
		Number lower = toNumber(part1);
		Number upper = null;
		if (lower != null) {
			upper = toNumber(part2);
		}

		if (lower != null && upper != null) {
			if (lower instanceof Integer && upper instanceof Integer) {
				return NumericRangeQuery.newIntRange(field, lower.intValue(),
						upper.intValue(), startInclusive, endInclusive);
			} else if (lower instanceof Long && upper instanceof Long) {
				return NumericRangeQuery.newLongRange(field, lower.longValue(),
						upper.longValue(), startInclusive, endInclusive);
			} else if (lower instanceof Double && upper instanceof Double) {
				return NumericRangeQuery.newDoubleRange(field,
						lower.doubleValue(), upper.doubleValue(), startInclusive,
						endInclusive);
			} else if (lower instanceof Float && upper instanceof Float) {
				return NumericRangeQuery.newFloatRange(field, lower.floatValue(),
						upper.floatValue(), startInclusive, endInclusive);
			}

		}

		// Reached for text ends, unsuffixed numbers or mixed suffixes.
		return super.getRangeQuery(field, part1, part2, startInclusive,
				endInclusive);
	}

	/**
	 * 
	 * @param query
	 *            The query to be resolved into a numeric if formatted
	 * @return The discovered number or null if none is found.
	 */
	private Number toNumber(String query) {
		// A leading sign or dot is not a digit, so -5i and .5d are treated as text; an open end
		// (*) comes as null and is text too.
		if (query == null || !Character.isDigit(query.charAt(0))) {
			return null;
		}

		char suffix = Character.toLowerCase(query.charAt(query.length() - 1));
		// Strips the suffix: 42L gives suffix l and body 42, which must then parse as that type.
		query = query.substring(0, query.length() - 1);

		try {
			switch (suffix) {
			case 'd':
				return Double.valueOf(query);
			case 'f':
				return Float.valueOf(query);
			case 'l':
				return Long.valueOf(query);
			case 'i':
				return Integer.valueOf(query);
			// An unknown suffix yields null: 42 alone has suffix 2.
			default:
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
