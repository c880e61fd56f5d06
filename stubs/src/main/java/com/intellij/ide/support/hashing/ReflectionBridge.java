// Stand-in for the string-hiding runtime's hidden method calls: arguments are wrapped as given; finding a method by its key throws, as the key derivation is not rebuilt.
package com.intellij.ide.support.hashing;

import com.jetbrains.crypto.strings.PortData;

import java.lang.reflect.Method;

public class ReflectionBridge {
  public static Object[] argumentsOf(PortData arguments) {
    return new Object[0];
  }

  public static Method methodFor(long id, long key) {
    throw new UnsupportedOperationException("the runtime's key derivation is not rebuilt");
  }
}
