// Stand-in for the host IDE's collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pair;
import com.intellij.util.ArrayFactory;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  /** The set of what the function gives for each element. */
  public static <T, V> Set<V> map2Set(T[] elements, Function<? super T, ? extends V> mapper) {
    Set<V> result = new HashSet<>();
    for (T element : elements) result.add(mapper.fun(element));
    return result;
  }

  /** A set of the elements, in their order, that can't be changed. */
  @SafeVarargs
  public static <T> Set<T> immutableSet(T... elements) {
    return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(elements)));
  }

  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  /** The first item, or null for none. */
  public static <T> T getFirstItem(Collection<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  /** The one item, or null for none or several. */
  public static <T> T getOnlyItem(Collection<? extends T> items) {
    return items == null || items.size() != 1 ? null : items.iterator().next();
  }

  /** The item at the index, or the default where the list has none. */
  public static <T> T getOrElse(List<? extends T> items, int index, T defaultValue) {
    return index >= 0 && index < items.size() ? items.get(index) : defaultValue;
  }

  public static <T> void addIfNotNull(Collection<? super T> collection, T element) {
    if (element != null) collection.add(element);
  }

  public static <T> List<T> filter(Collection<? extends T> items, Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T item : items) {
      if (condition.value(item)) result.add(item);
    }
    return result;
  }

  public static <T> List<T> filter(T[] items, Condition<? super T> condition) {
    return filter(Arrays.asList(items), condition);
  }

  /** The items of the first list, then those of the second. */
  public static <T> List<T> concat(List<? extends T> first, List<? extends T> second) {
    List<T> result = new ArrayList<>(first);
    result.addAll(second);
    return result;
  }

  @SafeVarargs
  public static <K, V> Map<K, V> newHashMap(Pair<? extends K, ? extends V>... entries) {
    Map<K, V> map = new LinkedHashMap<>();
    for (Pair<? extends K, ? extends V> entry : entries) map.put(entry.first, entry.second);
    return map;
  }

  public static <T> boolean exists(Iterable<? extends T> items, Condition<? super T> condition) {
    for (T item : items) {
      if (condition.value(item)) return true;
    }
    return false;
  }

  /** The items of both, those of the first first, each once. */
  public static <T> List<T> union(Collection<? extends T> first, Collection<? extends T> second) {
    Set<T> union = new LinkedHashSet<>(first);
    union.addAll(second);
    return new ArrayList<>(union);
  }

  @SafeVarargs
  public static <T> Set<T> set(T... items) {
    return new LinkedHashSet<>(Arrays.asList(items));
  }

  public static <T> List<T> createMaybeSingletonList(T element) {
    return element == null ? Collections.emptyList() : Collections.singletonList(element);
  }

  @SafeVarargs
  public static <T> List<T> immutableList(T... elements) {
    return List.of(elements);
  }

  public static ImmutableMapBuilder immutableMapBuilder() {
    return new ImmutableMapBuilder();
  }

  /** Collects entries in order; build() gives the unmodifiable map. */
  public static final class ImmutableMapBuilder {
    private final Map<Object, Object> myMap = new LinkedHashMap<>();

    public ImmutableMapBuilder put(Object key, Object value) {
      myMap.put(key, value);
      return this;
    }

    @SuppressWarnings("rawtypes")
    public Map build() {
      return Collections.unmodifiableMap(myMap);
    }
  }

  @SafeVarargs
  public static <T> ArrayList<T> newArrayList(T... elements) {
    return new ArrayList<>(Arrays.asList(elements));
  }

  public static <T, V> List<V> map(T[] items, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(items.length);
    for (T item : items) result.add(mapping.fun(item));
    return result;
  }

  public static <T, V> List<V> map(Iterable<? extends T> items, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T item : items) result.add(mapping.fun(item));
    return result;
  }

  /** Whether every item meets the condition. */
  public static <T> boolean all(Iterable<? extends T> items, Condition<? super T> condition) {
    for (T item : items) {
      if (!condition.value(item)) return false;
    }
    return true;
  }

  /** The index of the last item that meets the condition, or -1. */
  public static <T> int lastIndexOf(List<? extends T> items, Condition<? super T> condition) {
    for (int i = items.size() - 1; i >= 0; i--) {
      if (condition.value(items.get(i))) return i;
    }
    return -1;
  }

  /** The last item, or null for none. */
  public static <T> T getLastItem(List<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.get(items.size() - 1);
  }

  public static <T> T[] toArray(Collection<? extends T> items, ArrayFactory<? extends T> factory) {
    return items.toArray(factory.create(items.size()));
  }

  /** The first item that meets the condition, or null. */
  public static <T> T find(Iterable<? extends T> items, Condition<? super T> condition) {
    for (T item : items) {
      if (condition.value(item)) return item;
    }
    return null;
  }

  /** Adds the element to the collection, and removes it again when the parent is disposed. */
  public static <T> void add(T element, Collection<? super T> collection, Disposable parentDisposable) {
    collection.add(element);
    Disposer.register(parentDisposable, () -> collection.remove(element));
  }

  /** Whether the two have an item in common. */
  public static <T> boolean intersects(Collection<? extends T> first, Collection<? extends T> second) {
    for (T item : first) {
      if (second.contains(item)) return true;
    }
    return false;
  }

  @SafeVarargs
  public static <T> Set<T> newHashSet(T... items) {
    return new HashSet<>(Arrays.asList(items));
  }

  /** The first item that meets the condition, or null. */
  public static <T> T find(T[] items, Condition<? super T> condition) {
    return find(Arrays.asList(items), condition);
  }
}
