// Stand-in for the string-hiding runtime's seed holder: its key derivation is not rebuilt, so deriving a seed throws.
package com.intellij.ide.X.J;

public class qw {
  public static qw a(long high, long low, Object context) {
    return new qw();
  }

  public long a(long value) {
    throw new UnsupportedOperationException("the runtime's key derivation is not rebuilt");
  }
}
