/*
 * Declares the write operations on an index of beans: adding one or many objects, optionally
 * overwriting, removing, updating and optimizing.
 */
package com.solsario.search;

import java.util.Collection;

public interface IndexWriter<T> {
	
	public void add (T object) throws SearchException, CorruptIndexException;
	public void add (T object, boolean overwrite) throws SearchException, CorruptIndexException;
	public void addAll (Collection<T> objects, boolean overwrite) throws SearchException, CorruptIndexException;
	public void remove (T object) throws SearchException, CorruptIndexException;
	public void update (T object);
	public void optimize() throws SearchException, CorruptIndexException;

}
