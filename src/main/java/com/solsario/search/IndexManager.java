/*
 * Refills the search index from the bean model. The full rebuild pages through findAll in batches
 * of 1024. Only the first batch recreates the index; each later batch is appended.
 */
package com.solsario.search;

import com.solsario.beans.Identifiable;
import com.solsario.model.BeanModel;

import java.util.List;

public class IndexManager<T extends Identifiable> {
	
	private IndexWriter<T> writer;
	private BeanModel<T> model;
	
	public void setIndexWriter (IndexWriter<T> writer) {
		this.writer = writer;
	}
	
	public void setBeanModel (BeanModel<T> model) {
		this.model = model;
	}
	
	public void rebuild() {
		int offset = 0;
		boolean overwrite = true;
		while (true) {
			List<T> list = model.findAll(offset, 1024);
			// With no beans at all, the loop ends before any write, so the old index is left
			// untouched.
			if (list.isEmpty()) break;
			writer.addAll(list, overwrite);
			overwrite = false;
			offset = offset + 1024;
		}
	}
	
	public void rebuild (int limit) {
		List<T> list = model.findAll(0, limit);
		writer.addAll(list, true);
	}

}
