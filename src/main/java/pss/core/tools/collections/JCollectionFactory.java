/*
 * Both factory methods wrap a java.util map in the same adapter. createMap uses a HashMap, whose
 * key order is unspecified. createOrderedMap uses a LinkedHashMap, whose keys iterate in
 * first-insertion order. Every call goes straight to the wrapped map. So a repeated addElement
 * replaces the value but keeps the key's place, getElement returns null for an absent key, and the
 * key iterator reads the live key set.
 */
package pss.core.tools.collections;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JCollectionFactory {

	public static <K, V> JMap<K, V> createMap(int initialCapacity) {
		return new MapAdapter<K, V>(new HashMap<K, V>(initialCapacity));
	}

	public static <K, V> JOrderedMap<K, V> createOrderedMap() {
		return new MapAdapter<K, V>(new LinkedHashMap<K, V>());
	}

	/** The J* map calls over a java.util.Map; ordered when the map given is. */
	private static class MapAdapter<K, V> implements JOrderedMap<K, V> {
		private final Map<K, V> map;

		MapAdapter(Map<K, V> map) {
			this.map = map;
		}

		public V getElement(K key) {
			return map.get(key);
		}

		public void addElement(K key, V value) {
			map.put(key, value);
		}

		public void removeAllElements() {
			map.clear();
		}

		public int size() {
			return map.size();
		}

		public JIterator<K> getKeyIterator() {
			final Iterator<K> keys = map.keySet().iterator();
			return new JIterator<K>() {
				public boolean hasMoreElements() {
					return keys.hasNext();
				}

				public K nextElement() {
					return keys.next();
				}
			};
		}
	}
}
