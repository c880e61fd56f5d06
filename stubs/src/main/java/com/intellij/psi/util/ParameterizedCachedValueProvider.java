// Stand-in for the host IDE's parameterized cached value provider: computes a value from a parameter, with what it depends on.
package com.intellij.psi.util;

@FunctionalInterface
public interface ParameterizedCachedValueProvider<T, P> {
  CachedValueProvider.Result<T> compute(P param);
}
