// Stand-in for the host IDE's multimap: a key maps to the collection of its values, in the order they were put.
package com.intellij.util.containers;

import gnu.trove.THashMap;
import gnu.trove.TObjectHashingStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> myMap;

  public MultiMap() {
    myMap = createMap();
  }

  private MultiMap(Map<K, Collection<V>> map) {
    myMap = map;
  }

  /** The map of keys to their values; a subclass may key it otherwise. */
  protected Map<K, Collection<V>> createMap() {
    return new LinkedHashMap<>();
  }

  /** The collection that holds a key's values. */
  protected Collection<V> createCollection() {
    return new ArrayList<>();
  }

  /** The key's values, which can be added to: a new collection for a key with none. */
  public Collection<V> getModifiable(K key) {
    return myMap.computeIfAbsent(key, k -> createCollection());
  }

  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<>();
  }

  /** Keys are the same when the strategy says so. */
  public static <K, V> MultiMap<K, V> create(TObjectHashingStrategy<K> strategy) {
    return new MultiMap<>(new THashMap<>(strategy));
  }

  public void putValue(K key, V value) {
    getModifiable(key).add(value);
  }

  /** The key's values; empty for a key with none. */
  public Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values == null ? Collections.emptyList() : values;
  }

  public boolean containsKey(K key) {
    return myMap.containsKey(key);
  }

  public Set<K> keySet() {
    return myMap.keySet();
  }

  /** All values of all keys. */
  public Collection<V> values() {
    List<V> values = new ArrayList<>();
    for (Collection<V> each : myMap.values()) values.addAll(each);
    return values;
  }

  /** The number of keys. */
  public int size() {
    return myMap.size();
  }

  public boolean isEmpty() {
    return myMap.isEmpty();
  }
}
