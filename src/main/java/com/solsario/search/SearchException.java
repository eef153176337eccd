package com.solsario.search;

/**
 * Unchecked, so the index operations throw it without declaring it.
 */
public class SearchException extends RuntimeException {
	
	public SearchException (String message, Throwable cause) {
		super(message, cause);
	}
}
