// Stand-in for the host IDE's string helpers.
package com.intellij.openapi.util.text;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.util.NotNullFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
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

  public static boolean isNotEmpty(CharSequence s) {
    return s != null && s.length() > 0;
  }

  /** null for an empty string. */
  public static String nullize(String s) {
    return isEmpty(s) ? null : s;
  }

  public static boolean equals(CharSequence s1, CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().contentEquals(s2);
  }

  public static boolean equalsIgnoreCase(CharSequence s1, CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().equalsIgnoreCase(s2.toString());
  }

  public static boolean startsWith(CharSequence text, String prefix) {
    return text.toString().startsWith(prefix);
  }

  public static boolean startsWithChar(CharSequence s, char prefix) {
    return s != null && s.length() > 0 && s.charAt(0) == prefix;
  }

  public static boolean endsWith(CharSequence text, String suffix) {
    return text.toString().endsWith(suffix);
  }

  public static String trimStart(String s, String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }

  public static String trimEnd(String s, String suffix) {
    return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }

  /** The text cut to the length, "..." after it when cut. */
  public static String trimLog(String text, int maxLength) {
    return text.length() <= maxLength ? text : text.substring(0, maxLength) + "...";
  }

  public static String repeat(String s, int count) {
    return s.repeat(count);
  }

  /** The parts between the separators, empty ones left out. */
  public static List<String> split(String s, String separator) {
    List<String> parts = new ArrayList<>();
    for (int start = 0; start <= s.length(); ) {
      int end = s.indexOf(separator, start);
      if (end < 0) end = s.length();
      if (end > start) parts.add(s.substring(start, end));
      start = end + separator.length();
    }
    return parts;
  }

  /** Compares nulls first, then the text, ignoring case where asked. */
  public static int compare(String s1, String s2, boolean ignoreCase) {
    if (s1 == null || s2 == null) return s1 == null ? s2 == null ? 0 : -1 : 1;
    return ignoreCase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
  }

  /** The characters of the string that the filter accepts. */
  public static String strip(String s, CharFilter filter) {
    StringBuilder result = new StringBuilder();
    for (char c : s.toCharArray()) {
      if (filter.accept(c)) result.append(c);
    }
    return result.toString();
  }

  /** The parts between the separators, each with its separator unless excluded; empty parts kept unless excluded. */
  public static List<String> split(String s, String separator, boolean excludeSeparator, boolean excludeEmptyStrings) {
    List<String> parts = new ArrayList<>();
    String[] pieces = s.split(Pattern.quote(separator), -1);
    for (int i = 0; i < pieces.length; i++) {
      String part = excludeSeparator || i == pieces.length - 1 ? pieces[i] : pieces[i] + separator;
      if (!(excludeEmptyStrings && pieces[i].isEmpty())) parts.add(part);
    }
    return parts;
  }

  public static String defaultIfEmpty(String s, String defaultValue) {
    return isEmpty(s) ? defaultValue : s;
  }

  public static String replace(String text, String oldS, String newS) {
    return text.replace(oldS, newS);
  }

  /** The number the string holds, or the default when it holds none. */
  public static int parseInt(String s, int defaultValue) {
    try {
      return s == null ? defaultValue : Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** Without the quotes, single or double, around it. */
  public static String unquoteString(String s) {
    boolean quoted = s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0);
    return quoted ? s.substring(1, s.length() - 1) : s;
  }

  public static String join(Collection<String> strings, String separator) {
    return String.join(separator, strings);
  }

  /** The strings one after the other. */
  public static String join(String... strings) {
    return String.join("", strings);
  }

  public static int commonPrefixLength(CharSequence s1, CharSequence s2) {
    int i = 0;
    while (i < s1.length() && i < s2.length() && s1.charAt(i) == s2.charAt(i)) i++;
    return i;
  }

  /** The string with each backslash escape replaced by the character after it. */
  public static String unescapeBackSlashes(String s) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length()) c = s.charAt(++i);
      result.append(c);
    }
    return result.toString();
  }

  public static boolean hasUpperCaseChar(String s) {
    return s.chars().anyMatch(Character::isUpperCase);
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

  /** The lines of the text, split at \n, \r or \r\n; empty lines left out. */
  public static String[] splitByLines(String text) {
    return Arrays.stream(text.split("\\r\\n|\\r|\\n")).filter(line -> !line.isEmpty()).toArray(String[]::new);
  }

  /** The text with the characters that XML gives a meaning (<, >, &, ', ") written as entities. */
  public static String escapeXmlEntities(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  public static String wrapWithDoubleQuote(String s) {
    return "\"" + s + "\"";
  }

  /** The string without the character's repeats at its end. */
  public static String trimTrailing(String s, char c) {
    int end = s.length();
    while (end > 0 && s.charAt(end - 1) == c) end--;
    return s.substring(0, end);
  }

  public static String trimEnd(String s, char suffix) {
    return s.endsWith(String.valueOf(suffix)) ? s.substring(0, s.length() - 1) : s;
  }

  public static String repeatSymbol(char symbol, int count) {
    return String.valueOf(symbol).repeat(count);
  }

  public static int indexOf(CharSequence s, String what) {
    return s.toString().indexOf(what);
  }

  /** The index of the first of the characters in the text, or -1. */
  public static int indexOfAny(String s, String chars) {
    for (int i = 0; i < s.length(); i++) {
      if (chars.indexOf(s.charAt(i)) >= 0) return i;
    }
    return -1;
  }

  public static String escapeBackSlashes(String s) {
    return s.replace("\\", "\\\\");
  }

  /**
   * Escapes a string as in a string literal: line breaks and tabs as \n, \r and \t, a backslash doubled where escapeSlash
   * is set, and each of the additional characters after a backslash.
   */
  public static NotNullFunction<String, String> escaper(boolean escapeSlash, String additionalChars) {
    return s -> {
      StringBuilder result = new StringBuilder();
      for (char c : s.toCharArray()) {
        switch (c) {
          case '\n' -> result.append("\\n");
          case '\r' -> result.append("\\r");
          case '\t' -> result.append("\\t");
          case '\\' -> result.append(escapeSlash ? "\\\\" : "\\");
          default -> result.append(additionalChars != null && additionalChars.indexOf(c) >= 0 ? "\\" + c : String.valueOf(c));
        }
      }
      return result.toString();
    };
  }

  /** How often the character stands in the text. */
  public static int countChars(CharSequence text, char c) {
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == c) count++;
    }
    return count;
  }
}
