/*
 * Applies bean changes to a Lucene index in indexDir. Each operation opens a new Lucene
 * IndexWriter and closes it in finally, which commits the work. Documents come from the document
 * factory, and remove and update find the old document by the factory's id term. An overwrite flag
 * of true recreates the index, dropping all existing documents. Lucene failures are rethrown as
 * the unchecked SearchException or CorruptIndexException, carrying indexDir.
 */
package com.solsario.search;

import java.io.IOException;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.store.LockObtainFailedException;

public class IndexWriterImpl<T> implements IndexWriter<T> {
	
	private static final Log log = LogFactory.getLog(IndexWriterImpl.class);
	
	private String indexDir;
	private DocumentFactory<T> docFactory;
	
	public IndexWriterImpl() {
		
	}
	
	public IndexWriterImpl(String indexDir, DocumentFactory<T> docFactory) {
		this.indexDir = indexDir;
		this.docFactory = docFactory;
	}
	
	public void setIndexDir (String indexDir) {
		this.indexDir = indexDir;
	}
	
	public void setDocumentFactory(DocumentFactory<T> docFactory) {
		this.docFactory = docFactory;
	}
	
	public void add (T object) throws SearchException, CorruptIndexException {
		// Appends without replacing, so any document already indexed for the same bean stays
		// alongside the new one.
		add (object, false);
	}
	
	public void add(T object, boolean overwrite) throws SearchException, CorruptIndexException {
		
		org.apache.lucene.index.IndexWriter writer = null;
		
		try {
			// With overwrite true the index is recreated, so afterwards it holds only this object.
			writer = writer(overwrite);
			add (writer, object);
			
		} finally {
			closeAndCommitWriter(writer);
		}
	}
	
	public void addAll(Collection<T> objects, boolean overwrite) throws SearchException, CorruptIndexException {
		
		org.apache.lucene.index.IndexWriter writer = null;
		
		try {
			// One writer serves the whole batch, committed in a single close. If an add fails
			// midway, the writer is still closed, keeping the documents already added.
			writer = writer(overwrite);
			
			for (T object : objects) {
				add (writer, object);
			}
			
		} finally {
			closeAndCommitWriter(writer);
		}
		
	}
	
	public void remove (T object) throws SearchException, CorruptIndexException {
		
		org.apache.lucene.index.IndexWriter writer = null;
		
		try {
			writer = writer(false);
			// Deletes every document whose id term matches, so duplicate documents for the bean go
			// as well.
			writer.deleteDocuments(docFactory.getIdTerm(object));
		} catch (org.apache.lucene.index.CorruptIndexException e) {
			throw new CorruptIndexException (indexDir, e);
		} catch (IOException e) {
			throw new SearchException (indexDir, e);
		} finally {
			closeAndCommitWriter(writer);
		}
	}
	
	/**
	 * Deletes by the bean's id term and adds the new document in one step; a bean not yet indexed
	 * is simply added.
	 */
	public void update (T object) {
		org.apache.lucene.index.IndexWriter writer = null;
		
		try {
			writer = writer(false);
			update (writer, object);
		} finally {
			closeAndCommitWriter(writer);
		}
	}
	
	public void optimize() throws SearchException, CorruptIndexException {
		
		org.apache.lucene.index.IndexWriter writer = null;
		
		try {
			writer = writer();
			writer.optimize();
		} catch (org.apache.lucene.index.CorruptIndexException e) {
			throw new CorruptIndexException (indexDir, e);
		} catch (IOException e) {
			throw new SearchException (indexDir, e);
		} finally {
			closeAndCommitWriter(writer);
		}
	}
	
	private org.apache.lucene.index.IndexWriter writer() {
		return writer(false);
	}
	
	private org.apache.lucene.index.IndexWriter writer(boolean create) {
		
		try {
			// With create true, Lucene starts a new, empty index and discards any existing one;
			// with false, it opens the existing index and fails if there is none.
			return new org.apache.lucene.index.IndexWriter(indexDir, docFactory.getAnalyzer(), create);
		} catch (org.apache.lucene.index.CorruptIndexException e) {
			throw new CorruptIndexException (indexDir, e);
		} catch (LockObtainFailedException e) {
			throw new SearchException (indexDir, e);
		} catch (IOException e) {
			throw new SearchException (indexDir, e);
		}
	}
	
	/**
	 * Closes the writer without committing its changes.
	 */
	private void closeAndRollback(org.apache.lucene.index.IndexWriter writer) {
		if (writer == null) return;
		try {
			writer.abort();
		} catch (IOException e) {
			log.error ("The search index may not have been rolled back properly: " + indexDir + ": " + e.getMessage(), e);
			throw new SearchException (indexDir, e);
		}
	}
	
	private void closeAndCommitWriter(org.apache.lucene.index.IndexWriter writer) {
		if (writer == null) return;
		try {
			writer.close();
		} catch (org.apache.lucene.index.CorruptIndexException e) {
			throw new CorruptIndexException (indexDir, e);
		} catch (IOException e) {
			throw new SearchException (indexDir, e);
		}
	}
	
	private void add (org.apache.lucene.index.IndexWriter writer, T object) {
		try {
			writer.addDocument(docFactory.getDocument(object));
		} catch (org.apache.lucene.index.CorruptIndexException e) {
			throw new CorruptIndexException (indexDir, e);
		} catch (IOException e) {
			throw new SearchException (indexDir, e);
		}
	}
	
	private void update (org.apache.lucene.index.IndexWriter writer, T object) {
		try {
			// The analyzer is passed explicitly for the replacement document, although the writer
			// was opened with the same factory analyzer.
			writer.updateDocument(docFactory.getIdTerm(object), docFactory.getDocument(object), docFactory.getAnalyzer());
		} catch (org.apache.lucene.index.CorruptIndexException e) {
			throw new CorruptIndexException (indexDir, e);
		} catch (IOException e) {
			throw new SearchException (indexDir, e);
		}
	}
}
