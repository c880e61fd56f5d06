package com.jetbrains.php.refactoring;

import java.util.regex.Pattern;

/** Whether names are valid PHP names. */
public final class PhpNameUtil {
  private static final Pattern IDENTIFIER = Pattern.compile("[a-zA-Z_\\x80-\\uffff][a-zA-Z0-9_\\x80-\\uffff]*");

  private PhpNameUtil() {
  }

  public static boolean isValidFunctionName(String name) {
    return name != null && IDENTIFIER.matcher(name).matches();
  }

  /** The name of a parameter without its "$". */
  public static boolean isValidParameterName(String name) {
    return name != null && IDENTIFIER.matcher(name).matches();
  }
}
