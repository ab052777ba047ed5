package pss.core.tools.collections;

/**
 * A JMap whose keys iterate in the order in which they were first added.
 */
public interface JOrderedMap<K, V> extends JMap<K, V> {
}
