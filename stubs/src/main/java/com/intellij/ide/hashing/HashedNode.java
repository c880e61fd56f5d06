// Stand-in for the string-hiding runtime's seed holder: its key derivation is not rebuilt, so deriving a seed throws.
package com.intellij.ide.hashing;

public class HashedNode {
  public static HashedNode create(long high, long low, Object context) {
    return new HashedNode();
  }

  public long derive(long value) {
    throw new UnsupportedOperationException("the runtime's key derivation is not rebuilt");
  }
}
