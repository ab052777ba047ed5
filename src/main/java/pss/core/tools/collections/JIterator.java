/*
 * Walks items one at a time; check hasMoreElements before each nextElement.
 */
package pss.core.tools.collections;

public interface JIterator<T> {

	boolean hasMoreElements();

	T nextElement();
}
