// Stand-in for the string-hiding runtime's hidden method calls: arguments are wrapped as given; finding a method by its key throws, as the key derivation is not rebuilt.
package app.reflect;

import com.jetbrains.security.StringArgument;

import java.lang.reflect.Method;

public class Reflector {
  public static Object[] wrapArguments(StringArgument argument) {
    return new Object[]{argument.getValue()};
  }

  public static Method findMethod(long id, long key) {
    throw new UnsupportedOperationException("the runtime's key derivation is not rebuilt");
  }
}
