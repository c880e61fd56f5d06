// Stand-in for the host IDE's string helpers.
package com.intellij.openapi.util.text;

import com.intellij.openapi.progress.ProcessCanceledException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isEmptyOrSpaces(String s) {
    return s == null || s.trim().isEmpty();
  }

  public static String notNullize(String s) {
    return s == null ? "" : s;
  }

  public static String notNullize(String s, String defaultValue) {
    return s == null ? defaultValue : s;
  }

  public static boolean isJavaIdentifier(String s) {
    if (s == null || s.isEmpty() || !Character.isJavaIdentifierStart(s.charAt(0))) return false;
    return s.chars().skip(1).allMatch(Character::isJavaIdentifierPart);
  }

  public static String join(Collection<String> strings, String separator) {
    return String.join(separator, strings);
  }

  public static boolean isNotEmpty(String s) {
    return s != null && !s.isEmpty();
  }

  public static String toLowerCase(String s) {
    return s == null ? null : s.toLowerCase(Locale.ROOT);
  }

  public static String toUpperCase(String s) {
    return s == null ? null : s.toUpperCase(Locale.ROOT);
  }

  public static boolean containsIgnoreCase(String where, String what) {
    return toLowerCase(where).contains(toLowerCase(what));
  }

  public static String join(String[] strings, String separator) {
    return String.join(separator, strings);
  }

  public static <T> String join(T[] items, Function<? super T, String> toString, String separator) {
    return Arrays.stream(items).map(toString).collect(Collectors.joining(separator));
  }

  /** A view of the text that throws ProcessCanceledException once the given milliseconds have passed. */
  public static CharSequence newBombedCharSequence(CharSequence sequence, long delay) {
    long deadline = System.currentTimeMillis() + delay;
    return new CharSequence() {
      @Override
      public int length() {
        return sequence.length();
      }

      @Override
      public char charAt(int index) {
        if (System.currentTimeMillis() > deadline) throw new ProcessCanceledException();
        return sequence.charAt(index);
      }

      @Override
      public CharSequence subSequence(int start, int end) {
        return sequence.subSequence(start, end);
      }

      @Override
      public String toString() {
        return sequence.toString();
      }
    };
  }
}
