// Stand-in for the host IDE's hashing strategies for character sequences.
package com.intellij.util.text;

import gnu.trove.TObjectHashingStrategy;

/**
 * Hashes lower-cased text and compares ignoring case; null equals only null.
 */
public final class CharSequenceHashingStrategy implements TObjectHashingStrategy<CharSequence> {
  public static final CharSequenceHashingStrategy CASE_INSENSITIVE = new CharSequenceHashingStrategy();

  private CharSequenceHashingStrategy() {
  }

  @Override
  public int computeHashCode(CharSequence s) {
    return s == null ? 0 : s.toString().toLowerCase().hashCode();
  }

  @Override
  public boolean equals(CharSequence a, CharSequence b) {
    return a == null ? b == null : b != null && a.toString().equalsIgnoreCase(b.toString());
  }
}
