package com.melrotra.dp.xsb.lucene;

/**
 * The general query structure for searching the Lucene search index in parsed
 * format.
 */
public interface XSBQuery {

}
