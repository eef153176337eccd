package com.solsario.model;

import java.util.List;

/**
 * The caller's beans, one page at a time; an empty page means there are no more.
 */
public interface BeanModel<T> {
	public List<T> findAll (int offset, int limit);
}
