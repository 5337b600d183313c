package de.quanetix.fu.mbpd.searchservice.lucene;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.KeywordTokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.util.Version;

/**
 * Analyzes text fields into lower-cased words and keeps the value of a field with id semantics as
 * one term, so queries are analyzed the way LuceneSearchComponent indexes each field.
 */
public class LuceneAnalyzer extends Analyzer {

	public LuceneAnalyzer() {
		super(new PerFieldReuseStrategy());
	}

	@Override
	protected TokenStreamComponents createComponents(final String fieldName, final Reader reader) {
		if (isIdSemantics(fieldName)) {
			return new TokenStreamComponents(new KeywordTokenizer(reader));
		}
		Tokenizer source = new StandardTokenizer(Version.LUCENE_42, reader);
		return new TokenStreamComponents(source, new LowerCaseFilter(Version.LUCENE_42, source));
	}

	private static boolean isIdSemantics(final String fieldName) {
		try {
			return IndexField.valueOf(fieldName).isIdSemantics();
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
