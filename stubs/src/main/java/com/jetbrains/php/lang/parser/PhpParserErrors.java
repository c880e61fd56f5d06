// Stand-in for the PHP plug-in's parser: the messages of syntax errors.
package com.jetbrains.php.lang.parser;

import com.intellij.psi.tree.IElementType;

public final class PhpParserErrors {
  private PhpParserErrors() {
  }

  public static String expected(IElementType type) {
    return expected("'" + type + "'");
  }

  public static String expected(String what) {
    return what + " expected";
  }

  public static String unexpected(IElementType type) {
    return "unexpected '" + type + "'";
  }
}
