// Stand-in for the host IDE's computable that may give null.
package com.intellij.openapi.util;

@FunctionalInterface
public interface NullableComputable<T> {
  T compute();
}
