// Stand-in for the host IDE's fluent iterable: a lazy view over an iterable, mapped, filtered, flattened and appended to.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JBIterable<E> implements Iterable<E> {
  private final Iterable<? extends E> myItems;

  private JBIterable(Iterable<? extends E> items) {
    myItems = items;
  }

  public static <E> @NotNull JBIterable<E> from(@Nullable Iterable<? extends E> items) {
    return new JBIterable<>(items == null ? Collections.emptyList() : items);
  }

  @SafeVarargs
  public static <E> @NotNull JBIterable<E> of(E @NotNull ... items) {
    return from(Arrays.asList(items));
  }

  public static <E> @NotNull JBIterable<E> empty() {
    return from(null);
  }

  private Stream<E> stream() {
    return StreamSupport.stream(myItems.spliterator(), false).map(e -> (E)e);
  }

  public <T> @NotNull JBIterable<T> map(@NotNull Function<? super E, ? extends T> function) {
    return from(() -> stream().<T>map(function).iterator());
  }

  public @NotNull JBIterable<E> filter(@NotNull Predicate<? super E> condition) {
    return from(() -> stream().filter(condition).iterator());
  }

  /** The items of the class. */
  public <T> @NotNull JBIterable<T> filter(@NotNull Class<T> aClass) {
    return from(() -> stream().filter(aClass::isInstance).map(aClass::cast).iterator());
  }

  /** The same as map. */
  public <T> @NotNull JBIterable<T> transform(@NotNull Function<? super E, ? extends T> function) {
    return map(function);
  }

  /** The items of the iterables that the function gives for each item, one after the other. */
  public <T> @NotNull JBIterable<T> flatten(@NotNull Function<? super E, ? extends Iterable<? extends T>> function) {
    return from(() -> stream().<T>flatMap(e -> from(function.apply(e)).stream()).iterator());
  }

  /** The items after the first count. */
  public @NotNull JBIterable<E> skip(int count) {
    return from(() -> stream().skip(count).iterator());
  }

  /** The first item, or null when there is none. */
  public @Nullable E first() {
    Iterator<E> iterator = iterator();
    return iterator.hasNext() ? iterator.next() : null;
  }

  public boolean isEmpty() {
    return !iterator().hasNext();
  }

  public boolean isNotEmpty() {
    return !isEmpty();
  }

  public @NotNull List<E> toList() {
    return stream().collect(Collectors.toList());
  }

  public @NotNull Set<E> toSet() {
    return stream().collect(Collectors.toCollection(LinkedHashSet::new));
  }

  /**
   * This iterable's items followed by the other's. The result's item type is the one the caller needs, which must
   * fit the items of both (callers append siblings of a captured wildcard type).
   */
  @SuppressWarnings("unchecked")
  public <T> @NotNull JBIterable<T> append(@Nullable Iterable<? extends T> other) {
    return from(() -> Stream.concat((Stream<T>)stream(), from(other).stream()).iterator());
  }

  /** Appends one item; a null item appends nothing. */
  public <T> @NotNull JBIterable<T> append(@Nullable T item) {
    return append(item == null ? Collections.<T>emptyList() : Collections.singletonList(item));
  }

  @Override
  public @NotNull Iterator<E> iterator() {
    return stream().iterator();
  }
}
