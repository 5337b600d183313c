/*
 * Plain enum naming six field kinds: STRING, TEXT and four numeric types.
 */
package com.melrotra.dp.xsb.lucene;

public enum FieldType {
	STRING, TEXT, INT, LONG, FLOAT, DOUBLE
}
