/*
 * Checks the Utils helpers and NoteFactory against Lucene Documents. addField stores only a bean
 * property that exists and is non-null, and it appends that value to a buffer. The factory must
 * rebuild an equal Note from its Document, with an id term that matches the stored id.
 */
package com.solsario.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.junit.Test;

import com.solsario.example.SearchExample.Note;
import com.solsario.example.SearchExample.NoteFactory;

public class DocumentFactoryTest {
	
	@Test
	public void addFieldStoresPropertyAndGathersValues() {
		Document doc = new Document();
		StringBuilder buf = new StringBuilder("all");
		Utils.addField(doc, new Note(1, "Lucene"), "text", buf, " | ");
		// A null text adds no field and no separator. On the next line "title" is not a Note
		// property, so it adds nothing either.
		Utils.addField(doc, new Note(2, null), "text", buf, " | ");
		Utils.addField(doc, new Note(3, "x"), "title", buf, " | ");
		assertEquals(1, doc.getFields("text").length);
		assertEquals("Lucene", doc.get("text"));
		assertNull(doc.get("title"));
		// The separator appears once, between the buffer's earlier content and the only value
		// added.
		assertEquals("all | Lucene", buf.toString());
	}
	
	@Test
	public void documentGivesTheBeanBack() {
		NoteFactory factory = new NoteFactory();
		Note note = new Note(42, "Lucene in action");
		Document doc = factory.getDocument(note);
		Note back = factory.getObject(doc);
		assertEquals(42, back.getId());
		assertEquals("Lucene in action", back.getText());
		Term id = factory.getIdTerm(note);
		// The id term's text equals the value stored under its field, which is how update and
		// remove find the document.
		assertEquals(id.text(), doc.get(id.field()));
		
		Note other = new Note(0, null);
		// setIntProperty parses the stored id string back into the bean's int property.
		Utils.setIntProperty(doc, other, "id");
		assertEquals(42, other.getId());
	}
}
