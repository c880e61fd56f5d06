// Stand-in for the host IDE's fluent iterable: a lazy view over an iterable, mapped, filtered and appended to.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.function.Function;
import java.util.function.Predicate;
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
