package com.solsario.search;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * Lucene's query parser with auto-prefix: when autoPrefix is on, a plain word whose analysed term
 * has at least autoPrefixMinLen characters matches every word that begins with it.
 */
public class MyQueryParser extends QueryParser {
	
	private boolean autoPrefix;
	private int autoPrefixMinLen;
	private boolean inPhrase;
	
	public MyQueryParser (String field, Analyzer analyzer) {
		super(field, analyzer);
	}
	
	public MyQueryParser (String field, Analyzer analyzer, boolean autoPrefix, int autoPrefixMinLen) {
		super(field, analyzer);
		this.autoPrefix = autoPrefix;
		this.autoPrefixMinLen = autoPrefixMinLen;
	}
	
	/**
	 * True for exactly the characters that escape puts a backslash before.
	 */
	public static boolean isEscapeChar (char c) {
		return escape(String.valueOf(c)).length() > 1;
	}
	
	/**
	 * Quoted phrases come through here and stay as Lucene parses them.
	 */
	protected Query getFieldQuery (String field, String queryText, int slop) throws ParseException {
		inPhrase = true;
		try {
			return super.getFieldQuery(field, queryText, slop);
		} finally {
			inPhrase = false;
		}
	}
	
	protected Query getFieldQuery (String field, String queryText) throws ParseException {
		Query q = super.getFieldQuery(field, queryText);
		if (autoPrefix && !inPhrase && q instanceof TermQuery) {
			Term term = ((TermQuery) q).getTerm();
			if (term.text().length() >= autoPrefixMinLen) return new PrefixQuery(term);
		}
		return q;
	}
}
