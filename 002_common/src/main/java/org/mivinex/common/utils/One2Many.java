/*
 * Maps each key to a set of values, so adding the same value twice under one key keeps one copy.
 */
package org.mivinex.common.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class One2Many<K, V> {
    private Map<K, Set<V>> structure = Collections.synchronizedMap(new HashMap<K, Set<V>>());

    /**
     * Creates the key's HashSet on first use. The method is synchronized so two threads cannot
     * each create a set for the same key.
     */
    public synchronized void put(K key, V value) {
        Set<V> values = structure.get(key);
        if (values == null) {
            values = new HashSet<V>();
            structure.put(key, values);
        }
        values.add(value);
    }

    /**
     * Replaces any existing set and stores the caller's set object itself.
     */
    public synchronized void put(K key, Set<V> values) {
        structure.put(key, values);
    }

    /**
     * Returns a new merged set; duplicates across keys collapse.
     */
    public synchronized Set<V> values() {
        Set<V> result = new HashSet<V>();
        for (Set<V> value : structure.values()) {
            result.addAll(value);
        }

        return result;
    }

    /**
     * Returns the stored set itself, or null for an unknown key.
     */
    public Set<V> get(K key) {
        return structure.get(key);
    }

    public void remove(K key) {
        structure.remove(key);
    }

    public void clear() {
        structure.clear();
    }
}
