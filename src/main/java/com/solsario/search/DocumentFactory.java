/*
 * Converts beans to Lucene documents and back, and supplies the analyzer and the identity term
 * that indexing uses.
 */
package com.solsario.search;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;

public interface DocumentFactory<T> {
	public Document getDocument (T bean);
	public T getObject (Document doc);
	public Analyzer getAnalyzer();
	public Term getIdTerm (T bean);
}
