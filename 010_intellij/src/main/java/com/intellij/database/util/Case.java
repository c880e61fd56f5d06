package com.intellij.database.util;

/**
 * The case a database system gives a name: folded to upper case, or kept exactly as written.
 */
public enum Case {
  UPPER, EXACT
}
