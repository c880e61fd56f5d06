// Stand-in for the host IDE's function that gives no null.
package com.intellij.util;

@FunctionalInterface
public interface NotNullFunction<Param, Result> {
  Result fun(Param param);
}
