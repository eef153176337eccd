/*
 * Holds one page of search hits: the beans found, the position of the first within the full hit
 * list, and the total number of hits.
 */
package com.solsario.search;

import java.util.List;

public class SearchResults<T> {
	
	private List<SearchResult<T>> results;
	private int startPosition;
	private int hitCount;
	
	public SearchResults (List<SearchResult<T>> results, int startPosition, int hitCount) {
		this.results = results;
		this.startPosition = startPosition;
		this.hitCount = hitCount;
	}
	
	public List<SearchResult<T>> getResults() {
		return results;
	}
	
	public int getStartPosition() {
		return startPosition;
	}
	
	public int size() {
		if (results == null) return 0;
		return results.size();
	}
	
	public int getHitCount() {
		return hitCount;
	}
	
	/**
	 * Throws if i is outside 0 to size() - 1, or if results is null.
	 */
	public T result (int i) {
		return results.get(i).getResult();
	}
	

}
