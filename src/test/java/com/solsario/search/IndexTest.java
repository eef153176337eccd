/*
 * Each test gets a fresh temporary folder with a writer and a reader on it, writes Notes through
 * IndexWriterImpl and checks the outcome through IndexReaderImpl. The tests cover overwrite
 * against append, update and remove by id, optimize, paged rebuild through IndexManager, query
 * parsing, auto-prefix, result paging, and the exceptions for bad queries and missing or damaged
 * indexes.
 */
package com.solsario.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.solsario.example.SearchExample.Note;
import com.solsario.example.SearchExample.NoteFactory;
import com.solsario.example.SearchExample.NoteModel;

public class IndexTest {
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	private String dir;
	private IndexWriterImpl<Note> writer;
	private IndexReaderImpl<Note> reader;
	
	@Before
	public void setUp() throws IOException {
		// The new folder holds no index yet, which missingIndexThrows relies on.
		dir = tmp.newFolder().getPath();
		NoteFactory factory = new NoteFactory();
		writer = new IndexWriterImpl<Note>(dir, factory);
		reader = new IndexReaderImpl<Note>(dir, factory);
	}
	
	/** Beans with ids from first to last, each with the text "note id". */
	private static List<Note> notes(int first, int last) {
		List<Note> notes = new ArrayList<Note>();
		for (int id = first; id <= last; id++) {
			notes.add(new Note(id, "note " + id));
		}
		return notes;
	}
	
	/**
	 * Returns the ids of every hit, sorted so that score order does not matter and with duplicates
	 * kept.
	 */
	private List<Integer> ids(String query) {
		List<Integer> ids = new ArrayList<Integer>();
		for (SearchResult<Note> result : reader.parseAndSearch(query, 0, 0, false).getResults()) {
			ids.add(result.getResult().getId());
		}
		Collections.sort(ids);
		return ids;
	}
	
	// Writing
	
	@Test
	public void addWithOverwriteRecreatesAndWithoutAppends() {
		writer.addAll(notes(1, 2), true);
		// Overwrite discards notes 1 and 2, so only 3 remains.
		writer.addAll(notes(3, 3), true);
		assertEquals(Arrays.asList(3), ids("note"));
		writer.addAll(notes(4, 4), false);
		// add does not replace the existing id 4, so two documents carry it.
		writer.add(new Note(4, "note"));
		assertEquals(Arrays.asList(3, 4, 4), ids("note"));
	}
	
	@Test
	public void updateReplacesAndRemoveDeletes() {
		writer.addAll(Arrays.asList(new Note(1, "lucene"), new Note(2, "mysql")), true);
		writer.update(new Note(1, "solr"));
		assertEquals(Arrays.asList(), ids("lucene"));
		assertEquals(Arrays.asList(1), ids("solr"));
		writer.remove(new Note(2, null));
		assertEquals(Arrays.asList(), ids("mysql"));
	}
	
	@Test
	public void optimizeLeavesOneSegmentAndTheSameHits() throws IOException {
		writer.addAll(notes(1, 3), true);
		writer.add(new Note(4, "note"));
		writer.update(new Note(1, "note"));
		writer.remove(new Note(2, null));
		writer.optimize();
		org.apache.lucene.index.IndexReader index = org.apache.lucene.index.IndexReader.open(dir);
		assertTrue(index.isOptimized());
		// Equal counts mean that no deleted documents remain after optimize.
		assertEquals(index.numDocs(), index.maxDoc());
		index.close();
		assertEquals(Arrays.asList(1, 3, 4), ids("note"));
	}
	
	@Test
	public void rebuildReadsPagesUntilEmptyAndReplacesTheIndex() {
		final List<Integer> offsets = new ArrayList<Integer>();
		NoteModel model = new NoteModel(notes(1, 2500)) {
			public List<Note> findAll (int offset, int limit) {
				offsets.add(offset);
				return super.findAll(offset, limit);
			}
		};
		IndexManager<Note> manager = new IndexManager<Note>();
		manager.setIndexWriter(writer);
		manager.setBeanModel(model);
		writer.add(new Note(0, "stale"), true);
		manager.rebuild();
		// Pages are 1024 beans long. 2500 notes fill pages at 0 and 1024, leave 452 at 2048, and
		// the empty page at 3072 stops the loop.
		assertEquals(Arrays.asList(0, 1024, 2048, 3072), offsets);
		assertEquals(2500, reader.parseAndSearch("note", 0, 1, false).getHitCount());
		assertEquals(Arrays.asList(), ids("stale"));
		
		manager.setBeanModel(new NoteModel(new ArrayList<Note>()));
		// An empty model leaves the earlier index in place, so the count stays 2500.
		manager.rebuild();
		assertEquals(2500, reader.parseAndSearch("note", 0, 1, false).getHitCount());
		
		manager.setBeanModel(model);
		// Only 10 of the 2500 notes end up indexed, so the argument bounds how many beans are
		// read, not just the page size.
		manager.rebuild(10);
		assertEquals(10, ids("note").size());
	}
	
	// Parsing and searching
	
	@Test
	public void parseDropsTrailingSpecialCharactersAndEscapes() {
		// The trailing "-(" is dropped, while "(lucene" in unparsableQueryThrows fails.
		assertEquals("text:lucene", reader.parse("lucene -(", "text", false, 0).toString());
		assertEquals("title:lucene", reader.parse("title:lucene", "text", false, 0).toString());
		// The extra true flag escapes the colon, so the text is analysed in the default field and
		// its two words become a phrase.
		assertEquals("text:\"title lucene\"", reader.parse("title:lucene", "text", true, false, 0).toString());
	}
	
	@Test
	public void defaultOperatorIsAndInFieldFormsAndOrInParse() {
		// The field forms join words with AND (the + marks), while the one-argument parse uses OR
		// on "all".
		assertEquals("+text:lucene +text:mysql", reader.parse("lucene mysql", "text", false, 0).toString());
		assertEquals("all:lucene all:mysql", reader.parse("lucene mysql").toString());
	}
	
	@Test
	public void autoPrefixMatchesWordsBeginningWithLongEnoughTerms() {
		writer.addAll(Arrays.asList(new Note(1, "Lucene in action"), new Note(2, "lu")), true);
		// "Luc" is analysed to "luc", and its three characters meet the minimum, so it prefixes
		// "lucene". The note "lu" does not begin with "luc".
		assertEquals(1, reader.search(reader.parse("Luc", "text", true, 3), 0, 0).size());
		assertEquals(0, reader.search(reader.parse("luc", "text", false, 3), 0, 0).size());
		// The quoted "luc" goes through the phrase path and stays exact, "lu" is shorter than 3,
		// and only "act" becomes a prefix.
		assertEquals("+text:luc +text:lu +text:act*", reader.parse("\"luc\" lu act", "text", true, 3).toString());
	}
	
	@Test
	public void searchReturnsOnePage() {
		writer.addAll(notes(0, 49), true);
		SearchResults<Note> page = reader.search(reader.parse("note", "text", false, 0), 20, 10);
		assertEquals(50, page.getHitCount());
		assertEquals(20, page.getStartPosition());
		assertEquals(10, page.size());
		assertEquals(20, page.result(0).getId());
		assertEquals(29, page.result(9).getId());
		// Start 45 with count 0 returns the remaining 5 of the 50 hits.
		assertEquals(5, reader.search(reader.parse("note", "text", false, 0), 45, 0).size());
	}
	
	@Test
	public void parseAndSearchEscapesAndPrefixesOnFieldAll() {
		writer.addAll(Arrays.asList(new Note(1, "Lucene in action"), new Note(2, "MySQL cookbook"), new Note(3, "Lucene search basics")), true);
		// The "(" is neutralised, and with AND both "luc*" and "sea*" must match, which only note
		// 3 does.
		SearchResults<Note> results = reader.parseAndSearch("luc sea (", 0, 10, true, true, 3);
		assertEquals(1, results.getHitCount());
		assertEquals(3, results.result(0).getId());
	}
	
	// Errors
	
	@Test(expected = SearchException.class)
	public void unparsableQueryThrows() {
		reader.parse("(lucene", "text", false, 0);
	}
	
	@Test(expected = SearchException.class)
	public void queryOfOnlySpecialCharactersThrows() {
		// A query of only a special character leaves nothing to search.
		reader.parseAndSearch("?", 0, 10, true, true, 3);
	}
	
	@Test
	public void missingIndexThrows() {
		// Searching, updating and optimizing each have to fail on a folder that holds no index.
		for (Runnable operation : Arrays.<Runnable>asList(
				() -> reader.parseAndSearch("note", 0, 0, false),
				() -> writer.update(new Note(1, "note")),
				() -> writer.optimize())) {
			try {
				operation.run();
				throw new AssertionError("no SearchException");
			} catch (SearchException expected) {
			}
		}
	}
	
	@Test(expected = CorruptIndexException.class)
	public void damagedIndexThrowsCorruptIndexException() throws IOException {
		FileOutputStream out = new FileOutputStream(new File(dir, "segments_1"));
		// Writes bytes that Lucene cannot read as a segments file, so opening the index reports it
		// damaged.
		out.write(new byte[] {-1, -1, -1, -100});
		out.close();
		reader.parseAndSearch("note", 0, 0, false);
	}
}
