/*
 * Parses query strings with MyQueryParser and runs them against the index directory, rebuilding
 * each hit into a bean through the document factory. Every search opens a fresh IndexSearcher on
 * indexDir and closes it in finally, so nothing is held between calls. Both fields must be set, by
 * constructor or setters, before any call. Parse and I/O failures surface as the unchecked
 * SearchException, and a corrupt index as CorruptIndexException.
 */
package com.solsario.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

public class IndexReaderImpl<T> implements IndexReader<T> {
	
	private static final Log log = LogFactory.getLog(IndexReaderImpl.class);

	/**
	 * Path handed to IndexSearcher, also passed into wrapped exceptions.
	 */
	private String indexDir;
	private DocumentFactory<T> docFactory;
	
	public IndexReaderImpl() {
	}
	
	public IndexReaderImpl (String indexDir, DocumentFactory<T> docFactory) {
		this.indexDir = indexDir;
		this.docFactory = docFactory;
	}
	
	public void setIndexDir (String indexDir) {
		this.indexDir = indexDir;
	}
	
	public void setDocumentFactory(DocumentFactory<T> docFactory) {
		this.docFactory = docFactory;
	}
	
	/**
	 * Searches field "all" with the parser's default operator. Trailing characters accepted by
	 * isEscapeChar are dropped first; an empty string, or one made only of such characters, is
	 * left empty and the parser rejects it with a SearchException.
	 */
	public Query parse (String queryString) {
		while (queryString.length() > 0 && MyQueryParser.isEscapeChar(queryString.charAt(queryString.length() - 1))) queryString = queryString.substring(0, queryString.length() - 1);
		try {
			MyQueryParser queryParser = new MyQueryParser ("all", docFactory.getAnalyzer());
			if (log.isDebugEnabled()) {
				log.debug ("Parsing query: " + queryString);
			}
			return queryParser.parse(queryString);
		} catch (ParseException e) {
			throw new SearchException (e.getMessage(), e);
		}
	}
	
	public Query parse (String queryString, String field, boolean autoPrefix, int autoPrefixMinLen) {
		return parse (queryString, field, false, autoPrefix, autoPrefixMinLen);
	}
	
	/**
	 * Unlike the single-argument parse, this sets the default operator to AND, so a query such as
	 * "red car" needs both terms to match rather than either one.
	 */
	public Query parse (String queryString, String field, boolean escape, boolean autoPrefix, int autoPrefixMinLen) {

		while (queryString.length() > 0 && MyQueryParser.isEscapeChar(queryString.charAt(queryString.length() - 1))) queryString = queryString.substring(0, queryString.length() - 1);
		try {
			MyQueryParser queryParser = new MyQueryParser (field, docFactory.getAnalyzer(), autoPrefix, autoPrefixMinLen);
			queryParser.setDefaultOperator(MyQueryParser.AND_OPERATOR);
			// Escaping runs after trailing escape characters are trimmed, so the trimmed
			// characters are never escaped.
			if (escape) {
				queryString = MyQueryParser.escape(queryString);
			}
			if (log.isDebugEnabled()) {
				log.debug ("Parsing query: " + queryString);
			}
			return queryParser.parse(queryString);
		} catch (ParseException e) {
			throw new SearchException (e.getMessage(), e);
		}
	}

	/**
	 * Same as the field overload, but on field "all" and without escaping.
	 */
	public Query parse (String queryString, boolean autoPrefix, int autoPrefixMinLen) {
		while (queryString.length() > 0 && MyQueryParser.isEscapeChar(queryString.charAt(queryString.length() - 1))) queryString = queryString.substring(0, queryString.length() - 1);
		try {
			MyQueryParser queryParser = new MyQueryParser ("all", docFactory.getAnalyzer(), autoPrefix, autoPrefixMinLen);
			queryParser.setDefaultOperator(MyQueryParser.AND_OPERATOR);
			if (log.isDebugEnabled()) {
				log.debug ("Parsing query: " + queryString);
			}
			return queryParser.parse(queryString);
		} catch (ParseException e) {
			throw new SearchException (e.getMessage(), e);
		}
	}
	
	/**
	 * Reported hit count is the total from Hits, not the page size. A maxSize of zero or less
	 * returns every hit from offset on, and an offset at or past the end gives an empty list.
	 */
	public SearchResults<T> search (Query q, int offset, int maxSize) {
		
		IndexSearcher searcher = null;
		
		try {
			searcher = searcher();
			Hits hits = searcher.search (q);
			List<SearchResult<T>> results = new ArrayList<SearchResult<T>>();
			// SearchResults keeps this same list, so the hits added below show up in the returned
			// object.
			SearchResults<T> searchResults = new SearchResults<T>(results, offset, hits.length());
			// With offset 20 and maxSize 10, hits 20 to 29 are returned.
			for (int i=0; i < hits.length(); i++) {
				if (i >= offset) {
					// Returning from inside the loop still runs the finally block, so the searcher
					// is closed.
					if (maxSize > 0 && i >= offset + maxSize) return searchResults;
					Document doc = hits.doc(i);
					results.add(new SearchResult<T> (docFactory.getObject(doc), hits.score(i)));
				}
			}
			return searchResults;
		} catch (IOException e) {
			throw new SearchException (e.getMessage(), e);
		} finally {
			// If closing fails, its SearchException replaces the result or any exception from the
			// try block.
			closeSearcher(searcher);
		}
	}
	
	public SearchResults<T> parseAndSearch (String queryString, int offset, int maxSize, boolean escape) throws SearchException, CorruptIndexException {
		
		return parseAndSearch (queryString, offset, maxSize, escape, false, 0);
		
	}
	
	public SearchResults<T> parseAndSearch (String queryString, int offset, int maxSize, boolean escape, boolean autoPrefix, int autoPrefixMinLen) throws SearchException, CorruptIndexException {
		
		// Here escaping happens before parse trims trailing escape characters, so the trimming
		// works on the escaped text.
		if (escape) {
			queryString = MyQueryParser.escape(queryString);
		}
		Query q = parse (queryString, autoPrefix, autoPrefixMinLen);
		return this.search(q, offset, maxSize);
	}
	
	
	/**
	 * Opens a new searcher on each call; the caller owns it and must close it.
	 */
	private IndexSearcher searcher() {
		try {
			return new IndexSearcher(indexDir);
		} catch (org.apache.lucene.index.CorruptIndexException e) {
			throw new CorruptIndexException (indexDir, e);
		} catch (IOException e) {
			throw new SearchException (indexDir, e);
		}
	}
	
	private void closeSearcher(IndexSearcher searcher) {
		// Null means opening failed, so there is nothing to close.
		if (searcher == null) return;
		try {
			searcher.close();
		} catch (IOException e) {
			throw new SearchException (indexDir, e);
		}
	}

}
