/*
 * Handles beans that carry an integer id. Each document gets a stored, untokenized "id" field
 * before the subclass adds its own fields. That field is then used to rebuild the bean and to
 * build the Term naming the bean's document.
 */
package com.solsario.search;

import com.solsario.beans.Identifiable;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.Term;

public abstract class AbstractIdentifiableDocumentFactory<T extends Identifiable> extends AbstractDocumentFactory<T> {
	
	protected void populateDocument (Document doc, T bean) {
		Utils.addField(doc, bean, "id", Field.Store.YES, Field.Index.UN_TOKENIZED);
		finishDocument(doc, bean);
	}
	protected abstract void finishDocument(Document doc, T bean);
	
	public T getObject(Document doc) {
		// A document without an "id" field fails here with a NullPointerException, and a
		// non-integer id with a NumberFormatException.
		return getObject(doc, Integer.parseInt(doc.getField("id").stringValue()));
	}
	
	protected abstract T getObject(Document doc, int id);
	
	public Term getIdTerm(T bean) {
		return new Term("id", String.valueOf(bean.getId()));
	}
}
