package com.solsario.beans;

/**
 * A bean with an integer id: the index stores it, and update and remove find the document by it.
 */
public interface Identifiable {
	public int getId();
}
