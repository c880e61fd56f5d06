// Stand-in for the host IDE's collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <T> List<T> createMaybeSingletonList(T element) {
    return element == null ? Collections.emptyList() : Collections.singletonList(element);
  }

  /** The elements the condition holds for, in order. */
  public static <T> List<T> filter(Collection<? extends T> collection, Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T element : collection) {
      if (condition.value(element)) result.add(element);
    }
    return result;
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
}
