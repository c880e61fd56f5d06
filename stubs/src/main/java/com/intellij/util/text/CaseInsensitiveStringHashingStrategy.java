// Stand-in for the host IDE's hashing strategy for strings that ignores case.
package com.intellij.util.text;

import gnu.trove.TObjectHashingStrategy;

public final class CaseInsensitiveStringHashingStrategy implements TObjectHashingStrategy<String> {
  public static final CaseInsensitiveStringHashingStrategy INSTANCE = new CaseInsensitiveStringHashingStrategy();

  private CaseInsensitiveStringHashingStrategy() {
  }

  @Override
  public int computeHashCode(String s) {
    return s == null ? 0 : s.toLowerCase().hashCode();
  }

  @Override
  public boolean equals(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }
}
