/*
 * Declares query parsing and paged searching over an index of beans of type T. The parse and
 * parseAndSearch variants take a default field, optional escaping and auto-prefix settings, which
 * they pass on to the parser.
 */
package com.solsario.search;

import org.apache.lucene.search.Query;

public interface IndexReader<T> {
	
	public Query parse (String queryString, String field, boolean autoPrefix, int autoPrefixMinLen);
	public Query parse (String queryString, String field, boolean escape, boolean autoPrefix, int autoPrefixMinLen);

	public SearchResults<T> search(Query q, int offset, int maxSize) throws SearchException, CorruptIndexException;
	public SearchResults<T> parseAndSearch (String queryString, int offset, int maxSize, boolean escape) throws SearchException, CorruptIndexException;
	public SearchResults<T> parseAndSearch (String queryString, int offset, int maxSize, boolean escape, boolean autoPrefix, int autoPrefixMinLen) throws SearchException, CorruptIndexException;
	

}
