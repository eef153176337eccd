/*
 * Builds a Lucene Document for a bean by creating an empty one and letting a subclass fill it, and
 * supplies a StandardAnalyzer for analysis.
 */
package com.solsario.search;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;

public abstract class AbstractDocumentFactory<T> implements DocumentFactory<T> {
	
	public Document getDocument(T bean) {
		Document doc = new Document();
		populateDocument(doc, bean);
		return doc;
	}
	protected abstract void populateDocument (Document doc, T bean);
	
	public Analyzer getAnalyzer() {
		return new StandardAnalyzer();
	}
}
