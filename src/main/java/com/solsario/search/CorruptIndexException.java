package com.solsario.search;

/**
 * Lucene found the index in indexDir damaged.
 */
public class CorruptIndexException extends SearchException {
	
	public CorruptIndexException (String indexDir, org.apache.lucene.index.CorruptIndexException cause) {
		super(indexDir, cause);
	}
}
