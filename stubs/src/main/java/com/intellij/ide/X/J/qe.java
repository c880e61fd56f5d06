// Stand-in for the string-hiding runtime's hidden method calls: arguments are wrapped as given; finding a method by its key throws, as the key derivation is not rebuilt.
package com.intellij.ide.X.J;

import java.lang.reflect.Method;

public class qe {
  public static Object[] a(Object... arguments) {
    return arguments;
  }

  public static Object[] b(long argument) {
    return new Object[]{argument};
  }

  public static Method d(long id, long key) {
    throw new UnsupportedOperationException("the runtime's key derivation is not rebuilt");
  }
}
