/*
 * Pairs one bean rebuilt from a hit with the relevance score Lucene gave it.
 */
package com.solsario.search;

public class SearchResult<T> {
	
	private T result;
	private float score;
	
	public SearchResult (T result, float score) {
		this.result = result;
		this.score = score;
	}
	
	public T getResult() {
		return result;
	}
	
	public float getScore() {
		return score;
	}
	
}
