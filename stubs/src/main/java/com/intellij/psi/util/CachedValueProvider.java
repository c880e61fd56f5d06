// Stand-in for the host IDE's cached value provider: computes a value with what it depends on.
package com.intellij.psi.util;

@FunctionalInterface
public interface CachedValueProvider<T> {
  Result<T> compute();

  /** A value and its dependencies; in this host every value depends on all PSI. */
  final class Result<T> {
    private final T myValue;

    public Result(T value, Object... dependencies) {
      myValue = value;
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      return new Result<>(value, dependencies);
    }

    public static <T> Result<T> createSingleDependency(T value, Object dependency) {
      return new Result<>(value, dependency);
    }

    public T getValue() {
      return myValue;
    }
  }
}
