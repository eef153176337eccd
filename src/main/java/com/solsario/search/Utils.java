/*
 * Copies bean properties into Lucene fields and back, reading and writing them by name through
 * Commons BeanUtils. The addField overloads default to a stored, tokenized field and can also
 * append the value to a StringBuilder. The set methods copy a stored field's text back into a
 * property, parsed as an int or kept as a string. Reflection failures become unchecked
 * RuntimeExceptions.
 */
package com.solsario.search;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

public class Utils {
	
	public static void addField (Document doc, Object bean, String field) {
		addField (doc, bean, field, Field.Store.YES, Field.Index.TOKENIZED, null, null);
	}
	
	public static void addField (Document doc, Object bean, String field, Field.Store store, Field.Index index) {
		addField (doc, bean, field, store, index, null, null);
	}
	
	public static void addField (Document doc, Object bean, String field, StringBuilder buf, String prepend) {
		addField (doc, bean, field, Field.Store.YES, Field.Index.TOKENIZED, buf, prepend);
	}
	
	public static void addField (Document doc, Object bean, String field, Field.Store store, Field.Index index, StringBuilder buf, String prepend) {
		try {
			// An unreadable property is skipped silently, so a misspelled name adds no field
			// instead of failing.
			if (! PropertyUtils.isReadable(bean, field)) return;
			Object value = PropertyUtils.getNestedProperty(bean, field);
			// A null value adds no field and leaves buf unchanged, prepend included.
			if (value != null) {
				// The field takes the property's name and its toString text; for example, an
				// Integer 42 becomes "42".
				doc.add(new Field (field, value.toString(), store, index));
				if (buf != null) {
					// prepend goes in only before a written value; for example, prepend " " with
					// values "a" and "b" gives " a b".
					if (prepend != null) {
						buf.append(prepend);
					}
					buf.append(value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException (e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException (e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException (e);
		}
	}
	
	public static void setIntProperty (Document doc, Object bean, String field) {
		try {
			// A document without this field leaves the property as it was; a stored value that
			// isn't an integer throws NumberFormatException.
			if (doc.getField(field) != null) {
				PropertyUtils.setNestedProperty(bean, field, Integer.parseInt(doc.getField(field).stringValue()));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException (e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException (e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException (e);
		}
	}

	
	public static void setStringProperty (Document doc, Object bean, String field) {
		try {
			// A document without this field leaves the property unchanged.
			if (doc.getField(field) != null) {
				PropertyUtils.setNestedProperty(bean, field, doc.getField(field).stringValue());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException (e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException (e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException (e);
		}
	}


}
