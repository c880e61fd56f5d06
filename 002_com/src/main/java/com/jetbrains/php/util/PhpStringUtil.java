package com.jetbrains.php.util;

import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * String helpers of PHP code.
 */
public final class PhpStringUtil {
  /**
   * The letters of the escapes of a double-quoted string and the characters they stand for, in the same order.
   */
  private static final String DOUBLE_QUOTE_ESCAPES = "ntrvef";
  private static final String DOUBLE_QUOTE_CHARS = "\n\t\r\013\033\f";

  private PhpStringUtil() {
  }

  /**
   * A set in which strings differing in case only are one.
   */
  public static Set<String> createCaseInsensitiveSet() {
    return new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
  }

  /**
   * The text of a string literal's contents: in a single-quoted one only \\ and \' are escapes; in a double-quoted one
   * also \n, \t, \r, \v, \e, \f, \$, \", octal \0 to \777 and hexadecimal \x0 to \xFF. Any other backslash stays.
   */
  public static String unescapeText(String text, boolean singleQuote) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
      if (c != '\\' || next == 0) {
        result.append(c);
      }
      else if (next == '\\' || next == (singleQuote ? '\'' : '"') || !singleQuote && next == '$') {
        result.append(next);
        i++;
      }
      else if (!singleQuote && DOUBLE_QUOTE_ESCAPES.indexOf(next) >= 0) {
        result.append(DOUBLE_QUOTE_CHARS.charAt(DOUBLE_QUOTE_ESCAPES.indexOf(next)));
        i++;
      }
      else if (!singleQuote && (isOctal(next) || next == 'x' && i + 2 < text.length() && Character.digit(text.charAt(i + 2), 16) >= 0)) {
        int radix = next == 'x' ? 16 : 8;
        int start = next == 'x' ? i + 2 : i + 1;
        int end = start;
        while (end < text.length() && end - start < (radix == 16 ? 2 : 3) && Character.digit(text.charAt(end), radix) >= 0) end++;
        result.append((char)(Integer.parseInt(text.substring(start, end), radix) & 0xFF));
        i = end - 1;
      }
      else {
        result.append(c);
      }
    }
    return result.toString();
  }

  /**
   * The contents of a string literal that hold the text: in a single-quoted one \ and ' are escaped; in a double-quoted
   * one \, ", $ and the given characters, as \n for a line break.
   */
  public static String escapeText(String text, boolean singleQuote, char... charsToEscape) {
    StringBuilder result = new StringBuilder();
    for (char c : text.toCharArray()) {
      int escape = DOUBLE_QUOTE_CHARS.indexOf(c);
      if (c == '\\' || c == (singleQuote ? '\'' : '"') || !singleQuote && c == '$') {
        result.append('\\').append(c);
      }
      else if (!singleQuote && escape >= 0 && new String(charsToEscape).indexOf(c) >= 0) {
        result.append('\\').append(DOUBLE_QUOTE_ESCAPES.charAt(escape));
      }
      else {
        result.append(c);
      }
    }
    return result.toString();
  }

  /**
   * Whether the string literal (quotes included) can be written with the other quotes and mean the same: a double-quoted
   * one as single-quoted only without variables and without escapes other than \\, \" and \$.
   */
  public static boolean isUnescapableText(String literal, boolean toDoubleQuotes) {
    if (toDoubleQuotes) return true;
    for (int i = 0; i < literal.length(); i++) {
      char c = literal.charAt(i);
      char next = i + 1 < literal.length() ? literal.charAt(i + 1) : 0;
      if (c == '\\') {
        if (next != '\\' && next != '"' && next != '$' && (DOUBLE_QUOTE_ESCAPES.indexOf(next) >= 0 || isOctal(next) || next == 'x')) return false;
        i++;
      }
      else if (c == '$' && (next == '{' || Character.isLetter(next) || next == '_')) {
        return false;
      }
    }
    return true;
  }

  private static boolean isOctal(char c) {
    return c >= '0' && c <= '7';
  }

  /**
   * Collects strings into a set in which strings differing in case only are one.
   */
  public static Collector<String, ?, Set<String>> toCaseInsensitiveSet() {
    return Collectors.toCollection(PhpStringUtil::createCaseInsensitiveSet);
  }
}
