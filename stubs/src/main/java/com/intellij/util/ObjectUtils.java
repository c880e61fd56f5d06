// Stand-in for the host IDE's object helpers: a cast that gives null instead of failing, a value or its default (or the default made when needed), a value handed on unless null.
package com.intellij.util;

import org.jetbrains.annotations.Nullable;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  public static <T> @Nullable T tryCast(@Nullable Object object, Class<T> aClass) {
    return aClass.isInstance(object) ? aClass.cast(object) : null;
  }

  public static <T> T notNull(@Nullable T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }

  /** The value, or, for null, the default made only then. */
  public static <T> T notNull(@Nullable T value, Supplier<? extends T> defaultValue) {
    return value != null ? value : defaultValue.get();
  }

  public static <T> void consumeIfNotNull(@Nullable T value, Consumer<? super T> consumer) {
    if (value != null) consumer.accept(value);
  }
}
