/*
 * Key-value store with key iteration; JCollectionFactory backs it with java.util maps.
 */
package pss.core.tools.collections;

public interface JMap<K, V> {

	V getElement(K key);

	void addElement(K key, V value);

	void removeAllElements();

	int size();

	JIterator<K> getKeyIterator();
}
