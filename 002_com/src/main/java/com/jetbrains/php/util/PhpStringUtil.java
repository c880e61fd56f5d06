package com.jetbrains.php.util;

import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/** String helpers of PHP code. */
public final class PhpStringUtil {
  private PhpStringUtil() {
  }

  /** A set in which strings differing in case only are one. */
  public static Set<String> createCaseInsensitiveSet() {
    return new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
  }

  /** Collects strings into a set in which strings differing in case only are one. */
  public static Collector<String, ?, Set<String>> toCaseInsensitiveSet() {
    return Collectors.toCollection(PhpStringUtil::createCaseInsensitiveSet);
  }
}
