package com.jetbrains.php.refactoring;

import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;

import java.util.regex.Pattern;

/**
 * Whether names are valid PHP names; names made unique.
 */
public final class PhpNameUtil {
  private static final Pattern IDENTIFIER = Pattern.compile("[a-zA-Z_\\x80-\\uffff][a-zA-Z0-9_\\x80-\\uffff]*");

  private PhpNameUtil() {
  }

  public static boolean isValidFunctionName(String name) {
    return name != null && IDENTIFIER.matcher(name).matches();
  }

  /**
   * The name of a parameter without its "$".
   */
  public static boolean isValidParameterName(String name) {
    return name != null && IDENTIFIER.matcher(name).matches();
  }

  /**
   * The name between the prefix and the suffix, followed by the first number, from 1, that makes it not taken, where it is taken.
   */
  @NotNull
  public static String unique(String name, String prefix, String suffix, @NotNull Condition<? super String> isTaken) {
    String candidate = prefix + name + suffix;
    for (int i = 1; isTaken.value(candidate); i++) candidate = prefix + name + i + suffix;
    return candidate;
  }
}
