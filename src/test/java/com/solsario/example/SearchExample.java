/*
 * Builds one Note per argument after the first two, hands them to IndexManager through NoteModel,
 * and has it rebuild the index in args[0] with IndexWriterImpl and NoteFactory. Only after that
 * rebuild does IndexReaderImpl search args[1] in the same directory with the same factory, which
 * turns stored documents back into Notes. It then prints the hit count and, for each result, its
 * id, score and text.
 */
package com.solsario.example;

import java.util.ArrayList;
import java.util.List;

import com.solsario.beans.Identifiable;
import com.solsario.model.BeanModel;
import com.solsario.search.AbstractIdentifiableDocumentFactory;
import com.solsario.search.IndexManager;
import com.solsario.search.IndexReaderImpl;
import com.solsario.search.IndexWriterImpl;
import com.solsario.search.SearchResult;
import com.solsario.search.SearchResults;
import com.solsario.search.Utils;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * How a caller wires the library: SearchExample indexDir query text... indexes each text as one
 * note (ids from 1), then searches the query with auto-prefix and prints the hits.
 */
public class SearchExample {
	
	public static class Note implements Identifiable {
		private int id;
		private String text;
		
		public Note (int id, String text) {
			this.id = id;
			this.text = text;
		}
		public int getId() {
			return id;
		}
		public void setId (int id) {
			this.id = id;
		}
		public String getText() {
			return text;
		}
		public void setText (String text) {
			this.text = text;
		}
	}
	
	/**
	 * Writes each note's text under "text" and also into a combined field "all", which is the
	 * field the one-argument parse searches. getObject reads only "text" back.
	 */
	public static class NoteFactory extends AbstractIdentifiableDocumentFactory<Note> {
		protected void finishDocument (Document doc, Note note) {
			StringBuilder all = new StringBuilder();
			Utils.addField(doc, note, "text", all, " ");
			// Store.NO makes "all" searchable but not readable from a hit, so getObject cannot
			// rely on it.
			doc.add(new Field("all", all.toString(), Field.Store.NO, Field.Index.TOKENIZED));
		}
		protected Note getObject (Document doc, int id) {
			// The id comes from the caller; text stays null until setStringProperty copies the
			// stored value in.
			Note note = new Note(id, null);
			Utils.setStringProperty(doc, note, "text");
			return note;
		}
	}
	
	public static class NoteModel implements BeanModel<Note> {
		private List<Note> notes;
		
		public NoteModel (List<Note> notes) {
			this.notes = notes;
		}
		public List<Note> findAll (int offset, int limit) {
			// Clamping both ends turns an offset past the end into an empty page, which is the
			// signal that ends paging. For example, with 3 notes, offset 2 and limit 5 give
			// subList(2, 3), one note, and offset 5 gives subList(3, 3), which is empty.
			return notes.subList(Math.min(offset, notes.size()), Math.min(offset + limit, notes.size()));
		}
	}
	
	public static void main (String[] args) {
		List<Note> notes = new ArrayList<Note>();
		// args[0] is the index directory and args[1] the query, so the note ids start at 1 with
		// args[2].
		for (int i = 2; i < args.length; i++) {
			notes.add(new Note(i - 1, args[i]));
		}
		NoteFactory factory = new NoteFactory();
		IndexManager<Note> manager = new IndexManager<Note>();
		manager.setIndexWriter(new IndexWriterImpl<Note>(args[0], factory));
		manager.setBeanModel(new NoteModel(notes));
		manager.rebuild();
		
		// Start 0 with count 0 returns every hit (see searchReturnsOnePage). The flags and 3 match
		// the test that escapes special characters and prefixes words of three or more characters
		// on field "all".
		SearchResults<Note> results = new IndexReaderImpl<Note>(args[0], factory).parseAndSearch(args[1], 0, 0, true, true, 3);
		System.out.println(results.getHitCount() + " hits");
		for (SearchResult<Note> result : results.getResults()) {
			System.out.println(result.getResult().getId() + "\t" + result.getScore() + "\t" + result.getResult().getText());
		}
	}
}
