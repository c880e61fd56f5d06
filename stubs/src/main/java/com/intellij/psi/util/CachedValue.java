// Stand-in for the host IDE's cached value: computed once and again after a PSI change.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
